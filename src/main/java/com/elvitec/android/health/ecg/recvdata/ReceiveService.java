/*
 * Owns one GATT connection and the current ECG output file, driven by the connect and disconnect
 * broadcasts that its receiver picks up. After connecting, service discovery subscribes to the
 * first notifying characteristic. Each notified value then goes to handleFrame, which feeds
 * samples to DrawThreadPC80B, appends them to the file, and posts status and battery messages to
 * the Handler held in EcgPathConfig. A state 0 status frame starts a fresh file and state 6 closes
 * it.
 */
package com.elvitec.android.health.ecg.recvdata;

import android.annotation.SuppressLint;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.elvitec.android.health.ecg.draw.DrawThreadPC80B;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

/**
 * 心电仪数据接收服务: 连接 EcgPathConfig.deviceAddress 的心电仪, 解析它发来的帧:
 * A5 01 n 采样点... (波形, 交给绘图并写入心电文件), A5 02 状态 心率 增益 导联脱落 传输模式 结果
 * (测量状态, 以 521 消息发给界面), A5 03 电量(0..3, 以 526 消息发给界面)。
 * 收到 "connect" 广播时连接, "disconnect" 时断开。
 */
public class ReceiveService extends Service {
    /**
     * Client Characteristic Configuration descriptor from the Bluetooth standard; writing
     * ENABLE_NOTIFICATION_VALUE to it asks the device to start sending notifications.
     */
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private BluetoothGatt gatt;
    private FileOutputStream ecgFile;

    private final BroadcastReceiver commandReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("connect".equals(intent.getAction())) {
                connect();
            } else if ("disconnect".equals(intent.getAction())) {
                close();
            }
        }
    };

    @SuppressLint("MissingPermission")
    private final BluetoothGattCallback callback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            // Every other case, such as a failed connect or a dropped link, posts 530 with no
            // data.
            if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
                g.discoverServices();
            } else {
                post(530, 0, null);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            for (BluetoothGattService service : g.getServices()) {
                for (BluetoothGattCharacteristic c : service.getCharacteristics()) {
                    // Only the first notifying characteristic found, in service order, is
                    // subscribed; the return ends the search there.
                    if ((c.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
                        // This only turns on local delivery in Android; the descriptor write below
                        // is what makes the device send notifications.
                        g.setCharacteristicNotification(c, true);
                        BluetoothGattDescriptor d = c.getDescriptor(CLIENT_CONFIG);
                        if (d != null) {
                            d.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                            g.writeDescriptor(d);
                        }
                        return;
                    }
                }
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic) {
            handleFrame(characteristic.getValue());
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        File dir = new File(getFilesDir(), "ecg");
        dir.mkdirs();
        EcgPathConfig.ecgFileDir = dir.getAbsolutePath();
        IntentFilter filter = new IntentFilter();
        filter.addAction("connect");
        filter.addAction("disconnect");
        // From API 33 the exported flag can be passed; RECEIVER_NOT_EXPORTED stops other apps from
        // sending connect or disconnect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(commandReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(commandReceiver, filter);
        }
    }

    @SuppressLint("MissingPermission")
    private void connect() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || EcgPathConfig.deviceAddress == null) {
            return;
        }
        // Closes any earlier link first, so repeated connect broadcasts leave only one GATT
        // client.
        close();
        BluetoothDevice device = adapter.getRemoteDevice(EcgPathConfig.deviceAddress);
        gatt = device.connectGatt(this, false, callback);
    }

    /** 处理一帧; 不以 A5 开头的帧丢弃 */
    void handleFrame(byte[] frame) {
        // Requires at least the marker, type and length bytes; & 0xFF reads the signed Java byte
        // as 0..255 so that 0xA5 compares correctly.
        if (frame == null || frame.length < 3 || (frame[0] & 0xFF) != 0xA5) {
            return;
        }
        switch (frame[1]) {
            case 0x01:
                // The declared count is capped by the bytes actually present: a 10-byte frame that
                // declares 20 samples yields 7.
                int n = Math.min(frame[2] & 0xFF, frame.length - 3);
                for (int i = 0; i < n; i++) {
                    DrawThreadPC80B.addData(frame[3 + i] & 0xFF);
                }
                writeWave(frame, 3, n);
                break;
            case 0x02:
                if (frame.length < 8) {
                    return;
                }
                int state = frame[2] & 0xFF;
                Bundle data = new Bundle();
                data.putInt("nHR", frame[3] & 0xFF);
                data.putInt("nGain", frame[4] & 0xFF);
                data.putBoolean("bLeadoff", frame[5] != 0);
                data.putInt("nTransMode", frame[6] & 0xFF);
                data.putInt("nResult", frame[7] & 0xFF);
                // state 6 closes the file and adds the finish time, formatted in the default time
                // zone, to the message.
                if (state == 0) {
                    startFile();
                } else if (state == 6) {
                    closeFile();
                    data.putString("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                }
                post(521, state, data);
                break;
            case 0x03:
                post(526, frame[2] & 0xFF, null);
                break;
            default:
                break;
        }
    }

    private void post(int what, int arg1, Bundle data) {
        // If no Handler is registered, the message is dropped.
        Handler handler = EcgPathConfig.getHandler();
        if (handler != null) {
            Message msg = handler.obtainMessage(what, arg1, 0);
            if (data != null) {
                msg.setData(data);
            }
            handler.sendMessage(msg);
        }
    }

    private void startFile() {
        closeFile();
        try {
            // Opened without append mode, so a new measurement overwrites any earlier file with
            // the same name.
            ecgFile = new FileOutputStream(new File(EcgPathConfig.ecgFileDir, EcgPathConfig.ecgFileName));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void writeWave(byte[] frame, int offset, int count) {
        try {
            if (ecgFile == null) {
                // Append mode keeps earlier data when samples arrive before any state 0 frame or
                // after state 6 has closed the file.
                ecgFile = new FileOutputStream(new File(EcgPathConfig.ecgFileDir, EcgPathConfig.ecgFileName), true);
            }
            ecgFile.write(frame, offset, count);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void closeFile() {
        if (ecgFile != null) {
            try {
                ecgFile.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Cleared even if close failed, so the next write or start opens a new stream.
            ecgFile = null;
        }
    }

    @SuppressLint("MissingPermission")
    private void close() {
        if (gatt != null) {
            gatt.disconnect();
            // A closed client cannot be reused, so the field is cleared and connect creates a new
            // one.
            gatt.close();
            gatt = null;
        }
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(commandReceiver);
        close();
        closeFile();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
