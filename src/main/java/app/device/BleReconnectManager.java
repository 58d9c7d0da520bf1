/*
 * Keeps a registry of BLE devices that should stay connected and, on a fixed RxJava interval,
 * starts at most one connection attempt per tick. connectDevices registers devices by MAC, builds
 * a DeviceProtocol handler for each through DeviceFactory and starts the timer. Each tick
 * reConnect copies the registry, drops addresses the system already reports as GATT-connected
 * (broadcasting their connected state), then hands one remaining device to its handler. With
 * scanning on, candidates come from scannedDevices, which the onConnected callback fills when a
 * scanned address matches a pending device; with scanning off the registry order is rotated
 * instead. Command methods forward to the handler stored under the device's MAC, and init must run
 * first because it sets the context, the adapter and both maps.
 */
package app.device;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import app.multicriteria.BoothCallback;
import app.multicriteria.MulticriteriaSdkManager;

import com.dortano.multicriteriasdk.bean.TLVBean;
import com.dortano.multicriteriasdk.blebooth.EasyBleException;
import com.dortano.multicriteriasdk.entity.BoothDeviceConnectState;
import com.dortano.multicriteriasdk.entity.SNDevice;
import com.dortano.multicriteriasdk.msg.SnDeviceReceiver;
import com.dortano.multicriteriasdk.utils.LogUtils;

import androidx.annotation.NonNull;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * Ble设备连接管理：缓存待连接设备，定时轮询并逐个发起重连
 */
public class BleReconnectManager implements BoothCallback {
    public static final String TAG = "d";

    /** Ble单例 */
    public static BleReconnectManager getInstance(){
        // The instance is created lazily on the first call. Every later call returns whatever the
        // holder stores, including an instance installed through setInstance.
        if (InstanceHolder.getInstance() == null){
            InstanceHolder.setInstance(new BleReconnectManager());
        }
        return InstanceHolder.getInstance();
    }

    /**
     * Holds the shared instance in a public static field. getInstance reads it and setInstance
     * replaces it.
     */
    public static class InstanceHolder{
        public static BleReconnectManager instance;

        public static BleReconnectManager getInstance() {
            return instance;
        }

        public static BleReconnectManager setInstance(BleReconnectManager instance){
            InstanceHolder.instance = instance;
            return instance;
        }
    }

    /** 应用环境上下文 */
    public Context context;

    /** 定时器 */
    public io.reactivex.disposables.Disposable timerDisposable;
    /**
     * Together with timerDisposable, this is non-null while polling runs. startConnectThread
     * checks both to avoid starting a second timer, and stopConnectThread sets both back to null.
     */
    public io.reactivex.Observable<Long> timer;

    /** 工作线程状态标志 */
    public boolean connectEnabled = true;

    /**重连暂停标志*/
    public boolean reconnectPaused = false;

    /** 待连接Ble缓存列表 */
    public Map<String, SNDevice> pendingDevices;

    /** 蓝牙适配器 */
    public BluetoothAdapter bluetoothAdapter;

    /** 已添加的设备列表 */
    public LinkedHashMap<String, SNDevice> connectedDevices;

    /** 扫描到的设备列表 */
    public final Map<String, SNDevice> scannedDevices = Collections.synchronizedMap(new HashMap<>());

    /** 设备操作适配器列表 */
    public HashMap<String, DeviceProtocol> handlers;

    /** 是否开启扫描 */
    public boolean scanEnabled = true;
    /** 请求连接间隔 */
    public long connectTime = 3000L;

    public static String getTag(){
        return TAG;
    }

    /**
     * 检测蓝牙开关状态
     * @return boolean 是否打开蓝牙，true为打开
     */
    public final boolean isBluetoothEnabled() {
        // A null adapter (no Bluetooth hardware, or init not yet run) reads as off. That sends
        // reConnect into its Bluetooth-off branch.
        return bluetoothAdapter != null && bluetoothAdapter.isEnabled();
    }


