/*
 * Drives the SP80B binary protocol. run reads one byte at a time, lets the first byte fix the
 * total packet length, and hands each complete packet to parsePacket. Most packet types go
 * straight to one callback, but record download is a chain. A count packet sets expectedCount,
 * creates dataList and requests the first record. Each record packet is appended, then either the
 * next record is requested or the list is delivered and the device may be told to delete its
 * records. Multi-byte numbers arrive as 7-bit groups, low group first.
 */
package unnamed;

import android.os.SystemClock;

import com.galdadex.library.DLog;
import com.galdadex.library.IOReaderSender;
import com.galdadex.library.beans.PF_SP80BData;

import java.util.ArrayList;
import java.util.List;

class Sp80bPacketThread extends DeviceDataThread {

    String tag = Sp80bPacketThread.class.getSimpleName();
    SP80BDevice.SP80BCallback callback;
    /**
     * Record count from the last 0xe0 packet. It is copied into each record's total and compared
     * with each record's serial to end the download.
     */
    int expectedCount = 0;
    /**
     * null until a 0xe0 packet with a non-zero count creates it; set back to null by a zero count
     * or by toStop.
     */
    List<PF_SP80BData> dataList;
    boolean deleteAllData = true;

    public Sp80bPacketThread(boolean deleteAllData, SP80BDevice.SP80BCallback callback, IOReaderSender sender) {
        this.callback = callback;
        this.sender = sender;
        this.deleteAllData = deleteAllData;
    }

    /**
     * The request is 0x91, the argument, 0x01 and a checksum. The parse code sends 0 for the first
     * record and 1 for each following one.
     */
    private void sendReadRequest(int num) {
        byte[] cmd = new byte[4];
        cmd[0] = (byte) 0x91;
        cmd[1] = (byte) num;
        cmd[2] = (byte) 0x01;
        // Keeps the low seven bits of the sum: for num 0, 0x91 + 0 + 0x01 = 0x92, and 0x92 & 0x7F
        // = 0x12. Sign extension of the byte values does not change those bits.
        cmd[3] = (byte) ((cmd[0] + cmd[1] + cmd[2]) & 0x7F); // 校验

        super.sendCommand(cmd);
    }

    void sendDeleteRequest() {
        byte[] cmd = new byte[2];
        cmd[0] = (byte) 0x93;
        // Same checksum rule on the single command byte: 0x93 & 0x7F = 0x13.
        cmd[1] = (byte) (cmd[0] & 0x7F);
        super.sendCommand(cmd);
    }

    @Override
    public void run() {
        super.run();

        // recvLen includes the header byte; 0 means no packet is open, so the next byte is read as
        // a header.
        int recvLen = 0; // 首个字节决定信息长度
        List<Integer> datas = new ArrayList<>();

        while (!stopped) {
            if (paused) {
                SystemClock.sleep(1000);
                continue;
            }

            datas.add(takeByte());

            if (recvLen == 0) {
                int token = datas.get(0);

                // Both sides are cast to byte, so the test holds whether the byte arrives as 242
                // or as -14.
                if ((byte) token == (byte) 0xf2) { // 版本号
                    recvLen = 8;
                    continue;
                } else if ((byte) token == (byte) 0xf3) { // 是否有数据
                    recvLen = 3;
                    continue;
                } else if ((byte) token == (byte) 0xf6) { // 电量
                    recvLen = 3;
                    continue;
                } else if ((byte) token == (byte) 0xf8) { // 序列号
                    recvLen = 11;
                    continue;
                } else if ((byte) token == (byte) 0xf9) { // 设备时间
                    recvLen = 10;
                    continue;
                } else if ((byte) token == (byte) 0xfb) { // 删除结果
                    recvLen = 3;
                    continue;
                } else if ((byte) token == (byte) 0xe1) { // 一条测量数据
                    recvLen = 44;
                    continue;
                } else if ((byte) token == (byte) 0xe0) { // 数据条数
                    recvLen = 10;
                    continue;
                } else if ((byte) token == (byte) 0xe3) { // 同步时间结果
                    recvLen = 3;
                    continue;
                }
                datas.clear(); // 丢弃未知字节
            }

            // Once the list holds recvLen bytes, header included, it is parsed and the state
            // resets; for 0xf6 that means the header plus two bytes.
            if (datas.size() > 0 && recvLen == datas.size()) {
                // toArray yields boxed Integers, which parsePacket unboxes again.
                parsePacket(datas.toArray());
                datas.clear();
                recvLen = 0;
            }
        }
    }

