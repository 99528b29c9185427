/*
 * Ties an ECG device profile to Pm10EcgParser, which receives the result callback, the deleteData
 * flag and the sender; the UUID overrides give HFBase the standard serial-port UUID plus a fff0
 * service with fff1 notify and fff2 write characteristics.
 */
package unnamed;

import com.galdadex.library.HFBase;
import com.galdadex.library.IOReaderSender;
import com.galdadex.library.beans.ECG_PM10Data;

import java.util.HashMap;
import java.util.List;
import java.util.UUID;

public class EcgDevice extends HFBase {

    public EcgDevice(ResultCallback callback, IOReaderSender sender) {
        // When no choice is given, deleteData defaults to true.
        this(callback, true, sender);
    }

    public EcgDevice(ResultCallback callback, boolean deleteData, IOReaderSender sender) {
        delegate = new Pm10EcgParser(callback, deleteData, sender);
    }

    @Override
    public UUID getUUID() {
        return UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    }

    @Override
    public String getUUID_SERVICE() {
        return "0000fff0-0000-1000-8000-00805f9b34fb";
    }

    @Override
    public String getUUID_NOTIFY_CCHARACTERISTIC() {
        return "0000fff1-0000-1000-8000-00805f9b34fb";
    }

    @Override
    public String getUUID_WRITE_CHARACTERISTIC() {
        return "0000fff2-0000-1000-8000-00805f9b34fb";
    }

    /**
     * Every result reaches the caller through this interface; EcgDevice stores neither the
     * callback nor the flag, only the parser built from them.
     */
    public interface ResultCallback {
        void onEcgStatus(int status, int pra, int chrr);

        // order num,创建时间: yyMMddHHmm,持续时间（S）
        void onRecordInfo(int orderNum, String createDate, String duration, boolean isFixed, boolean isPrecision, boolean isSingle, String name, boolean isASerial, boolean isMale, HashMap<Integer, String> access);

        void onDeviceInfo(String rate, String isGood, String version, String isLock);

        void onEcgData(List<ECG_PM10Data> data);

        void onProgress(int progress);

        void onMessage(String message);
    }

}
