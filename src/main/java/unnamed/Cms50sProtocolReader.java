/*
 * Turns a byte stream from a CMS50S pulse oximeter into callback events and sends the device short
 * commands that end in a checksum. run() reads one byte at a time. It frames the bytes by a
 * leading command byte and a fixed length table, then hands each complete frame to handlePackage,
 * which decodes it by command and reports through the OximeterCallback. Downloading stored
 * readings is a chain driven by the shared timer field. While a timeout is pending, a status frame
 * can send the 0xA0 command, a 0xD0 list frame sends the 0xA2 pulse-rate request, and the last
 * 0xD2 packet sends the 0xA3 request. The 0xD2 and 0xD3 packets are unpacked by expandPackage and
 * parseDataPackage into the lists of boData, which is delivered once the last 0xD3 packet arrives.
 */
package unnamed;

import android.os.SystemClock;

import com.galdadex.library.DLog;
import com.galdadex.library.IOReaderSender;
import com.galdadex.library.beans.Cms50sBoData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * <p>CMS50S 血氧仪数据包的读取与解析</p>
 */
class Cms50sProtocolReader extends DeviceDataThread {

    String logTag = Cms50sProtocolReader.class.getSimpleName();

    /**
     * Receives the decoded results; handlePackage invokes a different method of it for each frame
     * type.
     */
    OximeterDevice.OximeterCallback callback;
    // 是否清除血氧仪存储数据
    boolean delAllData = true;

    /**
     * Collects one stored-data download. It is created by the first 0xD0 frame and reused after
     * that; each 0xD0 replaces its date, length and lists, and 0xD2/0xD3 packets fill the lists.
     */
    Cms50sBoData boData;

    /**
     * Non-null while a step of the stored-data download waits for its reply. handlePackage checks
     * it to decide whether a frame advances the download or is only reported, and cancels it when
     * the awaited frame arrives. It is set by scheduleTimeout and cleared by its task, by
     * handlePackage and by toStop.
     */
    Timer timer;

    /**
     * @param delAllData 是否清除血氧仪存储数据
     * @param callback   读取到的数据回调
     * @param sender     数据读写
     */
    public Cms50sProtocolReader(boolean delAllData, OximeterDevice.OximeterCallback callback, IOReaderSender sender) {
        this.delAllData = delAllData;
        this.callback = callback;
        // sender is not declared in this class, so it comes from DeviceDataThread.
        this.sender = sender;
    }

    /**
     * 发送 0xA0 命令，mode 只能为 0 或 1，其他值按 1 处理
     *
     * @param mode
     */
    private void sendWaveTypeCmd(int mode) {
        if (mode > 1 || mode < 0) {
            mode = 1;
        }
        // The frame is command, mode, checksum. For mode 1 the checksum is (0xA0 + 0x01) & 0x7F =
        // 0x21, so the bytes sent are A0 01 21.
        byte[] payload = new byte[3];
        payload[0] = (byte) 0xA0;
        payload[1] = (byte) mode;
        payload[2] = checksum(payload);
        sendCommand(payload);
    }

    /**
     * 发送 0xA1 命令，mode 只能为 0 或 1，其他值按 1 处理
     *
     * @param mode
     */
    private void sendPulseTypeCmd(int mode) {
        if (mode > 1 || mode < 0) {
            mode = 1;
        }
        // Same three-byte layout as the 0xA0 command; mode 0 gives checksum (0xA1 + 0) & 0x7F =
        // 0x21.
        byte[] payload = new byte[3];
        payload[0] = (byte) 0xA1;
        payload[1] = (byte) mode;
        payload[2] = checksum(payload);
        sendCommand(payload);
    }

    /**
     * 请求存储数据：mode 为 0 时发送 0xA2（脉率数据），否则发送 0xA3（血氧数据）
     *
     * @param mode
     */
    private void sendSyncCmd(int mode) {
        // Five bytes: command, three zero bytes, checksum. Only the command byte adds to the sum,
        // so 0xA2 gives checksum 0x22 and 0xA3 gives 0x23.
        byte[] payload = new byte[5];
        if (mode == 0) {
            payload[0] = (byte) 0xA2;
        } else {
            payload[0] = (byte) 0xA3;
        }
        payload[1] = 0;
        payload[2] = 0;
        payload[3] = 0;
        payload[4] = checksum(payload);
        sendCommand(payload);
    }

    /**
     * Sends 0xA1 with mode 0 and then with mode 1, back to back; parseDataPackage calls this after
     * a finished download when delAllData is set.
     */
    void requestAllTypes() {
        sendPulseTypeCmd(0x0);
        sendPulseTypeCmd(0x1);
    }

