/*
 * Binds a GATT profile to an SnFrameReader, using service ffb0 and the single characteristic ffb2
 * for both notify and write.
 */
package unnamed;

import com.galdadex.library.HFBase;
import com.galdadex.library.IOReaderSender;

import java.util.UUID;

public class ValueBleDevice extends HFBase {
    @Override
    public UUID getUUID() {
        return UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    }

    @Override
    public String getUUID_SERVICE() {
        return "0000ffb0-0000-1000-8000-00805f9b34fb";
    }

    @Override
    public String getUUID_NOTIFY_CCHARACTERISTIC() {
        return "0000ffb2-0000-1000-8000-00805f9b34fb";
    }

    @Override
    public String getUUID_WRITE_CHARACTERISTIC() {
        return "0000ffb2-0000-1000-8000-00805f9b34fb";
    }

    public interface ValueCallback {
        /**
         * value is already scaled by the packet's decimal code. valueCode is the raw unit code as
         * text, and valueUnit is its name; unknown codes get the mmol/L default.
         */
        void onStandardValue(String value, String valueCode, String valueUnit);
        void onCalibratedValue(String value, String valueCode, String valueUnit);
    }
    public ValueBleDevice(ValueCallback callback, IOReaderSender ioReaderSender){
        delegate=new SnFrameReader(callback, ioReaderSender);
    }
}
