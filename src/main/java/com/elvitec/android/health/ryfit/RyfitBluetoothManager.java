/*
 * Collects readings from a band over a bound BluetoothService and passes them to the registered
 * RyfitDataListener objects. The constructor binds the service and registers a receiver for the
 * library's GATT broadcasts. Once the service initializes, the device stored by onDeviceFound is
 * connected. Each ACTION_DATA_AVAILABLE payload is a space-separated hex string whose first or
 * second token picks a parser or dispatcher, and several of these answer with an acknowledgement
 * through writeHex. Multi-frame transfers keep state across broadcasts in currentRecord,
 * measurements, summaryRecords and lastData. releaseService undoes the binding and the
 * registration.
 */
package com.elvitec.android.health.ryfit;

import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import com.raldenex.ryfibluetoothlibrary.BluetoothManager2;
import com.elvitec.android.health.ryfit.receiver.RyfitBroadcastReceiver;
import com.elvitec.android.health.ryfit.service.BluetoothService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import listener.RyfitDataListener;
import model.MeasurementRecord;
import model.SummaryRecord;

/**
 * <p/>
 * Description:Ryfit数据的采集
 */
public class RyfitBluetoothManager {
    private static final String TAG = BluetoothManager2.class.getSimpleName();

    private Context context;
    private List<RyfitDataListener> listeners;
    private BluetoothService bluetoothLService;
    private BluetoothDevice device;
    /**
     * Set only after the service's initialize() succeeds; onDeviceFound checks it to decide
     * whether to connect at once.
     */
    private boolean isServerOK = false;//服务是否已初始化成功

    /**
     * Record built from a pair of frames: the opening frame carries time and pressures, the
     * closing frame the remaining fields.
     */
    private MeasurementRecord currentRecord;
    /**
     * History list; it stays null until sendC1Command creates it, and parseRecordList drops
     * closing frames while it is null.
     */
    private List<MeasurementRecord> measurements;

    /**
     * Payload of the last D0 or B5 frame handled, so an identical repeated broadcast of those two
     * types is skipped; stopSync resets it.
     */
    private String lastData = "";//最后一次收到的数据

    /**
     * Filled during a B5 transfer; listeners receive this same list instance, so a later clear()
     * also empties the list they hold.
     */
    private List<SummaryRecord> summaryRecords = new ArrayList<SummaryRecord>();

