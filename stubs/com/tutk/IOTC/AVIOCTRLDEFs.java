// Replacement for the P2P camera SDK's IOCtrl definitions (com.tutk.IOTC, not served): message
// type numbers, the request builders (little-endian C structs as the camera reads them) and the
// records the callers read back out of the replies.
package com.tutk.IOTC;

import java.util.Calendar;

public class AVIOCTRLDEFs {
    public static final int IOTYPE_USER_IPCAM_LISTEVENT_REQ = 792;
    public static final int IOTYPE_USER_IPCAM_LISTEVENT_RESP = 793;
    public static final int IOTYPE_USER_IPCAM_GET_SUPPORT_STREAM_REQ = 808;
    public static final int IOTYPE_USER_IPCAM_GET_AUDIOOUTFORMAT_REQ = 810;
    public static final int IOTYPE_USER_IPCAM_DEVINFO_REQ = 816;

    public static final int AVIOCTRL_EVENT_ALL = 0;
    public static final int AVIOCTRL_EVENT_MOTIONDECT = 1;
    public static final int AVIOCTRL_EVENT_IOALARM = 3;

    /** A request with one channel number and four reserved bytes. */
    private static byte[] channelReq(int channel) {
        byte[] result = new byte[8];
        put(result, 0, channel);
        return result;
    }

    private static void put(byte[] buf, int offset, int value) {
        System.arraycopy(Packet.intToByteArray_Little(value), 0, buf, offset, 4);
    }

    private static void text(byte[] buf, int offset, byte[] text, int size) {
        if (text != null) {
            System.arraycopy(text, 0, buf, offset, Math.min(text.length, size));
        }
    }

    public static class SMsgAVIoctrlGetSupportStreamReq {
        public static byte[] parseContent() {
            return new byte[4];
        }
    }

    public static class SMsgAVIoctrlDeviceInfoReq {
        public static byte[] parseContent() {
            return new byte[4];
        }
    }

    public static class SMsgAVIoctrlGetAudioOutFormatReq {
        public static byte[] parseContent() {
            return new byte[8];
        }
    }

    public static class SMsgAVIoctrlListWifiApReq {
        public static byte[] parseContent() {
            return new byte[4];
        }
    }

    public static class SMsgAVIoctrlGetOSDReq {
        public static byte[] parseContent() {
            return new byte[8];
        }
    }

    public static class SMsgAVIoctrlGetMotionDetectReq {
        public static byte[] parseContent(int channel) {
            return channelReq(channel);
        }
    }

    public static class SMsgAVIoctrlGetEnvironmentReq {
        public static byte[] parseContent(int channel) {
            return channelReq(channel);
        }
    }

    public static class SMsgAVIoctrlFormatExtStorageReq {
        public static byte[] parseContent(int storage) {
            return channelReq(storage);
        }
    }

    public static class SMsgAVIoctrlGetIRcutLedReq {
        public static byte[] parseContent(int channel) {
            return channelReq(channel);
        }
    }

    public static class SMsgAVIoctrlGetSysWiFiLedReq {
        public static byte[] parseContent(int channel) {
            return channelReq(channel);
        }
    }

    public static class LightSMGResetSystemReq {
        public static byte[] parseContent(int channel) {
            return channelReq(channel);
        }
    }

    public static class LightSMGRebootSystemReq {
        public static byte[] parseContent(int channel) {
            return channelReq(channel);
        }
    }

    public static class LightSMGGetMDMotionReq {
        public static byte[] parseContent(int channel) {
            return channelReq(channel);
        }
    }

    /** channel, then the command text in a field of size bytes (NUL padded). */
    public static class LightSMGTranparentSetReq {
        public static byte[] parseContent(int channel, String cmd, int size) {
            byte[] result = new byte[4 + size];
            put(result, 0, channel);
            text(result, 4, cmd.getBytes(), size);
            return result;
        }
    }

    /** channel, the command text in a field of size bytes, then the reply length wanted. */
    public static class LightSMGTranparentGetReq {
        public static byte[] parseContent(int channel, String cmd, int size, int replyLength) {
            byte[] result = new byte[8 + size];
            put(result, 0, channel);
            text(result, 4, cmd.getBytes(), size);
            put(result, 4 + size, replyLength);
            return result;
        }
    }

    public static class LightSMGSetMDMotionReq {
        public static byte[] parseContent(int channel, int sensitivity, int x, int y, int width, int height, int enable) {
            byte[] result = new byte[28];
            int[] values = {channel, sensitivity, x, y, width, height, enable};
            for (int i = 0; i < values.length; i++) {
                put(result, i * 4, values[i]);
            }
            return result;
        }
    }

    /** control, speed, point, limit, aux, channel, two reserved bytes. */
    public static class SMsgAVIoctrlPtzCmdQAF100 {
        public static byte[] parseContent(byte control, byte speed, byte point, byte limit, byte aux, byte channel) {
            return new byte[]{control, speed, point, limit, aux, channel, 0, 0};
        }
    }

    public static class SMsgAVIoctrlSetSoundVolumeReq {
        public static byte[] parseContent(int channel, int soundIn, int soundOut) {
            byte[] result = new byte[12];
            put(result, 0, channel);
            put(result, 4, soundIn);
            put(result, 8, soundOut);
            return result;
        }
    }

    /** channel, mode byte (0 = 50 Hz, 1 = 60 Hz), three reserved bytes. */
    public static class SMsgAVIoctrlSetEnvironmentReq {
        public static byte[] parseContent(int channel, byte mode) {
            byte[] result = channelReq(channel);
            result[4] = mode;
            return result;
        }
    }

