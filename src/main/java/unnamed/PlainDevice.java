/*
 * Installs a ResultFrameReader, given the caller's PlainCallback and sender, as the inherited
 * delegate, overriding no identifier getters.
 */
package unnamed;

import com.galdadex.library.HFBase;
import com.galdadex.library.IOReaderSender;

public class PlainDevice extends HFBase {
    public PlainDevice(PlainCallback callback, IOReaderSender sender) {
        delegate = new ResultFrameReader(callback, sender);
    }


    public interface PlainCallback {
        void onPlainP(String msg);
    }
}
