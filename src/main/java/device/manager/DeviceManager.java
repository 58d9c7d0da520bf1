/*
 * Connecting runs as a chain: connectDevice opens a GATT link, onConnectionStateChange starts
 * service discovery, and onServicesDiscovered turns on notifications and marks the device
 * connected (state 2). Outgoing frames wait in pendingFrames and go out one at a time: writeNext
 * writes the head, and onCharacteristicWrite removes it and writes the next, so one frame write is
 * in flight at a time. Incoming notifications pass through onFrame, first to a one-shot reply
 * listener, then to the data listener. The used list and the capabilities persist as JSON in
 * SharedPreferences, and the connected device is whichever list entry has state 2.
 */
package device.manager;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.altania.tdcommonmodel.application.BaseApplication;
import com.altania.tdcommonmodel.datatypes.DeviceCapability;
import com.altania.tdcommonmodel.datatypes.DeviceInfo;
import com.altania.tdcommonmodel.datatypes.DeviceParameter;
import com.altania.tdcommonmodel.datatypes.HeartDeviceInfo;
import com.altania.tddevicemgr.dmsdatatype.datatype.DeviceCommand;
import com.altania.tddevicemgr.dmsdatatype.datatype.DeviceStatusPackageData;
import com.altania.tdservicesmgr.IBaseCallback;
import com.altania.tdservicesmgr.OtaResultCallbackAdapter;
import com.altania.wear.BuildConfig;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import app.base.ResultCallback2;
import app.util.BelbeLorLiteCommandUtil;
import log.Logger;
import wear.api.P2PMsgCallback;
import wear.core.file.CommonFileManager;

/**
 * The phone's link to the watch or band. It keeps the used (paired) device list, connects one
 * device over Bluetooth LE, writes each command as one frame [service id][command id][data] to the
 * device and hands every frame the device notifies to the registered listener. Connection changes
 * are broadcast as CONNECTION_STATE_CHANGED with the "deviceinfo" extra (connect state 1
 * connecting, 2 connected, 3 disconnected), changes of the list as DEVICE_LIST_CHANGED.
 */
public class DeviceManager {
    private static final String TAG = "TdDeviceMgr";

    /**
     * Both actions reach only this app's own receivers, because sendBroadcast sets the package on
     * every intent.
     */
    public static final String ACTION_CONNECTION_STATE_CHANGED = "com.altania.bone.action.CONNECTION_STATE_CHANGED";

    public static final String ACTION_DEVICE_LIST_CHANGED = "com.altania.bone.action.DEVICE_LIST_CHANGED";

    /**
     * The GATT service that holds both characteristics below; frames are written to WRITE_UUID and
     * arrive as notifications on NOTIFY_UUID.
     */
    public static final UUID SERVICE_UUID = UUID.fromString("0000fe86-0000-1000-8000-00805f9b34fb");

    public static final UUID WRITE_UUID = UUID.fromString("0000fe01-0000-1000-8000-00805f9b34fb");

    public static final UUID NOTIFY_UUID = UUID.fromString("0000fe02-0000-1000-8000-00805f9b34fb");

    /**
     * The Client Characteristic Configuration descriptor; writing ENABLE_NOTIFICATION_VALUE to it
     * makes the device start sending notifications.
     */
    public static final UUID CLIENT_CONFIG_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /**
     * One preferences file holds both JSON values, and storeUsedDevices always rewrites them
     * together.
     */
    private static final String PREFS = "wear_used_devices";

    private static final String KEY_USED_DEVICES = "used_device_list";

    private static final String KEY_CAPABILITIES = "device_capabilities";

    /**
     * Volatile so the double-checked locking in getInstance never hands out a half-built instance.
     */
    public static volatile DeviceManager instance;

    /** Status package of each device, keyed by its identify. */
    public static Map<String, DeviceStatusPackageData> deviceStatusMap = new ConcurrentHashMap<>();

    /**
     * Set together with the first instance; releaseInstance leaves it as it is.
     */
    public static DevicePartManager fitnessHelper;

    /**
     * Always the same object as instance; the two are set and cleared together.
     */
    public static DeviceManager connectHelper;

    /**
     * May be null, and then nothing is loaded, stored, broadcast or registered.
     */
    public Context context;

    /** The used devices, in the order they were added. */
    public CopyOnWriteArrayList<DeviceInfo> deviceList = new CopyOnWriteArrayList<>();

