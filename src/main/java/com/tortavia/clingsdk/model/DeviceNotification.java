package com.tortavia.clingsdk.model;

/**
 * Which phone events the band shows (missing from the tree; written from its callers, only the
 * members they use).
 */
public class DeviceNotification {
    public int incomingcall;
    public int missedcall;
    public int social;
}
