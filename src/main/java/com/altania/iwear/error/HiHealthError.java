/*
 * Holds int result codes and short string messages for health API calls; only some codes have a
 * matching message string.
 */
package com.altania.iwear.error;

public class HiHealthError {
    /**
     * ERR_API_EXECEPTION pairs with STR_API_EXCEPTION, and the 1001 and 1002 codes pair with the
     * two messages after them.
     */
    public static final int ERR_API_EXECEPTION = 4;
    public static final String STR_API_EXCEPTION = "api state exception";
    public static final int ERR_PERMISSION_EXCEPTION = 1001;
    public static final String STR_PERMISSION_EXCEPTION = "api permission exception";
    public static final int ERR_SCOPE_EXCEPTION = 1002;
    public static final String STR_SCOPE_EXCEPTION = "api scope exception";
    public static final int FAILED_NOT_SUPPORT = 1003;
    public static final int FAILED_OVER_LIMMIT = 1004;
    public static final int FAILED_BINDER_DEAD_ERROR = 9999;
    public static final String STR_FAILED = "failed";
    public static final String STR_PARAM_INVALID = "param invalid";
    public static final String STR_SUCCESS = "success";
    public static final String STR_TIME_OUT = "timeout";
    /**
     * SUCCESS (0) and SUCCESSFUL (100000) are different values, so a check against one will not
     * match a result set to the other.
     */
    public static final int SUCCESS = 0;
    public static final int FAILED = 1;

    public static final int PARAM_INVALIED = 2;

    public static final int SUCCESSFUL = 100000;

    public static final int FAILED_NO_DATA = 9000;
    public static final int FAILED_TIME_OUT = 9001;
    public static final int FAILED_PARSE = 9002;
    public static final int FAILED_BUSY = 9003;
    /**
     * The private constructor blocks instances, leaving only the static constants.
     */
    private HiHealthError() {
    }

}
