/*
 * Coordinates the connected wearable for the app. A singleton listens for connection-state and
 * service-bind broadcasts, keeps the used-device list and the device capability cache in step, and
 * sends setup commands once a device is ready. Broadcast work runs on one single-thread executor,
 * one event at a time in arrival order; the constructor's first autoSendCommand runs on the same
 * executor. Connect, disconnect, unbind and factory-reset calls find a device in the used-device
 * list held by DeviceManager and pass commands to SdkManager or DeviceManager. A BLE scan service
 * is bound on demand with a wait/notify handshake, and advertised scan data is decrypted with a
 * stored key and decoded into BleAdvertisedInfo.
 */
package device.config;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.RemoteException;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.DateFormat;

import app.base.BaseManager;
import app.base.ResultCallback2;

import device.cache.DeviceCapabilityCache;

import app.ui.listener.ResponseCallback;

import com.google.gson.Gson;
import com.altania.tdbtsdk.btcommon.UniversalAsyncTask;
import com.altania.tdcommonmodel.application.BaseApplication;
import com.altania.tdcommonmodel.datatypes.DeviceCapability;
import com.altania.tdcommonmodel.datatypes.DeviceInfo;
import com.altania.tddeviceconfigmgr.TdDeviceStateHelper;
import com.altania.tddeviceconfigmgr.advertise.BleAdvertisedInfo;
import com.altania.tddeviceconfigmgr.advertise.ScanRecordUtils;
import com.altania.tddevicemgr.dmsdatatype.datatype.DeviceCommand;
import com.altania.tdservicesmgr.IBleScanAidlCallback;
import com.altania.tdservicesmgr.ITransferSleepAndDFXFileCallback;
import com.altania.tdwatchfacemgr.WatchFaceThemeAlbumManager;
import com.altania.wear.utils.GlobalUtils;
import com.altania.whitebox.WhiteBoxManager;

import app.common.CommonUtil;

import app.codec.StringCodec;

import fitness.tlv.FitnessTlvUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.altania.tdservicesmgr.WearServiceHolder;

import log.Logger;

import com.altania.tdcommonmodel.utils.permission.BonePermissions;

import app.device2.DeviceInfoManager;
import com.altania.tddeviceconfigmgr.CommandCallbackRegistry;
import app.device2.MiddleWearHelper;
import app.device2.ProductInfo;
import app.device2.ServiceCallbackRegistry;

import com.altania.tdcommonmodel.utils.DeviceMapManager;

import app.text.CommandHelper;

import app.tlv.TlvParser;

import app.util.BelbeLorLiteCommandUtil;

import wear.core.bluetooth.discovery.BluetoothDiscoveryManager;
import device.manager.DeviceManager;

/**
 * Extends BaseManager, which receives the context; getModuleId supplies the module number that
 * also keys the saved capability.
 */
public class DeviceConfigManager extends BaseManager {
    /**
     * Set once by getInstance under LOCK and then reused; the constructor is public, so other
     * instances can exist beside this one.
     */
    public static DeviceConfigManager instance;

    /**
     * Guards the lazy creation of instance in getInstance.
     */
    public static final Object LOCK = new Object();

    /**
     * SdkManager singleton taken at construction; current device, capability, command sending and
     * file transfers all go through it.
     */
    public SdkManager sdkManager;

    public Context context;

    /**
     * Binder of the BLE scan service, kept so unlinkBinder can remove the death recipient; null
     * when nothing is linked.
     */
    public IBinder mBinder;

    /**
     * Guards the wait/notify handshake between bindBleScanService and onServiceConnected.
     */
    public final Object connectLock = new Object();

    /**
     * Proxy for the BLE scan service, set in onServiceConnected and cleared on disconnect;
     * bindBleScanService binds only while it is null.
     */
    public IBleScanAidlCallback mBleScanAidlCallback;

    /**
     * Held for the whole of bindBleScanService so that only one bind is in flight.
     */
    public final Object bindLock = new Object();

    /**
     * Middle wear helper built with this manager; autoSendCommand either starts it or switches it
     * off.
     */
    public MiddleWearHelper middleWearManager;

    /**
     * Supplies deviceStateCallback, which is registered with WearServiceHolder in the constructor
     * and again after each connect or service bind.
     */
    public TdDeviceStateHelper stateHelper;

    /**
     * Single worker thread, so broadcast work and the constructor's autoSendCommand never overlap
     * and run in the order they were submitted.
     */
    public ExecutorService service = Executors.newSingleThreadExecutor();

