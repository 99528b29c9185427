/*
 * Runs as a reader thread that takes 64-byte packets one byte at a time, dispatches on byte 0, and
 * answers with 64-byte commands through sendCommand. A download follows a fixed order: an 0xE0
 * packet sizes ecgDataList with empty records, and 0xE1 packets fill record headers by sequence
 * number. The 0xE1 whose number equals packetCount starts frame requests at record 1. Each 0xD0
 * packet appends 25 samples to the record at currentIndex, and 0x7F in byte 62 moves on to the
 * next record. After the last record the list is reversed, handed to the callback and optionally
 * deleted on the device, while 0xC0 and 0xF0–0xF3 packets are handled independently of this state.
 */
package unnamed;

import android.os.SystemClock;

import com.galdadex.library.DLog;
import com.galdadex.library.IOReaderSender;
import com.galdadex.library.beans.ECG_PM10Data;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * PM10 心电设备数据解析
 */
class Pm10EcgParser extends DeviceDataThread {
    String tag = Pm10EcgParser.class.getSimpleName();
    /**
     * Every use is null-checked, but the 0xF1, 0xF2 and 0xF3 acks are sent only inside those
     * checks, so a null callback also suppresses those replies.
     */
    EcgDevice.ResultCallback callback;
    /**
     * The initial true is always overwritten by the constructor; when true, a 0xB0 delete command
     * follows each completed download.
     */
    boolean deleteData = true;

    /**
     * Record count from the latest 0xE0 packet; reset to 0 by toStop and after the final frame of
     * a download.
     */
    int packetCount = 0;
    /**
     * 1-based position in ecgDataList of the record being filled. A value of 0 means none is
     * selected, so 0xD0 packets are logged and dropped.
     */
    int currentIndex = 0;

    /**
     * The callback receives this list object itself, so the next 0xE0 packet clears and refills
     * the list it was given.
     */
    List<ECG_PM10Data> ecgDataList = new ArrayList<>();

    public Pm10EcgParser(EcgDevice.ResultCallback callback, boolean deleteData, IOReaderSender sender) {
        this.callback = callback;
        this.sender = sender;
        this.deleteData = deleteData;
    }

    /**
     * Clears both counters before the base stop so no stale record position is kept; ecgDataList
     * keeps its contents.
     */
    @Override
    public void toStop() {
        currentIndex = 0;
        packetCount = 0;
        super.toStop();
    }

    /**
     * 发送应答
     */
    private void sendAck() {
        // Opcode 0xFE followed by 63 zero bytes, 64 in all, the same size as the packets read in
        // run.
        byte[] ack = new byte[]{
                (byte) 0xFE,
                0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
                0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
                0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
                0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
                0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00
        };
        sendCommand(ack);
    }

    /**
     * 下发指定 sn 的心电帧
     * @param sn
     */
    private void sendFrameRequest(int sn) {
        // Same 64-byte 0xA0 layout as the end marker, with the record number carried in bytes 1
        // and 2.
        byte[] cmd = new byte[]{
                (byte) 0xA0,
                0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
                0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
                0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
                0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
                0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00
        };
        // The number is split into 7-bit groups, low group first. For example, sn 200 gives byte 1
        // = 72 and byte 2 = 1 (1 × 128 + 72), and numbers above 16383 lose their upper bits.
        cmd[1] = (byte) (sn & 0x7F);
        cmd[2] = (byte) ((sn >> 7) & 0x7F);
        sendCommand(cmd);
    }

    /**
     * 发送结束标志
     */
    private void sendEndMarker() {
        byte[] cmd = new byte[]{
                (byte) 0xA0,
                0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
                0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
                0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
                0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
                0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00
        };
        // Both bytes at 0x7F equal what sendFrameRequest would produce for sn 16383 (127 + 127 ×
        // 128), the largest encodable number.
        cmd[1] = (byte) 0x7F;
        cmd[2] = (byte) 0x7F;
        sendCommand(cmd);
    }

    /**
     * 发送删除心电数据指令
     */
    private void sendDeleteCommand() {
        // Opcode 0xB0; sent only after a completed download and only when deleteData is true.
        byte[] cmd = new byte[]{
                (byte) 0xB0,
                0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
                0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
                0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
                0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
                0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00
        };
        // Byte 1 already held 0 from the initializer, so the command stays the opcode followed by
        // zeros.
        cmd[1] = 0x00;
        sendCommand(cmd);
    }


