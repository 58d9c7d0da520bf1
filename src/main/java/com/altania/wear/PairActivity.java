/*
 * Drives a pairing screen for one device. onCreate reads the name, identifier and selection id
 * from the intent, registers a connection-state receiver, sends a pairing request with code 10027
 * and starts a one-second dot animation. The static PairHandler serialises progress: animation
 * ticks, a one-minute timeout that becomes a failure, and success or failure messages posted when
 * a broadcast matches this device. Either outcome swaps the visible layout groups, stops the ticks
 * and timeout, and unregisters the receiver; onDestroy repeats that cleanup for anything still
 * active. Without an identifier the activity finishes first.
 */
package com.altania.wear;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.altania.tdcommonmodel.datatypes.DeviceInfo;
import com.altania.tddevicemgr.dmsdatatype.datatype.DeviceDialogMessage;
import com.altania.tdservicesmgr.IWearPhoneServiceAIDL;

import androidx.annotation.NonNull;

import java.lang.ref.WeakReference;

import log.Logger;

import com.altania.tdcommonmodel.utils.permission.BonePermissions;

import com.altania.tdservicesmgr.WearServiceHolder;

public class PairActivity extends BaseActivity {

    private static final String TAG = "WearUI-PairActivity";

    /**
     * Message codes for PairHandler: the receiver posts the first two, while connect() and
     * onCreate post the timeout and the animation ticks.
     */
    private static final int CONNECTION_FAIL_MSG = 0;

    private static final int CONNECTION_SUCCESS_MSG = 1;

    private static final int PAIR_UPDATE = 3;

    private static final int PAIR_ONGOING_UPDATE = 4;

    private static final int PAIR_TIMEOUT = 5;

    /**
     * Read from the int extra SELECT_ID, defaulting to 0, and sent as the pairing request's
     * timestamp.
     */
    public long selectId;

    public String deviceName;

    public ConnectionStateReceiver connectionReceiver;

    public RelativeLayout pairingOngoingLayout;

    public RelativeLayout failedLayout;

    public LinearLayout ongoingProgress;

    public LinearLayout successButtonLayout;

    public LinearLayout failedButtonLayout;

    public LinearLayout ongoingTitle;

    public LinearLayout failedTitle;

    public LinearLayout successTitle;

    public LinearLayout ongoingContainer;

    /**
     * Five progress dots built in initViews; dotIndex points at the highlighted one.
     */
    public ImageView[] dots = new ImageView[5];

    public RelativeLayout failedButton;

    public RelativeLayout successLayout;

    public RelativeLayout successButton;

    /**
     * Holds the activity only weakly, so queued delayed messages do not keep a finished activity
     * reachable.
     */
    public Handler handler = new PairHandler(this);

    public String deviceIdentify;

    /**
     * Index of the highlighted dot, cycling through 0 to 4.
     */
    public int dotIndex = 0;

    /**
     * Static entry points PairHandler uses to run the view switch on the activity it resolved from
     * its weak reference.
     */
    public static void handlePairFailed(PairActivity activity) {
        activity.showPairFailedView();
    }

