/*
 * Shows one paired wearable device taken from the launching intent and lets the user reconnect,
 * disconnect or remove the pairing by sending DeviceDialogMessage requests through the binder held
 * in WearServiceHolder. onCreate binds the views, reads the device, registers two receivers and
 * draws the device through showDeviceInfo. showDeviceInfo prefers the connect state reported by
 * the service's used-device list over the one in the intent. Connection broadcasts for the same
 * device identify, and Bluetooth turning off, all go through updateConnectState, which redraws the
 * status area and starts or cancels a timeout. PageHandler runs that timeout and the device-list
 * check, reaching the activity through a weak reference, and onDestroy unregisters the receivers
 * and clears its messages.
 */
package com.altania.wear;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.altania.tdcommonmodel.datatypes.DeviceInfo;
import com.altania.tddevicemgr.dmsdatatype.datatype.DeviceDialogMessage;
import com.altania.tdservicesmgr.IWearPhoneServiceAIDL;

import com.altania.tdcommonmodel.utils.permission.BonePermissions;

import com.altania.tdservicesmgr.WearServiceHolder;

import app.text.CommandHelper;

import log.Logger;

import androidx.annotation.NonNull;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 移除连接页面
 *
 */
public class RemoveBondActivity extends BaseActivity {

    /**
     * Log tag used by every log call here, including those made from the static PageHandler.
     */
    private static final String TAG = "WearUI-RemoveBondActivity";

    public BluetoothAdapter bluetoothAdapter;

    public ConnectionReceiver connectionReceiver;

    public BluetoothStateReceiver bluetoothReceiver;

    public ImageView productImage;

    public TextView productNameText;

    public Button unbindButton;

    public TextView productMacText;

    /**
     * Device read from the intent extra "deviceinfo" in onCreate; updateConnectState reads its
     * name to choose between the watch and band images.
     */
    public DeviceInfo deviceInfo;

    /**
     * Identify of the shown device, copied in showDeviceInfo. It is the message body of every
     * request sent to the service, the lookup key for findConnectedDevice and the filter for
     * connection broadcasts. It stays null until showDeviceInfo runs with a device, and the
     * buttons close the page while it is empty.
     */
    public String deviceIdentify;

    /**
     * Device name, sent as the content of the reconnect request only.
     */
    public String deviceName;

    public TextView connectStateText;

    public ImageView bluetoothImage;

    public Button reconnectButton;

    public Button disconnectButton;

    public ProgressBar progressBar;

    /**
     * Set to true just before the remove-pairing request is sent. While true, DEVICE_LIST_CHANGED
     * broadcasts no longer post the list check, so the change caused by that request does not
     * raise the removed-device dialog. Nothing resets it to false.
     */
    public boolean unbinding = false;

    public Intent intent;

    /**
     * Created by the field initializer, so it exists before onCreate. onDestroy sets it to null,
     * which is why each use is null-checked. The no-argument Handler constructor ties it to the
     * Looper of the thread that creates the activity.
     */
    public PageHandler pageHandler = new PageHandler(RemoveBondActivity.this);