    /**
     * 计算校验和
     *
     * @param payload 最后一个字节为校验和位置，不参与计算
     */
    private byte checksum(byte[] payload) {
        // Adds every byte except the last as an unsigned value (the 0xFF mask keeps negative bytes
        // from subtracting) and keeps the low seven bits, so the result is always 0 to 0x7F. The
        // compound += narrows to short on each step, but wraparound cannot change the low seven
        // bits.
        short ck = 0;
        for (int i = 0; i < payload.length - 1; i++) {
            ck += payload[i] & 0xFFL;
        }
        return (byte) (ck & 0x7F);
    }

    @Override
    public void run() {
        super.run();

        // Bytes of the frame being assembled; index 0 holds its command byte.
        ArrayList<Integer> payload = new ArrayList<Integer>();
        // cmd is -1 while no frame has started, and len is 0 while the frame length is still
        // unknown.
        int cmd = -1, len = 0;
        while (!stopped) {
            // While paused no bytes are read; the flag is polled once a second.
            if (paused) {
                SystemClock.sleep(1000);
                continue;
            }
            // Each pass reads exactly one byte before any framing decision is made.
            payload.add(takeByte());

            if (cmd == -1) {
                cmd = payload.get(0);
                // A zero byte never starts a frame; it is dropped and framing restarts with the
                // next byte.
                if (cmd == 0) {
                    // 忽略数字 0
                    payload.clear();
                    cmd = -1;
                    len = 0;
                }
            }

            // The frame length is looked up once per frame. A byte that starts no listed frame
            // (an unlisted command, or 0xEB with an unlisted sub-type) is dropped, and the next
            // byte is tried as the command.
            if (len == 0) {
                if (cmd == 0xF1) {
                    // 获取机器信息
                    len = 10;

                } else if (cmd == 0xF2) {
                    // 获取固件版本
                    len = 8;

                } else if (cmd == 0xF3) {
                    len = 3;

                } else if (cmd == 0xF6) {
                    len = 3;

                } else if (cmd == 0xF9) {
                    // 获取设备日期
                    len = 10;

                } else if (cmd == 0xFE) {
                    // 设备状态
                    len = 13;

                } else if (cmd == 0xEB) {
                    // 血氧实时数据，长度由第二个字节决定

                    if (payload.size() >= 2) {
                        // For 0xEB no length is chosen until the sub-type byte has arrived; until
                        // then len stays 0 and the single 0xEB byte is kept.
                        if (payload.get(1) == 0) {
                            len = 6;
                        } else if (payload.get(1) == 1) {
                            len = 8;
                        } else if (payload.get(1) == 0x7F) {
                            len = 3;
                        }
                    }

                } else if (cmd == 0xEF) {
                    // 存储数据状态
                    len = 8;

                } else if (cmd == 0xD0) {
                    // 历史血氧数据列表
                    len = 14;

                } else if (cmd == 0xD1) {
                    // 数据ID号响应
                    len = 4;

                } else if (cmd == 0xD2) {
                    // 数据存储包 脉率
                    len = 20;

                } else if (cmd == 0xD3) {
                    // 数据存储包 血氧
                    len = 20;

                } else if (cmd == 0xD8) {
                    // 校验脉率和血氧
                    len = 4;
                }
                // Resync: when no length was found, the first byte is discarded and the next
                // buffered byte becomes the candidate command, checked on the next pass. For
                // [0xEB, 0x05] the 0xEB is dropped and 0x05 becomes cmd; once another byte
                // arrives, 0x05 finds no length and is dropped as well.
                if (len == 0 && cmd != -1 && (cmd != 0xEB || payload.size() > 1)) {
                    payload.remove(0);
                    cmd = payload.isEmpty() ? -1 : payload.get(0);
                }
            }

            // A frame is complete when the buffer reaches the looked-up length, for example three
            // bytes for 0xF3; the state is then reset so the next byte starts a new frame.
            if (payload.size() > 0 && len == payload.size()) {
                handlePackage(payload.toArray());
                payload.clear();
                cmd = -1;
                len = 0;
            }
        }
    }

