/*
 * Hands an OximeterCallback and an IOReaderSender to a BloodPressureResultReader held as the
 * HFBase delegate. It reports a fixed UUID with empty service and characteristic strings.
 */
package unnamed;

import com.galdadex.library.HFBase;
import com.galdadex.library.IOReaderSender;

import java.util.UUID;

public class OximeterDevice2 extends HFBase {

    /**
     * That reader calls onGetSpO2Param for result frames, onTempValue for error-coded results and
     * onProbeStatus for 0xCB frames. It passes values by position, whatever the parameter names
     * say.
     */
    public interface OximeterCallback {

        void onGetSpO2Param(String avgSPO2, String currentSPO2, String BR, boolean fingerDetected, String PI);

        void onProbeStatus(int type, boolean stat);

        void onTempValue(int errorCode, String errorMessage);

    }

    public OximeterDevice2(OximeterCallback callback, IOReaderSender sender) {
        delegate = new BloodPressureResultReader(callback, sender);
    }

    @Override
    public UUID getUUID() {
        return UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    }

    @Override
    public String getUUID_SERVICE() {
        return "";
    }

    @Override
    public String getUUID_NOTIFY_CCHARACTERISTIC() {
        return "";
    }

    @Override
    public String getUUID_WRITE_CHARACTERISTIC() {
        return "";
    }

}
