package ohos.security.deviceauth.sdk.utils;

import android.content.Context;

/**
 * Stand-in holding the application context for the device-auth stand-ins: 0 when set, -1 for
 * a null context.
 */
public class GlobalContext {
    public static Context context;

    public static int initContext(Context ctx) {
        if (ctx == null) {
            return -1;
        }
        context = ctx.getApplicationContext() == null ? ctx : ctx.getApplicationContext();
        return 0;
    }
}
