package app.codec;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * 设备密钥存取编码（Base64）
 */
public class StringCodec {

    public static String encode(String value) {
        if (value == null) {
            return "";
        }
        return Base64.encodeToString(value.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /**
     * Null when the text is not Base64.
     */
    public static byte[] decode(String value) {
        try {
            return Base64.decode(value, Base64.NO_WRAP);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
