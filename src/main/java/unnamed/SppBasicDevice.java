/*
 * Installs a PclFrameReader, built from the caller's SppBasicCallback and sender, as the inherited
 * delegate. It also reports a fixed UUID plus service and characteristic UUID strings; the notify
 * and write getters return the same value.
 */
package unnamed;

import com.galdadex.library.HFBase;
import com.galdadex.library.IOReaderSender;

import java.util.UUID;

/**
 * spp协议 - 基本结构
 */
public class SppBasicDevice extends HFBase {
    public SppBasicDevice(SppBasicCallback callback, IOReaderSender sender) {
        delegate = new PclFrameReader(callback, sender);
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
     * Identical to the notify string, so one characteristic serves both roles here.
     */
    @Override
    public String getUUID_WRITE_CHARACTERISTIC() {
        return "00001002-0000-1000-8000-00805f9b34fb";
    }


    /**
     * An implementation is passed only to PclFrameReader at construction; this class never calls
     * it itself.
     */
    public interface SppBasicCallback {

        void onInfoL(String msg);

        void onInfoM(String msg);

        void onInfoN(String msg);

        void onInfoO(String msg);
    }
}
