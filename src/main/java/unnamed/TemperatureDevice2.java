/*
 * Binds a temperature callback to TemperatureReader, held in the inherited delegate, and returns
 * fixed UUID strings for the device, its service and its characteristics. Notify and write share
 * one characteristic UUID, which differs from the service UUID only in its last digit.
 */
package unnamed;

import com.galdadex.library.HFBase;
import com.galdadex.library.IOReaderSender;

import java.util.UUID;

//体温
public class TemperatureDevice2 extends HFBase {

    public interface TemperatureCallback {
        void onTemperature(int type, boolean saved, String temperature);
    }

    public TemperatureDevice2(TemperatureCallback callback, IOReaderSender ioReaderSender) {
        this.delegate = new TemperatureReader(callback, ioReaderSender);
    }

    @Override
    public UUID getUUID() {
        return UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    }

    @Override
    public String getUUID_SERVICE() {
        return "0783b03e-8535-b5a0-7140-a304d2495cb7";
    }

    @Override
    public String getUUID_NOTIFY_CCHARACTERISTIC() {
        return "0783b03e-8535-b5a0-7140-a304d2495cb8";
    }

    @Override
    public String getUUID_WRITE_CHARACTERISTIC() {
        return "0783b03e-8535-b5a0-7140-a304d2495cb8";
    }


}
