/*
 * Shows the phone-side list of devices that the wear service reports as used, and keeps that list
 * current. onCreate builds the views, registers a broadcast receiver for connection and device
 * list changes, and registers a permission state callback. onResume, each of those broadcasts and
 * a successful callback registration reload the list through the shared WearServiceHolder.service
 * binder, and each reload first calls initWearService once if the binder is null. When at least
 * one device is listed, onResume also checks that the notification listener is enabled and prompts
 * the user if it is not. Dialogs lead to the device list screen, the app settings page, or a
 * per-device message sent through the service.
 */
package com.altania.wear;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.altania.tdcommonmodel.datatypes.DeviceInfo;
import com.altania.tddevicemgr.dmsdatatype.datatype.DeviceDialogMessage;
import com.altania.tdservicesmgr.IWearPhoneServiceAIDL;
import com.altania.tdservicesmgr.NotificationPushListener;

import com.altania.tdcommonmodel.utils.permission.BonePermissions;
import com.altania.tdservicesmgr.WearServiceHolder;
import app.text.CommandHelper;
import app.ui.ProductAdapter;
import app.ui.listener.BondedDeviceItemClickListener;
import app.ui.listener.ConnectButtonClickListener;
import app.ui.listener.DismissDialogClickListener;
import app.ui.listener.PermissionRequestCallback;
import app.ui.listener.SettingsDialogClickListener;
import androidx.annotation.RequiresApi;
import app.permission.DeviceStateManager;
import log.Logger;

import java.util.List;

/**
 * app main Activity
 */
public class MainActivity extends BaseActivity
{
    private static final String TAG = "Aar-WearUI-MainActivity";

    public static String[] locationPermissions = {
            "android.permission.ACCESS_COARSE_LOCATION",
            "android.permission.ACCESS_FINE_LOCATION"
    };

    @RequiresApi(api = 29)
    public static String[] locationPermissionsApi29 = {
            "android.permission.ACCESS_COARSE_LOCATION",
            "android.permission.ACCESS_FINE_LOCATION"
    };

    /**
     * BLUETOOTH_CONNECT and BLUETOOTH_SCAN are runtime permissions from API 31 on, which is why
     * this set carries that level.
     */
    @RequiresApi(api = 31)
    public static String[] locationAndBluetoothPermissions = {
            "android.permission.ACCESS_COARSE_LOCATION",
            "android.permission.ACCESS_FINE_LOCATION",
            "android.permission.BLUETOOTH_CONNECT",
            "android.permission.BLUETOOTH_SCAN"
    };

    /**
     * The receiver is created and registered in onCreate, then unregistered and cleared in
     * onDestroy.
     */
    public DeviceStateReceiver deviceReceiver;

    public ListView deviceList;

    public ConstraintLayout addDeviceButton;

    public ProductAdapter deviceAdapter;

    /**
     * This placeholder starts hidden in initViews and is shown or hidden by updateDeviceList.
     */
    public ConstraintLayout emptyView;

    /**
     * Once the state callback registration succeeds, the list is reloaded so it matches the
     * service.
     */
    @Override
    public void onStateCallbackRegistered() {
        Logger.info(TAG, "registerStateCallBack success ");
        updateDeviceList();
    }

    /**
     * Returns the service's used device list. It returns null when the binder is still missing
     * after one initWearService attempt or when the remote call throws, so callers must handle
     * null.
     */
    public final List<DeviceInfo> fetchUsedDeviceList() {
        IWearPhoneServiceAIDL service = WearServiceHolder.service;
        if (service == null) {
            Logger.info(TAG, "wear service binder is null");
            initWearService();
            // The holder is read again after initWearService, so a binder set during that call is
            // used right away.
            service = WearServiceHolder.service;
        }
        if (service == null) {
            return null;
        }
        List<DeviceInfo> deviceInfoList = null;
        try {
            deviceInfoList = service.getUsedDeviceList();
        } catch (RemoteException exp) {
            Logger.info(TAG, CommandHelper.appendRemoteError(exp, CommandHelper.newBuilder("RemoteException: ")));
        }
        return deviceInfoList;
    }

