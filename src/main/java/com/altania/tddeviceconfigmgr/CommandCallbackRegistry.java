package com.altania.tddeviceconfigmgr;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.base.ResultCallback2;

/**
 * The callbacks waiting for the device's answer to a device-setting command (service 1), per
 * command id, in the order they were registered. TdDeviceStateHelper answers the oldest one of a
 * command with each reply.
 */
public class CommandCallbackRegistry {
    public static Map<Integer, List<ResultCallback2>> callbacks;

    public static synchronized void ensureInit() {
        if (callbacks == null) {
            callbacks = new HashMap<>(16);
        }
    }

    public static synchronized void registerCallback(int commandId, ResultCallback2 callback) {
        ensureInit();
        List<ResultCallback2> list = callbacks.get(commandId);
        if (list == null) {
            list = new ArrayList<>();
            callbacks.put(commandId, list);
        }
        list.add(callback);
    }

    public static synchronized List<ResultCallback2> getCallbacks(byte commandId) {
        ensureInit();
        return callbacks.get((int) commandId);
    }

    /**
     * The device is gone: no answer comes for the waiting commands.
     */
    public static synchronized void onDisconnected() {
        ensureInit();
        callbacks.clear();
    }
}
