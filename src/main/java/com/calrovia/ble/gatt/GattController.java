/*
 * Manages one BLE GATT link to the device at macAddress and drives its setup in a fixed order.
 * connect() opens the link, and the connected callback starts service discovery under a delayed
 * timeout task. Discovery finds the notify and write characteristics, then writing the client
 * configuration descriptor turns notifications on. Only a successful descriptor write sets
 * CONNECTED_SUCCESS, and write() refuses everything before that. State changes, incoming
 * notifications, write results and failed-write status events all go to the GattCallback.
 */
package com.calrovia.ble.gatt;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.calrovia.ble.bean.constant.CharacteristicStatus;
import com.calrovia.ble.bean.constant.DeviceConnectState;
import com.calrovia.ble.core.BaseComponent;
import com.calrovia.ble.core.log.model.LogMessageType;
import com.calrovia.ble.data.gatt.event.GattStatusEvent;

import java.util.UUID;

/**
 * 与一台设备的 GATT 连接：连接、发现服务、打开数据通知、收发数据，事件交给 GattCallback
 */
public class GattController extends BaseComponent {

    /**
     * 设备发数据的特征值（通知）与接收命令的特征值（写）
     */
    public static final UUID NOTIFY_UUID = UUID.fromString("0000a501-0000-1000-8000-00805f9b34fb");
    public static final UUID WRITE_UUID = UUID.fromString("0000a502-0000-1000-8000-00805f9b34fb");
    /**
     * Standard client characteristic configuration descriptor; writing ENABLE_NOTIFICATION_VALUE
     * to it on the notify characteristic makes the device start sending notifications.
     */
    public static final UUID CLIENT_CONFIG_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /**
     * Milliseconds (10 s) from the connected callback to the run of timeoutTask;
     * onServicesDiscovered cancels the task if discovery finishes first.
     */
    private static final long DISCOVER_SERVICES_TIMEOUT = 10000;

    final String macAddress;
    final String deviceId;
    final String logTag;
    /**
     * Volatile so a change made on one thread is seen on another. DISCONNECT_REQUEST is written
     * directly by disconnect() with no callback; every other change goes through setConnectState.
     */
    volatile DeviceConnectState connectState = DeviceConnectState.DISCONNECTED;
    /**
     * Reset to false by each connect(); while true, a late onServicesDiscovered is ignored.
     */
    volatile boolean serviceDiscoverTimedOut;

    private final Context context;
    private final GattCallback callback;
    /**
     * Main-thread handler, used here only to schedule and cancel timeoutTask.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ServiceDiscoverTimeoutTask timeoutTask = new ServiceDiscoverTimeoutTask(this);
    /**
     * Null before connect(), after the disconnected callback and after onDiscoverServicesTimeout;
     * non-null means a link handle is open.
     */
    private BluetoothGatt gatt;
    /**
     * Taken from the same service that holds NOTIFY_UUID; stays null if that service has no
     * WRITE_UUID characteristic, which makes write() return false.
     */
    private BluetoothGattCharacteristic writeCharacteristic;

    public GattController(Context context, String macAddress, String deviceId, GattCallback callback) {
        this.context = context;
        this.macAddress = macAddress;
        this.deviceId = deviceId;
        this.logTag = macAddress;
        this.callback = callback;
    }

    public DeviceConnectState getConnectState() {
        return connectState;
    }

