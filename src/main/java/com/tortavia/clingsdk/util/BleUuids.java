package com.tortavia.clingsdk.util;

/**
 * Builds the token that binds the band to an account (missing from the tree; written from its
 * callers).
 */
public class BleUuids {

    // the band's token with the account id, as the band keeps it
    public static String buildToken(String token, int accountId) {
        return String.format("%s:%d", token == null ? "" : token, accountId);
    }
}
