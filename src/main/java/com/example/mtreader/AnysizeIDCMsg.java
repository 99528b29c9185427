/*
 * Splits a reader's ID card message into its parts. CombinationWltDataWithNewVersion cuts out the
 * photo bytes after checking the header lengths. anysizeIDCMsg copies the text block into a
 * space-padded 256-byte buffer, picks a field table by the card type character and slices each
 * field by key. header and u16 read the length prefix that both of them use, and sexName and
 * nationName turn code fields into names.
 */
package com.example.mtreader;

import java.util.HashMap;

/**
 * 解析读卡器返回的二代证全部信息（mt8IDCardReadAll）。
 *
 * The message is the security module's answer: text length (2 bytes, big-endian), photo length
 * (2 bytes), with fingerprint also the fingerprint length (2 bytes), then the 256-byte text, the
 * 1024-byte wlt photo and the fingerprint data. Text fields are UTF-16LE, padded with spaces. The
 * byte at text offset 248 tells the card: "I" foreign permanent residence card, "J" Hong Kong,
 * Macao and Taiwan residence card, anything else the resident ID card.
 */
public class AnysizeIDCMsg {
	/** The photo decoder's licence data, loaded by ToolFun.initLicData, given to unpack. */
	public static byte[] byLicData;

	/** Key, offset and length of each text field of the resident ID card (and the J card). */
	private static final Object[] RESIDENT = {"ChinaName", 0, 30, "Sex", 30, 2, "Nation", 32, 4,
			"Birth", 36, 16, "Address", 52, 70, "IDNum", 122, 36, "Issued", 158, 30,
			"DateStart", 188, 16, "DateEnd", 204, 16, "Reserved", 220, 36};
	/**
	 * Fields only the J card adds; they lie inside the span RESIDENT calls Reserved (220 to 255),
	 * so both keys hold overlapping bytes.
	 */
	private static final Object[] PASS = {"PassNumber", 220, 18, "IssueTime", 238, 4};
	/**
	 * Used when the type is "I"; Sex sits at 120 here, which is why anysizeIDCMsg reads the sex
	 * code from 120 instead of 30 for this card.
	 */
	private static final Object[] FOREIGN = {"ForeignName", 0, 120, "Sex", 120, 2, "IDNum", 122, 30,
			"CountryCode", 152, 6, "ChinaName", 158, 30, "DateStart", 188, 16, "DateEnd", 204, 16,
			"Birth", 220, 16, "IDVer", 236, 4, "Issued", 240, 8, "Reserved", 250, 6};

	/** 民族代码 01~56（GB 3304） */
	private static final String[] NATIONS = {"汉", "蒙古", "回", "藏", "维吾尔", "苗", "彝", "壮", "布依",
			"朝鲜", "满", "侗", "瑶", "白", "土家", "哈尼", "哈萨克", "傣", "黎", "傈僳", "佤", "畲", "高山",
			"拉祜", "水", "东乡", "纳西", "景颇", "柯尔克孜", "土", "达斡尔", "仫佬", "羌", "布朗", "撒拉",
			"毛南", "仡佬", "锡伯", "阿昌", "普米", "塔吉克", "怒", "乌孜别克", "俄罗斯", "鄂温克", "德昂",
			"保安", "裕固", "京", "塔塔尔", "独龙", "鄂伦春", "赫哲", "门巴", "珞巴", "基诺"};

	/**
	 * Any non-zero flag counts as with fingerprint and adds the third 2-byte length.
	 */
	private static int header(int isReadFinger) {
		return isReadFinger == 0 ? 4 : 6;
	}

	/**
	 * Masking each byte with 0xff keeps bytes of 0x80 and above from going negative, so bytes 0x01
	 * 0x00 give 256.
	 */
	private static int u16(byte[] msg, int off) {
		return ((msg[off] & 0xff) << 8) | (msg[off + 1] & 0xff);
	}

	/**
	 * The wlt photo data out of the message, for IDCReaderSDK.unpack. Throws when the lengths in
	 * the header do not fit the message length len[0] or there is no photo.
	 */
	public static byte[] CombinationWltDataWithNewVersion(int[] len, byte[] msg, int isReadFinger)
			throws Exception {
		int head = header(isReadFinger);
		// len[0] must cover at least the header and not pass the end of msg, or the u16 reads
		// below could leave the array.
		if (len == null || msg == null || len[0] < head || len[0] > msg.length) {
			throw new Exception("身份证信息长度错误");
		}
		int textLen = u16(msg, 0);
		int photoLen = u16(msg, 2);
		int fingerLen = isReadFinger == 0 ? 0 : u16(msg, 4);
		// Example: text 256, photo 1024, no fingerprint needs len[0] of at least 4 + 256 + 1024 =
		// 1284, and the photo then starts at byte 260.
		if (photoLen == 0 || head + textLen + photoLen + fingerLen > len[0]) {
			throw new Exception("照片数据长度错误,文字:" + textLen + ",照片:" + photoLen + ",总长:" + len[0]);
		}
		byte[] wlt = new byte[photoLen];
		System.arraycopy(msg, head + textLen, wlt, 0, photoLen);
		return wlt;
	}

