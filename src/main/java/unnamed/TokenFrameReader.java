/*
 * Reads AA 55 frames (a type byte, a length L, then L bytes) from the stream on the reader thread
 * and turns types 0x52 and 0x53 into GenericCallback calls. run() resynchronises on the header
 * byte by byte, and analyseToken switches on the type byte.
 */
package unnamed;

import android.os.SystemClock;

import com.galdadex.library.DLog;
import com.galdadex.library.IOReaderSender;

class TokenFrameReader extends DeviceDataThread {

    String tag = TokenFrameReader.class.getSimpleName();

    GenericDevice.GenericCallback callback;


    public TokenFrameReader(GenericDevice.GenericCallback callback, IOReaderSender sender) {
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
            if ((byte) a == (byte) 0xAA && (byte) b == (byte) 0x55) {
                int type = takeByte();
                packageLenght = takeByte();
                //bytesTocome
                int[] buffer = new int[packageLenght + 4];
                buffer[0] = a;
                buffer[1] = b;
                buffer[2] = type;
                buffer[3] = packageLenght;
                for (int i = 4; i < buffer.length; i++) {
                    buffer[i] = takeByte();
                }
                analyseToken(buffer);
            } else {
                a = b;
            }


        }
    }

    private void analyseToken(int[] buffer) {
        DLog.e(tag, "analyseToken: " + ByteArrayFormatter.format(buffer, true));
        // Checking paused again drops a frame that was completed as the reader paused.
        if (paused) return;
        int type = buffer[2];

        switch (type) {
            case 0x52:
                // Entries start at index 5 and there are L-2 of them: L=5 gives three, at indexes
                // 5, 6 and 7. Each is split into a 7-bit value and a bit-7 flag.
                for (int i = 0; i < (buffer[3] - 2); i++) {
                    callback.onState(buffer[i + 5] & 0x7f, ((buffer[i + 5] & 0x80) >> 7) == 1);
                }
                break;
            case 0x53:
                if (buffer.length < 10) break;
                int dataType = buffer[5];
                // The result is low byte first. buffer[8] in tenths becomes the unit string (25
                // gives "2.5"), and bit 1 of buffer[9] is the alarm.
                int testResult = (buffer[7] << 8) | buffer[6];
                String unit = String.valueOf(buffer[8] / 10f);
                boolean alarm = ((2 & buffer[9]) != 0);
                callback.onResult(String.valueOf(dataType), String.valueOf(testResult), unit, alarm);
                break;
        }
    }


    @Override
    public void toStop() {
        super.toStop();
    }
}
