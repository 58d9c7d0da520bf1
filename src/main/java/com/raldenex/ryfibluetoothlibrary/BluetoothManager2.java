/*
 * Decodes notifications from a bound Bluetooth LE service and fans them out to registered
 * DeviceListener objects, and encodes outgoing commands for the same service. The constructor
 * binds the service and registers a broadcast receiver. The receiver splits each data broadcast
 * into space-separated hex fields and routes it on its first or second field to a handler. Each
 * handler parses fields into numbers, records or settings, notifies every listener, and for record
 * and setting transfers writes an acknowledgement back. The service reference, the pending device,
 * the last packet seen and the accumulating record and setting lists are shared between the
 * receiver, the service callbacks and the public send methods. Call order matters: connectDevice
 * may come before the service binds, sendC1 must precede a D1 stream, requestSettingsSync starts a
 * B5 stream, and release ends the instance's use.
 */
package com.raldenex.ryfibluetoothlibrary;

import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import com.elvitec.android.health.cardiocheck.receiver.CCRyfitBroadcastReceiver;
import com.elvitec.android.health.cardiocheck.service.CCBluetoothService;
import com.raldenex.ryfibluetoothlibrary.callback.DeviceListener;
import com.raldenex.ryfibluetoothlibrary.model.DeviceSetting;
import com.raldenex.ryfibluetoothlibrary.model.UsageRecord;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import measurement.MeasureRecord;

public class BluetoothManager2 {

    /**
     * Null until onServiceConnected runs, and null again after onServiceDisconnected; only some
     * callers check for this.
     */
    private CCBluetoothService bluetoothService;
    private Context context;
    /**
     * Set true once the service initializes successfully; it decides whether connectDevice
     * connects at once or leaves it to onServiceConnected.
     */
    private boolean connected = false;
    private BluetoothDevice device;
    private List<DeviceListener> listeners;

    /**
     * Created fresh by sendC1 and filled by second-half D1 packets; it stays null until sendC1 is
     * first called.
     */
    private List<UsageRecord> records;
    /**
     * Spans two packets: a time-format packet creates it, and the following count-format packet
     * completes it.
     */
    private UsageRecord currentRecord;
    private static final String TAG = "b";
    /**
     * Holds the last D0 or B5 packet text, so an identical repeat is skipped; requestSettingsSync
     * resets it to empty.
     */
    private String lastData = "";
    /**
     * Rebuilt from B5 packets after requestSettingsSync clears it, and handed whole to listeners
     * when the last index arrives.
     */
    private List<DeviceSetting> settings = new ArrayList<>();

