/*
 * Reports capability support; isSupported always returns true.
 */
package com.tortavia.clingsdk.util;

public class CapabilityChecker {

    public static boolean isSupported() {
        return true;
    }
}