    public static void handlePairSuccess(PairActivity activity) {
        activity.showPairSuccessView();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The back key is swallowed while pairing.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return true;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    public void connect() {
        Logger.i(TAG, "connect method excute");
        // The timeout is scheduled before sending, so even if no service can be obtained the
        // screen falls to the failed view after a minute. The request carries the device name as
        // content, the identifier as message and selectId as timestamp.
        handler.sendEmptyMessageDelayed(PAIR_TIMEOUT, 60000); // 1min
        DeviceDialogMessage deviceDialog = new DeviceDialogMessage();
        deviceDialog.setCode(10027);
        deviceDialog.setContent(deviceName);
        deviceDialog.setMessage(deviceIdentify);
        deviceDialog.setTimestamp(selectId);
        try {
            // Reads the holder again after initWearService; a service that is still null skips the
            // send without an error.
            if (WearServiceHolder.service == null) {
                Logger.i(TAG, "wear service binder is null");
                this.initWearService();
            }
            IWearPhoneServiceAIDL mWearPhoneServiceS = WearServiceHolder.service;
            if (mWearPhoneServiceS != null) {
                mWearPhoneServiceS.dialogMessage(deviceDialog, null);
            }
        } catch (RemoteException e) {
            Logger.i(TAG, "RemoteException: " + e.getMessage());
        }
    }

    /**
     * Shows the failure group and hides the ongoing and success groups, then stops the dot ticks
     * and the timeout. Nulling connectionReceiver after unregistering lets onDestroy skip it,
     * since unregistering a receiver twice throws IllegalArgumentException.
     */
    public final void showPairFailedView() {
        Logger.d(TAG, "handlePairFailedMsg ");
        pairingOngoingLayout.setVisibility(ViewGroup.GONE);
        ongoingProgress.setVisibility(ViewGroup.GONE);
        ongoingTitle.setVisibility(ViewGroup.GONE);
        failedButtonLayout.setVisibility(ViewGroup.VISIBLE);
        failedButton.setVisibility(ViewGroup.VISIBLE);
        failedLayout.setVisibility(ViewGroup.VISIBLE);
        failedTitle.setVisibility(ViewGroup.VISIBLE);
        successButtonLayout.setVisibility(ViewGroup.GONE);
        successLayout.setVisibility(ViewGroup.GONE);
        successButton.setVisibility(ViewGroup.GONE);
        successTitle.setVisibility(ViewGroup.GONE);
        handler.removeMessages(PAIR_ONGOING_UPDATE);
        handler.removeMessages(PAIR_TIMEOUT);
        if (connectionReceiver != null) {
            this.unregisterReceiver(connectionReceiver);
            connectionReceiver = null;
        }
    }

    /**
     * Mirror of showPairFailedView with the success group visible; it does the same handler and
     * receiver cleanup, so broadcasts arriving after the outcome are no longer delivered.
     */
    public final void showPairSuccessView() {
        Logger.d(TAG, "handlePairSuccessMsg ");
        pairingOngoingLayout.setVisibility(ViewGroup.GONE);
        ongoingProgress.setVisibility(ViewGroup.GONE);
        ongoingTitle.setVisibility(ViewGroup.GONE);
        failedButtonLayout.setVisibility(ViewGroup.GONE);
        failedButton.setVisibility(ViewGroup.GONE);
        failedLayout.setVisibility(ViewGroup.GONE);
        failedTitle.setVisibility(ViewGroup.GONE);
        successButtonLayout.setVisibility(ViewGroup.VISIBLE);
        successLayout.setVisibility(ViewGroup.VISIBLE);
        successButton.setVisibility(ViewGroup.VISIBLE);
        successTitle.setVisibility(ViewGroup.VISIBLE);
        handler.removeMessages(PAIR_ONGOING_UPDATE);
        handler.removeMessages(PAIR_TIMEOUT);
        if (connectionReceiver != null) {
            this.unregisterReceiver(connectionReceiver);
            connectionReceiver = null;
        }
    }

    /**
     * Must run after setContentView, because every lookup reads the pairing layout; onCreate calls
     * it only when a device identifier is present.
     */
    public void initViews() {
        initToolbar();
        disableHomeAsUp();
        pairingOngoingLayout = findViewById(R.id.paired_ongoing);
        ongoingContainer = findViewById(R.id.paired_ongoing_container);
        failedLayout = findViewById(R.id.paired_failed);
        successLayout = findViewById(R.id.paired_success);
        ongoingProgress = findViewById(R.id.paired_ongoning_progress);
        failedButtonLayout = findViewById(R.id.paired_failed_rebutton_layout);
        successButtonLayout = findViewById(R.id.paired_success_button_layout);
        failedButton = findViewById(R.id.paired_failed_rebutton);
        successButton = findViewById(R.id.paired_success_button);
        ongoingTitle = findViewById(R.id.paired_ongoing_title);
        failedTitle = findViewById(R.id.paired_failed_title);
        successTitle = findViewById(R.id.paired_success_title);
        TextView pairTitle = findViewById(R.id.paired_title);
        TextView pairTitleSummary = findViewById(R.id.paired_title_summay);
        // Progress dots; the first one starts highlighted.
        for (int i = 0; i < dots.length; i++) {
            dots[i] = new ImageView(this);
            // 20x20 pixel dots with 17 pixels of horizontal padding, added in order to the ongoing
            // container.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(20, 20);
            dots[i].setLayoutParams(params);
            dots[i].setPadding(17, 0, 17, 0);
            if (i == 0) {
                dots[i].setBackgroundResource(R.drawable.red_circle_shape);
            } else {
                dots[i].setBackgroundResource(R.drawable.circle_shape);
            }
            ongoingContainer.addView(dots[i]);
        }
        failedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Logger.i(TAG, "failed ReButton click");
                // Taps rejected by isFastDoubleClick, keyed by the button id, only log instead of
                // starting another activity.
                if (!isFastDoubleClick(R.id.paired_failed_rebutton)) {
                    // Retry opens SearchReusltActivity without finishing this activity.
                    Intent intent = new Intent(PairActivity.this, SearchReusltActivity.class);
                    PairActivity.this.startActivity(intent);
                } else {
                    Logger.i(TAG, "failedButton click repeat");
                }
            }
        });
        successButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Logger.i(TAG, "successButton button click");
                if (!isFastDoubleClick(R.id.paired_success_button)) {
                    Intent intent = new Intent(PairActivity.this, MainActivity.class);
                    PairActivity.this.startActivity(intent);
                } else {
                    Logger.i(TAG, "successButton click repeat");
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (this.getSupportActionBar() != null) {
            this.getSupportActionBar().setHomeButtonEnabled(false);
            this.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }
        if (WearServiceHolder.service == null) {
            Logger.i(TAG, "wear service binder is null");
            this.initWearService();
        }
        Intent fromIntent = getIntent();
        if (fromIntent != null) {
            // getIntExtra reads an int, which is widened into the long selectId.
            selectId = fromIntent.getIntExtra("SELECT_ID", 0);
            deviceName = fromIntent.getStringExtra("deviceName");
            deviceIdentify = fromIntent.getStringExtra("deviceIdentify");
            Logger.i(TAG, "mDeviceName:" + deviceName);
            // Receiver registration and everything after it need a non-empty identifier;
            // ConnectionStateReceiver calls equals on it, so it is never null while the receiver
            // exists.
            if (!TextUtils.isEmpty(deviceIdentify)) {
                setContentView(R.layout.tdwear_pair_layout);
                initViews();
                connectionReceiver = new ConnectionStateReceiver();
                IntentFilter filter = new IntentFilter();
                filter.addAction("com.altania.bone.action.CONNECTION_STATE_CHANGED");
                // Passing BonePermissions.permission limits delivery to broadcasters that hold
                // that permission.
                this.registerReceiver(connectionReceiver, filter, BonePermissions.permission, null);
                // connect() queues the one-minute timeout, then the first animation tick is
                // scheduled a second later.
                connect();
                handler.sendEmptyMessageDelayed(PAIR_ONGOING_UPDATE, 1000);
            } else {
                Logger.i(TAG, "mDeviceIdentify is null so return");
                finish();
            }
        } else {
            Logger.i(TAG, "intent is null so finish");
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.i(TAG, "onDestory method excute");
        // Covers leaving before any outcome, when the receiver is still registered and both
        // delayed messages may be pending; after an outcome the field is already null.
        if (connectionReceiver != null) {
            this.unregisterReceiver(connectionReceiver);
            connectionReceiver = null;
        }
        if (handler != null) {
            handler.removeMessages(PAIR_ONGOING_UPDATE);
            handler.removeMessages(PAIR_TIMEOUT);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        Logger.i(TAG, "onStop method excute");
    }

    public static class PairHandler extends Handler {
        public final WeakReference<PairActivity> activityRef;

        public PairHandler(PairActivity weakActivity) {
            activityRef = new WeakReference<>(weakActivity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            Logger.i(TAG, "handler msg.what=" + msg.what);
            // If the activity has been collected, the message is dropped without any view work.
            if (activityRef.get() == null) {
                return;
            }
            switch (msg.what) {
                case CONNECTION_FAIL_MSG:
                    PairActivity.handlePairFailed(activityRef.get());
                    break;
                case CONNECTION_SUCCESS_MSG:
                    PairActivity.handlePairSuccess(activityRef.get());
                    break;
                case PAIR_ONGOING_UPDATE:
                    // Move the highlighted dot one step and schedule the next step.
                    PairActivity pairActivity = activityRef.get();
                    // Pre-increments and wraps at 5, for example 3 to 4, then 4 to 5 and reset to
                    // 0, so the red dot walks 0, 1, 2, 3, 4, 0.
                    int dotIndexCheck = ++pairActivity.dotIndex;
                    if (dotIndexCheck == 5) {
                        pairActivity.dotIndex = 0;
                    }
                    for (int i = 0; i < pairActivity.dots.length; i++) {
                        if (i != pairActivity.dotIndex) {
                            pairActivity.dots[i].setBackgroundResource(R.drawable.circle_shape);
                        } else {
                            pairActivity.dots[i].setBackgroundResource(R.drawable.red_circle_shape);
                        }
                    }
                    // Reposts itself every second; the loop ends only when
                    // removeMessages(PAIR_ONGOING_UPDATE) runs in a view switch or onDestroy.
                    pairActivity.handler.sendEmptyMessageDelayed(PAIR_ONGOING_UPDATE, 1000);
                    break;
                case PAIR_TIMEOUT:
                    PairActivity timeActivity = activityRef.get();
                    // The timeout goes through CONNECTION_FAIL_MSG rather than calling the failure
                    // view directly, so it takes the same path as a failed broadcast; the toast is
                    // shown right away.
                    timeActivity.handler.sendEmptyMessage(CONNECTION_FAIL_MSG);
                    if (timeActivity.getResources() != null) {
                        Toast.makeText(timeActivity, timeActivity.getResources().getString(R.string.connect_time_out), Toast.LENGTH_LONG).show();
                    }
                    break;
                case PAIR_UPDATE:
                    Logger.d(TAG, "handle Msg PAIR_UPDATE not impl ");
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * bluetooth connect status receiver.
     */
    public class ConnectionStateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Logger.i(TAG, "BluetoothStateChangeReceiver receiver action=" + action);
            // Only broadcasts for this pairing's deviceIdentify act. The code treats connect state
            // 2 as success and 1 as still in progress with no change; any other state is treated
            // as failure.
            if ("com.altania.bone.action.CONNECTION_STATE_CHANGED".equals(action)) {
                DeviceInfo deviceInfo = intent.getParcelableExtra("deviceinfo");
                if (deviceInfo != null) {
                    String deviceIdentify = deviceInfo.getDeviceIdentify();
                    if (PairActivity.this.deviceIdentify.equals(deviceIdentify)) {
                        Logger.i(TAG, "------address is equal-----");
                        Logger.i(TAG, "state:" + deviceInfo.getDeviceConnectState());
                        if (2 == deviceInfo.getDeviceConnectState()) {
                            Logger.i(TAG, "connect success");
                            // Posted rather than applied directly, so view changes go through
                            // PairHandler in the same way as the timeout.
                            handler.sendEmptyMessage(CONNECTION_SUCCESS_MSG);
                        } else if (1 == deviceInfo.getDeviceConnectState()) {
                            Logger.i(TAG, "connect ongoing");
                        } else {
                            Logger.i(TAG, "connect failed");
                            handler.sendEmptyMessage(CONNECTION_FAIL_MSG);
                        }
                    }
                }
            }
        }
    }
}
