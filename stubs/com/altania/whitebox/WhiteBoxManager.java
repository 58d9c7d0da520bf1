package com.altania.whitebox;

/**
 * Stand-in for the maker's white-box key store (a native library that is not available here). It
 * holds no key: every key part is empty and decrypt gives no data, so the code that derives keys
 * from it gets nothing to work with.
 */
public class WhiteBoxManager {
    private static final WhiteBoxManager INSTANCE = new WhiteBoxManager();

    public static WhiteBoxManager getInstance() {
        return INSTANCE;
    }

    public String getKeyPart(int type, int index) {
        return "";
    }

    public String getValue(int type, int index) {
        return "";
    }

    public String getKey(int type, int index) {
        return "";
    }

    public byte[] decrypt(byte[] data) {
        return new byte[0];
    }
}