    /**
     * 获取蓝牙适配器
     * @param context 上下文
     * @return BluetoothAdapter
     */
    public static BluetoothAdapter getBluetoothAdapter(Context context) {
        // getAdapter returns null on hardware without Bluetooth, and isBluetoothEnabled tolerates
        // that null.
        BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        return bluetoothManager.getAdapter();
    }

    /**开启线程转为发起连接*/
    public final void startConnectThread() {
        LogUtils.d(TAG, "connectThread: Ble设备连接启动");
        // There is nothing to poll without registered devices. connectEnabled stays false while a
        // timer started here is live, so repeated calls from connectDevices do not stack timers.
        if(connectedDevices==null || connectedDevices.size()==0 || !connectEnabled){
            return;
        }

        if (timer != null && timerDisposable != null && !timerDisposable.isDisposed()) {
            return;
        }
        // The first tick comes after 1 ms, then one every connectTime ms. connectTime is read only
        // here, so a later setConnectTime affects only the next timer. Ticks are moved onto a new
        // thread, so reConnect does not run on the computation pool.
        timer = io.reactivex.Observable.interval(1, connectTime, TimeUnit.MILLISECONDS, io.reactivex.schedulers.Schedulers.computation())
                .observeOn(io.reactivex.schedulers.Schedulers.newThread());
        // An exception thrown by reConnect ends this subscription and reaches the error handler.
        // That handler waits two seconds, reopens the gate and builds a fresh timer.
        timerDisposable = timer.subscribe(
                    tick -> BleReconnectManager.this.reConnect(tick),
                    e -> {
                        // 请求连接发生错误，重新请求连接
                        Thread.sleep(2 * 1000);
                        // This must be reset before the restart, or the connectEnabled guard would
                        // return early. After the error the old disposable is already disposed, so
                        // the second guard also lets the new timer through.
                        connectEnabled = true;
                        BleReconnectManager.this.startConnectThread();
                        LogUtils.i(TAG, "连接----connectThread---onError----------=" + e.toString());
                    },
                    () -> {
                        // 连接完毕重新设置标识，以便下一次连接
                        connectEnabled = true;
                        // An interval never completes on its own, and dispose() does not call this
                        // handler. That is why stopConnectThread resets connectEnabled itself.
                        LogUtils.i(TAG, "连接----connectThread-------------");
                    }
                );
        // 标志位复位，一次只能有一个线程在工作
        connectEnabled = false;
    }