	/**
	 * The fields of the message by key. Text fields stay UTF-16LE bytes; Sex and Nation are
	 * turned from their codes into their names in the platform charset; FingerData holds the
	 * fingerprint bytes (empty without).
	 */
	public static HashMap<String, byte[]> anysizeIDCMsg(int isReadFinger, int len, byte[] msg) {
		HashMap<String, byte[]> map = new HashMap<String, byte[]>();
		int head = header(isReadFinger);
		int textLen = Math.min(u16(msg, 0), 256);
		byte[] text = new byte[256];
		// Even bytes get a space and odd bytes stay 0, so any field left unfilled reads as
		// UTF-16LE spaces, which trim removes.
		for (int i = 0; i < text.length; i += 2) {
			text[i] = ' ';
		}
		// Copies the smaller of the claimed text length and what the message holds after the
		// header; a short message leaves the rest as spaces, and len below the header copies
		// nothing.
		System.arraycopy(msg, head, text, 0, Math.min(textLen, Math.max(0, len - head)));
		// Any type other than "I" or "J", including an empty one, picks the resident layout alone.
		String type = utf16(text, 248, 2);
		put(map, text, type.equals("I") ? FOREIGN : RESIDENT);
		if (type.equals("J")) {
			put(map, text, PASS);
		}
		map.put("TypeID", slice(text, 248, 2));
		// Replaces the UTF-16LE slice that put stored under the same key with the name, so Sex is
		// the one field not left in UTF-16LE.
		map.put("Sex", sexName(utf16(text, type.equals("I") ? 120 : 30, 2)).getBytes());
		// Foreign cards carry no nation code, so their map has no Nation key.
		if (!type.equals("I")) {
			map.put("Nation", nationName(utf16(text, 32, 4)).getBytes());
		}

		int fingerLen = isReadFinger == 0 ? 0 : u16(msg, 4);
		// Uses the raw text length from the header, not the 256-capped one, so the offset follows
		// the lengths the sender wrote.
		int fingerOff = head + u16(msg, 0) + u16(msg, 2);
		// Clamps to what len still holds, e.g. with fingerprint, text 256 and photo 1024 the
		// offset is 1286, so len 1290 gives 4 bytes even if 1024 are claimed.
		fingerLen = Math.max(0, Math.min(fingerLen, len - fingerOff));
		map.put("FingerData", slice(msg, fingerOff, fingerLen));
		return map;
	}

	/**
	 * Fields come in triples of key, offset and length, so the loop steps by 3; a later put with
	 * the same key replaces the earlier value.
	 */
	private static void put(HashMap<String, byte[]> map, byte[] text, Object[] fields) {
		for (int i = 0; i < fields.length; i += 3) {
			map.put((String) fields[i], slice(text, (Integer) fields[i + 1], (Integer) fields[i + 2]));
		}
	}

	private static byte[] slice(byte[] b, int off, int n) {
		byte[] r = new byte[n];
		System.arraycopy(b, off, r, 0, n);
		return r;
	}

	/**
	 * trim drops the space padding, so an all-space field gives an empty string.
	 */
	private static String utf16(byte[] b, int off, int n) {
		return new String(b, off, n, java.nio.charset.StandardCharsets.UTF_16LE).trim();
	}

	/** 性别代码（GB/T 2261.1）：1 男，2 女，0 未知，9 未说明 */
	static String sexName(String code) {
		switch (code) {
			case "1":
				return "男";
			case "2":
				return "女";
			case "0":
				return "未知";
			case "9":
				return "未说明";
			default:
				// Any other code, including an empty one, comes back unchanged.
				return code;
		}
	}

	/** 民族代码转名称：01~56 为各民族，97 其他，98 外国血统；其余原样返回 */
	static String nationName(String code) {
		try {
			// Two-digit text such as "05" parses to 5 and maps to NATIONS[4]; non-numeric text
			// falls through to the catch.
			int n = Integer.parseInt(code);
			if (n >= 1 && n <= NATIONS.length) {
				return NATIONS[n - 1];
			}
			if (n == 97) {
				return "其他";
			}
			if (n == 98) {
				return "外国血统";
			}
		} catch (NumberFormatException e) {
			// not a code
		}
		return code;
	}
}
