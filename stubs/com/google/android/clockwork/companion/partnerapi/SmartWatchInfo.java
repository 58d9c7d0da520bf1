package com.google.android.clockwork.companion.partnerapi;

/**
 * Stand-in for the Wear OS companion partner API's watch info (not served by any registry): holds
 * the name of the watch waiting to be connected. Only the member the app calls.
 */
public class SmartWatchInfo {
    public String name;

    public SmartWatchInfo(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