    /**
     * 检测重连，轮询重连设备（蓝牙开启并且线程开启情况下）
     * @param tick 定时器产生的序列值
     */
    public final void reConnect(Long tick) {
        // Ticks keep firing while paused; they do nothing until setReconnectPaused(false) is
        // called.
        if(reconnectPaused){
            return;
        }
        // 蓝牙关闭，强制断开并返回
        if (!isBluetoothEnabled()) {
            // 关闭主动连接的蓝牙，强制关闭
            try {
                // With the adapter off, each registered device is reported as disconnected and its
                // handler is reset. connectedDevices itself is kept, so polling resumes once
                // Bluetooth is on again.
                com.clj.fastble.BleManager.getInstance().disconnectAllDevice();
            }catch (Exception ignored){}
            // 手动关闭蓝牙，断开已连接的设备，清理可连接设备列表
            Map<String, SNDevice> devices = snapshotDevices();
            // Iterates a copy, so the registry lock is not held while broadcasting.
            for (String key : devices.keySet()) {
                SNDevice device = devices.get(key);
                // 发送设备断开连接的广播通知
                SnDeviceReceiver.sendConnectStatus(context, device, new BoothDeviceConnectState(BoothDeviceConnectState.DEVICE_STATE_DISCONNECTED));
            }
            removeAllDevices();
            LogUtils.d(TAG, "reConnect: bluetooth is close");
            return;
        }

        // 可用设备列表置空后重新初始化
        pendingDevices = Collections.synchronizedMap(snapshotDevices());

        // 若列表为空则不向下执行
        if(pendingDevices.size() == 0){
            // The pending list is rebuilt from the registry on every tick, so devices registered
            // or removed since the last tick are picked up. It is wrapped as a synchronized map
            // because onConnected iterates it from the scan callback.
            LogUtils.d(TAG, "reConnect: -----没有需要连接的ble设备-----");
            return;
        }
        // 获取蓝牙管理器
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        // Without the service no GATT query is possible. The tick ends with pendingDevices still
        // holding the full snapshot, so isPendingEmpty reports false.
        if (null == manager) {
            return;
        }
        // From API 31 the tick is skipped while BLUETOOTH_CONNECT is not granted.
        if (needsBluetoothConnectPermission() && androidx.core.content.ContextCompat.checkSelfPermission(context, "android.permission.BLUETOOTH_CONNECT") != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // 获取已连接的设备
        List<BluetoothDevice> connectedDevices = manager.getConnectedDevices(BluetoothProfile.GATT);
        // From here on, this local list shadows the registry field. It holds every system GATT
        // connection, including ones not made through this class.
        LogUtils.d(TAG, "reConnect----已经连接的ble设备数目为(包括非sdk连接)----" + connectedDevices.size());
        // This is the shared per-address state map. Writing DEVICE_STATE_CONNECTED below makes the
        // check skip that address on later ticks.
        Map<String, BoothDeviceConnectState> state = MulticriteriaSdkManager.boothStates;
        // Every address the system already has connected is dropped from this tick's work list. A
        // connected broadcast and stored state go out only for registered devices whose stored
        // state is not already connected, so later ticks do not repeat the broadcast.
        for (BluetoothDevice device : connectedDevices) {
            // Example: with registry A, B, C and B connected by the system, B leaves pending, and
            // if its stored state is not connected one connected broadcast goes out. Pending ends
            // as A, C.
            SNDevice snDevice = pendingDevices.get(device.getAddress());
            pendingDevices.remove(device.getAddress());
            BoothDeviceConnectState connectState = state.get(device.getAddress());
            if((connectState !=null && connectState.getState() == BoothDeviceConnectState.DEVICE_STATE_CONNECTED)|| snDevice==null){
                continue;
            }
            //发送仪器连接广播
            SnDeviceReceiver.sendConnectStatus(context, snDevice, new BoothDeviceConnectState(BoothDeviceConnectState.DEVICE_STATE_CONNECTED));
            BoothDeviceConnectState boothDeviceConnectState = new BoothDeviceConnectState(BoothDeviceConnectState.DEVICE_STATE_CONNECTED);
            MulticriteriaSdkManager.boothStates.put(device.getAddress(),boothDeviceConnectState);
        }
        // 若可用列表为空，则说明都已连接成功 返回
        if(pendingDevices.size() == 0){return;}

        LogUtils.i(TAG, "reConnect-----是否开启扫描-----"+scanEnabled);
        // With scanning on, an attempt is made only for a device a scan has matched. None is made
        // while scannedDevices is empty, even if pending devices remain. With scanning off, the
        // first pending device is tried directly.
        if (scanEnabled) {
            if (scannedDevices.size()>0) {
                LogUtils.i(TAG, "reConnect----待连接Ble设备数：" + pendingDevices.size() + " ----已搜索到ble设备数：" + scannedDevices.size());
                reconnectFirst(scannedDevices);
            }
        } else if (pendingDevices.size() > 0) {
            LogUtils.i(TAG, "reConnect----待连接Ble设备数：" + pendingDevices.size());
            reconnectFirst(pendingDevices);
        }
    }

    /**发起连接*/
    public final void reconnectFirst(Map<String, SNDevice> devices) {
        // Only one device is attempted per call, so each tick starts at most one connection. With
        // three unconnected devices and the default 3000 ms period, each is tried about once every
        // 9 s in rotation mode.
        if (devices.size() > 0) {
            // The first key in iteration order is chosen. That is insertion order for the registry
            // copy and hash order for scannedDevices.
            String[] uuids = devices.keySet().toArray(new String[0]);
            String uuid = uuids[0];
            SNDevice device = devices.get(uuid);
            if (device != null) {
                LogUtils.i(TAG, "reConnect----待连接Ble：" + device.getName() + "===" + uuid);
                reconnectDevice(device);
            }
            // In scan mode the device leaves scannedDevices. It is tried again only after
            // onConnected records it from a later scan result.
            if (scanEnabled) {
                scannedDevices.remove(uuid);
            } else {
                // Removing and re-putting moves the key to the end of the LinkedHashMap, so the
                // next snapshot starts elsewhere: A, B, C becomes B, C, A. The put happens only if
                // the key was still registered, so a device removed meanwhile is not re-added.
                synchronized (connectedDevices) {
                    if (connectedDevices.remove(uuid) != null) {
                        connectedDevices.put(uuid,device);
                    }
                }
            }
        }
    }

    /**
     * True from API 31 (S), where connect-type Bluetooth calls need the runtime BLUETOOTH_CONNECT
     * grant. Used by reConnect and openBluetooth.
     */
    public final boolean needsBluetoothConnectPermission() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S;
    }

