package ble.callback;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.os.Build;

import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;

/**
 * 连接状态的回调
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public abstract class BleGattConnectCallback extends BluetoothGattCallback {


    /**
     * 开始进行连接
     */
    public abstract void onStartConnect();

    /**
     * 连接失败
     * @param bleDevice
     * @param exception
     */
    public abstract void onConnectFailure(BleDevice bleDevice, BleException exception);

    /**
     * 连接成功
     * @param bleDevice
     * @param gatt
     * @param status
     */
    public abstract void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status);

    /**
     * 连接关闭
     * @param isActiveDisconnected
     * @param device             设备
     * @param gatt               通信内核
     * @param status             状态
     */
    public abstract void onDisconnected(boolean isActiveDisconnected,BleDevice device, BluetoothGatt gatt, int status);


}