    /**
     * <p>解析完整的数据包</p>
     *
     * @param payloadObj 完整的数据包，第一个字节为帧头
     */
    private void handlePackage(Object[] payloadObj) {
        // Frames completed while paused are discarded.
        if (paused) {
            return;
        }

        // Unboxes the frame so the decoders below can index plain ints.
        int[] payload = new int[payloadObj.length];
        for (int i = 0; i < payloadObj.length; i++) {
            payload[i] = (Integer) payloadObj[i];
        }

        int cmd = payload[0];
        if (cmd == 0xF1) {
            // 获取机器信息
            int[] bytes = new int[8];
            // Takes the eight bytes after the header, narrows each to a byte, builds a string with
            // the platform default charset and trims surrounding whitespace.
            System.arraycopy(payload, 1, bytes, 0, 8);

            byte[] data = new byte[8];
            for (int i = 0; i < bytes.length; i++) {
                data[i] = (byte) bytes[i];
            }

            callback.onFrame(new String(data).trim());

        } else if (cmd == 0xF2) {
            // 获取固件版本
            String hardV = String.format("%d.%d.%d", payload[3], payload[2], payload[1]);
            String softV = String.format("%d.%d", payload[5], payload[4]);
            String protoV = String.format("%.1f", payload[6] / 10f);

            // Example: data bytes 3, 2, 1, 5, 4, 12 after the header give hardware "1.2.3",
            // software "4.5" and protocol "1.2"; %.1f uses the default locale's decimal separator.
            callback.onTriple(hardV, softV, protoV);

        } else if (cmd == 0xF3) {

            // Reports true when the byte after the header is 0.
            callback.onBool(payload[1] == 0);

        } else if (cmd == 0xF6) {

            callback.onCode(payload[1]);

        } else if (cmd == 0xF9) {
            // 获取设备日期

            int YYYY = 2000 + payload[1];
            int MM = payload[2];
            int DD = payload[3];
            int hh = payload[4];
            int mm = payload[5];
            int ss = payload[6];
            // Milliseconds come from two 7-bit groups, low group first: bytes 0x05 and 0x02 give 5
            // | 2 << 7 = 261.
            int millis = payload[8] & 0x7F;
            millis |= (payload[9] & 0x7F) << 7;
            // The year is 2000 plus the first data byte, and no field is zero-padded, so month 3
            // prints as "3".
            String dateS = String.format("%d-%d-%d %d:%d:%d.%d", YYYY, MM, DD, hh, mm, ss, millis);

            callback.onPayload(dateS);

        } else if (cmd == 0xFE) {
            // 设备状态

            if (payload[1] != 0x05) return;

            // Only a sub-byte of 0x05 is decoded. Each of the four codes maps 0x7F to a fixed
            // index of its deviceStatuses row (3, 2, 5 and 2) and is checked against that row's
            // length; any code outside its row makes the whole frame be ignored without a
            // callback.
            int code1 = payload[2];
            if (code1 == 0x7F) {
                code1 = 3;
            }
            if (code1 < 0 || code1 >= deviceStatuses[0].length) return;
            String code1S = deviceStatuses[0][code1];

            int code2 = payload[3];
            if (code2 == 0x7F) {
                code2 = 2;
            }
            if (code2 < 0 || code2 >= deviceStatuses[1].length) return;
            String code2S = deviceStatuses[1][code2];

            int code3 = payload[4];
            if (code3 == 0x7F) {
                code3 = 5;
            }
            if (code3 < 0 || code3 >= deviceStatuses[2].length) return;
            String code3S = deviceStatuses[2][code3];

            int code4 = payload[5];
            if (code4 == 0x7F) {
                code4 = 2;
            }
            if (code4 < 0 || code4 >= deviceStatuses[3].length) return;
            String code4S = deviceStatuses[3][code4];

            // A pending timer means a download step is waiting, and the timer is cancelled. If the
            // third code is 1 or 4 the callback gets code 1; otherwise 0xA0 with mode 0 is sent
            // and a two-second timeout with code 3 is armed. With no pending timer, the four codes
            // and their texts are only reported.
            if (timer != null) {
                timer.cancel();
                timer = null;

                if (code3 == 0x01 || code3 == 4) {
                    if (callback != null)
                        callback.onNameInfo(1, "探头正常，识别到手指插入");

                } else {
                    // 获取存储数据
                    sendWaveTypeCmd(0x0);
                    scheduleTimeout(3, "获取存储数据超时", 2000);
                }
            } else {
                if (callback != null)
                    callback.onRecordInfo(code1, code1S, code2, code2S, code3, code3S, code4, code4S);
            }

        } else if (cmd == 0xEB) {
            // 血氧实时数据

            if (payload[1] == 0) {
                // Sub-type 0 carries live status. Signal strength is the low nibble capped at 8
                // (0xC gives 8), sound is bit 7 of the same byte, beat is the low nibble of the
                // byte at index 4, and probe status is that byte's bit 4.
                int 信号强度 = payload[2] & 0xF;
                if (信号强度 > 8) 信号强度 = 8;
                boolean 声音 = ((payload[2] >> 7) & 1) == 1;

                int 脉波 = payload[3];

                int 搏动 = payload[4] & 0xF;
                boolean 探头状态 = ((payload[4] >> 4) & 1) == 1;

                callback.onSettings(信号强度, 声音, 脉波, 搏动, 探头状态);

            } else if (payload[1] == 1) {
                // 血氧值不在 1~100 之间时按 0（无效）处理

                int 脉率 = ((payload[2] >> 1) & 1) << 7 | payload[3];
                int 氧值 = payload[4];
                if (payload[4] <= 0 || payload[4] > 100) {
                    氧值 = 0;
                }

                // Pulse rate takes bit 1 of the byte at index 2 as its bit 7 and the next byte as
                // the low bits: 0x02 and 0x20 give 128 + 32 = 160. The SpO2 string is "0" for 0 or
                // for anything above 100.
                callback.onStringPair(String.valueOf(氧值), String.valueOf(脉率));

            } else if (payload[1] == 0x7F) {
                // 停止血氧实时数据 波形、参数

                DLog.e(logTag, "停止血氧实时数据 波形、参数: " + ByteArrayFormatter.format(payload, true));
            }

        } else if (cmd == 0xEF) {
            // 存储数据状态

            int 数据状态 = payload[1];
            // Stored data counts as present only when the byte is exactly 0x01. Bit 0 of the byte
            // at index 5 flags stored SpO2, and bit 1 flags stored pulse rate.
            boolean 有存储数据 = payload[2] == 0x01;
            boolean 已存储血氧数据 = (payload[5] & 0x01) == 0x01;
            boolean 已存储脉率数据 = ((payload[5] >> 1) & 0x01) == 0x01;

            callback.onFlags(数据状态, 有存储数据, 已存储血氧数据, 已存储脉率数据);

        } else if (cmd == 0xD0) {
            // 历史血氧数据列表

            int 数据ID = payload[1];
            int 起始_YYYY = payload[2];
            int 起始_MM = payload[3];
            int 起始_DD = payload[4];
            int 起始_hh = payload[5];
            int 起始_mm = payload[6];
            int 起始_ss = payload[7];
            int 起始_毫秒_高7位 = payload[8];
            int 起始_毫秒_低7位 = payload[9];
            // The record count is three 7-bit groups, low group first: 0x10, 0x01, 0x00 give 16 +
            // 128 = 144.
            int 数据长度 = payload[10] & 0x7F;
            数据长度 |= (payload[11] & 0x7F) << 7;
            数据长度 |= (payload[12] & 0x7F) << 14;

            try {
                // boData is created once and reused, and its date, length and both lists are
                // overwritten below, so each 0xD0 starts a fresh collection.
                if (boData == null) {
                    boData = new Cms50sBoData();
                }
                // The string is parsed and formatted again with the same pattern so every field is
                // zero-padded; month 3 becomes 03. SimpleDateFormat is lenient by default, so
                // out-of-range fields roll over instead of failing.
                String date = String.format("20%d-%d-%d %d:%d:%d", 起始_YYYY, 起始_MM, 起始_DD, 起始_hh, 起始_mm, 起始_ss);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                date = sdf.format(sdf.parse(date));
                boData.startDate = date;
                boData.dataLength = 数据长度;
                boData.prDataList = new ArrayList<Integer>(); // 历史脉率数据
                boData.spo2DataList = new ArrayList<Integer>(); // 历史血氧数据

                // With a download pending, a record count of zero or less ends it with code 4;
                // otherwise the 0xA2 pulse-rate request goes out with a two-second timeout, code
                // 5. With none pending, the start date and count are only reported.
                if (timer != null) {
                    timer.cancel();
                    timer = null;

                    if (数据长度 <= 0) {
                        if (callback != null)
                            callback.onNameInfo(4, "没有同步的数据");
                    } else {
                        sendSyncCmd(0x0);
                        scheduleTimeout(5, "获取脉率数据超时", 2000);
                    }
                } else {
                    if (callback != null)
                        callback.onStringInt(boData.startDate, boData.dataLength);
                }
            } catch (Exception e) {
                // A failure is only printed. Fields assigned after the failing step keep their
                // earlier values, and no callback is made.
                e.printStackTrace();
            }

        } else if (cmd == 0xD1) {
            // 数据ID号响应

            int 数据ID = payload[1];
            // The validity text is chosen from the raw status byte, which is also passed through
            // unchanged.
            String 数据ID有效性 = payload[2] == 0 ? "成功" : "失败";

            if (callback != null)
                callback.onIdInfo(数据ID, payload[2], 数据ID有效性);

        } else if (cmd == 0xD2) {
            // 数据存储包 脉率
            if (timer != null) {
                // Each 0xD2 packet cancels any pending timeout; parseDataPackage arms the next one
                // only after the last packet.
                timer.cancel();
                timer = null;
            }

            // The packet number is two 7-bit groups, low group first: bytes 5 and 1 give 5 + 128 =
            // 133.
            int 数据包编号 = (payload[2] & 0x7F) << 7 | (payload[1] & 0x7F);

            // Replaces the frame with a copy whose bytes 5 to 18 have bit 7 restored from the flag
            // bytes at index 3 and 4; this must happen before any value is read.
            payload = expandPackage(payload);

            // Mode 0 appends to the pulse-rate list.
            parseDataPackage(数据包编号, payload, boData, 0);

        } else if (cmd == 0xD3) {
            // 数据存储包 血氧
            if (timer != null) {
                timer.cancel();
                timer = null;
            }

            int 数据包编号 = (payload[2] & 0x7F) << 7 | (payload[1] & 0x7F);

            payload = expandPackage(payload);

            // Mode 1 appends to the SpO2 list, and its last packet completes the download.
            parseDataPackage(数据包编号, payload, boData, 1);
        } else if (cmd == 0xD8) {
            // 校验脉率和血氧
            // 第二个字节 00脉率，其他血氧；第三个字节 00校验正确，其他校验失败

            String msg = String.format("%s %s  校验脉率和血氧: %s",
                    payload[1] == 0 ? "脉率" : "血氧",
                    payload[2] == 0 ? "校验正确" : "校验失败",
                    ByteArrayFormatter.format(payload, true));
            // Only logged; nothing is reported to the callback.
            DLog.e(logTag, msg);

        } else {
            DLog.e(logTag, "其他: " + ByteArrayFormatter.format(payload, true));
        }
    }

