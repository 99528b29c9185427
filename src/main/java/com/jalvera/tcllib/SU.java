/*
 * Static helpers for hex and base conversion, MD5 hashing, timestamp ids, date reformatting and
 * input checks. None keep state; each call builds its own formatter, pattern or digest.
 * hexStringToBytes maps each character through charToByte, and pareScxh and tenToSixteenth convert
 * each comma-separated decimal through baseString. Methods taking a String or array throw on null,
 * except isNotEmpty, isEmpty, isInteger and hexStringToBytes.
 */
package com.jalvera.tcllib;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SU
{
    /**
     * 
     * @desc: 两个字符串16进制数异或
     */
    public static String StringXor(String firstAddend, String secondAddend)
    {
        // Both inputs parse as hex in either case; the result is lowercase hex without leading
        // zeros, e.g. "ff" and "0f" give "f0", and equal inputs give "0". Non-hex text throws
        // NumberFormatException.
        BigInteger bi1 = new BigInteger(firstAddend, 16);
        BigInteger bi2 = new BigInteger(secondAddend, 16);
        return bi1.xor(bi2).toString(16);
    }

    /**
     * @return 根据日期获得ID
     */
    public static String autoLocalGramId()
    {
        // Gives a 14-digit local timestamp, so two calls within the same second return equal ids.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        return sdf.format(new Date()).toString();
    }

    /**
     * @desc: 将整数转换为N进制字符串，0 返回空串
     * 
     * @return: String
     */

    public static String baseString(int number, int N)
    {
        String changeNumber = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ";

        // Returning "" for 0 ends the recursion, so no leading zero digit is produced and an input
        // of 0 yields "". Trace for 255 in base 16: baseString(15,16) is ""+"F", then +"F" gives
        // "FF". A negative number gives a negative remainder and charAt throws; the table has 36
        // digits, so N above 36 can index past it.
        if (number == 0)
        {
            return "";
        }
        else
        {
            return baseString(number / N, N) + changeNumber.charAt(number % N);
        }

    }

    public static byte charToByte(char c)
    {

        // Uppercase hex digits map to 0..15; any other char, lowercase included, gives indexOf -1,
        // cast to byte -1.
        return (byte) "0123456789ABCDEF".indexOf(c);

    }

    /**
     * 
     * 功能:时间转化成订单编号
     * 
     */
    public static String createOrderId()
    {
        // Same format and same-second duplicates as autoLocalGramId.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        return sdf.format(new java.util.Date());
    }

    public static String encrypt(String text)
    {
        MessageDigest md = null;
        try
        {
            // If MD5 is unavailable, the whole process ends through System.exit.
            md = MessageDigest.getInstance("MD5");
            md.reset();
            md.update(text.getBytes("UTF-8"));
        }
        catch (NoSuchAlgorithmException e)
        {
            System.out.println("NoSuchAlgorithmException caught!");
            System.exit(-1);
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }
        // The 16-byte digest is rendered below as 32 lowercase hex characters.
        byte[] bytes = md.digest();

        // convert the byte to hex format
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < bytes.length; i++)
        {
            // toHexString drops the leading zero of values below 16, e.g. 0x0a prints "a", so "0"
            // is prepended to keep two characters per byte.
            if (Integer.toHexString(0xFF & bytes[i]).length() == 1)
            {
                sb.append("0").append(Integer.toHexString(0xFF & bytes[i]));
            }
            else
            {
                sb.append(Integer.toHexString(0xFF & bytes[i]));
            }
        }
        return sb.toString();
    }

    public static String formateDate(String strDate)
    {
        String formate = "yyyy-MM-dd";
        SimpleDateFormat sdf = new SimpleDateFormat(formate);
        Date parse = null;
        String dateStr = null;
        try
        {
            // Parsing and formatting with the same pattern normalises the text, so one-digit
            // months and days come back zero-padded; on a parse failure the trace is printed and
            // null is returned.
            parse = sdf.parse(strDate);
            SimpleDateFormat sdf2 = new SimpleDateFormat(formate);
            dateStr = sdf2.format(parse);
        }
        catch (ParseException e)
        {
            e.printStackTrace();
        }
        return dateStr;
    }

    public static String fromArrayToStr(String[] array)
    {
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < array.length; i++)
        {
            // Each element is quoted and followed by a comma, e.g. {"a","b"} builds "'a','b',";
            // the last comma is removed below, and an empty array gives "".
            buffer.append("'" + array[i] + "',");
        }
        if (array.length > 0)
        {
            buffer.deleteCharAt(buffer.length() - 1);
        }

        return buffer.toString();
    }

    public static byte[] hexStringToBytes(String hexString)
    {
        // Null or empty input returns null, not an empty array.
        if (hexString == null || hexString.equals(""))
        {
            return null;
        }
        // Uppercasing lets lowercase digits pass charToByte.
        hexString = hexString.toUpperCase();
        // With an odd length the last character is dropped, e.g. "1A2" gives the single byte 0x1A.
        int length = hexString.length() / 2;
        char[] hexChars = hexString.toCharArray();
        byte[] d = new byte[length];
        for (int i = 0; i < length; i++)
        {
            int pos = i * 2;
            // The high nibble is shifted left 4 and ORed with the low one: "1A" gives 1<<4 | 10 =
            // 26. A non-hex character contributes -1, whose set sign bits fill the byte.
            d[i] = (byte) (charToByte(hexChars[pos]) << 4 | charToByte(hexChars[pos + 1]));
        }
        return d;
    }

    public static byte[] int2Byte(int intValue)
    {
        byte[] b = new byte[4];
        for (int i = 0; i < 4; i++)
        {
            // Offsets run 24, 16, 8, 0, giving big-endian order: 0x01020304 becomes {1,2,3,4}.
            int offset = (b.length - 1 - i) * 8;
            b[i] = (byte) ((intValue >> offset) & 0xFF);
        }
        return b;
    }

    /**
     * 
     * 功能:判断年龄大小
     * 
     * @param age
     */
    public static boolean isAge(String age)
    {
        // Non-numeric text throws NumberFormatException; the accepted range is 1 to 120 inclusive.
        int a = Integer.parseInt(age);
        if (a <= 0 || a > 120)
        {
            return false;
        }
        else
        {
            return true;
        }
    }

    public static boolean isCardNum(String num)
    {
        if (num.length() == 15 || num.length() == 18)
        {
            // With the length limited to 15 or 18, the pattern (a nonzero digit, 13 to 16 digits,
            // one letter or digit) spans 15 to 18 chars. Because find() is unanchored, a matching
            // run inside the string is enough.
            Pattern p = Pattern.compile("[1-9]\\d{13,16}[a-zA-Z0-9]{1}");
            Matcher m = p.matcher(num);
            return m.find();
        }
        return false;
    }

    public static boolean isEmail(String email)
    {
        // Anchored at both ends: the local part and domain are word characters and hyphens in
        // dot-separated segments, and the domain needs at least one dot.
        String str = "^[\\w-]+(\\.[\\w-]+)*@[\\w-]+(\\.[\\w-]+)+$";
        Pattern p = Pattern.compile(str);
        Matcher m = p.matcher(email);
        return m.find();
    }

    /**
     * @param str
     * @return true if string is null, blank or "NULL" otherwise false.
     */
    public static boolean isEmpty(String str)
    {
        return !isNotEmpty(str);
    }

    /**
     * 判断是否是非负整数
     * 
     * @return: boolean
     */
    public static boolean isInteger(String num)
    {
        boolean isIntNumber = false;
        if (isNotEmpty(num))
        {
            // matches() requires the whole string, so "0" and numbers without a leading zero pass,
            // while "007", "-1" and "1.5" fail.
            isIntNumber = num.matches("^([1-9]\\d*)|(0)$");
        }
        return isIntNumber;

    }

    //判断用户名
    public static boolean isLoginName(String loginName)
    {
        // Accepts lengths 1 to 20; null throws.
        return loginName.length() > 0 && loginName.length() <= 20;
    }

    public static boolean isNotEmpty(String str)
    {
        // After trimming, whitespace-only text and "null" in any case count as empty.
        return str != null && !str.trim().equals("") && !str.trim().equalsIgnoreCase("NULL");

    }

    public static boolean isPhoneNum(String phone)
    {
        if (phone.length() == 11)
        {
            // The 11-character check plus the pattern accept prefixes 13, 15 and 18, each with a
            // restricted third digit, followed by eight digits.
            Pattern p = Pattern.compile("^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$");
            Matcher m = p.matcher(phone);
            return m.find();
        }
        return false;
    }

    /**
     * 
     * 功能:将逗号分隔的10进制数串转换为36进制字串
     * 
     * @param s
     *            逗号分隔的10进制字串
     * @return 36进制字串
     */
    public static String pareScxh(String s)
    {
        String[] arr = s.split(",");
        String str = "";
        if (arr.length > 0)
        {
            for (int i = 0; i < arr.length; i++)
            {
                // Each decimal becomes base 36 without padding, so "1,0,35" gives "1"+"0"+"Z" =
                // "10Z"; a non-numeric element throws.
                String demo = baseString(Integer.valueOf(arr[i]), 36);
                // A zero after the first element becomes "0", but a leading zero stays empty, so
                // "0,5" gives "5".
                if (i > 0)
                {
                    if (demo.equals(""))
                    {
                        demo = "0";
                    }
                }
                str = str + demo;
            }
        }
        return str;
    }

    /**
     * 
     * 功能:10进制串转换为16进制串
     * 
     * @param s
     *            10进制字串
     * @return 16进制字串
     */
    public static String tenToSixteenth(String s)
    {
        String[] arr = s.split(",");
        String str = "";
        if (arr.length > 0)
        {
            for (int i = 0; i < arr.length; i++)
            {
                // Works like pareScxh in base 16: "255,10" gives "FF"+"A" = "FFA".
                String demo = baseString(Integer.valueOf(arr[i]), 16);
                if (i > 0)
                {
                    if (demo.equals(""))
                    {
                        demo = "0";
                    }
                }
                str = str + demo;
            }
        }

        return str;
    }

}
