/*
 * Reads the incoming byte stream in a loop, finds each 0xAA 0x55 header, reads a token byte and a
 * length byte, and collects that many payload bytes into one array. dispatchPacket then uses the
 * token to choose a decoding and calls one DeviceCallback method with fields unpacked from fixed
 * offsets in that array. The stopped and paused flags from DeviceDataThread control the loop.
 * While paused it sleeps a second per pass and reads nothing, and a packet that completes during a
 * pause is dropped. A packet whose offsets run past the array end throws
 * ArrayIndexOutOfBoundsException, which run catches so that reading goes on.
 */
package unnamed;

import android.os.SystemClock;

import com.galdadex.library.IOReaderSender;

import java.util.ArrayList;
import java.util.List;

class ProtocolPacketReader extends DeviceDataThread {
    boolean is204 = true;
    ProtocolDevice.DeviceCallback callback;
    String logTag = ProtocolPacketReader.class.getSimpleName();

    public ProtocolPacketReader(boolean is204, ProtocolDevice.DeviceCallback callback, IOReaderSender ioReaderSender) {
        this.is204 = is204;
        this.callback = callback;
        this.sender = ioReaderSender;
    }

    /**
     * Defaults is204 to true, the same value the field starts with.
     */
    public ProtocolPacketReader(ProtocolDevice.DeviceCallback callback, IOReaderSender ioReaderSender) {
        this(true, callback, ioReaderSender);
    }

    @Override
    public void run() {
        // The parent's run finishes before the first byte is read, so the header search starts
        // only after it.
        super.run();
        int head1 = Integer.MAX_VALUE;
        while (!this.stopped) {
            if (this.paused) {
                // A resume takes effect within about a second, because the flag is checked once
                // per sleep.
                SystemClock.sleep(1000);
                continue;
            }
            // head1 holds Integer.MAX_VALUE only before the first byte is read. After that, the
            // previous byte is kept so the header search can move forward one byte at a time.
            if (head1 == Integer.MAX_VALUE)
                head1 = takeByte();
            int head2 = takeByte();
            // When the header does not match, head2 becomes the next head1. This way an 0xAA that
            // is followed by 0x55 is never skipped.
            if (head1 == 0xAA && head2 == 0x55) {
                // Token and length are read in that order. The length counts payload bytes only,
                // not the four header bytes.
                int token = takeByte(), packageLenght = takeByte();
                // The array holds the 4 header bytes (0xAA, 0x55, token, length) and then length
                // payload bytes. Payload indices therefore start at 4.
                int[] packageData = new int[packageLenght + 4];
                packageData[0] = head1;
                packageData[1] = head2;
                packageData[2] = token;
                packageData[3] = packageLenght;
                // Every payload byte is read even if decoding later fails or the packet is
                // dropped, so the next header search starts right after this packet.
                for (int i = 4; i < packageData.length; i++) {
                    packageData[i] = takeByte();
                }
                try {
                    dispatchPacket(token, packageData);
                } catch (ArrayIndexOutOfBoundsException e) {
                    // a short or malformed packet is ignored
                }
            } else
                head1 = head2;
        }
    }

