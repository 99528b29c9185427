/*
 * Ties a device profile to BleFff0Parser: the constructor stores the parser in the inherited
 * delegate field, and the overrides give HFBase fixed identifiers, namely the standard serial-port
 * UUID for getUUID plus a fff0 service with fff1 for notifications and fff2 for writes.
 */
package unnamed;

import com.galdadex.library.HFBase;
import com.galdadex.library.IOReaderSender;

import java.util.UUID;

public class BleFff0Device extends HFBase {

    public BleFff0Device(Callback callback, IOReaderSender sender) {
        // The callback and sender are handed only to the parser; this class keeps no reference to
        // either.
        delegate = new BleFff0Parser(callback, sender);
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
     * Receives connection changes, measurement packets with their total count and current number,
     * and informational messages; every measured value arrives as a String.
     */
    public interface Callback {

        /**
         * 连接状态改变
         */
        void onStatus(int connectionStatus, boolean connected);

        void onDataPacket(int packageCount,
                          int currentPackageNumber,
                          String unitValue,
                          String systolicPressure,
                          String dispressure,
                          String pulseRateValue,
                          String pulseRateIndex,
                          String meanArterialPressure,
                          String pulsePressureDifference, String vascularElasticityAge);

        void onInfo(String title, String message);

    }

}
