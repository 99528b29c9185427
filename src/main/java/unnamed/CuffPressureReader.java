/*
 * Parses cuff frames from a byte stream on the reader thread and reports them to a
 * BloodPressureCallback. run() slides a two-byte window to the header 02 40, reads a sequence byte
 * and a length byte L, then L+1 more bytes, and passes the frame to analyseCuffPacket. That method
 * picks its case from buffer[3], which is the length byte itself: 0x02 gives a pressure reading,
 * 0x0C gives a result, and anything else is only logged.
 */
package unnamed;

import android.os.SystemClock;

import com.galdadex.library.DLog;
import com.galdadex.library.IOReaderSender;

class CuffPressureReader extends DeviceDataThread {

    String tag = CuffPressureReader.class.getSimpleName();

    BloodPressureDevice.BloodPressureCallback callback;

    public CuffPressureReader(BloodPressureDevice.BloodPressureCallback callback, IOReaderSender sender) {
        this.callback = callback;
        this.sender = sender;
    }

    @Override
    public void run() {
        super.run();
        int packageLenght;
        int a = Integer.MAX_VALUE;
        int b;
        while (!stopped) {
            if (paused) {
                SystemClock.sleep(1000);
                continue;
            }
            if (a == Integer.MAX_VALUE) a = takeByte();
            b = takeByte();
            if (a == 0x2 && b == 0x40) {
                int sn = takeByte();
                packageLenght = takeByte();
                //bytesTocome
                int[] buffer = new int[packageLenght + 5];
                buffer[0] = a;
                buffer[1] = b;
                buffer[2] = sn;
                buffer[3] = packageLenght;
                for (int i = 4; i < buffer.length; i++) {
                    buffer[i] = takeByte();
                }
                analyseCuffPacket(buffer);
            } else {
                a = b;
            }


        }
    }

    private void analyseCuffPacket(int[] buffer) {
        DLog.e(tag, ByteArrayFormatter.format(buffer, true));
        if (paused) return;
        int type = buffer[3];
        if (type == 0x02) {
            int validPressureL = buffer[4];
            int validPressureH = buffer[5];
            // buffer[4] is the high byte, so 0x00 0x78 gives 120.
            int tempPressure = validPressureL << 8 | validPressureH;
            callback.onCuffPressure(tempPressure);
        } else if (type == 0x0C) {
            //血压返回
            boolean success = ((buffer[4] & 0x20) >> 5 == 0);
            if (!success) {
                //失败
                int errCode = buffer[12] - 1;
                if (errCode >= 0 && errCode < bloodPressureErrors.length)
                    callback.onErrorCode(errCode, bloodPressureErrors[errCode]);
            } else {
                //成功
                int systolic = buffer[5];//收缩压
                // Systolic, diastolic and pulse are each two bytes, high byte first, at indexes
                // 5-6, 7-8 and 11-12.
                systolic = (systolic << 8) | buffer[6];
                int diastolic = buffer[7];//舒张压
                diastolic = (diastolic << 8) | buffer[8];
                int pauls = buffer[11];
                pauls = (pauls << 8) | buffer[12];
                callback.onMeasureResult(String.valueOf(systolic), String.valueOf(diastolic), String.valueOf(pauls));
            }
        } else {
            //ignore~
            DLog.e(tag, String.format("%s", ByteArrayFormatter.format(buffer, true)));
        }
    }

    @Override
    public void toStop() {
        super.toStop();
    }

}
