/*
 * Base for the UI activities: on creation it turns on the action bar's up button and, while
 * WearServiceHolder.service is still null, binds the wear service with the application context
 * through serviceCallback. When that bind completes, serviceCallback calls the overridable
 * onStateCallbackRegistered hook. Subclasses call initToolbar after setContentView to install the
 * layout's toolbar, and use isFastDoubleClick to drop repeated taps. Selecting the home item
 * finishes the activity.
 */
package com.altania.wear;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.altania.tdservicesmgr.BindCallback;

import com.altania.tdservicesmgr.WearServiceHolder;

import androidx.annotation.NonNull;

import log.Logger;

public abstract class BaseActivity extends AppCompatActivity {
    private static final String TAG = "WearUI-BaseActivity";
    public Toolbar toolbar;
    public ActionBar actionBar;

    /**
     * Passed to WearServiceHolder.bind in initWearService; on bind it hands control to
     * onStateCallbackRegistered, so subclasses override that hook rather than replace this field.
     */
    public BindCallback serviceCallback = new BindCallback() {
        @Override
        public void onBind() {
            Logger.info(TAG, "onBind register callback.");
            onStateCallbackRegistered();
        }
    };

    public long lastClickTime = 0;

    public long fastClickInterval = 1000;

    public int lastClickId = -1;

    @Override
    public void onCreate(@NonNull Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actionBar = getSupportActionBar();
        if (null != actionBar) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        initWearService();
    }

    /**
     * Returns true only when the same id is tapped again within fastClickInterval ms of the last
     * accepted tap; e.g. taps on one id at times 5000 and 5600 differ by 600, which is under 1000,
     * so the second is rejected and lastClickTime stays 5000. A tap on a different id, or the
     * first tap while lastClickTime is still 0, is accepted and recorded.
     */
    public boolean isFastDoubleClick(int resId) {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (lastClickId == resId && 0 < lastClickTime && timeD < fastClickInterval) {
            Logger.info(TAG, "isFastDoubleClick repeat");
            return true;
        }
        // Only accepted taps update the record, so a rapid stream of taps is measured from the
        // last accepted tap, not from the latest one.
        lastClickTime = time;
        lastClickId = resId;
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item != null && item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void disableHomeAsUp() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }
    }

    /**
     * Needs a view with id toolbar in the current layout, so it must run after setContentView.
     */
    public void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getTitle());
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        actionBar = getSupportActionBar();
        if (null != actionBar) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    public void onStateCallbackRegistered() {
        Logger.info(TAG, "registerStateCallBack success ");
    }

    /**
     * Binds only while WearServiceHolder.service is null, and passes the application context
     * rather than the activity.
     */
    public void initWearService() {
        if (WearServiceHolder.service == null) {
            Logger.info(TAG, " not init WearService,so init WearService");
            Context context = getApplicationContext();
            WearServiceHolder.bind(context, serviceCallback);
        }
    }
}
