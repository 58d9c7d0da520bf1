/*
 * Static facade over the device SDK. Each initialize variant stores the Application and sets up
 * ReceiverManager, BleReconnectManager, DeviceManager, DeviceManager2 and BleScanner; the
 * ...AndAuth variants then call HttpUtils.startAuth. After that, connect, disconnect, command,
 * history, upgrade and pause requests for SNDevice objects are routed to those managers, mostly to
 * BleReconnectManager. getStringRes returns an empty string until an initialize variant has stored
 * appContext. logout stops the managers and clears boothStates, and pause/resume flip flags on the
 * same connection and scan managers.
 */
package app.multicriteria;

import app.device.BleReconnectManager;
import app.device.BleScanManager;
import app.device.BleScanner;
import app.device.DeviceManager;
import app.device.DeviceManager2;
import app.device.InstanceHolder;
import app.device.PharmacyConfig;
import app.device.ReceiverManager;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.dortano.multicriteriasdk.auth.AuthStatusListener;
import com.dortano.multicriteriasdk.bean.StandardBodyData;
import com.dortano.multicriteriasdk.bean.TLVBean;
import com.dortano.multicriteriasdk.entity.BoothDeviceConnectState;
import com.dortano.multicriteriasdk.entity.PharmacyInfo;
import com.dortano.multicriteriasdk.entity.SNDevice;
import com.dortano.multicriteriasdk.network.BaseCallBack;
import com.dortano.multicriteriasdk.network.HttpUtils;
import com.dortano.multicriteriasdk.utils.LogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * All members are static; the class holds no per-instance state.
 */
public class MulticriteriaSdkManager {


    /**
     * Log tag used by every LogUtils call here and by the one Log.d call in startUpgrade.
     */
    public static final String TAG = "MulticriteriaSDKManager";

    /**
     * Written by every initialize variant and read by getContext and getStringRes; null until one
     * of them runs, and public, so other code can replace it.
     */
    public static Application appContext = null;

    /**
     * Map from a string key to connect state; logout clears it, and no method in this class adds
     * entries.
     */
    public static Map<String, BoothDeviceConnectState> boothStates = new HashMap<>();


    //-----------------------获取基础信息------------------------
    public static Application getContext() {
        // Returns null if no initialize variant has run yet.
        return appContext;
    }

    public static InstanceHolder getEngine() {
        // Returns the InstanceHolder singleton without initializing anything first.
        return InstanceHolder.getInstance();
    }


    public static void setLogListener(LogUtils.LogListener logListener) {
        // Overwrites the single static listener on LogUtils, so a later call replaces an earlier
        // one.
        LogUtils.logListener = logListener;
    }


    /**
     * Always enables scanning in BleReconnectManager, then applies the connect timeout. The application is
     * stored before any manager is initialized.
     */
    public static void initialize(long connectTimeOut, Application context) {
        LogUtils.info(TAG, "初始化");
        appContext = context;
        ReceiverManager.getInstance().init(context);
        BleReconnectManager.getInstance().init(context, true);
        // The timeout is applied after init and passed unchanged, with no range check.
        BleReconnectManager.getInstance().setConnectTime(connectTimeOut);

        // DeviceManager only receives the context, while DeviceManager2 and BleScanner get their
        // own init calls.
        DeviceManager.getInstance().setContext(context);
        DeviceManager2.getInstance().init(context);
        BleScanner.getInstance().initScanner(context);
    }

    /**
     * Same steps as initialize, but the caller chooses whether BleReconnectManager scans.
     */
    public static void initializeWithMode(long connectTimeOut, boolean scanMode, Application context) {
        LogUtils.info(TAG, "初始化");
        appContext = context;
        ReceiverManager.getInstance().init(context);
        // scanMode replaces the fixed true that initialize passes; for example, false gives
        // init(context, false).
        BleReconnectManager.getInstance().init(context, scanMode);
        BleReconnectManager.getInstance().setConnectTime(connectTimeOut);

        DeviceManager.getInstance().setContext(context);
        DeviceManager2.getInstance().init(context);
        BleScanner.getInstance().initScanner(context);
    }


