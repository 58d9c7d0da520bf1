/*
 * Keeps an on-disk image cache: raw image bytes are stored under a file name flattened from their
 * URL, and thumbnails are decoded at a bounded size and written beside them as PNG files.
 * decodeScaledBitmap first reads only the image bounds through decodeBounds, picks a power-of-two
 * sample factor with calcInSampleSize, then resizes the decoded bitmap to fit. Every path is built
 * from getCacheDir, which creates the cache directory when it is missing, so even the path helpers
 * may touch the file system. saveThumbnails ties these together, writing a thumbnail fitted to
 * thumbnailSize and a round variant made by AppContextHolder.
 */
package com.tortavia.clingsdk.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

public abstract class BleClient
{
    public static String thumbnailPrefix;
    public static String roundThumbnailPrefix;
    private static String logTag;
    /**
     * Longest thumbnail side used by decodeDefaultSize, taken from AppContextHolder.dpToPx(200)
     * when the class is initialized.
     */
    public static final int thumbnailSize;
    protected static int defaultThumbnailSize;
    
    static {
        BleClient.thumbnailPrefix = "cling_image_thumbnail_";
        BleClient.roundThumbnailPrefix = "cling_image_thumbnail_round_";
        BleClient.logTag = "j";
        thumbnailSize = AppContextHolder.dpToPx(200);
        BleClient.defaultThumbnailSize = 200;
    }
    
    public BleClient() {
        super();
    }
    
