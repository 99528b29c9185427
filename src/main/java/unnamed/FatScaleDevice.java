/*
 * Binds a fat-scale measurement callback to a frame reader held in the inherited delegate. It
 * returns fixed UUID strings for the device, its service, and its notify and write
 * characteristics. Here the notify and write characteristics are two distinct UUIDs.
 */
package unnamed;

import com.galdadex.library.HFBase;
import com.galdadex.library.IOReaderSender;

import java.util.UUID;

public class FatScaleDevice extends HFBase {
    public interface FatScaleCallback {
        void onMeasurement(String weight, String bodyFat, String bmi, boolean finalData, int command, int state);
    }

    public FatScaleDevice(FatScaleCallback callback, IOReaderSender ioReaderSender) {
        this.delegate = new SpO2FrameReader(callback, ioReaderSender);
    }

    @Override
    public UUID getUUID() {
        return UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    }

    @Override
    public String getUUID_SERVICE() {
        return "49535343-fe7d-4ae5-8fa9-9fafd205e455";
    }

    @Override
    public String getUUID_NOTIFY_CCHARACTERISTIC() {
        return "49535343-1e4d-4bd9-ba61-23c647249616";
    }

    @Override
    public String getUUID_WRITE_CHARACTERISTIC() {
        return "0000ffb2-0000-1000-8000-00805f9b34fb";
    }
}
