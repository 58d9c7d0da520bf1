package com.tortavia.clingsdk.devicemodel;

/**
 * What the band sends when it is bound to an account (missing from the tree; written from its
 * callers, only the members they use).
 */
public class PERIPHERAL_ACCOUNT_BINDING_DATA {
    public String deviceID;
    public String token;
    public String version;

    @Override
    public String toString() {
        return "deviceID: " + deviceID + "; token: " + token + "; version: " + version;
    }
}