    /**连接设备*/
    public final void reconnectDevice(SNDevice snDevice) {
        // If handler creation failed in connectDevice, the device ends up in the else branch on
        // every attempt. An active scan is stopped before the handover only when scanEnabled is
        // true. setDevice is the only way a reconnect reaches the handler.
        DeviceProtocol handler = this.findHandler(snDevice);
        if (handler != null){
            if (BleScanner.getInstance().isScanning()) {
                LogUtils.d(TAG, "reconnectDevice----" + snDevice.toSimpleString() + "  ble蓝牙连接，终止扫描");
                if(scanEnabled){
                    BleScanner.getInstance().stopScanning();
                }
            }
            handler.setDevice(snDevice);
        } else {
            LogUtils.i(TAG, "reconnectDevice no adapter error..." + snDevice.toSimpleString());
        }
    }

    @Override
    public void onStart() {
        // Only logs how many pending devices scan results have matched so far.
        LogUtils.i(TAG, "---reConnect----搜索完成 ，能搜索到的待连接ble设备数目---=" + scannedDevices.size());
    }

    /**
     * Incoming data is not handled by this class.
     */
    @Override
    public void onDataReceived(BluetoothDevice bluetoothDevice, byte[] data) {

    }

    /**搜索到ble设备回调
     * @param bluetoothDevice 扫描到的蓝牙设备
     */
    @Override
    public void onConnected(BluetoothDevice bluetoothDevice) {
        // Acts only after a tick has built pendingDevices, and only in scan mode. The pending
        // map's lock is held while iterating its key set, as a synchronized map requires. A MAC
        // match is stored once in scannedDevices; repeated results for the same address change
        // nothing.
        if (pendingDevices != null && scanEnabled) {
            Set<String> keys = pendingDevices.keySet();
            synchronized (pendingDevices) {
                for (String key : keys) {
                    SNDevice device = pendingDevices.get(key);
                    if (!TextUtils.isEmpty(bluetoothDevice.getAddress()) && bluetoothDevice.getAddress().equals(device.getMac())) {
                        //扫描到的设备地址与待连接设备匹配
                        LogUtils.i(TAG, "---reConnect--搜索到ble设备加入能搜索到的待连接ble设备列表---=" + bluetoothDevice.toString()+"; "+device.getName());
                        if (scannedDevices.get(device.getMac()) == null) {
                            //是否已经登记
                            LogUtils.i(TAG,"scanDevices.put: "+device.getMac());
                            scannedDevices.put(device.getMac(), device);
                        }
                    }
                }
            }
        }
    }

    /**初始化数据源*/
    public void initMaps() {
        // Replaces both maps, so calling it again drops every registered device and handler. It
        // must run, through init, before connectDevices or any lookup, since those synchronize on
        // or read these fields.
        handlers = new HashMap<>();
        connectedDevices = new LinkedHashMap<>();
    }