    /**
     * 解析一个存储数据包（27 个值，首个为基准值，其余按 4 位差值依次累加）
     *
     * @param packNumber         数据包编号
     * @param payload            展开后的数据包
     * @param cms50sBoData
     * @param isSpo2RealTimeData 0 为脉率数据，其他为血氧数据
     */
    private void parseDataPackage(int packNumber, int[] payload, Cms50sBoData cms50sBoData, int isSpo2RealTimeData) {
        int startIndex = packNumber * 27;
        int endIndex = startIndex + 26;

        Integer val;

        // FF 全部为无效数据
        int base = payload[5];
        // A base byte of 0xFF marks a packet without valid readings, and 27 zeros are appended so
        // that each packet still adds 27 values.
        if (base == 0xFF) {
            for (int i = 0; i < 27; i++) {
                val = 0;
                if (isSpo2RealTimeData == 0) {
                    cms50sBoData.prDataList.add(val);
                } else {
                    cms50sBoData.spo2DataList.add(val);
                }
            }

        } else {
            // 差值 0xF、0x7 为无效值，记为 0，其后的差值仍从上一个有效值累加；第 3 位为符号位
            int last = base;

            // 序列2
            int val0 = payload[6] >> 4 & 15;
            // Each of the 26 deltas is one nibble of bytes 6 to 18, high nibble first. Nibbles 7
            // and 15 record 0 and leave last unchanged. Otherwise bit 3 is the sign, bits 0 to 2
            // the size, and the delta is added to last. Example: base 97 and byte 0x2A give 99
            // (+2), then 0xA (sign set, size 2) gives 97. Nibble 8 is minus zero and repeats last.
            boolean x;
            if (val0 == 15 || val0 == 7) {
                val0 = 0;
            } else {
                x = ((val0 >> 3) & 1) == 1;
                if (x) {
                    val0 = -(val0 & 7);
                }

                val0 = last += val0;
            }

            // 序列3
            int val1 = payload[6] & 15;
            if (val1 == 15 || val1 == 7) {
                val1 = 0;
            } else {
                x = ((val1 >> 3) & 1) == 1;
                if (x) {
                    val1 = -(val1 & 7);
                }

                val1 = last += val1;
            }

            // 序列4
            int val2 = payload[7] >> 4 & 15;
            if (val2 == 15 || val2 == 7) {
                val2 = 0;
            } else {
                x = ((val2 >> 3) & 1) == 1;
                if (x) {
                    val2 = -(val2 & 7);
                }

                val2 = last += val2;
            }

            // 序列5
            int val3 = payload[7] & 15;
            if (val3 == 15 || val3 == 7) {
                val3 = 0;
            } else {
                x = ((val3 >> 3) & 1) == 1;
                if (x) {
                    val3 = -(val3 & 7);
                }

                val3 = last += val3;
            }

            // 序列6
            int val4 = payload[8] >> 4 & 15;
            if (val4 == 15 || val4 == 7) {
                val4 = 0;
            } else {
                x = ((val4 >> 3) & 1) == 1;
                if (x) {
                    val4 = -(val4 & 7);
                }

                val4 = last += val4;
            }

            // 序列7
            int val5 = payload[8] & 15;
            if (val5 == 15 || val5 == 7) {
                val5 = 0;
            } else {
                x = ((val5 >> 3) & 1) == 1;
                if (x) {
                    val5 = -(val5 & 7);
                }

                val5 = last += val5;
            }

            // 序列8
            int val6 = payload[9] >> 4 & 15;
            if (val6 == 15 || val6 == 7) {
                val6 = 0;
            } else {
                x = ((val6 >> 3) & 1) == 1;
                if (x) {
                    val6 = -(val6 & 7);
                }

                val6 = last += val6;
            }

            // 序列9
            int val7 = payload[9] & 15;
            if (val7 == 15 || val7 == 7) {
                val7 = 0;
            } else {
                x = ((val7 >> 3) & 1) == 1;
                if (x) {
                    val7 = -(val7 & 7);
                }

                val7 = last += val7;
            }

            // 序列10
            int val8 = payload[10] >> 4 & 15;
            if (val8 == 15 || val8 == 7) {
                val8 = 0;
            } else {
                x = ((val8 >> 3) & 1) == 1;
                if (x) {
                    val8 = -(val8 & 7);
                }

                val8 = last += val8;
            }

            // 序列11
            int val9 = payload[10] & 15;
            if (val9 == 15 || val9 == 7) {
                val9 = 0;
            } else {
                x = ((val9 >> 3) & 1) == 1;
                if (x) {
                    val9 = -(val9 & 7);
                }

                val9 = last += val9;
            }

            // 序列12
            int val10 = payload[11] >> 4 & 15;
            if (val10 == 15 || val10 == 7) {
                val10 = 0;
            } else {
                x = ((val10 >> 3) & 1) == 1;
                if (x) {
                    val10 = -(val10 & 7);
                }

                val10 = last += val10;
            }

            // 序列13
            int val11 = payload[11] & 15;
            if (val11 == 15 || val11 == 7) {
                val11 = 0;
            } else {
                x = ((val11 >> 3) & 1) == 1;
                if (x) {
                    val11 = -(val11 & 7);
                }

                val11 = last += val11;
            }

            // 序列14
            int val12 = payload[12] >> 4 & 15;
            if (val12 == 15 || val12 == 7) {
                val12 = 0;
            } else {
                x = ((val12 >> 3) & 1) == 1;
                if (x) {
                    val12 = -(val12 & 7);
                }

                val12 = last += val12;
            }

            // 序列15
            int val13 = payload[12] & 15;
            if (val13 == 15 || val13 == 7) {
                val13 = 0;
            } else {
                x = ((val13 >> 3) & 1) == 1;
                if (x) {
                    val13 = -(val13 & 7);
                }

                val13 = last += val13;
            }

            // 序列16
            int val14 = payload[13] >> 4 & 15;
            if (val14 == 15 || val14 == 7) {
                val14 = 0;
            } else {
                x = ((val14 >> 3) & 1) == 1;
                if (x) {
                    val14 = -(val14 & 7);
                }

                val14 = last += val14;
            }

            // 序列17
            int val15 = payload[13] & 15;
            if (val15 == 15 || val15 == 7) {
                val15 = 0;
            } else {
                x = ((val15 >> 3) & 1) == 1;
                if (x) {
                    val15 = -(val15 & 7);
                }

                val15 = last += val15;
            }

            // 序列18
            int val16 = payload[14] >> 4 & 15;
            if (val16 == 15 || val16 == 7) {
                val16 = 0;
            } else {
                x = ((val16 >> 3) & 1) == 1;
                if (x) {
                    val16 = -(val16 & 7);
                }

                val16 = last += val16;
            }

            // 序列19
            int val17 = payload[14] & 15;
            if (val17 == 15 || val17 == 7) {
                val17 = 0;
            } else {
                x = ((val17 >> 3) & 1) == 1;
                if (x) {
                    val17 = -(val17 & 7);
                }

                val17 = last += val17;
            }

            // 序列20
            int val18 = payload[15] >> 4 & 15;
            if (val18 == 15 || val18 == 7) {
                val18 = 0;
            } else {
                x = ((val18 >> 3) & 1) == 1;
                if (x) {
                    val18 = -(val18 & 7);
                }

                val18 = last += val18;
            }

            // 序列21
            int val19 = payload[15] & 15;
            if (val19 == 15 || val19 == 7) {
                val19 = 0;
            } else {
                x = ((val19 >> 3) & 1) == 1;
                if (x) {
                    val19 = -(val19 & 7);
                }

                val19 = last += val19;
            }

            // 序列22
            int val20 = payload[16] >> 4 & 15;
            if (val20 == 15 || val20 == 7) {
                val20 = 0;
            } else {
                x = ((val20 >> 3) & 1) == 1;
                if (x) {
                    val20 = -(val20 & 7);
                }

                val20 = last += val20;
            }

            // 序列23
            int val21 = payload[16] & 15;
            if (val21 == 15 || val21 == 7) {
                val21 = 0;
            } else {
                x = ((val21 >> 3) & 1) == 1;
                if (x) {
                    val21 = -(val21 & 7);
                }

                val21 = last += val21;
            }

            // 序列24
            int val22 = payload[17] >> 4 & 15;
            if (val22 == 15 || val22 == 7) {
                val22 = 0;
            } else {
                x = ((val22 >> 3) & 1) == 1;
                if (x) {
                    val22 = -(val22 & 7);
                }

                val22 = last += val22;
            }

            // 序列25
            int val23 = payload[17] & 15;
            if (val23 == 15 || val23 == 7) {
                val23 = 0;
            } else {
                x = ((val23 >> 3) & 1) == 1;
                if (x) {
                    val23 = -(val23 & 7);
                }

                val23 = last += val23;
            }

            // 序列26
            int val24 = payload[18] >> 4 & 15;
            if (val24 == 15 || val24 == 7) {
                val24 = 0;
            } else {
                x = ((val24 >> 3) & 1) == 1;
                if (x) {
                    val24 = -(val24 & 7);
                }

                val24 = last += val24;
            }

            // 序列27
            int val25 = payload[18] & 15;
            if (val25 == 15 || val25 == 7) {
                val25 = 0;
            } else {
                x = ((val25 >> 3) & 1) == 1;
                if (x) {
                    val25 = -(val25 & 7);
                }

                val25 = last += val25;
            }

            // The base plus 26 deltas make 27 values. They go to the end of the list, so their
            // position comes from arrival order, not from packNumber.
            if (isSpo2RealTimeData == 0) {
                cms50sBoData.prDataList.add(base);
                cms50sBoData.prDataList.add(val0);
                cms50sBoData.prDataList.add(val1);
                cms50sBoData.prDataList.add(val2);
                cms50sBoData.prDataList.add(val3);
                cms50sBoData.prDataList.add(val4);
                cms50sBoData.prDataList.add(val5);
                cms50sBoData.prDataList.add(val6);
                cms50sBoData.prDataList.add(val7);
                cms50sBoData.prDataList.add(val8);
                cms50sBoData.prDataList.add(val9);
                cms50sBoData.prDataList.add(val10);
                cms50sBoData.prDataList.add(val11);
                cms50sBoData.prDataList.add(val12);
                cms50sBoData.prDataList.add(val13);
                cms50sBoData.prDataList.add(val14);
                cms50sBoData.prDataList.add(val15);
                cms50sBoData.prDataList.add(val16);
                cms50sBoData.prDataList.add(val17);
                cms50sBoData.prDataList.add(val18);
                cms50sBoData.prDataList.add(val19);
                cms50sBoData.prDataList.add(val20);
                cms50sBoData.prDataList.add(val21);
                cms50sBoData.prDataList.add(val22);
                cms50sBoData.prDataList.add(val23);
                cms50sBoData.prDataList.add(val24);
                cms50sBoData.prDataList.add(val25);
            } else {
                cms50sBoData.spo2DataList.add(base);
                cms50sBoData.spo2DataList.add(val0);
                cms50sBoData.spo2DataList.add(val1);
                cms50sBoData.spo2DataList.add(val2);
                cms50sBoData.spo2DataList.add(val3);
                cms50sBoData.spo2DataList.add(val4);
                cms50sBoData.spo2DataList.add(val5);
                cms50sBoData.spo2DataList.add(val6);
                cms50sBoData.spo2DataList.add(val7);
                cms50sBoData.spo2DataList.add(val8);
                cms50sBoData.spo2DataList.add(val9);
                cms50sBoData.spo2DataList.add(val10);
                cms50sBoData.spo2DataList.add(val11);
                cms50sBoData.spo2DataList.add(val12);
                cms50sBoData.spo2DataList.add(val13);
                cms50sBoData.spo2DataList.add(val14);
                cms50sBoData.spo2DataList.add(val15);
                cms50sBoData.spo2DataList.add(val16);
                cms50sBoData.spo2DataList.add(val17);
                cms50sBoData.spo2DataList.add(val18);
                cms50sBoData.spo2DataList.add(val19);
                cms50sBoData.spo2DataList.add(val20);
                cms50sBoData.spo2DataList.add(val21);
                cms50sBoData.spo2DataList.add(val22);
                cms50sBoData.spo2DataList.add(val23);
                cms50sBoData.spo2DataList.add(val24);
                cms50sBoData.spo2DataList.add(val25);
            }
        }

        if ((packNumber + 1) * 27 >= boData.dataLength) {
            // A packet is last when its values reach the record count: with 100 records, packet 3
            // covers positions 81 to 107, and 4 × 27 = 108 ≥ 100. The list is then cut to
            // dataLength, dropping the final packet's surplus; subList needs at least that many
            // values and returns a view.
            if (isSpo2RealTimeData == 0) {
                // 脉率数据接收完成，继续获取血氧数据
                cms50sBoData.prDataList = cms50sBoData.prDataList.subList(0, boData.dataLength);

                // Pulse rate is complete, so stored SpO2 is requested with 0xA3 under a two-second
                // timeout, code 6.
                sendSyncCmd(1);
                scheduleTimeout(6, "获取血氧数据超时", 2000);
            } else {
                cms50sBoData.spo2DataList = cms50sBoData.spo2DataList.subList(0, boData.dataLength);
                // SpO2 is complete: the filled boData goes to the callback, then requestAllTypes
                // runs if delAllData is set.
                if (callback != null)
                    callback.onBoData(cms50sBoData);

                if (delAllData) {
                    requestAllTypes();
                }
            }

        }
    }

