/*
 * Reads fixed nine-byte temperature packets from the byte queue and reports each one as a type, a
 * saved flag and a value string. There is no header search, so packets are counted from the first
 * byte taken. A packet whose value bytes are not digits is skipped.
 */
package unnamed;

import android.os.SystemClock;

import com.galdadex.library.DLog;
import com.galdadex.library.IOReaderSender;

class TemperatureReader extends DeviceDataThread {
    String logTag = TemperatureReader.class.getSimpleName();
    TemperatureDevice2.TemperatureCallback callback;

    public TemperatureReader(TemperatureDevice2.TemperatureCallback callback, IOReaderSender sender) {
        this.callback = callback;
        this.sender = sender;
    }

    @Override
    public void run() {
        super.run();
        // One array is reused for every packet; parseToken finishes with it before the next packet
        // is read.
        int[] packageData = new int[9];
        while (!stopped) {
            if (paused) {
                SystemClock.sleep(1000);
                continue;
            }
            for (int i = 0; i < 9; i++) {
                packageData[i] = takeByte();
            }
            try {
                parseToken(packageData);
            } catch (NumberFormatException e) {
                // a packet whose value is not digits is skipped
            }
        }
    }

    private void parseToken(int[] packageData) {
        DLog.e(logTag, "analyseToken: " + HexUtils.toHexString(packageData, true));
        if (paused)
            return;

        // 第7字节为类型标记：'I' 为 xxx.xx 格式，'M' 为 xxx.x 格式
        int type=0;
        String value = "0";
        float valueF=0f;
        if (packageData[6]==0x49||packageData[6] == 'I') {
            type = 1;
            // Bytes 0-4 are ASCII digits. For example '0','3','6','5','2' gives "036.52", then
            // 36.52. Non-digits throw NumberFormatException, and run skips the packet.
            value = String.format("%c%c%c.%c%c",packageData[0],packageData[1],packageData[2],packageData[3],packageData[4]);
            valueF = Float.parseFloat(value);
        } else if (packageData[6]==0x4D||packageData[6] == 'M') {
            // For 'M', bytes 0-3 give one decimal place, e.g. '0','3','6','5' gives "036.5",
            // reported as "36.5". Any other type byte leaves type 0 and value 0.
            type = 0;
            value = String.format("%c%c%c.%c",packageData[0],packageData[1],packageData[2],packageData[3]);
            valueF = Float.parseFloat(value);
        }
        boolean saved=false;
        if(packageData[5]==0x53 || packageData[5] == 'S'){//S:已保存
            saved=true;
        }

        // Every packet that parses reaches the callback, so an unknown type is still reported as
        // "0.0".
        callback.onTemperature(type,saved,String.valueOf(valueF));
    }

    @Override
    public void toStop() {
        super.toStop();
    }
}
