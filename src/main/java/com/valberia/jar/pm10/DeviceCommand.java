/*
 * Builds the command packets the host sends to the device. Each builder starts from a zeroed
 * 64-byte array with the command code in byte 0, then writes its own fields. Index and year values
 * are split into 7-bit pieces, so those bytes stay below 0x80.
 */
package com.valberia.jar.pm10;

import java.util.Calendar;

/**
 * Host-to-device commands of the PM10. Every command is one 64-byte packet, zero padded, with
 * the command code in byte 0 and numbers in 7-bit fields (low field first for indexes, high field
 * first for the year), as the device's own packets are laid out.
 * <ul>
 * <li>0xA0 GET_DATA: wave frames of record index (bytes 1, 2); answered by 0xD0 frames, then 0xFF.</li>
 * <li>0xA1 GET_DATA_INFO: type in byte 1 (0 parameters → 0xF3, 1 record count → 0xE0,
 * 2 record info of index in bytes 2, 3 → 0xE1).</li>
 * <li>0xA2 SET_TIME: year, month, day, hour, minute, second; answered by 0xF2.</li>
 * <li>0xA3 SET_PARAM: the settings in the layout of the 0xF3 reply; answered by 0xF3.</li>
 * </ul>
 */
public class DeviceCommand
{
    public static final int LENGTH = 64;

    private static byte[] packet(int code)
    {
        // Bytes that are not written stay 0; they are the padding.
        byte[] cmd = new byte[LENGTH];
        cmd[0] = (byte) code;
        return cmd;
    }

    public static byte[] GET_DATA(int index)
    {
        byte[] cmd = packet(0xA0);
        // Low 7 bits go first: index 200 gives byte 1 = 72 and byte 2 = 1; only indexes 0..16383
        // fit.
        cmd[1] = (byte) (index & 0x7F);
        cmd[2] = (byte) ((index >> 7) & 0x7F);
        return cmd;
    }

    public static byte[] GET_DATA_INFO(int type, int index)
    {
        byte[] cmd = packet(0xA1);
        // type is 0, 1 or 2 as listed above; the index is used by type 2.
        cmd[1] = (byte) type;
        cmd[2] = (byte) (index & 0x7F);
        cmd[3] = (byte) ((index >> 7) & 0x7F);
        return cmd;
    }

    public static byte[] SET_TIME()
    {
        // Uses the phone's current local time in its default time zone.
        Calendar now = Calendar.getInstance();
        byte[] cmd = packet(0xA2);
        int year = now.get(Calendar.YEAR);
        // The high field goes first, the reverse of the index order: a value of 300 gives byte 1 =
        // 2 and byte 2 = 44.
        cmd[1] = (byte) ((year >> 7) & 0x7F);
        cmd[2] = (byte) (year & 0x7F);
        // Calendar months are 0-based, so adding 1 sends 1..12.
        cmd[3] = (byte) (now.get(Calendar.MONTH) + 1);
        cmd[4] = (byte) now.get(Calendar.DAY_OF_MONTH);
        cmd[5] = (byte) now.get(Calendar.HOUR_OF_DAY);
        cmd[6] = (byte) now.get(Calendar.MINUTE);
        cmd[7] = (byte) now.get(Calendar.SECOND);
        return cmd;
    }

    public static byte[] SET_PARAM(SetParamInfo info)
    {
        byte[] cmd = packet(0xA3);
        // Byte 1 is left 0; the other bytes follow the 0xF3 reply layout that DevicePackManager
        // parses.
        cmd[2] = (byte) info.getCurrentLanguage();
        cmd[3] = (byte) (info.getWaveFilter() ? 1 : 0);
        cmd[4] = (byte) (info.getAntialias() ? 1 : 0);
        cmd[5] = (byte) (info.getMeasureMode() ? 1 : 0);
        // The enum's ordinal is sent, so reordering SaveTimeChoose changes the value on the wire.
        cmd[6] = (byte) info.getSaveTime().ordinal();
        // Inverted: 0 means the heartbeat sound is on, matching the read of byte 7 == 0.
        cmd[7] = (byte) (info.getHeartbeatSound() ? 0 : 1);
        // 0x55 marks the setting as on and 0 as off, the same way byte 8 is read back.
        cmd[8] = (byte) (info.getShieldAnalyseSet() ? 0x55 : 0);
        return cmd;
    }
}
