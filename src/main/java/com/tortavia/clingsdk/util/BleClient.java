package com.tortavia.clingsdk.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

/**
 * Static helpers for decoding bitmaps and for naming and writing image cache files.
 */
public abstract class BleClient
{
    public static String thumbnailPrefix;
    public static String roundThumbnailPrefix;
    private static String logTag;
    public static final int thumbnailSize;
    protected static int defaultThumbnailSize;
    
    static {
        BleClient.thumbnailPrefix = "cling_image_thumbnail_";
        // The round prefix begins with the plain prefix, so matching file names by thumbnailPrefix
        // also matches round thumbnails.
        BleClient.roundThumbnailPrefix = "cling_image_thumbnail_round_";
        BleClient.logTag = "j";
        // Converted from 200 dp to pixels once, at class load, while defaultThumbnailSize stays a
        // raw 200.
        thumbnailSize = AppContextHolder.dpToPx(200);
        BleClient.defaultThumbnailSize = 200;
    }
    
    public BleClient() {
        super();
    }
    
    /**
     * Returns a power of two, or 1 when size is already within targetSize. e.g. 1000 toward 200
     * goes to 500 at scale 2, then 125 at scale 4, and returns 2.
     */
    public static int calcInSampleSize(int size, final int targetSize) {
        // the size is divided by the running scale, then the last doubling is undone
        int scale = 1;
        for (; size > targetSize; size /= scale) {
            scale <<= 1;
        }
        if (scale >= 2) {
            scale >>= 1;
        }
        TagLogger.info(BleClient.logTag, "got downsample scaling=%d", scale);
        return scale;
    }
    
