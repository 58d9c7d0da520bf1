package ble.callback;

import com.clj.fastble.data.BleDevice;

/**
 * 扫描到的设备与扫描状态的回调
 */
public interface BleScanCallback {

    /**
     * 扫描的结果
     * @param success
     */
    void onScanStarted(boolean success);

    /**
     * 扫描到设备
     * @param bleDevice
     */
    void onDeviceFound(BleDevice bleDevice);
}