    /**
     * Sets no connect timeout and logs nothing. BleReconnectManager keeps whatever timeout it already had.
     */
    public static void initializeDefault(Application context) {
        appContext = context;
        ReceiverManager.getInstance().init(context);
        // The scan flag is fixed to true, as in initialize.
        BleReconnectManager.getInstance().init(context, true);
        DeviceManager.getInstance().setContext(context);
        DeviceManager2.getInstance().init(context);
        BleScanner.getInstance().initScanner(context);
    }

    /**
     * Like initializeWithMode without setConnectTime, so the timeout is left as
     * BleReconnectManager has it; unlike initializeDefault, it logs the init message.
     */
    public static void initializeWithFlag(boolean scanMode, Application context) {
        LogUtils.info(TAG, "初始化");
        appContext = context;
        ReceiverManager.getInstance().init(context);
        BleReconnectManager.getInstance().init(context, scanMode);

        DeviceManager.getInstance().setContext(context);
        DeviceManager2.getInstance().init(context);
        BleScanner.getInstance().initScanner(context);
    }

    /**
     * 初始化 + 启动鉴权
     *
     * @param connectTimeOut 连接超时时间
     * @param context 上下文
     * @param listener 鉴权回调监听器
     */
    public static void initializeWithTimeoutAndAuth(long connectTimeOut, Application context, AuthStatusListener listener) {
        // 先执行初始化
        initialize(connectTimeOut, context);
        // 再启动鉴权
        startAuth(listener);
    }

    /**
     * 初始化 + 启动鉴权
     *
     * @param connectTimeOut 连接超时时间
     * @param scanMode 扫描模式
     * @param context 上下文
     * @param listener 鉴权回调监听器
     */
    public static void initializeWithModeAndAuth(long connectTimeOut, boolean scanMode, Application context, AuthStatusListener listener) {
        // 先执行初始化
        initializeWithMode(connectTimeOut, scanMode, context);
        // 再启动鉴权
        startAuth(listener);
    }

    /**
     * 初始化 + 启动鉴权
     *
     * @param context 上下文
     * @param listener 鉴权回调监听器
     */
    public static void initializeAndAuth(Application context, AuthStatusListener listener) {
        // 先执行初始化
        initializeDefault(context);
        // 再启动鉴权
        startAuth(listener);
    }

    /**
     * 初始化 + 启动鉴权
     *
     * @param scanMode 扫描模式
     * @param context 上下文
     * @param listener 鉴权回调监听器
     */
    public static void initializeWithFlagAndAuth(boolean scanMode, Application context, AuthStatusListener listener) {
        // 先执行初始化
        initializeWithFlag(scanMode, context);
        // 再启动鉴权
        startAuth(listener);
    }

    /**
     * Logs and passes the listener unchanged to HttpUtils.startAuth; the ...AndAuth methods call
     * this only after their init step.
     */
    public static void startAuth(AuthStatusListener listener){
        LogUtils.info(TAG, "启动鉴权app");
        HttpUtils.startAuth(listener);
    }


    /**
     * 重置所有SDK
     */
    public static void logout() {
        // A single try wraps every step, so an exception in one step skips all later steps,
        // including clearing boothStates; the error is logged and not rethrown.
        try {
            LogUtils.info(TAG, "注销连接");
            //1、取消全部设备连接.
            ReceiverManager.getInstance().unregister();
            //2、停止管理器.
            BleReconnectManager.getInstance().finish();
            //3、清空工作队列.
            DeviceManager.getInstance().stop();
            // DeviceManager is stopped and DeviceManager2 shut down; the initialize variants are
            // where DeviceManager2.init is called.
            DeviceManager2.getInstance().shutdown();
            //4、取消扫描
            BleScanManager.getInstance().release();
            // Both scan paths are stopped: BleScanManager, which connectDevicesWithListener
            // schedules, and BleScanner, which startScan and stopScan use.
            BleScanner.getInstance().stop();
            //5、移除缓存
            boothStates.clear();
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.error(TAG, "finishAll: ----error-----" + e.toString());
        }

    }

    /**
     * 启动连接.
     */
    public static void connectDevices(List<SNDevice> devices) {
        // Passing null means this call registers no new listener.
        connectDevicesWithListener(devices, null);
    }

