/*
 * Scan callback that leaves the interface methods abstract, adds an abstract onScanFinished taking
 * the list of scan results, and an optional no-op onDeviceFound2 hook.
 */
package ble.callback;

import com.clj.fastble.data.BleDevice;

import java.util.List;

public abstract class BleScanCallbackAdapter implements BleScanCallback {

    public abstract void onScanFinished(List<BleDevice> scanResultList);

    /**
     * 扫描到设备，默认不处理
     * @param bleDevice
     */
    public void onDeviceFound2(BleDevice bleDevice) {

    }

}
