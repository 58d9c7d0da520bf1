/*
 * Converts bitmaps to and from Base64 JPEG text and shrinks photos to about 200 KB before writing
 * them to disk. compressImageFile subsamples a file by its dimensions and then hands the result to
 * compressAndSave, which lowers JPEG quality step by step. The overlay and concatenation helpers
 * combine two bitmaps into a new ARGB_8888 bitmap and return null for null or recycled inputs.
 * Several methods recycle the bitmap passed to them once it is encoded or saved, so callers must
 * not use that bitmap afterwards.
 */
package com.elvitec.android.health.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Environment;
import android.util.Base64;

import com.orhanobut.logger.Logger;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片解码转换工具
 */
public class BitmapUtils {

    /**
     * Base64转换位图
     *
     * @param image base64字符串
     * @return 位图
     */
    public static Bitmap decodeBase64ToBitmap(String image) {
        byte[] bytes;
        Bitmap bitmap = null;
        try {
            // A null string and malformed Base64 (which throws IllegalArgumentException) are both
            // caught, giving null. decodeByteArray also returns null when the bytes are not an
            // image.
            bytes = Base64.decode(image, Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * 图片转换为Base64字符串
     * @param iconBitmap 原图bitmap
     * @return Base64字符串
     */
    public static String encodeBitmapToBase64(Bitmap iconBitmap) {
        String photo = null;
        ByteArrayOutputStream out = null;
        try {
            if (iconBitmap != null) {
                out = new ByteArrayOutputStream();
                // Always JPEG at quality 100, so any transparency in the source is lost.
                iconBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
                // Closing a ByteArrayOutputStream has no effect, so toByteArray still works, and
                // the second close in finally is harmless.
                out.close();
                byte[] imgBytes = out.toByteArray();
                photo = Base64.encodeToString(imgBytes, Base64.DEFAULT);
                // The caller's bitmap is recycled after encoding and must not be drawn again.
                // System.gc is only a hint to the VM.
                if(!iconBitmap.isRecycled()){
                    iconBitmap.recycle();
                    System.gc();
                }
                return photo;
            }
            // A null bitmap yields null without touching any stream.
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return photo;
        } finally {
            if (out != null) {
                try {
                    out.flush();
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 将图片压缩到200kb以内，再存本地
     *
     * @param bitmap 原图bitmap
     * @param mFilePath 保存路径
     */
    public static void compressAndSave(Bitmap bitmap, String mFilePath) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The first pass is at quality 90, and the loop then tries 70, 60, 50 and so on. The loop
        // stops once options reaches 0, because compress rejects a quality below 0.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, baos);
        int options = 80;
        // 循环判断如果压缩后图片是否大于200kb，大于继续压缩
        while (baos.toByteArray().length / 1024 > 200 && options > 0) {
            options = options - 10;
            baos.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
        }
        // 目录不存在就创建目录
        File dir = new File(AppInitHelper.getImageDir());
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File jpgFile = new File(mFilePath);
        try {
            FileOutputStream fos = new FileOutputStream(jpgFile);
            try {
                fos.write(baos.toByteArray());
                fos.flush();
            } finally {
                // The inner finally closes the file even if the write throws. The outer catch only
                // prints, so the caller is never told the save failed.
                fos.close();
            }
            // Logs the written file size in bytes.
            Logger.d("压缩" + jpgFile.length());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 图片质量压缩
     *
     * @param fromFile
     * @param toFile
     */
    public static void compressImageFile(String fromFile, String toFile) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeFile only fills outWidth and outHeight and allocates
        // no pixels, so bmp is null at this point.
        opts.inJustDecodeBounds = true;
        Bitmap bmp = BitmapFactory.decodeFile(fromFile, opts);
        opts.inJustDecodeBounds = false;
        int w = opts.outWidth;
        int h = opts.outHeight;
        int size = 0;
        int hh = 1280;
        int ww = 720;
        // The sample size comes from the longer side: a landscape image wider than 720 divides its
        // width by 720, and a portrait image taller than 1280 divides its height by 1280. For
        // example, 3000x2000 gives 3000/720 = 4, and 1080x1920 gives 1920/1280 = 1. Square images
        // and images within the bounds use 1.
        if (w > h && w > ww) {
            size = opts.outWidth / ww;
        } else if (w < h && h > hh) {
            size = opts.outHeight / hh;
        } else {
            size = 1;
        }
        if (size <= 0) {
            size = 1;
        }
        opts.inSampleSize = size;
        // 设置好缩放比例后，加载图片进内存
        opts.inPreferredConfig = Bitmap.Config.RGB_565;
        opts.inPurgeable = true;
        opts.inInputShareable = true;
        bmp = BitmapFactory.decodeFile(fromFile, opts);
        // Null when the file is missing or cannot be decoded, in which case nothing is written.
        if (bmp == null) {
            return;
        }
        compressAndSave(bmp, toFile);
        // compressAndSave does not recycle its input, so the decoded copy is freed here.
        if (!bmp.isRecycled()) {
            bmp.recycle();
        }
    }

    /**
     * Like encodeBitmapToBase64 but without a null check, so a null bitmap throws
     * NullPointerException. The bitmap is recycled.
     */
    public static String bitmapToBase64(Bitmap bitmap) {
        ByteArrayOutputStream out = null;
        byte[] bitArray = null;
        out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        bitArray = out.toByteArray();
        if (!bitmap.isRecycled()) {
            bitmap.recycle();
        }
        System.gc();
        return Base64.encodeToString(bitArray, Base64.DEFAULT);
    }

    /**
     * Same decoding as decodeBase64ToBitmap, except failures are dropped without printing a stack
     * trace.
     */
    public static Bitmap decodeBase64ToBitmapSilently(String image) {
        byte[] bytes;
        Bitmap bitmap = null;
        try {
            bytes = Base64.decode(image, Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (Exception e) {
        }
        return bitmap;
    }

    private static boolean isExternalStorageMounted() {
        String status = Environment.getExternalStorageState();
        // Only MEDIA_MOUNTED counts as mounted, so storage mounted read-only returns false.
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        }
        return false;
    }

    /**
     * 两张图片进行叠加绘制
     *
     * @param backBitmap  在下面的bitmap
     * @param frontBitmap 在上面的bitmap
     * @return 合并后的bitmap
     */
    public static Bitmap overlayBitmaps(Bitmap backBitmap, Bitmap frontBitmap) {
        if (backBitmap == null || backBitmap.isRecycled()
                || frontBitmap == null || frontBitmap.isRecycled()) {
            Logger.d("backBitmap=" + backBitmap + ";frontBitmap=" + frontBitmap);
            return null;
        }
        // Copies into a mutable ARGB_8888 bitmap, because a Canvas needs a mutable target. The
        // input bitmaps are left unchanged.
        Bitmap resultBitmap = backBitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(resultBitmap);
        Rect baseRect = new Rect(0, 0, backBitmap.getWidth(), backBitmap.getHeight());
        Rect frontRect = new Rect(0, 0, frontBitmap.getWidth(), frontBitmap.getHeight());
        // The front bitmap is stretched over the whole back bitmap, so the result always has the
        // back bitmap's size.
        canvas.drawBitmap(frontBitmap, frontRect, baseRect, null);
        return resultBitmap;
    }

    /**
     * 将两张图片横向拼接在一起
     * @param leftItem 左侧的bitmap
     * @param rightItem 右侧的bitmap
     * @param enlarge 是否自动放大
     * @return 合并的bitmap
     */
    public static Bitmap concatBitmapsHorizontally(Bitmap leftItem, Bitmap rightItem, boolean enlarge) {
        if (leftItem == null || leftItem.isRecycled()
                || rightItem == null || rightItem.isRecycled()) {
            return null;
        }
        // Despite its name, maxHeight is the larger height when enlarge is true and the smaller
        // one otherwise. The other image is scaled to it, keeping its aspect ratio. For example,
        // with left 100x200 and right 300x100, enlarge true scales right to 600x200 for a 700x200
        // result. Enlarge false scales left to 50x100 for a 350x100 result.
        int maxHeight;
        if (enlarge){
            if(leftItem.getHeight() > rightItem.getHeight()){
                maxHeight = leftItem.getHeight();
            }else{
                maxHeight = rightItem.getHeight();
            }
        }else {
            if(leftItem.getHeight() < rightItem.getHeight()){
                maxHeight = leftItem.getHeight();
            }else{
                maxHeight = rightItem.getHeight();
            }
        }
        // Since maxHeight equals one of the two heights, at most one image is scaled. The new
        // width is truncated toward zero.
        if(leftItem.getHeight() != maxHeight){
            int newWidth = (int)(leftItem.getWidth() * 1.0f / leftItem.getHeight() * maxHeight);
            leftItem = Bitmap.createScaledBitmap(leftItem, newWidth, maxHeight, false);
        }else if(rightItem.getHeight() != maxHeight){
            int newWidth = (int)(rightItem.getWidth() * 1.0f / rightItem.getHeight() * maxHeight);
            rightItem = Bitmap.createScaledBitmap(rightItem, newWidth, maxHeight, false);
        }

        int allWidth = leftItem.getWidth() + rightItem.getWidth();
        Bitmap resultBitmap = Bitmap.createBitmap(allWidth, maxHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(resultBitmap);
        Rect leftItemSrcRect = new Rect(0, 0, leftItem.getWidth(), leftItem.getHeight());
        Rect rightItemSrcRect = new Rect(0, 0, rightItem.getWidth(), rightItem.getHeight());
        Rect leftItemTargetRect = new Rect(0, 0, leftItem.getWidth(), leftItem.getHeight());
        // The right image starts where the left one ends and fills the rest of the width.
        Rect rightItemTargetRect = new Rect(leftItem.getWidth(), 0, allWidth, maxHeight);
        canvas.drawBitmap(leftItem, leftItemSrcRect, leftItemTargetRect, null);
        canvas.drawBitmap(rightItem, rightItemSrcRect, rightItemTargetRect, null);
        return resultBitmap;
    }

    /**
     * 将两张图片纵向拼接在一起
     * @param topItem 上方的bitmap
     * @param bottomItem 下方的bitmap
     * @param enlarge 是否自动放大
     * @return 合并的bitmap
     */
    public static Bitmap concatBitmapsVertically(Bitmap topItem, Bitmap bottomItem, boolean enlarge) {
        if (topItem == null || topItem.isRecycled()
                || bottomItem == null || bottomItem.isRecycled()) {
            return null;
        }
        // Mirrors the horizontal case using widths. For example, with top 200x100 and bottom
        // 100x300, enlarge true scales bottom to 200x600, giving a 200x700 result.
        int maxWidth;
        if (enlarge){
            if(topItem.getWidth() > bottomItem.getWidth()){
                maxWidth = topItem.getWidth();
            }else{
                maxWidth = bottomItem.getWidth();
            }
        }else {
            if(topItem.getWidth() < bottomItem.getWidth()){
                maxWidth = topItem.getWidth();
            }else{
                maxWidth = bottomItem.getWidth();
            }
        }
        if(topItem.getWidth() != maxWidth){
            int newHeight = (int)(topItem.getHeight() * 1.0f / topItem.getWidth() * maxWidth);
            topItem = Bitmap.createScaledBitmap(topItem, maxWidth, newHeight, false);
        }else if(bottomItem.getWidth() != maxWidth){
            int newHeight = (int)(bottomItem.getHeight() * 1.0f / bottomItem.getWidth() * maxWidth);
            bottomItem = Bitmap.createScaledBitmap(bottomItem, maxWidth, newHeight, false);
        }

        int allHeight = topItem.getHeight() + bottomItem.getHeight();
        Bitmap resultBitmap = Bitmap.createBitmap(maxWidth, allHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(resultBitmap);
        Rect topItemSrcRect = new Rect(0, 0, topItem.getWidth(), topItem.getHeight());
        Rect bottomItemSrcRect = new Rect(0, 0, bottomItem.getWidth(), bottomItem.getHeight());
        Rect topItemTargetRect = new Rect(0, 0, topItem.getWidth(), topItem.getHeight());
        Rect bottomItemTargetRect = new Rect(0, topItem.getHeight(), maxWidth, allHeight);
        canvas.drawBitmap(topItem, topItemSrcRect, topItemTargetRect, null);
        canvas.drawBitmap(bottomItem, bottomItemSrcRect, bottomItemTargetRect, null);
        return resultBitmap;
    }

    /**
     * 保存bitmap到sdcard
     *
     * @param bitmap 图片资源
     * @param path   /路径下以及包含保存路径 例：xxx/xxx/xx.png
     * @return 是否保存成功
     */
    public static boolean saveBitmapToSdcard(Bitmap bitmap, String path){
        FileOutputStream fileOutputStream = null;
        Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
        try {
            // The path is appended to a fixed "/sdcard/" prefix, so callers pass a relative path.
            // A missing folder raises FileNotFoundException and the method returns false.
            fileOutputStream = new FileOutputStream("/sdcard/" + path);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        }

        try {
            // Writes JPEG even when the path ends in .png and returns compress's own success flag.
            // The stream is closed in every case.
            return bitmap.compress(compressFormat, 100, fileOutputStream);
        } finally {
            try {
                fileOutputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * 对Bitmap进行保存
     *
     * @param bitmap bitmap
     */
    public static void saveBitmapToImageDir(Bitmap bitmap, String path) {
        // Does nothing when external storage is not mounted. The fixed folder is created, but the
        // file goes to the given path.
        if(isExternalStorageMounted()) {
            File dir = new File("/sdcard/kyunimage/");
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File myCaptureFile = new File(path);
            try {
                BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
                try {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                    bos.flush();
                } finally {
                    bos.close();
                }
                // The bitmap is recycled only after a successful write and close. On IOException
                // the caller's bitmap stays usable.
                if(!bitmap.isRecycled()){
                    bitmap.recycle();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
