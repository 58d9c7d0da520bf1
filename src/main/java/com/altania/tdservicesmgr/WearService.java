/*
 * Runs as the Android service that links the app to connected wearables and routes traffic between
 * them and the rest of the app. onCreate fills the static managerMap with module handlers keyed by
 * command byte, registers mDeviceDataListener with DeviceManager, and sets up broadcast receivers
 * and a 12/24-hour settings observer. Each incoming frame takes one path: a pending
 * SendCustListener is resolved by its first two bytes, then handleNotify runs, then the frame goes
 * to a managerMap handler and finally to the remote mDeviceStateCallback. Start intents go through
 * handleIntent, which maps a module id to product and Bluetooth types, may run discovery with a
 * 15-second timeout, and then decrypts the device id to connect. Binding hands out serviceBinder,
 * which returns WearPhoneServiceBinder only to callers from this app's own package. onDestroy
 * unregisters receivers, releases manager singletons and ends the process.
 */
package com.altania.tdservicesmgr;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.provider.CallLog;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import androidx.annotation.NonNull;

import device.manager.DeviceScanner;
import device.manager.SendCustListener;

import app.common.CommonUtil;

import com.google.android.clockwork.companion.partnerapi.SmartWatchInfo;
import com.altania.tdbtsdk.btdatatype.datatype.BluetoothDeviceNode;
import com.altania.tdcommonmodel.application.BaseApplication;
import com.altania.tdcommonmodel.datatypes.DeviceCapability;
import com.altania.tdcommonmodel.datatypes.DeviceInfo;
import com.altania.tdcommonmodel.datatypes.DeviceParameter;
import com.altania.tdcommonmodel.datatypes.MsgImage;
import com.altania.tdcommonmodel.datatypes.MsgText;
import com.altania.tdcommonmodel.datatypes.TransferFileInfo;
import com.altania.tdcommonservice.IServiceBinder;
import com.altania.tddevicemgr.dmsdatatype.datatype.DeviceCommand;
import com.altania.tddevicemgr.dmsdatatype.datatype.DeviceDialogMessage;
import com.altania.tdecgmgr.TdEcgManager;
import com.altania.tdmgr.TdFontManager;
import com.altania.whitebox.WhiteBoxManager;

import device.manager.DeviceDataListener;

import device.manager.AddDeviceCallback;
import wear.core.bluetooth.discovery.DiscoveryListener;

import app.text.CommandHelper;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import app.listen.ListenTask;

import log.Logger;

import module.ModuleInterface;

import device.eventreport.GeneralEventReportManager;
import device.eventreport.GenericMsgPushManager;
import device.eventreport.TdFitnessManager;

import music.MusicManager;

import device.manager.DevicePartManager;

import com.altania.tdcommonmodel.utils.permission.BonePermissions;


import device.manager.BluetoothScanManager;


import wear.core.file.TransferTask;

import app.tlv.TlvParser;


import app.util.CryptoUtil;
import app.util.BelbeLorLiteCommandUtil;

import wear.core.bluetooth.discovery.BluetoothDiscoveryManager;
import device.config.DeviceConfigManager;
import device.manager.DeviceManager;
import wear.core.display.DisplayManager;
import wear.core.file.CommonFileManager;
import wear.core.file.CommonFileRequestManager;
import wear.core.service.general.GeneralEventManager;
import app.general.service.TdGeneralServiceDataManager;
import wear.core.service.phone.NotificationManager2;
import wear.core.service.phone.PhoneListManager;
import wear.core.service.phone.RegisterPhoneTask;
import deviceswitch.DeviceSwitchManager;

import app.obvavia.ObvaViaSync;

public class WearService extends Service {
    /**
     * Keys are frame command bytes, widened to int. Two keys differ: 1014 is reached only through
     * the command-10 branch of mDeviceDataListener, and 25 and 53 also take remapped command
     * pairs. The map is filled in onCreate and is not cleared in onDestroy. Because it is static,
     * its state ends only when onDestroy kills the process.
     */
    public static Map<Integer, ModuleInterface> managerMap = new HashMap(16);

    /**
     * Set by WearPhoneServiceBinder.registerDeviceStateCallBack, where a new registration replaces
     * the old one. While null, frames are still dispatched to managers but are not relayed out of
     * the service.
     */
    public static IDeviceStateAIDLCallback mDeviceStateCallback;

    /**
     * Reached only through serviceBinder.getServiceBinder after the caller's package check, not
     * returned directly from onBind.
     */
    public final WearPhoneServiceBinder mBinder = new WearPhoneServiceBinder();

    public DeviceManager mDeviceManager;

    public CommonFileManager mCommonFileManager;

    public PhoneListManager mPhoneListManager;

    public DataManager mDataManager;

    public NotificationManager2 mNotificationManager;

    public BluetoothDiscoveryManager mBluetoothDiscoveryManager;

    public CommonFileRequestManager mCommonFileRequestManager;

    /**
     * Stays -1 until handleIntent sets it from a known module id. connectTimeoutTask and
     * discoveryListener read it later, so it must be set before discovery starts.
     */
    public int mProductType = -1;

    /**
     * 1 selects the discover-then-connect path in handleIntent when the switch state is 3. 2
     * always connects straight away. -1 means no connect intent has been handled yet.
     */
    public int mBluetoothType = -1;

    /**
     * handleIntent overwrites it from the DEVICE_NAME extra. discoveryListener compares discovered
     * names against it with a case-sensitive equals.
     */
    public String mDeviceName = "";

    /**
     * Holds the hex text from the DEVICE_ID extra. connectDeviceDirectlyDetails splits it into a
     * 32-character IV prefix and an encrypted payload.
     */
    public String mDeviceId = "";

    /**
     * Created by the field initializer, so it posts to the thread that constructs the service,
     * normally the main thread. Only connectTimeoutTask is posted on it.
     */
    public Handler mHandler = new Handler();

    /**
     * Registered for the 12/24 setting in onCreate and unregistered in the first block of
     * onDestroy.
     */
    public ContentObserver mTimeSettingObserver = new ContentChangeObserver();

    public DeviceDataListener mDeviceDataListener = new DeviceDataListener() {
        @Override
        public void onDataReceived(DeviceInfo deviceInfo, int type, byte[] array) {
            // ListenUtil.needProcess filters first. Frames it rejects are dropped before any
            // listener, handleNotify or manager sees them.
            if (!ListenUtil.needProcess(array)) {
                Logger.info("WearService iWearable ", "onDataReceived, but don't need process");
                return;
            } else if (array != null) {
                DeviceManager deviceManager = mDeviceManager;
                if (deviceManager != null && deviceManager.sendCustListenerMap != null) {
                    // The key is the hex of the first byte plus the second byte added by
                    // CommandHelper.appendValue. A sender that registered a SendCustListener under
                    // the same command pair receives this frame.
                    StringBuilder builder = new StringBuilder().append(BelbeLorLiteCommandUtil.byteToHex(array[0]));
                    String tempKey = CommandHelper.appendValue(array[1], builder);
                    SendCustListener listener = deviceManager.sendCustListenerMap.get(tempKey);
                    if (listener != null) {
                        // The listener gets the timeout value parsed from the TLV frame and the
                        // whole frame as upper-case hex. It is then removed, so it fires at most
                        // once per registration.
                        listener.onResult(TlvParser.parseTimeout(array), BelbeLorLiteCommandUtil.bytesToHexUpper(array));
                        deviceManager.sendCustListenerMap.remove(tempKey);
                    } else {
                        Logger.debug("TdDeviceMgr", "mSendCustListenerMap not impl");
                    }
                }
                // handleNotify runs for every processed frame, whether or not a custom listener
                // matched and before managerMap dispatch. It routes by the first byte to the
                // switch, phone, notification and data managers.
                handleNotify(array);
                // Frames shorter than two bytes stop here, after the listener lookup and
                // handleNotify.
                if (array.length >= 2) {
                    if (managerMap == null) {
                        Logger.error("WearService iWearable ", "managerMap is null");
                        return;
                    }
                    byte cmd = array[0];
                    byte sum = array[1];
                    // Command 10 goes to the handler stored under key 1014 and returns early, so
                    // mDeviceStateCallback never sees these frames. If no handler sits at 1014,
                    // the frame falls through to lookup by key 10.
                    if (10 == cmd) {
                        Logger.info("WearService iWearable ", CommandHelper.concatMixed(
                                "SDK onReceived007:", cmd, "-", sum));
                        ModuleInterface manager = managerMap.get(1014);
                        if (manager != null) {
                            Logger.info("WearService iWearable ", "file data received ");
                            manager.onDataReceived(deviceInfo, array);
                            return;
                        }
                    }
                    ModuleInterface targetManager;
                    // Two command pairs are remapped. (46,3) goes to key 53, and (23,16) goes to
                    // key 25, with cmd rewritten to 25 so the later log shows 25. Any other frame
                    // uses its first byte: a frame starting 07 reaches key 7, the fitness manager.
                    // A byte of 0x80 or more widens to a negative key that onCreate never
                    // registers.
                    if (46 == cmd && 3 == sum) {
                        targetManager = managerMap.get(53);
                    } else if (23 == cmd && 16 == sum) {
                        Logger.info("WearService iWearable ", "run posture report");
                        targetManager = managerMap.get(25);
                        cmd = 25;
                    } else {
                        Logger.info("WearService iWearable ", CommandHelper.concatMixed(
                                "SDK onReceived007:", cmd, "-", sum));
                        targetManager = managerMap.get((int) cmd);
                    }
                    // An unhandled command is only logged as a warning and still falls through to
                    // the remote relay below.
                    if (targetManager != null) {
                        StringBuilder builder = CommandHelper.newBuilder("the manager is ");
                        builder.append(targetManager.getClass().getSimpleName());
                        Logger.info("WearService iWearable ", builder.toString());
                        targetManager.onDataReceived(deviceInfo, array);
                    } else {
                        Logger.warn("WearService iWearable ", CommandHelper.concatMixed(
                                "SDK onReceived 007 not Support ", cmd, "-", sum));
                    }
                    // Every frame that reaches here is relayed with its original type and bytes,
                    // whether or not a manager handled it.
                    if (mDeviceStateCallback != null) {
                        try {
                            Logger.debug("WearService iWearable ", "SDK onReceived008:" + cmd + "-" + sum);
                            mDeviceStateCallback.onDataReceived(deviceInfo, type, array);
                        } catch (RemoteException e) {
                            sendBroadcastWhenMainProcessDead(array);
                            StringBuilder builder = CommandHelper.newBuilder("onDataReceived remoteException:");
                            Logger.error("WearService iWearable ", CommandHelper.appendRemoteError(e, builder));
                        } catch (Exception e) {
                            StringBuilder builder = CommandHelper.newBuilder("mDeviceStateCallback onDataReceived Exception: ");
                            Logger.error("WearService iWearable ", CommandHelper.appendError(e, builder));
                        }
                    }
                }
            } else {
                // Reached when data passed needProcess but is null.
                Logger.warn("WearService iWearable ", "SDK onReceived 007 data is null");
            }
        }
    };


