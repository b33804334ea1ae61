/*
 * Turns a picked picture's Uri into a filesystem path, going either straight through a file Uri or
 * through a MediaStore DATA query.
 */
package com.ixrilor.qr;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public class ImageUtil {

    /**
     * The file path of a picked picture: the path of a file Uri, or the DATA column the content
     * provider reports for a content Uri; null if the provider has none.
     */
    public static String getImagePath(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        Cursor cursor = context.getContentResolver().query(uri,
                new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            // Only the first row is read. An empty cursor leaves path null.
            if (cursor.moveToFirst()) {
                path = cursor.getString(0);
            }
            // The cursor is closed whether or not it had a row. A null cursor gives null.
            cursor.close();
        }
        return path;
    }
}
