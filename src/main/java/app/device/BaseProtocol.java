/*
 * Drives one BLE device's link through the fastble BleManager, with this object acting as its own
 * connection callback. setDevice assigns the device and, unless a connection is already in
 * progress, closes any old gatt, zeroes the counters and connects. onConnectSuccess stores the
 * gatt and BleDevice, broadcasts connected and, after half a second, subscribes to notify and then
 * indicate on the first service UUID. Each successful subscription calls onReady after one second,
 * and every received packet goes to parse. Subscription give-ups and disconnects broadcast
 * disconnected; these and connect failures close the gatt off the main thread and clear
 * connecting. Helpers build result objects, 534E-headed command frames and error text.
 */
package app.device;

import android.bluetooth.BluetoothGatt;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleIndicateCallback;
import com.clj.fastble.callback.BleMtuChangedCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.dortano.multicriteriasdk.bean.DeviceDetectionData;
import com.dortano.multicriteriasdk.bean.TLVBean;
import com.dortano.multicriteriasdk.entity.BoothDeviceConnectState;
import com.dortano.multicriteriasdk.entity.ResutInfo;
import com.dortano.multicriteriasdk.entity.SNDevice;
import com.dortano.multicriteriasdk.msg.SnDeviceReceiver;
import com.dortano.multicriteriasdk.utils.LogUtils;

import androidx.annotation.MainThread;
import androidx.core.content.ContextCompat;

import java.io.File;
import java.util.List;
import java.util.UUID;

import ble.callback.BleGattConnectCallback;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.annotations.NonNull;
import io.reactivex.schedulers.Schedulers;

/**
 * Subclasses supply the service, notify and indicate UUIDs and the parse logic; this class is
 * passed to BleManager.connect, so the connect, failure and disconnect callbacks below fire on it.
 */
public abstract class BaseProtocol extends BleGattConnectCallback implements DeviceProtocol<DeviceDetectionData> {
    public final String TAG = BaseProtocol.class.getSimpleName();
    /**
     * Set only in onConnectSuccess, so it is null until the first connection succeeds; writes,
     * subscriptions and onDisconnect all use it.
     */
    public BleDevice bleDevice;
    /**
     * Assigned by setDevice before connecting; connectDevice reads its MAC, and its name appears
     * in every log line and status broadcast.
     */
    public SNDevice device;
    /**
     * Stored in onConnectSuccess and closed by resetConnection and the connect-failure and give-up
     * paths; it is not cleared after closing.
     */
    public BluetoothGatt gatt;
    public BleReconnectManager host;
    /**
     * True from connectDevice until a connect failure, disconnect, subscription give-up or reset
     * clears it; while true, setDevice does nothing.
     */
    public boolean connecting = false;
    /**
     * 服务UUID
     */
    public String serviceUuid = "";
    /**
     * Notify失败次数
     */
    public int failCount = 0;
    /**
     * 重试次数
     */
    public int retryCount = 0;


    /**
     * Only host is kept here; device, bleDevice and gatt stay unset until setDevice and a
     * successful connection.
     */
    public BaseProtocol(BleReconnectManager host) {
        new BoothDeviceConnectState(BoothDeviceConnectState.DEVICE_STATE_DISCONNECTED);
        this.host = host;
    }

