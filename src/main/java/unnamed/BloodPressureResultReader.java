/*
 * Reads a byte stream on its own thread, finds frames that start D0 C2, and turns result and
 * status frames into OximeterCallback calls. run() slides a two-byte window until the header
 * appears, then reads the length byte and the rest of the frame. It hands the whole frame to
 * analyseFrame, which switches on the byte after the length.
 */
package unnamed;

import android.os.SystemClock;

import com.galdadex.library.IOReaderSender;

class BloodPressureResultReader extends DeviceDataThread {

    String tag = BloodPressureResultReader.class.getSimpleName();

    OximeterDevice2.OximeterCallback callback;


    public BloodPressureResultReader(OximeterDevice2.OximeterCallback callback, IOReaderSender sender) {
        this.callback = callback;
        this.sender = sender;
    }

    @Override
    public void run() {
        super.run();
        int packageLenght;
        // Integer.MAX_VALUE marks that no first header byte has been read yet, so only the first
        // pass reads two bytes.
        int a = Integer.MAX_VALUE;
        int b;
        while (!stopped) {
            if (paused) {
                SystemClock.sleep(1000);
                continue;
            }
            if (a == Integer.MAX_VALUE) a = takeByte();
            b = takeByte();
            if (a == 0xD0 && b == 0xC2) {
                packageLenght = takeByte();
                //bytesTocome
                int[] buffer = new int[packageLenght + 3 + 1];
                buffer[0] = a;
                buffer[1] = b;
                buffer[2] = packageLenght;
                for (int i = 3; i < buffer.length; i++) {
                    buffer[i] = takeByte();
                }
                analyseFrame(buffer);
            } else {
                a = b;
            }
        }
    }

    private void analyseFrame(int[] buffer) {
        if (paused) return;
        int tag = buffer[3];
        switch (tag) {
            case 0xCC://解析血压结果
                if (buffer.length < 15) break;
                //结果
                int result = buffer[4];
                int heart = buffer[5];

                int pulse = buffer[6];

                boolean tachycardia = buffer[7] == 1;

                int year = ((buffer[8] & 0xFF) << 8) | (buffer[9] & 0xFF);
                int month = buffer[10];
                int day = buffer[11];
                int hour = buffer[12];
                int min = buffer[13];
                int sec = buffer[14];

                String time = String.format("%04d-%02d-%02d %02d:%02d:%02d", year, month, day, hour, min, sec);
                // When all three readings are zero, buffer[4] is an error code from 1 to
                // measureErrors.length and is reported with its 1-based message. Other codes are
                // dropped without a callback.
                if (heart == 0 && pulse == 0 && buffer[7] == 0) {
                    if (result >= 1 && result <= measureErrors.length)
                        callback.onTempValue(result, measureErrors[result - 1]);
                    break;
                }
                callback.onGetSpO2Param(String.valueOf(result), String.valueOf(heart), String.valueOf(pulse), tachycardia, time);
                break;
            case 0xCB:
                if (buffer.length < 7) break;
                // Sends a 16-bit value, high byte first (0x01 0x02 gives 258), and whether
                // buffer[6] is 1.
                callback.onProbeStatus(((buffer[4] & 0xFF) << 8) | (buffer[5] & 0xFF), buffer[6] == 1);
                break;

        }
    }

    @Override
    public void toStop() {
        super.toStop();
    }

}
