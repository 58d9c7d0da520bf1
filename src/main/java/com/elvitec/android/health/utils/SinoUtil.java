/*
 * Drives a Bluetooth measuring-device flow through MulticriteriaSdkManager: it requests
 * permissions, authenticates the SDK, scans for a named device, connects, and turns received
 * readings into callbacks. requestBluetoothPermissions authorizes once permission is granted.
 * startScan's match handler then calls connectDevices or hands the raw BluetoothDevice back, and
 * release logs out. Every result goes to the one SimpleHttpCallback stored by setCallback on the
 * shared singleton, so a later setCallback or release redirects or silences pending results. Set
 * the callback before scanning, because each result path skips delivery while it is null.
 */
package com.elvitec.android.health.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elvitec.android.health.KYunHealthApplication;
import com.elvitec.android.health.callback.SimpleHttpCallback;
import com.elvitec.android.health.entity.SinoResultDataEntity;
import com.elvitec.android.health.widget.TipBar;
import com.orhanobut.logger.Logger;
import com.dortano.multicriteriasdk.auth.AuthUtils;
import com.dortano.multicriteriasdk.bean.BaseDetectionData;
import com.dortano.multicriteriasdk.entity.BoothDeviceConnectState;
import com.dortano.multicriteriasdk.entity.DeviceDetectionState;
import com.dortano.multicriteriasdk.entity.SNDevice;
import com.dortano.multicriteriasdk.utils.AuthStatus;
import com.tbruyelle.rxpermissions3.RxPermissions;
import com.tencent.qcloud.tim.tuiofflinepush.utils.BrandUtil;

import app.multicriteria.BoothCallback;
import app.multicriteria.DeviceListener;
import app.multicriteria.MulticriteriaSdkManager;
import com.dortano.multicriteriasdk.utils.JsonUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 三诺设备的方法及接口回调类
 */
public class SinoUtil {
    /**
     * Created lazily by getInstance, with no locking.
     */
    private static SinoUtil instance;
    /**
     * The single receiver for every scan, connection and reading result; while it is null, results
     * are dropped.
     */
    private SimpleHttpCallback callback;

    /**
     * Chooses which device-name prefixes startScan accepts as a match.
     */
    public enum SinoDeviceType {
        BLOODSUGAR, BLOODLIPID
    }

    public static SinoUtil getInstance() {
        if (instance == null) {
            instance = new SinoUtil();
        }
        return instance;
    }

    /**
     * Init and auth run only when AuthUtils.isAuthenticated() returns false. If that check throws, init and auth
     * still run, logging through the error variant.
     */
    private void authorize() {
        try {
            if (!AuthUtils.isAuthenticated()) {
                MulticriteriaSdkManager.initializeDefault(KYunHealthApplication.getInstance());
                MulticriteriaSdkManager.startAuth(authStatus -> logAuthStatus(authStatus));
            }
        } catch (Exception e) {
            MulticriteriaSdkManager.initializeDefault(KYunHealthApplication.getInstance());
            MulticriteriaSdkManager.startAuth(authStatus -> logAuthStatusOnError(authStatus));
        }
    }

    private static void logAuthStatus(AuthStatus it) {
        Logger.d("三诺鉴权结果:" + it.toString());
    }

    private static void logAuthStatusOnError(AuthStatus it) {
        Logger.d("三诺鉴权结果:" + it.toString());
    }

    /**
     * 0.销毁蓝牙会用到
     */
    public void release() {
        // Cleared before logout, so later SDK callbacks find null and deliver nothing to the old
        // receiver.
        callback = null;
        //注销相应资源
        MulticriteriaSdkManager.logout();
    }

    /**
     * 1.请求蓝牙相关权限
     */
    @SuppressLint("CheckResult")
    public void requestBluetoothPermissions(FragmentActivity context, View controlView, String tipDeviceName) {
        RxPermissions rxPermissions = new RxPermissions(context);
        // From API 31 (S), scanning and connecting need the runtime BLUETOOTH_SCAN and
        // BLUETOOTH_CONNECT permissions; older versions ask only for location permission, hence
        // the two branches.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            boolean isHUAWEI = BrandUtil.isBrandHuawei();
            // On Huawei devices an explanation bar is shown before the system dialog, and only
            // while the permission is not yet granted.
            if (isHUAWEI && !rxPermissions.isGranted(Manifest.permission.BLUETOOTH_SCAN)) {
                TipBar.make(controlView, "蓝牙扫描和连接权限使用说明:\n连接" + tipDeviceName + "设备同步数据", 4, 2)
                        .show();
            }
            // RxPermissions' request emits one Boolean that is true only when all listed
            // permissions are granted. The empty error consumer keeps an error from going
            // unhandled after doOnError has logged it.
            rxPermissions.request(Manifest.permission.BLUETOOTH_SCAN,
                            Manifest.permission.BLUETOOTH_CONNECT,
                            Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.ACCESS_FINE_LOCATION)
                    .doOnError(throwable -> {
                        Logger.d("rxPermissions异常:" + throwable.getMessage());
                    })
                    .subscribe(this::onScanPermissionGranted, throwable -> {
                    });
        } else {
            boolean isHUAWEI = BrandUtil.isBrandHuawei();
            if (isHUAWEI && !rxPermissions.isGranted(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                TipBar.make(controlView, "定位权限使用说明:\n连接" + tipDeviceName + "设备同步数据", 4, 2)
                        .show();
            }
            rxPermissions.request(Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.ACCESS_FINE_LOCATION)
                    .doOnError(throwable -> {
                        Logger.d("rxPermissions异常:" + throwable.getMessage());
                    })
                    .subscribe(this::onLocationPermissionGranted, throwable -> {
                    });

        }
    }