    /**
     * 接收Indicate消息
     */
    public void enableIndication() {
        // Only the first indicate UUID and the first service UUID are used; if either array is
        // null or empty, indication is skipped and this path never calls onReady.
        UUID[] mIndicateUUID = getIndicateUuids();
        UUID[] mServiceUuid = getServiceUuids();
        if (mIndicateUUID == null || mIndicateUUID.length == 0) {
            return;
        }
        if (mServiceUuid == null || mServiceUuid.length == 0) {
            return;
        }
        // Shared with enableNotification and the write methods, which address the same service;
        // both subscriptions take index 0, so they set the same value.
        serviceUuid = mServiceUuid[0].toString();
        BleManager.getInstance().indicate(bleDevice, serviceUuid, mIndicateUUID[0].toString(), new BleIndicateCallback() {
            @Override
            public void onCharacteristicChanged(byte[] data) {
                if (!isLogSuppressed()) {
                    LogUtils.info(TAG, "Indicate ：收到来自设备（" + device.getName() + "----" + bleDevice.getName() + " ：" + bleDevice.getMac() + "）的消息 ：" + HexUtils.bytesToHexString(data));
                }
                // Every indicated packet goes to parse with a null first argument; logging is
                // skipped when isLogSuppressed returns true.
                parse(null, data);
            }

            @Override
            public void onIndicateFailure(BleException exception) {
                LogUtils.info(TAG, "onIndicateFailure ：（" + device.getName() + "）");
                // Up to three retries spaced one second apart, so four attempts in all; the fourth
                // failure reports disconnected and tears the link down.
                Observable.create(new ObservableOnSubscribe<Object>() {
                    @Override
                    public void subscribe(@NonNull ObservableEmitter<Object> emitter) throws Exception {
                        // Each retry sleeps on an io thread and re-registers a fresh callback, so
                        // a later failure re-enters here with the shared counter; the counter is
                        // also zeroed by connect success, connect failure, disconnect and
                        // resetConnection.
                        if (retryCount < 3) {
                            Thread.sleep(1000L);
                            retryCount++;
                            enableIndication();
                        } else {
                            retryCount = 0;
                            // Disconnected is broadcast before the gatt is touched, so listeners
                            // learn of the give-up even when the permission check skips the close.
                            SnDeviceReceiver.sendConnectStatus(host.getContext(), device, new BoothDeviceConnectState(BoothDeviceConnectState.DEVICE_STATE_DISCONNECTED));
                            if (gatt != null) {
                                // On API 31 and above, disconnect and close run only when
                                // BLUETOOTH_CONNECT is granted; otherwise the gatt is left as it
                                // is.
                                if (isBluetoothConnectRequired()) {
                                    if (ContextCompat.checkSelfPermission(host.getContext(), "android.permission.BLUETOOTH_CONNECT") == PackageManager.PERMISSION_GRANTED) {
                                        gatt.disconnect();
                                    }
                                } else {
                                    gatt.disconnect();
                                }
                            }
                            // The one-second pause separates disconnect from close, so close does
                            // not run straight after disconnect on the same gatt.
                            Thread.sleep(1000);
                            if (gatt != null) {
                                if (isBluetoothConnectRequired()) {
                                    if (ContextCompat.checkSelfPermission(host.getContext(), "android.permission.BLUETOOTH_CONNECT") == PackageManager.PERMISSION_GRANTED) {
                                        gatt.close();
                                    }
                                } else {
                                    gatt.close();
                                }
                            }
                            // Clearing this lets the next setDevice call start a new connection.
                            connecting = false;
                        }
                    }
                }).subscribeOn(Schedulers.io()).subscribe();
            }

            @Override
            public void onIndicateSuccess() {
                // When the device exposes both notify and indicate UUIDs, onReady runs once for
                // each successful subscription.
                LogUtils.info(TAG, "onIndicateSuccess ：（" + device.getName() + "）");
                Observable.create(new ObservableOnSubscribe<Object>() {
                    @Override
                    public void subscribe(@NonNull ObservableEmitter<Object> emitter) throws Exception {
                        Thread.sleep(1000);
                        onReady();
                    }
                }).subscribeOn(Schedulers.newThread()).subscribe();
            }
        });
    }

