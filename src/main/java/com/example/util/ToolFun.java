/*
 * Static helpers with no shared state except initLicData, which clears AnysizeIDCMsg.byLicData
 * first, so a failed load never leaves an older licence in place.
 */
package com.example.util;

import android.content.Context;

import com.example.mtreader.AnysizeIDCMsg;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * 读卡器示例的公用小工具：输入框文字转换、十六进制校验、身份证照片解码库授权数据加载
 */
public class ToolFun {

	/**
	 * Decimal text to int. Empty or non-numeric text gives 0, as the callers read the boxes
	 * before checking them.
	 */
	public static int stringToInt(String str) {
		if (str == null) {
			return 0;
		}
		try {
			// trim lets " 12 " parse as 12; text outside int range also gives 0.
			return Integer.parseInt(str.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * True when the text is not empty and holds only hexadecimal digits (0~9, A~F, a~f).
	 */
	public static boolean checkWriteData(String str) {
		if (str == null || str.isEmpty()) {
			return false;
		}
		for (int i = 0; i < str.length(); i++) {
			// Character.digit with radix 16 returns -1 for any other character, so "0x1F" fails on
			// the x.
			if (Character.digit(str.charAt(i), 16) < 0) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Loads the photo decoder's licence file into AnysizeIDCMsg.byLicData, which unpack takes.
	 * Returns 0 when it was read, -1 when the file is missing or unreadable (byLicData is then
	 * null).
	 */
	public static int initLicData(Context context, String licPath) {
		AnysizeIDCMsg.byLicData = null;
		if (licPath == null) {
			return -1;
		}
		File file = new File(licPath);
		if (!file.isFile()) {
			return -1;
		}
		// The whole file goes into one array sized from its length.
		byte[] data = new byte[(int) file.length()];
		try (FileInputStream in = new FileInputStream(file)) {
			int off = 0;
			// read may return fewer bytes than asked, so the loop runs until the array is full or
			// the stream ends.
			for (int n; off < data.length && (n = in.read(data, off, data.length - off)) > 0; ) {
				off += n;
			}
		} catch (IOException e) {
			return -1;
		}
		AnysizeIDCMsg.byLicData = data;
		return 0;
	}
}