    /**把已连接列表设备传递给子线程并开启连接子线程*/
    public void connectDevices(List<SNDevice> list) {
        // A null or empty list returns before the timer is started.
        if (list == null || list.size() == 0){return;}
        for (SNDevice snDevice : list) {
            synchronized (connectedDevices) {
                // Keyed by MAC. Registering the same MAC again replaces the stored device but
                // keeps its original place in the rotation order.
                connectedDevices.put(snDevice.getMac(), snDevice);
            }
            connectDevice(snDevice);
        }
        // Called after every device is registered, so the emptiness guard in startConnectThread
        // passes. A timer that is already running is left as it is.
        startConnectThread();
    }

    /**连接设备适配器*/
    public final void connectDevice(SNDevice snDevice) {
        // An existing handler is reused; otherwise DeviceFactory builds one. Exceptions are
        // swallowed and a null result is not stored, so the device stays registered with no
        // handler, and later calls for it only log.
        try {
            DeviceProtocol handler = this.findHandler(snDevice); // exists
            if (handler == null) {
                handler = DeviceFactory.create(this, snDevice).create(); // create
                if (handler != null){
                    this.putHandler(snDevice, handler);
                }
            }
        } catch (Exception ignored) {

        }
    }

    /**添加操作适配器*/
    public final void putHandler(SNDevice snDevice, DeviceProtocol handler) {
        // One handler per MAC; a second put for the same MAC replaces the first.
        handlers.put(snDevice.getMac(), handler);
    }

    /**获取操作适配器*/
    public final DeviceProtocol findHandler(SNDevice snDevice) {
        return handlers.get(snDevice.getMac());
    }

    /**移除操作适配器*/
    public final void removeHandler(SNDevice snDevice) {
        handlers.remove(snDevice.getMac());
    }

    /**移除设备*/
    public final void removeDevice(SNDevice snDevice) {
        // Resets the handler but leaves the registry and the handler map untouched, so the device
        // is still polled on later ticks.
        DeviceProtocol handler = findHandler(snDevice);
        if (handler != null){
            handler.reset();
        } else {
            LogUtils.i(TAG, "removeDevices no adapter error...");
        }
    }

    /**移除所有设备*/
    public void removeAllDevices() {
        // Works on a copy, so the registry lock is not held while each handler resets.
        Map<String, SNDevice> devices = snapshotDevices();
        for (String key : devices.keySet()) {
            removeDevice(devices.get(key));
        }
    }

    private LinkedHashMap<String, SNDevice> snapshotDevices() {
        // Copying under the registry's monitor gives callers a view they can iterate while other
        // threads register or remove devices. The copy keeps insertion order, which the rotation
        // in reconnectFirst relies on.
        synchronized (connectedDevices) {
            return new LinkedHashMap<>(connectedDevices);
        }
    }

    /**断开设备列表连接*/
    public void disconnectDevices(@NonNull List<SNDevice> snDevices) {
        // Requested devices that are not in the registry are skipped.
        for (SNDevice snDevice : snDevices) {
            LogUtils.d(TAG, "disconnectDevice ------要移除的：" + snDevice.toSimpleString());
            SNDevice device;
            synchronized (connectedDevices) {
                device = connectedDevices.get(snDevice.getMac());
            }
            if (device != null) {
                LogUtils.d(TAG, "disconnectDevice ----已经移除：" + device.toSimpleString());
                // The handler is told to disconnect before it leaves the map, because
                // disconnectDevice finds it by MAC.
                disconnectDevice(device);
                synchronized (connectedDevices) {
                    connectedDevices.remove(snDevice.getMac());
                }
                removeHandler(device);
            }
        }
        // When the last registered device is removed, the timer stops and the pending list is
        // cleared.
        if (connectedDevices.size() == 0) {stopConnectThread();}
    }