    /**
     * The listener is registered before the empty check, so connectDevicesWithListener(null, l)
     * still registers l and then returns.
     */
    public static void connectDevicesWithListener(List<SNDevice> devices, DeviceListener listener) {
        try {
            if (listener != null) ReceiverManager.getInstance().register(listener);//注册receiver

            if (devices == null || devices.size() == 0) return; //空

            // Three lists are built for logging and routing, but the loop fills only the first, so
            // the classic and other counts always log 0 and DeviceManager.startDevices always gets
            // an empty list.
            List<SNDevice> sinoStandardBleData = new ArrayList<>();
            List<SNDevice> classicBleData = new ArrayList<>();
            List<SNDevice> otherBleData = new ArrayList<>();
            for (int i = 0; i < devices.size(); i++) {
                SNDevice device = devices.get(i);
                // The protocol code is read and its value discarded; every device is added
                // whatever its protocol.
                device.getDataProtocolCode();
                sinoStandardBleData.add(device);
                // Logs each device's name, one line per device.
                LogUtils.info(TAG, "待连接的BLE设备数：" + device.getName());
            }
            // For example, three devices log the counts 3, 0 and 0.
            LogUtils.info(TAG, "\n待连接的BLE设备数：" + sinoStandardBleData.size() +
                    "\n经典蓝牙设备数：" + classicBleData.size() +
                    "\n其它蓝牙设备数：" + otherBleData.size());
            // BleReconnectManager receives every device from the input list.
            BleReconnectManager.getInstance().connectDevices(sinoStandardBleData);
            DeviceManager.getInstance().startDevices(classicBleData);
            // BleReconnectManager is set as BleScanManager's listener before scheduleScan is
            // called, so the listener is in place when scheduling starts.
            BleScanManager.getInstance().setListener(BleReconnectManager.getInstance());
            BleScanManager.getInstance().scheduleScan();
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.d(TAG, "startConnect: ----error-----" + e.toString());
        }
    }

    /**
     * 启动连接。扩展：支持扫描模式的选择.如果不需要扫描，则需要关闭。
     */
    public static void connectDevicesWithMode(List<SNDevice> devices, boolean isNeedScan, DeviceListener listener) {
        // The scan flag is applied to BleReconnectManager before the connect step, so it is set
        // before connectDevicesWithListener's scheduleScan call.
        BleReconnectManager.getInstance().setScanEnabled(isNeedScan);
        connectDevicesWithListener(devices, listener);
    }


    public static void stopScan() {
        LogUtils.info(TAG, "stopScan-----");
        // Only BleScanner is stopped; BleScanManager is not called here, unlike in logout.
        BleScanner.getInstance().stopScanning();
    }

    public static void disconnectDevices(List<SNDevice> devices) {
        try {
            LogUtils.info(TAG, "断开设备连接");
            // The log line is written even for a null or empty list, since the check comes after
            // it.
            if (devices == null || devices.size() == 0) return;

            List<SNDevice> sinoStandardBleData = new ArrayList<>();
            List<SNDevice> classicBleData = new ArrayList<>();
            List<SNDevice> otherBleData = new ArrayList<>();
            // As in connectDevicesWithListener, every device is sent to BleReconnectManager. DeviceManager
            // and DeviceManager2 receive empty lists.
            for (int i = 0; i < devices.size(); i++) {
                SNDevice device = devices.get(i);
                device.getDataProtocolCode();
                sinoStandardBleData.add(device);
            }
            BleReconnectManager.getInstance().disconnectDevices(sinoStandardBleData);
            DeviceManager.getInstance().stopDevices(classicBleData);
            DeviceManager2.getInstance().disconnect(otherBleData);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.error(TAG, "startConnect: ----error-----" + e.toString());
        }
    }

    /**
     * A null device is ignored. Otherwise the device is passed to BleReconnectManager.communicationsTest.
     */
    public static void removeDevice(SNDevice sourceDevice) {
        if (sourceDevice == null) return;
        BleReconnectManager.getInstance().communicationsTest(sourceDevice);
    }

    /**
     * A null device is ignored. Otherwise the device is passed to BleReconnectManager.disconnectDevices.
     */
    public static void disconnectDevice(SNDevice sourceDevice) {
        if (sourceDevice == null) return;
        // The code read is discarded. The device is wrapped in a one-element list to reuse the
        // list-based disconnectDevices, and with no try/catch here, exceptions reach the caller.
        sourceDevice.getDataProtocolCode();
        List<SNDevice> single = new ArrayList<>();
        single.add(sourceDevice);
        BleReconnectManager.getInstance().disconnectDevices(single);
    }

