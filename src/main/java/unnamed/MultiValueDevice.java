/*
 * Binds a five-channel callback to MultiValueReader, held in the inherited delegate, and returns
 * fixed UUID strings for the device, its service and its characteristics. Notify and write use the
 * same characteristic UUID.
 */
package unnamed;

import com.galdadex.library.HFBase;
import com.galdadex.library.IOReaderSender;

import java.util.UUID;

//多参管
public class MultiValueDevice extends HFBase {

    // 数据帧：0xaa，0xaa，命令，长度，数据，校验和

    public MultiValueDevice(MultiValueCallback callback, IOReaderSender ioReaderSender) {
        this.delegate = new MultiValueReader(callback, ioReaderSender);
    }

    @Override
    public UUID getUUID() {
        return UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    }

    @Override
    public String getUUID_SERVICE() {
        return "00010203-0405-0607-0809-0a0b0c0d1910";
    }

    @Override
    public String getUUID_NOTIFY_CCHARACTERISTIC() {
        return "00010203-0405-0607-0809-0a0b0c0d2b10";
    }

    @Override
    public String getUUID_WRITE_CHARACTERISTIC() {
        return "00010203-0405-0607-0809-0a0b0c0d2b10";
    }

    /**
     * Each channel method receives one decoded value as formatted text, selected by the frame's
     * command byte.
     */
    public interface MultiValueCallback {
        void onChannel1(String frame);
        void onChannel2(String frame);
        void onChannel3(String frame);
        void onChannel4(String frame);
        void onChannel5(String frame);

    }
}
