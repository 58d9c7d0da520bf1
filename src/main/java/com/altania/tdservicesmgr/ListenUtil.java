package com.altania.tdservicesmgr;

/**
 * Decides which frames from the device are dispatched: a frame needs at least its service and
 * command id.
 */
public class ListenUtil {
    public static boolean needProcess(byte[] data) {
        return data != null && data.length >= 2;
    }
}