    /**
     * 接收Notify消息
     */
    public void enableNotification() {
        LogUtils.debug(TAG, "enableNotification: ");
        // Mirrors enableIndication, but counts failures in failCount rather than retryCount, so
        // the two subscriptions keep separate retry budgets.
        UUID[] mNotifyUUID = getNotifyUuids();
        UUID[] mServiceUuid = getServiceUuids();
        if (mNotifyUUID == null || mNotifyUUID.length == 0) {
            return;
        }
        if (mServiceUuid == null || mServiceUuid.length == 0) {
            return;
        }
        serviceUuid = mServiceUuid[0].toString();
        BleManager.getInstance().notify(bleDevice, serviceUuid,
                mNotifyUUID[0].toString(), new BleNotifyCallback() {
                    @Override
                    public void onCharacteristicChanged(byte[] data) {
                        // Unlike the indicate path, logging here checks bleDevice for null first.
                        if (bleDevice != null && !isLogSuppressed()) {
                            LogUtils.info(TAG, "Notify ：收到来自设备（" + device.getName() + "----" + bleDevice.getName() + " ：" + bleDevice.getMac() + "）的消息 ：" + HexUtils.bytesToHexString(data));
                        }
                        parse(null, data);
                    }

                    @Override
                    public void onNotifyFailure(BleException exception) {
                        LogUtils.info(TAG, "onNotifyFailure ：设备连接错误（" + device.getName() + "）  exception："+exception.toString());
                        Observable.create(new ObservableOnSubscribe<Object>() {
                            @Override
                            public void subscribe(@NonNull ObservableEmitter<Object> emitter) throws Exception {
                                // Worked count: failures one to three each wait a second and
                                // retry, raising failCount to 1, 2 and 3; the fourth failure
                                // resets it to 0, broadcasts disconnected and tears the link down.
                                if (failCount < 3) {
                                    Thread.sleep(1000L);
                                    failCount++;
                                    enableNotification();
                                } else {
                                    failCount = 0;
                                    SnDeviceReceiver.sendConnectStatus(host.getContext(), device, new BoothDeviceConnectState(BoothDeviceConnectState.DEVICE_STATE_DISCONNECTED));
                                    if (gatt != null) {
                                        if (isBluetoothConnectRequired()) {
                                            if (ContextCompat.checkSelfPermission(host.getContext(), "android.permission.BLUETOOTH_CONNECT") == PackageManager.PERMISSION_GRANTED) {
                                                gatt.disconnect();
                                            }
                                        } else {
                                            gatt.disconnect();
                                        }
                                    }
                                    Thread.sleep(1000);
                                    if (gatt != null) {
                                        if (isBluetoothConnectRequired()) {
                                            if (ContextCompat.checkSelfPermission(host.getContext(), "android.permission.BLUETOOTH_CONNECT") == PackageManager.PERMISSION_GRANTED) {
                                                gatt.close();
                                            }
                                        } else {
                                            gatt.close();
                                        }
                                    }
                                    connecting = false;
                                }
                            }
                        }).subscribeOn(Schedulers.io()).subscribe();
                    }

                    @Override
                    public void onNotifySuccess() {
                        LogUtils.info(TAG, "onNotifySuccess ：通知成功（" + device.getName() + "）");
                        Observable.create(new ObservableOnSubscribe<Object>() {
                            @Override
                            public void subscribe(@NonNull ObservableEmitter<Object> emitter) throws Exception {
                                Thread.sleep(1000);
                                // onReady runs on a new background thread one second after the
                                // subscription succeeds, so overrides must not assume the main
                                // thread.
                                onReady();
                            }
                        }).subscribeOn(Schedulers.newThread()).subscribe();

                    }
                });
    }

    /**
     * Hook called after each successful notify or indicate subscription; the default does nothing,
     * and subclasses override it to start talking to the device.
     */
    public void onReady() {
    }


    /**
     * Closes the previous gatt first, gated by BLUETOOTH_CONNECT on API 31 and above, then zeroes
     * both retry counters so the new connection starts with a full retry budget.
     */
    public final void resetConnection() {
        if (gatt != null) {
            if (isBluetoothConnectRequired()) {
                if (ContextCompat.checkSelfPermission(host.getContext(), "android.permission.BLUETOOTH_CONNECT") == PackageManager.PERMISSION_GRANTED) {
                    gatt.close();
                }
            } else {
                gatt.close();
            }
        }
        failCount = 0;
        retryCount = 0;
        connectDevice();
    }

