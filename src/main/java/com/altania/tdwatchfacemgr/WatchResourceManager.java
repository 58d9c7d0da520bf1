/*
 * Tells the device which watch face to use by sending a type byte followed by "resourceId;version"
 * in UTF-8, built with FileTransferManager's command builder. The outcome goes to the
 * WatchResourceCallback.
 */
package com.altania.tdwatchfacemgr;

import android.content.Context;

import com.altania.tdcommonmodel.datatypes.WatchResourcesInfo;
import com.altania.tddevicemgr.dmsdatatype.datatype.DeviceCommand;

import java.nio.charset.StandardCharsets;

import device.manager.DeviceManager;
import device.manager.SendCustListener;

/**
 * Makes the device use an installed watch face: 39/3 [type][resource id;version], answered 39/3
 * [result], 0 for done.
 */
public class WatchResourceManager {
    public static WatchResourceManager instance;

    public final Context context;

    public WatchResourceManager(Context context) {
        this.context = context;
    }

    public static synchronized WatchResourceManager getInstance(Context context) {
        if (instance == null) {
            instance = new WatchResourceManager(context);
        }
        return instance;
    }

    public void setWatchFace(WatchResourcesInfo info, int type, final WatchResourceCallback callback) {
        // Example: type 1, id "abc" and version "1.0" give eight bytes: [1] followed by the seven
        // UTF-8 bytes of "abc;1.0".
        byte[] name = (info.resourceId + ";" + info.version).getBytes(StandardCharsets.UTF_8);
        byte[] data = new byte[name.length + 1];
        data[0] = (byte) type;
        System.arraycopy(name, 0, data, 1, name.length);
        DeviceCommand command = FileTransferManager.command(3, data);
        boolean sent = DeviceManager.getInstance().sendCommand(command, new SendCustListener() {
            @Override
            public void onResult(int code, String frameHex) {
                // The third reply byte is the result. A missing or shorter reply counts as 1, and
                // any non-zero result is reported as "failed".
                int result = frameHex != null && frameHex.length() >= 6 ? Integer.parseInt(frameHex.substring(4, 6), 16) : 1;
                callback.onResult(result, result == 0 ? "success" : "failed");
            }
        });
        if (!sent) {
            callback.onResult(1, "device not connected");
        }
    }
}
