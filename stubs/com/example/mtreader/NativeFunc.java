// Stand-in for the card reader's JNI library (the "mt8" API of the USB/serial reader, a device
// that can't be had). No reader is attached: every call answers from a reader data file, a
// java.util.Properties file named by the system property "mtreader.reader" (see
// examples/idcard/reader.properties for its keys). Writes (M1 blocks and values, memory-card data
// and PIN) change the loaded copy only. Without the setting the reader is missing: opening fails
// (-1); every other call fails (-1) until a port is open.
package com.example.mtreader;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.Properties;

public class NativeFunc {
    private static Properties reader;
    private static File dir;
    private static boolean open;
    private static int authSector = -1;
    private static int memType = -1;
    private static boolean pinOk;

    /** Loads the data file named by the setting; false when there is none. */
    private static boolean attach() {
        String path = System.getProperty("mtreader.reader");
        if (path == null || path.isEmpty() || !new File(path).isFile()) {
            return false;
        }
        Properties p = new Properties();
        try (InputStream in = new FileInputStream(path)) {
            p.load(new java.io.InputStreamReader(in, "UTF-8"));
        } catch (Exception e) {
            return false;
        }
        reader = p;
        dir = new File(path).getAbsoluteFile().getParentFile();
        authSector = -1;
        memType = -1;
        pinOk = false;
        return true;
    }

    private static int opened() {
        open = attach();
        return open ? 1 : -1;
    }

    private static String get(String key) {
        return open ? reader.getProperty(key) : null;
    }

    private static byte[] hex(String key) {
        String v = get(key);
        if (v == null) {
            return null;
        }
        v = v.replace(" ", "");
        byte[] b = new byte[v.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(v.substring(2 * i, 2 * i + 2), 16);
        }
        return b;
    }

