/*
 * Builds reader messages by hand and checks how AnysizeIDCMsg takes them apart.
 * CombinationWltDataWithNewVersion must return the photo bytes. anysizeIDCMsg must split the
 * 256-byte text block into named fields, laid out according to the card's type code. Each message
 * starts with big-endian 16-bit lengths for text and photo, plus the fingerprint length when there
 * is one. The total in len[0] is the header plus all parts.
 */
package com.example.mtreader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import org.junit.Test;

public class AnysizeIDCMsgTest {

    /** A text field as the card holds it: UTF-16LE, padded with spaces to n bytes. */
    static byte[] field(String s, int n) {
        // Odd bytes stay zero, so every pair is a UTF-16LE space. A string longer than n bytes
        // makes arraycopy throw.
        byte[] b = new byte[n];
        for (int i = 0; i < n; i += 2) {
            b[i] = ' ';
        }
        byte[] v = s.getBytes(StandardCharsets.UTF_16LE);
        System.arraycopy(v, 0, b, 0, v.length);
        return b;
    }

    /**
     * Arguments alternate string and byte length, and are packed from offset 0 with no gaps, so
     * the lengths must add up to at most 256. The pass and foreign layouts both end their fields
     * at offset 248 with the type letter. The resident layout stops at 220, leaving that spot as
     * padding.
     */
    static byte[] text(Object... fieldsAndLengths) {
        byte[] t = field("", 256);
        int off = 0;
        for (int i = 0; i < fieldsAndLengths.length; i += 2) {
            int n = (Integer) fieldsAndLengths[i + 1];
            System.arraycopy(field((String) fieldsAndLengths[i], n), 0, t, off, n);
            off += n;
        }
        return t;
    }

    /** The reader's message: lengths (with the fingerprint length when finger is given), then the parts. */
    static byte[] message(byte[] text, byte[] photo, byte[] finger) {
        int head = finger == null ? 4 : 6;
        int fl = finger == null ? 0 : finger.length;
        byte[] m = new byte[4096];
        // For a 256-byte text and a 1024-byte photo, m[0..3] become 1, 0, 4, 0. The fingerprint,
        // when given, follows the photo.
        m[0] = (byte) (text.length >> 8);
        m[1] = (byte) text.length;
        m[2] = (byte) (photo.length >> 8);
        m[3] = (byte) photo.length;
        if (finger != null) {
            m[4] = (byte) (fl >> 8);
            m[5] = (byte) fl;
            System.arraycopy(finger, 0, m, head + text.length + photo.length, fl);
        }
        System.arraycopy(text, 0, m, head, text.length);
        System.arraycopy(photo, 0, m, head + text.length, photo.length);
        return m;
    }

    static String utf16(byte[] b) {
        return new String(b, StandardCharsets.UTF_16LE);
    }

    static byte[] photo() {
        byte[] p = new byte[1024];
        for (int i = 0; i < p.length; i++) {
            // A repeating byte pattern, so a photo cut at the wrong offset fails the array
            // comparison.
            p[i] = (byte) (i * 7);
        }
        return p;
    }