    /**
     * Authorizes only when every requested permission was granted; on denial nothing further
     * happens and no callback fires.
     */
    private void onScanPermissionGranted(Boolean success) {
        if (success) {
            authorize();
        }
    }

    private void onLocationPermissionGranted(Boolean success) {
        if (success) {
            authorize();
        }
    }

    /**
     * 2.开始扫描
     */
    public void startScan(boolean isAutoScan, SinoDeviceType deviceType) {
        // Covers callers that skip the permission step; the scan below starts right away whether
        // or not authorization has finished.
        if (!AuthUtils.isAuthenticated()) {
            authorize();
        }
        // Stopping first keeps an earlier scan from running alongside the new one.
        stopScan();
        // The device is chosen by its name in onConnected, which receives each reported device.
        MulticriteriaSdkManager.startScan(MulticriteriaSdkManager.getContext(), "", isAutoScan, 10000, new BoothCallback() {
            @Override
            public void onStart() {
                Logger.d("complete");
            }

            @Override
            public void onConnected(BluetoothDevice bluetoothDevice) {
                Logger.d("getScanResult: " + bluetoothDevice.getName());
                // 指定扫描返回目标设备列表
                if (bluetoothDevice.getName() != null) {
                    // Prefixes are compared in lower case, so "SINO-x" and "sino-x" both match;
                    // devices with no name are ignored.
                    String lowerCase = bluetoothDevice.getName().toLowerCase();
                    switch (deviceType) {
                        case BLOODSUGAR: {
                            if (lowerCase.startsWith("sn-") || lowerCase.startsWith("sino")
                                    || lowerCase.startsWith("benecheck")) {
                                // On the first match the scan stops and the callback gets code
                                // 2000 as a "connecting" notice, sent through onFailure.
                                stopScan();
                                if (callback != null) {
                                    callback.onFailure(2000, "正在连接设备...");
                                }
                                // Names starting with "sn-" or "sino" are connected here with
                                // fixed SDK device codes. For example, "Sino-GL" becomes one
                                // SNDevice carrying its MAC and goes to connectDevices. A
                                // "benecheck" name is not connected; it is returned raw through
                                // onComplete.
                                if (lowerCase.startsWith("sn-") || lowerCase.startsWith("sino")) {
                                    List<SNDevice> devices = new ArrayList<>();
                                    SNDevice device = new SNDevice();
                                    device.setMac(bluetoothDevice.getAddress());
                                    device.setMachineCode("0004");
                                    device.setProductCode("100082");
                                    device.setDataProtocolCode("wl_one_general_ble");
                                    devices.add(device);
                                    connectDevices(devices);
                                } else {
                                    if (callback != null) {
                                        callback.onComplete(bluetoothDevice);
                                    }
                                }
                            }
                            break;
                        }
                        case BLOODLIPID:
                            if (lowerCase.startsWith("slx120") || lowerCase.startsWith("cardiochek")
                                    || lowerCase.startsWith("benecheck")) {
                                stopScan();
                                if (callback != null) {
                                    callback.onFailure(2000, "正在连接设备...");
                                }
                                // Same split as the blood sugar branch: "slx120" names connect
                                // here with their own fixed codes, while "cardiochek" and
                                // "benecheck" names go back raw through onComplete.
                                if (lowerCase.startsWith("slx120")) {
                                    List<SNDevice> devices = new ArrayList<>();
                                    SNDevice device = new SNDevice();
                                    device.setMac(bluetoothDevice.getAddress());
                                    device.setMachineCode("0018");
                                    device.setProductCode("100011");
                                    device.setDataProtocolCode("slx_120_ble");
                                    devices.add(device);
                                    connectDevices(devices);
                                } else {
                                    if (callback != null) {
                                        callback.onComplete(bluetoothDevice);
                                    }
                                }
                            }
                            break;
                    }
                }
            }

            @Override
            public void onDataReceived(BluetoothDevice bluetoothDevice, byte[] bytes) {

            }
        });
    }

