/*
 * Logs byte arrays as hex for debugging. Each byte becomes a space followed by two lowercase hex
 * digits, e.g. {0x0A, 0xFF} logs " 0a ff". printData and printByte log at error level, printDatai
 * at info level, all under one tag.
 */
package com.valberia.jar.pm10;

import android.util.Log;

public class PrintBytes
{
    public static void printData(byte pack[])
    {
        String _temp = "";

        for (int i = 0; i < pack.length; i++)
        {
            // Masking with 0xff turns negative bytes into 0..255, so toHexString prints two digits
            // rather than eight.
            int tempInt = pack[i] & 0xff;

            if (tempInt < 16)
            {
                _temp += " 0" + Integer.toHexString(tempInt);
            }
            else
            {
                _temp += " " + Integer.toHexString(tempInt);
            }
        }

        Log.e("PrintBytes打印数据", _temp);
    }

    public static void printData(byte pack[], int len)
    {
        String _temp = "";
        // len is clamped to the array length, unlike in printDatai.
        if (len > pack.length)
        {
            len = pack.length;
        }

        for (int i = 0; i < len; i++)
        {
            int tempInt = pack[i] & 0xff;

            if (tempInt < 16)
            {
                _temp += " 0" + Integer.toHexString(tempInt);
            }
            else
            {
                _temp += " " + Integer.toHexString(tempInt);
            }
        }

        Log.e("PrintBytes打印数据", _temp);
    }

    public static void printDatai(byte pack[], int len)
    {
        String _temp = "";

        // There is no clamp here: a len beyond the array throws ArrayIndexOutOfBoundsException,
        // and a negative len logs an empty string.
        for (int i = 0; i < len; i++)
        {
            int tempInt = pack[i] & 0xff;

            if (tempInt < 16)
            {
                _temp += " 0" + Integer.toHexString(tempInt);
            }
            else
            {
                _temp += " " + Integer.toHexString(tempInt);
            }
        }

        Log.i("PrintBytes打印数据", _temp);
    }

    public static void printByte(byte data)
    {
        StringBuilder _temp = new StringBuilder();
        int tempInt = data & 0xff;
        if (tempInt < 16)
        {
            _temp.append(" 0" + Integer.toHexString(tempInt));
        }
        else
        {
            _temp.append(" " + Integer.toHexString(tempInt));
        }
        Log.e("PrintBytes打印数据", _temp.toString());
    }

}
