package com.ta.utdid2.android.utils;

/**
 * Stand-in for the UTDID library's string helper (analytics SDK): true for a null or empty string.
 */
public class i_2 {
    public static boolean c(String value) {
        return value == null || value.length() == 0;
    }
}