    @Test
    public void residentCardFieldsAndPhoto() throws Exception {
        byte[] t = text("李四", 30, "2", 2, "03", 4, "19851120", 16, "上海市黄浦区示例路8号", 70,
                "310101198511201234", 36, "上海市公安局黄浦分局", 30, "20100101", 16, "长期", 16);
        byte[] m = message(t, photo(), null);
        // 4 + 256 + 1024 = 1284 bytes: a four-byte header, the text and the photo, with no
        // fingerprint.
        int[] len = {4 + 256 + 1024, 0};

        // The last argument is 0 when the header has four bytes, and 1 in the fingerprint test,
        // where it has six.
        assertArrayEquals(photo(), AnysizeIDCMsg.CombinationWltDataWithNewVersion(len, m, 0));
        HashMap<String, byte[]> f = AnysizeIDCMsg.anysizeIDCMsg(0, len[0], m);
        assertEquals("李四", utf16(f.get("ChinaName")).trim());
        // Sex and nation arrive as the codes 2 and 03 and come back as single decoded characters.
        assertEquals("女", new String(f.get("Sex")));
        assertEquals("回", new String(f.get("Nation")));
        assertEquals("19851120", utf16(f.get("Birth")));
        assertEquals("上海市黄浦区示例路8号", utf16(f.get("Address")).trim());
        assertEquals("310101198511201234", utf16(f.get("IDNum")));
        assertEquals("上海市公安局黄浦分局", utf16(f.get("Issued")).trim());
        assertEquals("20100101", utf16(f.get("DateStart")));
        assertEquals("长期", utf16(f.get("DateEnd")).trim());
        // In this layout, offset 248 is still padding, so the type code reads as one space.
        assertEquals(" ", utf16(f.get("TypeID")));
        assertEquals(0, f.get("FingerData").length);
    }

    @Test
    public void fingerprintSectionAndPassCard() throws Exception {
        byte[] t = text("陈五", 30, "1", 2, "", 4, "19920202", 16, "香港特别行政区", 70, "810000199202021234", 36,
                "公安部出入境管理局", 30, "20200101", 16, "20250101", 16, "H12345678", 18, "01", 4, "", 6, "J", 2);
        byte[] finger = {1, 2, 3, (byte) 0xF6};
        byte[] m = message(t, photo(), finger);
        // 6 + 256 + 1024 + 4 = 1290: the longer header plus the four fingerprint bytes.
        int[] len = {6 + 256 + 1024 + 4, 0};

        assertArrayEquals(photo(), AnysizeIDCMsg.CombinationWltDataWithNewVersion(len, m, 1));
        HashMap<String, byte[]> f = AnysizeIDCMsg.anysizeIDCMsg(1, len[0], m);
        assertEquals("J", utf16(f.get("TypeID")));
        assertEquals("H12345678", utf16(f.get("PassNumber")));
        assertEquals("01", utf16(f.get("IssueTime")));
        assertEquals("男", new String(f.get("Sex")));
        assertEquals("810000199202021234", utf16(f.get("IDNum")));
        assertArrayEquals(finger, f.get("FingerData"));
    }

    @Test
    public void foreignPermanentResidenceCardLayout() {
        byte[] t = text("SMITH JOHN", 120, "1", 2, "USA310085030101", 30, "USA", 6, "史密斯", 30,
                "20180101", 16, "20280101", 16, "19850301", 16, "01", 4, "1500", 8, "I", 2);
        byte[] m = message(t, photo(), null);
        HashMap<String, byte[]> f = AnysizeIDCMsg.anysizeIDCMsg(0, 4 + 256 + 1024, m);
        assertEquals("I", utf16(f.get("TypeID")));
        assertEquals("SMITH JOHN", utf16(f.get("ForeignName")).trim());
        assertEquals("男", new String(f.get("Sex")));
        assertEquals("USA310085030101", utf16(f.get("IDNum")));
        assertEquals("USA", utf16(f.get("CountryCode")));
        assertEquals("史密斯", utf16(f.get("ChinaName")).trim());
        assertEquals("19850301", utf16(f.get("Birth")));
        assertEquals("1500", utf16(f.get("Issued")));
        // Foreign cards carry a country code in place of a nation, so no Nation key is produced.
        assertFalse(f.containsKey("Nation"));
    }

    @Test
    public void messageShorterThanItsLengthsIsRefused() {
        byte[] m = message(text("张三", 30), photo(), null);
        try {
            // Declares 360 bytes in all, while the header says the photo alone is 1024.
            AnysizeIDCMsg.CombinationWltDataWithNewVersion(new int[]{4 + 256 + 100, 0}, m, 0);
            // fail throws an AssertionError, which catch (Exception) does not swallow, so the test
            // still fails when no exception comes.
            fail("the photo runs past the message");
        } catch (Exception expected) {
            // the reader path reports this as -2
        }
    }
}