    /**
     * Receives both actions registered in the constructor; onReceive only checks the intent and
     * hands the work to the executor, keeping the broadcast thread free.
     */
    public BroadcastReceiver mConnectStateChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            // Without an action there is nothing to dispatch on, so the event is dropped after
            // logging.
            if (intent == null || intent.getAction() == null) {
                Logger.error("TdDeviceConfigManager", "mConnectStateChangedReceiver() intent is null");
                return;
            }
            DeviceConfigManager.this.service.execute(new Runnable() {

                @Override
                public void run() {
                    Logger.info("TdDeviceConfigManager", CommandHelper.newBuilder("mConnectStateChangedReceiver() intent is ").append(intent.getAction()).toString());
                    String action = intent.getAction();
                    if (action.equals("com.altania.bone.action.CONNECTION_STATE_CHANGED")) {
                        // The capability cache is refreshed first, so the rest of the handling,
                        // including autoSendCommand, reads data for the device that is now
                        // current.
                        DeviceConfigManager.callInitDeviceInfo(DeviceConfigManager.this);
                        DeviceInfo device = (DeviceInfo) intent.getParcelableExtra("deviceinfo");
                        if (device == null) {
                            Logger.error("TdDeviceConfigManager", "handleConnectionStateChanged() deviceInfo is null");
                            return;
                        }
                        // Relays the new state under this app's own action before any
                        // state-specific work, so listeners hear every change, including states
                        // handled no further.
                        DeviceConfigManager.this.sendConnectionStateBroadcast(context, device.getDeviceName(), device.getDeviceConnectState());
                        Logger.info("TdDeviceConfigManager", CommandHelper.newBuilder("handleConnectionStateChanged() ConnectState() = ").append(device.getDeviceConnectState()).toString());
                        // State 2 is handled as a completed connection: the used list is rebuilt,
                        // callbacks re-registered and setup commands sent. State 3 only tells the
                        // command registry about the disconnect; other states do nothing more.
                        if (device.getDeviceConnectState() == 2) {
                            List<DeviceInfo> usedDeviceList = new ArrayList<>();
                            Iterator it = DeviceConfigManager.this.getUsedDeviceList().iterator();
                            while (it.hasNext()) {
                                DeviceInfo d = (DeviceInfo) it.next();
                                // An existing entry is dropped when its name or its identify
                                // matches the new device, ignoring case; only entries that differ
                                // in both are kept. A dropped entry's non-empty linked device id
                                // is copied onto the new device so it carries over.
                                if (!d.getDeviceName().equalsIgnoreCase(device.getDeviceName()) && !d.getDeviceIdentify().equalsIgnoreCase(device.getDeviceIdentify())) {
                                    usedDeviceList.add(d);
                                } else {
                                    String hiLinkDeviceId = d.getHiLinkDeviceId();
                                    if (!TextUtils.isEmpty(hiLinkDeviceId)) {
                                        device.setHiLinkDeviceId(hiLinkDeviceId);
                                    }
                                }
                            }
                            // The new device is marked active (state 1) and appended last, then
                            // the whole list replaces the stored one.
                            device.setDeviceActiveState(1);
                            usedDeviceList.add(device);
                            DeviceManager.getInstance().saveUsedDevices(usedDeviceList);
                            Logger.info("TdDeviceConfigManager", "handleConnectionStateChanged() update UsedDeviceList ");
                            // Re-registers the state callback for the freshly connected device
                            // before setup commands go out.
                            WearServiceHolder.register(DeviceConfigManager.this.stateHelper.deviceStateCallback);
                            DeviceConfigManager.autoSendCommand(DeviceConfigManager.this);
                            String lowerName = device.getDeviceName().toLowerCase(Locale.getDefault());
                            device.getProductType();
                            // Names are compared lowercased and without spaces, and each prefix
                            // gets the same treatment, so case and spacing do not matter. For
                            // example a name "Abc Band-12" becomes "abcband-12" and matches a
                            // prefix written "ABC Band-", stored as "abcband-".
                            String compactName = lowerName.replaceAll(" ", "");
                            // Device name prefixes whose heart zone config is reset to the defaults
                            List<String> resetPrefixes = new ArrayList<>();
                            resetPrefixes.add("HUAWEI Band 6-".toLowerCase(Locale.getDefault()).replaceAll(" ", ""));
                            resetPrefixes.add("HUAWEI B6-".toLowerCase(Locale.getDefault()).replaceAll(" ", ""));
                            resetPrefixes.add("HUAWEI WATCH FIT-".toLowerCase(Locale.getDefault()).replaceAll(" ", ""));
                            resetPrefixes.add("HUAWEI Band BA-570".toLowerCase(Locale.getDefault()).replaceAll(" ", ""));
                            resetPrefixes.add("HUAWEI Band 7".toLowerCase(Locale.getDefault()).replaceAll(" ", ""));
                            resetPrefixes.add("CMB590644".toLowerCase(Locale.getDefault()).replaceAll(" ", ""));
                            resetPrefixes.add("CMB590423".toLowerCase(Locale.getDefault()).replaceAll(" ", ""));
                            resetPrefixes.add("HUAWEI B7-".toLowerCase(Locale.getDefault()).replaceAll(" ", ""));
                            resetPrefixes.add("HUAWEI B7-".toLowerCase(Locale.getDefault()).replaceAll(" ", ""));
                            // Only the first matching prefix matters; the loop stops there.
                            boolean needReset = false;
                            for (String prefix : resetPrefixes) {
                                if (compactName.startsWith(prefix)) {
                                    Logger.info("CommonUtil", "NeedReset " + device + " - " + compactName + " - " + prefix);
                                    needReset = true;
                                    break;
                                }
                            }
                            // A match hands UniversalAsyncTask a request to set the heart zone
                            // parameters to their defaults, with the device in the device_info
                            // extra; devices with no matching prefix get no such request.
                            if (needReset) {
                                Intent resetIntent = new Intent();
                                resetIntent.putExtra("action", "set_heart_zone_param_default");
                                resetIntent.putExtra("device_info", device);
                                UniversalAsyncTask.submitWork(DeviceConfigManager.this.context, resetIntent);
                                Logger.info("TdDeviceConfigManager", (device.getDeviceName() + " - ") + device.getDeviceBTType() + " connect successed!! goto UniversalAsyncTask send 5.7.33 SetMaxAndReserveHeartZoneConfig ..  ");
                                return;
                            }
                            Logger.info("TdDeviceConfigManager", (device.getDeviceName() + " - ") + device.getDeviceBTType() + " UniversalAsyncTask not need reset by sdk ");
                            return;
                        } else if (device.getDeviceConnectState() == 3) {
                            // Lets pending command callbacks react to the lost connection.
                            CommandCallbackRegistry.onDisconnected();
                            return;
                        } else {
                            return;
                        }
                    } else if (action.equals("com.altania.bone.action.PHONE_SERVICE_BIND_SUCCESS")) {
                        Logger.info("TdDeviceConfigManager", "get phoneService bind success.");
                        DeviceConfigManager.callInitDeviceInfo(DeviceConfigManager.this);
                        WearServiceHolder.register(DeviceConfigManager.this.stateHelper.deviceStateCallback);
                        DeviceConfigManager.autoSendCommand(DeviceConfigManager.this);
                    } else {
                        Logger.info("TdDeviceConfigManager", "unknown broadcast.");
                    }
                }
            });
        }
    };

    /**
     * CommandCallbackRegistry.ensureInit runs on every call, outside the lock; the instance is
     * built lazily under LOCK with the application context, so concurrent first calls through here
     * create only one.
     */
    public static DeviceConfigManager getInstance() {
        CommandCallbackRegistry.ensureInit();
        synchronized (LOCK) {
            if (instance == null) {
                instance = new DeviceConfigManager(BaseApplication.appContext);
            }
        }
        return instance;
    }

    /**
     * The SDK manager and helpers are created before the receiver is registered because the
     * receiver's work uses sdkManager and stateHelper. initDeviceInfo runs on the calling thread,
     * so the capability cache is filled before the constructor returns, while autoSendCommand goes
     * to the executor.
     */
    public DeviceConfigManager(Context context) {
        super(context);
        this.context = context;
        this.sdkManager = SdkManager.getInstance();
        this.middleWearManager = MiddleWearHelper.getInstance(this);
        this.stateHelper = TdDeviceStateHelper.getInstance(this);
        Logger.info("TdDeviceConfigManager", "TdDeviceConfigManager() start");
        WearServiceHolder.register(this.stateHelper.deviceStateCallback);
        IntentFilter statusFilter = new IntentFilter();
        statusFilter.addAction("com.altania.bone.action.CONNECTION_STATE_CHANGED");
        statusFilter.addAction("com.altania.bone.action.PHONE_SERVICE_BIND_SUCCESS");
        // Highest priority puts this receiver ahead of lower-priority receivers of the same
        // ordered broadcast; senders must hold BonePermissions.BROADCAST_PERMISSION to reach it.
        statusFilter.setPriority(Integer.MAX_VALUE);
        this.context.registerReceiver(this.mConnectStateChangedReceiver, statusFilter, BonePermissions.BROADCAST_PERMISSION, null);
        initDeviceInfo();
        this.service.execute(new Runnable() {

            @Override
            public void run() {
                DeviceConfigManager.autoSendCommand(DeviceConfigManager.this);
            }
        });
    }

    @Override
    public Integer getModuleId() {
        return 1;
    }

    /**
     * Synchronized on this manager, so concurrent callers read SdkManager's capability one at a
     * time.
     */
    public final synchronized DeviceCapability getDeviceCapability() {
        return this.sdkManager.getCapability();
    }

    /**
     * Asks DeviceManager for the device on its Bluetooth connection and disconnects it through
     * DeviceManager.connectHelper; with none connected it only logs.
     */
    public void disconnectOther() {
        DeviceInfo info = DeviceManager.getInstance().getConnectedBtDevice();
        if (info != null) {
            Logger.info("TdDeviceMgr", CommandHelper.newBuilder("btDeviceInfo=").append(info.toString()).toString());
            DeviceManager.connectHelper.disconnect(info);
            return;
        }
        Logger.info("TdDeviceMgr", "disconnectOther btDeviceInfo is null");
    }

    /**
     * The key is read from storage under "ble_bc_key". When nothing is stored, it is built from
     * three white-box key parts joined in order, encoded with StringCodec and saved, so later
     * calls reuse the saved value. The result is the stored value decoded back to bytes, read as
     * UTF-8 and decrypted by CipherHelper.
     */
    public final String getBleKey() {
        String value = DeviceMapManager.getStringValue("ble_bc_key", "wear_sharedpreferences_keys", this.context);
        if (TextUtils.isEmpty(value)) {
            value = StringCodec.encode(WhiteBoxManager.getInstance().getKey(1, 10) + WhiteBoxManager.getInstance().getKey(1, 1010) + WhiteBoxManager.getInstance().getKey(1, 2010));
            DeviceMapManager.putStringValue("ble_bc_key", value, "wear_sharedpreferences_keys", this.context);
        }
        return CipherHelper.getInstance(this.context).decrypt(FitnessTlvUtil.bytesToUtf8(StringCodec.decode(value)));
    }

    /**
     * Clears SdkManager's current device and always returns null, whatever was cleared.
     */
    public DeviceInfo resetDevice() {
        this.sdkManager.clearCurrentDevice();
        return null;
    }

    public DeviceInfo getCurrentDevice() {
        return this.sdkManager.getCurrentDevice();
    }

    /**
     * Returns whatever DeviceManager.getUsedDevices gives; callers here edit that list and then
     * store it through setUsedDeviceList or saveUsedDevices.
     */
    public CopyOnWriteArrayList<DeviceInfo> getUsedDeviceList() {
        return DeviceManager.getInstance().getUsedDevices();
    }

    /**
     * A null or empty capability map from SdkManager is ignored, so the cache keeps its previous
     * map.
     */
    public final void initDeviceInfo() {
        Map<String, DeviceCapability> devMap = this.sdkManager.getCapabilityMap();
        if (!(devMap == null || devMap.isEmpty())) {
            DeviceCapabilityCache.setCapabilityMap(devMap);
        }
        DeviceInfo deviceInfo = getCurrentDevice();
        // With a current device, its live capability is cached and also written as JSON under the
        // module key, so it can be restored later when no device is current.
        if (deviceInfo != null) {
            DeviceCapability deviceCapability = getDeviceCapability();
            if (deviceCapability != null) {
                DeviceCapabilityCache.setCurrentCapability(deviceCapability);
                String capabilityInfo = new Gson().toJson(deviceCapability, DeviceCapability.class);
                Logger.debug("TdDeviceConfigManager", "initDeviceInfo setSharedPreference");
                DeviceMapManager.putValue(this.context, String.valueOf(getModuleId().intValue()), "kStorage_DeviceCfgMgr_Capability", capabilityInfo, null);
            }
            // Runs even when the capability is null, so the cache still learns about the current
            // device.
            DeviceCapabilityCache.syncOnInfo(deviceInfo);
            return;
        }
        // No current device: the last saved capability JSON, if non-empty, becomes the current
        // capability; with nothing saved the cache is left as it was.
        Gson gson = new Gson();
        String capabilityInfo = DeviceMapManager.getValue(this.context, String.valueOf(getModuleId().intValue()), "kStorage_DeviceCfgMgr_Capability");
        if (capabilityInfo != null && !"".equalsIgnoreCase(capabilityInfo)) {
            Logger.debug("TdDeviceConfigManager", "initDeviceInfo getSharedPreference");
            DeviceCapabilityCache.setCurrentCapability(gson.fromJson(capabilityInfo, DeviceCapability.class));
        }
    }

    /**
     * Setup after a connection needs a current device with a non-empty identify, a nonzero
     * protocol and a cached capability for that identify. It then enables notifications if
     * supported, starts or switches off middle wear, and sets the watch face path. Protocol 0 ends
     * the method silently.
     */
    public static void autoSendCommand(DeviceConfigManager manager) {
        DeviceInfo deviceInfo = manager.getCurrentDevice();
        if (deviceInfo == null) {
            // resetDevice clears SdkManager's device and returns null, so when there is no current
            // device this path always reaches the error log below.
            deviceInfo = manager.resetDevice();
        }
        if (deviceInfo != null) {
            if (!TextUtils.isEmpty(deviceInfo.getDeviceIdentify())) {
                DeviceCapability deviceCapability = DeviceCapabilityCache.getCapability(deviceInfo.getDeviceIdentify());
                if (deviceInfo.getDeviceProtocol() != 0) {
                    if (deviceCapability == null) {
                        Logger.error("TdDeviceConfigManager", "autoSendCommandPartOne() deviceCapability is null");
                        return;
                    }
                    if (deviceCapability.isSupportMessageAlertInfo()) {
                        Logger.info("TdDeviceConfigManager", CommandHelper.concatBoolean("sendNotificationStatusMessage() , status is ", true));
                        manager.sdkManager.sendCommand(FitnessTlvUtil.buildNotificationEnableCommand(true, "TdDeviceConfigManager"));
                    } else {
                        Logger.info("TdDeviceConfigManager", "currentDevice is not support notification");
                    }
                    // Middle wear is started only when the device supports it and
                    // CommonUtil.isSynergyInstalled is true; otherwise it is explicitly switched
                    // off.
                    if (deviceCapability.isSupportMidware() && CommonUtil.isSynergyInstalled()) {
                        Logger.info("TdDeviceConfigManager", "autoSendCommend() Support middle wear");
                        manager.middleWearManager.handleMiddleWear();
                    } else {
                        Logger.info("TdDeviceConfigManager", "autoSendCommend() not Support middle wear");
                        manager.middleWearManager.setMiddleWearEnabled(false);
                    }
                    WatchFaceThemeAlbumManager.getInstance().initWatchFacePath();
                    return;
                }
                return;
            }
        }
        Logger.error("TdDeviceConfigManager", "autoSendCommend() deviceInfo is null");
    }

    /**
     * Sends the phone's date order and 12/24-hour setting, only when there is a current device
     * whose capability supports time setting. The payload is eight one-byte fields in fixed order:
     * 129, 6, 2, 1, date code, 3, 1, time code. Each is turned to hex and the joined string is
     * turned back to bytes.
     */
    public void sendDateTimeFormat() {
        if (DeviceManager.getInstance().getCurrentDeviceInfo() != null) {
            DeviceCapability deviceCapability = DeviceManager.getInstance().getCurrentDeviceCapability();
            if (deviceCapability != null && deviceCapability.isSupportTimeSetting()) {
                DeviceCommand cmd = CommandHelper.createCommandWithLog("TdDeviceConfigManager", new Object[]{"setDeviceDateDisplayFormat."}, 1, 4);
                String commandId = BelbeLorLiteCommandUtil.byteToHex(129);
                String commandData1 = BelbeLorLiteCommandUtil.byteToHex(6);
                String fix1 = BelbeLorLiteCommandUtil.byteToHex(2);
                String fix2 = BelbeLorLiteCommandUtil.byteToHex(1);
                int datefmt = 1;
                String dateFormat = Settings.System.getString(BaseApplication.appContext.getContentResolver(), "date_format");
                Logger.info("TdDeviceConfigManager", CommandHelper.concat("getSystemDateFormat() dateFormat = ", dateFormat));
                // The date code comes from the first two characters of the system date_format.
                // Null, shorter than 2, "yy" or anything unknown gives 1; "MM" gives 2; "dd" gives
                // 3. For example "dd/MM/yyyy" gives 3 and "yyyy-MM-dd" gives 1.
                if (!(dateFormat == null || dateFormat.length() < 2 || "yy".equals(dateFormat.substring(0, 2)))) {
                    if ("MM".equals(dateFormat.substring(0, 2))) {
                        datefmt = 2;
                    } else if ("dd".equals(dateFormat.substring(0, 2))) {
                        datefmt = 3;
                    } else {
                        datefmt = 1;
                    }
                }
                String datefmtdata = BelbeLorLiteCommandUtil.byteToHex(datefmt);
                String commandData2 = BelbeLorLiteCommandUtil.byteToHex(3);
                String fix3 = BelbeLorLiteCommandUtil.byteToHex(1);
                int timefmt = 1;
                String timeFormat = Settings.System.getString(BaseApplication.appContext.getContentResolver(), "time_12_24");
                Logger.info("TdDeviceConfigManager", CommandHelper.concat("getSystemTimeFormat() timeFormat = ", timeFormat));
                // An unset or "0" time_12_24 falls back to DateFormat.is24HourFormat: 2 if
                // 24-hour, else 1. "12" gives 1 and any other value, such as "24", gives 2.
                if (TextUtils.isEmpty(timeFormat) || "0".equals(timeFormat)) {
                    if (DateFormat.is24HourFormat(BaseApplication.appContext)) {
                        timefmt = 2;
                    } else {
                        timefmt = 1;
                    }
                } else if ("12".equals(timeFormat)) {
                    timefmt = 1;
                } else {
                    timefmt = 2;
                }
                String timefmtData = BelbeLorLiteCommandUtil.byteToHex(timefmt);
                // With date code 3 and time code 2 the hex string is "8106020103030102", eight
                // bytes, and the data length is set from that byte count.
                byte[] dataContents = BelbeLorLiteCommandUtil.hexToBytes(((((((commandId + commandData1) + fix1) + fix2) + datefmtdata) + commandData2) + fix3) + timefmtData);
                cmd.setDataContents(dataContents);
                cmd.setDataLengthValue(dataContents.length);
                DeviceManager.getInstance().sendCommand(cmd);
            }
        }
    }

    /**
     * Static forwarder used by the receiver's Runnable to call initDeviceInfo.
     */
    public static void callInitDeviceInfo(DeviceConfigManager manager) {
        manager.initDeviceInfo();
    }

    /**
     * The binder is stored before linking so unlinkBinder can find it; a RemoteException from
     * linkToDeath, which the platform raises when the remote process is already dead, is only
     * logged.
     */
    public final void linkToDeath(IBinder binder) {
        try {
            this.mBinder = binder;
            binder.linkToDeath(this.deathRecipient, 0);
        } catch (RemoteException e) {
            Logger.error("TdDeviceConfigManager", CommandHelper.appendRemoteError(e, CommandHelper.newBuilder("linkToDeath service fail: ")));
        }
    }

    /**
     * Removes the death recipient and forgets the binder, and does nothing when no binder is
     * stored. unlinkToDeath throws NoSuchElementException when the recipient is not registered;
     * that is caught and logged.
     */
    public final void unlinkBinder() {
        try {
            if (this.mBinder != null) {
                this.mBinder.unlinkToDeath(this.deathRecipient, 0);
                this.mBinder = null;
            }
        } catch (NoSuchElementException e) {
            Logger.error("TdDeviceConfigManager", CommandHelper.newBuilder("unlinkToDeath service fail: ").append(e.getMessage()).toString());
        }
    }

    /**
     * One recipient object shared by linkToDeath and unlinkBinder, since unlinkToDeath must get
     * the same object that was linked.
     */
    public IBinder.DeathRecipient deathRecipient = new DeathWatcher();

    /**
     * On service death it detaches itself from the dead binder and clears mBinder through
     * callUnlinkBinder; binderDied is synchronized on this watcher.
     */
    public class DeathWatcher implements IBinder.DeathRecipient {
        public DeathWatcher() {
        }

        @Override
        public synchronized void binderDied() {
            Logger.debug("TdDeviceConfigManager", "binderDied: ");
            DeviceConfigManager.callUnlinkBinder(DeviceConfigManager.this);
        }
    }

    /**
     * Factory reset of the current device: service 1, command 13, payload bytes 01 01 01, labelled
     * with the device identify. With no current device the callback gets code 1 at once and
     * nothing is sent.
     */
    public void factoryReset(final ResponseCallback callback) throws RemoteException {
        final DeviceInfo deviceInfo = DeviceManager.getInstance().getCurrentDeviceInfo();
        if (deviceInfo == null) {
            Logger.error("TdDeviceConfigManager", "factoryReset deviceInfo == null");
            callback.onResponse(1, null);
            return;
        }
        final String deviceIndetify = deviceInfo.getDeviceIdentify();
        Logger.info("DEVMGR_SETTING", "TdDeviceConfigManager", CommandHelper.newBuilder(" factoryReset: ").append(BluetoothDiscoveryManager.getInstance().getDeviceDescription(deviceIndetify)).toString());
        DeviceCommand cmd = new DeviceCommand();
        cmd.setServiceId(1);
        cmd.setCommandId(13);
        cmd.setLabelValue(deviceIndetify);
        ByteBuffer buffer = ByteBuffer.allocate(3);
        buffer.put((byte) 1);
        buffer.put((byte) 1);
        buffer.put((byte) 1);
        byte[] bytes = buffer.array();
        cmd.setDataLength(bytes.length);
        cmd.setDataContents(bytes);
        // The reply handler is registered before the command goes out, so a quick reply cannot
        // arrive before there is a handler for command 13.
        CommandCallbackRegistry.registerCallback(13, new ResultCallback2() {

            @Override
            public void onResult(int mResultCode, Object objData) {
                // Null or timed-out data is only logged, and the caller's callback is not called.
                // Data counts as this command's reply only when its second byte is 13, the command
                // id sent; other data is ignored.
                if (objData != null) {
                    byte[] data = (byte[]) objData;
                    if (!TlvParser.isTimeout(data)) {
                        if (data.length > 1 && data[1] == 13) {
                            // The code is read from the bytes after the first four (see
                            // parseIntFromBytes). Only 100000 also removes the device from the
                            // used list; the caller gets the code in every case that reaches here.
                            int res = DeviceConfigManager.getResponseCode(DeviceConfigManager.this, data);
                            if (res == 100000) {
                                DeviceConfigManager.this.unbindDevice(deviceIndetify);
                            }
                            callback.onResponse(res, null);
                            return;
                        }
                        return;
                    }
                }
                Logger.info("TdDeviceConfigManager", "onResponse objData == null or isTimeout");
            }
        });
        this.sdkManager.sendCommand(cmd);
    }

    /**
     * Static forwarder used by DeathWatcher.
     */
    public static void callUnlinkBinder(DeviceConfigManager manager) {
        manager.unlinkBinder();
    }

    /**
     * Connection callbacks for the BLE scan service bound in bindBleScanService.
     */
    public ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Logger.info("TdDeviceConfigManager", "onServiceConnected enter");
            try {
                // Stub.asInterface gives the AIDL proxy for the binder. A null result is only
                // logged: the binder is still linked and waiters are still woken, so
                // bindBleScanService can return with the callback still null.
                DeviceConfigManager.this.mBleScanAidlCallback = IBleScanAidlCallback.Stub.asInterface(service);
                if (DeviceConfigManager.this.mBleScanAidlCallback == null) {
                    Logger.error("TdDeviceConfigManager", "onServiceConnected error !");
                }
            } catch (Exception e) {
                StringBuilder message = new StringBuilder();
                message.append("onServiceConnected mBleScanAidlCallback error");
                Logger.info("TdDeviceConfigManager", message.toString());
            }
            DeviceConfigManager.linkService(DeviceConfigManager.this, service);
            // notifyAll runs after mBleScanAidlCallback is set, so a waiter in bindBleScanService
            // sees the new value when it wakes.
            synchronized (DeviceConfigManager.this.connectLock) {
                DeviceConfigManager.this.connectLock.notifyAll();
                Logger.error("TdDeviceConfigManager", "onServiceConnected notifyAll");
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clearing the callback lets the next bindBleScanService call bind again.
            DeviceConfigManager.this.mBleScanAidlCallback = null;
        }
    };

    /**
     * Binds only when no scan callback exists, then blocks the caller for up to 5000 ms waiting
     * for onServiceConnected. The second null check inside connectLock covers a connection that
     * finished between bindService and taking the lock; waiting then would miss the notify and sit
     * out the full timeout. A timeout is not reported, so callers must check mBleScanAidlCallback
     * afterwards.
     */
    public final void bindBleScanService() {
        synchronized (this.bindLock) {
            if (this.mBleScanAidlCallback == null) {
                Intent intent = new Intent();
                intent.setAction("com.altania.wear.broadcast.BLESCANNER");
                intent.setPackage(BaseApplication.appContext.getPackageName());
                // The intent is limited to this app's own package.
                this.context.bindService(intent, this.serviceConnection, Context.BIND_AUTO_CREATE);
                synchronized (this.connectLock) {
                    try {
                        if (this.mBleScanAidlCallback == null) {
                            this.connectLock.wait(5000);
                            Logger.error("TdDeviceConfigManager", "bindBleScanService notify wait end");
                        } else {
                            Logger.info("TdDeviceConfigManager", "bindBleScanService bind mBleScanAidlCallback is not null = " + this.mBleScanAidlCallback);
                        }
                    } catch (InterruptedException e) {
                        StringBuilder message = new StringBuilder();
                        message.append("bindBleScanService() InterruptedException = ");
                        message.append(e.getMessage());
                        Logger.error("TdDeviceConfigManager", message.toString());
                        Logger.debug("TdDeviceConfigManager", "bindBleScanService bind overtime mBleScanAidlCallback is " + this.mBleScanAidlCallback);
                    }
                }
            }
        }
    }

    // Little-endian 4-byte int
    public final int bytesToInt(byte[] bts) {
        // Byte 0 is the lowest. For example {0x01, 0x02, 0x00, 0x00} gives 0x0201 = 513. Needs at
        // least four bytes; a shorter array throws ArrayIndexOutOfBoundsException.
        return (bts[0] & 255) | ((bts[1] << 8) & 65280) | ((bts[2] << 16) & 16711680) | ((bts[3] << 24) & -16777216);
    }

    /**
     * Skips the first four bytes (eight hex digits) and parses the rest with
     * CommonUtil.parseHexInt; null or fewer than four bytes gives -1. For example reply bytes 01
     * 0D 7F 04 00 01 86 A0 leave "000186A0", which as hex is 100000.
     */
    public final int parseIntFromBytes(byte[] bytes) {
        Logger.info("TdDeviceConfigManager", "getString() in");
        String dataStr = BelbeLorLiteCommandUtil.bytesToHexUpper(bytes);
        if (dataStr == null || dataStr.length() < 8) {
            Logger.warn("TdDeviceConfigManager", "getString() in valid data");
            return -1;
        }
        return CommonUtil.parseHexInt(dataStr.substring(8));
    }

    /**
     * Removes one device from the used list and stores the list, returning true only when
     * something was removed. An empty identify targets the first connected device (state 2); if
     * none is connected it falls through to the identify lookup.
     */
    public boolean unbindDevice(String identify) {
        CopyOnWriteArrayList<DeviceInfo> usedDeviceList = getUsedDeviceList();
        Logger.error("TdDeviceConfigManager", "unbindDevice entry");
        if (TextUtils.isEmpty(identify)) {
            Logger.error("TdDeviceConfigManager", "unbindDevice identify is null");
            DeviceInfo connectedDeviceInfo = getConnectedDevice(usedDeviceList);
            if (connectedDeviceInfo != null) {
                usedDeviceList.remove(connectedDeviceInfo);
                setUsedDeviceList(usedDeviceList);
                return true;
            }
        }
        // Removes by position: the first match found by findDeviceIndex.
        int deviceIndex = findDeviceIndex(identify, usedDeviceList);
        if (deviceIndex != -1) {
            usedDeviceList.remove(deviceIndex);
            setUsedDeviceList(usedDeviceList);
            return true;
        }
        return false;
    }

    /**
     * Returns the first entry whose connect state is 2, or null for a null or empty list.
     */
    public final DeviceInfo getConnectedDevice(List<DeviceInfo> list) {
        if (list == null || list.size() <= 0) {
            return null;
        }
        Logger.warn("TdDeviceConfigManager", CommandHelper.newBuilder("usedDeviceList size = ").append(list.size()).toString());
        for (DeviceInfo info : list) {
            if (info.getDeviceConnectState() == 2) {
                return info;
            }
        }
        return null;
    }

    /**
     * A MAC-shaped identify is compared with each entry's identify, anything else with the entry's
     * name, both ignoring case. Returns the index of the first match via indexOf, or -1 when
     * nothing matches or the list is empty.
     */
    public final int findDeviceIndex(String identify, List<DeviceInfo> list) {
        if (!(list == null || list.size() <= 0)) {
            for (DeviceInfo usedDeviceInfo : list) {
                if (CommonUtil.isMacAddress(identify)) {
                    if (usedDeviceInfo.getDeviceIdentify().equalsIgnoreCase(identify)) {
                        return list.indexOf(usedDeviceInfo);
                    }
                } else if (usedDeviceInfo.getDeviceName().equalsIgnoreCase(identify)) {
                    return list.indexOf(usedDeviceInfo);
                }
            }
        }
        return -1;
    }

    /**
     * A null list is logged and nothing is stored; otherwise the list replaces DeviceManager's
     * used devices.
     */
    public void setUsedDeviceList(CopyOnWriteArrayList<DeviceInfo> deviceInfoList) {
        if (deviceInfoList == null) {
            Logger.error("TdDeviceConfigManager", "setUsedDeviceList deviceInfoList is null");
        } else {
            DeviceManager.getInstance().updateUsedDevices(deviceInfoList, true, false);
        }
    }

    /**
     * Finds the device the same way unbindDevice does, asks DeviceManager to remove it, and
     * returns true once one was found. The discovery manager hears of the disconnect only when a
     * fixed health app package is present on the phone. It gets the identify exactly as passed,
     * which may be empty.
     */
    public boolean disconnectDevice(String identify) {
        Logger.info("TdDeviceConfigManager", "disconnectDevice entry");
        List<DeviceInfo> list = getUsedDeviceList();
        DeviceInfo deviceInfo = null;
        if (TextUtils.isEmpty(identify)) {
            Logger.warn("TdDeviceConfigManager", "disconnectDevice identify is null");
            deviceInfo = getConnectedDevice(list);
        } else {
            int index = findDeviceIndex(identify, list);
            if (index != -1) {
                deviceInfo = list.get(index);
            }
        }
        if (deviceInfo == null) {
            Logger.error("TdDeviceConfigManager", "disconnectDevice no found identify device");
            return false;
        }
        // Removal happens before the package check, so it takes effect whatever that check finds.
        DeviceManager.getInstance().removeDevice(deviceInfo);
        Logger.warn("TdDeviceConfigManager", "disconnectDevice ok");
        Context context = this.context;
        boolean apkExist = false;
        if (TextUtils.isEmpty("com.huawei.health")) {
            Logger.error("TdDeviceConfigManager", "checkApkExist pakcageName is null");
        } else {
            try {
                // The lookup also finds a package that was uninstalled with its data kept. A missing
                // package throws NameNotFoundException, which leaves apkExist false.
                if (context.getPackageManager().getApplicationInfo("com.huawei.health", PackageManager.MATCH_UNINSTALLED_PACKAGES) != null) {
                    apkExist = true;
                }
            } catch (PackageManager.NameNotFoundException e) {
                Logger.error("TdDeviceConfigManager", CommandHelper.concat("NameNotFoundException pakcageName = ", "com.huawei.health"));
            }
        }
        if (apkExist) {
            BluetoothDiscoveryManager.getInstance().notifyDisconnect(identify);
        }
        return true;
    }

    /**
     * Picks how to connect from which arguments are set. Both empty: reconnect the last device,
     * else fall through. Only identify: connect a history entry matching it, else false. Only
     * name: needs product info and a history entry with that name, else false; with no product
     * info it falls through. The fall-through connects the first history entry with BT type 1.
     * Both set: identify must look like a MAC and the name must map to product info.
     */
    public boolean connectDevice(String deviceName, String identify) {
        Logger.info("TdDeviceConfigManager", CommandHelper.concat4(" connectDevice deviceName = ", deviceName, ", identify = ", identify));
        ProductInfo productInfo = null;
        if (TextUtils.isEmpty(deviceName) || TextUtils.isEmpty(identify)) {
            if (TextUtils.isEmpty(deviceName) && TextUtils.isEmpty(identify)) {
                // Reached only when both arguments are empty; the last device from GlobalUtils is
                // reconnected with its own BT type, name, product type and identify.
                DeviceInfo lastDevInfo = GlobalUtils.getLastDeviceInfo(BaseApplication.appContext);
                if (lastDevInfo != null) {
                    Logger.info("TdDeviceConfigManager", CommandHelper.newBuilder("connectLastDevice connectDeviceDirectly--  ... lastDevInfo = ").append(lastDevInfo.toString()).toString());
                    DeviceManager.getInstance().connectDevice(lastDevInfo.getDeviceBTType(), lastDevInfo.getDeviceName(), lastDevInfo.getProductType(), lastDevInfo.getDeviceIdentify());
                    return true;
                }
            }
            List<DeviceInfo> deviceInfos = getUsedDeviceList();
            if (!TextUtils.isEmpty(identify)) {
                DeviceInfo deviceItem = null;
                int index = findDeviceIndex(identify, deviceInfos);
                if (index != -1) {
                    deviceItem = deviceInfos.get(index);
                }
                if (deviceItem != null) {
                    Logger.info("TdDeviceConfigManager", " connectDevice connectDeviceDirectly by identify ");
                    // BT type, name and product type come from the history entry, while the
                    // identify is the one passed in.
                    DeviceManager.getInstance().connectDevice(deviceItem.getDeviceBTType(), deviceItem.getDeviceName(), deviceItem.getProductType(), identify);
                    return true;
                }
                Logger.warn("TdDeviceConfigManager", "connectDeviceDirectly 1 by identify ... deviceInfo = null, device not exist in histroy");
                return false;
            } else if (!TextUtils.isEmpty(deviceName)) {
                productInfo = getProductInfo(deviceName);
                if (productInfo != null) {
                    Logger.warn("TdDeviceConfigManager", "connectDeviceDirectly 1 ...");
                    int index = -1;
                    if (!(deviceInfos == null || deviceInfos.size() <= 0)) {
                        Iterator<DeviceInfo> it = deviceInfos.iterator();
                        while (true) {
                            if (!it.hasNext()) {
                                break;
                            }
                            DeviceInfo usedDeviceInfo = it.next();
                            if (usedDeviceInfo.getDeviceName().equalsIgnoreCase(deviceName)) {
                                index = deviceInfos.indexOf(usedDeviceInfo);
                                break;
                            }
                        }
                    }
                    DeviceInfo deviceItem = null;
                    if (index != -1) {
                        deviceItem = deviceInfos.get(index);
                    }
                    if (deviceItem != null) {
                        Logger.info("TdDeviceConfigManager", " connectDevice connectDeviceDirectly by deviceName ");
                        // Here BT type and product type come from the product info for the name,
                        // and only the identify comes from history.
                        DeviceManager.getInstance().connectDevice(productInfo.btType, deviceName, productInfo.productType, deviceItem.getDeviceIdentify());
                        return true;
                    }
                    Logger.warn("TdDeviceConfigManager", "connectDeviceDirectly 1 by deviceName ... deviceInfo = null, device not exist in histroy");
                    return false;
                }
            }
            // Last resort: the first history entry whose BT type is 1 is connected, whatever name
            // or identify was asked for.
            if (!(deviceInfos == null || deviceInfos.size() <= 0)) {
                for (DeviceInfo history : deviceInfos) {
                    if (history.getDeviceBTType() == 1) {
                        DeviceManager.getInstance().connectDevice(history.getDeviceBTType(), history.getDeviceName(), history.getProductType(), history.getDeviceIdentify());
                        return true;
                    }
                }
            }
            Logger.warn("TdDeviceConfigManager", "not found support product model");
            return false;
        }
        if (!CommonUtil.isMacAddress(identify)) {
            Logger.warn("TdDeviceConfigManager", "identify is not mac");
            return false;
        }
        ProductInfo productInfo2 = getProductInfo(deviceName);
        if (productInfo2 != null) {
            productInfo = productInfo2;
        }
        if (productInfo == null) {
            Logger.warn("TdDeviceConfigManager", "not found support product model");
            return false;
        }
        // For BT type 2, an older entry with the same name but another identify is unbound first;
        // only the first such entry is removed.
        if (productInfo.btType == 2) {
            Logger.info("TdDeviceConfigManager", CommandHelper.concat4("removeSameDeviceName deviceName:", deviceName, " identify:", identify));
            Iterator<DeviceInfo> it = getUsedDeviceList().iterator();
            while (true) {
                if (it.hasNext()) {
                    DeviceInfo deviceItem = it.next();
                    if (deviceItem != null && deviceName.equalsIgnoreCase(deviceItem.getDeviceName()) && !identify.equalsIgnoreCase(deviceItem.getDeviceIdentify())) {
                        Logger.info("TdDeviceConfigManager", CommandHelper.newBuilder("removeSameDeviceName Name:").append(deviceItem.getDeviceName()).append(" mac:").append(deviceItem.getDeviceIdentify()).toString());
                        unbindDevice(deviceItem.getDeviceIdentify());
                        break;
                    }
                } else {
                    break;
                }
            }
        }
        Logger.warn("TdDeviceConfigManager", CommandHelper.concat4("connectDeviceDirectly 0 ... deviceName = ", deviceName, ", identify = ", identify));
        Logger.info("TdDeviceConfigManager", CommandHelper.newBuilder("connectDeviceDirectly 0 ... bttype = ").append(productInfo.btType).append(", pdtype = ").append(productInfo.productType).toString());
        DeviceManager.getInstance().connectDevice(productInfo.btType, deviceName, productInfo.productType, identify);
        return true;
    }

    /**
     * Forwards the callback to ServiceCallbackRegistry under serviceId.
     */
    public void registerBaseResponseCallback(int serviceId, ResultCallback2 callback) {
        Logger.error("TdDeviceConfigManager", CommandHelper.concatWithInt("registerBaseResponseCallback() serviceId =", serviceId));
        ServiceCallbackRegistry.registerBaseResponseCallback(serviceId, callback);
    }

    public static void linkService(DeviceConfigManager manager, IBinder service) {
        manager.linkToDeath(service);
    }

    /**
     * Re-broadcasts a connection change under the app's own action, with extras "state" and
     * "devName", using the context passed in.
     */
    @SuppressLint({"WrongConstant"})
    public final void sendConnectionStateBroadcast(Context context, String deviceName, int connectState) {
        Logger.info("TdDeviceConfigManager", "sendBroadcastForNetChange state = " + connectState + "--" + deviceName);
        Intent intent = new Intent("com.altania.wear.action.CONNECTION_STATE_CHANGED");
        intent.setFlags(16777216);
        intent.putExtra("state", connectState);
        intent.putExtra("devName", deviceName);
        context.sendBroadcast(intent);
    }

    /**
     * Null, empty and shorter-than-three-character names return null without a lookup in
     * DeviceInfoManager.
     */
    public final ProductInfo getProductInfo(String deviceName) {
        if (TextUtils.isEmpty(deviceName)) {
            Logger.error("TdDeviceConfigManager", "getProductInfo deviceName is empty");
            return null;
        } else if (deviceName.length() < 3) {
            Logger.error("TdDeviceConfigManager", "getProductInfo deviceName length less than 3");
            return null;
        } else {
            return DeviceInfoManager.getProductInfo(deviceName);
        }
    }

    /**
     * This and the next two request methods log and pass their arguments straight to SdkManager;
     * fhCallback is handed on unchanged.
     */
    public void requestFileWithTime(String identify, int transType, int currSysID, int currDataID, ITransferSleepAndDFXFileCallback fhCallback) {
        Logger.info("TdDeviceConfigManager", " enter startRequestFileWithTime()" + identify + transType);
        this.sdkManager.requestFileWithTime(identify, transType, currSysID, currDataID, fhCallback);
    }

    public void requestDictFileWithTime(String identify, int transType, int currSysID, long currDataID, long nextSysID, ITransferSleepAndDFXFileCallback fhCallback) {
        Logger.info("TdDeviceConfigManager", " enter startRequestDictFileWithTime()");
        this.sdkManager.requestDictFileWithTime(identify, transType, currSysID, currDataID, nextSysID, fhCallback);
    }

    public void requestFile(String identify, int transType, boolean isOneDay, ITransferSleepAndDFXFileCallback fhCallback) {
        Logger.info("TdDeviceConfigManager", " enter startRequestFile()");
        this.sdkManager.requestFile(identify, transType, isOneDay, fhCallback);
    }

    // Pads the hex form with trailing zeros and keeps the first 4 bytes
    public final byte[] toPaddedBytes(byte[] bytes) {
        // The loop pads the hex string on the right to eight digits, and substring keeps the first
        // eight, so the result is four bytes with the input first. For example {0x10, 0x27}
        // becomes "1027", then "10270000", which bytesToInt reads as 0x2710 = 10000. An input
        // longer than four bytes is cut to its first four.
        String hexString = BelbeLorLiteCommandUtil.bytesToHexUpper(bytes);
        String zeroPadding = "";
        for (int i = 0; i < 8 - hexString.length(); i++) {
            zeroPadding = CommandHelper.concat("0", zeroPadding);
        }
        hexString = hexString + zeroPadding;
        return BelbeLorLiteCommandUtil.hexToBytes(hexString.substring(0, 8));
    }

    // A 7-byte payload holds steps, heart rate, calorie and state; longer ones add distance, x/y/z and speed
    public final BleAdvertisedInfo parseAdvertisedInfo(String advertiseInfo, String mac) {
        // The byte order affects only the getShort calls; every other field is read through
        // toPaddedBytes and bytesToInt, which put the lowest byte first.
        ByteBuffer buffer = ByteBuffer.wrap(BelbeLorLiteCommandUtil.hexToBytes(advertiseInfo)).order(ByteOrder.LITTLE_ENDIAN);
        BleAdvertisedInfo bleInfo = new BleAdvertisedInfo();
        if (buffer != null) {
            // Any length other than 7 takes the long layout, which reads 15 bytes in all
            // (2+2+1+2+1+2+2+2+1). A shorter payload throws BufferUnderflowException partway,
            // which handleScanRecord catches; bytes past 15 are ignored.
            if (buffer.capacity() == 7) {
                // For example step bytes 10 27 00 give 10000, since the lowest byte comes first.
                byte[] steps = new byte[3];
                buffer.get(steps, 0, 3);
                byte[] heartRate = new byte[1];
                buffer.get(heartRate, 0, 1);
                byte[] cal = new byte[2];
                buffer.get(cal, 0, 2);
                byte[] state = new byte[1];
                buffer.get(state, 0, 1);
                bleInfo.setSteps(bytesToInt(toPaddedBytes(steps)));
                bleInfo.setHeartrate(bytesToInt(toPaddedBytes(heartRate)));
                bleInfo.setCalorie(bytesToInt(toPaddedBytes(cal)));
                bleInfo.setState(bytesToInt(toPaddedBytes(state)));
                bleInfo.setMac(mac);
            } else {
                byte[] steps = new byte[2];
                buffer.get(steps, 0, 2);
                byte[] distance = new byte[2];
                buffer.get(distance, 0, 2);
                byte[] heartRate = new byte[1];
                buffer.get(heartRate, 0, 1);
                byte[] cal = new byte[2];
                buffer.get(cal, 0, 2);
                byte[] state = new byte[1];
                buffer.get(state, 0, 1);
                bleInfo.setSteps(bytesToInt(toPaddedBytes(steps)));
                bleInfo.setDistance(bytesToInt(toPaddedBytes(distance)));
                bleInfo.setHeartrate(bytesToInt(toPaddedBytes(heartRate)));
                bleInfo.setCalorie(bytesToInt(toPaddedBytes(cal)));
                bleInfo.setState(bytesToInt(toPaddedBytes(state)));
                // Signed 16-bit values read little-endian, so unlike the fields above they can be
                // negative.
                bleInfo.setX(buffer.getShort());
                bleInfo.setY(buffer.getShort());
                bleInfo.setZ(buffer.getShort());
                byte[] speed = new byte[1];
                buffer.get(speed, 0, 1);
                bleInfo.setSpeed(bytesToInt(toPaddedBytes(speed)));
                bleInfo.setMac(mac);
            }
        }
        return bleInfo;
    }

    /**
     * Static forwarder for handleScanRecord.
     */
    public static void callHandleScanRecord(DeviceConfigManager manager, String deviceName, byte[] scanRecord, String bckey, ResultCallback2 callback) {
        manager.handleScanRecord(deviceName, scanRecord, bckey, callback);
    }

    /**
     * Handles only devices whose name contains a fixed uppercase marker; others are ignored with
     * no callback. The manufacturer data is decrypted with the hex key bckey, decoded by
     * parseAdvertisedInfo, and sent to the callback as JSON with code 0. Any exception on the way
     * ends the call with no callback.
     */
    public final void handleScanRecord(String deviceName, byte[] scanRecord, String bckey, ResultCallback2 callback) {
        if (!TextUtils.isEmpty(deviceName) && deviceName.contains("HUAWEI")) {
            ScanRecordUtils scanRecordUtils = ScanRecordUtils.parseFromBytes(scanRecord);
            try {
                String manufacturerSpecificData = scanRecordUtils.getManufacturerSpecificData();
                String hexString = CipherHelper.getInstance(BaseApplication.appContext).decryptData(manufacturerSpecificData, BelbeLorLiteCommandUtil.hexToBytes(bckey));
                // The scan record's service data is what fills the mac field of the result.
                BleAdvertisedInfo info = parseAdvertisedInfo(hexString, scanRecordUtils.getServiceData());
                callback.onResult(0, new Gson().toJson(info, BleAdvertisedInfo.class));
            } catch (Exception e) {
            }
        }
    }

    /**
     * Static forwarder used by the factory reset reply handler.
     */
    public static int getResponseCode(DeviceConfigManager manager, byte[] data) {
        return manager.parseIntFromBytes(data);
    }
}