    public final void disconnectDevice(SNDevice snDevice) {
        // Only asks the handler to disconnect. Updating the registry and the handler map is left
        // to the caller.
        DeviceProtocol handler = findHandler(snDevice);
        if (handler != null){
            LogUtils.d(TAG, "disconnectDevice ----------=" + snDevice.toSimpleString());
            handler.onDisconnect();
        } else {
            LogUtils.i(TAG, "disconnectDevice no adapter error...");
        }
    }

    /**关闭连接线程*/
    public void stopConnectThread() {
        // Clearing pendingDevices makes isPendingEmpty report true and stops onConnected from
        // matching further scan results. connectEnabled is reopened so the next startConnectThread
        // can build a timer with the current connectTime.
        if (timerDisposable == null) {return;}
        if (pendingDevices != null) {
            pendingDevices.clear();
        }
        connectEnabled = true;
        timerDisposable.dispose();
        timerDisposable = null;
        timer = null;
    }
    /**打开蓝牙*/
    public final void openBluetooth() {
        LogUtils.d(TAG, "openBluetooth: ");
        // Does nothing if the adapter is absent or already on. On API 31+ the request is skipped
        // silently when BLUETOOTH_CONNECT is not granted. enable() only requests the change, so
        // isBluetoothEnabled can still read false right after.
        if (!isBluetoothEnabled() && bluetoothAdapter != null) {
            if (needsBluetoothConnectPermission()) {
                if (androidx.core.content.ContextCompat.checkSelfPermission(context, "android.permission.BLUETOOTH_CONNECT") == PackageManager.PERMISSION_GRANTED) {
                    bluetoothAdapter.enable();
                }
            }else{
                bluetoothAdapter.enable();
            }
        }
    }

    /**获取版本信息*/
    public void getVersionInfo(SNDevice snDevice) {
        // Forwards to the handler's onStop. Exceptions are logged and not rethrown.
        DeviceProtocol handler = findHandler(snDevice);
        if (handler != null){
            LogUtils.d(TAG, "getVersionInfo ----------=" + snDevice.toSimpleString());
            try {
                handler.onStop();
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.d(TAG, "getVersionInfo: " + e.toString());
            }
        } else {
            LogUtils.i(TAG, "getVersionInfo no adapter error...");
        }

    }

    //======命令接口==============================================================================================================================
    /**开始测量*/
    public void startMeasuring(SNDevice snDevice) {
        // As in the commands below, the handler is found by the device's MAC, and a missing
        // handler is only logged. Exceptions from sendStartCommand are caught and logged.
        DeviceProtocol handler = findHandler(snDevice);
        if (handler != null){
            LogUtils.d(TAG, "startMeasuring ----------=" + snDevice.toSimpleString());
            try {
                handler.sendStartCommand();
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.d(TAG, "startMeasuring: " + e.toString());
            }
        } else {
            LogUtils.i(TAG, "startMeasuring no adapter error...");
        }
    }

    /**升级设备*/
    public void startUpgrade(SNDevice snDevice, File file) {
        DeviceProtocol handler = findHandler(snDevice);
        if (handler != null){
            LogUtils.d(TAG, "startUpgrade ----------=" + snDevice.toSimpleString());
            try {
                // The file is passed to the handler as given; it is not checked here.
                handler.sendFile(file);
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.d(TAG, "startUpgrade: " + e.toString());
            }
        } else {
            LogUtils.i(TAG, "startUpgrade no adapter error...");
        }
    }

    /**升级停止*/
    public void stopUpgrade(SNDevice snDevice) {
        DeviceProtocol handler = findHandler(snDevice);
        if (handler != null){
            LogUtils.d(TAG, "stopUpgrade ----------=" + snDevice.toSimpleString());
            try {
                // Forwards to the handler's release. Errors are logged.
                handler.release();
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.d(TAG, "stopUpgrade: " + e.toString());
            }
        } else {
            LogUtils.i(TAG, "stopUpgrade no adapter error...");
        }
    }