    public static void setDeviceEnabled(SNDevice device, boolean enabled) {
        // Only a protocol code equal to "sino_standard_ble_01" is forwarded; any other code, null
        // included, is ignored, because the literal is on the left of equals.
        if (device == null) return;
        String code = device.getDataProtocolCode();
        if ("sino_standard_ble_01".equals(code)) {
            BleReconnectManager.getInstance().setDeviceEnabled(device, enabled);
        }
    }

    public static void setPharmacyInfo(PharmacyInfo pharmacyInfo) {
        // Stores the info in a static field of PharmacyConfig; the last call wins.
        PharmacyConfig.pharmacyInfo = pharmacyInfo;
    }

    /**
     * Exceptions from BleReconnectManager are caught and logged, not rethrown.
     */
    public static void sendData(SNDevice device, Object dataKey) {
        if (device == null) return;
        try {
            device.getDataProtocolCode();
            // dataKey is an Object passed through unchanged, unlike the String-key methods below,
            // which default an empty key.
            BleReconnectManager.getInstance().executeCommand(device, dataKey);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.error(TAG, "exeCmd: ----error-----" + e.toString());
        }
    }

    /**
     * Forwards to BleReconnectManager.startMeasuring; errors are logged under the same "exeCmd"
     * label as sendData and sendTlvCommand.
     */
    public static void executeCommand(SNDevice device) {
        if (device == null) return;
        try {
            device.getDataProtocolCode();
            BleReconnectManager.getInstance().startMeasuring(device);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.error(TAG, "exeCmd: ----error-----" + e.toString());
        }
    }

    /**
     * The TLV list is forwarded as given, null or empty included.
     */
    public static void sendTlvCommand(SNDevice device, List<TLVBean> lists) {
        if (device == null) return;
        try {
            device.getDataProtocolCode();
            BleReconnectManager.getInstance().sendTlv(device, lists);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.error(TAG, "exeCmd: ----error-----" + e.toString());
        }
    }

    /**
     * Has no try/catch, so exceptions from BleReconnectManager.requestHistory reach the caller.
     */
    public static void sendUserCommand(SNDevice device, String dataKey) {
        if (device == null) return;
        if (TextUtils.isEmpty(dataKey)) {
            // TextUtils.isEmpty is true for null and "", so sendUserCommand(d, "") calls
            // requestHistory(d, "0001").
            dataKey = "0001";
        }
        device.getDataProtocolCode();
        BleReconnectManager.getInstance().requestHistory(device, dataKey);
    }

    /**
     * Same body as sendUserCommand: it defaults the key to "0001" and calls requestHistory.
     */
    @Deprecated
    public static void sendLegacyCommand(SNDevice device, String dataKey) {
        if (device == null) return;
        if (TextUtils.isEmpty(dataKey)) {
            dataKey = "0001";
        }
        device.getDataProtocolCode();
        BleReconnectManager.getInstance().requestHistory(device, dataKey);
    }

    /**
     * Defaults the key like the others, but calls requestHistoryData and does not read the
     * protocol code first.
     */
    public static void setDeviceKey(SNDevice device, String dataKey) {
        if (device == null) return;
        if (TextUtils.isEmpty(dataKey)) {
            dataKey = "0001";
        }
        BleReconnectManager.getInstance().requestHistoryData(device, dataKey);
    }

    /**
     * dataLimit goes unchanged to requestHistoryRange; there is no range check, so zero or
     * negative values reach BleReconnectManager.
     */
    public static void sendRequest(SNDevice device, String dataKey, int dataLimit) {
        if (device == null) return;
        if (TextUtils.isEmpty(dataKey)) {
            dataKey = "0001";
        }
        device.getDataProtocolCode();
        BleReconnectManager.getInstance().requestHistoryRange(device, dataKey, dataLimit);
    }

    /**
     * Forwards to clearHistoryByKey with the defaulted key, so null becomes "0001".
     */
    public static void setDeviceMode(SNDevice device, String dataKey) {
        if (device == null) return;
        if (TextUtils.isEmpty(dataKey)) {
            dataKey = "0001";
        }
        BleReconnectManager.getInstance().clearHistoryByKey(device, dataKey);
    }

