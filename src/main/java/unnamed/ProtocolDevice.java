/*
 * Binds the GATT profile with service fff0, notify characteristic fff1 and write characteristic
 * fff2 to a packet reader that reports through DeviceCallback.
 */
package unnamed;

import com.galdadex.library.HFBase;
import com.galdadex.library.IOReaderSender;

import java.util.List;
import java.util.UUID;

/**
 * Only fixes the GATT UUIDs and installs ProtocolPacketReader as the delegate. The callback is handed only
 * to that reader.
 */
public class ProtocolDevice extends HFBase {

    @Override
    public UUID getUUID() {
        return UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    }

    @Override
    public String getUUID_SERVICE() {
        return "0000fff0-0000-1000-8000-00805f9b34fb";
    }

    @Override
    public String getUUID_NOTIFY_CCHARACTERISTIC() {
        return "0000fff1-0000-1000-8000-00805f9b34fb";
    }

    @Override
    public String getUUID_WRITE_CHARACTERISTIC() {
        return "0000fff2-0000-1000-8000-00805f9b34fb";
    }

    /**
     * An implementation must provide all fourteen handlers. Which of them fire, and when, is
     * decided by ProtocolPacketReader, which receives the object exactly as the constructor was
     * given it.
     */
    public interface DeviceCallback {
        void onFlag(int type, boolean high);
        void onSegment(int first, int second, int third, int fourth);
        void onCode(int code, String hex);

        void onVersion(String version);

        void onTime(String time);

        void onDate(String date);

        void onName(String name);


        void onStateChange(boolean state, int value);

        void onEvent(int event, int state, String record);

        void onEventDetail(int event, String id, String data, int stateCode);

        void onDataList(List<Integer> bytes,boolean end);

        void onBool(boolean state);

        void onRecord(String record, String hdl, String trg, int flag);

        void onRecordFlag(String hdl, String trg, String record, boolean end);
    }

    /**
     * Each instance gets its own reader, built around the supplied IOReaderSender.
     */
    public ProtocolDevice(DeviceCallback callback, IOReaderSender ioReaderSender){
        delegate=new ProtocolPacketReader(callback, ioReaderSender);
    }
}