    /**
     * Keys are upper-cased identifies, and getDeviceCapability upper-cases as well, so "aa:bb:..."
     * and "AA:BB:..." find the same entry.
     */
    public Map<String, DeviceCapability> capabilityMap = new ConcurrentHashMap<>();

    /** One-shot listeners for a reply, keyed by the reply's service and command id as hex. */
    public Map<String, SendCustListener> sendCustListenerMap = new ConcurrentHashMap<>();

    public BluetoothScanManager bluetoothScanManager = BluetoothScanManager.getInstance();

    public Object awFileListener;

    public IBaseCallback awFileCallback;

    /**
     * Holds a single listener: registering a new one replaces the old one.
     */
    public DeviceDataListener dataListener;

    /**
     * The one open link, or null when there is none; connectDevice sets it and closeGatt clears
     * it.
     */
    public BluetoothGatt gatt;

    /**
     * The device of the current link, from connectDevice until updateState sets state 3 on this
     * same object.
     */
    public DeviceInfo connectingDevice;

    /**
     * FIFO of whole frames; the head stays queued while it is being written and is removed only
     * when the write completes, so a write that fails to start can be retried later.
     */
    public final LinkedList<byte[]> pendingFrames = new LinkedList<>();

    /**
     * True while a frame write is outstanding; it is read and changed only under the pendingFrames
     * lock.
     */
    public boolean writing;

    public final Gson gson = new Gson();