    /**
     * The longer side is fitted to n and the aspect ratio is kept. Images already within n are
     * decoded unscaled. Returns null when n ≤ 0, when the bytes don't decode, or when decoding or
     * scaling fails, out of memory included.
     */
    public static Bitmap decodeScaledBitmap(final byte[] array, final int n) {
        if (n <= 0) {
            return null;
        }
        final BitmapFactory.Options bounds = decodeBounds(array);
        if (bounds != null && bounds.outWidth > 0 && bounds.outHeight > 0) {
            try {
                final BitmapFactory.Options bitmapFactoryOptions = new BitmapFactory.Options();
                if (bounds.outWidth <= n && bounds.outHeight <= n) {
                    return BitmapFactory.decodeByteArray(array, 0, array.length);
                }
                int width;
                int height;
                if (bounds.outWidth >= bounds.outHeight) {
                    width = n;
                    // e.g. 1000×600 at n 200 gives 200×120. A very thin image can truncate to 0;
                    // createScaledBitmap rejects that, and the catch returns null.
                    height = bounds.outHeight * n / bounds.outWidth;
                    bitmapFactoryOptions.inSampleSize = calcInSampleSize(bounds.outWidth, n);
                }
                else {
                    width = bounds.outWidth * n / bounds.outHeight;
                    height = n;
                    bitmapFactoryOptions.inSampleSize = calcInSampleSize(bounds.outHeight, n);
                }
                TagLogger.info(BleClient.logTag, "sample=%d, dst dim[%d, %d]", bitmapFactoryOptions.inSampleSize, width, height);
                final Bitmap bitmap = BitmapFactory.decodeByteArray(array, 0, array.length, bitmapFactoryOptions);
                final Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, width, height, false);
                // createScaledBitmap can return the source itself, and recycling it then would
                // destroy the result.
                if (!bitmap.equals((Object)scaledBitmap)) {
                    bitmap.recycle();
                }
                return scaledBitmap;
            }
            catch (OutOfMemoryError | Exception ex) {
                return null;
            }
        }
        return null;
    }
    
    public static BitmapFactory.Options decodeBounds(final byte[] array) {
        final BitmapFactory.Options bitmapFactoryOptions = new BitmapFactory.Options();
        // Fills only outWidth and outHeight, without allocating pixels.
        bitmapFactoryOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(array, 0, array.length, bitmapFactoryOptions);
        TagLogger.info(BleClient.logTag, "get bmp[%d, %d]", bitmapFactoryOptions.outWidth, bitmapFactoryOptions.outHeight);
        return bitmapFactoryOptions;
    }
    
    public static String getCacheDir() {
        final String string = AppContextHolder.getStorageRoot() + "imgcache";
        final File file = new File(string);
        if (!file.exists()) {
            // The mkdirs result is ignored, so the path is returned even if the directory could
            // not be created.
            file.mkdirs();
        }
        return string;
    }
    
    public static void saveBitmapToFile(final Bitmap bitmap, final String s) {
        TagLogger.info(BleClient.logTag, "saveBmpToFile(): path=%s", s);
        if (bitmap != null) {
            final File file = new File(s);
            // PNG is lossless, so the quality of 90 has no effect.
            if (file.exists()) {
                file.delete();
            }
            try {
                final FileOutputStream fileOutputStream = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.PNG, 90, fileOutputStream);
                fileOutputStream.flush();
                fileOutputStream.close();
                TagLogger.info(BleClient.logTag, "save bmp to path %s", s);
            }
            catch (FileNotFoundException ex) {
                ex.printStackTrace();
                TagLogger.info(BleClient.logTag, "file not found");
            }
            catch (IOException ex2) {
                ex2.printStackTrace();
            }
        }
    }
    
    public static void saveThumbnails(final String s, final byte[] array) {
        final Bitmap decodeDefaultSize = decodeDefaultSize(array);
        final String cacheFileName = toCacheFileName(s);
        if (decodeDefaultSize != null && cacheFileName != null) {
            saveBitmapToFile(decodeDefaultSize, getThumbnailPath(cacheFileName));
        }
        final Bitmap roundBitmap = AppContextHolder.makeRoundBitmap(decodeDefaultSize);
        if (roundBitmap != null) {
            saveBitmapToFile(roundBitmap, getRoundThumbnailPath(cacheFileName));
            roundBitmap.recycle();
        }
        // Recycled last because makeRoundBitmap reads it above.
        if (decodeDefaultSize != null) {
            decodeDefaultSize.recycle();
        }
    }
    
    public static boolean isImageFile(final String s) {
        if (s == null) {
            return false;
        }
        final String[] split = s.split("\\.");
        // A name made only of dots splits into an empty array. Locale.US keeps lowercasing
        // independent of the device locale, so "photo.JPG" matches. A name with no dot, such as
        // "png", matches too.
        if (split.length > 0) {
            final String lowerCase = split[split.length - 1].toLowerCase(Locale.US);
            if (lowerCase.endsWith("bmp") || lowerCase.endsWith("png") || lowerCase.endsWith("jpg") || lowerCase.endsWith("jpeg") || lowerCase.endsWith("gif")) {
                return true;
            }
        }
        return false;
    }
    
    public static Bitmap decodeDefaultSize(final byte[] array) {
        return decodeScaledBitmap(array, BleClient.thumbnailSize);
    }
    
    public static String getCacheDirWithSeparator() {
        return getCacheDir() + File.separator;
    }
    
    public static String toCacheFileName(final String s) {
        if (s == null) {
            return null;
        }
        String s2 = new String(s);
        if (s2.contains("http://")) {
            s2 = s2.replace("http://", "");
        }
        if (s2.contains("cdn-one.example")) {
            s2 = s2.replace("cdn-one.example", "");
        }
        if (s2.contains("cdn-two.example")) {
            s2 = s2.replace("cdn-two.example", "");
        }
        return s2.replace("/", "_").replace(" ", "_").replace(":", "_").replace("@", "_").replace("?", "_").replace("\\", "_").replace("(", "_").replace(")", "_").replace("{", "_").replace("}", "_").replace("[", "_").replace("]", "_").replace("%", "_");
    }
    
    public static void saveImageCache2(final String s, final byte[] array) {
        if (s != null) {
            // The name goes through toCacheFileName first, so callers pass the original URL or
            // path.
            final String resolveCachePath = resolveCachePath(toCacheFileName(s));
            TagLogger.info(BleClient.logTag, "saveImageCache(): %s", resolveCachePath);
            AppContextHolder.saveToCache(resolveCachePath, array);
        }
    }
    
    public static String resolveCachePath(final String s) {
        return getCacheDirWithSeparator() + s;
    }
    
    public static String getRoundThumbnailPath(final String s) {
        return getCacheDirWithSeparator() + BleClient.roundThumbnailPrefix + s;
    }
    
    public static String getThumbnailPath(final String s) {
        return getCacheDirWithSeparator() + BleClient.thumbnailPrefix + s;
    }
}
