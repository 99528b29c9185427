/*
 * Binds an AlarmCallback and an IOReaderSender to a CuffPressureReader2, stored in the delegate
 * field inherited from HFBase. The interface lists the callbacks that reader is given.
 */
package unnamed;

import com.galdadex.library.HFBase;
import com.galdadex.library.IOReaderSender;

public class AlarmDevice extends HFBase {

    public interface AlarmCallback {

        void onInfo(int softVersion, String errorMsg);

        void onModeChanged(int mode);

        void onLevel(int level);

        void onCount(int shutdownTime);

        void onState(int errorCode);

    }


    public AlarmDevice(AlarmCallback callback, IOReaderSender sender) {
        delegate = new CuffPressureReader2(callback, sender);
    }



}
