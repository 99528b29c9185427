/*
 * Turns an image Uri from a picker into a file path. A file: Uri gives its path directly; any
 * other Uri is queried for the media DATA column.
 */
package com.minovel.idcard.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * 图库返回的 Uri 转为图片文件路径
 */
public class PhotoFromPhotoAlbum {

    /** The file path of a file: or content: Uri; "" when it has none. */
    public static String getRealPathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return "";
        }
        // A file: Uri already carries the path, so no provider query is needed.
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = "";
        String[] column = {MediaStore.Images.Media.DATA};
        // try-with-resources skips close for a null resource, so a null cursor is allowed here.
        try (Cursor cursor = context.getContentResolver().query(uri, column, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                String value = cursor.getString(cursor.getColumnIndexOrThrow(column[0]));
                if (value != null) {
                    path = value;
                }
            }
        } catch (Exception e) {
            // a provider without a data column
        }
        // The path stays "" when the query throws, returns no row or returns a null value.
        return path;
    }
}