    /**
     * Returns true only for a non-null list with at least one entry. A null list (no service or a
     * remote error) and an empty list both give false.
     */
    public final boolean hasConnectedDevice() {
        Logger.info(TAG, "hasConnectDevice method is excute");
        List<DeviceInfo> deviceInfoList = fetchUsedDeviceList();
        if (deviceInfoList != null && deviceInfoList.size() > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Must run after setContentView, because every view here is looked up by id in the inflated
     * layout.
     */
    public void initViews() {
        initToolbar();
        deviceList = (ListView)findViewById(R.id.list_devices);
        deviceAdapter = new ProductAdapter(this);
        deviceList.setAdapter(deviceAdapter);
        deviceList.setOnItemClickListener(new BondedDeviceItemClickListener(this));
        addDeviceButton = (ConstraintLayout)findViewById(R.id.add_device);
        addDeviceButton.setOnClickListener(new ConnectButtonClickListener(this));
        emptyView = (ConstraintLayout)findViewById(R.id.cl_empty);
        emptyView.setVisibility(View.GONE);
    }

    /**
     * Builds a non-cancelable dialog. Confirm sends a dialog message for each used device,
     * dismisses the dialog, then opens DeviceListActivity; cancel only dismisses.
     */
    public final void showAddDeviceDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.add_device_title);
        builder.setMessage(R.string.add_device_message);
        builder.setCancelable(false);

        builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                // The list is fetched at click time, not when the dialog was built. A null list or
                // null entries are skipped, and the navigation below still happens.
                List<DeviceInfo> infos = getUsedDeviceListOf(MainActivity.this);
                if(infos != null){
                    for(int i=0;i<infos.size();i++){
                        DeviceInfo info = infos.get(i);
                        if(info != null) {
                            showDeviceDialog(info.getDeviceIdentify());
                        }
                    }
                }
                if (arg0 != null) {
                    arg0.dismiss();
                }

                Logger.info(TAG, "jump DeviceListActivity");
                Intent mainIntent = new Intent(MainActivity.this, DeviceListActivity.class);
                MainActivity.this.startActivity(mainIntent);
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                if (arg0 != null) {
                    arg0.dismiss();
                }
            }
        });
        builder.show();
    }

    /**
     * The message depends on the platform version: API 31 and up, API 29 to 30, and below 29 each
     * get their own text.
     */
    public final void showPermissionDeniedDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.permission_tip);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            builder.setMessage(R.string.permission_forbid_message_tip_s);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            builder.setMessage(R.string.permission_forbid_message_tip);
        } else {
            builder.setMessage(R.string.permission_forbid_message);
        }

        builder.setCancelable(false);
        builder.setPositiveButton(R.string.permission_authorization, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                if (arg0 != null) {
                    arg0.dismiss();
                }
                // Opens this app's details page in system settings, addressed as "package:" plus
                // the package name, so the user can grant the permissions there.
                Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.parse(CommandHelper.newBuilder("package:").append(getPackageName()).toString()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                MainActivity.this.startActivity(intent);
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                // Declining closes this activity.
                MainActivity.this.finish();
            }
        });
        builder.show();
    }

    /**
     * Reloads the adapter from the service. A null list leaves the screen unchanged. An empty list
     * shows emptyView, a non-empty list hides it, and a missing adapter shows it. A
     * RemoteException is only logged.
     */
    public final void updateDeviceList() {
        Logger.info(TAG, "updateList method is excute");
        IWearPhoneServiceAIDL service = WearServiceHolder.service;
        if (service == null) {
            Logger.info(TAG, "wearPhoneService is null");
            initWearService();
            service = WearServiceHolder.service;
        }

        if (service != null) {
            try {
                List<DeviceInfo> deviceInfoList = service.getUsedDeviceList();
                if (deviceInfoList != null) {
                    if (deviceAdapter != null) {
                        deviceAdapter.replaceDevices(deviceInfoList);

                        if (deviceInfoList.size() == 0) {
                            if(emptyView!=null){
                                emptyView.setVisibility(View.VISIBLE);
                            }
                        }else{
                            if(emptyView!=null){
                                emptyView.setVisibility(View.GONE);
                            }
                        }
                    }else {
                        if(emptyView!=null){
                            emptyView.setVisibility(View.VISIBLE);
                        }
                    }
                }
            } catch (RemoteException exp) {
                Logger.info(TAG, CommandHelper.appendRemoteError(exp, CommandHelper.newBuilder("RemoteException: ")));
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews looks up its views.
        setContentView(R.layout.tdwear_activity_main);

        initViews();

        deviceReceiver = new DeviceStateReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.altania.bone.action.CONNECTION_STATE_CHANGED");
        filter.addAction("com.altania.bone.action.DEVICE_LIST_CHANGED");
        // The third argument is a broadcast permission, so only senders holding
        // BonePermissions.permission reach this receiver. The null handler means onReceive runs on
        // the main thread.
        registerReceiver(deviceReceiver,filter, BonePermissions.permission,null);

        // Registers the permission state callback with DeviceStateManager;
        // onStateCallbackRegistered then reloads the list.
        DeviceStateManager.getInstance().registerCallback(this, new PermissionRequestCallback(this));
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.info(TAG, "onDestory method");
        // Clearing the field after unregistering keeps a repeated call from unregistering the
        // receiver twice, which would throw IllegalArgumentException.
        if (null != deviceReceiver) {
            unregisterReceiver(deviceReceiver);
            deviceReceiver = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        updateDeviceList();

        IWearPhoneServiceAIDL service = WearServiceHolder.service;
        if (service == null) {
            Logger.info(TAG, "wearPhoneService is null");
            initWearService();
            service = WearServiceHolder.service;
        }
        if (service != null) {
            try {
                // The service is queried a second time here, separately from updateDeviceList, and
                // the check below runs only when at least one device is listed.
                List<DeviceInfo> deviceInfoList = service.getUsedDeviceList();
                if (deviceInfoList != null && deviceInfoList.size() > 0){
                    // The secure setting holds the enabled notification listener components as a
                    // single string, and a substring match on NotificationPushListener's class
                    // name decides the result. A null or empty value gives false.
                    String property = Settings.Secure.getString(getContentResolver(), "enabled_notification_listeners");
                    boolean isEnable;
                    if (!TextUtils.isEmpty(property) && property.contains(NotificationPushListener.class.getName())) {
                        Logger.info(TAG, "enabled_notification_listeners");
                        isEnable = true;
                    } else {
                        isEnable = false;
                    }
                    Logger.info(TAG, "isEnable: " + isEnable);
                    // The prompt is built on every resume while the listener stays disabled and
                    // the list is non-empty.
                    if (!isEnable) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setMessage(R.string.tdwear_notify_message);
                        builder.setCancelable(false);
                        builder.setPositiveButton(R.string.notify_positive, new SettingsDialogClickListener(this));
                        builder.setNegativeButton(R.string.cancel, new DismissDialogClickListener(this));
                        builder.show();
                    }
                }
            } catch (RemoteException exp) {
                Logger.info(TAG, CommandHelper.appendRemoteError(exp, CommandHelper.newBuilder("RemoteException: ")));
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        Logger.info(TAG, "onStop method");
    }

    /**
     * 通过穿戴服务为指定设备发送对话框消息
     */
    public final void showDeviceDialog(String deviceIdentify) {
        // A null or empty identifier sends nothing.
        if (!TextUtils.isEmpty(deviceIdentify)) {
            DeviceDialogMessage message = new DeviceDialogMessage();
            // The message carries the fixed code 10037, with the device identifier as its text.
            message.setCode(10037);
            message.setMessage(deviceIdentify);
            try {
                // If the binder is missing, initWearService is tried once and the holder is read
                // again. If it is still null, the message is dropped without an error.
                if (WearServiceHolder.service == null) {
                    Logger.info(TAG, "wear service binder is null ");
                    initWearService();
                }
                IWearPhoneServiceAIDL service = WearServiceHolder.service;
                if (service != null) {
                    service.dialogMessage(message, null);
                }
            } catch (RemoteException exp) {
                Logger.info(TAG, CommandHelper.appendRemoteError(exp, CommandHelper.newBuilder("RemoteException: ")));
            }
        }
    }

    public class DeviceStateReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Logger.info(TAG, CommandHelper.concat("action=", action));

            if ("com.altania.bone.action.CONNECTION_STATE_CHANGED".equals(action)) {
                // A missing "deviceinfo" extra ends handling without a refresh.
                DeviceInfo deviceInfo = intent.getParcelableExtra("deviceinfo");
                if (deviceInfo != null) {
                    deviceInfo.getDeviceIdentify();
                    Logger.info(TAG, CommandHelper.newBuilder("deviceName:").append(deviceInfo.getDeviceName()).append(" connectState:").append(deviceInfo.getDeviceConnectState()).toString());
                    // States 2 and 1 differ only in the log text; every state, including any other
                    // value, refreshes the list.
                    if (2 == deviceInfo.getDeviceConnectState()) {
                        Logger.info(TAG, "connect success");
                        refreshList(MainActivity.this);
                    } else if (1 == deviceInfo.getDeviceConnectState()) {
                        Logger.info(TAG, "connect ongoing");
                        refreshList(MainActivity.this);
                    } else  {
                        Logger.info(TAG, "connect interput");
                        refreshList(MainActivity.this);
                    }
                }
            } else if ("com.altania.bone.action.DEVICE_LIST_CHANGED".equals(action)) {
                // A device list change reloads the list directly.
                refreshList(MainActivity.this);
            }
        }
    }

    /**
     * These static helpers forward to the given activity's instance methods. The receiver and the
     * confirm listener call them.
     */
    public static void refreshList(MainActivity activity) {
        activity.updateDeviceList();
    }

    public static List getUsedDeviceListOf(MainActivity activity) {
        return activity.fetchUsedDeviceList();
    }
}
