package com.altania.tdservicesmgr;

import android.content.Context;
import android.content.Intent;

import log.Logger;

/**
 * Hands the intents HandleIntentService is started with (notification push or delete, phone
 * listening, ...) on to WearService, which listens for them as local broadcasts.
 */
public class IntentHandler {
    private static final String TAG = "IntentHandler";

    public static IntentHandler instance;

    public final Context context;

    public IntentHandler(Context context) {
        this.context = context;
    }

    public static synchronized IntentHandler getInstance(Context context) {
        if (instance == null && context != null) {
            instance = new IntentHandler(context.getApplicationContext() == null ? context : context.getApplicationContext());
        }
        return instance;
    }

    public void handleIntent(Intent intent) {
        if (intent.getAction() == null) {
            Logger.warn(TAG, "intent without action");
            return;
        }
        BroadcastManagerUtil.getInstance(context).sendBroadcast(new Intent(intent));
    }
}
