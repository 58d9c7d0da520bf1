/*
 * Converts a bitmap into packed one-bit column data. Each pixel becomes '1' when the low byte of
 * its colour int is above 127. Rows are collected as '0'/'1' strings and then read column by
 * column. Each column is packed top to bottom into bytes, with the first pixel in the most
 * significant bit.
 */
package app.tlv;

import android.graphics.Bitmap;

import java.util.ArrayList;

import app.common.CommonUtil;
import app.util.BelbeLorLiteCommandUtil;

public class BitmapConverter {

    /**
     * Bitmap convert
     * 
     * @param bitmap
     *            input bitmap
     * @return bitmap data
     */
    public byte[] toBytes(Bitmap bitmap) {
        // A null bitmap gives null, and so does a zero width, because then no bytes are collected.
        if (bitmap == null) {
            return null;
        }

        short bit;
        int splitPel8;
        int remainPel8;
        ArrayList<Integer> data = new ArrayList<Integer>(16);
        int wPel = bitmap.getWidth();
        int hPel = bitmap.getHeight();

        ArrayList<String> line = new ArrayList<String>(hPel);
        StringBuilder tmpStr = null;
        StringBuilder binaryStr = null;
        for (int y = 0; y < hPel; y++) {
            tmpStr = new StringBuilder(16);
            for (int x = 0; x < wPel; x++) {
                // Masking with 0xff keeps only the blue channel of Android's ARGB colour int, so
                // the threshold looks at that channel alone.
                bit = (short) (bitmap.getPixel(x, y) & 0xff);
                if (Short.compare(bit, (short) 127) <= 0) {
                    tmpStr.append("0");
                } else {
                    tmpStr.append("1");
                }
            }
            line.add(tmpStr.toString());
        }

        for (int x = 0; x < wPel; x++) {
            tmpStr = new StringBuilder();
            splitPel8 = hPel / 8;
            remainPel8 = hPel % 8;
            for (int y = 0; y < hPel; y++) {
                if (line.size() <= y) {
                    continue;
                }
                String tmpStr1 = line.get(y);
                if (BelbeLorLiteCommandUtil.isNullOrEmpty(tmpStr1)) {
                    continue;
                }
                if (tmpStr1.length() > x) {
                    tmpStr.append(tmpStr1.charAt(x));
                }
            }

            binaryStr = new StringBuilder(tmpStr.toString());
            // A column shorter than eight pixels is parsed whole. A 5-pixel column "10110" gives
            // 22, the same as "00010110".
            if (splitPel8 == 0) {
                data.add(CommonUtil.parseIntByRadix(binaryStr.toString(), 2));
                continue;
            }

            for (int i = 0; i < splitPel8; i++) {
                data.add(CommonUtil.parseIntByRadix(binaryStr.substring(i * 8, (i + 1) * 8), 2));
            }
            if (remainPel8 != 0) {
                binaryStr = new StringBuilder(binaryStr.substring(splitPel8 * 8));
                // The leftover bits are left-padded, so for height 10 the tail "11" becomes
                // "00000011", value 3, in the low bits.
                binaryStr.insert(0, "00000000".substring(binaryStr.length()));
                data.add(CommonUtil.parseIntByRadix(binaryStr.toString(), 2));
            }
        }

        byte[] datas = null;
        if (data.size() != 0) {
            datas = new byte[data.size()];
            for (int index = 0; index < data.size(); index++) {
                // byteValue keeps the low eight bits, so 255 is stored as -1.
                datas[index] = data.get(index).byteValue();
            }
        }
        return datas;
    }

}