    /**设置设备时间*/
    public void setDeviceTime(SNDevice snDevice, long time) {
        DeviceProtocol handler = findHandler(snDevice);
        if (handler != null){
            LogUtils.d(TAG, "setDeviceTime ----------=" + snDevice.toSimpleString());
            try {
                // The time value goes to the handler unchanged; any unit or range rule lives
                // there.
                handler.setTime(time);
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.d(TAG, "setDeviceTime: " + e.toString());
            }
        } else {
            LogUtils.i(TAG, "setDeviceTime no adapter error...");
        }
    }

    /**执行命令*/
    public void executeCommand(SNDevice snDevice, Object command) {
        DeviceProtocol handler = findHandler(snDevice);
        if (handler != null){
            LogUtils.d(TAG, "exeCmd ----------=" + snDevice.toSimpleString());
            try {
                // Only EasyBleException is caught here. Other runtime exceptions from sendCommand
                // reach the caller.
                handler.sendCommand(command);
            } catch (EasyBleException e) {
                e.printStackTrace();
                LogUtils.d(TAG, "exeCmd: " + e.toString());
            }
        } else {
            LogUtils.i(TAG, "exeCmd no adapter error...");
        }
    }

    /**清除历史数据*/
    public void clearHistoryData(SNDevice snDevice) {
        DeviceProtocol handler = findHandler(snDevice);
        if (handler != null){
            LogUtils.d(TAG, "clearHistoryData ----------=" + snDevice.toSimpleString());
            // Forwards to the handler's onError. Unlike the calls above, exceptions are not
            // caught.
            handler.onError();
        } else {
            LogUtils.i(TAG, "clearHistoryData no adapter error...");
        }
    }
    /**清除历史数据*/
    public void clearHistoryByKey(SNDevice snDevice,String key) {
        DeviceProtocol handler = findHandler(snDevice);
        if (handler != null){
            LogUtils.d(TAG, "clearHistoryData ----------=" + snDevice.toSimpleString());
            // Passes the key to onMessage. Exceptions propagate to the caller.
            handler.onMessage(key);
        } else {
            LogUtils.i(TAG, "clearHistoryData no adapter error...");
        }
    }

    /**请求历史数据*/
    public void requestHistoryData(SNDevice snDevice, String key) {
        DeviceProtocol handler = findHandler(snDevice);
        if (handler != null){
            LogUtils.d(TAG, "getHistoryData ----------=" + snDevice.toSimpleString());
            // Starts a read for key through startHistoryRead, without catching exceptions.
            handler.startHistoryRead(key);
        } else {
            LogUtils.i(TAG, "getHistoryData no adapter error...");
        }
    }

    /**请求历史数据*/
    public void requestHistoryRange(SNDevice snDevice,String key, int count) {
        DeviceProtocol handler = findHandler(snDevice);
        if (handler != null){
            LogUtils.d(TAG, "getHistoryData ----------=" + snDevice.toSimpleString());
            // key and count go to sendChunk as given; count is not checked here.
            handler.sendChunk(key, count);
        } else {
            LogUtils.i(TAG, "getHistoryData no adapter error...");
        }
    }

    /**请求历史数据*/
    @Deprecated
    public void requestHistory(SNDevice snDevice,String key) {
        DeviceProtocol handler = findHandler(snDevice);
        if (handler != null){
            LogUtils.d(TAG, "getHistoryData ----------=" + snDevice.toSimpleString());
            // Takes the path through sendLegacy, with no exception handling.
            handler.sendLegacy(key);
        } else {
            LogUtils.i(TAG, "getHistoryData no adapter error...");
        }
    }
    /**发送tlv命令*/
    public void sendTlv(SNDevice snDevice,List<TLVBean> tlvBeans) {
        DeviceProtocol handler = findHandler(snDevice);
        if (handler != null){
            // A missing handler is ignored without any log entry.
            handler.sendTlv(tlvBeans);
        }
    }

