/*
 * Binds a GATT profile to a ZsRecordReader: service ff12, notify characteristic ff02 and write
 * characteristic ff01. The reader receives the PanelCallback and reports five panel values as
 * strings.
 */
package unnamed;

import com.galdadex.library.HFBase;
import com.galdadex.library.IOReaderSender;

import java.util.UUID;

public class LipidPanelDevice extends HFBase {
    public interface PanelCallback {
        /**
         * The arguments arrive in the order the reader takes them from record pieces 2 to 6.
         */
        void onPanel(String TC, String HDL, String Tg, String LDL, String TC_HDL);
    }


    public LipidPanelDevice(PanelCallback callback, IOReaderSender ioReaderSender) {
        // Only the reader holds the callback; this class keeps no field for it.
        delegate = new ZsRecordReader(callback, ioReaderSender);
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
