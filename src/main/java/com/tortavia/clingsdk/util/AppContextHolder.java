package com.tortavia.clingsdk.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;

/**
 * Shared state of the cling band SDK (missing from the tree; written from its callers, only the
 * members they use).
 */
public class AppContextHolder {

    // the application context the SDK's database and settings are kept under
    public static Context mContext;

    // type of the band the SDK works with, 0 while none is chosen
    public static int mnDeviceType = 0;

    public static Context getContext() {
        return mContext;
    }

    public static int getDeviceType() {
        return mnDeviceType;
    }

    // the SDK's debug log line: time, tag and message
    public static void log(int priority, long time, String tag, String message) {
        Log.println(priority, tag, time + " " + message);
    }

    // a number of a parsed JSON answer; 0 when the key is missing or not a number
    public static Long getLong(Map<?, ?> map, String key) {
        Object value = map == null ? null : map.get(key);
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value instanceof String) {
            try {
                return Long.parseLong((String) value);
            } catch (NumberFormatException e) {
                return 0L;
            }
        }
        return 0L;
    }

    public static int getInt(Map<?, ?> map, String key) {
        return getLong(map, key).intValue();
    }

    // dp to pixels of the screen
    public static int dpToPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    // folder of the SDK's files, with the separator at its end
    public static String getStorageRoot() {
        return mContext.getFilesDir().getAbsolutePath() + File.separator;
    }

    // the bitmap cut to the largest centred circle; null for a null bitmap
    public static Bitmap makeRoundBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap round = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(round);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        canvas.translate(-(bitmap.getWidth() - size) / 2f, -(bitmap.getHeight() - size) / 2f);
        paint.setShader(shader);
        canvas.drawCircle(bitmap.getWidth() / 2f, bitmap.getHeight() / 2f, size / 2f, paint);
        return round;
    }

    // writes the bytes to the file, replacing what it held
    public static void saveToCache(String path, byte[] data) {
        if (path == null || data == null) {
            return;
        }
        try {
            FileOutputStream out = new FileOutputStream(path);
            out.write(data);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
