/*
 * Installs a DeviceStatusReader, built from the caller's SppMeasureCallback and sender, as the
 * inherited delegate. It also reports a fixed UUID and three UUID strings, with the same service
 * string as SppBasicDevice.
 */
package unnamed;

import com.galdadex.library.HFBase;
import com.galdadex.library.IOReaderSender;

import java.util.UUID;

/**
 * SPP 通用测量结构
 */
public class SppMeasureDevice extends HFBase {

    public SppMeasureDevice(SppMeasureCallback callback, IOReaderSender sender) {
        delegate = new DeviceStatusReader(callback, sender);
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

    /**
     * Unlike the other device classes, writing uses a different characteristic from notification.
     */
    @Override
    public String getUUID_WRITE_CHARACTERISTIC() {
        return "00001001-0000-1000-8000-00805f9b34fb";
    }

    /**
     * An implementation is handed only to DeviceStatusReader in the constructor.
     */
    public interface SppMeasureCallback {
        void onMeasureB(String msg, int batteryRO);

        void onMeasureC(String state, String result);

        void onMeasureL(int dataPackCount);
    }
}
