/*
 * Wires a ProbePacketThread as the HFBase delegate and supplies the serial UUID plus the service,
 * notify and write characteristic UUIDs. Decoded packets reach the caller through ProbeCallback,
 * either as probe info (a version and power level) or as a dated result.
 */
package unnamed;

import com.galdadex.library.HFBase;
import com.galdadex.library.IOReaderSender;

import java.util.UUID;

public class ProbeBleDevice extends HFBase {

    public ProbeBleDevice(ProbeCallback callback, IOReaderSender sender) {
        delegate = new ProbePacketThread(callback, sender);
    }

    @Override
    public UUID getUUID() {
        return UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    }

    @Override
    public String getUUID_SERVICE() {
        return "00001000-0000-1000-8000-00805f9b34fb";
    }

    @Override
    public String getUUID_NOTIFY_CCHARACTERISTIC() {
        return "00001002-0000-1000-8000-00805f9b34fb";
    }

    @Override
    public String getUUID_WRITE_CHARACTERISTIC() {
        return "00001001-0000-1000-8000-00805f9b34fb";
    }

    /**
     * 测量结果回调
     */
    public interface ProbeCallback {

        /**
         * 探头信息
         */
        void onInfo(String version, int power);

        /**
         * 结果
         */
        void onResult(String date, String result);
    }
}
