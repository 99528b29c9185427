/*
 * Wires an Sp80bPacketThread as the HFBase delegate and supplies the serial UUID and the service,
 * notify and write characteristics. SP80BCallback carries every decoded reply. These range from
 * device identity and battery state, through the stored measurement records, to the results of the
 * delete and clock-sync commands.
 */
package unnamed;

import com.galdadex.library.HFBase;
import com.galdadex.library.IOReaderSender;
import com.galdadex.library.beans.PF_SP80BData;

import java.util.List;
import java.util.UUID;

public class SP80BDevice extends HFBase {

    /**
     * The short form passes true, so the thread sends its delete command once all stored records
     * have been delivered.
     */
    public SP80BDevice(SP80BCallback callback, IOReaderSender sender) {
        this(true, callback, sender);
    }

    /**
     * Passing false keeps the records on the device after they are read; Sp80bPacketThread.toStop
     * sets the flag back to true.
     */
    public SP80BDevice(boolean deleteAllData, SP80BCallback callback, IOReaderSender sender) {
        delegate = new Sp80bPacketThread(deleteAllData, callback, sender);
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
        return "0000ff01-0000-1000-8000-00805f9b34fb";
    }

    /**
     * 回调
     */
    public interface SP80BCallback {

        /**
         * 序列号
         */
        void onSerialNumber(String sn);

        /**
         * 电池电量 or 充电
         */
        void onBattery(boolean charge, int power);

        /**
         * 是否有数据
         */
        void onDataExistence(boolean exist);

        /**
         * 数据 (空就是没有数据)
         */
        void onDataList(List<PF_SP80BData> dataList);

        /**
         * 删除数据命令结果
         */
        void onDeleteResult(boolean result);

        /**
         * 同步日期命令结果
         */
        void onSyncState(boolean result);

        /**
         * 版本号
         *
         * @param hardwareStr 硬件
         * @param softwareStr 软件
         */
        void onVersion(String hardwareStr, String softwareStr);

        /**
         * 设备日期时间
         */
        void onDateTime(String dateStr);
    }

}
