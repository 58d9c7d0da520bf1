/*
 * Stateless text checks for forms: blankness, mobile numbers, email, allowed character sets, and
 * an 18-character ID number with a weighted check character. Every method returns false for null
 * except isEmpty, which treats null as empty.
 */
package com.elvitec.android.health.utils;

import java.util.regex.Pattern;

/**
 * 字符串判断
 */
public class StringUtils {

    /**
     * Unlike HttpUtil's check, the second digit must be 3 to 9 and the text is not trimmed.
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    /**
     * Used with find, so any one listed character anywhere matches. The ASCII hyphen, underscore
     * and space are not in the set.
     */
    private static final Pattern SPECIAL = Pattern.compile("[`~!@#$%^&*()+=|{}':;,\\[\\].<>/?\\\\\"！￥…（）—【】‘’；：”“。，、？]");
    /**
     * One weight for each of the first 17 digits; the weighted sum mod 11 picks an entry in
     * ID_CHECK_CODES.
     */
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final char[] ID_CHECK_CODES = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    private StringUtils() {
        /* cannot be instantiated */
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /**
     * null、空串或只有空白时为空
     */
    public static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }

    /**
     * 是否为11位手机号
     */
    public static boolean isMobileNumber(String mobile) {
        return mobile != null && MOBILE.matcher(mobile).matches();
    }

    /**
     * 是否含有标点等特殊字符
     */
    public static boolean hasSpecialChars(String str) {
        return str != null && SPECIAL.matcher(str).find();
    }

    /**
     * 是否含有表情等无法保存的字符(基本多文种平面以外的字符)
     */
    public static boolean hasIllegalChars(String str) {
        if (str == null) {
            return false;
        }
        for (int i = 0; i < str.length(); i++) {
            // Any single surrogate half counts, so an emoji stored as a pair returns true at its
            // first half.
            if (Character.isSurrogate(str.charAt(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * 是否为有效的18位身份证号(含末位校验码)
     */
    public static boolean isValidIdCard(String idCard) {
        // The regex ensures the first 17 characters are digits, so charAt(i) - '0' is 0 to 9; a
        // final lowercase x is accepted as X.
        if (idCard == null || !idCard.matches("\\d{17}[0-9Xx]")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idCard.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        // For example, a weighted sum of 35 gives 35 % 11 = 2, so ID_CHECK_CODES[2] means the last
        // character must be X or x.
        return Character.toUpperCase(idCard.charAt(17)) == ID_CHECK_CODES[sum % 11];
    }

    /**
     * 是否为有效的邮箱地址
     */
    public static boolean isValidEmail(String email) {
        // Compiled on every call, unlike the fields above. The rule is the same as HttpUtil's
        // email check but without trimming.
        return email != null && email.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    }

    /**
     * 是否只含中文或英文字母
     */
    public static boolean isChineseOrEnglish(String str) {
        // Only the basic CJK range is covered. Digits, spaces and the empty string all fail.
        return str != null && str.matches("^[\\u4e00-\\u9fa5a-zA-Z]+$");
    }

    /**
     * 是否只含中文、英文字母或数字
     */
    public static boolean isChineseLetterOrDigit(String str) {
        return str != null && str.matches("^[\\u4e00-\\u9fa5a-zA-Z0-9]+$");
    }
}
