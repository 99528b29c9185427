/*
 * Finds frames that start with 0xEB 0x90 0xFE using a three-byte sliding window, then reads a
 * command byte, a length byte and the rest of the frame. parseFrame reports only frames with
 * command 0xD6. It converts their big-endian value to a one-decimal string for onPlainP.
 */
package unnamed;

import android.os.SystemClock;

import com.galdadex.library.IOReaderSender;

class ResultFrameReader extends DeviceDataThread {
    String tag = ResultFrameReader.class.getSimpleName();
    PlainDevice.PlainCallback callback;

    public ResultFrameReader(PlainDevice.PlainCallback callback, IOReaderSender ioReaderSender) {
        this.callback = callback;
        sender = ioReaderSender;
    }

    @Override
    public void run() {
        super.run();
        int b1 = Integer.MAX_VALUE;
        int b2 = Integer.MAX_VALUE;
        int b3 = Integer.MAX_VALUE;
        while (!stopped) {
            if (paused) {
                SystemClock.sleep(1000);
                continue;
            }
            if (b1 == Integer.MAX_VALUE) {
                b1 = takeByte();
            }
            if (b2 == Integer.MAX_VALUE) {
                b2 = takeByte();
            }
            b3 = takeByte();
            if (b1 == 0xEB && b2 == 0x90 && b3 == 0xFE) {
                int b4 = takeByte();
                int b5 = takeByte();
                // A frame holds the three header bytes, the command and length bytes, length
                // payload bytes and two trailing bytes; a length of 6 gives 13 bytes.
                int[] data = new int[b5 + 5 + 2];
                data[0] = b1;
                data[1] = b2;
                data[2] = b3;
                data[3] = b4;
                data[4] = b5;
                for (int i = 5; i < data.length; i++) {
                    data[i] = takeByte();
                }
                parseFrame(data);
            } else {
                b1 = b2;
                b2 = b3;
            }
        }
    }

    private void parseFrame(int[] data) {
        if (paused) return;
        String msg = "";
        // A frame needs at least 11 bytes to hold the value at [9] and [10].
        if (data[3] == 0xD6 && data.length > 10) {
            // Big-endian, high byte first: [9]=0x01 and [10]=0x2C give 300, and 300 / 18.0 ≈ 16.67
            // goes to formatNumber with one decimal.
            int value = ((data[9] & 0xFF) << 8) | (data[10] & 0xFF);
            msg = formatNumber(value / 18.0, true, 1);
            callback.onPlainP(msg);
        }
    }

    @Override
    public void toStop() {
        super.toStop();
    }
}
