/*
 * Started service that hands each non-null start intent to the IntentHandler singleton and returns
 * START_NOT_STICKY, so the system does not recreate it with a null intent after killing it;
 * binding is refused because onBind returns null.
 */
package com.altania.tdservicesmgr;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;


public class HandleIntentService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        if (intent != null) {
            IntentHandler handler = IntentHandler.getInstance(this);
            if (handler != null) {
                handler.handleIntent(intent);
            }
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
