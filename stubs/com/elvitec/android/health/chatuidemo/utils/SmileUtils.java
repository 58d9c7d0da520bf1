// The Easemob chat UI demo's SmileUtils as the app keeps it under its own package: one text key per
// expression (ee_0 ... ee_72, each "[表情N]"), which the expression panel puts into the message; a
// key in a text is shown as the expression's picture (the drawable of the same name).
package com.elvitec.android.health.chatuidemo.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.Map;

public class SmileUtils {

    public static final String ee_0 = "[表情0]";
    public static final String ee_1 = "[表情1]";
    public static final String ee_2 = "[表情2]";
    public static final String ee_3 = "[表情3]";
    public static final String ee_4 = "[表情4]";
    public static final String ee_5 = "[表情5]";
    public static final String ee_6 = "[表情6]";
    public static final String ee_7 = "[表情7]";
    public static final String ee_8 = "[表情8]";
    public static final String ee_9 = "[表情9]";
    public static final String ee_10 = "[表情10]";
    public static final String ee_11 = "[表情11]";
    public static final String ee_12 = "[表情12]";
    public static final String ee_13 = "[表情13]";
    public static final String ee_14 = "[表情14]";
    public static final String ee_15 = "[表情15]";
    public static final String ee_16 = "[表情16]";
    public static final String ee_17 = "[表情17]";
    public static final String ee_18 = "[表情18]";
    public static final String ee_19 = "[表情19]";
    public static final String ee_20 = "[表情20]";
    public static final String ee_21 = "[表情21]";
    public static final String ee_22 = "[表情22]";
    public static final String ee_23 = "[表情23]";
    public static final String ee_24 = "[表情24]";
    public static final String ee_25 = "[表情25]";
    public static final String ee_26 = "[表情26]";
    public static final String ee_27 = "[表情27]";
    public static final String ee_28 = "[表情28]";
    public static final String ee_29 = "[表情29]";
    public static final String ee_30 = "[表情30]";
    public static final String ee_31 = "[表情31]";
    public static final String ee_32 = "[表情32]";
    public static final String ee_33 = "[表情33]";
    public static final String ee_34 = "[表情34]";
    public static final String ee_35 = "[表情35]";
    public static final String ee_36 = "[表情36]";
    public static final String ee_37 = "[表情37]";
    public static final String ee_38 = "[表情38]";
    public static final String ee_39 = "[表情39]";
    public static final String ee_40 = "[表情40]";
    public static final String ee_41 = "[表情41]";
    public static final String ee_42 = "[表情42]";
    public static final String ee_43 = "[表情43]";
    public static final String ee_44 = "[表情44]";
    public static final String ee_45 = "[表情45]";
    public static final String ee_46 = "[表情46]";
    public static final String ee_47 = "[表情47]";
    public static final String ee_48 = "[表情48]";
    public static final String ee_49 = "[表情49]";
    public static final String ee_50 = "[表情50]";
    public static final String ee_51 = "[表情51]";
    public static final String ee_52 = "[表情52]";
    public static final String ee_53 = "[表情53]";
    public static final String ee_54 = "[表情54]";
    public static final String ee_55 = "[表情55]";
    public static final String ee_56 = "[表情56]";
    public static final String ee_57 = "[表情57]";
    public static final String ee_58 = "[表情58]";
    public static final String ee_59 = "[表情59]";
    public static final String ee_60 = "[表情60]";
    public static final String ee_61 = "[表情61]";
    public static final String ee_62 = "[表情62]";
    public static final String ee_63 = "[表情63]";
    public static final String ee_64 = "[表情64]";
    public static final String ee_65 = "[表情65]";
    public static final String ee_66 = "[表情66]";
    public static final String ee_67 = "[表情67]";
    public static final String ee_68 = "[表情68]";
    public static final String ee_69 = "[表情69]";
    public static final String ee_70 = "[表情70]";
    public static final String ee_71 = "[表情71]";
    public static final String ee_72 = "[表情72]";

    /** Each key, with the name of its field and drawable. */
    private static final Map<String, String> emoticons = new LinkedHashMap<>();

    static {
        for (Field field : SmileUtils.class.getFields()) {
            try {
                emoticons.put((String) field.get(null), field.getName());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public static Spannable getSmiledText(Context context, CharSequence text) {
        Spannable spannable = new SpannableString(text);
        String body = text.toString();
        for (Map.Entry<String, String> entry : emoticons.entrySet()) {
            String key = entry.getKey();
            for (int start = body.indexOf(key); start != -1; start = body.indexOf(key, start + key.length())) {
                int end = start + key.length();
                if (spannable.getSpans(start, end, ImageSpan.class).length == 0) {
                    int resId = context.getResources().getIdentifier(entry.getValue(), "drawable", context.getPackageName());
                    spannable.setSpan(new ImageSpan(context, resId), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        return spannable;
    }

    public static boolean containsKey(String key) {
        return emoticons.containsKey(key);
    }
}
