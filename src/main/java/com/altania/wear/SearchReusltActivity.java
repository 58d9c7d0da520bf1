/*
 * Drives a device search page that asks a remote wear service to scan for bluetooth devices and
 * shows the results. onCreate binds the views, registers a bluetooth state receiver, registers
 * dialogCallback with the service, and then calls beginScanInit. beginScanInit resets the layouts
 * and sends a cancel request. It then either shows a bottom dialog asking to turn bluetooth on, or
 * starts the scan on a thread pool. The service reports through DialogCallback, which may run off
 * the UI thread, so each report is moved to the UI thread, copied into the adapter, and turned
 * into an ActivityHandler message that switches the visible layouts. The shared scanCancelled flag
 * gates those reports: unregisterCallback and bluetooth turning off set it, and onResume and
 * bluetooth turning on clear it.
 */
package com.altania.wear;

import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.view.Display;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import app.ui.DeviceNodeAdapter;

import androidx.annotation.NonNull;


import com.altania.tdbtsdk.btdatatype.datatype.BluetoothDeviceNode;
import com.altania.tddevicemgr.dmsdatatype.datatype.DeviceDialogMessage;
import com.altania.tdservicesmgr.IBluetoothDialogAidlCallback;
import com.altania.tdservicesmgr.IWearPhoneServiceAIDL;


import java.lang.ref.WeakReference;
import java.util.List;

import app.ui.listener.NoFoundDeviceClickListener;
import app.ui.listener.ReSearchClickListener;
import app.ui.listener.SearchResultItemClickListener;

import log.Logger;


import app.text.CommandHelper;

import app.common.ThreadPoolUtils;

import com.altania.tdservicesmgr.WearServiceHolder;

/**
 * Implementing SearchPageCallback lets other parts of the page close it or ask for bluetooth to be
 * enabled.
 */
public class SearchReusltActivity extends BaseActivity implements SearchPageCallback {
    private static final String TAG = "Aar-WearUI-SearchReusltActivity";

    /**
     * Message codes for ActivityHandler; the result-list state is selected with the literal value
     * 1, which has no named constant here.
     */
    private static final int UPDATE = 3;

    private static final int FINISH = 2;

    private static final int FAILED = 0;

    /**
     * Request code for the system enable-bluetooth prompt, matched in onActivityResult.
     */
    private static final int REQUEST_ENABLE = 1;

    /**
     * When true, search reports from the service are dropped; it is read both on the UI thread and
     * in DialogCallback before posting.
     */
    public boolean scanCancelled = false;

    /**
     * Created during field initialisation on the UI thread, so it uses that thread's looper and
     * every message it handles touches views there.
     */
    public Handler handler = new ActivityHandler(this);

    public BluetoothAdapter bluetoothAdapter;

    public DeviceNodeAdapter deviceAdapter;

    public LinearLayout beginLayout;

    public LinearLayout failedLayout;

    public LinearLayout successLayout;

    public MyListView resultList;

    public RelativeLayout progressLayout;

    public Button noFoundButton;

    public RelativeLayout researchButton;

    public BluetoothStateReceiver bluetoothReceiver;

    /**
     * The same instance is registered with the service in onCreate, so all search reports for this
     * page come through it.
     */
    public DialogCallback dialogCallback = new DialogCallback();

    public ScrollView scrollView;

    /**
     * Switches the visible layouts according to the scan state held in the message.
     */
    public static class ActivityHandler extends Handler {

        /**
         * A weak reference keeps queued messages from holding a destroyed activity; a message that
         * arrives after collection is dropped.
         */
        public final WeakReference<SearchReusltActivity> activityRef;