    @Override
    public void run() {
        super.run();
        // One buffer is reused for every packet. parsePacket reads it before the next fill and
        // keeps no reference to it.
        int[] packageData = new int[64];
        while (!stopped) {  // 线程存活开关
            // While paused no bytes are taken, and the loop only rechecks the flags once a second.
            if (paused) {  // 暂停标识
                SystemClock.sleep(1000);  // 仅仅延时
                continue;
            }

            // Packet boundaries come only from counting. Every 64 bytes taken form one packet, so
            // a lost or extra byte shifts every later packet.
            for (int i = 0; i < 64; i++) {
                packageData[i] = takeByte();
            }

            parsePacket(packageData);
        }
    }
    /**
     * Returns true only if every value from index from to index to, both inclusive, is a valid
     * index into a table of the given length. This guards the arrhythmiaTypes and languages
     * lookups from throwing.
     */
    private static boolean inRange(int[] packageData, int from, int to, int length) {
        for (int k = from; k <= to; k++) {
            if (packageData[k] < 0 || packageData[k] >= length) {
                return false;
            }
        }
        return true;
    }

    private void parsePacket(int[] packageData) {
        // A pause set while the 64 bytes were being taken drops the whole packet here, and no ack
        // is sent.
        if (paused) {
            return;
        }

        switch (packageData[0]) {
            case 0xC0:  // 上传心电进度
                if (callback != null) {  // 将获取到的数据回调出去
                    callback.onProgress(packageData[1]);
                }
                break;
            case 0xD0:  // 心电帧状态
                if (callback != null) {
                    // Status is reported before currentIndex is validated, so it also fires for
                    // frames that are then discarded; byte 63 is passed through unchanged.
                    callback.onEcgStatus(packetCount, currentIndex, packageData[63]);
                }

                // Bytes 11–60 carry the low 7 bits of 50 byte values. Bytes 3–10 carry their
                // eighth bits, seven per byte from bit 0 upward: byte 3 covers 11–17, byte 4
                // covers 18–24, and byte 10 bit 0 covers 60. For example, byte 3 = 0x01 and byte
                // 11 = 0x12 give lead1 = 0x80 | 0x12 = 0x92.
                int lead1 = ((packageData[3] & 0x01) << 7) | (packageData[11] & 0x7F);
                int lead2 = (((packageData[3] >> 1) & 0x01) << 7) | (packageData[12] & 0x7F);
                int lead3 = (((packageData[3] >> 2) & 0x01) << 7) | (packageData[13] & 0x7F);
                int avr = (((packageData[3] >> 3) & 0x01) << 7) | (packageData[14] & 0x7F);
                int avl = (((packageData[3] >> 4) & 0x01) << 7) | (packageData[15] & 0x7F);
                int avf = (((packageData[3] >> 5) & 0x01) << 7) | (packageData[16] & 0x7F);
                int v1 = (((packageData[3] >> 6) & 0x01) << 7) | (packageData[17] & 0x7F);
                int v2 = ((packageData[4] & 0x01) << 7) | (packageData[18] & 0x7F);
                int v3 = (((packageData[4] >> 1) & 0x01) << 7) | (packageData[19] & 0x7F);
                int v4 = (((packageData[4] >> 2) & 0x01) << 7) | (packageData[20] & 0x7F);
                int v5 = (((packageData[4] >> 3) & 0x01) << 7) | (packageData[21] & 0x7F);
                int v6 = (((packageData[4] >> 4) & 0x01) << 7) | (packageData[22] & 0x7F);
                int i = (((packageData[4] >> 5) & 0x01) << 7) | (packageData[23] & 0x7F);
                int ii = (((packageData[4] >> 6) & 0x01) << 7) | (packageData[24] & 0x7F);
                int iii = ((packageData[5] & 0x01) << 7) | (packageData[25] & 0x7F);
                int avr2 = (((packageData[5] >> 1) & 0x01) << 7) | (packageData[26] & 0x7F);
                int avl2 = (((packageData[5] >> 2) & 0x01) << 7) | (packageData[27] & 0x7F);
                int avf2 = (((packageData[5] >> 3) & 0x01) << 7) | (packageData[28] & 0x7F);
                int v12 = (((packageData[5] >> 4) & 0x01) << 7) | (packageData[29] & 0x7F);
                int v22 = (((packageData[5] >> 5) & 0x01) << 7) | (packageData[30] & 0x7F);
                int v32 = (((packageData[5] >> 6) & 0x01) << 7) | (packageData[31] & 0x7F);
                int v42 = ((packageData[6] & 0x01) << 7) | (packageData[32] & 0x7F);
                int v52 = (((packageData[6] >> 1) & 0x01) << 7) | (packageData[33] & 0x7F);
                int v62 = (((packageData[6] >> 2) & 0x01) << 7) | (packageData[34] & 0x7F);
                int i2 = (((packageData[6] >> 3) & 0x01) << 7) | (packageData[35] & 0x7F);
                int ii2 = (((packageData[6] >> 4) & 0x01) << 7) | (packageData[36] & 0x7F);
                int iii2 = (((packageData[6] >> 5) & 0x01) << 7) | (packageData[37] & 0x7F);
                int avr22 = (((packageData[6] >> 6) & 0x01) << 7) | (packageData[38] & 0x7F);
                int avl22 = ((packageData[7] & 0x01) << 7) | (packageData[39] & 0x7F);
                int avf22 = (((packageData[7] >> 1) & 0x01) << 7) | (packageData[40] & 0x7F);
                int v13 = (((packageData[7] >> 2) & 0x01) << 7) | (packageData[41] & 0x7F);
                int v23 = (((packageData[7] >> 3) & 0x01) << 7) | (packageData[42] & 0x7F);
                int v33 = (((packageData[7] >> 4) & 0x01) << 7) | (packageData[43] & 0x7F);
                int v43 = (((packageData[7] >> 5) & 0x01) << 7) | (packageData[44] & 0x7F);
                int v53 = (((packageData[7] >> 6) & 0x01) << 7) | (packageData[45] & 0x7F);
                int v63 = ((packageData[8] & 0x01) << 7) | (packageData[46] & 0x7F);
                int i3 = (((packageData[8] >> 1) & 0x01) << 7) | (packageData[47] & 0x7F);
                int ii3 = (((packageData[8] >> 2) & 0x01) << 7) | (packageData[48] & 0x7F);
                int iii3 = (((packageData[8] >> 3) & 0x01) << 7) | (packageData[49] & 0x7F);
                int avr3 = (((packageData[8] >> 4) & 0x01) << 7) | (packageData[50] & 0x7F);
                int avl3 = (((packageData[8] >> 5) & 0x01) << 7) | (packageData[51] & 0x7F);
                int avf3 = (((packageData[8] >> 6) & 0x01) << 7) | (packageData[52] & 0x7F);
                int v14 = ((packageData[9] & 0x01) << 7) | (packageData[53] & 0x7F);
                int v24 = (((packageData[9] >> 1) & 0x01) << 7) | (packageData[54] & 0x7F);
                int v34 = (((packageData[9] >> 2) & 0x01) << 7) | (packageData[55] & 0x7F);
                int v44 = (((packageData[9] >> 3) & 0x01) << 7) | (packageData[56] & 0x7F);
                int v54 = (((packageData[9] >> 4) & 0x01) << 7) | (packageData[57] & 0x7F);
                int v64 = (((packageData[9] >> 5) & 0x01) << 7) | (packageData[58] & 0x7F);
                int i4 = (((packageData[9] >> 6) & 0x01) << 7) | (packageData[59] & 0x7F);
                int ii4 = ((packageData[10] & 0x01) << 7) | (packageData[60] & 0x7F);

                // Consecutive decoded values are paired high byte first into 25 unsigned 16-bit
                // samples. For example, lead1 = 0x92 and lead2 = 0x34 give wave1 = 0x9234; the &
                // 0xFF leaves the already 8-bit low value unchanged.
                int wave1 = (lead1 << 8) | (lead2 & 0xFF);
                int wave2 = (lead3 << 8) | (avr & 0xFF);
                int wave3 = (avl << 8) | (avf & 0xFF);
                int wave4 = (v1 << 8) | (v2 & 0xFF);
                int wave5 = (v3 << 8) | (v4 & 0xFF);
                int wave6 = (v5 << 8) | (v6 & 0xFF);
                int wave7 = (i << 8) | (ii & 0xFF);
                int wave8 = (iii << 8) | (avr2 & 0xFF);
                int wave9 = (avl2 << 8) | (avf2 & 0xFF);
                int wave10 = (v12 << 8) | (v22 & 0xFF);
                int wave11 = (v32 << 8) | (v42 & 0xFF);
                int wave12 = (v52 << 8) | (v62 & 0xFF);
                int wave13 = (i2 << 8) | (ii2 & 0xFF);
                int wave14 = (iii2 << 8) | (avr22 & 0xFF);
                int wave15 = (avl22 << 8) | (avf22 & 0xFF);
                int wave16 = (v13 << 8) | (v23 & 0xFF);
                int wave17 = (v33 << 8) | (v43 & 0xFF);
                int wave18 = (v53 << 8) | (v63 & 0xFF);
                int wave19 = (i3 << 8) | (ii3 & 0xFF);
                int wave20 = (iii3 << 8) | (avr3 & 0xFF);
                int wave21 = (avl3 << 8) | (avf3 & 0xFF);
                int wave22 = (v14 << 8) | (v24 & 0xFF);
                int wave23 = (v34 << 8) | (v44 & 0xFF);
                int wave24 = (v54 << 8) | (v64 & 0xFF);
                int wave25 = (i4 << 8) | (ii4 & 0xFF);

                // Until an accepted 0xE1 has selected a record, decoded samples are thrown away
                // and the packet gets no reply.
                if (currentIndex < 1 || currentIndex > ecgDataList.size()) {
                    DLog.e(tag, "心电帧序号无效: " + currentIndex);
                    break;
                }
                // currentIndex is 1-based and the list 0-based. Samples accumulate across all
                // frames of one record, 25 per packet, in arrival order.
                ECG_PM10Data data = ecgDataList.get(currentIndex - 1);
                data.ecgWaveData.add(wave1);
                data.ecgWaveData.add(wave2);
                data.ecgWaveData.add(wave3);
                data.ecgWaveData.add(wave4);
                data.ecgWaveData.add(wave5);
                data.ecgWaveData.add(wave6);
                data.ecgWaveData.add(wave7);
                data.ecgWaveData.add(wave8);
                data.ecgWaveData.add(wave9);
                data.ecgWaveData.add(wave10);
                data.ecgWaveData.add(wave11);
                data.ecgWaveData.add(wave12);
                data.ecgWaveData.add(wave13);
                data.ecgWaveData.add(wave14);
                data.ecgWaveData.add(wave15);
                data.ecgWaveData.add(wave16);
                data.ecgWaveData.add(wave17);
                data.ecgWaveData.add(wave18);
                data.ecgWaveData.add(wave19);
                data.ecgWaveData.add(wave20);
                data.ecgWaveData.add(wave21);
                data.ecgWaveData.add(wave22);
                data.ecgWaveData.add(wave23);
                data.ecgWaveData.add(wave24);
                data.ecgWaveData.add(wave25);

                int rule = packageData[62];
                // Only 0x7F in byte 62 ends the current record. Any other value keeps appending to
                // the same record and sends nothing back.
                if (0x7F == rule) {  // 判断结束
                    currentIndex++;

                    // Requests the next record until all are fetched. With 3 records, finishing
                    // record 3 makes currentIndex 4 and takes the else branch.
                    if (currentIndex <= packetCount) {
                        sendFrameRequest(currentIndex);
                    } else {
                        // Completion order: end marker, counters cleared so later 0xD0 packets are
                        // rejected, ack, in-place reversal, callback, and the delete command last.
                        sendEndMarker();

                        currentIndex = 0;
                        packetCount = 0;

                        // 回复应答数据包
                        sendAck();

                        // 倒序
                        Collections.reverse(ecgDataList);
                        // Because of the reversal, the callback sees the highest sequence number
                        // first.
                        if (callback != null) {
                            callback.onEcgData(ecgDataList);
                        }
                        if (deleteData) {
                            sendDeleteCommand();
                        }
                    }
                }
                break;
            case 0xE0:  // 心电基础信息
                // Count in two 7-bit groups, low group in byte 1, with byte 2 not masked. Byte 1 =
                // 0x05 and byte 2 = 0x01 give 128 + 5 = 133.
                packetCount = ((packageData[2] << 7) | (packageData[1] & 0x7F));

                // Earlier records are discarded and replaced by packetCount empty ones. A count of
                // 0 leaves the list empty, so no later 0xE1 or 0xD0 packet passes validation.
                ecgDataList.clear();
                for (int index = 0; index < packetCount; index++) {
                    ecgDataList.add(new ECG_PM10Data());
                }

                // Acknowledged unconditionally, even for a count of 0.
                sendAck();
                break;
            case 0xE1:  // 心电详细信息
                int sn = ((packageData[2] << 7) | (packageData[1] & 0x7F));
                // An sn outside 1..size, or an arrhythmia code in bytes 16–21 outside
                // arrhythmiaTypes, logs the packet and sends no ack.
                if (sn < 1 || sn > ecgDataList.size() || !inRange(packageData, 16, 21, arrhythmiaTypes.length)) {
                    DLog.e(tag, "心电详细信息无效: " + HexUtils.toHexString(packageData, true));
                    break;
                }
                // currentIndex tracks each accepted detail packet, so the completion check below
                // compares the sn just received.
                currentIndex = sn;
                int year = ((packageData[3] << 7) | (packageData[4] & 0x7F));
                int month = packageData[5];
                int day = packageData[6];
                int hour = packageData[7];
                int minute = packageData[8];
                int second = packageData[9];
                // Four 7-bit groups, most significant in byte 10, with only byte 13 masked. For
                // example, bytes 0, 0, 1, 0x10 give 1 × 128 + 16 = 144, and the heart rate bytes 1
                // and 4 give 132 the same way.
                int duration = ((packageData[10] << 21) | (packageData[11] << 14) | (packageData[12] << 7) | (packageData[13] & 0x7F));
                int heartRate = ((packageData[14] << 7) | (packageData[15] & 0x7F));
                // Column 1 of each arrhythmiaTypes row supplies the text; the raw code is stored
                // next to it in the record.
                String resultS1 = arrhythmiaTypes[packageData[16]][1];
                String resultS2 = arrhythmiaTypes[packageData[17]][1];
                String resultS3 = arrhythmiaTypes[packageData[18]][1];
                String resultS4 = arrhythmiaTypes[packageData[19]][1];
                String resultS5 = arrhythmiaTypes[packageData[20]][1];
                String resultS6 = arrhythmiaTypes[packageData[21]][1];
                // The first of two fixed labels is used only for byte 22 = 0x00; any other value
                // gets the second.
                String status = packageData[22] == 0x00 ? "未上传" : "已上传";

                // Fields are overwritten, so a repeated sn replaces that record's header without
                // touching its waveform samples.
                ECG_PM10Data data2 = ecgDataList.get(currentIndex - 1);
                data2.sn = currentIndex;
                data2.year = year;
                data2.month = month;
                data2.day = day;
                data2.hour = hour;
                data2.minute = minute;
                data2.second = second;
                data2.duration = duration;
                data2.heartRate = heartRate;
                data2.resultCode1 = packageData[16];
                data2.resultString1 = resultS1;
                data2.resultCode2 = packageData[17];
                data2.resultString2 = resultS2;
                data2.resultCode3 = packageData[18];
                data2.resultString3 = resultS3;
                data2.resultCode4 = packageData[19];
                data2.resultString4 = resultS4;
                data2.resultCode5 = packageData[20];
                data2.resultString5 = resultS5;
                data2.resultCode6 = packageData[21];
                data2.resultString6 = resultS6;
                data2.statusCode = packageData[22];
                data2.statusString = status;

                // 回复应答数据包
                sendAck();

                // 判断是否需要发送下发心电指令
                if (packetCount > 0 && packetCount == currentIndex) {
                    // Reached only when the sn just stored equals packetCount. If the
                    // highest-numbered detail packet is not the last to arrive, no frame request
                    // is made, and downloading always restarts from record 1.
                    currentIndex = 1;
                    // 短暂延时后请求第一帧心电
                    SystemClock.sleep(15);
                    // The ack goes out before the 15 ms pause and this request after it. The pause
                    // runs on the reader thread, so no input is taken in between.
                    sendFrameRequest(currentIndex);
                }
                break;
            case 0xF3:  // 心电参数设置状态
                // Byte 2 and bytes 9–14 index languages. Any invalid one drops the packet without
                // an ack.
                if (!inRange(packageData, 2, 2, languages.length) || !inRange(packageData, 9, 14, languages.length)) {
                    DLog.e(tag, "心电参数无效: " + HexUtils.toHexString(packageData, true));
                    break;
                }
                // Byte 2 reaches the callback twice, as its raw number and as the column-1 name.
                String languageS = languages[packageData[2]][1];
                boolean smooth = packageData[3] == 1;
                boolean chartInch = packageData[4] == 1;
                boolean autoPrint = packageData[5] == 1;
                // Codes 0, 1 and 2 map to 10, 15 and 30; any other value passes through unchanged,
                // so 20 stays 20.
                int recordTime = packageData[6];
                if (packageData[6] == 0x00) {
                    recordTime = 10;
                } else if (packageData[6] == 0x01) {
                    recordTime = 15;
                } else if (packageData[6] == 0x02) {
                    recordTime = 30;
                }
                // onv is true only for 0x00 and disturb only for exactly 0x55; every other value
                // gives false.
                boolean onv = packageData[7] == 0x00;
                boolean disturb = packageData[8] == 0x55;
                // Keyed by language code, so a code repeated in bytes 9–14 yields one entry and
                // the map can hold fewer than six.
                HashMap<Integer, String> languageNames = new HashMap<>();
                languageNames.put(packageData[9], languages[packageData[9]][1]);
                languageNames.put(packageData[10], languages[packageData[10]][1]);
                languageNames.put(packageData[11], languages[packageData[11]][1]);
                languageNames.put(packageData[12], languages[packageData[12]][1]);
                languageNames.put(packageData[13], languages[packageData[13]][1]);
                languageNames.put(packageData[14], languages[packageData[14]][1]);

                if (callback != null) { // 将获取到的数据回调出去
                    callback.onRecordInfo(packageData[1], String.valueOf(packageData[2]), languageS, smooth, chartInch, autoPrint, String.valueOf(recordTime), onv, disturb, languageNames);
                    sendAck();
                }
                break;
            // Accepted silently, with no callback and no ack.
            case 0xF0:  // 下发参数设置结果
                break;
            case 0xF1:  // 查询设备信息
                // Three raw bytes joined with dots, so 1, 2, 3 give 1.2.3.
                String versionS = String.format("%d.%d.%d", packageData[1], packageData[2], packageData[3]);
                String date = String.format("%d-%d-%d", (packageData[4] << 7) | packageData[5], packageData[6], packageData[7]);
                // Unlike most fields, the low group (byte 5 above, byte 9 here) is OR-ed without a
                // 7-bit mask. For example, bytes 0x03 and 0x68 give 384 | 104 = 488.
                String sampleRateS = String.valueOf((packageData[8] << 7) | packageData[9]);
                String sampleAccuracyS = String.valueOf(packageData[10]);

                if (callback != null) {
                    callback.onDeviceInfo(versionS, date, sampleRateS, sampleAccuracyS);
                    sendAck();
                }
                break;
            case 0xF2:  // 多参数设置当前时钟
                // Any exception is swallowed, which skips both the callback and the ack.
                try {
                    // Fields are formatted unpadded and parsed by a SimpleDateFormat, which is
                    // lenient by default, so out-of-range values roll over instead of failing.
                    // Reformatting zero-pads them: month 3, day 7, 9:4:2 becomes -03-07 09:04:02.
                    String timeS = String.format("%d-%d-%d %d:%d:%d", (packageData[1] << 7) | packageData[2], packageData[3], packageData[4], packageData[5], packageData[6], packageData[7]);

                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date date2 = formatter.parse(timeS);

                    String timeS2 = formatter.format(date2);
                    if (callback != null) {
                        callback.onMessage(timeS2);
                        sendAck();
                    }
                } catch (Exception ignored) {
                }
                break;
            default:
                // Unrecognized types are logged as hex and get no ack.
                DLog.e(tag, "其他: " + HexUtils.toHexString(packageData, true));
                break;
        }
    }
}