    /**
     * 6.结束扫描
     */
    public void stopScan() {
        MulticriteriaSdkManager.stopScan();
    }

    /**
     * 各个接口需要用到的所有回调，取值含义自己解读
     */
    public void setCallback(SimpleHttpCallback callback) {
        // Result channels: onComplete carries a reading or a BluetoothDevice. onSuccess carries
        // user-facing error text. onFailure carries status codes (2000, 1001 or state.getState()) with a
        // message.
        this.callback = callback;
    }

    /**
     * 7.连接和检测具体设备-扫描
     */
    public void connectDevices(List<SNDevice> devices) {
        // Detection state changes are only logged; readings and connection state changes go to the
        // shared callback.
        MulticriteriaSdkManager.connectDevicesWithMode(devices, false, new DeviceListener() {
            @Override
            public void onDetectionState(SNDevice device, DeviceDetectionState deviceDetectionState) {
                Logger.d("onDetectionStateChange: " + device.getName() + "-----" + deviceDetectionState.describeContents());
            }

            @Override
            public void onDetectionData(SNDevice device, BaseDetectionData data) {
                Logger.d("SinoUtil收到数据:" + device.toString() + "-----" + JsonUtils.toJson(data));
                // Only the codes "02" and "04" produce callbacks; any other code is ignored.
                String code = data.getCode();
                switch (code) {
                    case "02": { //有解析失败数据
                        if (callback != null) {
                            // Starts with the SDK message and swaps in the errorMsg field of the
                            // JSON payload when that field is present. If the payload cannot be
                            // parsed or cast, the SDK message is sent, through onSuccess.
                            String errorMessage = data.getMsg();
                            try {
                                com.alibaba.fastjson.JSONObject jsonObject = (com.alibaba.fastjson.JSONObject) JSON.parse(data.getData());
                                if (jsonObject.containsKey("errorMsg")) {
                                    errorMessage = jsonObject.getString("errorMsg");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            callback.onSuccess(errorMessage);
                        }
                    }
                    break;
                    case "04": {//可以用该数据
                        try {
                            // The payload must hold a "type" string and a "result" JSON string. A
                            // parse failure, a missing field or an absent sub-value throws, and
                            // the catch below reports it as the parse-failure message.
                            com.alibaba.fastjson.JSONObject jsonObject = (com.alibaba.fastjson.JSONObject) JSON.parse(data.getData());
                            String type = jsonObject.getString("type");
                            Type objectType = new TypeToken<SinoResultDataEntity>() {
                            }.getType();
                            SinoResultDataEntity dataEntity = new Gson().fromJson(jsonObject.getString("result"), objectType);
                            if (dataEntity == null) {
                                if (callback != null) {
                                    callback.onSuccess("解析数据失败,请重新测试!");
                                }
                                // Leaves the switch and skips the type handling.
                                break;
                            }
                            if (TextUtils.equals("bloodLipids", type)) {
                                if (callback != null) {
                                    // Values are joined in the order CHOL, HDLC, TG, LDLC, for
                                    // example "4.2,1.3,1.1,2.5". A value carrying a "<" or ">"
                                    // sign turns the whole result into code 1001.
                                    String lipidData = dataEntity.getCHOL().getValue() + "," + dataEntity.getHDLC().getValue()
                                            + "," + dataEntity.getTG().getValue() + "," + dataEntity.getLDLC().getValue();
                                    if (lipidData.contains(">") || lipidData.contains("<")) {//当检测数据出现大于小于号时,提示查看
                                        callback.onFailure(1001, "当前测量结果不在测试范围内,请重新测试,如出现相同结果,请到医院就诊进行质控测试,确保测试结果在质控范围内!");
                                    } else {
                                        callback.onComplete(lipidData);
                                    }
                                }
                            } else if (TextUtils.equals("bloodGlucose", type)) {
                                if (callback != null) {
                                    // Glucose is passed on as the single GLU value.
                                    callback.onComplete(dataEntity.getGLU().getValue());
                                }
                            } else {
                                if (callback != null) {
                                    callback.onSuccess("暂时不支持同步此类型数据");
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (callback != null) {
                                callback.onSuccess("解析数据失败,请重新测试!");
                            }
                        }
                        break;
                    }
                    default:
                        break;
                }
            }

            /**
             * 设备连接状态
             */
            @Override
            public void onConnectStateChanged(SNDevice device, BoothDeviceConnectState state) {
                Logger.d("onDeviceStateChange: " + device.getName() + "-----" + state.getDesc());
                if (callback != null) {
                    // Every connection state change goes through onFailure with state.getState() as the
                    // code, so callers tell states apart by that code.
                    callback.onFailure(state.getState(), "设备" + state.getDesc());
                }
            }
        });
    }
}