    /**
     * timeMin is passed to BleReconnectManager unchanged.
     */
    public static void setDeviceTime(SNDevice device, long timeMin) {
        if (device == null) return;
        BleReconnectManager.getInstance().setDeviceTime(device, timeMin);
    }


    /**
     * 添加监听器.用于接收数据
     */
    public static void addListener(@NonNull DeviceListener listener) {
        // Registers a listener without touching connections; @NonNull is only an annotation, so
        // null is not rejected here.
        ReceiverManager.getInstance().register(listener);
    }

    /**
     * 开始升级操作
     */
    public static void startUpgrade(SNDevice device, File upgradePackage) {
        try {
            // Logs before the null check, so a null device logs "startUpgradenull".
            Log.d(TAG, "startUpgrade" + device);
            if (device == null || upgradePackage == null) return;
            String code = device.getDataProtocolCode();
            // The protocol code is logged at error level even on the normal path.
            LogUtils.error(TAG, "startUpgrade" + code);
            // Only "pch_50_ble" devices are upgraded, and other codes do nothing; a null code
            // throws NullPointerException from equals, which the catch logs.
            if (code.equals("pch_50_ble")) {
                BleReconnectManager.getInstance().startUpgrade(device, upgradePackage);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.error(TAG, "startUpgrade: ----error-----" + e.toString());
        }
    }

    /**
     * 结束升级操作
     */
    public static void cancelUpgrade(SNDevice device) {
        // Unlike stopUpgrade, this calls BleReconnectManager.stopUpgrade for any protocol code.
        if (device == null) return;
        try {
            // Stops the upgrade running on the device.
            BleReconnectManager.getInstance().stopUpgrade(device);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.error(TAG, "stopUpgrade: ----error-----" + e.toString());
        }
    }

    /**
     * Applies the same "pch_50_ble" check as startUpgrade and skips other codes; a null code is
     * caught and logged.
     */
    public static void stopUpgrade(SNDevice device) {
        if (device == null) return;
        try {
            String code = device.getDataProtocolCode();
            if (code.equals("pch_50_ble")) {
                BleReconnectManager.getInstance().stopUpgrade(device);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.error(TAG, "stopUpgrade: ----error-----" + e.toString());
        }
    }

    /**
     * The data and callback are delegated unchanged to HttpUtils, and nothing is caught here.
     */
    public static void uploadData(StandardBodyData data, BaseCallBack baseCallBack) {
        HttpUtils.requestStandardBodyData(data, baseCallBack);
    }


    /**
     * Reorders the arguments for BleScanner.startScan, putting isLoop before names and passing
     * null as the fifth argument.
     */
    public static void startScan(Context context, String names, boolean isLoop, int timeout, BoothCallback callback) {
        BleScanner.getInstance().startScan(context, isLoop, names, timeout, null, callback);
    }


    /**
     * Returns "" when no initialize variant has stored appContext; otherwise it formats strId with
     * objects through Context.getString.
     */
    public static String getStringRes(@StringRes int strId, Object... objects) {
        if (appContext != null) return appContext.getString(strId, objects);
        return "";
    }


    // 暂停所有蓝牙连接
    public static void pauseAllBluetoothConnections() {
        // Pauses the three connection managers and stops BleScanManager; BleScanner, which
        // startScan uses, is not touched.
        LogUtils.info(TAG, "暂停所有蓝牙连接");
        // 暂停标准BLE连接
        BleReconnectManager.getInstance().setReconnectPaused(true);

        // 暂停经典蓝牙连接
        DeviceManager.getInstance().setPaused(true);

        // 暂停其他类型蓝牙连接
        DeviceManager2.getInstance().setPaused(true);

        // 停止扫描
        BleScanManager.getInstance().setStopped(true);
    }

    // 恢复所有蓝牙连接
    public static void resumeAllBluetoothConnections() {
        // Clears the same four flags that pauseAllBluetoothConnections sets, in the same order.
        LogUtils.info(TAG, "恢复所有蓝牙连接");
        // 恢复标准BLE连接
        BleReconnectManager.getInstance().setReconnectPaused(false);

        // 恢复经典蓝牙连接
        DeviceManager.getInstance().setPaused(false);

        // 恢复其他类型蓝牙连接
        DeviceManager2.getInstance().setPaused(false);

        // 恢复扫描
        BleScanManager.getInstance().setStopped(false);
    }

    // 空实现
    public static void setArguments(String[] args) {
    }

}
