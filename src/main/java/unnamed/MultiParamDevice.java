/*
 * Wraps a MultiParamCallback and an IOReaderSender in a BloodPressureReader held as the HFBase
 * delegate. It returns one fixed UUID and leaves the three service and characteristic strings
 * empty.
 */
package unnamed;

import com.galdadex.library.HFBase;
import com.galdadex.library.IOReaderSender;

import java.util.UUID;

public class MultiParamDevice extends HFBase {

    public MultiParamDevice(MultiParamCallback callback, IOReaderSender sender) {
        delegate = new BloodPressureReader(callback, sender);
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

    /**
     * These are the events the caller implements. The reader given this callback in the
     * constructor is what invokes them, so their order and meaning follow that reader.
     */
    public interface MultiParamCallback {

        void onDeviceName(String str);

        void onVersion(String str);

        void onStart();

        void onStop();

        void onPause();

        void onReset();



        void onError(int code, String summary);

        void onFinish();

        void onProgress(int progress);

        void onDataResult(String dataType, String value, String unit, boolean isOverStandard);

        void onReady();

        void onConnected();

        void onValuePair(int value1, int value2);
    }

}
