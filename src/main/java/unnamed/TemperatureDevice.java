/*
 * Wires a TemperaturePacketThread as the HFBase delegate; readings reach the caller through
 * TemperatureCallback as a type code and a formatted value.
 */
package unnamed;

import com.galdadex.library.HFBase;
import com.galdadex.library.IOReaderSender;

public class TemperatureDevice extends HFBase {

    public TemperatureDevice(TemperatureCallback callback, IOReaderSender sender){
        delegate = new TemperaturePacketThread(callback, sender);
    }


    /**
     * 测量结果回调
     */
    public interface TemperatureCallback {

        /**
         * 测量结果回调
         *
         * @param type 1 或 2
         * @param result 数值
         */
        void onTemperature(int type, String result);
    }

}