    /**
     * The adapter switched off: the connected device is lost.
     */
    public BroadcastReceiver btStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctx, Intent intent) {
            // A missing extra defaults to ERROR, so this receiver ignores it.
            int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
            if (state == BluetoothAdapter.STATE_OFF && connectingDevice != null) {
                Logger.info(TAG, "bluetooth switched off");
                // The link is closed before state 3 is broadcast, so listeners that react to the
                // broadcast already see no link.
                closeGatt();
                updateState(connectingDevice, 3);
            }
        }
    };

    /**
     * The device was unpaired in the system settings: it leaves the used list.
     */
    public BroadcastReceiver deviceReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctx, Intent intent) {
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            int bondState = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.ERROR);
            // Only a device in the used list is removed; the address is matched without regard to
            // case.
            if (device != null && bondState == BluetoothDevice.BOND_NONE && getDeviceInfo(device.getAddress()) != null) {
                Logger.info(TAG, "device unpaired in the system");
                removeDeviceByMac(device.getAddress());
            }
        }
    };

    public DeviceManager(Context context) {
        this.context = context;
        // The stored list is loaded before the receivers are registered, so they already see the
        // saved devices.
        loadUsedDevices();
        if (context != null) {
            context.registerReceiver(btStateReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
            context.registerReceiver(deviceReceiver, new IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED));
        }
    }

    public static DeviceManager getInstance() {
        // Double-checked locking: the lock is taken only while no instance exists yet.
        if (instance == null) {
            synchronized (DeviceManager.class) {
                if (instance == null) {
                    instance = new DeviceManager(BaseApplication.appContext);
                    connectHelper = instance;
                    fitnessHelper = DevicePartManager.getInstance();
                }
            }
        }
        return instance;
    }

    public static DeviceManager getDeviceHandler() {
        return getInstance();
    }

    public static void releaseInstance() {
        synchronized (DeviceManager.class) {
            if (instance != null) {
                // Closing the link here sends no state broadcast; the next getInstance builds a
                // new manager that reads the stored list again.
                instance.closeGatt();
            }
            instance = null;
            connectHelper = null;
        }
    }

    // ---- used devices ----

    public final void loadUsedDevices() {
        if (context == null) {
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String json = prefs.getString(KEY_USED_DEVICES, "");
        if (!TextUtils.isEmpty(json)) {
            // The anonymous TypeToken subclass keeps the generic type, so Gson builds DeviceInfo
            // objects and not maps.
            List<DeviceInfo> list = gson.fromJson(json, new TypeToken<List<DeviceInfo>>() { }.getType());
            if (list != null) {
                for (DeviceInfo info : list) {
                    // Nothing is connected right after start.
                    info.setDeviceConnectState(3);
                }
                // Appends; from the constructor the list is still empty at this point.
                deviceList.addAll(list);
            }
        }
        String caps = prefs.getString(KEY_CAPABILITIES, "");
        if (!TextUtils.isEmpty(caps)) {
            Map<String, DeviceCapability> map = gson.fromJson(caps, new TypeToken<Map<String, DeviceCapability>>() { }.getType());
            if (map != null) {
                capabilityMap.putAll(map);
            }
        }
    }

    public final void storeUsedDevices() {
        if (context == null) {
            return;
        }
        // Snapshots are serialized, and apply writes them asynchronously.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString(KEY_USED_DEVICES, gson.toJson(new ArrayList<>(deviceList)))
                .putString(KEY_CAPABILITIES, gson.toJson(new HashMap<>(capabilityMap)))
                .apply();
    }

    public CopyOnWriteArrayList<DeviceInfo> getUsedDevices() {
        // The live list: changes made through it are neither stored nor broadcast.
        return deviceList;
    }

    public List<DeviceInfo> getUsedDeviceList() {
        return new ArrayList<>(deviceList);
    }

    /**
     * Replaces the used list (the given list may be the used list itself). save stores it, notify
     * broadcasts DEVICE_LIST_CHANGED.
     */
    public void updateUsedDevices(List<DeviceInfo> list, boolean save, boolean notify) {
        // The copy is taken first because list may be deviceList itself; clearing before copying
        // would leave the used list empty.
        List<DeviceInfo> copy = list == null ? new ArrayList<DeviceInfo>() : new ArrayList<>(list);
        deviceList.clear();
        deviceList.addAll(copy);
        // A device that left the list is not kept connected.
        DeviceInfo linked = connectingDevice;
        // Once the list is replaced, a linked device that is no longer in it loses its link and
        // gets state 3.
        if (linked != null && getDeviceInfo(linked.getDeviceIdentify()) == null) {
            closeGatt();
            updateState(linked, 3);
        }
        if (save) {
            storeUsedDevices();
        }
        if (notify) {
            sendBroadcast(new Intent(ACTION_DEVICE_LIST_CHANGED));
        }
    }

    public void setUsedDeviceList(CopyOnWriteArrayList<DeviceInfo> list, boolean save, boolean notify) {
        updateUsedDevices(list, save, notify);
    }

    public void saveUsedDevices(List<DeviceInfo> list) {
        updateUsedDevices(list, true, true);
    }

    /**
     * Takes over the devices of an older list that are not in the used list yet.
     */
    public void migrateUsedDeviceList(List<DeviceInfo> list) {
        if (list == null) {
            return;
        }
        // New devices are checked against deviceList as it grows, so a device listed twice in the
        // old list is added only once.
        for (DeviceInfo info : list) {
            if (info != null && getDeviceInfo(info.getDeviceIdentify()) == null) {
                deviceList.add(info);
            }
        }
        // The list is stored even when nothing was added.
        storeUsedDevices();
    }

    public DeviceInfo getDeviceInfo(String identify) {
        // A null or empty identify finds nothing.
        if (TextUtils.isEmpty(identify)) {
            return null;
        }
        for (DeviceInfo info : deviceList) {
            if (identify.equalsIgnoreCase(info.getDeviceIdentify())) {
                return info;
            }
        }
        return null;
    }

    /**
     * The connected device, or null when none is connected.
     */
    public DeviceInfo getDeviceInfo() {
        // Returns the first entry in list order whose state is 2.
        for (DeviceInfo info : deviceList) {
            if (info.getDeviceConnectState() == 2) {
                return info;
            }
        }
        return null;
    }

    public DeviceInfo getCurrentDeviceInfo() {
        return getDeviceInfo();
    }

    public DeviceInfo getCurrentDevice() {
        return getDeviceInfo();
    }

    public DeviceInfo getConnectedDevice() {
        return getDeviceInfo();
    }

    public DeviceInfo getConnectedBtDevice() {
        return getDeviceInfo();
    }

    /**
     * The connected device as a JSON array of HeartDeviceInfo (DeviceName, DeviceMac, ...), empty
     * without one.
     */
    public String getCurrentDeviceJson() {
        // Without a connected device the result is an empty JSON array, "[]".
        List<HeartDeviceInfo> list = new ArrayList<>();
        DeviceInfo info = getDeviceInfo();
        if (info != null) {
            HeartDeviceInfo heart = new HeartDeviceInfo();
            heart.setDeviceName(info.getDeviceName());
            heart.setDeviceMac(info.getDeviceIdentify());
            heart.setDeviceConnectState(info.getDeviceConnectState());
            heart.ProductType = info.getProductType();
            heart.SoftVersion = info.getSoftVersion();
            list.add(heart);
        }
        return gson.toJson(list);
    }

    // ---- capabilities ----

    public DeviceCapability getDeviceCapability(String identify) {
        return TextUtils.isEmpty(identify) ? null : capabilityMap.get(identify.toUpperCase());
    }

    public DeviceCapability getDeviceCapability() {
        DeviceInfo info = getDeviceInfo();
        return info == null ? null : getDeviceCapability(info.getDeviceIdentify());
    }

    public DeviceCapability getCurrentCapability() {
        return getDeviceCapability();
    }

    public DeviceCapability getCurrentDeviceCapability() {
        return getDeviceCapability();
    }

    public List<DeviceCapability> getDeviceCapabilityList() {
        return new ArrayList<>(capabilityMap.values());
    }

    public Map<String, DeviceCapability> getDeviceCapabilityMap() {
        return new HashMap<>(capabilityMap);
    }

    public void setDeviceCapability(String identify, DeviceCapability capability) {
        // Each accepted capability rewrites both the used list and the map in preferences.
        if (!TextUtils.isEmpty(identify) && capability != null) {
            capabilityMap.put(identify.toUpperCase(), capability);
            storeUsedDevices();
        }
    }

    // ---- connection ----

    public boolean getSystemBluetoothSwitchState() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    /**
     * Adds a device of the product whose Bluetooth names start with one of the ids: the search
     * looks for that product and the search screen opens, where the user picks the device to
     * pair. The callback hears 1 while searching, 3 when no product is given.
     */
    public void addDevice(DeviceParameter parameter, List<String> idList, AddDeviceCallback callback,
                          String reserved1, String reserved2) {
        // Without product ids the callback hears 3, and neither the search nor the screen starts.
        if (idList == null || idList.isEmpty()) {
            Logger.warn(TAG, "addDevice no product given");
            if (callback != null) {
                callback.onState(3);
            }
            return;
        }
        bluetoothScanManager.addDeviceCallback = callback;
        bluetoothScanManager.setNameFilter(idList);
        Intent intent = new Intent();
        intent.setClassName(context, BuildConfig.LIBRARY_PACKAGE_NAME + BuildConfig.DIALOG_ACTIVITY);
        // Needed because context is the application context, and starting an activity outside an
        // Activity requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        // State 1 is reported right after the screen opens, before any device is picked.
        if (callback != null) {
            callback.onState(1);
        }
    }

    /**
     * Connects the device with this Bluetooth address; a device not yet in the used list joins it.
     */
    public void connectDevice(int btType, String deviceName, int productType, String identify) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !adapter.isEnabled() || !BluetoothAdapter.checkBluetoothAddress(identify)) {
            Logger.warn(TAG, "connectDevice bluetooth off or bad address");
            // The failed device is a throwaway object that does not join the used list, but
            // updateState still sets state 3 on a used entry with the same identify.
            DeviceInfo failed = buildInfo(btType, deviceName, productType, identify);
            updateState(failed, 3);
            return;
        }
        DeviceInfo info = getDeviceInfo(identify);
        if (info == null) {
            info = buildInfo(btType, deviceName, productType, identify);
            // The new device is stored before connecting, so it stays in the list even if the
            // connection fails.
            deviceList.add(info);
            storeUsedDevices();
        }
        DeviceInfo previous = connectingDevice;
        // Any earlier link is closed first; the earlier device gets state 3 only when it is a
        // different object, so connecting the same device again goes straight to state 1.
        closeGatt();
        if (previous != null && previous != info) {
            updateState(previous, 3);
        }
        connectingDevice = info;
        updateState(info, 1);
        BluetoothDevice device = adapter.getRemoteDevice(identify);
        // autoConnect false asks for one direct connection attempt; the result arrives in
        // gattCallback.
        gatt = device.connectGatt(context, false, gattCallback);
    }

    /**
     * Connects the first used device again when none is connected, or always when force is set.
     */
    public void forceConnect(boolean force) {
        // Without force, a connected device stops this; with an empty used list nothing happens
        // either way.
        if (!force && getDeviceInfo() != null) {
            return;
        }
        if (!deviceList.isEmpty()) {
            DeviceInfo info = deviceList.get(0);
            connectDevice(info.getDeviceBTType(), info.getDeviceName(), info.getProductType(), info.getDeviceIdentify());
        }
    }

    public void disconnect(DeviceInfo info) {
        // Acts only when info matches the current link's identify, ignoring case; otherwise it
        // does nothing.
        if (info != null && connectingDevice != null
                && info.getDeviceIdentify().equalsIgnoreCase(connectingDevice.getDeviceIdentify())) {
            closeGatt();
            updateState(connectingDevice, 3);
        }
    }

    /**
     * Disconnects the device and takes it out of the used list.
     */
    public void removeDevice(DeviceInfo info) {
        if (info == null) {
            return;
        }
        // Disconnecting first means a linked device sends its state 3 broadcast before the list
        // change.
        disconnect(info);
        DeviceInfo used = getDeviceInfo(info.getDeviceIdentify());
        if (used != null) {
            deviceList.remove(used);
            // Capabilities are keyed by the upper-cased identify, status packages by the identify
            // as given.
            capabilityMap.remove(info.getDeviceIdentify().toUpperCase());
            deviceStatusMap.remove(info.getDeviceIdentify());
            storeUsedDevices();
            sendBroadcast(new Intent(ACTION_DEVICE_LIST_CHANGED));
        }
    }

    public void removeDeviceByMac(String mac) {
        removeDevice(getDeviceInfo(mac));
    }

    public void registerDeviceStateCallBack(DeviceDataListener listener) {
        this.dataListener = listener;
    }

    public void unregisterDeviceStateCallBack() {
        this.dataListener = null;
    }

    // ---- commands ----

    /**
     * Queues the command as one frame for the connected device. Returns false when no device is
     * connected.
     */
    public boolean sendCommand(DeviceCommand command) {
        // Needs both an open link and a device in state 2, so frames are refused during
        // connecting.
        if (command == null || gatt == null || getDeviceInfo() == null) {
            Logger.warn(TAG, "sendCommand no connected device");
            return false;
        }
        byte[] data = command.getDataContents() == null ? new byte[0] : command.getDataContents();
        // Frame layout: service id, command id, then the data; each id keeps only its low 8 bits,
        // e.g. service 55, command 2 and data {1} give the frame 37 02 01 in hex.
        byte[] frame = new byte[data.length + 2];
        frame[0] = (byte) command.getServiceId();
        frame[1] = (byte) command.getCommandId();
        System.arraycopy(data, 0, frame, 2, data.length);
        Logger.info(TAG, "sendCommand ", BelbeLorLiteCommandUtil.bytesToHexUpper(frame));
        synchronized (pendingFrames) {
            pendingFrames.add(frame);
        }
        // If a write is already in flight the new frame just waits; true means queued, not
        // written.
        writeNext();
        return true;
    }

    public boolean sendDeviceData(DeviceCommand command) {
        return sendCommand(command);
    }

    public boolean sendDeviceCommand(DeviceCommand command) {
        return sendCommand(command);
    }

    public boolean sendOtaCommand(DeviceCommand command) {
        return sendCommand(command);
    }

    /**
     * Sends an update file to the device. The parameter carries the device identify as soft
     * version, the file path as MAC and the remote name as UUID.
     */
    public void sendOtaFileData(DeviceParameter parameter, String fileId, int fileType, OtaResultCallbackAdapter callback) {
        // The adapter's inner callback is handed to the file transfer; a null adapter passes null.
        CommonFileManager.getInstance().startTransfer(parameter.getDeviceMac(), parameter.getUuid(), fileType,
                callback == null ? null : callback.callback);
    }

    /**
     * Sends the command and hands the device's reply with the same service and command id to the
     * listener, once.
     */
    public boolean sendCommand(DeviceCommand command, SendCustListener listener) {
        // When nothing is connected, false is returned before the listener is registered, so no
        // listener is left waiting.
        if (gatt == null || getDeviceInfo() == null) {
            return false;
        }
        if (listener != null) {
            // Built the same way as in onFrame, so the reply whose first two bytes equal these ids
            // finds the listener; a second send with the same ids replaces a listener still
            // waiting.
            String key = BelbeLorLiteCommandUtil.byteToHex(command.getServiceId())
                    + BelbeLorLiteCommandUtil.byteToHex(command.getCommandId());
            sendCustListenerMap.put(key, listener);
        }
        return sendCommand(command);
    }

    /**
     * Sends a raw request: type holds the service id in its high byte and the command id in its
     * low byte, hex the data (len bytes). With reqResult the device's reply frame (hex) reaches
     * the callback, otherwise the callback hears that it was sent.
     */
    public void sendRequest(int type, int len, String hex, boolean reqResult, final P2PMsgCallback callback) {
        DeviceCommand command = new DeviceCommand();
        // For example type 0x3702 gives service 0x37 (55) and command 0x02.
        command.setServiceId((type >> 8) & 0xFF);
        command.setCommandId(type & 0xFF);
        byte[] data = TextUtils.isEmpty(hex) ? new byte[0] : BelbeLorLiteCommandUtil.hexToBytes(hex);
        command.setDataContents(data);
        // The length is set as given and is not checked against the data.
        command.setDataLength(len);
        SendCustListener listener = !reqResult ? null : new SendCustListener() {
            @Override
            public void onResult(int code, String frameHex) {
                callback.onResult(code, frameHex);
            }
        };
        // Not connected gives 1; sent without a reply wanted gives 0 at once; with reqResult the
        // callback hears only the reply, and never hears anything if no reply with these ids
        // arrives.
        if (!sendCommand(command, listener)) {
            callback.onResult(1, "device not connected");
        } else if (!reqResult) {
            callback.onResult(0, "sent");
        }
    }

    /**
     * Switches real-time reporting of a data type (55/2 [type][operator][status][start]); the
     * device's reply frame (hex) reaches the callback.
     */
    public void setRealTimeConfig(boolean start, int type, int operatorType, int status, final ResultCallback2 callback) {
        DeviceCommand command = new DeviceCommand();
        command.setServiceId(55);
        command.setCommandId(2);
        // For example start with type 5, operator 1 and status 0 sends the frame 37 02 05 01 00
        // 01.
        command.setDataContents(new byte[] {(byte) type, (byte) operatorType, (byte) status, (byte) (start ? 1 : 0)});
        command.setDataLength(4);
        boolean sent = sendCommand(command, new SendCustListener() {
            @Override
            public void onResult(int code, String frameHex) {
                callback.onResult(code, frameHex);
            }
        });
        // A failed send registered no listener, so this is the only answer the callback gets.
        if (!sent) {
            callback.onResult(1, "device not connected");
        }
    }

    /**
     * Answers the connect state of the current device: 0 and its state, or 1 without a device.
     */
    public void queryDeviceStatus(ResultCallback2 callback) {
        DeviceInfo info = getDeviceInfo();
        if (info == null) {
            callback.onResult(1, "no device");
        } else {
            // getDeviceInfo returns only a device in state 2, so success always reports "2".
            callback.onResult(0, String.valueOf(info.getDeviceConnectState()));
        }
    }

    public final void writeNext() {
        byte[] frame;
        BluetoothGatt g;
        synchronized (pendingFrames) {
            g = gatt;
            if (writing || pendingFrames.isEmpty() || g == null) {
                return;
            }
            // Peek, not poll: the frame stays at the head until onCharacteristicWrite confirms it.
            frame = pendingFrames.peek();
            // Setting writing under the lock stops two threads from both starting a write; the
            // GATT calls below run outside the lock.
            writing = true;
        }
        BluetoothGattService service = g.getService(SERVICE_UUID);
        BluetoothGattCharacteristic characteristic = service == null ? null : service.getCharacteristic(WRITE_UUID);
        if (characteristic == null) {
            Logger.error(TAG, "write characteristic not found");
            synchronized (pendingFrames) {
                // Without the write characteristic no frame can ever be sent, so the whole queue
                // is dropped.
                pendingFrames.clear();
                writing = false;
            }
            return;
        }
        characteristic.setValue(frame);
        if (!g.writeCharacteristic(characteristic)) {
            synchronized (pendingFrames) {
                // The frame stays at the head and is tried again on the next writeNext call, from
                // a new command or a GATT callback.
                writing = false;
            }
        }
    }

    // ---- link ----

    public BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            DeviceInfo info = connectingDevice;
            if (info == null) {
                return;
            }
            // Other states are ignored, and status is not checked.
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                g.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                closeGatt();
                updateState(info, 3);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            DeviceInfo info = connectingDevice;
            BluetoothGattService service = g.getService(SERVICE_UUID);
            BluetoothGattCharacteristic notify = service == null ? null : service.getCharacteristic(NOTIFY_UUID);
            // A device without the service or notify characteristic is dropped and gets state 3.
            if (info == null || notify == null) {
                Logger.error(TAG, "device has no wear service");
                closeGatt();
                if (info != null) {
                    updateState(info, 3);
                }
                return;
            }
            // Turning on notifications needs both this local setting and the descriptor write on
            // the device side.
            g.setCharacteristicNotification(notify, true);
            BluetoothGattDescriptor descriptor = notify.getDescriptor(CLIENT_CONFIG_UUID);
            if (descriptor != null) {
                descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                g.writeDescriptor(descriptor);
            }
            // State 2 is broadcast as soon as the descriptor write is issued, before it completes.
            updateState(info, 2);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            // Starts any frames that were queued while the descriptor write ran.
            writeNext();
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            synchronized (pendingFrames) {
                // The head is removed whatever the status, so a frame whose write failed at the
                // device is not sent again.
                pendingFrames.poll();
                writing = false;
            }
            writeNext();
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic) {
            // Only notifications from the notify characteristic count as frames.
            if (NOTIFY_UUID.equals(characteristic.getUuid())) {
                onFrame(characteristic.getValue());
            }
        }
    };

    /**
     * A frame from the device: a one-shot listener waiting for it gets it as hex first, then the
     * registered data listener.
     */
    public void onFrame(byte[] frame) {
        // A frame shorter than the two id bytes is dropped before any listener hears it.
        if (frame == null || frame.length < 2) {
            return;
        }
        String key = BelbeLorLiteCommandUtil.byteToHex(frame[0] & 0xFF) + BelbeLorLiteCommandUtil.byteToHex(frame[1] & 0xFF);
        // remove makes the listener one-shot; it gets code 0 and the whole frame, ids included, as
        // hex.
        SendCustListener listener = sendCustListenerMap.remove(key);
        if (listener != null) {
            listener.onResult(0, BelbeLorLiteCommandUtil.bytesToHexUpper(frame));
        }
        DeviceDataListener dataListener = this.dataListener;
        if (dataListener != null) {
            // The type is always 0, and the device is null if no entry is in state 2 at this
            // moment.
            dataListener.onDataReceived(getDeviceInfo(), 0, frame);
        }
    }

    public final void closeGatt() {
        BluetoothGatt g = gatt;
        // gatt is cleared first so a concurrent writeNext finds no link; this method sends no
        // broadcast, so callers send the state themselves.
        gatt = null;
        synchronized (pendingFrames) {
            pendingFrames.clear();
            writing = false;
        }
        if (g != null) {
            g.disconnect();
            // close, after disconnect, releases the GATT client; the object is not used again.
            g.close();
        }
    }

    public final DeviceInfo buildInfo(int btType, String deviceName, int productType, String identify) {
        // The connect state stays at its default until updateState sets it.
        DeviceInfo info = new DeviceInfo();
        info.setDeviceBTType(btType);
        info.setDeviceName(deviceName);
        info.setProductType(productType);
        info.setDeviceIdentify(identify);
        return info;
    }

    /**
     * Sets the connect state of the device and broadcasts it.
     */
    public final void updateState(DeviceInfo info, int state) {
        info.setDeviceConnectState(state);
        if (state == 2) {
            // Reaching state 2 also marks the device active.
            info.setDeviceActiveState(1);
        }
        // The used list may hold another copy of the device (it is saved from broadcasts).
        DeviceInfo used = getDeviceInfo(info.getDeviceIdentify());
        if (used != null && used != info) {
            used.setDeviceConnectState(state);
        }
        // Only the linked object itself clears connectingDevice; for example the throwaway object
        // of a failed connectDevice gets state 3 while the current link stays.
        if (state == 3 && info == connectingDevice) {
            connectingDevice = null;
        }
        Logger.info(TAG, "connect state ", state);
        Intent intent = new Intent(ACTION_CONNECTION_STATE_CHANGED);
        intent.putExtra("deviceinfo", info);
        sendBroadcast(intent);
    }

    public final void sendBroadcast(Intent intent) {
        if (context != null) {
            // Setting the package keeps the broadcast inside this app.
            intent.setPackage(context.getPackageName());
            context.sendBroadcast(intent);
        }
    }
}