        public ActivityHandler(SearchReusltActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            Logger.i(TAG, CommandHelper.newBuilder("handler msg.what=").append(msg.what).toString());
            SearchReusltActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case FAILED:
                    activity.deviceAdapter.notifyDataSetChanged();
                    activity.beginLayout.setVisibility(View.GONE);
                    activity.failedLayout.setVisibility(View.VISIBLE);
                    activity.successLayout.setVisibility(View.GONE);
                    activity.scrollView.setVisibility(View.GONE);
                    activity.researchButton.setVisibility(View.VISIBLE);
                    break;
                // Result-list state: shows the list, the research button and the not-found button,
                // and hides the begin and failed layouts.
                case 1:
                    activity.deviceAdapter.notifyDataSetChanged();
                    activity.beginLayout.setVisibility(View.GONE);
                    activity.failedLayout.setVisibility(View.GONE);
                    activity.successLayout.setVisibility(View.VISIBLE);
                    activity.researchButton.setVisibility(View.VISIBLE);
                    activity.scrollView.setVisibility(View.VISIBLE);
                    activity.noFoundButton.setVisibility(View.VISIBLE);
                    break;
                // The search has ended, so the progress view is hidden and a second message picks
                // the final state; for example, zero devices (or a null list) posts FAILED and any
                // non-empty list posts 1.
                case FINISH:
                    activity.progressLayout.setVisibility(View.GONE);
                    if (activity.deviceAdapter.getDeviceNodes() == null
                            || activity.deviceAdapter.getDeviceNodes().size() == 0) {
                        activity.handler.sendEmptyMessage(FAILED);
                    } else {
                        activity.handler.sendEmptyMessage(1);
                    }
                    break;
                // Intermediate state while devices are still arriving: the list is shown but the
                // research and not-found buttons stay hidden, and progress remains visible.
                case UPDATE:
                    activity.deviceAdapter.notifyDataSetChanged();
                    activity.researchButton.setVisibility(View.GONE);
                    activity.scrollView.setVisibility(View.VISIBLE);
                    activity.noFoundButton.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    }

