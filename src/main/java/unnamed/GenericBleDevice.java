/*
 * Wires a GenericBlePacketThread, which decodes the incoming bytes, as the HFBase delegate. It
 * also supplies the UUIDs used to reach the device: one as a UUID object, and the service, notify
 * and write characteristics as strings.
 */
package unnamed;

import com.galdadex.library.HFBase;
import com.galdadex.library.IOReaderSender;

import java.util.UUID;

public class GenericBleDevice extends HFBase {

    public GenericBleDevice(GenericBleCallback callback, IOReaderSender sender){
        delegate = new GenericBlePacketThread(callback, sender);
    }


    @Override
    public UUID getUUID() {
        // ProbeBleDevice and SP80BDevice return the same UUID string.
        return UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    }

    @Override
    public String getUUID_SERVICE() {
        return "0000ffe0-0000-1000-8000-00805f9b34fb";
    }

    @Override
    public String getUUID_NOTIFY_CCHARACTERISTIC() {
        return "0000ffe1-0000-1000-8000-00805f9b34fb";
    }

    @Override
    public String getUUID_WRITE_CHARACTERISTIC() {
        return "0000ffe2-0000-1000-8000-00805f9b34fb";
    }


    /**
     * 测量结果回调
     */
    public interface GenericBleCallback {

        /**
         * 测量结果回调
         */
        void onMeasurement(long sno, int unitCode, String unit, String value);
    }

}
