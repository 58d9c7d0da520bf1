/*
 * Converts backgrounds in both directions through Android Bitmap. convertPngToBin packs the pixels
 * into 16-bit RGB565 after a four-byte size header and writes them out with write; convertBinToPng
 * reverses this and saves a PNG. Alpha is not stored, and the low bits of each colour are lost.
 */
package com.altania.tdwatchfacemgr;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

import log.Logger;

/**
 * Converts album backgrounds between PNG and the device's raw format: width and height (two
 * bytes each, little endian) followed by the pixels as RGB565, little endian.
 */
public class ImageConverter {
    private static final ImageConverter INSTANCE = new ImageConverter();

    public static ImageConverter getInstance() {
        return INSTANCE;
    }

    public boolean convertPngToBin(String pngPath, String binPath) {
        Bitmap bitmap = BitmapFactory.decodeFile(pngPath);
        if (bitmap == null) {
            return false;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // The buffer holds four header bytes plus two per pixel, so a 100×50 image takes 10,004
        // bytes.
        ByteBuffer buffer = ByteBuffer.allocate(4 + width * height * 2).order(ByteOrder.LITTLE_ENDIAN);
        buffer.putShort((short) width).putShort((short) height);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int c = bitmap.getPixel(x, y);
                // Keeps the top 5, 6 and 5 bits of red, green and blue: pixel 0xFFFF8040 becomes
                // 0xF800 | 0x0400 | 0x0008 = 0xFC08.
                int rgb565 = ((c >> 8) & 0xF800) | ((c >> 5) & 0x07E0) | ((c >> 3) & 0x001F);
                buffer.putShort((short) rgb565);
            }
        }
        return write(binPath, buffer.array());
    }

    public boolean convertBinToPng(String binPath, String pngPath) {
        try {
            ByteBuffer buffer = ByteBuffer.wrap(Files.readAllBytes(new File(binPath).toPath())).order(ByteOrder.LITTLE_ENDIAN);
            // Masking with 0xFFFF reads the sizes as unsigned, so widths and heights up to 65535
            // survive.
            int width = buffer.getShort() & 0xFFFF;
            int height = buffer.getShort() & 0xFFFF;
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    int p = buffer.getShort() & 0xFFFF;
                    int r = (p >> 11) & 0x1F;
                    int g = (p >> 5) & 0x3F;
                    int b = p & 0x1F;
                    // Each channel is shifted back to the top of its byte, leaving the low bits
                    // zero: 0xFC08 comes back as 0xFFF88040.
                    bitmap.setPixel(x, y, 0xFF000000 | (r << 19) | (g << 10) | (b << 3));
                }
            }
            new File(pngPath).getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(pngPath)) {
                return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        } catch (IOException | RuntimeException e) {
            Logger.error("ImageConverter", "convertBinToPng failed");
            return false;
        }
    }

    private static boolean write(String path, byte[] data) {
        File file = new File(path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
            return true;
        } catch (IOException e) {
            Logger.error("ImageConverter", "write failed");
            return false;
        }
    }
}
