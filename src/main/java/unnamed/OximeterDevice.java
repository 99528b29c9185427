package unnamed;

import com.galdadex.library.HFBase;
import com.galdadex.library.IOReaderSender;
import com.galdadex.library.beans.Cms50sBoData;

import java.util.UUID;

public class OximeterDevice extends HFBase {
    public interface OximeterCallback {
        void onCode(int code);

        void onIdInfo(int type, int r, String id);

        void onNameInfo(int i, String name);

        void onSettings(int command, boolean ready, int rr, int sp, boolean finalData);

        void onFlags(int command, boolean ready, boolean b, boolean finalData);

        void onBoData(Cms50sBoData boData);

        void onStringInt(String str, int r);

        void onStringPair(String str, String asString);

        void onBool(boolean ok);

        void onTriple(String notds, String num, String hex);

        void onRecordInfo(int dataType, String r, int pr_value, String v, int bo_value, String bo, int info, String ds);

        void onFrame(String frame);

        void onPayload(String payload);
    }

    /**
     * delAllData is passed unchanged to Cms50sProtocolReader, which does the parsing.
     */
    public OximeterDevice(boolean delAllData, OximeterCallback t, IOReaderSender iOReaderSender) {
        this.delegate = new Cms50sProtocolReader(delAllData, t, iOReaderSender);
    }

    @Override
    public UUID getUUID() {
        // This is the standard Bluetooth Serial Port Profile UUID.
        return UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    }

    @Override
    public String getUUID_SERVICE() {
        // Service ff12 uses ff02 for notify and ff01 for write, so they are separate
        // characteristics.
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
