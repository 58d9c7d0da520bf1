// Stand-in for Tencent TUICore's FileUtil (not on Maven Central): the file path behind a file or
// content Uri (the media store's _data column).
package com.tencent.qcloud.tuicore.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public class FileUtil {

    public static String getPathFromUri(Uri uri) {
        String scheme = uri.getScheme();
        if (scheme == null || "file".equalsIgnoreCase(scheme)) {
            return uri.getPath();
        }
        if ("content".equalsIgnoreCase(scheme)) {
            try (Cursor cursor = appContext().getContentResolver().query(uri, new String[]{"_data"}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    return cursor.getString(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    private static Context appContext() throws Exception {
        return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
    }
}
