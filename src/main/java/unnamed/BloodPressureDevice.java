/*
 * Wraps a BloodPressureCallback and an IOReaderSender in a CuffPressureReader, kept as the HFBase
 * delegate. The reader parses the incoming stream and calls back with a cuff pressure, a
 * measurement result or an error. The UUID getter always returns the same fixed UUID, and the
 * three service and characteristic getters return empty strings.
 */
package unnamed;

import com.galdadex.library.HFBase;
import com.galdadex.library.IOReaderSender;

import java.util.UUID;

public class BloodPressureDevice extends HFBase {

    public interface BloodPressureCallback {
        /**
         * 测量压力
         *
         * @param pressure 测压袖带压力
         */
        void onCuffPressure(int pressure);

        /**
         * //测量结果
         *
         * @param sysPressure 收缩压
         * @param diaPressure 舒张压
         * @param pulseRate   脉率
         */
        void onMeasureResult(String sysPressure, String diaPressure, String pulseRate);

        /**
         * //错误信息
         */
        void onErrorCode(int errorcode, String errMsg);

    }


    public BloodPressureDevice(BloodPressureCallback callback, IOReaderSender sender) {
        delegate = new CuffPressureReader(callback, sender);
    }

    @Override
    public UUID getUUID() {
        return UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    }

    @Override
    public String getUUID_SERVICE() {
        return "";
    }

    @Override
    public String getUUID_NOTIFY_CCHARACTERISTIC() {
        return "";
    }

    @Override
    public String getUUID_WRITE_CHARACTERISTIC() {
        return "";
    }

}