    public class DialogCallback extends IBluetoothDialogAidlCallback.Stub {
        @Override
        public void onScanFinished() {
            Logger.i(TAG, "handler finish");
            // The first check avoids posting at all once cancelled; the flag can still change
            // before the posted task runs.
            if (! scanCancelled) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again on the UI thread, where cancels are made.
                        if (! scanCancelled) {
                            handler.sendEmptyMessage(FINISH);
                        }
                    }
                });
            }
        }

        @Override
        public void onSetList(final List<BluetoothDeviceNode> deviceList, boolean isInsertFlag, int location) {
            Logger.i(TAG, "isInsertFlag:" + isInsertFlag + " location:" + location);
            // A null or empty batch returns early, so it never clears devices already on screen.
            if ((deviceList == null) || (deviceList.size() == 0)) {
                return;
            }
            Logger.i(TAG, CommandHelper.newBuilder("deviceList.size()=").append(deviceList.size()).toString());
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Logger.i(TAG, "handler update");
                    if (scanCancelled) {
                        return;
                    }
                    // The list reaches the adapter on the UI thread before UPDATE is queued, so
                    // the handler's notifyDataSetChanged sees the new data.
                    deviceAdapter.replaceDevices(deviceList);
                    handler.sendEmptyMessage(UPDATE);
                }
            });
        }

        @Override
        public void onSetNameFilter(List list) {
            // Only logs the filter; the list is not stored or applied.
            Logger.i(TAG, CommandHelper.newBuilder("onSetNameFilter: ").append(list.toString()).toString());
        }
    }

    /**
     * Runs from onCreate and again when bluetooth turns on; a null default adapter means the
     * device has no bluetooth, so the page closes.
     */
    public final void beginScanInit() {
        Logger.i(TAG, "beginScanInit method excute");
        if (bluetoothAdapter == null) {
            finish();
            return;
        }
        beginLayout.setVisibility(View.VISIBLE);
        progressLayout.setVisibility(View.VISIBLE);
        failedLayout.setVisibility(View.GONE);
        successLayout.setVisibility(View.GONE);
        // Old results are cleared straight from the adapter's list and the view is refreshed, so a
        // new search starts from an empty list.
        deviceAdapter.deviceNodes.clear();
        deviceAdapter.notifyDataSetChanged();
        researchButton.setVisibility(View.GONE);
        scrollView.setVisibility(View.GONE);
        // A cancel request is sent before every start, including when bluetooth turns out to be
        // off.
        cancelScan();
        // With bluetooth off, the progress views are hidden and a non-cancelable dialog makes the
        // user choose confirm or cancel. The dialog is kept in DialogUtil.bluetoothDialog so the
        // state receiver can dismiss it once bluetooth comes on.
        if (!bluetoothAdapter.isEnabled()) {
            beginLayout.setVisibility(View.GONE);
            progressLayout.setVisibility(View.GONE);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.bluetooth_not_open);
            builder.setMessage(R.string.bluetooth_show_content);
            builder.setCancelable(false);
            builder.setPositiveButton(R.string.confirm, new BluetoothOpenListener(this));
            builder.setNegativeButton(R.string.cancel, new BluetoothCancelListener(this));
            DialogUtil.bluetoothDialog = builder.create();
            Window window = DialogUtil.bluetoothDialog.getWindow();
            window.setGravity(Gravity.BOTTOM);
            // The dialog window sits at the bottom and is stretched to the full display width.
            Display defaultDisplay = (window.getWindowManager()).getDefaultDisplay();
            WindowManager.LayoutParams attributes = DialogUtil.bluetoothDialog.getWindow().getAttributes();
            attributes.width = defaultDisplay.getWidth();
            DialogUtil.bluetoothDialog.getWindow().setAttributes(attributes);
            DialogUtil.bluetoothDialog.show();
            Logger.i(TAG, "buletooth is not open");
            return;
        }
        startScan();
    }

    /**
     * Sends code 10003 without a callback on the caller's thread. It tries initWearService when
     * the holder is empty and skips the call if the service is still missing; a RemoteException is
     * only logged.
     */
    public void cancelScan() {
        Logger.i(TAG, "cancelScan method excute");
        DeviceDialogMessage dialogMessage = new DeviceDialogMessage();
        dialogMessage.setCode(10003);
        try {
            if (WearServiceHolder.service == null) {
                Logger.i(TAG, "wear service binder is null");
                initWearService();
            }
            IWearPhoneServiceAIDL service = WearServiceHolder.service;
            if (service != null) {
                service.dialogMessage(dialogMessage, null);
            }
        } catch (RemoteException e) {
            Logger.i(TAG, CommandHelper.appendRemoteError(e, CommandHelper.newBuilder("RemoteException: ")));
        }
    }

    public final void unregisterCallback() {
        // The flag is set before anything else, so reports arriving during teardown are dropped;
        // the cancel request is then sent before code 10034.
        scanCancelled = true;
        cancelScan();
        Logger.i(TAG, "unregisterCallback method . ");
        DeviceDialogMessage dialogMessage = new DeviceDialogMessage();
        dialogMessage.setCode(10034);
        // Unlike cancelScan, this does not try initWearService, so with no service the 10034
        // message is simply not sent.
        try {
            IWearPhoneServiceAIDL service = WearServiceHolder.service;
            if (service != null) {
                service.dialogMessage(dialogMessage, null);
            }
        } catch (RemoteException e) {
            Logger.i(TAG, CommandHelper.appendRemoteError(e, CommandHelper.newBuilder("RemoteException: ")));
        }
    }

    /**
     * The scan request (code 10004) runs on the thread pool, so the binder call and any
     * initWearService call stay off the UI thread.
     */
    public void startScan() {
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                Logger.i(TAG, "scan method excute");
                DeviceDialogMessage dialogMessage = new DeviceDialogMessage();
                dialogMessage.setCode(10004);
                try {
                    if (WearServiceHolder.service == null) {
                        Logger.i(TAG, "wear service binder is null");
                        initWearService();
                    }
                    IWearPhoneServiceAIDL service = WearServiceHolder.service;
                    if (service != null) {
                        service.dialogMessage(dialogMessage, null);
                    }
                } catch (RemoteException e) {
                    Logger.i(TAG, CommandHelper.appendRemoteError(e, CommandHelper.newBuilder("RemoteException: ")));
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // If the user refuses to enable bluetooth, the page closes.
        if ((requestCode == REQUEST_ENABLE) && (resultCode == RESULT_CANCELED)) {
            finish();
            return;
        } else {
            Logger.i(TAG, "onActivityResult excute");
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Back navigation drops further reports and sends the cancel and 10034 messages after the
        // default back handling.
        unregisterCallback();
        Logger.i(TAG, " onBackPressed() .. ");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tdwear_search_layout);
        initToolbar();
        beginLayout = (LinearLayout) findViewById(R.id.search_begin_layout);
        failedLayout = (LinearLayout) findViewById(R.id.search_failed_layout);
        successLayout = (LinearLayout) findViewById(R.id.search_success_layout);
        progressLayout = ((RelativeLayout) findViewById(R.id.progress));
        resultList = ((MyListView) findViewById(R.id.result_list));
        researchButton = ((RelativeLayout) findViewById(R.id.research_button));
        noFoundButton = ((Button) findViewById(R.id.no_found_mydevice));
        scrollView = (ScrollView) findViewById(R.id.search_scroll);
        // The adapter is created before the listeners and the service registration, so
        // beginScanInit and early callbacks always find it.
        this.deviceAdapter = new DeviceNodeAdapter(this);
        resultList.setAdapter(this.deviceAdapter);
        this.bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        researchButton.setOnClickListener(new ReSearchClickListener(this));
        noFoundButton.setOnClickListener(new NoFoundDeviceClickListener(this));
        resultList.setOnItemClickListener(new SearchResultItemClickListener(this));
        // The service is looked up here, and again before registration in case the first attempt
        // left the holder empty.
        if (WearServiceHolder.service == null) {
            Logger.i(TAG, "wear service binder is null");
            initWearService();
        }
        this.bluetoothReceiver = new BluetoothStateReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        registerReceiver(this.bluetoothReceiver, intentFilter);
        Logger.i(TAG, "registerCallback method ");
        if (WearServiceHolder.service == null) {
            Logger.i(TAG, "wear service binder is null");
            initWearService();
        }
        DeviceDialogMessage dialogMessage = new DeviceDialogMessage();
        dialogMessage.setCode(10033);
        try {
            IWearPhoneServiceAIDL service = WearServiceHolder.service;
            if (service != null) {
                // The only call that passes a callback: code 10033 registers dialogCallback. If
                // the service is still null, this page receives no search reports.
                service.dialogMessage(dialogMessage, this.dialogCallback);
            }
        } catch (RemoteException e) {
            Logger.i(TAG, CommandHelper.appendRemoteError(e, CommandHelper.newBuilder("RemoteException: ")));
        }
        // Started last, once views, adapter, receiver and callback are all in place.
        beginScanInit();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.i(TAG, "onDestory method");
        // Unregisters the callback on every destroy; the receiver is unregistered once and then
        // nulled so a repeat call cannot unregister it twice.
        unregisterCallback();
        if (this.bluetoothReceiver != null) {
            unregisterReceiver(this.bluetoothReceiver);
            this.bluetoothReceiver = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home button unregisters like the back button, then falls through to the
        // default handling.
        if (item != null && item.getItemId() == android.R.id.home) {
            unregisterCallback();
            Logger.i(TAG, " onBack() .. ");
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears the flag on each resume, so reports are accepted again after an earlier cancel.
        scanCancelled = false;
        Logger.i(TAG, "onResume method ");
    }

    @Override
    public void onStop() {
        super.onStop();
        Logger.i(TAG, "onStop method");
    }

    @Override
    public void exitPage() {
        finish();
    }

    @Override
    public void requestEnableBluetooth() {
        Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        this.startActivityForResult(intent, REQUEST_ENABLE);
    }

    public static void onBluetoothOpened(SearchReusltActivity resultActivity) {
        resultActivity.beginScanInit();
    }

    /**
     * Returns the value passed in, not the activity's previous value.
     */
    public static boolean setScanCancelled(SearchReusltActivity resultActivity, boolean scanCancelled) {
        resultActivity.scanCancelled = scanCancelled;
        return scanCancelled;
    }

    /**
     * Restarts the scan when bluetooth is switched on and ends it when bluetooth is switched off.
     */
    public class BluetoothStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch(action) {
                case BluetoothAdapter.ACTION_STATE_CHANGED: {
                    // A missing extra reads as 0, which matches neither handled state;
                    // transitional states such as turning on or off are ignored too.
                    switch(intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0)) {
                        case BluetoothAdapter.STATE_OFF: {
                            Logger.i(TAG, "onReceive bluetooth closed");
                            // Acts only once per search. It marks the search cancelled, sends the
                            // cancel request, and posts FINISH directly, since a receiver
                            // registered this way runs on the main thread. FINISH then shows the
                            // failed or result state depending on the devices already found.
                            if (! scanCancelled) {
                                setScanCancelled(SearchReusltActivity.this, true);
                                cancelScan();
                                Logger.i(TAG, "bluetooth is close so send handler finish");
                                handler.sendEmptyMessage(FINISH);
                            }
                            break;
                        }
                        case BluetoothAdapter.STATE_ON: {
                            Logger.i("WearUI-DialogUtil", "closeBluetoothDialog method is excute...");
                            // Dismisses the enable prompt shown by beginScanInit and clears the
                            // static reference so it is not dismissed again.
                            Dialog bluetoothDialog = DialogUtil.bluetoothDialog;
                            if (bluetoothDialog != null) {
                                bluetoothDialog.dismiss();
                                DialogUtil.bluetoothDialog = null;
                            }
                            // The flag is cleared before restarting, so reports from the new
                            // search are accepted.
                            setScanCancelled(SearchReusltActivity.this, false);
                            onBluetoothOpened(SearchReusltActivity.this);
                            Logger.i(TAG, "onReceive bluetooth open");
                            break;
                        }
                    }
                    break;
                }
            }
        }
    }
}
