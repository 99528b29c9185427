/*
 * Reader thread that finds frames starting with the bytes 170, 85 in the takeByte stream, collects
 * header, token, length and payload into one int array and passes it to analysePacket. Token 0x32
 * frames yield pressure samples and a flag through onPressureData, token 0x33 frames pick an
 * ecgDiagnoses entry for onResult, and other tokens are ignored.
 */
package unnamed;

import android.os.SystemClock;

import com.galdadex.library.DLog;
import com.galdadex.library.IOReaderSender;

import java.util.ArrayList;
import java.util.List;

class PacketReader extends DeviceDataThread {

    String tag = PacketReader.class.getSimpleName();
    BloodPressureMeter.MeterListener callback;

    public PacketReader(BloodPressureMeter.MeterListener callback, IOReaderSender sender) {
        this.callback = callback;
        this.sender = sender;
    }

    @Override
    public void run() {
        super.run();
        // MAX_VALUE means no first header byte is held yet; a failed pair keeps its second byte as
        // the next candidate, so no byte is skipped while searching.
        int head = Integer.MAX_VALUE;
        int head2;
        while (!stopped) {
            if (paused) {
                SystemClock.sleep(1000);
                continue;
            }
            // 尝试读取第一个字节作为包头标志
            if (head == Integer.MAX_VALUE) {
                head = takeByte();
            }
            head2 = takeByte();
            if (head == 170 && head2 == 85) {
                int token = takeByte();
                int packageLenght = takeByte();
                // The length byte counts the bytes after the four header bytes, so a length of 9
                // gives a 13-element frame.
                int[] packageData = new int[packageLenght + 4];
                packageData[0] = head;
                packageData[1] = head2;
                packageData[2] = token;
                packageData[3] = packageLenght;
                for (int i = 4; i < packageData.length; i++) {
                    packageData[i] = takeByte();
                }
                analysePacket(packageData);
                continue;
            }
            head = head2;
        }
    }

    /**
     * 解析一个完整的数据包
     */
    private void analysePacket(int[] packageData) {
        DLog.e(tag, "analyseToken: " + HexUtils.toHexString(packageData, true));
        int i;
        if (paused) //当暂停的时候
            return;
        int token = packageData[2];
        List<Integer> values;
        switch (token) {
            case 0x32:
//                数据波形的报告
                values = new ArrayList<Integer>();
                // Samples are big-endian pairs starting at index 6; a length byte of 9 gives (9 -
                // 5) * 0.5 = 2 samples, from indices 6-7 and 8-9, and values of 1000 or more are
                // dropped.
                for (i = 0; i < (packageData[3] - 5) * 0.5; i++) {
                    int index = i * 2 + 6;
                    int value = (packageData[index] << 8) | packageData[index + 1];
                    if (value < 1000) {
                        values.add(value);
                    }
                }
                callback.onPressureData(values, packageData[packageData.length - 2] == 0 ? false : true);
                break;
            case 0x33:
//                测量结果报告
                if (packageData.length < 8)
                    break;
                int blockIndex = packageData[5];
                // A block index of 0xff is mapped to 0x10 before the bounds and null checks
                // against ecgDiagnoses.
                if (blockIndex == 0xff) blockIndex = 0x10;
                if (blockIndex < 0 || blockIndex >= ecgDiagnoses.length || ecgDiagnoses[blockIndex] == null || ecgDiagnoses[blockIndex].length < 2)
                    break;
                callback.onResult(blockIndex, ecgDiagnoses[blockIndex][0], ecgDiagnoses[blockIndex][1], packageData[7]);
                break;
        }
    }

    @Override
    public void toStop() {
        super.toStop();
    }
}