    /**
     * Redraws the status area for a connect state. STATE_CONNECTING shows the progress bar, and
     * STATE_CONNECTED shows the on images and the disconnect button. Any other value, such as the
     * -1 passed by the receivers, shows the off images and the reconnect button. The
     * connectStateText check skips view work until initViews has bound the views.
     */
    public void updateConnectState(int state) {
        if (BluetoothProfile.STATE_CONNECTING == state) {
            if (connectStateText != null) {
                connectStateText.setTextColor(getResources().getColor(R.color.colorConDefault));
                connectStateText.setText(R.string.device_connect_onging);
                reconnectButton.setVisibility(View.GONE);
                disconnectButton.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                if (pageHandler != null) {
                    // Removing first means a run of CONNECTING updates keeps a single pending
                    // timeout, restarted to the full TIME_OUT of 30000 ms from the latest update.
                    pageHandler.removeMessages(PageHandler.MESSAGE_CONNECT_TIMEOUT);
                    Logger.i(TAG, "start the timer 30s");
                    pageHandler.sendEmptyMessageDelayed(PageHandler.MESSAGE_CONNECT_TIMEOUT,
                            PageHandler.TIME_OUT);
                }
            }
        } else if (state == BluetoothProfile.STATE_CONNECTED) {
            if (pageHandler != null) {
                // A settled state cancels any pending timeout so it cannot later overwrite this
                // screen with the interrupted text.
                pageHandler.removeMessages(PageHandler.MESSAGE_CONNECT_TIMEOUT);
            }
            if (connectStateText != null) {
                productNameText.setTextColor(getResources().getColor(R.color.colorPrimary));
                // Names containing the fixed watch marker get the watch image; every other name,
                // and a null name, gets the band image. The same choice is made for the off images
                // and in showDeviceInfo.
                if (deviceInfo.getDeviceName() != null && deviceInfo.getDeviceName().contains("HUAWEI WATCH")) {
                    productImage.setImageResource(R.mipmap.watch_on);
                } else {
                    productImage.setImageResource(R.mipmap.band_on);
                }

                bluetoothImage.setImageResource(R.mipmap.bluetooth_on);
                connectStateText.setText(R.string.device_connect_success);
                connectStateText.setTextColor(getResources().getColor(R.color.colorConDefault));

                reconnectButton.setVisibility(View.GONE);
                disconnectButton.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            }

        } else {
            // Reached for STATE_DISCONNECTED, STATE_DISCONNECTING and -1 alike.
            if (pageHandler != null) {
                pageHandler.removeMessages(PageHandler.MESSAGE_CONNECT_TIMEOUT);
            }
            if (connectStateText != null) {
                productNameText.setTextColor(getResources().getColor(R.color.colorDisConProName));
                if (deviceInfo.getDeviceName() != null && deviceInfo.getDeviceName().contains("HUAWEI WATCH")) {
                    productImage.setImageResource(R.mipmap.watch_off);
                } else {
                    productImage.setImageResource(R.mipmap.band_off);
                }
                bluetoothImage.setImageResource(R.mipmap.bluetooth_off);
                connectStateText.setText(R.string.device_connect_interput);
                connectStateText.setTextColor(getResources().getColor(R.color.colorDisConProName));

                reconnectButton.setVisibility(View.VISIBLE);
                disconnectButton.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Returns false when there is no default adapter, so on hardware without Bluetooth every
     * button only shows the retry toast.
     */
    public boolean isBluetoothEnabled() {
        boolean bluetoothEnabled = false;// 蓝牙开关是否打开的标志 默认为false
        if (bluetoothAdapter != null) {
            bluetoothEnabled = bluetoothAdapter.isEnabled();
        }
        return bluetoothEnabled;
    }

    /**
     * Binds the views and the default Bluetooth adapter and wires the three buttons. Each click
     * first checks that Bluetooth is on, then filters repeats through isFastDoubleClick keyed by
     * that button's view id.
     */
    public void initViews() {
        //初始化顶部toolbar区域
        initToolbar();
        productImage = findViewById(R.id.remove_bond_product_img);
        bluetoothImage = findViewById(R.id.remove_bond_bluetooth_img);
        productNameText = findViewById(R.id.remove_bond_product_text);
        productMacText = findViewById(R.id.remove_bond_product_mac_text);
        connectStateText = findViewById(R.id.remove_bond_text_connect_state);
        unbindButton = findViewById(R.id.remove_bond_unBind_Pair);
        reconnectButton = findViewById(R.id.re_connct);
        disconnectButton = findViewById(R.id.dis_connct);
        progressBar = findViewById(R.id.re_progress);
        // 获取蓝牙适配器
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        reconnectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (!isBluetoothEnabled()) {
                    Toast.makeText(RemoveBondActivity.this,
                            getResources().getString(R.string.retry_open_bluetooth),
                            Toast.LENGTH_LONG).show();
                } else {

                    if (!isFastDoubleClick(R.id.re_connct)) {
                        if (!TextUtils.isEmpty(deviceIdentify)) {
                            Logger.i(TAG, "restart connect button onclick");
                            if (pageHandler != null) {
                                Logger.i(TAG, "start the timer 15s ");
                                // This posts a 15000 ms timeout without removing a pending one. A
                                // later STATE_CONNECTING update replaces every pending timeout
                                // with one of TIME_OUT.
                                pageHandler.sendEmptyMessageDelayed(PageHandler.MESSAGE_CONNECT_TIMEOUT, 15000);
                            }
                            reconnectButton.setVisibility(View.GONE);
                            disconnectButton.setVisibility(View.GONE);
                            progressBar.setVisibility(View.VISIBLE);
                            // The request carries code 10035, the identify as message and the
                            // device name as content. The page then waits for connection
                            // broadcasts or the timeout to redraw it.
                            DeviceDialogMessage msg = new DeviceDialogMessage();
                            msg.setCode(10035);
                            msg.setMessage(deviceIdentify);
                            msg.setContent(deviceName);
                            try {
                                // initWearService is only asked for a binder when none is held.
                                // The holder is read again afterwards because it may still be
                                // null. In that case the request is dropped and only the pending
                                // timeout or a broadcast restores the buttons.
                                if (null == WearServiceHolder.service) {
                                    Logger.i(TAG, "wear service binder is null");
                                    initWearService();
                                }
                                IWearPhoneServiceAIDL service = WearServiceHolder.service;
                                if (null != service) {
                                    service.dialogMessage(msg, null);
                                }
                            } catch (RemoteException e) {
                                Logger.i(TAG, CommandHelper.appendRemoteError(e, CommandHelper.newBuilder("RemoteException: ")));
                            }
                        } else {
                            // An empty identify means showDeviceInfo never stored a device, so the
                            // page closes.
                            Logger.i(TAG, "get strIdentify is null so finish ");
                            finish();
                        }

                    } else {
                        Logger.i(TAG, "restart connect button click repeat");
                    }

                }
            }
        });
        disconnectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isBluetoothEnabled()) {
                    Toast.makeText(RemoveBondActivity.this,
                            getResources().getString(R.string.retry_open_bluetooth),
                            Toast.LENGTH_LONG).show();
                } else {
                    if (!isFastDoubleClick(R.id.dis_connct)) {
                        if (!TextUtils.isEmpty(deviceIdentify)) {
                            Logger.i(TAG, "disConnect button onclick");
                            reconnectButton.setVisibility(View.GONE);
                            disconnectButton.setVisibility(View.GONE);
                            progressBar.setVisibility(View.VISIBLE);
                            DeviceDialogMessage msg = new DeviceDialogMessage();
                            // Unlike reconnect, no timeout is posted here. The progress bar stays
                            // until a connection broadcast redraws the page, unless the request
                            // cannot be sent.
                            msg.setCode(10036);
                            // Code 10036 carries only the identify; no device name is sent.
                            msg.setMessage(deviceIdentify);
                            try {
                                if (null == WearServiceHolder.service) {
                                    Logger.i(TAG, "wear service binder is null");
                                    initWearService();
                                }
                                IWearPhoneServiceAIDL service = WearServiceHolder.service;
                                if (null != service) {
                                    service.dialogMessage(msg, null);
                                } else {
                                    // Without a binder, the disconnect button is shown again and
                                    // the progress bar hidden. The reconnect button stays hidden.
                                    disconnectButton.setVisibility(View.VISIBLE);
                                    progressBar.setVisibility(View.GONE);
                                }
                            } catch (RemoteException e) {
                                Logger.i(TAG, CommandHelper.appendRemoteError(e, CommandHelper.newBuilder("RemoteException: ")));
                                // Same restore after a failed remote call, so the user can retry
                                // the disconnect.
                                disconnectButton.setVisibility(View.VISIBLE);
                                progressBar.setVisibility(View.GONE);
                            }
                        } else {
                            Logger.i(TAG, "get strIdentify is null so finish ");
                            finish();
                        }
                    } else {
                        Logger.i(TAG, "disConnect button click repeat");
                    }
                }
            }
        });
        // This click only opens the confirmation dialog; the request is sent from its positive
        // button.
        unbindButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (!isBluetoothEnabled()) {
                    Toast.makeText(RemoveBondActivity.this,
                            getResources().getString(R.string.retry_open_bluetooth),
                            Toast.LENGTH_LONG).show();
                } else {

                    if (!isFastDoubleClick(R.id.remove_bond_unBind_Pair)) {
                        showUnbindDialog();
                    } else {
                        Logger.i(TAG, "unBindPairButton  click repeat");
                    }

                }

            }
        });
    }

    /**
     * Registers the connection receiver for the two app actions with
     * BonePermissions.BROADCAST_PERMISSION, so only senders holding that permission reach it. The
     * Bluetooth receiver is registered for adapter state changes without a permission. onCreate
     * calls this once, and only when there is an intent; onDestroy unregisters whichever receivers
     * are non-null.
     */
    public void registerReceivers() {
        connectionReceiver = new ConnectionReceiver();
        IntentFilter connectionFilter = new IntentFilter();
        connectionFilter.addAction("com.altania.bone.action.CONNECTION_STATE_CHANGED");
        connectionFilter.addAction("com.altania.bone.action.DEVICE_LIST_CHANGED");

        registerReceiver(connectionReceiver, connectionFilter,
                BonePermissions.BROADCAST_PERMISSION, null);

        bluetoothReceiver = new BluetoothStateReceiver();
        IntentFilter bluetoothFilter = new IntentFilter();
        bluetoothFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        registerReceiver(bluetoothReceiver, bluetoothFilter);

    }

    /**
     * 确认dialog
     */
    public void showUnbindDialog() {

        // The dialog is not cancelable, so it closes only through its two buttons.
        AlertDialog.Builder builder = new AlertDialog.Builder(RemoveBondActivity.this);
        builder.setTitle(R.string.un_paired_title);
        builder.setMessage(R.string.remove_bond_message);
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.un_paired_title, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The positive button sends code 10037 with the identify, then finishes the page
                // whether the request was sent, dropped for lack of a binder, or threw.
                if (!TextUtils.isEmpty(deviceIdentify)) {
                    Logger.i(TAG, "unbind pair button onclick");
                    unbinding = true;//区分移除配对消息引起的消息
                    DeviceDialogMessage msg = new DeviceDialogMessage();
                    msg.setCode(10037);
                    msg.setMessage(deviceIdentify);
                    try {
                        if (null == WearServiceHolder.service) {
                            Logger.i(TAG, "wear service binder is null");
                            initWearService();
                        }
                        IWearPhoneServiceAIDL service = WearServiceHolder.service;
                        if (null != service) {
                            service.dialogMessage(msg, null);
                        }
                    } catch (RemoteException e) {
                        Logger.i(TAG, CommandHelper.appendRemoteError(e, CommandHelper.newBuilder("RemoteException: ")));
                    }
                    finish();
                } else {
                    Logger.i(TAG, "strIdentify is null");
                    finish();
                }
            }

        });

        // Cancelling only dismisses the dialog; the page and its state stay as they were.
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (dialogInterface != null) {
                    dialogInterface.dismiss();
                }
            }
        });

        builder.show();

    }

    /**
     * remove Pair dialog
     */
    public final void showRemindDialog() {
        // Tells the user the device is gone. The dialog is not cancelable, so its confirm button
        // is the only way out, and that button closes the page.
        Logger.i(TAG, "showRemindRemoveDialog method excute");
        AlertDialog.Builder builder = new AlertDialog.Builder(RemoveBondActivity.this);
        builder.setTitle(R.string.remove_device_title);
        builder.setMessage(R.string.remove_device_message);
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (dialog != null) {
                    dialog.dismiss();
                }

                finish();
            }
        });
        builder.show();
    }

    /**
     * initViews runs before showDeviceInfo, which writes into the views, and before the receivers
     * exist, so updateConnectState always finds bound views. A null intent closes the page without
     * registering receivers.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tdwear_remove_bond);
        if (null == WearServiceHolder.service) {
            Logger.i(TAG, "wear service binder is null");
            initWearService();
        }
        initViews();

        intent = getIntent();

        if (intent != null) {

            // A missing extra leaves deviceInfo null; showDeviceInfo then finishes the page, and
            // the receivers registered just before stay until onDestroy.
            deviceInfo = intent.getParcelableExtra("deviceinfo");

            registerReceivers();

            showDeviceInfo(deviceInfo);

        } else {
            Logger.i(TAG, "intent is null so finish");
            finish();
        }
    }


    /**
     * Unregisters both receivers, drops every queued handler message and nulls the handler, so
     * later null-checked uses stop posting timeouts or list checks.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.i(TAG, "onDestory method excute");
        if (connectionReceiver != null) {
            unregisterReceiver(connectionReceiver);
            connectionReceiver = null;
        }
        if (bluetoothReceiver != null) {
            unregisterReceiver(bluetoothReceiver);
            bluetoothReceiver = null;
        }
        if (pageHandler != null) {
            pageHandler.removeCallbacksAndMessages(null);
            pageHandler.removeMessages(PageHandler.MESSAGE_CONNECT_TIMEOUT);
            pageHandler.removeMessages(PageHandler.MESSAGE_DEVICE_LIST_CHANGED);
            pageHandler = null;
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

    /**
     * Fills the header from the device and stores its identify and name for later requests. With
     * an empty name, the identify takes the name line and the soft version the second line;
     * otherwise the name and identify are shown. Example: the intent says STATE_DISCONNECTED but
     * the service list has the same identify at STATE_CONNECTED, so state becomes STATE_CONNECTED
     * and the connected view is drawn. A null device closes the page.
     */
    public void showDeviceInfo(DeviceInfo deviceInfo) {
        if (deviceInfo != null) {
            if (deviceInfo.getDeviceName() != null && deviceInfo.getDeviceName().contains("HUAWEI WATCH")) {
                productImage.setImageResource(R.mipmap.watch_on);
            } else {
                productImage.setImageResource(R.mipmap.band_on);
            }

            if (TextUtils.isEmpty(deviceInfo.getDeviceName())) {
                productNameText.setText(deviceInfo.getDeviceIdentify());
                productMacText.setText(deviceInfo.getSoftVersion());

            } else {
                productNameText.setText(deviceInfo.getDeviceName());
                productMacText.setText(deviceInfo.getDeviceIdentify());

            }
            deviceIdentify = deviceInfo.getDeviceIdentify();
            deviceName = deviceInfo.getDeviceName();
            int state = deviceInfo.getDeviceConnectState();
            Logger.i(TAG, CommandHelper.concatWithInt("state:", state));
            DeviceInfo temp = findConnectedDevice(deviceIdentify);
            if (temp != null) {
                int mState = temp.getDeviceConnectState();
                Logger.i(TAG, CommandHelper.concatWithInt("mState:", mState));
                if (state != mState) {
                    state = mState;//以服务的为准。
                }
            }
            updateConnectState(state);
            Logger.i(TAG, CommandHelper.newBuilder("mDeviceName:").append(deviceName).toString());
        } else {
            Logger.i(TAG, "deviceInfo is null so finish ()");
            finish();
        }
    }

    /**
     * Returns the first entry of the service's used-device list whose identify equals strIdentify,
     * whatever its connect state. It returns null for an empty identify, when no binder is
     * available, when the list is null or empty, when nothing matches, or when the remote call
     * throws.
     */
    public final DeviceInfo findConnectedDevice(String strIdentify) {
        Logger.i(TAG, "hasConnectDevice method excute");
        if (TextUtils.isEmpty(strIdentify)) {
            Logger.i(TAG, "strIdentify is null so return");
            return null;
        }
        if (null == WearServiceHolder.service) {
            Logger.i(TAG, "wear service binder is null");
            initWearService();
        }
        IWearPhoneServiceAIDL service = WearServiceHolder.service;
        if (null != service) try {
            List<DeviceInfo> mList = service.getUsedDeviceList();
            if (mList != null && mList.size() > 0) {
                for (DeviceInfo deviceInfo : mList) {
                    if (strIdentify.equals(deviceInfo.getDeviceIdentify())) {
                        return deviceInfo;
                    }
                }
            }
        } catch (RemoteException e) {
            Logger.i(TAG, CommandHelper.appendRemoteError(e, CommandHelper.newBuilder("RemoteException: ")));
        }

        return null;
    }

    /**
     * connect state change
     */
    public class ConnectionReceiver extends BroadcastReceiver {
        /**
         * Registered without a scheduler, so it runs on the main thread and may touch views
         * directly. For CONNECTION_STATE_CHANGED it ignores other devices and maps the reported
         * state to updateConnectState, passing -1 for anything but connected or connecting. For
         * DEVICE_LIST_CHANGED it hands the removal check to PageHandler unless an unbind was
         * requested.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Logger.i(TAG, CommandHelper.concat("action:", action));
            if ("com.altania.bone.action.CONNECTION_STATE_CHANGED".equals(action)) {

                DeviceInfo deviceInfo =
                        intent.getParcelableExtra("deviceinfo");
                if (deviceInfo != null) {
                    String strIdentify = deviceInfo.getDeviceIdentify();
                    // With no stored identify there is nothing to match against, so the broadcast
                    // is ignored.
                    if (TextUtils.isEmpty(deviceIdentify)) {
                        return;
                    }
                    if (deviceIdentify.equals(strIdentify)) {
                        Logger.i(TAG, CommandHelper.newBuilder("deviceName:").append(deviceInfo.getDeviceName()).append(" connectState:").append(deviceInfo.getDeviceConnectState()).toString());

                        if (BluetoothProfile.STATE_CONNECTED == deviceInfo.getDeviceConnectState()) {
                            Logger.i(TAG, "connect success");
                            updateConnectState(BluetoothProfile.STATE_CONNECTED);
                        } else if (BluetoothProfile.STATE_CONNECTING == deviceInfo.getDeviceConnectState()) {
                            Logger.i(TAG, "connect ongoing");
                            updateConnectState(BluetoothProfile.STATE_CONNECTING);
                        } else {
                            updateConnectState(-1);
                            Logger.i(TAG, "connect interput");
                        }
                    }

                }
            } else if ("com.altania.bone.action.DEVICE_LIST_CHANGED".equals(action)) {
                if (!unbinding && pageHandler != null) {
                    Logger.i(TAG, "updatePageHandler send empty message remove divice");
                    pageHandler.sendEmptyMessage(PageHandler.MESSAGE_DEVICE_LIST_CHANGED);

                }
            }

        }
    }

    /**
     * 蓝牙开关发生变化
     */
    public class BluetoothStateReceiver extends BroadcastReceiver {
        /**
         * Only a change to STATE_OFF redraws the page as disconnected. A missing EXTRA_STATE reads
         * as 0, which is not STATE_OFF. Turning Bluetooth back on redraws nothing, leaving the
         * reconnect button for the user.
         */
        @Override
        public void onReceive(Context context, Intent intent) {

            // 监听蓝牙开关状态
            if (intent != null && BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())
                    && intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0) == BluetoothAdapter.STATE_OFF) {
                updateConnectState(-1);
            }
        }
    }

    /**
     * Holds the activity only through a WeakReference, so pending timeouts do not keep a destroyed
     * page alive. Every case rereads activityRef.get() and does nothing once it is cleared.
     */
    public static class PageHandler extends Handler {
        /**
         * 消息类型
         */
        public static final int MESSAGE_CONNECT_TIMEOUT = 1;
        /**
         * 消息类型
         */
        public static final int MESSAGE_DEVICE_LIST_CHANGED = 2;
        /**
         * Timeout in milliseconds applied by updateConnectState when connecting; the reconnect
         * click posts its own 15000 ms value instead.
         */
        public static final int TIME_OUT = 30000;
        public final WeakReference<RemoveBondActivity> activityRef;

        public PageHandler(RemoveBondActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            Logger.i(TAG, CommandHelper.newBuilder("updatePageHandler msg.what=").append(msg.what).toString());
            switch (msg.what) {
                case MESSAGE_CONNECT_TIMEOUT:
                    // still connecting when the timer fires
                    if (activityRef.get() != null && activityRef.get().connectStateText != null) {
                        // Only the state text and the buttons switch to the interrupted look; the
                        // product and Bluetooth images keep whatever the last update set.
                        Logger.i(TAG, "connect time out so update page");
                        activityRef.get().connectStateText.setText(R.string.device_connect_interput);
                        activityRef.get().connectStateText.setTextColor(activityRef.get().getResources().getColor(R.color.colorDisConProName));
                        activityRef.get().reconnectButton.setVisibility(View.VISIBLE);
                        activityRef.get().disconnectButton.setVisibility(View.GONE);
                        activityRef.get().progressBar.setVisibility(View.GONE);
                    }
                    break;
                case MESSAGE_DEVICE_LIST_CHANGED:
                    // Looks up the shown identify in the service's used-device list. When it is
                    // missing, the removed-device dialog appears and its confirm button closes the
                    // page. The lookup also returns null when no binder is available, so the
                    // dialog shows in that case too.
                    if (activityRef.get() != null && activityRef.get().findConnectedDevice(activityRef.get().deviceIdentify) == null) {
                        activityRef.get().showRemindDialog();
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
