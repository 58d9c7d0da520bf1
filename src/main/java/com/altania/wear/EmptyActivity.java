/*
 * Activity with no layout that binds the wear service with the application context when
 * WearServiceHolder.service is null. It logs when the bind callback fires, then finishes in the
 * same onCreate.
 */
package com.altania.wear;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.altania.tdservicesmgr.WearServiceHolder;

import log.Logger;

import com.altania.tdservicesmgr.BindCallback;

public class EmptyActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.info("WearUI-EmptyActivity", "onCreate method excute");
        if (WearServiceHolder.service == null) {
            Logger.info("WearUI-EmptyActivity", " not init WearService,so init WearService");
            Context context = getApplicationContext();
            WearServiceHolder.bind(context, new BindCallback() {
                @Override
                public void onBind() {
                    Logger.info("WearUI-EmptyActivity", "emptyActivity onBind register callback. ");
                }
            });
        }
        // Runs whether or not a bind was started, so the activity closes as soon as it is created.
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.info("WearUI-EmptyActivity", "onDestory method excute");
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