    /**
     * 广播接收器
     */
    RyfitBroadcastReceiver broadcastReceiver = new RyfitBroadcastReceiver(new RyfitBroadcastReceiver.ReceiverCallback() {

        @Override
        public void onDisconnected(Context context, Intent intent) {//断开连接
            Log.e(TAG, "断开蓝牙连接");
            for (RyfitDataListener l : listeners) {
                l.onDisconnected(context, intent);
            }
        }

        @Override
        public void onConnected(Context context, Intent intent) {
        }

        @Override
        public void onDataAvailable(Context context, Intent intent) {
            // Payload is hex bytes separated by spaces, e.g. "D2 01 01 F4"; a null extra is
            // ignored.
            String data = intent.getStringExtra("com.raldenex.ryfibluetoothlibrary.le.EXTRA_DATA");
            if (data != null) {
                try {
                String[] array = data.split(" ");
                // Any frame whose first token is F8 is answered as a time-sync request before
                // other checks are tried.
                if ("F8".equals(data.trim()) || (array.length == 2 && "F8".equals(array[0])) || "F8".equals(array[0].trim())) {//时间同步请求帧
                    sendTimeSync();
                } else if (array.length >= 2) {
                    // Frames with fewer than two tokens, other than F8, reach none of the
                    // branches.
                    if ("FB".equals(array[0]) && "F8".equals(array[1])) {
                        for (RyfitDataListener l : listeners) {
                            l.onTimeSyncReply(context, intent);
                        }
                    } else if ("D2".equals(array[0])) {
                        dispatchSteps(array);
                    } else if ("D0".equals(array[0]) && !lastData.equals(data)) {//同步数据
                        lastData = data;

                        parseRecordFrame(array);

                    } else if ("FB".equals(array[0]) && "A5".equals(array[1])) {
                        // When the third token parses to 1 the list is emptied and listeners
                        // receive it empty at once; other values change nothing here.
                        int dataNum = Integer.parseInt(array[2], 16);
                        if (dataNum == 1) {

                            summaryRecords.clear();
                            for (RyfitDataListener l : listeners) {
                                l.onSummaryReceived(context, intent, summaryRecords);
                            }
                        }

                    } else if ("B5".equals(array[0]) && !lastData.equals(data)) {
                        lastData = data;
                        parseSummary(array);

                        // Acknowledges with FAB5 followed by the total and index tokens, e.g. "B5
                        // 03 02 ..." is answered with "FAB50302".
                        bluetoothLService.writeHex("FAB5" + array[1] + array[2]);//回复确认帧

                        // Listeners are told only when index equals total, i.e. after the last
                        // frame of the transfer.
                        if (array[1].equals(array[2])) {//全部帧已接收
                            for (RyfitDataListener l : listeners) {
                                l.onSummaryReceived(context, intent, summaryRecords);
                            }
                        }
                    } else if (array[1].equals("A1")) {
                        // From here the second token mostly chooses the handler, so a frame
                        // starting with D1 whose second token is A1 or C1 goes to those handlers
                        // instead of parseRecordList.
                        dispatchModeCommand(array);
                    } else if (array[1].equals("C1")) {
                        dispatchClearSetting(array);
                    } else if ("D1".equals(array[0])) {//广播存储的历史数据
                        parseRecordList(array);
                    } else if (array[1].equals("C2")) {
                        dispatchCount(array);
                    } else if (array[1].equals("A2")) {
                        dispatchAlarmFlag(array);
                    } else if (array[1].equals("A3")) {
                        dispatchSwitchFlag(array);
                    } else if (array[1].equals("A0")) {
                        dispatchStatusFlag(array);
                    }

                    // This chain continues the one above and runs only when no branch above
                    // matched.
                    else if (array[1].equals("A4")) {
                        dispatchLatestReading(array);
                    } else if (array[1].equals("C0")) {
                        dispatchHeartFlag(array);
                    } else if (array[1].equals("E1")) {
                        dispatchEnergy(array);
                    } else if (array[1].equals("E2")) {
                        dispatchDistance(array);
                    } else if (array[1].equals("E4")) {
                        dispatchSleepFlag(array);
                    } else if (array[1].equals("E3")) {
                        dispatchMacAddress(array);
                    } else if (array[1].equals("E5")) {
                        dispatchHeartRate(array);
                    }
                }
                } catch (IndexOutOfBoundsException e) {
                    // Frames shorter than a handler expects, or with non-hex tokens, end here and
                    // are only logged; state changed before the exception, such as lastData, stays
                    // changed.
                    Log.e(TAG, "Incomplete frame: " + data);
                } catch (NumberFormatException e) {
                    Log.e(TAG, "Malformed frame: " + data);
                }

            }
        }

        @Override
        public void onServicesDiscovered(Context context, Intent intent) {

        }
    });

    /**
     * 绑定Service的回调接口
     */
    ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The LocalBinder cast works only for an in-process binding of BluetoothService.
            bluetoothLService = ((BluetoothService.LocalBinder) service).getService();
            // If initialize fails, isServerOK stays false and onDeviceFound will only store the
            // device.
            if (!bluetoothLService.initialize()) {
                Log.e(TAG, "Unable to initialize Bluetooth");
                return;
            }
            isServerOK = true;

            // Covers the case where onDeviceFound ran before the binding completed.
            if (device != null) {
                bluetoothLService.connect(device.getAddress());
            }

