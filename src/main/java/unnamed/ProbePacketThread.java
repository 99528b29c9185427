/*
 * Reads length-prefixed packets. It waits for a 0x55 byte, takes the next byte as the total packet
 * length, reads the rest, and dispatches on the byte at index 2. Type 0 carries a version and
 * power level, and type 3 carries a timestamp and a reading; type 5 and anything else are only
 * logged. Every path resets recvTiJian, so each search starts from a newly read byte.
 */
package unnamed;

import android.os.SystemClock;

import com.galdadex.library.DLog;
import com.galdadex.library.IOReaderSender;

class ProbePacketThread extends DeviceDataThread {

    String tag = ProbePacketThread.class.getSimpleName();
    ProbeBleDevice.ProbeCallback callback;

    public ProbePacketThread(ProbeBleDevice.ProbeCallback callback, IOReaderSender sender) {
        this.callback = callback;
        this.sender = sender;
    }

    @Override
    public void run() {
        super.run();

        int recvTiJian = Integer.MAX_VALUE;  // byte 'U'  (0x55)
        int[] token;

        while (!stopped) {
            if (paused) {
                SystemClock.sleep(1000);
                continue;
            }

            if (recvTiJian == Integer.MAX_VALUE) {
                recvTiJian = takeByte();
            }

            if (recvTiJian == 85) { // 先找到 0x55
                // The length counts the 0x55 and the length byte themselves: 0x55, 0x0B means 11
                // bytes in all, so 9 more are read.
                int packageLenght = takeByte();

                // A length below 3 leaves no room for the type byte at index 2. The packet is
                // abandoned and the search restarts with the byte after the length.
                if (packageLenght < 3) {
                    recvTiJian = Integer.MAX_VALUE;
                    continue;
                }

                token = new int[packageLenght];

                token[0] = recvTiJian;
                token[1] = packageLenght;

                for (int i = 2; i < token.length; i++) {
                    token[i] = takeByte();
                }

                parsePacket(token);
                recvTiJian = Integer.MAX_VALUE;
            } else {
                // 丢弃非 0x55 字节, 继续读取
                recvTiJian = Integer.MAX_VALUE;
            }
        }
    }

    private void parsePacket(int[] datas) {
        if (paused) return;

        // The length checks cover the highest index each branch reads: type 0 needs index 5 and
        // type 3 needs index 10. A shorter packet of either type falls through to the last branch.
        if (datas[2] == 0 && datas.length > 5) {
            DLog.e(tag, "信息包: " + ByteArrayFormatter.format(datas, true));

            // The version is byte 3 as two lowercase hex digits, so 0x1A gives "1a"; byte 4 is not
            // used.
            String version = String.format("%02x", datas[3]);
            int power = datas[5];

            if (this.callback != null)
                this.callback.onInfo(version, power);

        } else if (datas[2] == 5) {
            DLog.e(tag, "?: " + ByteArrayFormatter.format(datas, true));
        } else if (datas[2] == 3 && datas.length > 10) {
            DLog.e(tag, "结果包: " + ByteArrayFormatter.format(datas, true));

            int h = datas[10] & 0xFF;
            int l = datas[9] & 0xFF;

            // Bytes 9 and 10 are little-endian hundredths: 0x10, 0x0E gives 3600, so 36.0.
            int val = (h << 8) | l;

            double temperature = val / 100.0;
            String result = formatNumber(temperature, false, 1);

            // The year byte is offset by 2000; month, day and time fields are printed without zero
            // padding.
            String date = String.format("%d-%d-%d %d:%d:%d", datas[3] + 2000, datas[4], datas[5], datas[6], datas[7], datas[8]);

            if (this.callback != null)
                this.callback.onResult(date, result);

        } else {
            DLog.e(tag, "其他包: " + ByteArrayFormatter.format(datas, true));
        }
    }

    @Override
    public void toStop() {
        super.toStop();
    }
}