    /**
     * 转发接收到的数据包给回调方法
     */
    private void dispatchPacket(int token, int[] packageData) {
        // Pause is checked again because it may have been set while this packet's bytes were being
        // read.
        if (paused) return;
        // A token not listed here falls out of the switch with no callback, so its packet is read
        // and discarded without notice.
        switch (token) {
            case 50:
                List<Integer> waves = new ArrayList<>();
                // Length 15 gives (15 - 5) * 0.5 = 5 big-endian samples at indices 6 to 15.
                // Samples of 1000 or more are dropped.
                for (int i = 0; i < (packageData[3] - 5) * 0.5; i++) {
                    int index0 = 6 + i * 2;
                    int index1 = index0 + 1;
                    int wave = (packageData[index0] << 8 | packageData[index1]);
                    if (wave < 1000)
                        waves.add(wave);
                }
                // The flag comes from the second-to-last byte, so its position moves with the
                // length: length 15 gives an array of 19 and index 17. Any nonzero value means
                // true.
                callback.onDataList(waves, packageData[packageData.length - 2] != 0);
                break;
            case 51:
                // Byte 5 picks the row of ecgDiagnoses for both strings, and byte 7 is passed
                // through unchanged. A byte 5 past the table's rows throws, and the packet is
                // dropped.
                callback.onEventDetail(packageData[5], ecgDiagnoses[packageData[5]][0], ecgDiagnoses[packageData[5]][1], packageData[7]);
                break;
            case 66:
                // Bit 4 of byte 5 is the flag. The low nibble of byte 5 and byte 6 form 12 bits,
                // so 0x13 0x20 gives true and 800.
                callback.onStateChange(((packageData[5] & 0x10) >> 4) == 1, (packageData[5] & 0x0F) << 8 | packageData[6]);
                break;
            case 67:
                // Byte 4, the first payload byte, chooses between a measurement (1) and an event
                // code (any other value).
                if (packageData[4] == 1) {
                    // sys is big-endian over two bytes, so 0x00 0x78 gives 120. map, dia and the
                    // pulse are one byte each.
                    int sys = packageData[5] << 8 | packageData[6];
                    int map = packageData[7];
                    int dia = packageData[8];
                    int plus = packageData[9];
                    // The byte order is sys, map, dia, pulse, but the callback receives sys, dia,
                    // map.
                    callback.onSegment(sys, dia, map, plus);
                } else {
                    // Bit 7 of byte 5 is passed as the high flag and its low nibble as the code,
                    // and bits 4 to 6 are ignored. For example, 0x8F gives 1 and 15, which
                    // describeError maps to column 12.
                    callback.onEvent((packageData[5] >> 7) & 1, (packageData[5] & 0xF), describeError((packageData[5] >> 7) & 1, packageData[5] & 0xF));
                }
                break;
            // Bytes 6 = 0x10 and 7 = 0x02 give 0x0210 = 528. Byte 8 = 25 gives "2.5", and bit 1 of
            // byte 9 gives the boolean. Byte 5 is passed as its decimal string.
            case 83:
                // This value is little-endian (byte 7 high), unlike the others. Byte 8 is scaled
                // down by 10.
                callback.onRecordFlag(String.valueOf(packageData[5]), String.valueOf(packageData[7] << 8 | packageData[6]),
                        String.valueOf(packageData[8] / 10f), (packageData[9] & 0x02) != 0);
                break;
            case 82: {
                // Each byte carries a 7-bit value plus a flag in bit 7.
                for (int i = 0; i < packageData[3] - 2; i++) {
                    // The loop runs length minus 2 times, starting at byte 5, so length 4 reports
                    // bytes 5 and 6. A byte of 0x85 reports 5 with the flag true.
                    callback.onFlag((packageData[i + 5] & 0x7f), ((packageData[i + 5] & 0x80) >> 7) == 1);
                }
                break;
            }
            case 81: {
                // 获取软硬件版本号
                int svalue1 = (packageData[5] & 0xf0) >> 4;
                int svalue2 = (packageData[5] & 0x0f);
                int svalue3 = (packageData[6] & 0xf0) >> 4;
                int svalue4 = (packageData[6] & 0x0f);
                String softVersion = String.format("%d.%d.%d.%d", svalue1, svalue2, svalue3, svalue4);
                int hvalue1 = (packageData[7] & 0xf0) >> 4;
                int hvalue2 = (packageData[7] & 0x0f);
                String hardVersion = String.format("%d.%d", hvalue1, hvalue2);
                // This try catches every Exception, including any thrown by onRecord, and not just
                // out-of-range indices. Token 255 decodes the same bytes without it.
                try {
                    // 充电按键电流档位
                    String chargingState;
                    // Bits 5-4 appear as a binary string. The mask allows only four values, so
                    // default is never reached.
                    switch (packageData[8] & 0x30) {
                        case 0x00:
                            chargingState = "00";
                            break;
                        case 0x10:
                            chargingState = "01";
                            break;
                        case 0x20:
                            chargingState = "10";
                            break;
                        case 0x30:
                        default:
                            chargingState = "11";
                            break;
                    }
                    // 档位数
                    int powerL = (packageData[8] & 0x07) + 1;
                    // The low three bits of byte 8 plus one give 1 to 8. For example, 0x25 gives
                    // charging state "10" and 6.
                    callback.onRecord(softVersion, hardVersion, chargingState, powerL);
                } catch (Exception e) {
                    // a short or malformed packet is ignored
                }
                break;
            }
            case 255: {
                // 获取软硬件版本号
                int svalue1 = (packageData[5] & 0xf0) >> 4;
                int svalue2 = (packageData[5] & 0x0f);
                int svalue3 = (packageData[6] & 0xf0) >> 4;
                int svalue4 = (packageData[6] & 0x0f);
                String softVersion = String.format("%d.%d.%d.%d", svalue1, svalue2, svalue3, svalue4);
                int hvalue1 = (packageData[7] & 0xf0) >> 4;
                int hvalue2 = (packageData[7] & 0x0f);
                String hardVersion = String.format("%d.%d", hvalue1, hvalue2);
                // 充电按键电流档位
                String chargingState;
                switch (packageData[8] & 0x30) {
                    case 0x00:
                        chargingState = "00";
                        break;
                    case 0x10:
                        chargingState = "01";
                        break;
                    case 0x20:
                        chargingState = "10";
                        break;
                    case 0x30:
                    default:
                        chargingState = "11";
                        break;
                }
                // 档位数
                int powerL = (packageData[8] & 0x07) + 1;
                callback.onRecord(softVersion, hardVersion, chargingState, powerL);
            }
            break;

            case 115:
                // Nibbles are printed as hex, so 0x01 0x23 gives "012.3" and then "12.3".
                // Float.valueOf only parses this when every nibble is 0 to 9.
                String valueData = String.format("%x%x%x.%x", (packageData[6] >> 4) & 0xf, packageData[6] & 0xf, (packageData[7] >> 4) & 0xf, packageData[7] & 0xf);
                callback.onVersion(String.valueOf(Float.valueOf(valueData)));
                break;

            case 226:
                // resultValue is big-endian from bytes 6 and 7. Byte 5 equal to 0x01 means a
                // measurement, and any other value means a unit flag plus a code string.
                int resultValue = packageData[6] << 8 | packageData[7];
                int result = packageData[5];
                if (result == 0x01) {
                    // Byte 4 picks the divisor, and formatNumber gets 1 or 2 as its last argument.
                    // For example, 1 with 0x00 0xB4 gives 180 / 18.0 = 10.0. (double) 0.1f is
                    // 0.10000000149..., not exactly 0.1. Any other byte 4 gives no callback.
                    switch (packageData[4]) {
                        case 1:
                            callback.onVersion(formatNumber(resultValue / 18.0, true, 1));
                            break;
                        case 2:
                            callback.onTime(formatNumber((resultValue * (double) 0.1f) / 16.81, true, 2));
                            break;
                        case 3:
                            callback.onDate(formatNumber((resultValue / 38.66), true, 2));
                            break;
                        default:
                            break;
                    }

                } else {
                    // Bit 0 of byte 5 is the unit: 0x03 gives 1 and 0x02 gives 0.
                    int bgmUnit = (result & 0x01);
                    // Only the low byte is used: 0x0123 gives "2.3".
                    String result2 = String.format("%d.%d", (resultValue >> 4) & 0xf, resultValue & 0xf);
                    callback.onCode(bgmUnit, result2);
                }
                break;

            case 227:
                // True only when byte 4 is exactly 1. Any other value gives false.
                callback.onBool(packageData[4] == 1);
                break;

            case 114:
                // 0x029E (670) gives 30 + 6.70 = 36.7.
                double fTemp = (3000 + (packageData[6] << 8 | packageData[7])) / 100.0;
                String resultS = formatNumber(fTemp, false, 1);
                callback.onName(resultS);
                break;

        }
    }

    /**
     * Called only from token 67, with high1 taken from bit 7 (0 or 1) and low4 a nibble (0 to 15),
     * so the row index is always 0 or 1.
     */
    private String describeError(int high1, int low4) {
        // For high1 0, low4 0xF maps to column 5. For high1 1, it maps to 12, and any other low4
        // maps to low4 - 1. So high1 1 with low4 0 gives index -1, and run drops that packet.
        int device = (high1 == 0) ? (low4 == 0xf) ? 5 : low4 : (low4 == 0xf) ? 12 : low4 - 1;
        return errorDescriptions[high1][device];
    }

    @Override
    public void toStop() {
        // Stopping puts is204 back to its default of true.
        is204 = true;
        super.toStop();
    }

}
