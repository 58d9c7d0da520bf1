/*
 * Lazily created singleton that strips the two leading bytes of each frame and keeps the rest per
 * item in a concurrent map. getValue reads an item back and returns null for an item not yet seen.
 */
package com.altania.tdservicesmgr;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import log.Logger;

/**
 * Keeps the latest value the device reports for each data item (service 4: 4/[item][value...]).
 */
public class DataManager {
    private static final String TAG = "DataManager";

    public static DataManager instance;

    /**
     * Keyed by the item byte read unsigned, so keys range over 0..255. A newer report for the same
     * item replaces the older one.
     */
    public final Map<Integer, byte[]> values = new ConcurrentHashMap<>();

    public static synchronized DataManager getInstance() {
        if (instance == null) {
            instance = new DataManager();
        }
        return instance;
    }

    public void handleData(byte[] data) {
        // A frame shorter than two bytes has no item byte and is ignored.
        if (data.length < 2) {
            return;
        }
        // Example: data {4, 0x81, 10, 20} stores {10, 20} under item 129. A two-byte frame stores
        // an empty array.
        byte[] value = new byte[data.length - 2];
        System.arraycopy(data, 2, value, 0, value.length);
        values.put(data[1] & 0xFF, value);
        Logger.info(TAG, "data item ", data[1]);
    }

    public byte[] getValue(int item) {
        return values.get(item);
    }
}