    private void parsePacket(Object[] datas) {
        if (paused) return;

        int[] token = new int[datas.length];

        for (int i = 0; i < datas.length; i++) {
            token[i] = (int) datas[i];
        }

        DLog.e(tag, ByteArrayFormatter.format(token, true));

        int head = token[0];

        if ((byte) head == (byte) 0xf2) {
            // Each version is three 7-bit bytes printed in reverse order: hardware from bytes 3,
            // 2, 1 and software from 6, 5, 4. Bytes 1, 2, 3 holding 5, 0, 1 give "1.0.5".
            String hardwareStr = String.format("%d.%d.%d", token[3] & 0x7F, token[2] & 0x7F, token[1] & 0x7F);

            String softwareStr = String.format("%d.%d.%d", token[6] & 0x7F, token[5] & 0x7F, token[4] & 0x7F);

            if (this.callback != null)
                this.callback.onVersion(hardwareStr, softwareStr);
        } else if ((byte) head == (byte) 0xf3) {
            // A zero status byte is reported as records present; any other value as none.
            boolean exist = token[1] == 0;

            if (this.callback != null)
                this.callback.onDataExistence(exist);
        } else if ((byte) head == (byte) 0xf6) {
            // A value above 100 counts as charging, and the power passed on is then 0; otherwise
            // the byte is passed on as the level.
            boolean charge = token[1] > 100;
            int power = token[1];

            if (this.callback != null)
                this.callback.onBattery(charge, charge ? 0 : power);
        } else if ((byte) head == (byte) 0xf8) {
            // The serial number is taken from bytes 2 to 8; byte 1 is not used.
            byte[] _snData = new byte[7];

            _snData[0] = (byte) token[2];
            _snData[1] = (byte) token[3];
            _snData[2] = (byte) token[4];
            _snData[3] = (byte) token[5];
            _snData[4] = (byte) token[6];
            _snData[5] = (byte) token[7];
            _snData[6] = (byte) token[8];

            // Decoded with the platform default charset, after which replacement characters and
            // spaces are removed, so undecodable bytes and padding vanish from the result.
            if (this.callback != null)
                this.callback.onSerialNumber(new String(_snData).replaceAll("\uFFFD", "").replaceAll(" ", ""));
        } else if ((byte) head == (byte) 0xf9) {
            // Only the year is masked to seven bits before 2000 is added; month to second are used
            // as received and printed without padding.
            int y = (token[1] & 0x7F) + 2000;
            int M = token[2];
            int d = token[3];
            int h = token[4];
            int m = token[5];
            int s = token[6];
            int _ms = (token[8] << 7) | (token[7] & 0x7F);

            String dataStr = String.format("%d-%d-%d %d:%d:%d", y, M, d, h, m, s);

            if (this.callback != null)
                this.callback.onDateTime(dataStr);
        } else if ((byte) head == (byte) 0xfb) {
            boolean result = token[1] == 0;

            if (this.callback != null)
                this.callback.onDeleteResult(result);
        } else if ((byte) head == (byte) 0xe1) {
            int curNum = token[1];

            int curProject = token[2];
            // Bytes 3 and 4 form the serial as 7-bit groups, low first: 0x01, 0x02 gives 2 × 128 +
            // 1 = 257.
            int curSn = ((token[4] & 0x7F) << 7) | (token[3] & 0x7F);

            int y = token[5] + 2000;
            int M = token[6];
            int d = token[7];
            int h = token[8];
            int m = token[9];
            int s = token[10];
            String dateStr = String.format("%d-%d-%d %d:%d:%d", y, M, d, h, m, s);

            int sex = token[11];
            int age = token[12];
            int height = ((token[14] & 0x7F) << 7) | (token[13] & 0x7F);
            int way = token[15];
            int drug = token[16];

            // Each measurement pairs two bytes the same way, low byte first: 0x58, 0x02 gives 2 ×
            // 128 + 88 = 344.
            int FVC = ((token[18] & 0x7F) << 7) | (token[17] & 0x7F);
            int FEV05 = ((token[20] & 0x7F) << 7) | (token[19] & 0x7F);
            int FEV1 = ((token[22] & 0x7F) << 7) | (token[21] & 0x7F);
            int FEV1_FVC = ((token[24] & 0x7F) << 7) | (token[23] & 0x7F);
            int FEV3 = ((token[26] & 0x7F) << 7) | (token[25] & 0x7F);
            int FEV6 = ((token[28] & 0x7F) << 7) | (token[27] & 0x7F);
            int PEF = ((token[30] & 0x7F) << 7) | (token[29] & 0x7F);
            int FEF25 = ((token[32] & 0x7F) << 7) | (token[31] & 0x7F);
            int FEF50 = ((token[34] & 0x7F) << 7) | (token[33] & 0x7F);
            int FEF75 = ((token[36] & 0x7F) << 7) | (token[35] & 0x7F);
            int FEF2575 = ((token[38] & 0x7F) << 7) | (token[37] & 0x7F);
            int PEFT = ((token[40] & 0x7F) << 7) | (token[39] & 0x7F);
            int EVOL = ((token[42] & 0x7F) << 7) | (token[41] & 0x7F);

            PF_SP80BData data = new PF_SP80BData();
            data.total = expectedCount;

            data.curSn = curSn;
            data.curProject = curProject;
            data.curdate = dateStr;
            data.sex = sex;
            data.age = age;
            data.height = height;
            data.way = way;
            data.drug = drug;

            // Values arrive in hundredths, so 344 becomes 3.44; zero stays exactly 0.
            data.FVC = FVC == 0 ? 0 : FVC / 100f;
            data.FEV05 = FEV05 == 0 ? 0 : FEV05 / 100f;
            data.FEV1 = FEV1 == 0 ? 0 : FEV1 / 100f;
            data.FEV1_FVC = FEV1_FVC == 0 ? 0 : FEV1_FVC / 100f;
            data.FEV3 = FEV3 == 0 ? 0 : FEV3 / 100f;
            data.FEV6 = FEV6 == 0 ? 0 : FEV6 / 100f;
            data.PEF = PEF == 0 ? 0 : PEF / 100f;
            data.FEF25 = FEF25 == 0 ? 0 : FEF25 / 100f;
            data.FEF50 = FEF50 == 0 ? 0 : FEF50 / 100f;
            data.FEF75 = FEF75 == 0 ? 0 : FEF75 / 100f;
            data.FEF2575 = FEF2575 == 0 ? 0 : FEF2575 / 100f;
            data.PEFT = PEFT == 0 ? 0 : PEFT / 100f;
            data.EVOL = EVOL == 0 ? 0 : EVOL / 100f;

            this.dataList.add(data);

            // A serial below expectedCount asks for the next record; an equal or higher serial
            // ends the download.
            if (curSn < this.expectedCount) {
                sendReadRequest(1);
            } else {
                // This is the same list object held in dataList. toStop clears it, so a caller
                // that keeps the reference will see it emptied.
                this.callback.onDataList(this.dataList);

                if (this.deleteAllData)
                    sendDeleteRequest();
            }
        } else if ((byte) head == (byte) 0xe0) {
            // The count is bytes 1 and 2 as 7-bit groups, low first.
            int num = ((token[2] & 0x7F) << 7) | (token[1] & 0x7F);
            int l = ((token[4] & 0x7F) << 7) | (token[3] & 0x7F);
            int max = ((token[6] & 0x7F) << 7) | (token[5] & 0x7F);
            int min = ((token[8] & 0x7F) << 7) | (token[7] & 0x7F);

            DLog.e(tag, "FVC: " + num);

            this.expectedCount = num;

            // A positive count starts a fresh list and requests record 0; a zero count delivers
            // null instead of an empty list.
            if (this.expectedCount > 0) {
                this.dataList = new ArrayList<>();
                sendReadRequest(0);
            } else {
                this.dataList = null;
                this.callback.onDataList(this.dataList);
            }
        } else if ((byte) head == (byte) 0xe3) {
            // A zero status byte means the clock sync succeeded.
            boolean result = token[1] == 0;

            this.callback.onSyncState(result);
        }
    }

    @Override
    public void toStop() {
        // Resets the download state. deleteAllData becomes true even when false was passed to the
        // constructor, and the list a callback may still hold is emptied.
        this.expectedCount = 0;
        this.deleteAllData = true;

        if (this.dataList != null) {
            this.dataList.clear();
            this.dataList = null;
        }

        super.toStop();
    }
}
