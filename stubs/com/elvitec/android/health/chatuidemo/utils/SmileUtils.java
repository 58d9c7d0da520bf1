// Stand-in for the Easemob chat UI demo's SmileUtils (not on Maven Central; the app keeps the demo
// under its own package). The demo's expression images are not part of this tree, so no text key
// is an expression: texts are shown as they are.
package com.elvitec.android.health.chatuidemo.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;

public class SmileUtils {

    public static Spannable getSmiledText(Context context, CharSequence text) {
        return new SpannableString(text);
    }

    public static boolean containsKey(String key) {
        return false;
    }
}
