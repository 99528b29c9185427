/*
 * Scans the stream with a four-byte sliding window for the header 0x24 0x50 0x43 0x4C, then reads
 * 16 more bytes and passes the 20-byte frame to parseFrame. The fifth byte selects the reading
 * type, and bytes 17 and 18 hold a little-endian raw value. That value is scaled differently for
 * each type and sent to one of four callbacks.
 */
package unnamed;

import android.os.SystemClock;

import com.galdadex.library.DLog;
import com.galdadex.library.IOReaderSender;

class PclFrameReader extends DeviceDataThread {
    String tag = PclFrameReader.class.getSimpleName();
    SppBasicDevice.SppBasicCallback callback;

    public PclFrameReader(SppBasicDevice.SppBasicCallback callback, IOReaderSender ioReaderSender) {
        this.callback = callback;
        sender = ioReaderSender;
    }

    @Override
    public void run() {
        super.run();
        int b1 = Integer.MAX_VALUE;
        int b2 = Integer.MAX_VALUE;
        int b3 = Integer.MAX_VALUE;
        int b4 = Integer.MAX_VALUE;
        while (!stopped) {
            if (paused) {
                SystemClock.sleep(1000);
                continue;
            }
            // Only empty window slots are refilled. After a mismatch the window shifts by one and
            // just the newest byte is read, so a header starting at any offset is found.
            if (b1 == Integer.MAX_VALUE) {
                b1 = takeByte();
            }
            if (b2 == Integer.MAX_VALUE) {
                b2 = takeByte();
            }
            if (b3 == Integer.MAX_VALUE) {
                b3 = takeByte();
            }
            b4 = takeByte();
            if (b1 == 0x24 && b2 == 0x50 && b3 == 0x43 && b4 == 0x4c) {
                int[] data = new int[20];
                data[0] = b1;
                data[1] = b2;
                data[2] = b3;
                data[3] = b4;
                data[4] = takeByte();
                data[5] = takeByte();
                data[6] = takeByte();
                data[7] = takeByte();
                data[8] = takeByte();
                data[9] = takeByte();
                data[10] = takeByte();
                data[11] = takeByte();
                data[12] = takeByte();
                data[13] = takeByte();
                data[14] = takeByte();
                data[15] = takeByte();
                data[16] = takeByte();
                data[17] = takeByte();
                data[18] = takeByte();
                data[19] = takeByte();
                parseFrame(data);
            } else {
                b1 = b2;
                b2 = b3;
                b3 = b4;
            }
        }
    }

    private void parseFrame(int[] datas) {
        DLog.e(tag, ByteArrayFormatter.format(datas, true));
        if (paused) return;
        int type = datas[4];
        // Example: [17]=0x5F and [18]=0x00 give 95.
        int value = ((datas[18] & 0xFF) << 8) | (datas[17] & 0xFF);
        // Type codes other than the four handled here leave the frame unreported.
        if (type == 0x41) {
            String glu = formatNumber(value / 18.0, true, 1);
            if (callback != null) callback.onInfoL(glu);
        } else if (type == 0x61) {
            String cho = formatNumber(value / 38.66, true, 2);
            if (callback != null) callback.onInfoM(cho);
        } else if (type == 0x51) {
            // The factor 0.1f is a float, so the product is computed in float precision before it
            // is widened and divided by 16.81.
            double ua = (double) value * 0.1f;
            ua = ua / 16.81;
            String ua_c = formatNumber(ua, true, 2);
            if (callback != null) callback.onInfoN(ua_c);
        } else if (type == 0xe1) {
            // Out-of-range results report "Lo" or "Hi" instead of a number. A raw 60 gives 6.0,
            // which is below 7.2, so "Lo" is sent; a raw 95 gives 9.5, which is formatted with one
            // decimal.
            double hb = value * 0.1;
            if (hb < 7.2) {
                if (callback != null) {
                    callback.onInfoO("Lo");
                }
            } else if (hb > 10.8) {
                if (callback != null) {
                    callback.onInfoO("Hi");
                }
            } else {
                String hb_c = formatNumber(hb, true, 1);
                if (callback != null) callback.onInfoO(hb_c);
            }
        }
    }

    @Override
    public void toStop() {
        super.toStop();
    }
}
