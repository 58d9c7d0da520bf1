/*
 * Builds and sends service 2 notification commands. buildPushCommand and buildDeleteCommand lay
 * out TLVs with tlv and utf8 and wrap them with command, and sendCommand forwards them to
 * DeviceManager. handleData sets prompt from the device's report. While prompt is false,
 * sendCommand drops push commands but still sends removals. One instance is shared through
 * getInstance until release clears it.
 */
package wear.core.service.phone;

import android.os.Bundle;

import com.altania.tdcommonmodel.datatypes.MsgImage;
import com.altania.tdcommonmodel.datatypes.MsgText;
import com.altania.tddevicemgr.dmsdatatype.datatype.DeviceCommand;
import com.altania.tdservicesmgr.WearService;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import device.manager.DeviceManager;
import log.Logger;

/**
 * Phone notifications on the device (service 2). A notification goes as 2/1 with the TLVs 1 type,
 * 2 package, 3 vibrate and one 4 [text id][text] per text; its removal as 2/2 with 1 type,
 * 2 package, 3 key, 4 id, 5 channel. The device reports with 2/3 [0 or 1] whether it shows
 * notifications (prompt).
 */
public class NotificationManager2 {
    private static final String TAG = "NotificationManager2";

    public static NotificationManager2 instance;

    public final WearService service;

    /**
     * Starts true, so pushes go out before the device has reported anything.
     */
    public boolean prompt = true;

    public NotificationManager2(WearService service) {
        this.service = service;
    }

    /**
     * While an instance exists, the service passed on later calls is ignored.
     */
    public static synchronized NotificationManager2 getInstance(WearService service) {
        if (instance == null) {
            instance = new NotificationManager2(service);
        }
        return instance;
    }

    public DeviceCommand buildPushCommand(int messageType, int vibrate, ArrayList<MsgImage> imageList,
                                          ArrayList<MsgText> textList, String packageName, Bundle extras) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        tlv(out, 1, new byte[] {(byte) messageType});
        tlv(out, 2, utf8(packageName));
        tlv(out, 3, new byte[] {(byte) vibrate});
        if (textList != null) {
            for (MsgText text : textList) {
                byte[] content = utf8(text.getText());
                // One text-id byte, then the UTF-8 text; with the 255-byte cap in tlv, text beyond
                // 254 bytes is cut.
                byte[] value = new byte[content.length + 1];
                value[0] = (byte) text.getTextId();
                System.arraycopy(content, 0, value, 1, content.length);
                tlv(out, 4, value);
            }
        }
        return command(1, out.toByteArray());
    }

    public DeviceCommand buildDeleteCommand(Integer messageType, String packageName, String notifyKey, int notifyId,
                                            String channelId) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A null type is sent as 0.
        tlv(out, 1, new byte[] {messageType == null ? 0 : messageType.byteValue()});
        tlv(out, 2, utf8(packageName));
        tlv(out, 3, utf8(notifyKey));
        // Big-endian four bytes: id 0x01020304 gives 01 02 03 04.
        tlv(out, 4, new byte[] {(byte) (notifyId >> 24), (byte) (notifyId >> 16), (byte) (notifyId >> 8), (byte) notifyId});
        tlv(out, 5, utf8(channelId));
        return command(2, out.toByteArray());
    }

    /**
     * Sends the command to the connected device; the priority is only logged.
     */
    public void sendCommand(DeviceCommand command, int priority) {
        // Only command 1, the push, is held back; removals built as command 2 still go out.
        if (!prompt && command.getCommandId() == 1) {
            Logger.info(TAG, "device does not show notifications");
            return;
        }
        Logger.info(TAG, "send notification command, priority ", priority);
        DeviceManager.getInstance().sendCommand(command);
    }

    public void handleData(byte[] data) {
        if (data.length >= 3 && data[1] == 3) {
            // Any byte other than 1 turns prompt off. Frames shorter than three bytes, or with
            // another command, leave it unchanged.
            prompt = data[2] == 1;
        }
    }

    public void release() {
        // Locks the class, the same monitor that the static synchronized getInstance uses.
        synchronized (NotificationManager2.class) {
            instance = null;
        }
    }

    public static DeviceCommand command(int commandId, byte[] data) {
        DeviceCommand command = new DeviceCommand();
        command.setServiceId(2);
        command.setCommandId(commandId);
        command.setDataContents(data);
        command.setDataLength(data.length);
        return command;
    }

    /**
     * Null becomes an empty value, so its TLV is still written, with length 0.
     */
    public static byte[] utf8(String text) {
        return text == null ? new byte[0] : text.getBytes(StandardCharsets.UTF_8);
    }

    /**
     * One TLV: tag, length (one byte, values up to 255 bytes) and value.
     */
    public static void tlv(ByteArrayOutputStream out, int tag, byte[] value) {
        // Longer values are cut, not split: a 300-byte package name is written as its first 255
        // bytes.
        int len = Math.min(value.length, 255);
        out.write(tag);
        out.write(len);
        out.write(value, 0, len);
    }
}
