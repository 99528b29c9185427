/*
 * Front class for an ECG device whose MeasureResultReader delegate reports heart rate, QT, QTc,
 * period and PR through ECGCallback.
 */
package unnamed;

import com.galdadex.library.HFBase;
import com.galdadex.library.IOReaderSender;

public class EcgSummaryDevice extends HFBase {

    public interface ECGCallback {
        void onSummary(int heartRate, int QT, int QTC, String period, String PR);
    }

    public EcgSummaryDevice(ECGCallback callback, IOReaderSender sender) {
        delegate = new MeasureResultReader(callback, sender);
    }
}
