/*
 * Binds a GATT profile to a ProfileRecordReader, using a custom service and a single
 * characteristic for both notify and write. The reader parses text records and reports them
 * through ProfileCallback.
 */
package unnamed;

import com.galdadex.library.HFBase;
import com.galdadex.library.IOReaderSender;

import java.util.UUID;

public class ProfileDevice extends HFBase {
    @Override
    public UUID getUUID() {
        return UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    }

    @Override
    public String getUUID_SERVICE() {
        return "c14d2c0a-401f-b7a9-841f-e2e93b80f631";
    }

    @Override
    public String getUUID_NOTIFY_CCHARACTERISTIC() {
        return "81eb77bd-89b8-4494-8a09-7f83d986ddc7";
    }

    @Override
    public String getUUID_WRITE_CHARACTERISTIC() {
        return "81eb77bd-89b8-4494-8a09-7f83d986ddc7";
    }

    public interface ProfileCallback {
        void onProfile(String date,String id, String chol, String hdl, String tg, String cho_hdl, String ldl);
    }
    public ProfileDevice(ProfileCallback callback, IOReaderSender ioReaderSender){
        delegate=new ProfileRecordReader(callback, ioReaderSender);
    }
}