            Log.e(TAG, "mBluetoothLeService is okay");
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // After this, the send methods that call bluetoothLService without a null check throw
            // NullPointerException until the service connects again.
            bluetoothLService = null;
        }
    };

    public RyfitBluetoothManager(Context context) {
        this.context = context;
        listeners = new ArrayList<RyfitDataListener>();
        // The service arrives asynchronously through serviceConnection, so bluetoothLService is
        // still null right after construction.
        context.bindService(new Intent(context, BluetoothService.class), serviceConnection, Context.BIND_AUTO_CREATE);
        // From API 33 the flag form is used, and RECEIVER_NOT_EXPORTED keeps other apps from
        // delivering broadcasts to this receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(broadcastReceiver, createIntentFilter(), Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(broadcastReceiver, createIntentFilter());
        }
    }

    public void addListener(RyfitDataListener listener) {
        listeners.add(listener);
    }

    public void removeListener(RyfitDataListener listener) {
        // Removing a listener that was never added does nothing.
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    public void onDeviceFound(BluetoothDevice device) {
        // Kept so onServiceConnected can connect later; connected at once if already initialized.
        this.device = device;
        if (isServerOK)
            bluetoothLService.connect(device.getAddress());
    }

    /**
     * 外部发送A1命令
     */
    public void sendA1Command(String alarmFlag, String goalCalorie, String targetCalorie, String modeFlag) {
        // Converts in 0.5 steps above 100, e.g. "150" gives (150 - 100) / 0.5 = 100 and "101"
        // gives 2; non-numeric input throws NumberFormatException to the caller, and a null
        // service throws NullPointerException.
        String goalScale = String.valueOf((int) ((Integer.parseInt(goalCalorie) - 100) / 0.5));
        // writeCommand gets the command code and four string fields, and BluetoothService does the
        // encoding.
        bluetoothLService.writeCommand("A1", alarmFlag, goalScale, targetCalorie, modeFlag);
    }

    public void sendA2Command(String alarmFlag) {
        bluetoothLService.writeHex("A2" + alarmFlag);
    }

    public void sendC2Command(String sn) {
        bluetoothLService.writeHex("C2" + sn);
    }

    public void disconnect() {
        if (bluetoothLService != null) {
            bluetoothLService.disconnect();
        }
    }

    public void sendA4Command(String snText) {
        bluetoothLService.writeHex("A4" + snText);
    }

    public void requestStatus() {
        bluetoothLService.writeHex("A15A");
    }

    /**
     * 创建广播内筛选的过滤器
     */
    public IntentFilter createIntentFilter() {
        final IntentFilter _intentFilter = new IntentFilter();
        _intentFilter.addAction("com.raldenex.ryfibluetoothlibrary.le.ACTION_GATT_CONNECTED");
        _intentFilter.addAction("com.raldenex.ryfibluetoothlibrary.le.ACTION_GATT_DISCONNECTED");
        _intentFilter.addAction("com.raldenex.ryfibluetoothlibrary.le.ACTION_GATT_SERVICES_DISCOVERED");
        _intentFilter.addAction("com.raldenex.ryfibluetoothlibrary.le.ACTION_DATA_AVAILABLE");
        _intentFilter.addAction(BluetoothDevice.ACTION_UUID);//安卓广播的，不是自定义的
        return _intentFilter;
    }

    /**
     * Call once, after construction; unregistering or unbinding a second time throws
     * IllegalArgumentException.
     */
    public void releaseService() {
        context.unregisterReceiver(broadcastReceiver);
        context.unbindService(serviceConnection);
    }

    /**
     * 发送E1
     */
    public void sendE1Command() {
        bluetoothLService.writeHex("E1");
    }

    public void sendE2Command() {
        bluetoothLService.writeHex("E2");
    }

    public void sendE3Command() {
        bluetoothLService.writeHex("E34D4143");
    }

    public void sendE4Command() {
        bluetoothLService.writeHex("E4534554");
    }

    public void sendA1A5Command(String data) {
        bluetoothLService.writeHex("A1A5" + data);
    }

    /**
     * 停止同步
     */
    public void stopSync() {

        if (bluetoothLService == null) {
            Log.e(TAG, "bluetoothLService is null!");
        } else {
            // Sends A5, then drops partial summaries and clears lastData so the first D0 or B5
            // frame of a new transfer is not taken for a repeat.
            bluetoothLService.writeHex("A5");

            summaryRecords.clear();
            lastData = "";
        }
    }

    /**
     * 发送C1命令，并重置历史记录列表
     */
    public void sendC1Command(String data) {
        // A fresh list each time, so later history frames build a new set and lists already handed
        // to listeners are left as they are.
        measurements = new ArrayList<MeasurementRecord>();
        bluetoothLService.writeHex("C1" + data);
    }

    /**
     * 发送C0Command
     */
    public void sendC0Command(String heartRateFlag, String bloodPressureMax, String bloodPressureMin, String snText) {

        // Same 0.5-step conversion as sendA1Command, applied to bloodPressureMax; e.g. "140" gives
        // 80.
        String goalScale = String.valueOf((int) ((Integer.parseInt(bloodPressureMax) - 100) / 0.5));

        bluetoothLService.writeCommand("C0", heartRateFlag, goalScale, bloodPressureMin, snText);


    }

    /**
     * 发送A3Command
     */
    public void sendA3Command(String SMS, String phone, String qqWechat, String other) {

        // Same conversion applied to phone; e.g. "100" gives 0 and "99" gives -2.
        String goalScale = String.valueOf((int) ((Integer.parseInt(phone) - 100) / 0.5));

        bluetoothLService.writeCommand("A3", SMS, goalScale, qqWechat, other);
    }

    public void sendA0Command(String flag) {
        bluetoothLService.writeHex("A0" + flag);
    }

    public void sendAA01E5Command() {
        bluetoothLService.writeHex("AA01E5");
    }

    /**
     * 解析汇总数据帧
     *
     * @param array
     */
    private void parseSummary(String[] array) {

        // Fifth token counts half-steps above 100, e.g. "3C" (60) gives 100 + 30 = 130.
        Integer rate = (int) ((100d + 0.5d * Integer.parseInt(array[4], 16)));
        SummaryRecord market = new SummaryRecord();

        // The other fields are stored as decimal strings of their hex tokens, e.g. "0A" becomes
        // "10".
        market.setType(String.valueOf(Integer.parseInt(array[0], 16)));
        market.setTotal(String.valueOf(Integer.parseInt(array[1], 16)));
        market.setIndex(String.valueOf(Integer.parseInt(array[2], 16)));
        market.setStatus(String.valueOf(Integer.parseInt(array[3], 16)));
        market.setPressureMax(String.valueOf(rate));
        market.setPressureMin(String.valueOf(Integer.parseInt(array[5], 16)));
        market.setHeartRate(String.valueOf(Integer.parseInt(array[6], 16)));

        summaryRecords.add(market);
    }

    /**
     * 回复设备当前时间（自2000-01-01起的秒数，低字节在前）
     */
    private void sendTimeSync() {
        // Current Unix seconds minus 946656000, as uppercase hex without zero padding.
        String timeStr = Integer.toHexString((int) (System.currentTimeMillis() / 1000) - 946656000).toUpperCase();

        // Sends only an 8-digit value, i.e. a difference of at least 0x10000000; a shorter string
        // sends nothing.
        if (timeStr != null && timeStr.length() == 8 && bluetoothLService != null) {
            // e.g. "1A2B3C4D" is written as "FAF84D3C2B1A".
            bluetoothLService.writeHex("FAF8" + timeStr.substring(6) + timeStr.substring(4, 6)//倒序，低字节在前
                    + timeStr.substring(2, 4) + timeStr.substring(0, 2));
        }
    }

    /**
     * 解析历史记录帧
     *
     * @param data 当前广播发来的数据
     */
    private void parseRecordList(String[] data) {
        // The parity of the index token splits the pair: odd frames open a record, even frames
        // complete it and append it to measurements.
        if (Integer.parseInt(data[2], 16) % 2 == 0) {
            // An even frame with no open record, or one that arrives before sendC1Command, returns
            // without an acknowledgement.
            if (currentRecord == null || measurements == null) {
                return;
            }
            // Two-byte fields are high byte first and divided by ten, e.g. "01" + "2C" = 300 gives
            // "30.0".
            double siteP = Integer.parseInt((data[4] + data[5]), 16);
            currentRecord.setSitePressure(String.valueOf(siteP / 10));

            double pa = Integer.parseInt((data[6] + data[7]), 16);
            currentRecord.setPa(String.valueOf(pa / 10));

            Integer heartRate = Integer.parseInt((data[8] + data[9]), 16);
            currentRecord.setHeartRate(String.valueOf(heartRate));

            double temper = Integer.parseInt((data[10] + data[11]), 16);
            currentRecord.setTemperature(String.valueOf(temper / 10));

            // Parsed into a double, so walkNum is stored like "5.0" while step stays "5".
            double walkNum = Integer.parseInt((data[12]), 16);
            currentRecord.setWalkNum(String.valueOf(walkNum));
            Integer step = Integer.parseInt((data[13]), 16);
            currentRecord.setStep(String.valueOf(step));

            measurements.add(currentRecord);
        } else {
            // A record opened here is appended only by the next even frame; a second odd frame in
            // a row replaces it and the first is lost.
            currentRecord = new MeasurementRecord();
            Integer yearStart = 946656000;
            // Time bytes come low byte first in tokens 4-7, e.g. 4D 3C 2B 1A gives 0x1A2B3C4D;
            // values above 7FFFFFFF throw NumberFormatException, which onDataAvailable catches.
            int dataInt = Integer.parseInt(data[7] + data[6] + data[5] + data[4], 16);
            Integer dateInt = dataInt + yearStart;

            Date date = new Date(((long) dateInt) * 1000);
            // Formatted in the device's default time zone.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String dateStr = sdf.format(date);
            Log.i("info", "time:" + dateStr);
            currentRecord.setTime(dateStr);

            double upPressureSite = Integer.parseInt((data[8] + data[9]), 16);
            currentRecord.setUpPressure(String.valueOf(upPressureSite / 10));

            double downPressureSite = Integer.parseInt((data[10] + data[11]), 16);
            currentRecord.setDownPressure(String.valueOf(downPressureSite / 10));

            double oxygenSite = Integer.parseInt((data[12] + data[13]), 16);
            currentRecord.setOxygen(String.valueOf(oxygenSite / 10));

        }
        if (bluetoothLService != null) {
            // Echoes the first three tokens after FA as the acknowledgement, for odd and even
            // frames alike.
            bluetoothLService.writeHex("FA" + data[0] + data[1] + data[2]);
            // When index equals total, listeners get the whole list, which keeps growing with
            // later frames until sendC1Command replaces it.
            if (Integer.parseInt(data[1], 16) == Integer.parseInt(data[2], 16)) {
                for (RyfitDataListener l : listeners) {
                    l.onMeasurementsReceived(measurements);

                }
            }
        }
    }


    /**
     * 解析同步数据帧
     *
     * @param data 当前广播发来的数据
     */
    private void parseRecordFrame(String[] data) {
        // Index 1 opens a new record; any other index completes the open one and reports it to
        // listeners on its own, not as a list.
        if (Integer.parseInt(data[2], 16) == 1) {
            currentRecord = new MeasurementRecord();

            Integer yearStart = 946656000;
            int dataInt = Integer.parseInt(data[7] + data[6] + data[5] + data[4], 16);
            Integer dateInt = dataInt + yearStart;

            Date date = new Date(((long) dateInt) * 1000);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String dateStr = sdf.format(date);

            Log.i("info", "time:" + dateStr);
            currentRecord.setTime(dateStr);

            double upPressureSite = Integer.parseInt((data[8] + data[9]), 16);
            currentRecord.setUpPressure(String.valueOf(upPressureSite / 10));

            double downPressureSite = Integer.parseInt((data[10] + data[11]), 16);
            currentRecord.setDownPressure(String.valueOf(downPressureSite / 10));

            double oxygenSite = Integer.parseInt((data[12] + data[13]), 16);
            currentRecord.setOxygen(String.valueOf(oxygenSite / 10));
        } else {
            // Returns before the acknowledgement, so a closing frame with no open record gets no
            // reply.
            if (currentRecord == null) {
                return;
            }
            double siteP = Integer.parseInt((data[4] + data[5]), 16);
            currentRecord.setSitePressure(String.valueOf(siteP / 10));

            double pa = Integer.parseInt((data[6] + data[7]), 16);
            currentRecord.setPa(String.valueOf(pa / 10));

            Integer heartRate = Integer.parseInt((data[8] + data[9]), 16);
            currentRecord.setHeartRate(String.valueOf(heartRate));

            double temper = Integer.parseInt((data[10] + data[11]), 16);
            currentRecord.setTemperature(String.valueOf(temper / 10));

            double walkNum = Integer.parseInt((data[12]), 16);
            currentRecord.setWalkNum(String.valueOf(walkNum));
            Integer step = Integer.parseInt((data[13]), 16);
            currentRecord.setStep(String.valueOf(step));
            // currentRecord is not cleared afterwards, so a later different closing frame
            // overwrites and reports the same object again.
            for (RyfitDataListener l : listeners) {
                l.onRecordReceived(currentRecord);
            }
        }
        if (bluetoothLService != null) {
            bluetoothLService.writeHex("FA" + data[0] + data[1] + data[2]);
        }

    }


    /**
     * 分发步数
     *
     * @param data
     */
    private void dispatchSteps(String[] data) {
        // e.g. "D2 01 01 F4": flag 1, value 0x01F4 = 500, reported as 50.0.
        String some_str = data[2] + data[3];
        int sportNumInt = Integer.parseInt(some_str, 16);
        Integer flag = Integer.parseInt(data[1], 16);
        double steps = sportNumInt / 10d;
        for (RyfitDataListener listener : listeners) {
            listener.onSteps(flag, steps);
        }
    }

    /**
     * 分发能量
     *
     * @param data
     */
    private void dispatchEnergy(String[] data) {
        // A single token, so the value is 0-255.
        double energyInt = Integer.parseInt(data[2], 16);
        for (RyfitDataListener listener : listeners) {
            listener.onEnergy((int) energyInt);
        }
    }

    /**
     * 分发距离
     *
     * @param data
     */
    private void dispatchDistance(String[] data) {
        double distanceInt = Integer.parseInt(data[2], 16);
        for (RyfitDataListener listener : listeners) {
            listener.onDistance(((int) distanceInt));
        }
    }


    /**
     * 分发MAC地址
     *
     * @param data
     */
    private void dispatchMacAddress(String[] data) {
        // Tokens 2-7 are reversed, so "E3 xx 11 22 33 44 55 66" gives "66:55:44:33:22:11"; the
        // tokens keep the case in which they arrived.
        String mac = data[7] + ":" + data[6] + ":" + data[5] + ":" + data[4] + ":" + data[3] + ":" + data[2];
        for (RyfitDataListener listener : listeners) {
            listener.onMacAddress(mac);
        }
    }

    /**
     * 分发睡眠标志
     *
     * @param data
     */
    private void dispatchSleepFlag(String[] data) {
        int flag = Integer.parseInt(data[2], 16);
        for (RyfitDataListener listener : listeners) {
            listener.onSleepFlag(flag);
        }
    }


    /**
     * 分发心率
     *
     * @param data
     */
    private void dispatchHeartRate(String[] data) {
        int rate = Integer.parseInt(data[2], 16);
        for (RyfitDataListener listener : listeners) {
            listener.onHeartRate(rate);
        }
    }

    /**
     * 分发A1
     *
     * @param data
     */
    private void dispatchModeCommand(String[] data) {
        // Values 0-3 go to onModeResult, 4 to onModeFinished, and 5 to onModeData with the next
        // three tokens joined; any other value is ignored.
        if (Integer.parseInt(data[2], 16) == 0) {
            for (RyfitDataListener listener : listeners) {
                listener.onModeResult(0);
            }
        } else if (Integer.parseInt(data[2], 16) == 1) {
            for (RyfitDataListener listener : listeners) {
                listener.onModeResult(1);
            }
        } else if (Integer.parseInt(data[2], 16) == 2) {
            for (RyfitDataListener listener : listeners) {
                listener.onModeResult(2);
            }
        } else if (Integer.parseInt(data[2], 16) == 3) {
            for (RyfitDataListener listener : listeners) {
                listener.onModeResult(3);
            }
        } else if (Integer.parseInt(data[2], 16) == 4) {
            for (RyfitDataListener listener : listeners) {
                listener.onModeFinished(4);
            }
        } else if (Integer.parseInt(data[2], 16) == 5) {//三个字节
            for (RyfitDataListener listener : listeners) {
                listener.onModeData(data[3] + data[4] + data[5]);
            }
        }

    }

    /**
     * 分发A2Flag
     *
     * @param data
     */
    private void dispatchAlarmFlag(String[] data) {

        // 1 and 0 are passed on; any other value becomes -1.
        if (Integer.parseInt(data[2], 16) == 1) {
            for (RyfitDataListener listener : listeners) {
                listener.onAlarmFlag(1);
            }
        } else if (Integer.parseInt(data[2], 16) == 0) {
            for (RyfitDataListener listener : listeners) {
                listener.onAlarmFlag(0);
            }
        } else {
            for (RyfitDataListener listener : listeners) {
                listener.onAlarmFlag(-1);//无效
            }
        }
    }

    /**
     * 分发A3Flag
     *
     * @param data
     */
    private void dispatchSwitchFlag(String[] data) {

        // Same three-way mapping as the A2 flag: 1, 0, otherwise -1.
        if (Integer.parseInt(data[2], 16) == 1) {
            for (RyfitDataListener listener : listeners) {
                listener.onSwitchFlag(1);
            }
        } else if (Integer.parseInt(data[2], 16) == 0) {
            for (RyfitDataListener listener : listeners) {
                listener.onSwitchFlag(0);
            }
        } else {
            for (RyfitDataListener listener : listeners) {
                listener.onSwitchFlag(-1);//无效
            }
        }
    }

    /**
     * 分发C0Flag
     *
     * @param data
     */
    private void dispatchHeartFlag(String[] data) {

        // Same mapping for the C0 reply.
        if (Integer.parseInt(data[2], 16) == 1) {
            for (RyfitDataListener listener : listeners) {
                listener.onHeartFlag(1);
            }
        } else if (Integer.parseInt(data[2], 16) == 0) {
            for (RyfitDataListener listener : listeners) {
                listener.onHeartFlag(0);
            }
        } else {
            for (RyfitDataListener listener : listeners) {
                listener.onHeartFlag(-1);//无效
            }
        }
    }

    /**
     * 分发A4的结果
     *
     * @param data
     */
    private void dispatchLatestReading(String[] data) {

        // A third token of 1 gives listeners null; otherwise token 3 counts half-steps above 100,
        // e.g. "50" (80) gives 140, and tokens 4 and 5 are used as they are.
        if (Integer.parseInt(data[2], 16) == 1) {
            for (RyfitDataListener listener : listeners) {
                listener.onLatestReading(null);
            }
        } else {
            Integer pressureMax = 100;
            Integer pressureMaxScale = (int) (Integer.parseInt(data[3], 16) * 0.5 + (double) pressureMax);
            Integer pressureMin = Integer.parseInt(data[4], 16);
            Integer heartRate = Integer.parseInt(data[5], 16);

            SummaryRecord summaryRecord = new SummaryRecord();
            summaryRecord.setPressureMin(String.valueOf(pressureMin));
            summaryRecord.setPressureMax(String.valueOf(pressureMaxScale));
            summaryRecord.setHeartRate(String.valueOf(heartRate));
            for (RyfitDataListener listener : listeners) {
                listener.onLatestReading(summaryRecord);
            }
        }
    }

    /**
     * A0，设备上的状态
     *
     * @param data
     */
    private void dispatchStatusFlag(String[] data) {

        // Status from the A0 reply, mapped 1, 0, otherwise -1.
        if (Integer.parseInt(data[2], 16) == 1) {
            for (RyfitDataListener listener : listeners) {
                listener.onStatusFlag(1);
            }
        } else if (Integer.parseInt(data[2], 16) == 0) {
            for (RyfitDataListener listener : listeners) {
                listener.onStatusFlag(0);
            }
        } else {
            for (RyfitDataListener listener : listeners) {
                listener.onStatusFlag(-1);//无效
            }
        }
    }

    /**
     * 分发C1的结果
     *
     * @param data
     */
    private void dispatchClearSetting(String[] data) {
        // Only a result of 0 is reported, as a null list; other values are ignored.
        if (Integer.parseInt(data[2], 16) == 0) {
            for (RyfitDataListener listener : listeners) {
                listener.onMeasurementsReceived(null);
            }
        }
    }

    /**
     * 计数标志
     *
     * @param data
     */
    private void dispatchCount(String[] data) {

        // The third token read as one unsigned byte value.
        int countNum = Integer.parseInt(data[2], 16);
        for (RyfitDataListener listener : listeners) {
            listener.onCount(countNum);
        }

    }
}