    public static class SMsgAVIoctrlSetMotionDetectReq {
        public static byte[] parseContent(int channel, int sensitivity) {
            byte[] result = channelReq(channel);
            put(result, 4, sensitivity);
            return result;
        }
    }

    /** channel, record type, four reserved bytes. */
    public static class SMsgAVIoctrlSetRecordReq {
        public static byte[] parseContent(int channel, int recordType) {
            byte[] result = new byte[12];
            put(result, 0, channel);
            put(result, 4, recordType);
            return result;
        }
    }

    /** old password and new password, 32 bytes each. */
    public static class SMsgAVIoctrlSetPasswdReq {
        public static byte[] parseContent(String oldPwd, String newPwd) {
            byte[] result = new byte[64];
            text(result, 0, oldPwd.getBytes(), 32);
            text(result, 32, newPwd.getBytes(), 32);
            return result;
        }
    }

    /** ssid 32, password 32, mode, enctype, ten reserved bytes. */
    public static class SMsgAVIoctrlSetWifiReq {
        public static byte[] parseContent(byte[] ssid, byte[] password, byte mode, byte enctype) {
            byte[] result = new byte[76];
            text(result, 0, ssid, 32);
            text(result, 32, password, 32);
            result[64] = mode;
            result[65] = enctype;
            return result;
        }
    }

    /** channel, quality byte, three reserved bytes. */
    public static class SMsgAVIoctrlSetStreamCtrlReq {
        public static byte[] parseContent(int channel, byte quality) {
            byte[] result = channelReq(channel);
            result[4] = quality;
            return result;
        }
    }

    /** channel, command, param, the event's STimeDay, four reserved bytes. */
    public static class SMsgAVIoctrlPlayRecord {
        public static byte[] parseContent(int channel, int command, int param, byte[] time) {
            byte[] result = new byte[24];
            put(result, 0, channel);
            put(result, 4, command);
            put(result, 8, param);
            text(result, 12, time, 8);
            return result;
        }
    }

    /** channel, start and end STimeDay, event type, status, two reserved bytes. */
    public static class SMsgAVIoctrlListEventReq {
        public static byte[] parseContent(int channel, long startUTCTime, long endUTCTime, byte event, byte status) {
            byte[] result = new byte[24];
            put(result, 0, channel);
            text(result, 4, STimeDay.parseContent(startUTCTime), 8);
            text(result, 12, STimeDay.parseContent(endUTCTime), 8);
            result[20] = event;
            result[21] = status;
            return result;
        }
    }

    /** index and channel (little-endian shorts), four reserved bytes. */
    public static class SStreamDef {
        public int index;
        public int channel;

        public SStreamDef(byte[] data) {
            index = Packet.byteArrayToShort_Little(data, 0);
            channel = Packet.byteArrayToShort_Little(data, 2);
        }
    }

    public static class SWifiAp {
        public byte[] ssid = new byte[32];
        public byte mode;
        public byte enctype;
        public byte signal;
        public byte status;

        public SWifiAp(byte[] ssid, byte mode, byte enctype, byte signal, byte status) {
            System.arraycopy(ssid, 0, this.ssid, 0, Math.min(ssid.length, 32));
            this.mode = mode;
            this.enctype = enctype;
            this.signal = signal;
            this.status = status;
        }

        public static int getTotalSize() {
            return 36;
        }
    }

    /** year (short), month, day, weekday, hour, minute, second. */
    public static class STimeDay {
        private final byte[] mBuf = new byte[8];
        public short year;
        public byte month;
        public byte day;
        public byte wday;
        public byte hour;
        public byte minute;
        public byte second;

        public STimeDay(byte[] data) {
            System.arraycopy(data, 0, mBuf, 0, 8);
            year = Packet.byteArrayToShort_Little(data, 0);
            month = data[2];
            day = data[3];
            wday = data[4];
            hour = data[5];
            minute = data[6];
            second = data[7];
        }

        public byte[] toByteArray() {
            return mBuf.clone();
        }

        /** The STimeDay of a time in milliseconds, in the local time zone. */
        public static byte[] parseContent(long millis) {
            // Fills the fields in the local time zone, while the SDK's own builder reads the time
            // in GMT.
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(millis);
            byte[] result = new byte[8];
            System.arraycopy(Packet.shortToByteArray_Little((short) c.get(Calendar.YEAR)), 0, result, 0, 2);
            result[2] = (byte) (c.get(Calendar.MONTH) + 1);
            result[3] = (byte) c.get(Calendar.DAY_OF_MONTH);
            result[4] = (byte) (c.get(Calendar.DAY_OF_WEEK) - 1);
            result[5] = (byte) c.get(Calendar.HOUR_OF_DAY);
            result[6] = (byte) c.get(Calendar.MINUTE);
            result[7] = (byte) c.get(Calendar.SECOND);
            return result;
        }

        public long getTimeInMillis() {
            // Reads the fields as local time, unlike the SDK, which reads them as GMT; within this
            // stub, parseContent and this method undo each other.
            Calendar c = Calendar.getInstance();
            c.set(year, month - 1, day, hour, minute, second);
            c.set(Calendar.MILLISECOND, 0);
            return c.getTimeInMillis();
        }

        public String getLocalTime() {
            // Prints the fields just as received, while the SDK first turns them from GMT into the
            // local time zone.
            return String.format("%04d-%02d-%02d %02d:%02d:%02d", year, month, day, hour, minute, second);
        }
    }
}
