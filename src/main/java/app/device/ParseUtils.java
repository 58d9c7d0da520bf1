/*
 * String helpers: an empty check that accepts null, and a float parse that gives 0 for empty or
 * malformed input.
 */
package app.device;

import android.util.Log;

public class ParseUtils {

    public static boolean isEmpty(String data) {
        if (data == null || data.length() <= 0 || data.equals(""))
            return true;
        return false;
    }

    public static float parseFloatSafe(String data) {
        if (isEmpty(data))
            return 0;
        float v = 0f;
        try {
            // For example, 3.5 parses to 3.5f, while abc logs a message and leaves 0.
            v = Float.parseFloat(data);

        } catch (NumberFormatException e) {
            Log.d("FormatUtil", "字符串格式不正确，无法转换为double值");
        }

        return v;
    }
}
