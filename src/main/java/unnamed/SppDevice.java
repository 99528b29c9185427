/*
 * Ties a serial device profile to ReportReaderThread, which receives the data callback and sender;
 * HFBase gets the standard serial-port UUID and an ffe0 service.
 */
package unnamed;

import com.galdadex.library.HFBase;
import com.galdadex.library.IOReaderSender;

import java.util.UUID;

public class SppDevice extends HFBase {

    public SppDevice(DataCallback callback, IOReaderSender sender) {
        delegate = new ReportReaderThread(callback, sender);
    }

    @Override
    public UUID getUUID() {
        return UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    }

    @Override
    public String getUUID_SERVICE() {
        return "0000ffe0-0000-1000-8000-00805f9b34fb";
    }

    @Override
    public String getUUID_NOTIFY_CCHARACTERISTIC() {
        return "0000ffe1-0000-1000-8000-00805f9b34fb";
    }

    @Override
    public String getUUID_WRITE_CHARACTERISTIC() {
        // Writes and notifications share the single ffe1 characteristic.
        return "0000ffe1-0000-1000-8000-00805f9b34fb";
    }

    /**
     * Readings arrive as six Strings in one call, including a disuse value that its documentation
     * marks as not used.
     */
    public interface DataCallback {
        /**
         * @param avg  平均脉率
         * @param mxdia 最大舒张压
         * @param mxsta 最大收缩压
         * @param fh 负荷心率
         * @param disuse 不使用
         * @param time 测量时间
         */
        void onData(String avg, String mxdia, String mxsta, String fh, String disuse, String time);
    }

}
