/*
 * Writes files for the OCR flow. It copies a licence asset into internal storage and saves
 * captured JPEG bytes under a timestamped name in a given folder.
 */
package com.minovel.idcard.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 授权文件和图片文件的读写
 */
public class EtopStreamUtil {

    /**
     * Copies the OCR licence file from the assets into the app's files folder, where the OCR
     * kernel looks for it. Does nothing when the assets hold no such file.
     */
    public static void initLicenseFile(Context context, String licName) {
        File target = new File(context.getFilesDir(), licName);
        // The asset is opened before the output stream, so when the asset is missing the exception
        // comes first and no empty target file is created.
        try (InputStream in = context.getAssets().open(licName);
             OutputStream out = new FileOutputStream(target)) {
            byte[] buf = new byte[4096];
            // read returns -1 at the end of the stream; looping while it returns more than 0
            // copies every chunk of up to 4096 bytes.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
        } catch (IOException e) {
            // no licence file shipped
        }
    }

    /** A file name unique to the millisecond: prefix + yyyyMMdd_HHmmss_SSS + ".jpg". */
    public static String pictureName(String prefix) {
        // A new formatter is made on each call, since a SimpleDateFormat holds state; the name is
        // the prefix, 19 timestamp characters and ".jpg".
        return prefix + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date()) + ".jpg";
    }

    /** Saves the camera's JPEG bytes in dir; returns the file's path, "" when it failed. */
    public String saveCropBitmapFile(byte[] data, String dir, String prefix) {
        File folder = new File(dir);
        // Creates any missing folders; an existing folder is left as it is.
        folder.mkdirs();
        File file = new File(folder, pictureName(prefix));
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(data);
        } catch (IOException e) {
            // The empty string, not null, signals failure, so callers test for an empty path.
            return "";
        }
        return file.getPath();
    }
}
