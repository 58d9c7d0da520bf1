/*
 * Gives app code one object for a BLE device: it binds BluetoothService, registers a receiver for
 * the service's broadcasts, and turns those broadcasts into calls on the registered
 * ConnectionCallback listeners. Connecting may be requested before the binding completes, because
 * the device is stored and onServiceConnected connects it once initialize succeeds. Data
 * broadcasts are split into hex byte fields and routed by characteristic UUID, and for FFE1 also
 * by the command field at index 5, to the dispatch methods. release undoes the constructor's
 * binding and registration.
 */
package com.elvitec.android.health.dortano.service;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.text.TextUtils;

import devicecallback.ConnectionCallback;

import com.elvitec.android.health.dortano.receiver.DortanoBroadcastReceiver;
import com.orhanobut.logger.Logger;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class DeviceConnector {

    /**
     * Becomes true only after the bound service initialized; until then connect just remembers the
     * device.
     */
    private boolean connected = false;
    /**
     * Last payload seen from characteristic 1002, used to drop an identical repeat.
     */
    private String lastData = "";
    private List<ConnectionCallback> listeners;
    private Context context;

    public DeviceConnector(Context context) {
        this.context = context;
        listeners = new ArrayList<>();
        // Binding is asynchronous; service stays null until onServiceConnected runs.
        context.bindService(new Intent(context, BluetoothService.class),
                serviceConnection, Context.BIND_AUTO_CREATE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // From Android 13 the export flag is passed explicitly; RECEIVER_NOT_EXPORTED keeps
            // out other apps' broadcasts, while the service's own sendBroadcast still arrives.
            context.registerReceiver(receiver, createIntentFilter(), Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, createIntentFilter());
        }
    }

    private BluetoothService service;
    private BluetoothDevice device;
    DortanoBroadcastReceiver receiver = new DortanoBroadcastReceiver(new DortanoBroadcastReceiver.GattEventListener() {
        @Override
        public void actionGattConnected(Context context, Intent intent) {
            Logger.i("成功: actionGattConnected");
            for (ConnectionCallback l : listeners) {
                l.onConnectSuccess(context, intent);
            }
        }

        @Override
        public void actionGattDisconnected(Context context, Intent intent) {
            Logger.i("失败actionGattDisconnected: ");
            for (ConnectionCallback l : listeners) {
                l.onDisconnected(context, intent);
            }
        }

        @Override
        public void actionDataAvailable(Context context, Intent intent) {
            // Both extras are null for an empty characteristic value, which is then ignored.
            String data = intent
                    .getStringExtra(BluetoothService.EXTRA_DATA);
            String uuid = intent.getStringExtra(BluetoothService
                    .EXTRA_BLUETOOTH_UUID);

            Logger.d("actionDataAvailable-->" + data);
            if (data != null) {
                // The text ends in a space and split drops the trailing empty string, so n bytes
                // give n fields: "01 AB " gives ["01", "AB"].
                String[] dataInfo = data.split(" ");
                if (TextUtils.equals(uuid, BluetoothService
                        .CHARACTERISTIC_UUID_1002.toString())) {
                    // Only an exact repeat of the previous 1002 payload is dropped; any different
                    // payload in between lets it through again.
                    if (TextUtils.equals(lastData, data)) {
                        return;
                    }
                    lastData = data;

                    if (dataInfo.length == 20) {
                        dispatchReading(dataInfo);
                    } else if (dataInfo.length > 6) {
                        switch (dataInfo[6]) {
                            case "":
                                break;
                        }
                    }
                } else if (TextUtils.equals(uuid, BluetoothService
                        .CHARACTERISTIC_UUID_FFE1.toString())) {
                    // FFE1 payloads need a command field at index 5; shorter payloads and unlisted
                    // command values are ignored.
                    if (dataInfo.length > 5) {
                        // dispatch by the command byte
                        if (dataInfo[5].equals("01")) {
                            dispatchMode(dataInfo);
                        } else if (dataInfo[5].equals("02")) {
                            dispatchResult(dataInfo);
                        } else if (dataInfo[5].equals("03")) {
                            dispatchCode(dataInfo);
                        } else if (dataInfo[5].equals("04")) {
                            dispatchReading(dataInfo);
                        } else if (dataInfo[5].equals("0B")) {
                            dispatchFlag(dataInfo);
                        } else if (dataInfo[5].equals("0A")) {
                            dispatchLevel(dataInfo);
                        }
                    }
                }
            }
        }

        @Override
        public void actionServicesDiscovered(Context context, Intent intent) {
        }
    });


    ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Logger.i("onServiceConnected");
            // The cast works because the service runs in this process and returns its LocalBinder.
            DeviceConnector.this.service = ((BluetoothService.LocalBinder) service).getService();
            if (!DeviceConnector.this.service.initialize()) {
                Logger.i("Unable to initialize Bluetooth");
            } else {
                // If initialize fails, connected stays false and later connect calls only store
                // the device.
                connected = true;
                if (device != null) {
                    // Connects a device that connect() stored before the binding finished.
                    DeviceConnector.this.service.connect(device.getAddress());
                }

                Logger.i("mBluetoothLeService is okay");
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            service = null;
        }

    };


    private void dispatchMode(String[] dataInfo) {
        for (ConnectionCallback l : listeners) {
            // Passes field 2 as a number: "1E" gives 30.
            l.onPureGuestMode(Integer.parseInt(dataInfo[2], 16));
        }
    }  //01
    private void dispatchResult(String[] dataInfo) {
        // Needs fields 6 and 7, so payloads of seven or fewer fields are skipped.
        if (dataInfo.length <= 7) {
            return;
        }

        for (ConnectionCallback l : listeners) {
            // Joins the decimal values of fields 6 and 7 as text: "0A" and "05" give "10" and "5",
            // so "105".
            l.onErrorData(Integer.parseInt(dataInfo[6], 16) + ""
                    + Integer.parseInt(dataInfo[7], 16));
        }
    }     //02
    private void dispatchCode(String[] dataInfo) {
        for (ConnectionCallback l : listeners) {
            // Reached only when field 5 is "03", so the value passed is 3.
            l.onMakingResult(Integer.parseInt(dataInfo[5], 16));
        }
    }     //03
    /**
     * Decodes a reading in two formats, once per listener. A 20-field payload adds fields 17 and
     * 18 and scales the sum by the type in field 4, giving no call for any other type; other
     * payloads with more than 12 fields read fields 11 and 12 as one 16-bit number in tenths.
     */
    private void dispatchReading(String[] dataInfo) {
        for (ConnectionCallback l : listeners) {
            if (dataInfo.length == 20) {
                // The two bytes are added, not joined: "64" and "00" give a sum of 100.
                int sum = Integer.parseInt(dataInfo[17], 16)
                        + Integer.parseInt(dataInfo[18], 16);
                if (TextUtils.equals("41", dataInfo[4])) {
                    // With sum 100: 100 / 18.0 = 5.555..., rounded half-up to one decimal gives
                    // 5.6.
                    l.onQuitPureGuestMode(new BigDecimal("" + (sum / 18.0))
                            .setScale(1, BigDecimal.ROUND_HALF_UP)
                            .doubleValue());
                } else if (TextUtils.equals("51", dataInfo[4])) {
                    // sum * 1000 is integer arithmetic before the double division: sum 100 gives
                    // 100000 / 168.1 = 594.88, rounded to 595.0.
                    l.onQuitPureGuestMode(new BigDecimal("" + (sum * 1000 / 168.1))
                            .setScale(0, BigDecimal.ROUND_HALF_UP)
                            .doubleValue());
                } else if (TextUtils.equals("61", dataInfo[4])) {
                    // With sum 100: 100 / 38.66 = 2.586..., rounded to 2.6.
                    double value = sum / 38.66;
                    Logger.d("胆固醇===" + value);
                    l.onQuitPureGuestMode(
                            new BigDecimal("" + value)
                                    .setScale(1, BigDecimal.ROUND_HALF_UP)
                                    .doubleValue());
                }
            } else if (dataInfo.length > 12) {
                // The fields are joined before parsing: "01" and "F4" give 0x01F4 = 500, passed as
                // 50.0.
                l.onQuitPureGuestMode(Integer.parseInt(dataInfo[11]
                        + dataInfo[12], 16)
                        / 10.0);
            }

        }
    }  //04
    private void dispatchLevel(String[] dataInfo) {
        for (ConnectionCallback l : listeners) {
            // Reached only when field 5 is "0A", so the value passed is 10.
            l.onTestConnectFlag(Integer.parseInt(dataInfo[5], 16));
        }
    }     //0A
    private void dispatchFlag(String[] dataInfo) {
        for (ConnectionCallback l : listeners) {
            // Reached only when field 5 is "0B", so the value passed is 11.
            l.onResetScaleParam(Integer.parseInt(dataInfo[5], 16));
        }
    }      //0B

    /**
     * Listeners are called in the order added, and one added twice is called twice.
     */
    public void addCallback(ConnectionCallback l) {
        listeners.add(l);
    }

    @SuppressLint("MissingPermission")
    public void connect(BluetoothDevice device) {
        this.device = device;
        if (connected) {
            Logger.d("连接成功");
            Logger.d("设备名字" + device.getName().toLowerCase().trim());

            service.connect(device.getAddress());
        }
    }

    public void disconnect() {
        // Only requests the disconnect; listeners learn the result from ACTION_GATT_DISCONNECTED.
        if (service != null) {
            service.disconnect();
        }
    }

    public IntentFilter createIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothService.ACTION_GATT_CONNECTED);
        intentFilter.addAction(BluetoothService.ACTION_GATT_DISCONNECTED);
        intentFilter.addAction(BluetoothService.ACTION_GATT_SERVICES_DISCOVERED);
        intentFilter.addAction(BluetoothService.ACTION_DATA_AVAILABLE);
        intentFilter.addAction(BluetoothDevice.ACTION_UUID);
        return intentFilter;
    }

    /**
     * Undoes the constructor's registration and binding; a second call makes unregisterReceiver
     * throw IllegalArgumentException.
     */
    public void release() {
        context.unregisterReceiver(receiver);
        context.unbindService(serviceConnection);
    }

    public void removeCallback(ConnectionCallback l) {
        if (listeners.contains(l))
            listeners.remove(l);
    }
}
