package com.tortavia.clingsdk.util;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Images the SDK downloaded, kept in memory and in its files folder (missing from the tree;
 * written from its callers).
 */
public class ImageCache {
    private static final Map<String, byte[]> memory = new HashMap<String, byte[]>();

    public static boolean isCacheable(String url) {
        String lower = url == null ? "" : url.toLowerCase();
        return lower.endsWith(".png") || lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".bin");
    }

    public static synchronized void putToMemory(String url, byte[] bytes) {
        memory.put(url, bytes);
    }

    public static void saveToFile(String url, byte[] bytes) {
        AppContextHolder.saveToCache(AppContextHolder.getStorageRoot() + Integer.toHexString(url.hashCode()), bytes);
    }
}
