/*
 * Runs a reader loop that takes bytes one at a time, hunts for the AA 55 header, then collects the
 * type, the length and that many further bytes. Each whole frame goes to analyseToken, which
 * decodes status, result and error frames into callback calls. takeByte, stopped, paused, sender,
 * formatNumber and measureErrors come from DeviceDataThread.
 */
package unnamed;

import android.os.SystemClock;

import com.galdadex.library.DLog;
import com.galdadex.library.IOReaderSender;

/**
 * Reader of the blood-pressure and arterial-stiffness device: frames AA 55 type L, then L bytes
 * (the last one a check byte, not read). Type 0x01 is the link status, 0x02 one result packet of
 * a series, 0x03 an error code.
 */
class BleFff0Parser extends DeviceDataThread {

    String tag = BleFff0Parser.class.getSimpleName();
    BleFff0Device.Callback callback;

    public BleFff0Parser(BleFff0Device.Callback callback, IOReaderSender sender) {
        this.callback = callback;
        this.sender = sender;
    }

    @Override
    public void run() {
        super.run();
        // a holds a byte carried over from the last check; MAX_VALUE means none, so a fresh byte
        // is read.
        int a = Integer.MAX_VALUE;
        while (!stopped) {
            if (paused) {
                SystemClock.sleep(1000);
                continue;
            }
            if (a == Integer.MAX_VALUE) a = takeByte();
            int b = takeByte();
            if (a == 0xAA && b == 0x55) {
                int type = takeByte();
                int length = takeByte();
                // Four header bytes plus length bytes, so buffer[4] is the first payload byte; a
                // length of 5 gives 9 entries.
                int[] buffer = new int[length + 4];
                buffer[0] = a;
                buffer[1] = b;
                buffer[2] = type;
                buffer[3] = length;
                for (int i = 4; i < buffer.length; i++) {
                    buffer[i] = takeByte();
                }
                // Cleared so the next check starts with a fresh byte instead of this frame's last
                // one.
                a = Integer.MAX_VALUE;
                analyseToken(buffer);
            } else {
                // Shifts by one byte so a header is still found after a stray byte: for 11 AA 55,
                // the pair 11 AA fails, AA becomes a, then AA 55 matches.
                a = b;
            }
        }
    }

    private void analyseToken(int[] buffer) {
        DLog.e(tag, "analyseToken: " + ByteArrayFormatter.format(buffer, true));
        // Frames are still logged while paused, but not reported.
        if (paused || callback == null) return;
        switch (buffer[2]) {
            case 0x01:
                // Each case checks the buffer length first and skips a frame too short for its
                // fields; a length byte of 3 gives the 7 entries needed here.
                if (buffer.length < 7) break;
                callback.onStatus(buffer[4], buffer[5] == 1);
                break;
            case 0x02:
                if (buffer.length < 16) break;
                // Byte 6 is the unit flag: 1 for kPa, anything else mmHg.
                String unit = buffer[6] == 1 ? "kPa" : "mmHg";
                // Bytes 7 and 8 form one value, high byte first, so 0x01 0x2C gives 300; byte 11
                // is divided by ten before formatting, so 75 becomes 7.5.
                callback.onDataPacket(buffer[4], buffer[5], unit,
                        String.valueOf(buffer[7] << 8 | buffer[8]), String.valueOf(buffer[9]),
                        String.valueOf(buffer[10]), formatNumber(buffer[11] / 10.0, false, 1),
                        String.valueOf(buffer[12]), String.valueOf(buffer[13]), String.valueOf(buffer[14]));
                break;
            case 0x03:
                if (buffer.length < 6) break;
                int code = buffer[4];
                // Codes 1..n index measureErrors from 0; any other code is passed on as its
                // number.
                String msg = code >= 1 && code <= measureErrors.length ? measureErrors[code - 1] : String.valueOf(code);
                // Code 3 gives "E3" with the third message.
                callback.onInfo("E" + code, msg);
                break;
        }
    }
}
