// Stand-in for Tencent TUICore's ErrorMessageConverter (not on Maven Central): keeps the IM
// error's own description.
package com.tencent.qcloud.tuicore.util;

public class ErrorMessageConverter {

    public static String convertIMError(int code, String desc) {
        return desc;
    }
}
