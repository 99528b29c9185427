/*
 * Binds a generic-result callback to a token frame reader held in the inherited delegate, and
 * declares no UUID getters of its own.
 */
package unnamed;

import com.galdadex.library.HFBase;
import com.galdadex.library.IOReaderSender;

//通用数据格式
public class GenericDevice extends HFBase {

    public interface GenericCallback {
        //状态
        void onState(int deviceType, boolean connected);

        void onResult(String value, String otherValue, String gps, boolean finalData);
    }

    public GenericDevice(GenericCallback callback, IOReaderSender ioReaderSender) {
        this.delegate = new TokenFrameReader(callback, ioReaderSender);
    }

}
