/*
 * Sends point-to-point requests to the connected device and fans out the messages it pushes.
 * sendP2PMsg frames the request as UTF-8 and relays the answer frame's hex to a
 * P2PResponseCallback. subscribeP2PMsg and unsubscribeP2PMsg keep a map of listeners keyed by
 * requestInfo. onMessage, fed pushed frames, delivers each text to every listener in that map. The
 * address argument is not used in the frames.
 */
package wear.api;

import com.altania.tddevicemgr.dmsdatatype.datatype.DeviceCommand;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import device.manager.DeviceManager;
import device.manager.SendCustListener;

/**
 * Point-to-point messages with the apps on the device (service 52): a message goes as 52/1
 * [request as UTF-8] and its answer comes back as 52/1; the device pushes the messages of a
 * subscribed channel as 52/2 [text], which reach every subscriber.
 */
public class P2PMsgManager {
    public static final int SERVICE_ID = 52;

    public static P2PMsgManager instance;

    /**
     * A concurrent map, so onMessage can iterate while subscribe and unsubscribe change it,
     * without a ConcurrentModificationException.
     */
    public final Map<String, P2PMsgCallback> subscribers = new ConcurrentHashMap<>();

    public static synchronized P2PMsgManager getInstance() {
        if (instance == null) {
            instance = new P2PMsgManager();
        }
        return instance;
    }

    public void sendP2PMsg(String address, String requestInfo, final P2PResponseCallback callback) {
        if (DeviceManager.getInstance().getDeviceInfo() == null) {
            callback.onResponse(1, "device not connected");
            return;
        }
        // A null request becomes an empty payload of length 0 rather than failing.
        byte[] data = requestInfo == null ? new byte[0] : requestInfo.getBytes(StandardCharsets.UTF_8);
        DeviceCommand command = new DeviceCommand();
        command.setServiceId(SERVICE_ID);
        command.setCommandId(1);
        command.setDataContents(data);
        command.setDataLength(data.length);
        DeviceManager.getInstance().sendCommand(command, new SendCustListener() {
            @Override
            public void onResult(int code, String frameHex) {
                // The device's result code and the answer frame, as hex, pass through unchanged.
                callback.onResponse(code, frameHex);
            }
        });
    }

    public void subscribeP2PMsg(String address, String requestInfo, P2PMsgCallback callback) {
        if (DeviceManager.getInstance().getDeviceInfo() == null) {
            callback.onResult(1, "device not connected");
            return;
        }
        // A second subscribe with the same requestInfo replaces the earlier callback, and null and
        // empty requestInfo share one key.
        subscribers.put(requestInfo == null ? "" : requestInfo, callback);
        callback.onResult(0, "subscribed");
    }

    public void unsubscribeP2PMsg(String address, String requestInfo, P2PMsgCallback callback) {
        // Removal goes by key alone; the callback passed in only hears the outcome: 0 if a
        // subscriber was removed, 1 if there was none.
        P2PMsgCallback removed = subscribers.remove(requestInfo == null ? "" : requestInfo);
        callback.onResult(removed == null ? 1 : 0, removed == null ? "not subscribed" : "unsubscribed");
    }

    /**
     * A message the device pushed (52/2): every subscriber hears it.
     */
    public void onMessage(byte[] frame) {
        // Byte 1 holds the command id. Frames shorter than two bytes, or with any other command,
        // are ignored.
        if (frame.length < 2 || frame[1] != 2) {
            return;
        }
        // The text starts after the two header bytes. For example, a frame of 52, 2, 'h', 'i'
        // gives "hi".
        String text = new String(frame, 2, frame.length - 2, StandardCharsets.UTF_8);
        for (P2PMsgCallback callback : subscribers.values()) {
            // The type is always 0, and each subscriber hears every pushed message whatever key it
            // subscribed under.
            callback.onMessage(0, text);
        }
    }
}
