package app.transfer;

import com.altania.tdcommonmodel.datatypes.TransferFileInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * [传输管理] Keeps the parameters of the resumable transfer (IS_CONTINUE, TRANSMITTED_SIZE) and
 * builds the result that the task's callback receives.
 */
public class TransferManager {

    private static TransferManager instance;

    private final Map<String, String> params = new HashMap<>();

    public static synchronized TransferManager getInstance() {
        if (instance == null) {
            instance = new TransferManager();
        }
        return instance;
    }

    public synchronized void putParam(String key, String value) {
        params.put(key, value);
    }

    /**
     * A file can be resumed from protocol version 2 on, which carries the resume offset.
     */
    public boolean isResumable(TransferFileInfo fileInfo) {
        return fileInfo != null && fileInfo.protocolVersion >= 2;
    }

    /**
     * The session and a copy of the current parameters.
     */
    public synchronized Map<String, String> buildResult(String sessionId, String sessionKey) {
        Map<String, String> result = new HashMap<>(params);
        result.put("SESSION_ID", sessionId);
        result.put("SESSION_KEY", sessionKey);
        return result;
    }
}
