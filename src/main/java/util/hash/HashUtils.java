/*
 * Returns the lowercase hex SHA-1 of a string's UTF-8 bytes, or null for empty input or when any
 * exception is thrown.
 */
package util.hash;

import java.security.MessageDigest;

import com.elvitec.android.health.utils.StringUtils;

public final class HashUtils {

    public static String sha1(String data) {
        try {
            if (StringUtils.isEmpty(data)) return null;
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            byte[] bytes = data.getBytes("UTF-8");
            digest.update(bytes);
            bytes = digest.digest();
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < bytes.length; i ++) {
                // %02x turns each signed byte into two hex digits, e.g. -1 becomes ff, so the 20
                // digest bytes give 40 characters.
                sb.append(String.format("%02x", bytes[i]));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