    /**
     * True from API 31 (S) on, where BLUETOOTH_CONNECT is a runtime permission that must be
     * granted before gatt calls.
     */
    public final boolean isBluetoothConnectRequired() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return true;
        }
        return false;
    }

    /**
     * 设置MTU
     */
    public void setMtu() {
        // Requests an MTU of 512 and ignores both the result and any failure; nothing in this
        // class calls it.
        BleManager.getInstance().setMtu(bleDevice, 512, new BleMtuChangedCallback() {
            @Override
            public void onMtuChanged(int mtu) {
            }

            @Override
            public void onSetMTUFailure(BleException exception) {
            }
        });
    }

    public final void connectDevice() {
        LogUtils.info(TAG, "setupConnection: 连接Ble设备：（" + device.getName() + "：" + device.getMac() + "）");
        // Set before connect so that any setDevice call made during the attempt is ignored.
        connecting = true;
        BleManager.getInstance().connect(device.getMac(), this);
    }


    @Override
    public void setDevice(SNDevice device) {
        LogUtils.info(TAG, "connectThenStart: ");
        // A call made while a connection is in progress is dropped, not queued; the new device is
        // not assigned.
        if (connecting) {
            LogUtils.info(TAG, "connectThenStart: 连接未断开");
            return;
        }
        // Order matters: the device must be assigned before resetConnection, because connectDevice
        // reads its MAC.
        assignDevice(device);
        resetConnection();
    }

    /* 停止检测 */
    @Override
    public void reset() {
        // connecting is cleared at once rather than waiting for onDisconnected, so a following
        // setDevice can reconnect straight away.
        onDisconnect();
        connecting = false;
    }


    /* 蓝牙连接回调 */
    @MainThread
    @Override
    public void onConnectFailure(BleDevice device, BleException exception) {
        // Failure does not broadcast a status; it only zeroes the counters and, after two seconds,
        // closes any gatt kept from an earlier successful connection before clearing connecting.
        failCount = 0;
        retryCount = 0;
        LogUtils.info(TAG, "onConnectFail: 连接Ble设备：（" + this.device.getName() + "：" + this.device.getMac() + "）" + exception.getDescription());
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<Object> emitter) throws Exception {
                Thread.sleep(2000);
                if (gatt != null) {
                    if (isBluetoothConnectRequired()) {
                        if (ContextCompat.checkSelfPermission(host.getContext(), "android.permission.BLUETOOTH_CONNECT") == PackageManager.PERMISSION_GRANTED) {
                            gatt.close();
                        }
                    } else {
                        gatt.close();
                    }
                }
                connecting = false;

            }
        }).subscribeOn(Schedulers.newThread()).subscribe();

    }

    @MainThread
    @Override
    public void onStartConnect() {
    }

    @MainThread
    @Override
    public void onConnectSuccess(BleDevice device, BluetoothGatt gatt, int status) {
        failCount = 0;
        retryCount = 0;
        // The gatt and BleDevice are stored before the subscriptions are scheduled, because
        // enableNotification, enableIndication and close all read these fields.
        this.gatt = gatt;
        SnDeviceReceiver.sendConnectStatus(host.getContext(), this.device, new BoothDeviceConnectState(BoothDeviceConnectState.DEVICE_STATE_CONNECTED));
        LogUtils.info(TAG, "onConnectSuccess Ble设备（" + this.device.getName() + "----" + device.getName() + "：" + device.getMac() + "）连接成功");
        this.bleDevice = device;
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<Object> emitter) throws Exception {
                // After a half-second wait, notify is enabled before indicate; each one silently
                // skips itself when its UUID array is empty.
                Thread.sleep(500);
                enableNotification();
                enableIndication();
            }
        }).subscribeOn(Schedulers.newThread()).subscribe();
    }

    @MainThread
    @Override
    public void onDisconnected(boolean isActiveDisConnected, BleDevice bleDevice, BluetoothGatt gatt, int status) {
        LogUtils.info(TAG, "onDisConnected Ble设备（" + this.device.getName() + "----" + bleDevice.getName() + "：" + bleDevice.getMac() + "）断开连接");
        // Disconnected is reported at once; the gatt passed to this handler is closed one second later
        // and connecting cleared.
        SnDeviceReceiver.sendConnectStatus(host.getContext(), this.device, new BoothDeviceConnectState(BoothDeviceConnectState.DEVICE_STATE_DISCONNECTED));
        // Counters are zeroed so the next connection gets a full retry budget for both
        // subscriptions.
        failCount = 0;
        retryCount = 0;
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<Object> emitter) throws Exception {
                Thread.sleep(1000);
                if (gatt != null) {
                    if (isBluetoothConnectRequired()) {
                        if (ContextCompat.checkSelfPermission(host.getContext(), "android.permission.BLUETOOTH_CONNECT") == PackageManager.PERMISSION_GRANTED) {
                            gatt.close();
                        }
                    } else {
                        gatt.close();
                    }
                }
                connecting = false;
            }
        }).subscribeOn(Schedulers.newThread()).subscribe();
    }


    /**
     * Hook with an empty default, never called in this class.
     */
    public void onRawData(byte[] rawData, byte[] data) {

    }

    /**
     * Fire-and-forget write: failures are only logged, and any exception thrown while setting up
     * the write, such as a null uuid, is caught and logged.
     */
    public void writeData(UUID uuid, byte[] bytes) {
        try {
            BleManager.getInstance().write(bleDevice, serviceUuid, uuid.toString(), bytes, new BleWriteCallback() {
                @Override
                public void onWriteSuccess(int current, int total, byte[] justWrite) {
                }

                @Override
                public void onWriteFailure(BleException exception) {
                    LogUtils.debug(TAG, "onWriteFailure: " + exception.toString());
                }
            });
        } catch (Exception e) {
            LogUtils.debug(TAG, "writeCharacteristic: " + e.getMessage());
        }
    }

    /**
     * Logs the bytes as lower-case hex, then writes them; the outcome of the write is ignored in
     * both callbacks.
     */
    public void writeCharacteristic(UUID uuid, byte[] bytes, int len, BleStep step) {
        LogUtils.info(TAG, "writeCharacteristic: (" + device.getName() + "----" + device.getMac() + "----" + uuid + "：" + HexUtils.bytesToHexLower(bytes));
        try {
            BleManager.getInstance().write(bleDevice, serviceUuid, uuid.toString(), bytes, new BleWriteCallback() {
                @Override
                public void onWriteFailure(BleException exception) {
                }

                @Override
                public void onWriteSuccess(int current, int total, byte[] justWrite) {
                }
            });
        } catch (Exception e) {
            LogUtils.debug(TAG, "writeCharacteristic: " + e.getMessage());
        }
    }


    public void writeWithResponse(UUID uuid, byte[] writeBytes, boolean useNotify) {
        try {
            // Uses the extended BleManager write: useNotify fills the split argument, then true
            // and 1L make each packet wait for the previous one to succeed, with a 1 ms interval
            // between packets.
            BleManager.getInstance().write(bleDevice, serviceUuid, uuid.toString(), writeBytes, useNotify, true, 1L, new BleWriteCallback() {
                @Override
                public void onWriteSuccess(int current, int total, byte[] justWrite) {
                }

                @Override
                public void onWriteFailure(BleException exception) {
                    LogUtils.debug(TAG, "onWriteFailure: " + exception.toString());
                }
            });
        } catch (Exception e) {
            LogUtils.debug(TAG, "writeCharacteristic: " + e.getMessage());
        }
    }

    @Override
    public void onDisconnect() {
        LogUtils.debug(TAG, "disconnect: ");
        try {
            // Any exception is swallowed, for example when no connection has ever set bleDevice.
            BleManager.getInstance().disconnect(bleDevice);
        } catch (Exception ignore) {
        }
    }


    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onError() {
    }

    @Override
    public void onMessage(String message) {
    }

    @Override
    public void startHistoryRead(String message) {
    }

    @Override
    public void setTime(long timeSeconds) {
    }

    @Override
    public void release() {
    }



    @Override
    public void sendStartCommand() {

    }

    @Override
    public void sendFile(File file) {

    }

    @Override
    public void sendChunk(String startStr, int length) {

    }


    /**
     * Subclasses return true to stop logging every received packet in hex.
     */
    public boolean isLogSuppressed() {
        return false;
    }

    @Override
    @Deprecated
    public void sendLegacy(String hex) {
    }

    @Override
    public void sendTlv(List<TLVBean> tlvs) {
    }

    @Override
    public void setRealtime(boolean enabled) {
    }


    public void assignDevice(SNDevice device) {
        this.device = device;
    }

    /**
     * Returns null only when the value is empty and the unit is null; for example, value "" with a
     * non-null unit still builds a result whose unit is set.
     */
    public ResutInfo buildResult(String value, String unit) {
        if (TextUtils.isEmpty(value) && unit == null) {
            return null;
        }
        ResutInfo resutInfo = new ResutInfo();
        resutInfo.setValue(value);
        if (unit != null) {
            resutInfo.setUnit(unit);
        }
        return resutInfo;
    }

    /**
     * Same null rule as buildResult, and the original result is stored even when it is null.
     */
    public ResutInfo buildResultWithOriginal(String value, String unit, String originalResult) {
        if (TextUtils.isEmpty(value) && unit == null) {
            return null;
        }
        ResutInfo resutInfo = new ResutInfo();
        resutInfo.setValue(value);
        resutInfo.setIndicatorOriginalResult(originalResult);
        if (unit != null) {
            resutInfo.setUnit(unit);
        }
        return resutInfo;
    }

    /**
     * Frame layout is 534E header, length, command, payload, type, checksum. The length counts the
     * bytes of command, payload and type plus one for the checksum: command 01, empty payload and
     * type 02 give 3.
     */
    public String buildFrame(String command, String payloadHex, String type) {
        StringBuffer stringBuilder = new StringBuffer();
        stringBuilder.append("534E");
        String lenHex = HexUtils.toHexPadded(HexUtils.parseHexBytes(command + payloadHex + type + "00").length);
        stringBuilder.append(lenHex);
        stringBuilder.append(command);
        stringBuilder.append(payloadHex);
        stringBuilder.append(type);
        // 校验和：长度及内容各字节之和，取最后两位十六进制
        byte[] bytes = HexUtils.parseHexBytes(lenHex + command + payloadHex + type);
        int sum = 0;
        // Java bytes are signed, so any byte from 0x80 to 0xFF lowers the sum. Worked sum: length
        // 03, command 01, type 02 add to 6.
        for (byte aByte : bytes) {
            sum += aByte;
        }
        String sumHex = HexUtils.toHexPadded(sum);
        if (sumHex.length() > 2) {
            stringBuilder.append(sumHex.substring(sumHex.length() - 2));
        } else {
            stringBuilder.append(sumHex);
        }
        // Upper-casing keeps the hex digits in one case, whatever case the caller's command and
        // payload used.
        return stringBuilder.toString().toUpperCase();
    }

    public void setErrorInfo(DeviceDetectionData data, byte error) {
        // Device error codes 0 to 9 set a message and an "E-n" code; any other value, including
        // negative bytes from 0x80 upward, leaves data unchanged.
        switch (error) {
            case 0:
                data.setErrorMsg("仪器异常");
                data.setErrorCode("E-0");
                break;
            case 1:
                data.setErrorMsg("电力不足");
                data.setErrorCode("E-1");
                break;
            case 2:
                data.setErrorMsg("超过仪器测试温度范围");
                data.setErrorCode("E-2");
                break;
            case 3:
                data.setErrorMsg("错误操作，比如使用用过的试条");
                data.setErrorCode("E-3");
                break;
            case 4:
                data.setErrorMsg("校正码检测失败");
                data.setErrorCode("E-4");
                break;
            case 5:
                data.setErrorMsg("仪器吸入样本到测试完成之间，拔条");
                data.setErrorCode("E-5");
                break;
            case 6:
                data.setErrorMsg("仪器参数错误");
                data.setErrorCode("E-6");
                break;
            case 7:
                data.setErrorMsg("吸样不足");
                data.setErrorCode("E-7");
                break;
            case 8:
                data.setErrorMsg("吸样不畅");
                data.setErrorCode("E-8");
                break;
            case 9:
                data.setErrorMsg("红细胞压积异常");
                data.setErrorCode("E-9");
                break;
            default:
                break;

        }
    }
}