    public BluetoothManager2(Context context) {
        this.context = context;
        listeners = new ArrayList<DeviceListener>();
        Intent gattService = new Intent(context, CCBluetoothService.class);
        // BIND_AUTO_CREATE starts the service if needed; the binder arrives later in
        // serviceConnection, so the service cannot be used directly after construction.
        this.context.bindService(gattService, serviceConnection, Context.BIND_AUTO_CREATE);
        // From API 33 a receiver for non-system broadcasts must state whether it is exported;
        // RECEIVER_NOT_EXPORTED limits it to broadcasts from this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            this.context.registerReceiver(bluetoothReceiver, createIntentFilter(), Context.RECEIVER_NOT_EXPORTED);
        } else {
            this.context.registerReceiver(bluetoothReceiver,createIntentFilter());
        }
    }

    /**
     * Receives the GATT broadcasts matched by createIntentFilter and turns them into listener
     * calls and replies.
     */
    CCRyfitBroadcastReceiver bluetoothReceiver = new CCRyfitBroadcastReceiver(new CCRyfitBroadcastReceiver.GattEventListener() {
        @Override
        public void onConnected(Context context, Intent intent) {

        }

        @Override
        public void onDisconnected(Context context, Intent intent) {
            // Forwards the disconnect to every listener with the same context and intent.
            Log.e(TAG, "断开蓝牙连接");
            for (DeviceListener l : listeners) {
                l.onDisconnected(context, intent);
            }
        }

        // Listeners get onConnected here, after service discovery, not on the raw GATT connect,
        // which the empty onConnected above ignores.
        @Override
        public void onServicesDiscovered(Context context, Intent intent) {
            // the data characteristic notifies and takes commands from now on
            for (DeviceListener l : listeners) {
                l.onConnected(context, intent);
            }
        }

        @Override
        public void onDataAvailable(Context context, Intent intent) {
            // A broadcast without this extra is ignored entirely.
            String data = intent.getStringExtra("com.raldenex.ryfibluetoothlibrary.le.EXTRA_DATA");
            if (data != null) {
                try {
                    // Fields are expected as two-digit hex text, so "D0 01 02" gives args
                    // {"D0","01","02"}; any packet whose first field is F8 is answered with a time
                    // sync.
                    String[] args = data.split(" ");

                    /**
                     * 回复FAF8
                     */
                    if (data.trim().equals("F8")) {
                        sendTimeSync();
                    } else if (args.length == 2 && args[0].equals("F8")) {
                        sendTimeSync();
                    } else if (args[0].trim().equals("F8")) {
                        sendTimeSync();
                    } else {

                        /*************************数据接收******************************/
                        if (args.length >= 2) {
                            // An FB F8 packet reports a failed time sync; the return skips any
                            // later branch.
                            if (args[0].equals("FB") && args[1].equals("F8")) {
                                for (DeviceListener l : listeners) {
                                    l.onSyncFailed(context, intent);
                                }
                                return;
                            } else if (args[0].equals("D2")) {
                                // First-field branches come before the second-field ones, so a
                                // packet starting D2 to D5 is never read by its second field.
                                handleD2(args);
                            } else if (args[0].equals("D3")) {
                                handleMeasureState(args);
                            } else if (args[0].equals("D4")) {
                                handleWeight(args);
                            } else if (args[0].equals("D5")) {
                                handleMeasureResult(args);
                            } else if (args[0].equals("D0") && !lastData.equals(data)) {
                                lastData = data;
                                handleRecordA(args);
                            } else if (args[0].equals("FB") && args[1].equals("A5")) {
                                // args[2] is the setting total; a value of 1 means the device
                                // holds none, so listeners get the just-cleared empty list. Any
                                // other total is left to the B5 packets that follow.
                                int total = Integer.parseInt(args[2], 16);
                                if (total == 1) {
                                    //一条记录都没有
                                    settings.clear();
                                    for (DeviceListener l : listeners) {
                                        l.onSettingsReceived(context, intent, settings);
                                    }
                                }
                                return;
                            } else if (args[0].equals("B5")&&!lastData.equals(data)) {
                                //B5
                                lastData = data;
                                // The packet is stored before the reply is built, so the list is
                                // complete when the last index is delivered below.
                                addSetting(args);
                                //回复FAB5
                                String arg1 = args[1], arg2 = args[2];
                                // For "B5 03 03 ..." the reply is "FAB50303", echoing index and
                                // total.
                                String reply = "FAB5" + arg1 + arg2;
                                bluetoothService.writeHexString(reply);
                                // Compares the raw field text, so index and total must match in
                                // case and width to count as the last setting.
                                if (arg1.equals(arg2)) {
                                    for (DeviceListener listener : listeners) {
                                        listener.onSettingsReceived(context, intent, settings);
                                    }
                                }

                            } else if (args[1].equals("A1")) {
                                // Reached only when the first field matched none of the branches
                                // above; these test the command code in the second field.
                                handleLevelCommand(args);
                            } else if (args[1].equals("C1")) {
                                handleC1Reset(args);
                            } else if (args[0].equals("D1")) {
                                handleRecordD1(args);
                            } else if (args[1].equals("C2")) {
                                handleC2(args);
                            } else if (args[1].equals("A2")) {
                                handleFlagA2(args);
                            } else if (args[1].equals("A3")) {
                                handleFlagA3(args);
                            } else if (args[1].equals("A0")) {
                                handleSwitchState(args);
                            }
                            // This chain continues the one above and runs only when no branch
                            // above matched.
                            else if (args[1].equals("A4")) {
                                handleSettingsUpdate(args);
                            } else if (args[1].equals("C0")) {
                                handleFlagC0(args);
                            } else if (args[1].equals("E1")) {
                                handleE1(args);
                            } else if (args[1].equals("E2")) {
                                handleE2(args);
                            } else if (args[1].equals("E4")) {
                                handleE4(args);
                            } else if (args[1].equals("E3")) {
                                handleMacAddress(args);
                            } else if (args[1].equals("E5")) {
                                handleE5(args);
                            }
                        }
                    }
                } catch (IndexOutOfBoundsException e) {
                    // Short packets throw IndexOutOfBoundsException and non-hex fields throw
                    // NumberFormatException; either way the packet is logged and dropped without a
                    // reply.
                    Log.e(TAG, "incomplete packet: " + data);
                } catch (NumberFormatException e) {
                    Log.e(TAG, "invalid packet field: " + data);
                }

            }
        }
    });

    /**
     * Maps args[2] to switch state 1 or 0 and reports any other value as -1.
     */
    private void handleSwitchState(String[] args) {
        if (Integer.parseInt(args[2], 16) == 1) {
            //开关开
            for (DeviceListener listener : listeners) {
                listener.onSwitchState(1);
            }
        } else if (Integer.parseInt(args[2], 16) == 0) {
            //开关关
            for (DeviceListener listener : listeners) {
                listener.onSwitchState(0);
            }
        } else {
            //开关状态不合法
            for (DeviceListener listener : listeners) {
                listener.onSwitchState(-1);
            }
        }
    }

    /**
     * args[2] selects the event: 0 to 3 go to onLevel, 4 to onLevelReset, 5 to onLevelData, and
     * other values are ignored.
     */
    private void handleLevelCommand(String[] args) {
        if (Integer.parseInt(args[2], 16) == 0) {
            for (DeviceListener listener : listeners) {
                listener.onLevel(0);
            }
        } else if (Integer.parseInt(args[2], 16) == 1) {
            for (DeviceListener listener : listeners) {
                listener.onLevel(1);
            }
        } else if (Integer.parseInt(args[2], 16) == 2) {
            for (DeviceListener listener : listeners) {
                listener.onLevel(2);
            }
        } else if (Integer.parseInt(args[2], 16) == 3) {
            for (DeviceListener listener : listeners) {
                listener.onLevel(3);
            }
        } else if (Integer.parseInt(args[2], 16) == 4) {
            for (DeviceListener listener : listeners) {
                listener.onLevelReset(4);
            }
        } else if (Integer.parseInt(args[2], 16) == 5) {
            // Joins the three raw fields as text without parsing, so "05 01 02 03" yields
            // "010203".
            String temperature = args[3] + args[4] + args[5];

            for (DeviceListener listener : listeners) {
                listener.onLevelData(temperature);
            }
        }

    }

    /**
     * Reports 1 or 0 from args[2], and -1 for any other value.
     */
    private void handleFlagA2(String[] args) {
        if (Integer.parseInt(args[2], 16) == 1) {
            for (DeviceListener listener : listeners) {
                listener.onA2Result(1);
            }
        } else if (Integer.parseInt(args[2], 16) == 0) {
            for (DeviceListener listener : listeners) {
                listener.onA2Result(0);
            }
        } else {
            //unknown value
            for (DeviceListener listener : listeners) {
                listener.onA2Result(-1);
            }
        }
    }

    /**
     * Same mapping as handleFlagA2, sent to onA3Result.
     */
    private void handleFlagA3(String[] args) {
        if (Integer.parseInt(args[2], 16) == 1) {
            for (DeviceListener listener : listeners) {
                listener.onA3Result(1);
            }
        } else if (Integer.parseInt(args[2], 16) == 0) {
            for (DeviceListener listener : listeners) {
                listener.onA3Result(0);
            }
        } else {
            //unknown value
            for (DeviceListener listener : listeners) {
                listener.onA3Result(-1);
            }
        }
    }

    /**
     * args[2] equal to 1 delivers a null setting; otherwise args[3] to args[5] hold strength,
     * duration and frequency.
     */
    private void handleSettingsUpdate(String[] args) {
        if (Integer.parseInt(args[2], 16) == 1) {
            for (DeviceListener listener : listeners) {
                listener.onSettingReceived(null);
            }
        } else {
            // Device strength is stored in half-units above 100, and the int cast truncates: 0x0B
            // is 11, and 11 * 0.5 + 100 = 105.5 becomes 105.
            int start = (int) ((Integer.parseInt(args[3], 16)) * 0.5 + 100);
            DeviceSetting newSetting = new DeviceSetting();
            newSetting.setDuration(String.valueOf(Integer.parseInt(args[4], 16)));
            newSetting.setStrength(String.valueOf(start));
            newSetting.setFrequency(String.valueOf(Integer.parseInt(args[5], 16)));
            for (DeviceListener listener : listeners) {
                listener.onSettingReceived(newSetting);
            }
        }
    }

    /**
     * Reports 1 or 0 from args[2], and -1 for any other value.
     */
    private void handleFlagC0(String[] args) {
        if (Integer.parseInt(args[2], 16) == 1) {
            for (DeviceListener listener : listeners) {
                listener.onC0Result(1);
            }
        } else if (Integer.parseInt(args[2], 16) == 0) {
            for (DeviceListener listener : listeners) {
                listener.onC0Result(0);
            }
        } else {
            //unknown value
            for (DeviceListener listener : listeners) {
                listener.onC0Result(-1);
            }
        }

    }

    /**
     * Only a zero status reaches listeners, as onRecordsReceived(null); other values produce no
     * call.
     */
    private void handleC1Reset(String[] args) {
        if (Integer.parseInt(args[2], 16) == 0) {
            for (DeviceListener listener : listeners) {
                listener.onRecordsReceived(null);
            }
        }
    }

    /**
     * Passes the status byte through as an int, so "xx C2 0A" reports 10.
     */
    private void handleC2(String[] args) {
        for (DeviceListener l : listeners) {
            l.onC2Result(Integer.parseInt(args[2], 16));
        }
    }

    /**
     * Handles D0 records sent as two packets: args[2] equal to 1 carries the time and frequencies,
     * and any other value carries the rest and delivers the record.
     */
    private void handleRecordA(String[] args) {
        if (Integer.parseInt(args[2], 16) == 1) {
            //时间格式
            currentRecord = new UsageRecord();
            // device time counts seconds from 2000-01-01 00:00 (UTC+8)
            int time1 = Integer.valueOf(Integer.parseInt(new StringBuilder(args[7]).append(args[6])
                            .append(args[5]).append(args[4]).toString()
                    , 16));
            // The raw bytes in args[4..7] are joined in reverse order, so 10 20 30 40 becomes
            // 0x40302010 before the offset is added.
            time1 += 946656000;
            // Multiplying by 1000L widens to long before the millisecond value is formed;
            // SimpleDateFormat then formats it in the device's default time zone.
            Date date = new Date(time1 * 1000L);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String time = sdf.format(date);
            String info = "time:" + time;
            Log.i("info", info);

            currentRecord.setTime(time);
            //最小频率
            String MinFuenquency = new StringBuilder(args[8]).append(args[9]).toString();
            // Two fields form a big-endian value in tenths: "01 F4" is 500, so 50.0.
            double MinFuenquencyD = Integer.parseInt(MinFuenquency, 16) / 10.0;
            currentRecord.setMinFrequency(String.valueOf(MinFuenquencyD));
            //最大频率
            String MaxFuenquency = new StringBuilder(args[10]).append(args[11]).toString();
            double MaxFuenquencyD = Integer.parseInt(MaxFuenquency, 16) / 10.0;
            currentRecord.setMaxFrequency(String.valueOf(MaxFuenquencyD));
            //平均频率
            String AverageFuenquency = new StringBuilder(args[12]).append(args[13]).toString();
            double AverageFuenquencyD = Integer.parseInt(AverageFuenquency, 16) / 10.0;
            currentRecord.setAverageFrequency(String.valueOf(AverageFuenquencyD));

        } else {
            //次数格式

            String MinStrength = new StringBuilder(args[4]).append(args[5]).toString();
            // This branch writes into the record created by the preceding time-format packet.
            double MinStrengthD = Integer.parseInt(MinStrength, 16) / 10.0;
            currentRecord.setMinStrength(String.valueOf(MinStrengthD));

            String MaxStrength = new StringBuilder(args[6]).append(args[7]).toString();
            double MaxStrengthD = Integer.parseInt(MaxStrength, 16) / 10.0;
            currentRecord.setMaxStrength(String.valueOf(MaxStrengthD));

            String AverageElectricity = new StringBuilder(args[8]).append(args[9]).toString();
            // Electricity is kept as a whole number, unlike the tenth-scaled fields around it.
            Integer electricity = Integer.parseInt(AverageElectricity, 16);
            currentRecord.setElectricity(String.valueOf(electricity));

            String UseTime = new StringBuilder(args[10]).append(args[11]).toString();
            double UseTimeD = Integer.parseInt(UseTime, 16) / 10.0;
            currentRecord.setUseTime(String.valueOf(UseTimeD));

            //循环次数
            double i = Integer.parseInt(args[12], 16);
            currentRecord.setCycleCount(String.valueOf(i));

            Integer MaxFuenquency = Integer.parseInt(args[13], 16);
            currentRecord.setFrequencyLevel(String.valueOf(MaxFuenquency));

            // A D0 record goes to listeners one at a time, unlike D1 records, which are collected
            // into a list.
            for (DeviceListener listener : listeners) {
                listener.onRecordReceived(currentRecord);
            }
        }
        //回复FAD0
        String reply = "FA" + args[0] + args[1] + args[2];
        if (bluetoothService != null) {
            bluetoothService.writeHexString(reply);
        }
    }

    /**
     * Same layout as handleRecordA, but an odd args[2] marks the time half, and even halves are
     * appended to records instead of delivered one at a time.
     */
    private void handleRecordD1(String[] args) {
        if (Integer.parseInt(args[2], 16) % 2 != 0) {
            //时间格式
            currentRecord = new UsageRecord();
            // device time counts seconds from 2000-01-01 00:00 (UTC+8)
            int time1 = Integer.valueOf(Integer.parseInt(new StringBuilder(args[7]).append(args[6])
                            .append(args[5]).append(args[4]).toString()
                    , 16));
            time1 += 946656000;
            Date date = new Date(time1 * 1000L);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String time = sdf.format(date);
            String info = "time:" + time;
            Log.i("info", info);

            currentRecord.setTime(time);
            //最小频率
            String MinFuenquency = new StringBuilder(args[8]).append(args[9]).toString();
            double MinFuenquencyD = Integer.parseInt(MinFuenquency, 16) / 10.0;
            currentRecord.setMinFrequency(String.valueOf(MinFuenquencyD));
            //最大频率
            String MaxFuenquency = new StringBuilder(args[10]).append(args[11]).toString();
            double MaxFuenquencyD = Integer.parseInt(MaxFuenquency, 16) / 10.0;
            currentRecord.setMaxFrequency(String.valueOf(MaxFuenquencyD));
            //平均频率
            String AverageFuenquency = new StringBuilder(args[12]).append(args[13]).toString();
            double AverageFuenquencyD = Integer.parseInt(AverageFuenquency, 16) / 10.0;
            currentRecord.setAverageFrequency(String.valueOf(AverageFuenquencyD));

        } else {
            //次数格式

            String MinStrength = new StringBuilder(args[4]).append(args[5]).toString();
            double MinStrengthD = Integer.parseInt(MinStrength, 16) / 10.0;
            currentRecord.setMinStrength(String.valueOf(MinStrengthD));

            String MaxStrength = new StringBuilder(args[6]).append(args[7]).toString();
            double MaxStrengthD = Integer.parseInt(MaxStrength, 16) / 10.0;
            currentRecord.setMaxStrength(String.valueOf(MaxStrengthD));

            String AverageElectricity = new StringBuilder(args[8]).append(args[9]).toString();
            Integer electricity = Integer.parseInt(AverageElectricity, 16);
            currentRecord.setElectricity(String.valueOf(electricity));

            String UseTime = new StringBuilder(args[10]).append(args[11]).toString();
            double UseTimeD = Integer.parseInt(UseTime, 16) / 10.0;
            currentRecord.setUseTime(String.valueOf(UseTimeD));

            //循环次数
            double i = Integer.parseInt(args[12], 16);
            currentRecord.setCycleCount(String.valueOf(i));

            Integer MaxFuenquency = Integer.parseInt(args[13], 16);
            currentRecord.setFrequencyLevel(String.valueOf(MaxFuenquency));

            // records must already exist, so sendC1 has to run before the device streams D1
            // packets.
            records.add(currentRecord);
        }
        //回复FAD1
        String reply = "FA" + args[0] + args[1] + args[2];
        if (bluetoothService != null) {
            bluetoothService.writeHexString(reply);
            // the last packet carries the same index as the total
            if (Integer.parseInt(args[1], 16) == Integer.parseInt(args[2], 16)) {
                for (DeviceListener listener : listeners) {
                    listener.onRecordsReceived(records);
                }
            }
        }
    }

    /**
     * Converts every field from hex to decimal text, so the command "B5" is stored as "181".
     * Strength uses the same half-unit rule as handleSettingsUpdate.
     */
    private void addSetting(String[] args) {
        int start = (int) ((Integer.parseInt(args[4], 16)) * 0.5 + 100);
        DeviceSetting newSetting = new DeviceSetting();
        newSetting.setCommand(String.valueOf(Integer.parseInt(args[0], 16)));
        newSetting.setIndex(String.valueOf(Integer.parseInt(args[1], 16)));
        newSetting.setTotal(String.valueOf(Integer.parseInt(args[2], 16)));
        newSetting.setMode(String.valueOf(Integer.parseInt(args[3], 16)));
        newSetting.setStrength(String.valueOf(start));
        newSetting.setDuration(String.valueOf(Integer.parseInt(args[5], 16)));
        newSetting.setFrequency(String.valueOf(Integer.parseInt(args[6], 16)));
        settings.add(newSetting);
    }

    /**
     * Duplicates are allowed: a listener added twice gets each event twice and needs two removals.
     */
    public void addListener(DeviceListener listener) {
        listeners.add(listener);
    }
    /**
     * Kept so onServiceConnected can connect later; connected at once if already initialized.
     */
    public void connectDevice(BluetoothDevice device) {
        this.device = device;
        if (connected) {
            // The service expects the device's MAC address text, not the BluetoothDevice object.
            this.bluetoothService.connect(device.getAddress());
        }
    }
    /**
     * arg2 is decimal strength text turned back into device half-units above 100: "105" gives (105
     * - 100) / 0.5 = 10. Because decoding truncates, a device value of 11 reads back as 105 and is
     * written here as 10.
     */
    public void sendA1(String arg1, String arg2, String arg3, String arg4) {
        //换算强度
        Integer strength = (int)((Integer.parseInt(arg2)-100)/0.5);
        arg2 = String.valueOf(strength);

        bluetoothService.writeHexParts("A1", arg1, arg2, arg3, arg4);
    }
    public void sendC2(String arg1){
        // The argument is appended as is, so the caller supplies it already as hex text.
        bluetoothService.writeHexString("C2" + arg1);
    }
    /**
     * Drops the current link through the service; it does nothing before the service is bound.
     */
    public void refresh() {
        if(bluetoothService != null) {
            bluetoothService.disconnect();
        }
    }
    public void sendC1(String arg1) {
        // A new list per request, so each C1 starts a fresh D1 batch and earlier lists handed to
        // listeners are left alone.
        records = new ArrayList<>();
        bluetoothService.writeHexString("C1" + arg1);
    }
    public void sendC0(String arg1, String arg2, String arg3, String arg4) {
        //计算强度
        Integer strength = (int)((Integer.parseInt(arg2)-100)/0.5);
        arg2 = String.valueOf(strength);
        bluetoothService.writeHexParts("C0", arg1, arg2, arg3, arg4);

    }
    public void sendA4(String arg1){
        bluetoothService.writeHexString("A4"+arg1);
    }
    public void sendA2(String arg1){
        bluetoothService.writeHexString("A2"+arg1);
    }
    public void sendA3(String arg1, String arg2, String arg3, String arg4) {
        //计算强度
        Integer strength = (int)((Integer.parseInt(arg2)-100)/0.5);
        arg2 = String.valueOf(strength);
        bluetoothService.writeHexParts("A3", arg1, arg2, arg3, arg4);
    }

    public void sendA0(String arg1) { //开关控制
        bluetoothService.writeHexString("A0" + arg1);
    }
    public void sendIDValidate(){
        // Fixed command text sent as is.
        bluetoothService.writeHexString("AA01E5");
    }
    public void sendStartCommand(){
        bluetoothService.writeHexString("A15A");
    }
    /**
     * The four library actions cover connect, disconnect, service discovery and data; ACTION_UUID
     * is also matched.
     */
    public IntentFilter createIntentFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.raldenex.ryfibluetoothlibrary.le.ACTION_GATT_CONNECTED");
        intentFilter.addAction("com.raldenex.ryfibluetoothlibrary.le.ACTION_GATT_DISCONNECTED");
        intentFilter.addAction("com.raldenex.ryfibluetoothlibrary.le.ACTION_GATT_SERVICES_DISCOVERED");
        intentFilter.addAction("com.raldenex.ryfibluetoothlibrary.le.ACTION_DATA_AVAILABLE");
        intentFilter.addAction(BluetoothDevice.ACTION_UUID);
        return intentFilter;
    }
    /**
     * Both calls throw if repeated on Android, so an instance can be released only once.
     */
    public void release() {
        this.context.unregisterReceiver(bluetoothReceiver);
        this.context.unbindService(serviceConnection);
    }
    public void sendA1A5(String arg1) {
        bluetoothService.writeHexString("A1A5"+arg1);
    }
    public void sendE1(){
        bluetoothService.writeHexString("E1");
    }


    public void sendE2(){
        bluetoothService.writeHexString("E2");
    }



    public void sendE3(){
        bluetoothService.writeHexString("E34D4143");
    }

    public void removeListener(DeviceListener listener){
        // Removes only the first occurrence when the listener was added more than once.
        if(listeners.contains(listener)){
            listeners.remove(listener);
        }
    }

    public void sendE4(){
        bluetoothService.writeHexString("E4534554");
    }
    public void requestSettingsSync() {
        if(bluetoothService==null){
            Log.e(TAG,"bluetoothLService is null!");
        }else{
            // Asks the device for its stored settings; clearing settings and lastData lets the
            // coming B5 packets rebuild the list even if they repeat the previous sync.
            bluetoothService.writeHexString("A5");
            settings.clear();
            lastData = "";
        }
    }


    ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast works only for the in-process binder of the bound service.
            bluetoothService = ((CCBluetoothService.LocalBinder) service).getService();
            if (!bluetoothService.initialize()) {
                Log.e(TAG, "Unable to initialize Bluetooth");
            } else {
                connected = true;
                // Completes a connectDevice call made before the service was ready.
                if (device != null) {
                    bluetoothService.connect(device.getAddress());
                }
                Log.e(TAG, "mBluetoothLeService is okay");
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // After this the methods that check for null do nothing until the service binds again.
            bluetoothService = null;
        }
    };

    /**
     * Answers an F8 request with the current device-epoch seconds.
     */
    private void sendTimeSync() {
        // seconds since 2000-01-01 00:00 (UTC+8), sent little-endian
        String sendTime = new StringBuilder(Integer.toHexString((int) (System.currentTimeMillis() / 1000) - 946656000).toUpperCase()).toString();

        // toHexString drops leading zeros, so the reply is sent only when the value fills exactly
        // eight hex digits.
        if (sendTime != null && sendTime.length() == 8) {
            if (bluetoothService != null) {
                // The bytes are reversed: "1A2B3C4D" is sent as "FAF84D3C2B1A".
                bluetoothService.writeHexString("FAF8" + sendTime.substring(6) + sendTime.substring(4, 6) + sendTime.substring(2, 4) + sendTime.substring(0, 2));
            }
        }
    }

    /**
     * args[1] is passed through as an int, and args[2..3] give the frequency in tenths: "D2 01 01
     * F4" reports (1, 50.0).
     */
    private void handleD2(String[] args) {
        //频率
        String Fuenquency = new StringBuilder(args[2]).append(args[3]).toString();
        double FuenquencyD = Integer.parseInt(Fuenquency, 16) / 10.0;
        for (DeviceListener listener : listeners) {
            listener.onFrequency(Integer.parseInt(args[1], 16), FuenquencyD);
        }
    }
    /**
     * 体脂秤测量步骤 "D3 步骤"
     */
    private void handleMeasureState(String[] args) {
        // Forwards the step byte in args[1] as an int.
        for (DeviceListener listener : listeners) {
            listener.onMeasureState(Integer.parseInt(args[1], 16));
        }
    }

    /**
     * 体脂秤实时体重 "D4 用户号 体重(2字节, 0.1kg)"，"D4 01 02 97" 为 1 号用户 66.3kg
     */
    private void handleWeight(String[] args) {
        // The user number in args[1] is reported alongside the weight.
        double weight = Integer.parseInt(args[2] + args[3], 16) / 10.0;
        for (DeviceListener listener : listeners) {
            listener.onWeightReceived(Integer.parseInt(args[1], 16), weight);
        }
    }

    /**
     * 体脂秤测量结果 "D5"，其后依次为体重(2字节, 0.1kg)、身体年龄(1字节)、体脂率、水分、肌肉、骨量、
     * 基础代谢(kcal)、内脏脂肪、皮下脂肪，除身体年龄外都是 2 字节，除基础代谢外都以 0.1 为单位
     */
    private void handleMeasureResult(String[] args) {
        // Weight uses args[1..2] and age uses args[3]; the remaining values are pairs starting at
        // args[4]. The packet therefore needs at least 18 fields, and shorter ones are dropped by
        // the IndexOutOfBoundsException handler.
        MeasureRecord record = new MeasureRecord(tenths(args, 1), String.valueOf(Integer.parseInt(args[3], 16)),
                tenths(args, 4), tenths(args, 6), tenths(args, 8), tenths(args, 10),
                String.valueOf(Integer.parseInt(args[12] + args[13], 16)), tenths(args, 14), tenths(args, 16));
        for (DeviceListener listener : listeners) {
            listener.onMeasureResult(record);
        }
    }

    /**
     * Reads args[index] and args[index + 1] as one big-endian value in tenths: "01 F4" gives
     * "50.0".
     */
    private static String tenths(String[] args, int index) {
        return String.valueOf(Integer.parseInt(args[index] + args[index + 1], 16) / 10.0);
    }

    private void handleE1(String[] args) {

        // Passes the status in args[2] as an int.
        for (DeviceListener listener : listeners) {
            listener.onE1Result(Integer.parseInt(args[2], 16));
        }
    }
    private void handleE2(String[] args) {

        // Passes the status in args[2] as an int.
        for (DeviceListener listener : listeners) {
            listener.onE2Result(Integer.parseInt(args[2], 16));
        }
    }
    private void handleMacAddress(String[] args) {


        // Fields args[2] to args[7] are joined in reverse order with colons, keeping their case:
        // 11 22 33 44 55 66 becomes "66:55:44:33:22:11".
        String mac = new StringBuilder(args[7]).append(":").append(args[6]).append(":").append(args[5]).append(":").append(args[4]).append(":").append(args[3]).append(":").append(args[2]).toString();
        for (DeviceListener listener : listeners) {
            listener.onMacAddress(mac);
        }
    }
    private void handleE4(String[] args) {
        for (DeviceListener listener : listeners) {
            // Passes the status in args[2] as an int.
            listener.onE4Result(Integer.parseInt(args[2], 16));
        }
    }
    private void handleE5(String[] args) {


        // Passes the status in args[2] as an int.
        for (DeviceListener listener : listeners) {
            listener.onE5Result(Integer.parseInt(args[2], 16));
        }
    }
}
