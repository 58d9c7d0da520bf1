package device.config;

import android.content.Context;

import app.util.BelbeLorLiteCommandUtil;
import app.util.CryptoUtil;

/**
 * Decrypts what the device and the app keep encrypted. The app's own stored keys come from the
 * white-box key store, which is not available here, so decrypt gives no key.
 */
public class CipherHelper {
    public static CipherHelper instance;

    public final Context context;

    public CipherHelper(Context context) {
        this.context = context;
    }

    public static synchronized CipherHelper getInstance(Context context) {
        if (instance == null) {
            instance = new CipherHelper(context);
        }
        return instance;
    }

    /**
     * A stored key: none without the white-box key store.
     */
    public String decrypt(String stored) {
        return "";
    }

    /**
     * Decrypts hex data whose first 12 bytes are the IV with the key (AES-GCM); the result is hex.
     * Throws when the data or key is unusable.
     */
    public String decryptData(String hexData, byte[] key) {
        byte[] data = BelbeLorLiteCommandUtil.hexToBytes(hexData);
        if (data.length <= 12 || key == null || key.length == 0) {
            throw new IllegalArgumentException("no data or key");
        }
        byte[] iv = new byte[12];
        byte[] content = new byte[data.length - 12];
        System.arraycopy(data, 0, iv, 0, 12);
        System.arraycopy(data, 12, content, 0, content.length);
        byte[] plain = CryptoUtil.decryptData(1, key, iv, content);
        if (plain == null || plain.length == 0) {
            throw new IllegalArgumentException("decrypt failed");
        }
        return BelbeLorLiteCommandUtil.bytesToHex(plain);
    }
}
