/*
 * Incoming frames are copied into one list, guarded by locking that list; takeMessages empties it
 * in one locked step, so each stored frame is returned by one call only.
 */
package device.eventreport;

import com.altania.tdcommonmodel.datatypes.DeviceInfo;

import java.util.ArrayList;
import java.util.List;

import log.Logger;
import module.ModuleInterface;
import wear.api.P2PMsgManager;

/**
 * Keeps the generic messages the device pushes (service 52) until they are taken, and hands
 * them to the point-to-point subscribers.
 */
public class GenericMsgPushManager implements ModuleInterface {
    private static final String TAG = "GenericMsgPushManager";

    public static GenericMsgPushManager instance;

    public final List<byte[]> messages = new ArrayList<>();

    public static synchronized GenericMsgPushManager getInstance() {
        if (instance == null) {
            instance = new GenericMsgPushManager();
        }
        return instance;
    }

    @Override
    public void onDataReceived(DeviceInfo deviceInfo, byte[] data) {
        synchronized (messages) {
            // A copy is kept so later writes to the caller's array cannot change it.
            messages.add(data.clone());
        }
        // This needs at least two bytes; a shorter frame throws here, after it was already stored.
        Logger.info(TAG, "generic message ", data[1]);
        P2PMsgManager.getInstance().onMessage(data);
    }

    public List<byte[]> takeMessages() {
        synchronized (messages) {
            List<byte[]> taken = new ArrayList<>(messages);
            messages.clear();
            return taken;
        }
    }
}
