package app.transfer;

import java.util.HashMap;
import java.util.Map;

/**
 * [断点续传状态] The state of the resumable transfer, kept under stateKey; reset puts the initial
 * stateValue back.
 */
public class TransferStateUtil {

    public static String stateKey = "TRANSFER_STATE";
    public static String stateValue = "IDLE";

    public static final Map<String, String> states = new HashMap<>();

    public static void reset(String key, String value) {
        states.put(key, value);
    }
}
