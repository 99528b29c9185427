/*
 * Binds a body-scale callback to a frame reader, which is stored in the inherited delegate field.
 * It also returns fixed UUID strings for the device, its service, and its notify and write
 * characteristics. The getters hold no state, so the object is ready to use once it is
 * constructed.
 */
package unnamed;

import com.galdadex.library.HFBase;
import com.galdadex.library.IOReaderSender;

import java.util.UUID;

//体重身体成分
public class BodyScaleDevice extends HFBase {

    public interface BodyScaleCallback {
        void onStatus(int command, boolean finalData, int state);

        void onBodyData(String weight, String bmi , String bodyFat);
    }

    public BodyScaleDevice(BodyScaleCallback callback, IOReaderSender ioReaderSender) {
        this.delegate = new PulseFrameReader(callback, ioReaderSender);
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
        return "49535343-8841-43f4-a8d4-ecbe34729bb3";
    }
}