    /**
     * handleIntent posts this for 15000 ms when discovery starts. If the wanted name has not been
     * seen by then, discovery stops and the connection is tried anyway with the stored name, id
     * and types.
     */
    public Runnable connectTimeoutTask = new Runnable() {
        @Override
        public void run() {
            Logger.info("WearService iWearable ", "connectDeviceDirectly cancel discover.");
            mBluetoothDiscoveryManager.stopDiscovery();
            connectDeviceDirectlyDetails(mDeviceName, mDeviceId, mProductType, mBluetoothType);
        }
    };

    /**
     * On a name match it cancels the pending timeout before connecting, so one discovery round
     * connects once, either from here or from connectTimeoutTask.
     */
    public DiscoveryListener discoveryListener = new DiscoveryListener() {
        @Override
        public void onDeviceDiscovered(BluetoothDeviceNode node, int rssi, byte[] scanRecord) {
            if (node == null) {
                Logger.warn("WearService iWearable ", "onDeviceDiscovered device is null.");
                return;
            }
            BluetoothDevice device = node.getDevice();
            if (device == null) {
                Logger.warn("WearService iWearable ", "onDeviceDiscovered bluetoothDevice is null.");
                return;
            }
            String discoverDeviceName = device.getName();
            if (discoverDeviceName == null) {
                // When the Bluetooth name is null, the node's remark is used for matching.
                discoverDeviceName = node.getRemark();
            }
            StringBuilder builder = CommandHelper.newBuilder("onDeviceDiscovered device name :");
            builder.append(CommonUtil.maskSensitiveText(discoverDeviceName));
            Logger.info("WearService iWearable ", builder.toString());
            // The match is exact and case-sensitive against mDeviceName. A null name from both
            // sources never matches.
            if (discoverDeviceName != null && discoverDeviceName.equals(mDeviceName)) {
                mHandler.removeCallbacks(connectTimeoutTask);
                mBluetoothDiscoveryManager.stopDiscovery();
                connectDeviceDirectlyDetails(mDeviceName, mDeviceId, mProductType, mBluetoothType);
            }
        }

        @Override
        public void onDeviceDiscoveryCanceled() {
            Logger.info("WearService iWearable ", "onDeviceDiscoveryCanceled.");
        }

        @Override
        public void onDeviceDiscoveryFinished() {
            Logger.info("WearService iWearable ", "onDeviceDiscoveryFinished.");
        }
    };

