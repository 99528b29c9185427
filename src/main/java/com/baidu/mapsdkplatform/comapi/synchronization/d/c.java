/*
 * Computes the MD5 digest of a non-empty string and returns it as lowercase hexadecimal text. The
 * public method hashes the string, and the private overload formats the digest bytes.
 */
package com.baidu.mapsdkplatform.comapi.synchronization.d;

import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * a tool to generate md5 sign for a string.
 */
public final class c {
    /**
     * Tag passed to a.a together with the failure.
     */
    private static final String TAG = c.class.getSimpleName();

    /**
     * Calculates a MD5 sign for a string.
     *
     * @param data string source.
     * @return MD5 hexadecimal string representation for input string. {@code null} if input is empty or
     * an error happened.
     * {@code null} will be returned in case there is no valid algorithm available in the runtime
     * environment.
     */
    public static String a(String data) {
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            // Characters are encoded with the platform default charset, so the same text can hash
            // differently on runtimes with different defaults.
            messageDigest.update(data.getBytes());
            return a(messageDigest.digest());
        } catch (NoSuchAlgorithmException e) {
            a.a(TAG, "NoSuchAlgorithmException happened when get MD5 string", e);
            return null;
        }
    }

    private static String a(byte[] data) {
        char[] hexDigit = {
                '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'
        };
        int len = data.length;
        char[] out = new char[len * 2];
        int pos = 0;
        // Each byte becomes two characters, high nibble first; for byte 0xF3 (-13), (b >>> 4) &
        // 0x0F gives 15 and b & 0x0F gives 3, producing "F3".
        for (byte b : data) {
            out[pos++] = hexDigit[(b >>> 4) & 0x0F];
            out[pos++] = hexDigit[b & 0x0F];
        }
        // The table holds uppercase digits, so this conversion turns "F3" into "f3"; a 16-byte MD5
        // digest yields 32 characters.
        return new String(out).toLowerCase();
    }
}
