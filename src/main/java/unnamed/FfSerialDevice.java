/*
 * Installs a FixedFrameReader, built from the caller's FfSerialCallback and sender, as the
 * inherited delegate. It also reports a fixed UUID plus service and characteristic UUID strings,
 * with the notify and write getters returning an identical value.
 */
package unnamed;

import com.galdadex.library.HFBase;
import com.galdadex.library.IOReaderSender;

import java.util.UUID;

public class FfSerialDevice extends HFBase {
    public FfSerialDevice(FfSerialCallback callback, IOReaderSender sender) {
        delegate = new FixedFrameReader(callback, sender);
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
        return "0000ff02-0000-1000-8000-00805f9b34fb";
    }

    /**
     * An implementation is passed only to FixedFrameReader at construction; this class never calls
     * it directly.
     */
    public interface FfSerialCallback {

        void onFfQ(String msg);

        void onFfR(String msg);

        void onFfS(String msg);

        void onFfT(String msg);

        void onFfU(String msg);
    }
}
