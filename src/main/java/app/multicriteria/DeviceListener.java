/*
 * Listener given to ReceiverManager.register by MulticriteriaSdkManager.addListener or
 * connectDevicesWithListener. It receives, for each SNDevice, connect state changes, detection
 * state changes and detection data.
 */
package app.multicriteria;

import com.dortano.multicriteriasdk.bean.BaseDetectionData;
import com.dortano.multicriteriasdk.entity.BoothDeviceConnectState;
import com.dortano.multicriteriasdk.entity.DeviceDetectionState;
import com.dortano.multicriteriasdk.entity.SNDevice;

/**
 * 设备状态同步监听器
 */
public interface DeviceListener {

    void onConnectStateChanged(SNDevice device, BoothDeviceConnectState connectState);

    void onDetectionState(SNDevice device, DeviceDetectionState detectionState);

    void onDetectionData(SNDevice device, BaseDetectionData data);

}
