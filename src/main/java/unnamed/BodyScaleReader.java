/*
 * Reads body-composition frames from the byte queue on its own thread and turns their ASCII number
 * fields into scaled values for the callback. run scans for the two header bytes, copies a fixed
 * 50-byte frame and hands it to parseBodyData. While paused, run sleeps and parseBodyData drops
 * any frame already taken. A frame with a non-numeric field is skipped without stopping the
 * thread.
 */
package unnamed;

import android.os.SystemClock;

import com.galdadex.library.DLog;
import com.galdadex.library.IOReaderSender;

class BodyScaleReader extends DeviceDataThread {
    String logTag = BodyScaleReader.class.getSimpleName();
    CommandBuilder.BodyCallback callback;

    public BodyScaleReader(CommandBuilder.BodyCallback callback, IOReaderSender sender) {
        this.callback = callback;
        this.sender = sender;
    }

    @Override
    public void run() {
        super.run();
        // MAX_VALUE serves only as a marker that head1 still needs a byte, so the first pass fills
        // it before reading head2.
        int head1 = Integer.MAX_VALUE;
        while (!stopped) {
            if (paused) {
                SystemClock.sleep(1000);
                continue;
            }
            //找包头
            if(head1 == Integer.MAX_VALUE){
                head1 = takeByte();
            }
            int head2 = takeByte();
            DLog.e(logTag, String.format("head1:%02x head2:%02x", head1, head2));
            if (head1 == 0x02 && head2 == 0x40) {
                // Frame layout: the header at 0-1, nine 5-character ASCII fields at 2-46, and a
                // body-type code at 47. Bytes 48-49 are read to complete the frame but feed no
                // value.
                int[] packageData = new int[47 + 3];
                packageData[0] = head1;
                packageData[1] = head2;
                for (int i = 2; i < 47; i++) {
                    packageData[i]  = takeByte();
                }
                packageData[47] = takeByte();
                packageData[48] = takeByte();
                packageData[49] = takeByte();
                try {
                    parseBodyData(packageData);
                } catch (NumberFormatException e) {
                    // a frame whose field is not a number is skipped
                }
            } else {
                // On a mismatch the second byte becomes the new first byte, so a header starting
                // on head2 is still found; e.g. 02 02 40 matches on the second and third bytes.
                head1 = head2;
            }
        }
    }

    private void parseBodyData(int[] data) {
        DLog.e(logTag, "analyseValue: " + HexUtils.toHexString(data, true));
        if (paused)
            return;
        //解析数据
        String weight = String.format("%c%c%c%c%c", data[2], data[3], data[4], data[5], data[6]);//体重
        String height = String.format("%c%c%c%c%c", data[7], data[8], data[9], data[10], data[11]);//身高
        String bmi = String.format("%c%c%c%c%c", data[37], data[38], data[39], data[40], data[41]);//BMI值
        String fatValue = String.format("%c%c%c%c%c", data[12], data[13], data[14], data[15], data[16]);//脂肪值
        String watteValue = String.format("%c%c%c%c%c", data[17], data[18], data[19], data[20], data[21]);//水分值
        String muscleValue = String.format("%c%c%c%c%c", data[22], data[23], data[24], data[25], data[26]);//肌肉
        String boneValue = String.format("%c%c%c%c%c", data[27], data[28], data[29], data[30], data[31]);//骨骼
        String heatValue = String.format("%c%c%c%c%c", data[32], data[33], data[34], data[35], data[36]);//卡路里
        String visceralValue = String.format("%c%c%c%c%c", data[42], data[43], data[44], data[45], data[46]);//内脏
        String physique = "正常";
        //提取出数值
        weight = String.valueOf(Float.parseFloat(weight) / 100f);
        height = String.valueOf(Float.parseFloat(height) / 10f);
        bmi = String.valueOf(Float.parseFloat(bmi) / 10f);
        fatValue = String.valueOf(Float.parseFloat(fatValue) / 10f);
        watteValue = String.valueOf(Float.parseFloat(watteValue) / 10f);
        muscleValue = String.valueOf(Float.parseFloat(muscleValue) / 10f);
        boneValue = String.valueOf(Float.parseFloat(boneValue) / 10f);
        heatValue = String.valueOf(Float.parseFloat(heatValue));
        visceralValue = String.valueOf(Float.parseFloat(visceralValue) / 10f);
        // Byte 47 maps '@', 'A', 'B' and 'C' to a body type; any other code leaves the default 正常.
        if (data[47] == '@') {
            physique = "偏瘦";
        } else if (data[47] == 'A') {
            physique = "正常";
        } else if (data[47] == 'B') {
            physique = "偏肥";
        } else if (data[47] == 'C') {
            physique = "肥胖";
        }
        DLog.e(logTag, "BYH03: 体重: " + weight);
        DLog.e(logTag, "BYH03: 身高: " + height);
        DLog.e(logTag, "BYH03: BMI值: " + bmi);
        DLog.e(logTag, "BYH03: 脂肪值: " + fatValue);
        DLog.e(logTag, "BYH03: 水分值: " + watteValue);
        DLog.e(logTag, "BYH03: 肌肉: " + muscleValue);
        DLog.e(logTag, "BYH03: 骨骼: " + boneValue);
        DLog.e(logTag, "BYH03: 卡路里: " + heatValue);
        DLog.e(logTag, "BYH03: 内酯: " + visceralValue);
        DLog.e(logTag, "BYH03: 体型: " + physique);
        // Arguments follow the callback's parameter order, with bmi after calories rather than in
        // frame order.
        if (callback != null) {
            callback.onBodyComposition(weight, height, fatValue, watteValue
                    , muscleValue, boneValue, heatValue, bmi, visceralValue, physique);
        }
    }

    @Override
    public void toStop() {
        super.toStop();
    }
}