    /**
     * 将第 4、5 字节中的最高位补回到第 6~19 字节
     *
     * @param payload 原始数据包
     * @return 展开后的数据包
     */
    private int[] expandPackage(int[] payload) {
        // Expects a 20-byte frame. Bytes 0 to 4 and byte 19 are copied unchanged, and bytes 5 to
        // 18 are rebuilt.
        int[] data = new int[payload.length];
        System.arraycopy(payload, 0, data, 0, 5);
        System.arraycopy(payload, 19, data, 19, 1);

        // Bits 0 to 6 of byte 3 become bit 7 of bytes 5 to 11: byte 3 = 0x01 and byte 5 = 0x10
        // give 0x90, which is 144.
        data[5] = (1 & payload[3]) << 7 | (payload[5] & 0x7F);
        data[6] = ((payload[3] >> 1) & 1) << 7 | (payload[6] & 0x7F);
        data[7] = ((payload[3] >> 2) & 1) << 7 | (payload[7] & 0x7F);
        data[8] = ((payload[3] >> 3) & 1) << 7 | (payload[8] & 0x7F);
        data[9] = ((payload[3] >> 4) & 1) << 7 | (payload[9] & 0x7F);
        data[10] = ((payload[3] >> 5) & 1) << 7 | (payload[10] & 0x7F);
        data[11] = ((payload[3] >> 6) & 1) << 7 | (payload[11] & 0x7F);

        // Bits 0 to 6 of byte 4 likewise become bit 7 of bytes 12 to 18.
        data[12] = (1 & payload[4]) << 7 | (payload[12] & 0x7F);
        data[13] = ((payload[4] >> 1) & 1) << 7 | (payload[13] & 0x7F);
        data[14] = ((payload[4] >> 2) & 1) << 7 | (payload[14] & 0x7F);
        data[15] = ((payload[4] >> 3) & 1) << 7 | (payload[15] & 0x7F);
        data[16] = ((payload[4] >> 4) & 1) << 7 | (payload[16] & 0x7F);
        data[17] = ((payload[4] >> 5) & 1) << 7 | (payload[17] & 0x7F);
        data[18] = ((1 & (payload[4] >> 6)) << 7) | (payload[18] & 0x7F);
        return data;
    }

    /**
     * 启动超时定时器
     *
     * @param code   标识code
     * @param codeS  说明
     * @param millis 超时毫秒
     */
    Timer scheduleTimeout(final int code, final String codeS, long millis) {
        // The new Timer is stored in the shared field before scheduling. The task runs once on the
        // Timer's own thread after millis milliseconds, clears the field so later frames see no
        // pending step, and reports code and text through onNameInfo.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                timer = null;
                if (callback != null)
                    callback.onNameInfo(code, codeS);
            }
        }, millis);
        return timer;
    }

    @Override
    public void toStop() {
        // Cancels any pending download timeout first so it cannot fire after the reader stops,
        // then runs the base stop logic.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.toStop();
    }

}