    /**
     * Returns a power of two for BitmapFactory sampling: for size 1000 and target 200 the loop
     * goes 1000→500→125 while scale goes 1→2→4, and the final halving returns 2. Any size at or
     * below the target returns 1.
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
     * The longer side is fitted to maxSize and the aspect ratio is kept. Images already within
     * maxSize are decoded unscaled. Returns null when maxSize ≤ 0, when the bytes don't decode, or
     * when decoding or scaling fails, out of memory included.
     */
    public static Bitmap decodeScaledBitmap(final byte[] data, final int maxSize) {
        if (maxSize <= 0) {
            return null;
        }
        final BitmapFactory.Options bounds = decodeBounds(data);
        // BitmapFactory leaves outWidth and outHeight non-positive when it can't read the header,
        // so such bytes skip decoding and reach the final null.
        if (bounds != null && bounds.outWidth > 0 && bounds.outHeight > 0) {
            try {
                final BitmapFactory.Options bitmapFactoryOptions = new BitmapFactory.Options();
                if (bounds.outWidth <= maxSize && bounds.outHeight <= maxSize) {
                    // Images that already fit are decoded at their own size, with no sampling and
                    // no resize.
                    return BitmapFactory.decodeByteArray(data, 0, data.length);
                }
                int width;
                int height;
                if (bounds.outWidth >= bounds.outHeight) {
                    width = maxSize;
                    // e.g. 1000×600 at maxSize 200 gives 200×120. A very thin image can truncate
                    // to 0; createScaledBitmap rejects that, and the catch returns null.
                    height = bounds.outHeight * maxSize / bounds.outWidth;
                    // The sample factor comes from the longer side, so the decoder already shrinks
                    // by a power of two and uses less memory before the exact resize: 1000×600 at
                    // maxSize 200 decodes at about 500×300, then scales to 200×120.
                    bitmapFactoryOptions.inSampleSize = calcInSampleSize(bounds.outWidth, maxSize);
                }
                else {
                    width = bounds.outWidth * maxSize / bounds.outHeight;
                    height = maxSize;
                    bitmapFactoryOptions.inSampleSize = calcInSampleSize(bounds.outHeight, maxSize);
                }
                TagLogger.info(BleClient.logTag, "sample=%d, dst dim[%d, %d]", bitmapFactoryOptions.inSampleSize, width, height);
                final Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, bitmapFactoryOptions);
                final Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, width, height, false);
                // createScaledBitmap can return its source when the size already matches, so the
                // intermediate is recycled only when a new bitmap was made; recycling the returned
                // one would hand the caller an unusable bitmap.
                if (!bitmap.equals(scaledBitmap)) {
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
    
    /**
     * With inJustDecodeBounds set no pixels are allocated and only outWidth and outHeight are
     * filled, with -1 when the bytes can't be decoded. data must be non-null, as its length is
     * read.
     */
    public static BitmapFactory.Options decodeBounds(final byte[] data) {
        final BitmapFactory.Options bitmapFactoryOptions = new BitmapFactory.Options();
        bitmapFactoryOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, bitmapFactoryOptions);
        TagLogger.info(BleClient.logTag, "get bmp[%d, %d]", bitmapFactoryOptions.outWidth, bitmapFactoryOptions.outHeight);
        return bitmapFactoryOptions;
    }
    
    public static String getCacheDir() {
        final String path = AppContextHolder.getStorageRoot() + "imgcache";
        final File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        return path;
    }
    
    public static void saveBitmapToFile(final Bitmap bitmap, final String path) {
        TagLogger.info(BleClient.logTag, "saveBmpToFile(): path=%s", path);
        if (bitmap != null) {
            final File file = new File(path);
            if (file.exists()) {
                file.delete();
            }
            try {
                final FileOutputStream fileOutputStream = new FileOutputStream(file);
                // PNG is lossless, so the quality value 90 does not change the output; write
                // failures are only printed and logged, and the caller gets no signal.
                bitmap.compress(Bitmap.CompressFormat.PNG, 90, fileOutputStream);
                fileOutputStream.flush();
                fileOutputStream.close();
                TagLogger.info(BleClient.logTag, "save bmp to path %s", path);
            }
            catch (FileNotFoundException ex) {
                ex.printStackTrace();
                TagLogger.info(BleClient.logTag, "file not found");
            }
            catch (IOException ex) {
                ex.printStackTrace();
            }
        }
    }
    
    public static void saveThumbnails(final String url, final byte[] data) {
        final Bitmap thumbnail = decodeDefaultSize(data);
        final String cacheFileName = toCacheFileName(url);
        if (thumbnail != null && cacheFileName != null) {
            saveBitmapToFile(thumbnail, getThumbnailPath(cacheFileName));
        }
        // The round variant is built from the thumbnail, which is why the thumbnail is recycled
        // only after this step.
        final Bitmap roundBitmap = AppContextHolder.makeRoundBitmap(thumbnail);
        if (roundBitmap != null) {
            saveBitmapToFile(roundBitmap, getRoundThumbnailPath(cacheFileName));
            roundBitmap.recycle();
        }
        if (thumbnail != null) {
            thumbnail.recycle();
        }
    }
    
    public static boolean isImageFile(final String fileName) {
        if (fileName == null) {
            return false;
        }
        // Only the text after the last dot is checked, and it only has to end with an extension:
        // "a.JPG" and "a.xpng" pass, a name with no dot is tested whole, and "" fails.
        final String[] split = fileName.split("\\.");
        if (split.length > 0) {
            final String lowerCase = split[split.length - 1].toLowerCase(Locale.US);
            if (lowerCase.endsWith("bmp") || lowerCase.endsWith("png") || lowerCase.endsWith("jpg") || lowerCase.endsWith("jpeg") || lowerCase.endsWith("gif")) {
                return true;
            }
        }
        return false;
    }
    
    public static Bitmap decodeDefaultSize(final byte[] data) {
        return decodeScaledBitmap(data, BleClient.thumbnailSize);
    }
    
    public static String getCacheDirWithSeparator() {
        return getCacheDir() + File.separator;
    }
    
    public static String toCacheFileName(final String url) {
        if (url == null) {
            return null;
        }
        String name = new String(url);
        if (name.contains("http://")) {
            name = name.replace("http://", "");
        }
        if (name.contains("cdn-one.example")) {
            name = name.replace("cdn-one.example", "");
        }
        if (name.contains("cdn-two.example")) {
            name = name.replace("cdn-two.example", "");
        }
        return name.replace("/", "_").replace(" ", "_").replace(":", "_").replace("@", "_").replace("?", "_").replace("\\", "_").replace("(", "_").replace(")", "_").replace("{", "_").replace("}", "_").replace("[", "_").replace("]", "_").replace("%", "_");
    }
    
    public static void saveImageCache(final String url, final byte[] data) {
        if (url != null) {
            final String cachePath = resolveCachePath(toCacheFileName(url));
            TagLogger.info(BleClient.logTag, "saveImageCache(): %s", cachePath);
            AppContextHolder.saveToCache(cachePath, data);
        }
    }
    
    public static String resolveCachePath(final String fileName) {
        return getCacheDirWithSeparator() + fileName;
    }
    
    /**
     * roundThumbnailPrefix begins with thumbnailPrefix, so matching file names on thumbnailPrefix
     * alone also picks up round thumbnails.
     */
    public static String getRoundThumbnailPath(final String fileName) {
        return getCacheDirWithSeparator() + BleClient.roundThumbnailPrefix + fileName;
    }
    
    public static String getThumbnailPath(final String fileName) {
        return getCacheDirWithSeparator() + BleClient.thumbnailPrefix + fileName;
    }
}