    /**
     * Registered on the service context in onCreate and unregistered in onDestroy.
     */
    public BroadcastReceiver mBluetoothSwitchStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                Logger.warn("WearService iWearable ", "mBluetoothSwitchStateReceiver onReceive intent is null");
                return;
            }
            if ("android.bluetooth.adapter.action.STATE_CHANGED".equals(intent.getAction())) {
                // The adapter's current state is read instead of the intent extra. Only STATE_OFF
                // stops the service, and onDestroy then ends the process.
                BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                // When getDefaultAdapter returns null, as on a device without Bluetooth, the
                // broadcast is ignored.
                if (adapter != null) {
                    int state = adapter.getState();
                    Logger.info("WearService iWearable ", CommandHelper.concatWithInt("btswitch status:", state));
                    if (state != BluetoothAdapter.STATE_OFF) {
                        Logger.warn("WearService iWearable ", "mBluetoothSwitchStateReceiver default");
                        return;
                    } else {
                        WearService.this.stopSelf();
                        return;
                    }
                }
            }
        }
    };

    /**
     * Registered through BroadcastManagerUtil with the application context, not through this
     * service's registerReceiver.
     */
    public BroadcastReceiver mNotificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && !TextUtils.isEmpty(intent.getAction())) {
                String action = intent.getAction();
                if (action == null) {
                    return;
                }
                Logger.info("WearService iWearable ", "handle action is :", action);
                // Four of the registered actions are accepted and dropped without work. Only push,
                // enable-push, delete and register-phone-listen trigger any action.
                switch (action) {
                    case "com.altania.bone.ACTION_NOTIFICATION_PUSH":
                        forwardPushNotification(WearService.this, intent);
                        return;
                    case "com.altania.wear.ACTION_NOTIFICATION_ENABLE_PUSH":
                        pushNotificationEnable(intent);
                        return;
                    case "com.huawei.intelligent.action.NOTIFY_MSG":
                    case "com.altania.wear.ACTION_LOCAL_PRESSURE_PUSH":
                    case "com.altania.wear.ACTION_WEATHER_PUSH":
                    case "com.altania.wear.ACTION_WEATHER_DATA_PUSH":
                        return;
                    case "com.altania.bone.ACTION_NOTIFICATION_DELETE":
                        forwardNotificationDelete(WearService.this, intent);
                        return;
                    case "com.altania.bone.action.REGISTER_PHONE_LISTEN":
                        // Re-registers phone listening only when onCreate has built the phone list
                        // manager. Otherwise the action does nothing.
                        if (mPhoneListManager != null) {
                            mPhoneListManager.register();
                            return;
                        }
                        return;
                    default:
                        Logger.warn("WearService iWearable ", "do not support action :", action);
                        return;
                }
            }
        }
    };

    /**
     * The caller's uid is resolved to its packages. Only when one of them equals this app's
     * package name is the WearPhoneServiceBinder handed out, so a caller from another app's uid
     * gets null. The packageName argument is only logged and type is not read.
     */
    public final IServiceBinder.Stub serviceBinder = new IServiceBinder.Stub() {
        @Override
        public IBinder getServiceBinder(String packageName,int type) {
            Logger.info("WearService iWearable ", CommandHelper.concat("getServiceBinder input packageName is ", packageName));
            PackageManager packageManager = BaseApplication.appContext.getPackageManager();
            String[] packageNames = packageManager.getPackagesForUid(Binder.getCallingUid());
            if (packageNames != null) {
                for(String callerPackage:packageNames) {
                    if (BaseApplication.appContext.getPackageName().equals(callerPackage)) {
                        Logger.info("WearService iWearable ", "Enter verifyPackageNameByUid true");
                        return WearService.this.mBinder;
                    }
                }
            }
            return null;
        }
    };

    /**
     * Pushes the date/time format to the device on each broadcast whose deviceinfo reports connect
     * state 2. The filter also admits a second, unbind action, which matches no branch and does
     * nothing.
     */
    public BroadcastReceiver connectionStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Logger.info("WearService iWearable ", CommandHelper.concat("onReceive deviceStatusReceiver:", action));
            if (action == null)
                return;
            if (action.equals("com.altania.bone.action.CONNECTION_STATE_CHANGED")) {
                DeviceInfo deviceInfo = intent.getParcelableExtra("deviceinfo");
                if (deviceInfo != null && 2 == deviceInfo.getDeviceConnectState())
                    DeviceConfigManager.getInstance().sendDateTimeFormat();
            }
        }
    };

    /**
     * A missing NOTIFICATION_ENABLE_STATUS extra counts as false, so the device is told to disable
     * pushes. The command is sent with the same second argument, 2, as the push and delete
     * commands.
     */
    public void pushNotificationEnable(Intent intent) {
        if (intent == null) {
            Logger.warn("WearService iWearable ", "pushNotificationEnableToDevice() intent is null");
            return;
        }
        boolean status = intent.getBooleanExtra("NOTIFICATION_ENABLE_STATUS", false);
        Logger.info("WearService iWearable ",
                CommandHelper.concatBoolean("pushNotificationEnableToDevice()  + status is ", status));
        DeviceCommand command = NotificationCommandUtil.buildEnableCommand(status, "WearService iWearable ");
        mNotificationManager.sendCommand(command, 2);
    }

    /**
     * Builds textList in a fixed order: title, then content, then an optional missed-call number.
     * imageList is always sent empty. Each extra is read in its own try block, so a bad bundle
     * yields 0 or an empty string for that field alone.
     */
    public final void pushNotificationToDevice(Intent intent) {
        String packageName = "";
        Logger.info("WearService iWearable ", "pushNotificationToDevice enter");
        Bundle extras;
        try {
            extras = intent.getExtras();
        } catch (Exception e) {
            Logger.error("WearService iWearable ", "pushNotificationToDevice error");
            extras = null;
        }
        if (extras == null) {
            return;
        }
        int messageType;
        try {
            // Bundle.getInt returns 0 for an absent key, so a missing type and an unreadable type
            // both give 0.
            messageType = extras.getInt("type");
        } catch (Exception e) {
            Logger.error("WearService iWearable ", "pushNotificationToDevice messageType error");
            messageType = 0;
        }
        ArrayList<MsgImage> imageList = new ArrayList<>(16);
        ArrayList<MsgText> textList = new ArrayList<>(16);
        MsgText titleText = new MsgText();
        int titleType;
        try {
            titleType = extras.getInt("title_type");
        } catch (Exception e) {
            Logger.error("WearService iWearable ", "messageTextType error");
            titleType = 0;
        }
        titleText.setTextId(titleType);
        String title;
        try {
            // Bundle.getString returns null for an absent key. The title can therefore be null
            // here even though the exception path uses "".
            title = extras.getString("title");
        } catch (Exception e) {
            Logger.error("WearService iWearable ", "messageTextType error");
            title = "";
        }
        titleText.setText(title);
        textList.add(titleText);
        MsgText contentText = new MsgText();
        int textType;
        try {
            textType = extras.getInt("text_type");
        } catch (Exception e) {
            Logger.error("WearService iWearable ", "messageTextType error");
            textType = 0;
        }
        contentText.setTextId(textType);
        String content;
        try {
            content = extras.getString("text");
        } catch (Exception e) {
            Logger.error("WearService iWearable ", "textContent error");
            content = "";
        }
        contentText.setText(content);
        textList.add(contentText);
        // Without READ_CALL_LOG the missed-call entry is left out entirely rather than sent empty.
        if (ContextCompat.checkSelfPermission(BaseApplication.appContext, "android.permission.READ_CALL_LOG") == PackageManager.PERMISSION_GRANTED) {
            MsgText incomingText = new MsgText();
            int incomingType;
            try {
                incomingType = extras.getInt("incoming_type");
            } catch (Exception e) {
                Logger.error("WearService iWearable ", "messageTextType error");
                incomingType = 0;
            }
            // Only incoming_type 7 adds the third entry. Any other value, including an absent one
            // read as 0, leaves the list with two entries.
            if (incomingType == 7) {
                incomingText.setTextId(incomingType);
                String missedCallNumber = "";
                // A SQLException leaves the number empty.
                try {
                    // Latest missed call, used only while it is still marked as new
                    Cursor cursor = getContentResolver()
                            .query(CallLog.Calls.CONTENT_URI, new String[]{"name", "number", "type", "new", "date"},
                            "type=?", new String[]{Integer.toString(CallLog.Calls.MISSED_TYPE)}, "date DESC");
                    if (cursor != null) {
                        // Only the newest missed call is examined. If it has already been seen,
                        // its new column is not 1, and an empty number is sent even when older
                        // missed calls are still new.
                        if (cursor.moveToFirst() && cursor.getInt(cursor.getColumnIndex("new")) == 1) {
                            missedCallNumber = cursor.getString(cursor.getColumnIndex("number"));
                        } else {
                            missedCallNumber = "";
                        }
                        cursor.close();
                        Logger.info("PhoneService", "cursor result:" + missedCallNumber);
                    } else {
                        missedCallNumber = "";
                    }
                } catch (SQLException e) {
                    Logger.error("PhoneService", "getMissedCallNumber SQLException");
                }
                // A null number from the call log is normalised to "" before it goes into the
                // message.
                if (TextUtils.isEmpty(missedCallNumber)) {
                    missedCallNumber = "";
                }
                Logger.info("WearService iWearable ", CommandHelper.concat("missedCallNumber:", missedCallNumber));
                incomingText.setText(missedCallNumber);
                textList.add(incomingText);
            }
        }
        try {
            // The key is read with this exact spelling. When it is absent, packageName becomes
            // null.
            packageName = extras.getString("pakagename");
            Logger.info("WearService iWearable ", "message package name is " + packageName);
        } catch (Exception e) {
            Logger.error("WearService iWearable ", "pushNotificationToDevice message package error");
        }
        NotificationManager2 notificationManager = this.mNotificationManager;
        // The title, content and call-log lookup are all built before this check. Without a
        // notification manager they are discarded and nothing is sent.
        if (notificationManager == null) {
            return;
        }
        // The second argument is always 1 for pushes, and the raw extras go along for the manager
        // to read further fields.
        DeviceCommand command = notificationManager.buildPushCommand(messageType, 1, imageList, textList, packageName, extras);
        this.mNotificationManager.sendCommand(command, 2);
    }

    public IBinder onBind(Intent intent) {
        if ((intent != null) && ("com.altania.bone.action.kit.getRealTimeData".equals(intent.getAction())))
        {
        }
        // Every bind gets serviceBinder whatever the intent. Access to the real interface is
        // decided inside getServiceBinder.
        return this.serviceBinder;
    }

    /**
     * Order matters. managerMap must be filled and mBluetoothDiscoveryManager initialised before
     * frames or start intents arrive, because mDeviceDataListener and handleIntent use both
     * without further setup.
     */
    public void onCreate() {
        super.onCreate();
        mDeviceManager = DeviceManager.getInstance();
        mDataManager = DataManager.getInstance();
        GeneralEventManager generalEventManager = GeneralEventManager.getInstance();
        TdGeneralServiceDataManager generalServiceDataManager = TdGeneralServiceDataManager.getInstance();
        GenericMsgPushManager genericMsgPushManager = GenericMsgPushManager.getInstance();
        GeneralEventReportManager generalEventReportManager = GeneralEventReportManager.getInstance();
        TdFitnessManager tdFitnessManager = TdFitnessManager.getInstance();
        ObvaViaSync obvaViaSync = ObvaViaSync.getInstance();
        DisplayManager displayManager = DisplayManager.getInstance();
        CommonFileManager commonFileManager = CommonFileManager.getInstance();
        CommonFileRequestManager commonFileRequestManager = CommonFileRequestManager.getInstance();
        TransferManager transferManager = TransferManager.getInstance();
        TdEcgManager tdEcgManager = TdEcgManager.getInstance();
        MusicManager musicManager = MusicManager.getInstance();
        DeviceSwitchManager deviceSwitchManager = DeviceSwitchManager.getInstance();
        TdFontManager tdFontManager = TdFontManager.getInstance();
        // These keys match the first byte of incoming frames. Key 25 also gets (23,16) frames and
        // key 53 gets (46,3) frames, while 1014 is used only for command 10.
        this.managerMap.put(Integer.valueOf(25), generalEventManager);
        this.managerMap.put(Integer.valueOf(7), tdFitnessManager);
        this.managerMap.put(Integer.valueOf(55), generalServiceDataManager);
        this.managerMap.put(Integer.valueOf(52), genericMsgPushManager);
        this.managerMap.put(Integer.valueOf(53), generalEventReportManager);
        this.managerMap.put(Integer.valueOf(23), obvaViaSync);
        this.managerMap.put(Integer.valueOf(24), displayManager);
        this.managerMap.put(Integer.valueOf(40), commonFileManager);
        this.managerMap.put(Integer.valueOf(44), commonFileRequestManager);
        this.managerMap.put(Integer.valueOf(11), deviceSwitchManager);
        this.managerMap.put(Integer.valueOf(1014), transferManager);
        this.managerMap.put(Integer.valueOf(35), tdEcgManager);
        this.managerMap.put(Integer.valueOf(37), musicManager);
        this.managerMap.put(Integer.valueOf(12), tdFontManager);
        // Built with the service context. pushNotificationEnable, pushNotificationToDevice,
        // deleteMessageByType, handleNotify and isPrompt all go through this instance.
        mNotificationManager = NotificationManager2.getInstance(this);
        DeviceConfigManager deviceConfigManager = DeviceConfigManager.getInstance();
        mBluetoothDiscoveryManager = BluetoothDiscoveryManager.getInstance();
        // Initialised before any start intent is handled, because handleIntent calls
        // getBluetoothSwitchState and startDiscovery on it.
        mBluetoothDiscoveryManager.init(BaseApplication.appContext);
        PhoneListManager phoneListManager = new PhoneListManager(this);
        mPhoneListManager = phoneListManager;
        // This mirrors the unregister steps in onDestroy. isRegistered is set before the receivers
        // are registered, so if a registerReceiver call throws, the flag stays true and onDestroy
        // still tries both unregisters inside its own try.
        if (!phoneListManager.isRegistered) {
            try {
                // The permission check only adds a log line. Registration goes ahead whatever the
                // result.
                if (phoneListManager.hasPhoneStatePermission()) {
                    Logger.info("R_PhoneListManager", "onCallStateChanged() has READ_PHONE_STATE permission");
                }
                phoneListManager.isRegistered = true;
                Logger.info("R_PhoneListManager", "register()");
                PhoneListManager.EXECUTOR.execute(new RegisterPhoneTask(phoneListManager));
                IntentFilter phoneStateFilter = new IntentFilter("android.intent.action.PHONE_STATE");
                phoneListManager.context.registerReceiver(phoneListManager.phoneStateReceiver, phoneStateFilter);
                IntentFilter midwareFilter = new IntentFilter();
                midwareFilter.addAction("midware_phone_flag");
                // With BONE_PERMISSION as the broadcast permission, only senders holding it can
                // deliver midware_phone_flag.
                phoneListManager.context.registerReceiver(phoneListManager.midwareReceiver, midwareFilter,
                        BonePermissions.BONE_PERMISSION, null);
            } catch (Exception e) {
                Logger.error("PhoneListManager", "Exception registerReceiver");
            }
        }
        if (mDeviceManager != null) {
            // WearPhoneServiceBinder.registerDeviceStateCallBack makes this same call again with
            // the same listener.
            mDeviceManager.registerDeviceStateCallBack(mDeviceDataListener);
        }
        mCommonFileManager = CommonFileManager.getInstance();
        mCommonFileRequestManager = CommonFileRequestManager.getInstance();
        Logger.info("WearService iWearable ", "---initManager finish---");

        IntentFilter notificationFilter = new IntentFilter();
        notificationFilter.addAction("android.bluetooth.adapter.action.STATE_CHANGED");
        this.registerReceiver(mBluetoothSwitchStateReceiver, notificationFilter);
        IntentFilter phoneFilter = new IntentFilter();
        phoneFilter.addAction("com.altania.bone.ACTION_NOTIFICATION_PUSH");
        phoneFilter.addAction("com.huawei.intelligent.action.NOTIFY_MSG");
        phoneFilter.addAction("com.altania.bone.ACTION_NOTIFICATION_DELETE");
        phoneFilter.addAction("com.altania.wear.ACTION_WEATHER_PUSH");
        phoneFilter.addAction("com.altania.wear.ACTION_WEATHER_DATA_PUSH");
        phoneFilter.addAction("com.altania.wear.ACTION_LOCAL_PRESSURE_PUSH");
        phoneFilter.addAction("com.altania.wear.ACTION_NOTIFICATION_ENABLE_PUSH");
        phoneFilter.addAction("com.altania.bone.action.REGISTER_PHONE_LISTEN");
        Context appContext = BaseApplication.appContext;
        BroadcastReceiver notificationReceiver = this.mNotificationReceiver;
        // Without an application context the notification receiver is never registered, so push,
        // delete and enable broadcasts do not reach this service.
        if (appContext == null) {
            Logger.error("BroadcastManagerUtil", "registerReceiver context is null");
        } else {
            BroadcastManagerUtil broadcastManagerUtil = BroadcastManagerUtil.getInstance(appContext);
            if (broadcastManagerUtil != null) {
                broadcastManagerUtil.registerReceiver(notificationReceiver, phoneFilter);
            }
        }
        // Register the setting change listeners 12/24
        ContentResolver contentResolver = this.getContentResolver();
        Uri uri = Settings.System.getUriFor(Settings.System.TIME_12_24);
        // notifyForDescendants is true, so changes under the setting's URI also trigger
        // ContentChangeObserver.onChange.
        contentResolver.registerContentObserver(uri, true, mTimeSettingObserver);
        IntentFilter connectStateFilter = new IntentFilter("com.altania.bone.action.CONNECTION_STATE_CHANGED");
        connectStateFilter.addAction("com.huawei.health.action.unbindNotification");
        // This receiver also requires BONE_PERMISSION from senders. It is the first one
        // unregistered in onDestroy.
        registerReceiver(this.connectionStateReceiver, connectStateFilter, BonePermissions.BONE_PERMISSION, null);
    }

    public void onDestroy()
    {
        Logger.info("WearService iWearable ", "onDestroy");
        super.onDestroy();
        // The three unregisters share one try. If the first throws IllegalArgumentException, as
        // for a receiver never registered, the remaining two in this block are skipped.
        try
        {
            Logger.info("WearService iWearable ", "Enter unregisterReceiver()!");
            unregisterReceiver(this.connectionStateReceiver);
            unregisterReceiver(this.mBluetoothSwitchStateReceiver);
            ContentResolver contentResolver = getContentResolver();
            contentResolver.unregisterContentObserver(mTimeSettingObserver);
        }
        catch (IllegalArgumentException e)
        {
            Logger.info("WearService iWearable ", e.getMessage());
        }
        catch (RuntimeException e)
        {
            Logger.info("WearService iWearable ", e.getMessage());
        }
        Logger.info("WearService iWearable ", "phone service destroyManager");
        // release runs before any receiver teardown below. Binder calls that arrive afterwards
        // still see a non-null mNotificationManager field.
        if (mNotificationManager != null) {
            mNotificationManager.release();
        }
        PhoneListManager phoneListManager = mPhoneListManager;
        if (phoneListManager != null && phoneListManager.isRegistered) {
            try {
                phoneListManager.isRegistered = false;
                Logger.info("R_PhoneListManager", "unregister()");
                // ListenTask is the unregister counterpart of the RegisterPhoneTask queued in
                // onCreate, and it runs on the same executor.
                PhoneListManager.EXECUTOR.execute(new ListenTask(phoneListManager));
                BroadcastReceiver phoneStateReceiver = phoneListManager.phoneStateReceiver;
                if (phoneStateReceiver != null) {
                    phoneListManager.context.unregisterReceiver(phoneStateReceiver);
                }
                BroadcastReceiver midwareReceiver = phoneListManager.midwareReceiver;
                if (midwareReceiver != null) {
                    phoneListManager.context.unregisterReceiver(midwareReceiver);
                }
            } catch (Exception e) {
                Logger.error("PhoneListManager", "Exception unregisterReceiver");
            }
        }
        // Each manager's own receivers are unregistered before its singleton is released. An
        // IllegalArgumentException at any step skips the rest of this teardown, including
        // DisplayManager.
        try {
            CommonFileRequestManager requestManager = mCommonFileRequestManager;
            if (requestManager != null) {
                requestManager.context.unregisterReceiver(requestManager.requestReceiver);
                CommonFileRequestManager.releaseInstance();
            }
            CommonFileManager fileManager = mCommonFileManager;
            if (fileManager != null) {
                fileManager.context.unregisterReceiver(fileManager.fileReceiver);
                CommonFileManager.releaseInstance();
            }
            DeviceManager deviceManager = mDeviceManager;
            if (deviceManager != null) {
                Context context = deviceManager.context;
                if (context != null) {
                    context.unregisterReceiver(deviceManager.btStateReceiver);
                    deviceManager.context.unregisterReceiver(deviceManager.deviceReceiver);
                    BluetoothScanManager scanManager = deviceManager.bluetoothScanManager;
                    if (scanManager != null) {
                        scanManager.release();
                    }
                    // fitnessHelper is static on DeviceManager. Its scan manager is released only
                    // when it holds a connection, but its instance is released either way.
                    DevicePartManager partManager = DeviceManager.fitnessHelper;
                    if (partManager != null) {
                        if (partManager.connection != null) {
                            BluetoothScanManager partScanManager = partManager.scanManager;
                            if (partScanManager != null) {
                                partScanManager.release();
                            }
                        }
                        DevicePartManager.releaseInstance();
                    }
                }
                // DeviceManager is released even when its context is null, with the receiver and
                // scan cleanup skipped.
                DeviceManager.releaseInstance();
            }
            DisplayManager displayManager = DisplayManager.getInstance();
            displayManager.context.unregisterReceiver(displayManager.displayReceiver);
            Handler displayHandler = displayManager.handler;
            if (displayHandler != null) {
                // A null token removes every pending callback and message, so no display work runs
                // after releaseInstance.
                displayHandler.removeCallbacksAndMessages(null);
            }
            DisplayManager.releaseInstance();
        } catch (IllegalArgumentException e) {
            Logger.error("WearService iWearable ", "destroy manager IllegalArgumentException");
        }
        // Foreground state is dropped only when CommonUtil.checkEmuiSystem returns false. The
        // false argument keeps the notification.
        if (!CommonUtil.checkEmuiSystem()) {
            stopForeground(false);
        }
        // Killing the process also clears the static managerMap and mDeviceStateCallback. It runs
        // even when the teardown above failed partway.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public void onLowMemory()
    {
        // Only logs and defers to the superclass. No caches or managers are trimmed.
        Logger.error("WearService iWearable ", "onLowMemory");
        super.onLowMemory();
    }

    /**
     * Answers START_STICKY. A restart by the system can deliver a null intent, which is logged and
     * otherwise ignored. Exceptions from handleIntent are swallowed with the same result.
     */
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        Logger.info("WearService iWearable ", "---onStartCommand enter---");
        try
        {
            if (intent != null)
            {
                handleIntent(intent);
                // For a handled intent, the superclass result is returned. Its value depends on
                // the app's target SDK rather than being fixed to START_STICKY.
                return super.onStartCommand(intent, flags, startId);
            }
            Logger.warn("WearService iWearable ", "error, intent is null");
            return START_STICKY;
        }
        catch (Exception e)
        {
            Logger.error("WearService iWearable ", "onStartCommand Exception error");
        }
        return START_STICKY;
    }

    public boolean onUnbind(Intent intent)
    {
        try
        {
            // A null intent makes getAction throw. The exception is caught and logged, and the
            // superclass result is still returned.
            Logger.error("WearService iWearable ", "onUnbind " + intent.getAction());
        }
        catch (Exception e)
        {
            Logger.error("WearService iWearable ", "onUnbind error");
        }
        return super.onUnbind(intent);
    }
    /**
     * Static so it does not hold the service. Its Handler binds to the constructing thread, the
     * service's field-initialiser thread, so onChange is delivered there.
     */
    public static class ContentChangeObserver extends ContentObserver
    {
        public ContentChangeObserver(){
            super(new Handler());
        }

        public void onChange(boolean selfChange){
            super.onChange(selfChange);
            // selfChange is not checked. Every change under the watched URI resends the date/time
            // format through DeviceConfigManager.
            DeviceConfigManager.getInstance().sendDateTimeFormat();
        }
    }

    /**
     * Called from mNotificationReceiver with the enclosing service instance. It pushes the
     * intent's notification to the device.
     */
    public static void forwardPushNotification(WearService service, Intent intent) {
        service.pushNotificationToDevice(intent);
    }

    /**
     * Called from mNotificationReceiver to turn a delete broadcast into delete commands.
     */
    public static void forwardNotificationDelete(WearService service, Intent intent) {
        service.deleteMessageToDevice(intent);
    }

    public static void unboxInt(int value) {
        Integer.valueOf(value).intValue();
    }

    public final void sendBroadcastWhenMainProcessDead(byte[] data)
    {
        if ((data != null) && (data.length >= 2)) {
            if ((data[0] == 7) && (data[1] == 15))
            {
                Logger.info("WearService iWearable ", CommandHelper.newBuilder("send 5.7.15 broadcast : ").append(BonePermissions.BONE_PERMISSION).toString());
                return;
            }
            Logger.warn("WearService iWearable ", "sendBroadcastWhenMainProcessDead no match data");
            return;
        }
        Logger.warn("WearService iWearable ", "sendBroadcastWhenMainProcessDead error datas");
    }

    /**
     * Routes by the first byte: 1 goes to DeviceSwitchManager, 2 to the phone list manager and
     * then the notification manager, and 4 to the data manager. Other values are ignored. The data
     * must be non-null, because its length is read first.
     */
    public final void handleNotify(byte[] data) {
        if (data.length < 2) {
            Logger.warn("WearService iWearable ", "handleNotify ,length < 2, return");
            return;
        }
        byte serviceId = data[0];
        if (serviceId == 1) {
            DeviceSwitchManager.getInstance().handleResponse(data);
        } else if (serviceId == 2) {
            PhoneListManager phoneListManager = this.mPhoneListManager;
            if (phoneListManager != null) {
                phoneListManager.handleData(data);
            }
            NotificationManager2 notificationManager = this.mNotificationManager;
            if (notificationManager != null) {
                notificationManager.handleData(data);
            }
        } else if (serviceId == 4) {
            DataManager dataManager = this.mDataManager;
            if (dataManager != null) {
                dataManager.handleData(data);
            }
        }
    }

    public final void handleIntent(Intent intent) {
        Logger.info("WearService iWearable ", "Enter handleIntent intent:", intent);
        String action;
        try {
            action = intent.getAction();
        } catch (Exception e) {
            Logger.error("WearService iWearable ", "handleIntent error");
            action = null;
        }
        // Empty and null actions both stop here, whether the action was missing or reading it
        // threw.
        if (TextUtils.isEmpty(action)) {
            Logger.error("WearService iWearable ", "error, action is null");
            return;
        }
        Logger.info("WearService iWearable ", "handleIntent: action :", action);
        if (action == null) {
            return;
        }
        switch (action) {
            case "com.huawei.iconnect.ACTION_CONNECT_DEVICE": {
                Logger.info("WearService iWearable ", "ICONNECT_CONNECT_DEVICE_ACTION");
                // Name and id are stored before the module id is checked. An unknown module id
                // leaves them overwritten, but no connection is attempted.
                mDeviceName = intent.getStringExtra("DEVICE_NAME");
                mDeviceId = intent.getStringExtra("DEVICE_ID");
                String moduleId = intent.getStringExtra("DEVICE_MODULE_ID");
                String deviceName = mDeviceName;
                if (deviceName != null) {
                    String deviceId = mDeviceId;
                    if (deviceId != null) {
                        Logger.info("WearService iWearable ", "Enter connectDeviceDirectly.");
                        // Example traces: "000002" gives product 16 and type 1, so it may go
                        // through discovery. "00000A" gives product 20 and type 2, so it connects
                        // at once. "000108" and "000022" both give product 34 and type 1.
                        if ("000002".equals(moduleId)) {
                            mProductType = 16;
                            mBluetoothType = 1;
                        } else if ("00000A".equals(moduleId)) {
                            mProductType = 20;
                            mBluetoothType = 2;
                        } else if ("00000B".equals(moduleId)) {
                            mProductType = 21;
                            mBluetoothType = 2;
                        } else if ("00000C".equals(moduleId)) {
                            mProductType = 18;
                            mBluetoothType = 2;
                        } else if ("00000D".equals(moduleId)) {
                            mProductType = 19;
                            mBluetoothType = 2;
                        } else if ("000108".equals(moduleId)) {
                            mProductType = 34;
                            mBluetoothType = 1;
                        } else {
                            if (!"000022".equals(moduleId)) {
                                // The break leaves the switch with mProductType and mBluetoothType
                                // still holding the values from any earlier intent.
                                break;
                            }
                            mProductType = 34;
                            mBluetoothType = 1;
                        }
                        int switchState = mBluetoothDiscoveryManager.getBluetoothSwitchState();
                        Logger.info("WearService iWearable ",
                                CommandHelper.newBuilder("connectDeviceDirectly mDeviceName :")
                                        .append(CommonUtil.maskSensitiveText(mDeviceName))
                                        .append(",mProductType :").append(mProductType).append(",mBluetoothType :")
                                        .append(mBluetoothType).append(" + bluetoothSwitchState :").append(switchState)
                                        .toString());
                        int bluetoothType = mBluetoothType;
                        if (bluetoothType == 1 && switchState == 3) {
                            // Classic bluetooth with the adapter on: discover first, connect on match or timeout
                            int productType = mProductType;
                            // Product 34 is the only one that passes true as the last
                            // startDiscovery argument.
                            boolean isSpecialProduct = productType == 34;
                            // The per-product filter list comes from
                            // ProductConfig.productFilterMap. An unmapped product gets an empty
                            // list.
                            mBluetoothDiscoveryManager.startDiscovery(
                                    ProductConfig.productFilterMap.containsKey(Integer.valueOf(productType))
                                            ? ProductConfig.productFilterMap.get(Integer.valueOf(productType))
                                            : new ArrayList<>(0),
                                    mBluetoothType, discoveryListener, isSpecialProduct);
                            // discoveryListener clears this timeout when it finds a match.
                            // Otherwise connectTimeoutTask connects after 15000 ms.
                            mHandler.postDelayed(connectTimeoutTask, 15000L);
                            break;
                        }
                        // Type 2, or type 1 with any other switch state, connects at once without
                        // discovery.
                        connectDeviceDirectlyDetails(deviceName, deviceId, mProductType, bluetoothType);
                        break;
                    }
                }
                // Reached when DEVICE_NAME or DEVICE_ID is null. The null has already been stored
                // in the matching field.
                Logger.warn("WearService iWearable ", "mDeviceName or mEncryptId is null.");
                return;
            }
            case "android.intent.action.USER_PRESENT": {
                Logger.info("WearService iWearable ", "Receive unlock phone msg, so force connect device.");
                DeviceManager deviceManager = mDeviceManager;
                if (deviceManager != null) {
                    // Unlocking the phone forces a connect with false. The reconnect action below
                    // passes true.
                    deviceManager.forceConnect(false);
                    break;
                }
                Logger.warn("WearService iWearable ", "mDeviceManager is null.");
                break;
            }
            case "com.huawei.iconnect.ACTION_RECONNECT_MSG": {
                Logger.info("WearService iWearable ", "==EMUI iConnect start reconnect...");
                DeviceManager deviceManager = mDeviceManager;
                if (deviceManager != null) {
                    deviceManager.forceConnect(true);
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * When the type extra is missing, the type is 0. When reading any extra throws, the delete is
     * retried with empty package, key and channel and id -1, so a command is still sent.
     */
    public final void deleteMessageToDevice(Intent intent) {
        int messageType;
        try {
            messageType = intent.getIntExtra("type", 0);
        } catch (Exception e) {
            Logger.error("WearService iWearable ", "deleteMessageToDevice error");
            messageType = 0;
        }
        List<Integer> typeList = new ArrayList<>(16);
        // Type 128 expands to two delete commands, one for type 7 and one for type 8. Any other
        // value, 0 included, sends exactly one.
        if (messageType == 128) {
            typeList.add(Integer.valueOf(7));
            typeList.add(Integer.valueOf(8));
        } else {
            typeList.add(Integer.valueOf(messageType));
        }
        try {
            deleteMessageByType(typeList, intent.getStringExtra("notify_pkg_name"), intent.getStringExtra("notify_key"),
                    intent.getIntExtra("notify_id", -1), intent.getStringExtra("notify_channel_id"));
        } catch (Exception e) {
            Logger.error("WearService iWearable ", CommandHelper.appendError(e, CommandHelper.newBuilder("get Intent error:")));
            deleteMessageByType(typeList, "", "", -1, "");
        }
    }

    /**
     * Sends one delete command per type, in list order, each carrying the same notification
     * identifiers. An empty list or a missing notification manager sends nothing.
     */
    public final void deleteMessageByType(List<Integer> typeList, String packageName, String notifyKey, int notifyId,
            String channelId) {
        if (typeList == null) {
            Logger.warn("WearService iWearable ", "deleteMessageByType is null");
            return;
        }
        for (Integer msgType : typeList) {
            if (mNotificationManager != null) {
                Logger.info("WearService iWearable ", "deleteMessageToDevice: msgType:", msgType);
                DeviceCommand command = mNotificationManager.buildDeleteCommand(msgType, packageName, notifyKey,
                        notifyId, channelId);
                mNotificationManager.sendCommand(command, 2);
            }
        }
    }

    /**
     * Decrypts the hex-encoded encryptId and connects to the device. The key is three
     * WhiteBoxManager parts joined as hex, decrypted and read as UTF-8 text, and that text is
     * itself hex that becomes the key bytes.
     */
    public final void connectDeviceDirectlyDetails(String deviceName, String encryptId, int productType,
            int bluetoothType) {
        Logger.info("WearService iWearable ", "Enter connectDeviceDirectlyDetails.");
        WhiteBoxManager whiteBoxManager = WhiteBoxManager.getInstance();
        String keyHex = whiteBoxManager.getKeyPart(1, 7) + whiteBoxManager.getKeyPart(1, 1007)
                + whiteBoxManager.getKeyPart(1, 2007);
        try {
            String key = new String(whiteBoxManager.decrypt(BelbeLorLiteCommandUtil.hexToBytes(keyHex)), "utf-8");
            // Ids shorter than 32 characters return silently, after the key has already been
            // derived. A null id throws inside the try and is logged by the generic catch.
            if (encryptId.length() < 32) {
                return;
            }
            // The first 32 hex chars are the IV, the rest is the encrypted payload
            byte[] iv = BelbeLorLiteCommandUtil.hexToBytes(encryptId.substring(0, 32));
            // Example: a 96-character id gives a 32-character IV of 16 bytes and a 64-character
            // payload of 32 bytes. The decrypted bytes, read as UTF-8, are passed to connectDevice
            // as the device's identifier.
            byte[] plain = CryptoUtil.decryptData(1, BelbeLorLiteCommandUtil.hexToBytes(key), iv,
                    BelbeLorLiteCommandUtil.hexToBytes(encryptId.substring(32, encryptId.length())));
            // Any failure in key derivation, decryption or connectDevice is logged, and no
            // connection is made.
            mDeviceManager.connectDevice(bluetoothType, deviceName, productType, new String(plain, "utf-8"));
        } catch (UnsupportedEncodingException e) {
            Logger.error("WearService iWearable ", "connectDeviceDirectlyDetails UnsupportedEncodingException.");
        } catch (Exception e) {
            Logger.error("WearService iWearable ", "connectDeviceDirectlyDetails exception.");
        }
    }

    /**
     * Incoming AIDL calls run on binder threads, not the main thread. Most methods return early
     * with a warning, null or false when mDeviceManager is null instead of throwing to the caller.
     */
    public class WearPhoneServiceBinder extends IWearPhoneServiceAIDL.Stub {
        public WearPhoneServiceBinder() { }

        @Override
        public void setBinder(String tag, @NonNull IBinder binder, IBaseCallback callback) throws RemoteException {
            // Only logs. The binder and callback arguments are not stored.
            Logger.info("WearService iWearable ", "setBinder called tag:", tag);
        }

        @Override
        public void setAwFileCallback(IBaseCallback callback) throws RemoteException {
            Logger.info("WearService iWearable ", "setAwFileCallback called");
            if (mDeviceManager == null) {
                Logger.warn("WearService iWearable ", "setAwFileCallback, HwDeviceManager is null");
                return;
            }
            // Without a scan manager, the callback is silently dropped. Otherwise DeviceManager's
            // own awFileListener is registered and the caller's callback is stored beside it.
            if (mDeviceManager.bluetoothScanManager != null) {
                Logger.info("TdDeviceMgr", "Enter setAwFileCallback callback", callback);
                mDeviceManager.bluetoothScanManager.registerAwFileListener(mDeviceManager.awFileListener);
                mDeviceManager.awFileCallback = callback;
            }
        }

        @Override
        public void sendAWFilePath(String filePath) throws RemoteException {
            Logger.debug("WearService iWearable ", "send filePath called");
            if (mDeviceManager == null) {
                Logger.warn("WearService iWearable ", "send filePath, HwDeviceManager is null");
                return;
            }
            DevicePartManager partManager = DeviceManager.fitnessHelper;
            List deviceList = mDeviceManager.deviceList;
            List<Integer> connectedIndexes = partManager.getConnectedDeviceIndexes(deviceList);
            boolean isAndroidWearDeviceConnected;
            // The labelled block sets the flag to true as soon as a connected device has Bluetooth
            // type 0 or 5. Example: connected devices of types 2 and 5 skip the first and match
            // the second.
            check: {
                if (!connectedIndexes.isEmpty()) {
                    for (Integer index : connectedIndexes) {
                        DeviceInfo info = (DeviceInfo) deviceList.get(index);
                        if (info.getDeviceBTType() != 0 && info.getDeviceBTType() != 5) {
                            continue;
                        }
                        Logger.event("02", 0, "TdDevicePartMgr", "isAndroidWearDeviceConnected HAS android wear device");
                        isAndroidWearDeviceConnected = true;
                        break check;
                    }
                }
                Logger.event("02", 0, "TdDevicePartMgr", "isAndroidWearDeviceConnected no android wear device");
                isAndroidWearDeviceConnected = false;
            }
            // The file is sent only when such a device is connected, a scan manager exists, and
            // getConnectedDevice returns a device. Otherwise the call does nothing.
            if (isAndroidWearDeviceConnected && mDeviceManager.bluetoothScanManager != null) {
                Logger.event("02", 0, "TdDeviceMgr", "Enter sendBTDeviceData by asset way with filepath", filePath);
                DeviceInfo deviceInfo = mDeviceManager.getConnectedDevice();
                if (deviceInfo != null) {
                    BluetoothScanManager scanManager = mDeviceManager.bluetoothScanManager;
                    deviceInfo.getNodeId();
                    scanManager.sendFile(filePath);
                }
            }
        }

        @Override
        public void startSyncWorkOut(IBaseCallback callback) throws RemoteException {

        }

        @Override
        public void migrateUsedDeviceList(List<DeviceInfo> deviceInfoList) throws RemoteException {
            if (mDeviceManager == null) {
                Logger.warn("WearService iWearable ", "migrateUsedDeviceList, HwDeviceManager is null");
                return;
            }
            mDeviceManager.migrateUsedDeviceList(deviceInfoList);
        }

        @Override
        public void setUsedDeviceList(List<DeviceInfo> usedDeviceList) throws RemoteException {
            if (mDeviceManager == null) {
                Logger.warn("WearService iWearable ", "setUsedDeviceList, HwDeviceManager is null");
                return;
            }
            // The AIDL list is copied into a CopyOnWriteArrayList before being handed over with
            // the flags true and false.
            CopyOnWriteArrayList<DeviceInfo> cacheList = new CopyOnWriteArrayList<>(usedDeviceList);
            mDeviceManager.setUsedDeviceList(cacheList, true, false);
        }

        @Override
        public boolean getSystemBluetoothSwitchState() throws RemoteException {
            if (mDeviceManager != null) {
                return mDeviceManager.getSystemBluetoothSwitchState();
            }
            // With no device manager, the Bluetooth switch is reported as off.
            return false;
        }

        @Override
        public void openSystemBluetoothSwitch(boolean switchState) throws RemoteException {
            // With no device manager or scan manager, the request is ignored without a log.
            if (mDeviceManager != null && mDeviceManager.bluetoothScanManager != null) {
                Logger.info(
                        "TdDeviceMgr",
                        CommandHelper.concatBoolean(
                                "openSystemBluetoothSwitch switchState", switchState
                        )
                );
                mDeviceManager.bluetoothScanManager.setBluetoothSwitch(switchState);
            }
        }

        @Override
        public boolean isPrompt() throws RemoteException {
            if (mNotificationManager != null) {
                return mNotificationManager.prompt;
            }
            // With no notification manager, prompting is reported as on.
            return true;
        }

        @Override
        public List<DeviceCapability> getDeviceCapabilityList() throws RemoteException {
            if (mDeviceManager == null) {
                Logger.warn("WearService iWearable ", "getDeviceCapabilityList, HwDeviceManager is null");
                return null;
            }
            return mDeviceManager.getDeviceCapabilityList();
        }

        @Override
        public Map<String, DeviceCapability> getDeviceCapabilityMap() throws RemoteException {
            if (mDeviceManager == null) {
                Logger.warn("WearService iWearable ", "getDeviceCapabilityMap, HwDeviceManager is null");
                return null;
            }
            return mDeviceManager.getDeviceCapabilityMap();
        }

        @Override
        public void isLoudspeakerMuteOpenOrCloseHeartRate(
                int isOpenOrClose,int heartRateMeasurementMode, IHeartRateStateAIDLCallback callback
        ) throws RemoteException {

        }

        @Override
        public DeviceCapability getDeviceCapability() throws RemoteException {
            if (mDeviceManager == null) {
                Logger.warn("WearService iWearable ", "getDeviceCapability, HwDeviceManager is null");
                return null;
            }
            return mDeviceManager.getDeviceCapability();
        }

        @Override
        public void removeDeviceByMac(String mac) throws RemoteException {
            if (mDeviceManager != null) {
                mDeviceManager.removeDeviceByMac(mac);
            }
        }

        @Override
        public String dialogMessage(DeviceDialogMessage deviceDialogMessage, IBluetoothDialogAidlCallback callback)
                throws RemoteException {
            // Fields of DeviceDialogMessage are reused as generic arguments. code picks the
            // operation, isDismissible is a boolean flag, timestamp is a long value, content is a
            // string and the default result, resultCode is a priority, and message is a second
            // string.
            String result = "";
            if (deviceDialogMessage == null) {
                Logger.warn("DialogMessage iWearable ", "dialogMessage deviceDialogMessage is null");
                return result;
            }
            int method = deviceDialogMessage.getCode();
            boolean isDismissible = deviceDialogMessage.isDismissible();
            long timeout = deviceDialogMessage.getTimestamp();
            result = deviceDialogMessage.getContent();
            int priority = deviceDialogMessage.getResultCode();
            String message = deviceDialogMessage.getMessage();
            Logger.info("DialogMessage iWearable ", " iWearable method :", method);
            Context ctx = BaseApplication.appContext;
            BluetoothScanManager scanManager = BluetoothScanManager.getInstance();
            // Unless 10007 or 10008 overwrite it, the content string is returned, and unknown
            // codes are logged and return it too.
            switch (method) {
                case 10001:
                    scanManager.startScan();
                    break;
                case 10002:
                    scanManager.setScanEnabled(isDismissible);
                    break;
                case 10003:
                    scanManager.stopScan();
                    break;
                case 10004:
                    scanManager.clear();
                    break;
                case 10006:
                    scanManager.setConnectEnabled(isDismissible, null);
                    break;
                case 10007:
                    result = scanManager.getDeviceName();
                    break;
                case 10008:
                    result = scanManager.deviceAddress;
                    break;
                case 10015:
                    scanManager.resetState();
                    break;
                case 10016:
                    AddDeviceCallback stateCallback = scanManager.addDeviceCallback;
                    if (stateCallback != null) {
                        // State 4 is reported to the add-device callback only when one is
                        // currently set.
                        stateCallback.onState(4);
                    }
                    break;
                case 10026:
                    // The timestamp field is passed as the first setPriority argument, and
                    // resultCode as the priority.
                    scanManager.setPriority(timeout, priority);
                    break;
                case 10027:
                    scanManager.selectDevice(timeout);
                    break;
                case 10028:
                    // The flag becomes state 1 when true and 0 when false, for the device named by
                    // the content string.
                    if (isDismissible) {
                        scanManager.setDeviceState(result, 1);
                    } else {
                        scanManager.setDeviceState(result, 0);
                    }
                    break;
                case 10033:
                    // The AIDL callback is wrapped in a DeviceScanner and stored. 10034 clears it.
                    scanManager.dialogCallback = new DeviceScanner(callback);
                    break;
                case 10034:
                    scanManager.dialogCallback = null;
                    break;
                case 10035:
                    // Codes 10035 to 10038 go to DeviceConfigManager. Connect uses content and
                    // message, disconnect and unbind use message only, and disconnectOther takes
                    // no argument.
                    DeviceConfigManager.getInstance().connectDevice(result, message);
                    break;
                case 10036:
                    DeviceConfigManager.getInstance().disconnectDevice(message);
                    break;
                case 10037:
                    DeviceConfigManager.getInstance().unbindDevice(message);
                    break;
                case 10038:
                    DeviceConfigManager.getInstance().disconnectOther();
                    break;
                default:
                    Logger.warn("DialogMessage iWearable ","processOtherDialogMessage default");
            }
            return result;
        }

        @Override
        public List<DeviceInfo> getUsedDeviceList() throws RemoteException {
            if (mDeviceManager == null) {
                Logger.warn("WearService iWearable ", "getUsedDeviceList, HwDeviceManager is null");
                return null;
            }
            return mDeviceManager.getUsedDeviceList();
        }

        @Override
        public void unRegisterDeviceStateCallBack(IDeviceStateAIDLCallback callback) throws RemoteException {
            if (mDeviceManager == null) {
                Logger.warn("WearService iWearable ", "unRegisterDeviceStateCallback, HwDeviceManager is null");
                return;
            }
            // The callback argument is not used. Only DeviceManager's own registration is removed.
            mDeviceManager.unregisterDeviceStateCallBack();
        }

        @Override
        public void addDevice(int productType, int connectMode, String deviceName, List<String> idList,
                              IAddDeviceStateAIDLCallback callback,String reserved1, String reserved2)
                throws RemoteException {
            if (mDeviceManager == null) {
                Logger.warn("WearService iWearable ", "addDevice, HwDeviceManager is null");
                return;
            }
            // connectMode is stored through setConnectState.
            DeviceParameter paramter = new DeviceParameter();
            paramter.setProductType(productType);
            paramter.setConnectState(connectMode);
            paramter.setDeviceName(deviceName);
            // Each state reported by DeviceManager is forwarded to the remote callback. A null
            // callback is skipped, and a RemoteException is logged without stopping the add.
            mDeviceManager.addDevice(paramter, idList, new AddDeviceCallback() {

                @Override
                public void onState(int state) {
                    try {
                        if (callback != null) {
                            callback.onAddDeviceState(state);
                        }
                    } catch (RemoteException e) {
                        Logger.error("WearService iWearable ", e.getMessage());
                    }
                }
            },reserved1, reserved2);
        }

        @Override
        public void forceConnectDevice() throws RemoteException {
            if (mDeviceManager == null) {
                Logger.warn("WearService iWearable ", "forceConnectBTDevice, HwDeviceManager is null");
                return;
            }
            // Uses the same false argument as the unlock-phone path in handleIntent.
            mDeviceManager.forceConnect(false);
        }

        @Override
        public void getFile(TransferFileInfo info, ITransferSleepAndDFXFileCallback callback) throws RemoteException {
            Logger.debug("WearService iWearable ", "getFile called");
            // Goes straight to the FileFetchManager singleton without the null checks the other
            // file methods make.
            FileFetchManager.getInstance().getFile(info, callback);
        }

        @Override
        public void startTransferFile(String filePath, String remoteDeviceName,
                                      int fileType, IOTAResultAIDLCallback callback) throws RemoteException {
            if (mCommonFileManager == null) {
                Logger.warn("WearService iWearable ", "startTransferFile, mCommonFileManager is null");
                return;
            }
            mCommonFileManager.startTransfer(filePath, remoteDeviceName, fileType, callback);
        }

        @Override
        public void startRequestFileWithTime(String remoteDeviceName,int category,
                                         int fileType, int fileId, ITransferSleepAndDFXFileCallback callback)
                throws RemoteException {
            if (mCommonFileRequestManager == null) {
                Logger.warn("WearService iWearable ", "startRequestFileWithTime, mCommonFileRequestManager is null");
                return;
            }
            mCommonFileRequestManager.requestFileWithTime(remoteDeviceName,category,fileType, fileId, callback);
        }

        @Override
        public void startRequestDictFileWithTime(String remoteDeviceName, int category,
                                                 int fromIndex,int stopIndex, long startTime,
                                                 long endTime, ITransferSleepAndDFXFileCallback callback)
                throws RemoteException {
            if (mCommonFileRequestManager == null) {
                Logger.warn("WearService iWearable ", "startRequestDictFileWithTime, mCommonFileRequestManager is null");
                return;
            }
            mCommonFileRequestManager.requestDictFile(remoteDeviceName, category, fromIndex, stopIndex, startTime, endTime, callback);
        }

        @Override
        public void startRequestFile(String remoteDeviceName,
                                     int category, boolean isActive, ITransferSleepAndDFXFileCallback callback)
                throws RemoteException {
            if (mCommonFileRequestManager == null) {
                Logger.warn("WearService iWearable ", "startRequestFile, mCommonFileRequestManager is null");
                return;
            }
            mCommonFileRequestManager.requestFile(remoteDeviceName,category,isActive, callback);
        }

        @Override
        public void stopTransferFile(String remoteDeviceName,
                                     int fileId, IBaseCallback callback) throws RemoteException {
            if (mCommonFileManager == null) {
                Logger.warn("WearService iWearable ", "stopTransferFile, mCommonFileManager is null");
                return;
            }
            // Matches tasks whose fileName equals the remoteDeviceName argument and whose fileType
            // equals fileId, and the map key serves as the task id. For each match, the task is
            // cancelled, the tasks are cleared and a cancel command is sent.
            Iterator<Map.Entry<Integer, TransferTask>> iter
                    = mCommonFileManager.transferTasks.entrySet().iterator();
            Map.Entry<Integer, TransferTask> entry;
            while (iter.hasNext()) {
                entry = iter.next();
                if (TextUtils.equals(entry.getValue().fileName, remoteDeviceName)
                        && entry.getValue().fileType == fileId) {
                    StringBuilder builder = CommandHelper.newBuilder("stopTransferFile fileId :");
                    builder.append(entry.getKey());
                    Logger.info("TdCommonFileMgr", builder.toString());
                    entry.getValue().cancel(callback);
                    int taskId = entry.getKey().intValue();
                    mCommonFileManager.clearTasks();
                    // The payload is the hex of 1, then the value 1 and the task id in hex added
                    // by appendValueAndSuffix.
                    String taskIdHex = BelbeLorLiteCommandUtil.byteToHex(taskId);
                    StringBuilder payloadBuilder = new StringBuilder();
                    payloadBuilder.append(BelbeLorLiteCommandUtil.byteToHex(1));
                    String payload = CommandHelper.appendValueAndSuffix(1, payloadBuilder, taskIdHex);

                    DeviceCommand deviceCommand
                            = CommandHelper.createCommand(40, 9);
                    byte[] byteCommand = CommandHelper.encodeCommandPayload(payload,deviceCommand,payload);
                    deviceCommand.setDataLength(byteCommand.length);
                    Logger.info("TdCommonFileMgr", CommandHelper.appendCommand(
                            deviceCommand,CommandHelper.newBuilder("sendCancelCommand, deviceCommand")));
                    DeviceManager.getInstance().sendDeviceData(deviceCommand);
                }
            }
        }

        @Override
        public void stopRequestFile(String remoteDeviceName, int category,
                                    IBaseCallback callback) throws RemoteException {
            if (mCommonFileRequestManager == null) {
                Logger.warn("WearService iWearable ", "stopRequestFile, mCommonFileRequestManager is null");
                return;
            }
            Iterator<Map.Entry<Integer, TransferTask>> iter
                    = mCommonFileRequestManager.requestTasks.entrySet().iterator();
            Map.Entry<Integer, TransferTask> entry;
            while (iter.hasNext()) {
                entry = iter.next();
                // Every task whose fileType equals category is cancelled and marked state 4.
                // Unlike stopTransferFile, no command is sent to the device.
                if (TextUtils.equals(entry.getValue().fileName, remoteDeviceName)
                        && category == entry.getValue().fileType) {
                    StringBuilder builder = CommandHelper.newBuilder("stopRequestFile fileId:");
                    builder.append(entry.getKey());
                    Logger.info("CommonFileRequestManager", builder.toString());
                    entry.getValue().cancel(callback);
                    mCommonFileRequestManager.updateState(entry.getKey(), 4);
                }
            }
        }

        @Override
        public void sendDeviceData(DeviceCommand deviceCommand) throws RemoteException {
            if (mDeviceManager == null) {
                Logger.warn("WearService iWearable ", "sendDeviceData, HwDeviceManager is null");
                return;
            }
            mDeviceManager.sendDeviceData(deviceCommand);
        }

        @Override
        public void sendOTACommand(DeviceCommand deviceCommand) throws RemoteException {
            if (mDeviceManager == null) {
                Logger.warn("WearService iWearable ", "sendOTACommand, HwDeviceManager is null");
                return;
            }
            mDeviceManager.sendOtaCommand(deviceCommand);
        }

        @Override
        public void sendOTAFileData(String filePath, String remoteDeviceName,
                                    String fileId, int fileType, IOTAResultAIDLCallback callback)
                throws RemoteException {
            if (mDeviceManager == null) {
                Logger.warn("WearService iWearable ", "getUsedDeviceList, HwDeviceManager is null");
                return;
            }
            if (filePath == null) {
                Logger.warn("WearService iWearable ", "sendOTAFileData filePath == null");
                return;
            }
            Logger.info(
                    "WearService iWearable ",
                    "sendOTAFileData filePath :",
                    filePath,
                    ",and version :",
                    remoteDeviceName,
                    ",otaParameter:",
                    fileId,
                    ",updateMode:",
                    fileType
            );
            String splitter;
            // String.split takes a regex, so a backslash separator must be escaped. On Android the
            // separator is "/", used as is. Example: "/sdcard/ota/pkg.bin" splits to a last
            // segment of "pkg.bin", which is only logged.
            if (File.separatorChar == '\\')
                splitter = "\\\\";
            else
                splitter = File.separator;
            String[] tmpPath = filePath.split(splitter);
            Logger.info("WearService iWearable ", "sendOTAFileData tmpFilePath :", tmpPath[tmpPath.length-1]);
            DeviceInfo deviceInfo = mDeviceManager.getConnectedDevice();
            String name = null;
            if (deviceInfo != null) {
                Logger.info("WearService iWearable ", "sendOtaFileData current upgrade device is not aw70");
                name = deviceInfo.getDeviceIdentify();
            }
            // The target is the connected device's identifier. With no connected device, or an
            // empty identifier, nothing is sent.
            if (TextUtils.isEmpty(name)) {
                Logger.warn("WearService iWearable ", "sendOtaFileData not find target device, please check the name of version");
                return;
            }
            DeviceParameter parameter = new DeviceParameter();
            // DeviceParameter fields are reused: softVersion carries the device identifier,
            // deviceMac the file path, and uuid the remoteDeviceName value logged above as the
            // version.
            parameter.setSoftVersion(name);
            parameter.setDeviceMac(filePath);
            parameter.setUuid(remoteDeviceName);
            // The AIDL callback is wrapped in OtaResultCallbackAdapter together with this service
            // before being handed to DeviceManager.
            mDeviceManager.sendOtaFileData(parameter, fileId, fileType, new OtaResultCallbackAdapter(WearService.this, callback));
        }

        @Override
        public void registerDeviceStateCallBack(IDeviceStateAIDLCallback callback) throws RemoteException {
            if (mDeviceManager == null) {
                Logger.warn("WearService iWearable ", "registerDeviceStateCallback, HwDeviceManager is null");
                return;
            }
            // Stored in the static field read by mDeviceDataListener, replacing any earlier
            // callback. The listener is then registered again with DeviceManager.
            mDeviceStateCallback = callback;
            mDeviceManager.registerDeviceStateCallBack(mDeviceDataListener);
        }

        @Override
        public void registerBinder(IBinder binder, String remoteDeviceName, String fileType)
                throws RemoteException {
            Logger.debug("WearService iWearable ", "registerBinder called");
        }

        @Override
        public void registerWorkOutCallback(IBaseCallback callback) throws RemoteException {
            Logger.info("WearService iWearable ", "register Workout Callback do nothing");
        }

        @Override
        public SmartWatchInfo getPendingConnectWatchInfo() throws RemoteException {
            // Reads the shared static watch info and logs its name before returning it.
            SmartWatchInfo watchInfo = BelbeLorLiteCommandUtil.smartWatchInfo;
            Logger.info("SmartWatchUtil", CommandHelper.newBuilder("getSmartWatchInfo")
                            .append(watchInfo.getName()).toString());
            // Returns the static value held by BelbeLorLiteCommandUtil as it stands at call time.
            return BelbeLorLiteCommandUtil.smartWatchInfo;
        }

        @Override
        public void toKitCoreSleepMessage(int type, String date) throws RemoteException {

        }
    }
}