    private static String toHex(byte[] b, int off, int n) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < n; i++) {
            s.append(String.format("%02X", b[off + i] & 0xff));
        }
        return s.toString();
    }

    /** Copies the value into out, the length into len[0] when len is given; -1 if missing. */
    private static int answer(byte[] value, byte[] len, byte[] out) {
        if (value == null) {
            return -1;
        }
        System.arraycopy(value, 0, out, 0, Math.min(value.length, out.length));
        if (len != null) {
            len[0] = (byte) value.length;
        }
        return 0;
    }

    private static byte[] text(String key, String charset) {
        String v = get(key);
        return v == null ? null : v.getBytes(Charset.forName(charset));
    }

    // ---- device ----

    public static int mt8deviceopen(int fd) {
        return fd < 0 ? -1 : opened();
    }

    public static int mt8deviceopenusb(int fd, String path) {
        return fd < 0 ? -1 : opened();
    }

    public static int mt8serialopen(String port, int baud) {
        return new File(port).exists() ? opened() : -1;
    }

    public static int mt8deviceclose() {
        if (!open) {
            return -1;
        }
        open = false;
        return 0;
    }

    public static int mt8deviceversion(int type, byte[] len, byte[] data) {
        return answer(text("version", "US-ASCII"), len, data);
    }

    public static int mt8devicereadsnr(int len, byte[] data) {
        return answer(text("snr", "US-ASCII"), null, data);
    }

    public static int mt8devicebeep(int time, int count) {
        return open ? 0 : -1;
    }

    public static int mt8devicesetbaud(int port, int baud) {
        return open ? 0 : -1;
    }

    public static int mt8GetDeviceStatus(byte[] status) {
        return answer(hex("status"), null, status);
    }

    public static int mt8GetContactlessCardState(byte[] state) {
        if (!open) {
            return -1;
        }
        state[0] = (byte) (get("rf.uid") == null ? 0 : 1);
        return 0;
    }

    public static int mt8DevGetEMID(byte[] len, byte[] emid) {
        return answer(hex("emid"), len, emid);
    }

    // ---- contact CPU card and SAM (type 0 user card, 16.. SAM slots, 0xff contactless) ----

    public static int mt8samsltresetbaud(int type, int baud, byte[] atrlen, byte[] atr) {
        return answer(hex("atr." + type), atrlen, atr);
    }

    public static int mt8samsltreset(int timeout, int type, byte[] atrlen, byte[] atr) {
        return answer(hex("atr." + type), atrlen, atr);
    }

    public static int mt8samsltpowerdown(int type) {
        return get("atr." + type) == null ? -1 : 0;
    }

    /** The card's answer to the command is the key apdu.&lt;type&gt;.&lt;COMMAND HEX&gt;, else 6D00. */
    public static int mt8cardAPDU(int type, int len, byte[] cmd, int[] resplen, byte[] resp) {
        // A card counts as present whenever its atr.<type> key (rf.uid for 0xff) is in the file,
        // so no reset, power-down or mt8opencard is tracked and commands are answered even after
        // mt8samsltpowerdown; a contact card under ISO 7816-3 takes no command until it has been
        // powered, reset and has sent its ATR.
        String card = type == 0xff ? "rf.uid" : "atr." + type;
        if (get(card) == null) {
            return -1;
        }
        byte[] r = hex("apdu." + type + "." + toHex(cmd, 0, len));
        if (r == null) {
            r = new byte[]{0x6D, 0x00};
        }
        System.arraycopy(r, 0, resp, 0, r.length);
        resplen[0] = r.length;
        return 0;
    }

    // ---- contactless: CPU card and M1 ----

    public static int mt8opencard(int delay, byte[] type, byte[] snrlen, byte[] snr, byte[] infolen, byte[] info) {
        if (answer(hex("rf.uid"), snrlen, snr) != 0) {
            return -1;
        }
        return answer(hex("rf.ats"), infolen, info);
    }

    public static int mt8rfhalt(int delay) {
        authSector = -1;
        return get("rf.uid") == null ? -1 : 0;
    }

    public static int mt8rfcard(int delay, byte[] type, byte[] snr) {
        authSector = -1;
        return answer(hex("rf.uid"), null, snr);
    }

    /** Key A or B (mode 0 or 1) of the sector must equal m1.key.&lt;sector&gt; (default FFFFFFFFFFFF). */
    public static int mt8rfauthentication(char mode, char sector, byte[] key) {
        if (get("rf.uid") == null) {
            return -1;
        }
        // The mode argument is never read, so key A and key B are both checked against the one
        // m1.key value, whereas on an M1 card each sector's trailer keeps key A and key B as two
        // separate keys.
        String want = reader.getProperty("m1.key." + (int) sector, "FFFFFFFFFFFF");
        authSector = want.equalsIgnoreCase(toHex(key, 0, 6)) ? sector : -1;
        return authSector < 0 ? -2 : 0;
    }

    private static String block(char blk) {
        int sector = blk < 128 ? blk / 4 : 32 + (blk - 128) / 16;
        return sector == authSector ? "m1.block." + (int) blk : null;
    }

    public static int mt8rfread(char blk, byte[] data) {
        String key = block(blk);
        if (key == null) {
            return -2;
        }
        byte[] b = hex(key);
        return answer(b == null ? new byte[16] : b, null, data);
    }

    public static int mt8rfwrite(char blk, byte[] data) {
        String key = block(blk);
        if (key == null) {
            return -2;
        }
        // Any block of the authenticated sector is stored as given, the sector trailer included;
        // on an M1 card the trailer holds key A, the access bits and key B, so writing it changes
        // the keys, but here m1.key stays as it was and later authentication still expects the old
        // key.
        reader.setProperty(key, toHex(data, 0, 16));
        return 0;
    }

    /** A value block: value, its inverse, value (4 bytes little-endian each), then addr, ~addr, addr, ~addr. */
    public static int mt8rfinitval(char blk, int value) {
        byte[] b = new byte[16];
        for (int i = 0; i < 4; i++) {
            b[i] = b[8 + i] = (byte) (value >> (8 * i));
            b[4 + i] = (byte) ~b[i];
        }
        b[12] = b[14] = (byte) blk;
        b[13] = b[15] = (byte) ~blk;
        return mt8rfwrite(blk, b);
    }

    public static int mt8rfreadval(char blk, int[] value) {
        byte[] b = new byte[16];
        int st = mt8rfread(blk, b);
        if (st != 0) {
            return st;
        }
        int v = 0;
        for (int i = 0; i < 4; i++) {
            if (b[i] != b[8 + i] || b[i] != (byte) ~b[4 + i]) {
                return -3;
            }
            v |= (b[i] & 0xff) << (8 * i);
        }
        value[0] = v;
        return 0;
    }

    public static int mt8rfincrement(char blk, int value) {
        int[] v = new int[1];
        int st = mt8rfreadval(blk, v);
        return st != 0 ? st : mt8rfinitval(blk, v[0] + value);
    }

    public static int mt8rfdecrement(char blk, int value) {
        return mt8rfincrement(blk, -value);
    }

    // ---- magnetic stripe ----

    public static int mt8SetMagneticMode(byte mode) {
        return open ? 0 : -1;
    }

    public static int mt8magneticread(int timeout, int[] l1, int[] l2, int[] l3, byte[] t1, byte[] t2, byte[] t3) {
        byte[][] tracks = {text("mag.track1", "US-ASCII"), text("mag.track2", "US-ASCII"), text("mag.track3", "US-ASCII")};
        if (tracks[0] == null && tracks[1] == null && tracks[2] == null) {
            return -1;
        }
        int[][] lens = {l1, l2, l3};
        byte[][] outs = {t1, t2, t3};
        for (int i = 0; i < 3; i++) {
            byte[] t = tracks[i] == null ? new byte[0] : tracks[i];
            lens[i][0] = t.length;
            System.arraycopy(t, 0, outs[i], 0, t.length);
        }
        return 0;
    }

    // ---- contact memory cards (3: 4428, 4: 4442, 8: AT88SC1604) ----

    private static int memCard() {
        String t = get("mem.type");
        return t == null ? -1 : Integer.parseInt(t.trim());
    }

    public static int mt8contactsettype(int slot, int type) {
        if (memCard() < 0 || (type != 3 && type != 4 && type != 8)) {
            return -1;
        }
        memType = type;
        pinOk = false;
        return 0;
    }

    public static int mt8contactidentifytype(int slot, byte[] type) {
        int t = memCard();
        if (t < 0) {
            return -1;
        }
        type[0] = (byte) t;
        return 0;
    }

    public static int mt8contactread(int slot, int offset, int len, byte[] data) {
        byte[] mem = hex("mem.data");
        if (memType != memCard() || mem == null || offset < 0 || len < 0 || offset + len > mem.length) {
            return -1;
        }
        System.arraycopy(mem, offset, data, 0, len);
        return 0;
    }

    /** Writing needs the PIN checked first. */
    public static int mt8contactwrite(int slot, int offset, int len, byte[] data) {
        byte[] mem = hex("mem.data");
        if (!pinOk || memType != memCard() || mem == null || offset < 0 || len < 0 || offset + len > mem.length) {
            return -1;
        }
        System.arraycopy(data, 0, mem, offset, len);
        reader.setProperty("mem.data", toHex(mem, 0, mem.length));
        return 0;
    }

    public static int mt8contactpasswordcheck(int slot, int len, byte[] pin) {
        String want = get("mem.pin");
        // Wrong PINs are not counted, so any number of failed checks may be followed by a right
        // one; a 4442 card's error counter instead locks the card after three wrong presentations.
        pinOk = memType == memCard() && want != null && want.equalsIgnoreCase(toHex(pin, 0, len));
        return pinOk ? 0 : -1;
    }

    public static int mt8contactpasswordinit(int slot, int len, byte[] pin) {
        if (!pinOk) {
            return -1;
        }
        reader.setProperty("mem.pin", toHex(pin, 0, len));
        return 0;
    }

    // ---- second-generation ID card ----

    /**
     * The card file (key "idcard", beside the data file) holds the card's 256-byte text, its
     * 1024-byte photo and any fingerprint data; the reader frames them with their lengths.
     */
    public static int mt8IDCardReadAll(int[] len, byte[] msg, int withFinger) {
        String name = get("idcard");
        if (name == null) {
            return open ? -2 : -1;
        }
        byte[] card;
        try {
            card = Files.readAllBytes(new File(dir, name).toPath());
        } catch (Exception e) {
            return -2;
        }
        int text = Math.min(256, card.length);
        int photo = Math.min(1024, card.length - text);
        int finger = withFinger == 0 ? 0 : card.length - text - photo;
        int head = withFinger == 0 ? 4 : 6;
        msg[0] = (byte) (text >> 8);
        msg[1] = (byte) text;
        msg[2] = (byte) (photo >> 8);
        msg[3] = (byte) photo;
        if (withFinger != 0) {
            msg[4] = (byte) (finger >> 8);
            msg[5] = (byte) finger;
        }
        System.arraycopy(card, 0, msg, head, text + photo + finger);
        len[0] = head + text + photo + finger;
        return 0;
    }

    public static int mt8IDCardReadIDNUM(byte[] len, byte[] num) {
        return get("idcard") == null ? -1 : answer(hex("idcard.serial"), len, num);
    }

    public static int mt8IDCardGetModeID(byte[] len, byte[] id) {
        return answer(hex("samid"), len, id);
    }

    // ---- bank and social-security cards ----

    public static int ReadNAN(int cardType, byte[] cardNo, byte[] name, byte[] err) {
        String card = cardType == 0 ? "nan.contact" : "nan.contactless";
        byte[] no = text(card + ".no", "GB2312");
        if (no == null) {
            answer("未找到金融IC卡".getBytes(), null, err);
            return -1;
        }
        answer(no, null, cardNo);
        return answer(text(card + ".name", "GB2312"), null, name);
    }

    public static int ReadSBInfo(byte[] info, byte[] err) {
        if (answer(text("sbinfo", "GB2312"), null, info) != 0) {
            answer("未找到社保卡".getBytes(), null, err);
            return -1;
        }
        return 0;
    }

    // ---- conversions (no device) ----

    /** len bytes to 2*len upper-case hex characters. */
    public static int mt8hexasc(byte[] hex, byte[] asc, int len) {
        if (len < 0) {
            return -1;
        }
        byte[] s = toHex(hex, 0, len).getBytes();
        System.arraycopy(s, 0, asc, 0, s.length);
        return 0;
    }

    /** 2*len hex characters to len bytes. */
    public static int mt8aschex(byte[] asc, byte[] hex, int len) {
        for (int i = 0; i < len; i++) {
            int h = Character.digit(asc[2 * i], 16), l = Character.digit(asc[2 * i + 1], 16);
            if (h < 0 || l < 0) {
                return -1;
            }
            hex[i] = (byte) (h << 4 | l);
        }
        return 0;
    }
}
