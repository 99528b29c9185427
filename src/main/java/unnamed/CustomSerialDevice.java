/*
 * Installs a CustomSerialReader, built from the caller's CustomSerialCallback and sender, as the
 * inherited delegate. It also reports a fixed UUID and three UUID strings for the service and its
 * characteristics.
 */
package unnamed;

import com.galdadex.library.HFBase;
import com.galdadex.library.IOReaderSender;

import java.util.UUID;

public class CustomSerialDevice extends HFBase {

    public CustomSerialDevice(CustomSerialCallback callback, IOReaderSender sender) {
        delegate = new CustomSerialReader(callback, sender);
    }

    @Override
    public UUID getUUID() {
        return UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    }

    @Override
    public String getUUID_SERVICE() {
        return "11223344-5566-7788-99aa-bbccddeeff00";
    }

    @Override
    public String getUUID_NOTIFY_CCHARACTERISTIC() {
        return "00004a5b-0000-1000-8000-00805f9b34fb";
    }

    /**
     * Returns the same string as the notify getter, so notification and writing share one
     * characteristic.
     */
    @Override
    public String getUUID_WRITE_CHARACTERISTIC() {
        return "00004a5b-0000-1000-8000-00805f9b34fb";
    }


    /**
     * An implementation is handed to CustomSerialReader in the constructor and reaches the device
     * only through it.
     */
    public interface CustomSerialCallback {

        void onCustomM();

        void onCustomN();

        void onCustomE(String msg1, String msg2, String msg3);
    }
}
