/*
 * Binds an oximeter callback to a protocol reader held in the inherited delegate. It returns fixed
 * UUID strings for the device, its service, and its notify and write characteristics. The
 * delAllData flag is passed straight to that reader.
 */
package unnamed;

import com.galdadex.library.HFBase;
import com.galdadex.library.IOReaderSender;
import com.galdadex.library.beans.Cms50sBoData;

import java.util.UUID;

public class OximeterDevice extends HFBase {
    /**
     * The reader reports through this callback. Several methods, such as onIdInfo and
     * onRecordInfo, pair numeric codes with their text forms, and onBoData hands over a
     * Cms50sBoData object.
     */
    public interface OximeterCallback {
        void onCode(int code);

        void onIdInfo(int dataId, int result, String resultText);

        void onNameInfo(int code, String message);

        void onSettings(int signalStrength, boolean sound, int pulseWave, int beat, boolean probeOn);

        void onFlags(int dataStatus, boolean hasStoredData, boolean spo2Stored, boolean pulseRateStored);

        void onBoData(Cms50sBoData boData);

        void onStringInt(String startDate, int dataLength);

        void onStringPair(String spo2, String pulseRate);

        void onBool(boolean ok);

        void onTriple(String hardwareVersion, String softwareVersion, String protocolVersion);

        void onRecordInfo(int storageCode, String storage, int batteryCode, String battery, int probeCode, String probe, int chargeCode, String charge);

        void onFrame(String frame);

        void onPayload(String dateTime);
    }

    public OximeterDevice(boolean delAllData, OximeterCallback callback, IOReaderSender ioReaderSender) {
        this.delegate = new Cms50sProtocolReader(delAllData, callback, ioReaderSender);
    }

    @Override
    public UUID getUUID() {
        return UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    }

    @Override
    public String getUUID_SERVICE() {
        return "0000ff12-0000-1000-8000-00805f9b34fb";
    }

    @Override
    public String getUUID_NOTIFY_CCHARACTERISTIC() {
        return "0000ff02-0000-1000-8000-00805f9b34fb";
    }

    @Override
    public String getUUID_WRITE_CHARACTERISTIC() {
        return "0000ff01-0000-1000-8000-00805f9b34fb";
    }

}
