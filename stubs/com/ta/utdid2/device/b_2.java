package com.ta.utdid2.device;

import android.content.Context;

/**
 * Stand-in for the UTDID library's device record store (analytics SDK): it keeps no device id, so
 * the caller falls back to its default id.
 */
public class b_2 {
    public static a_2 b(Context context) {
        return null;
    }
}
