/*
 * Returns f() of the object b_2.b gives for the context, or a fixed default string when that
 * object is null or i_2.c returns true for its f() value.
 */
package com.ta.utdid2.device;

import android.content.Context;

import com.ta.utdid2.android.utils.i_2;

public class c_2 {
    private static final String DEFAULT_UTDID = "ffffffffffffffffffffffff";

    public static String a(Context context) {
        a_2 ur = b_2.b(context);
        if (ur == null || i_2.c(ur.f())) {
            return DEFAULT_UTDID;
        }
        return ur.f();
    }
}