    /**Ble连接测试*/
    public void communicationsTest(SNDevice snDevice) {
        DeviceProtocol handler = findHandler(snDevice);
        if (handler != null){
            LogUtils.d(TAG, "communicationsTest ----------=" + snDevice.toSimpleString());
            try {
                // Forwards to the handler's onStart. Errors are logged.
                handler.onStart();
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.d(TAG, "communicationsTest: " + e.toString());
            }
        } else {
            LogUtils.i(TAG, "communicationsTest no adapter error...");
        }
    }
    //===== end 命令接口===============================================================================================================================

    /**设置连接时长间隔*/
    public void setConnectTime(long connectTime) {
        // Only values above 3000 ms are accepted: 2000 leaves the current period, while 5000 sets
        // it. The interval is fixed when the timer is created, so a running timer keeps its old
        // period until stopConnectThread and startConnectThread run.
        if(connectTime > 3000L) {
            this.connectTime = connectTime;
        }
        LogUtils.i(TAG, "-----setConnectTime-----" + this.connectTime);
    }

    /**设置重连状态*/
    public void setReconnectPaused(boolean isPaused){
        // Ticks keep arriving while paused, but reConnect returns at once. Neither the
        // Bluetooth-off cleanup nor any reconnect happens.
        reconnectPaused = isPaused;
    }

    /**判断重连列表是否为空*/
    public boolean isPendingEmpty(){
        // Reflects the last tick. It is null before the first tick and empty after
        // stopConnectThread. Otherwise it holds the registered devices not reported connected
        // then, or the whole registry if that tick ended before the GATT query.
        return pendingDevices == null || pendingDevices.size() == 0;
    }

    /**设置是否激活扫描*/
    public void setScanEnabled(boolean enable) {
        // Takes effect on the next tick: true uses scanned matches, while false rotates through
        // the registry.
        scanEnabled = enable;
    }

    /**开启设备使能*/
    public void setDeviceEnabled(SNDevice snDevice, boolean isEnabled) {
        DeviceProtocol handler = findHandler(snDevice);
        if (handler != null){
            // Silently ignored when no handler exists.
            handler.setRealtime(isEnabled);
        }
    }

    /**获取Context*/
    public Context getContext() {
        return context;
    }

    /**Ble初始化*/
    public void init(Application application, boolean openBLE) {
        // The application context is kept for the broadcasts, permission checks and system-service
        // lookups in reConnect.
        context = application;
        // May be null on hardware without Bluetooth. The maps are still created at the end of
        // init.
        bluetoothAdapter = getBluetoothAdapter(application);
        // 初始化fastBle扫描连接框架
        com.clj.fastble.BleManager.getInstance().init(application);
        com.clj.fastble.BleManager.getInstance().enableLog(false);
        // 是否打开手机ble蓝牙
        if (openBLE) {
            openBluetooth();
        }
        // 初始化数据源
        initMaps();

    }

    /**关闭Ble连接*/
    public void finish() {
        // Returns early when nothing is registered, leaving the timer and FastBle as they are.
        if ( connectedDevices.size()== 0) {
            return;
        }
        LogUtils.d(TAG, "finish: 关闭所有ble连接");
        // 关闭所有连接
        removeAllDevices();
        // Handlers are cleared only after removeAllDevices has reset each one, since reset goes
        // through this map.
        handlers.clear();
        // boothStates is shared with MulticriteriaSdkManager. Once cleared, the next connection
        // seen for any address broadcasts connected again.
        MulticriteriaSdkManager.boothStates.clear();
        synchronized (connectedDevices) {
            connectedDevices.clear();
        }
        // With the registry now empty, this disposes the timer. A later connectDevices call starts
        // a new one.
        stopConnectThread();
        // 断开连接并清除扫描缓存
        com.clj.fastble.BleManager.getInstance().disconnectAllDevice();
        // Shuts down the FastBle manager after all of its connections have been dropped.
        com.clj.fastble.BleManager.getInstance().destroy();
    }

}
