package com.tortavia.clingsdk;

/**
 * Settings of the cling band SDK that its classes read (missing from the tree; written from its
 * callers).
 */
public class ClingSdk {

    // TagLogger prints and keeps its lines only while this is on
    public static boolean mbEnableDebugMode = false;

    // version of the SDK's protocol with the band
    public static int mnClingSdkVersion = 2;
}
