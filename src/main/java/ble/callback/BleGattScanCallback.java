package ble.callback;

import com.clj.fastble.data.BleDevice;

/**
 * 开始扫描 后的回调
 */
public abstract class BleGattScanCallback extends BleGattConnectCallback implements BleScanCallback {

    /**
     * 扫描到设备，默认不处理
     * @param bleDevice
     */
    public void onLeScanDevice(BleDevice bleDevice) {

    }
    /**
     * 扫描完匹配的蓝牙设备
     * @param bleDevice
     */
    public abstract void onScanMatched(BleDevice bleDevice);

}
