/*
 * Reads length-prefixed frames from the byte stream and turns them into device-info, start and
 * result callbacks. run() looks for a 0x55 start byte and takes the next byte as the frame's total
 * length. It then reads the rest of the frame and hands it to parseFrame, which branches on the
 * third byte. The waiting flag links two frame kinds: a 0x02 frame sets it, and a 0x03 frame is
 * reported only while it is set, which also clears it.
 */
package unnamed;

import android.os.SystemClock;

import com.galdadex.library.DLog;
import com.galdadex.library.IOReaderSender;

class DeviceStatusReader extends DeviceDataThread {
    String tag = DeviceStatusReader.class.getSimpleName();
    SppMeasureDevice.SppMeasureCallback callback;
    boolean waiting = false;

    public DeviceStatusReader(SppMeasureDevice.SppMeasureCallback callback, IOReaderSender ioReaderSender) {
        this.callback = callback;
        sender = ioReaderSender;
    }

    @Override
    public void run() {
        super.run();
        // Integer.MAX_VALUE marks that no byte is held, so the next pass of the loop reads a fresh
        // one.
        int b1 = Integer.MAX_VALUE;
        while (!stopped) {
            if (paused) {
                SystemClock.sleep(1000);
                continue;
            }
            if (b1 == Integer.MAX_VALUE) {
                b1 = takeByte();
            }
            if (b1 == 0x55) {
                int b2 = takeByte();
                // The length counts the two header bytes, so a value below 2 cannot describe a
                // frame; it is dropped and the search restarts. For example, 0x55 0x06 reads four
                // more bytes for a six-byte frame.
                if (b2 < 2) {
                    b1 = Integer.MAX_VALUE;
                    continue;
                }
                int[] data = new int[b2];
                data[0] = b1;
                data[1] = b2;
                for (int i = 2; i < data.length; i++) {
                    data[i] = takeByte();
                }
                b1 = Integer.MAX_VALUE;
                parseFrame(data);
            } else {
                b1 = Integer.MAX_VALUE;
            }
        }
    }

    private void parseFrame(int[] datas) {
        DLog.e(tag, "analyseToken: " + ByteArrayFormatter.format(datas, true));
        if (paused) return;
        if (datas.length < 3) return;
        if (datas[2] == 0x00) {
            if (datas.length < 6) return;
            String softVersion = String.format("%02x", datas[3]);
            int battery = datas[5];
            if (callback != null) callback.onMeasureB(softVersion, battery);
        } else if (datas[2] == 0x02) {
            if (datas.length < 5) return;
            waiting = true;
            if (callback != null) callback.onMeasureL(datas[4]);
        } else if (datas[2] == 0x03) {
            if (datas.length < 11) return;
            // The value is little-endian: [9]=0x2C and [10]=0x01 give 300, and 300 / 18.0 ≈ 16.67
            // goes to formatNumber with one decimal.
            int value = ((datas[10] & 0xFF) << 8) | (datas[9] & 0xFF);
            String valueS = formatNumber(value / 18.0, true, 1);
            // The fields are not zero-padded, and the year byte is added to 2000.
            String ts = String.format("%d-%d-%d %d:%d:%d", datas[3] + 2000, datas[4], datas[5], datas[6], datas[7], datas[8]);
            DLog.e(tag, "date: " + ts + " result: " + valueS);
            if (callback != null && waiting) {
                waiting = false;
                callback.onMeasureC(ts, valueS);
            }
        }
    }

    @Override
    public void toContinue() {
        super.toContinue();
    }

    @Override
    public void toStop() {
        super.toStop();
    }
}
