/*
 * Reads the stream in 13-byte blocks and treats twelve 0x55 bytes followed by 0x00 as a
 * terminator; the block read just before the terminator is decoded. Decoding depends on the first
 * byte. 0x5A reports "Lo" and 0xA5 reports "Hi". Any other first byte means the top two bits of
 * the second byte give a type and the remaining bits, with the third byte, give a 14-bit value.
 * lastSn suppresses repeats, and toStop resets it so the first block after a restart is reported
 * again.
 */
package unnamed;

import android.os.SystemClock;

import com.galdadex.library.DLog;
import com.galdadex.library.IOReaderSender;

class FixedFrameReader extends DeviceDataThread {
    String tag = FixedFrameReader.class.getSimpleName();
    FfSerialDevice.FfSerialCallback callback;
    /**
     * Overwritten by every block that is not a terminator, so only the block immediately before a
     * terminator is decoded.
     */
    byte[] previous = new byte[13];
    byte[] current = new byte[13];
    /**
     * Starts at a value no byte can equal, so the first decoded block always passes the repeat
     * check.
     */
    int lastSn = 999999999;

    public FixedFrameReader(FfSerialDevice.FfSerialCallback callback, IOReaderSender ioReaderSender) {
        this.callback = callback;
        sender = ioReaderSender;
    }

    @Override
    public void run() {
        super.run();
        while (!stopped) {
            if (paused) {
                SystemClock.sleep(1000);
                continue;
            }
            // Blocks are read at fixed 13-byte steps, so the terminator is recognised only when it
            // lines up with a block boundary.
            for (int i = 0; i < 13; i++) {
                current[i] = (byte) takeByte();
            }
            if (
                            current[0] == 0x55
                            && current[1] == 0x55
                            && current[2] == 0x55
                            && current[3] == 0x55
                            && current[4] == 0x55
                            && current[5] == 0x55
                            && current[6] == 0x55
                            && current[7] == 0x55
                            && current[8] == 0x55
                            && current[9] == 0x55
                            && current[10] == 0x55
                            && current[11] == 0x55
                            && current[12] == 0x00
            ) {
                parseFrame(previous);
            } else {
                System.arraycopy(current, 0, previous, 0, 13);
            }
        }
    }

    private void parseFrame(byte[] datas) {
        DLog.e(tag, ByteArrayFormatter.format(datas, true));
        if (paused) return;
        byte es = datas[0];
        if (es == 0x5A) {
            // A callback fires only when the first byte differs from the one last stored, so
            // successive blocks with the same first byte are reported once.
            if (lastSn != es) {
                lastSn = es;
                callback.onFfQ("Lo");
            }
        } else if (es == (byte) 0xA5) {
            if (lastSn != es) {
                lastSn = es;
                callback.onFfR("Hi");
            }
        } else {
            byte type = (byte) ((datas[1] >> 6) & 0x03);
            // Formatting the signed byte with %02x yields its unsigned hex, so b is 0 to 255.
            // Example: [1]=0x41 and [2]=0x2C give type 1 and value (1<<8)+44 = 300, which is
            // reported as "30.0".
            int b = Integer.valueOf(String.format("%02x", datas[2]), 16);
            int value = ((datas[1] & 0x3f) << 8) + b;
            if (lastSn != es) {
                lastSn = es;
                if (type == 0x01) {
                    float glcValue = value / 10f;
                    callback.onFfS(String.valueOf(glcValue));
                } else if (type == 0x02) {
                    float UAValue = value;
                    callback.onFfT(String.valueOf(UAValue));
                } else if (type == 0x03) {
                    float cholValue = value / 100f;
                    callback.onFfU(String.valueOf(cholValue));
                }
            }
        }
    }

    @Override
    public void toStop() {
        lastSn = 999999999;
        super.toStop();
    }

}