    /**
     * Returns false and reports CONNECTED_FAILED without opening anything when there is no
     * adapter, the adapter is off, or macAddress fails checkBluetoothAddress (which requires the
     * upper-case colon form). Otherwise it reports CONNECTING and requests a direct connection
     * (autoConnect false). True only means a GATT handle was returned; the outcome arrives through
     * gattCallback.
     */
    public boolean connect() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !adapter.isEnabled() || !BluetoothAdapter.checkBluetoothAddress(macAddress)) {
            setConnectState(DeviceConnectState.CONNECTED_FAILED);
            return false;
        }
        // Cleared before each attempt so a timeout from an earlier attempt cannot block discovery
        // on this one.
        serviceDiscoverTimedOut = false;
        setConnectState(DeviceConnectState.CONNECTING);
        BluetoothDevice device = adapter.getRemoteDevice(macAddress);
        gatt = device.connectGatt(context, false, gattCallback);
        return gatt != null;
    }

    /**
     * Cancels any pending discovery timeout and asks the stack to drop the link. The handle is
     * closed, and DISCONNECTED reported, later by the disconnected callback. With no handle it
     * does nothing.
     */
    public void disconnect() {
        handler.removeCallbacks(timeoutTask);
        if (gatt != null) {
            connectState = DeviceConnectState.DISCONNECT_REQUEST;
            gatt.disconnect();
        }
    }

    /**
     * 写一帧命令，结果经 GattCallback.onDataWritten 返回，设备不接受时经 onStatusEvent 返回其状态
     */
    public boolean write(byte[] data) {
        // Writes are refused until notifications are on, because only a successful
        // onDescriptorWrite sets CONNECTED_SUCCESS.
        if (gatt == null || writeCharacteristic == null || connectState != DeviceConnectState.CONNECTED_SUCCESS) {
            return false;
        }
        writeCharacteristic.setValue(data);
        // True means the stack queued the write; completion is reported later through
        // onCharacteristicWrite.
        return gatt.writeCharacteristic(writeCharacteristic);
    }

    /**
     * Gives up on the current link: disconnects, closes and drops the handle so a later connect()
     * starts fresh, then reports CONNECTED_FAILED.
     */
    void onDiscoverServicesTimeout() {
        if (gatt != null) {
            gatt.disconnect();
            gatt.close();
            gatt = null;
        }
        setConnectState(DeviceConnectState.CONNECTED_FAILED);
    }

    /**
     * Single path for state changes that listeners hear about. The field is set before the
     * callback, so getConnectState inside the callback already returns the new state.
     */
    private void setConnectState(DeviceConnectState state) {
        connectState = state;
        callback.onConnectStateChanged(macAddress, state);
    }

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            // The timeout is posted before discovery starts, so its clock covers the whole
            // discovery.
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                handler.postDelayed(timeoutTask, DISCOVER_SERVICES_TIMEOUT);
                g.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                handler.removeCallbacks(timeoutTask);
                g.close();
                gatt = null;
                writeCharacteristic = null;
                setConnectState(DeviceConnectState.DISCONNECTED);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            handler.removeCallbacks(timeoutTask);
            // Drops discovery results that arrive after the timeout flag was set for this attempt.
            if (serviceDiscoverTimedOut) {
                return;
            }
            BluetoothGattCharacteristic notify = null;
            // Every service is checked without stopping early, so if several hold NOTIFY_UUID, the
            // last one found supplies both characteristics.
            for (BluetoothGattService service : g.getServices()) {
                if (service.getCharacteristic(NOTIFY_UUID) != null) {
                    notify = service.getCharacteristic(NOTIFY_UUID);
                    writeCharacteristic = service.getCharacteristic(WRITE_UUID);
                }
            }
            BluetoothGattDescriptor descriptor = notify == null ? null : notify.getDescriptor(CLIENT_CONFIG_UUID);
            // A missing notify characteristic and a missing configuration descriptor both end
            // here: a warning is logged, the link is dropped and CONNECTED_FAILED is reported.
            if (descriptor == null) {
                printLogMessage(getSupperLogInfo(macAddress, "no data characteristic", LogMessageType.Warning_Message, null, true));
                g.disconnect();
                setConnectState(DeviceConnectState.CONNECTED_FAILED);
                return;
            }
            // Two steps are needed. The local flag routes notifications to
            // onCharacteristicChanged, and the descriptor write tells the device to send them.
            g.setCharacteristicNotification(notify, true);
            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            g.writeDescriptor(descriptor);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            // Service UUID is null when the characteristic has no parent service.
            UUID service = descriptor.getCharacteristic().getService() == null ? null : descriptor.getCharacteristic().getService().getUuid();
            boolean success = status == BluetoothGatt.GATT_SUCCESS;
            callback.onCharacteristicStatus(success ? CharacteristicStatus.ENABLE_SUCCESS : CharacteristicStatus.ENABLE_FAILED,
                    true, service, descriptor.getCharacteristic().getUuid());
            // A failed enable drops the link; the disconnected callback later closes the handle
            // and reports DISCONNECTED after this CONNECTED_FAILED.
            if (!success) {
                g.disconnect();
            }
            setConnectState(success ? DeviceConnectState.CONNECTED_SUCCESS : DeviceConnectState.CONNECTED_FAILED);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic) {
            // Each notification is passed on as raw bytes with its service and characteristic
            // UUIDs; nothing is parsed here.
            UUID service = characteristic.getService() == null ? null : characteristic.getService().getUuid();
            callback.onDataReceived(service, characteristic.getUuid(), characteristic.getValue());
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            // Success reports the written bytes; any other status is wrapped in a GattStatusEvent
            // carrying the MAC and the raw status code.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                UUID service = characteristic.getService() == null ? null : characteristic.getService().getUuid();
                callback.onDataWritten(service, characteristic.getUuid(), characteristic.getValue());
            } else {
                GattStatusEvent event = new GattStatusEvent();
                event.macAddress = macAddress;
                event.status = status;
                callback.onStatusEvent(event);
            }
        }
    };
}
