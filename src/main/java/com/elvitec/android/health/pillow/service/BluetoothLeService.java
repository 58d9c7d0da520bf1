/*
 * Runs a started Android service that owns one BLE GATT connection to a pillow device, taking
 * commands as app broadcasts and answering with result broadcasts. commandReceiver turns each
 * action into a protocol frame, and sendCommand writes it 60 ms later, remembering the frame's
 * type byte and starting a 5-second response timer. Notifications reach gattCallback, pass through
 * handleReceivedData for frame extraction and checksum, and sendResultBroadcast maps the type byte
 * plus a status of 0 (ok), 1 (failed) or 2 (timeout) to a result action. Firmware-update replies
 * drive a packet-by-packet upload in handleFirmwareUpdateFrame, and history replies become per-day
 * sleep or snore records stored through DataBaseManager. Commands need the connect, service
 * discovery and descriptor write to have finished first, which is signalled by the
 * action_ble_init_finish broadcast.
 */
package com.elvitec.android.health.pillow.service;

import android.app.Service;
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
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;

import com.elvitec.android.health.KYunHealthApplication;
import com.elvitec.android.health.activity.PillowActivity;
import com.elvitec.android.health.db.DataBaseManager;
import com.elvitec.android.health.pillow.bean.SendGjBean;
import com.elvitec.android.health.pillow.bean.SleepRecord;
import com.elvitec.android.health.pillow.bean.SnoreRecord;
import com.elvitec.android.health.pillow.util.rxbus.RxBus;
import com.elvitec.android.health.utils.DialogUtil;
import com.orhanobut.logger.Logger;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import ble.BleUuids;

import app.pillow.protocol.FirmwareFile;
import app.pillow.protocol.FrameConstants;
import app.pillow.protocol.FrameParser;
import app.pillow.protocol.PillowCommands;

import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import util.ByteConverter;
import util.DayTimeUtils;

import java.util.Arrays;
import java.util.Calendar;

public class BluetoothLeService extends Service {

    /**
     * The single active GATT client; set by connectBle and nulled by closeGatt, so a null value
     * means no connection and makes sendCommand silently drop frames.
     */
    private BluetoothGatt bluetoothGatt;
    /**
     * Result code shared by the timer and the receive path: 0 means the checksum matched, 1 means
     * a checksum mismatch or a 0x7C reply, 2 means no reply arrived before the timer finished.
     */
    private int commandStatus = -1;
    /**
     * Read only once, when responseTimer is constructed during field initialisation (it is
     * declared earlier, so it is already 5000 then); changing it later does not change the running
     * timer's length.
     */
    private long timeoutMillis = 5000;
    /**
     * Kept after a connect request so the status-133 branch of onConnectionStateChange can
     * reconnect to the same device.
     */
    private BluetoothDevice bluetoothDevice;
    /**
     * Created on the thread that builds the service, so the delayed writes posted by sendCommand
     * run on that thread's looper; onDestroy clears it and sets it to null.
     */
    Handler handler = new Handler();
    private DataBaseManager dataBaseManager;
    /**
     * Stamped onto every saved sleep and snore record; it is only loaded when an
     * action_history_data broadcast arrives, so history must be requested through that action
     * before records are saved.
     */
    private String productUid;

    /**
     * 连接中
     */
    public final static int STATE_CONNECTING = 1;

    /**
     * Assigned in setupGattServices after service discovery; sendCommand writes every outgoing
     * frame through it, so commands need to wait until setup has run.
     */
    private BluetoothGattCharacteristic writeCharacteristic;

    /**
     * The characteristic whose notifications feed onCharacteristicChanged once setupGattServices
     * has enabled them and written its descriptor.
     */
    private BluetoothGattCharacteristic notifyCharacteristic;

    /**
     * Static flag set in onCreate and cleared in onDestroy, readable without a reference to the
     * service instance.
     */
    public static boolean isServiceRunning = false;

    /**
     * 发送指令超时
     */
    CountDownTimer responseTimer = new CountDownTimer(timeoutMillis, 5000) {

        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            // Reports a timeout for commandType, the type byte of the last frame written, through
            // the same switch that handles real replies.
            commandStatus = 2;
            sendResultBroadcast(commandType, null, commandStatus);
            Logger.i(commandType + "超时");
        }
    };

    /**
     * 命令类型
     */
    private byte commandType;

    /**
     * 固件升级的帧处理类
     */
    private FirmwareFile firmwareUpdater;

    /**
     * 断开的连接
     **/
    public final static int STATE_DISCONNECTED = 0;

    /**
     * 连接上
     */
    public final static int STATE_CONNECTED = 2;

    /**
     * 连接超时
     */
    public final static int STATE_TIMEOUT = 3;

    /**
     * Holds the RxBus subscription made by subscribeProgressEvents; cleared both before each new
     * subscription and in onDestroy.
     */
    private CompositeDisposable compositeDisposable;

    /**
     * Highest percentage already broadcast for the current firmware upload, so progress events
     * only move forward.
     */
    private int firmwareProgress = 0;

    private int retryCount;//133错误的重连次数

    /**
     * Used with retryCount: each status-133 callback reconnects while retryCount is below 3, so a
     * device gets up to three retries before the service gives up.
     */
    private int maxRetryCount = 3;

    /**
     * 接收指令的广播
     */
    BroadcastReceiver commandReceiver = new BroadcastReceiver() {

        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                return;
            }
            switch (action) {
                /**
                 * 连接设备
                 */
                case "action_connect_ble":
                    // The device is saved in the field, not a local, so later 133 retries can
                    // reuse it.
                    bluetoothDevice = intent.getParcelableExtra("ble_devices");
                    if (bluetoothDevice != null) {
                        connectBle(bluetoothDevice);
                    }
                    break;
                case "action_close_connect":
                    closeConnection();
                    break;
                /**
                 * 固件版本号
                 */
                case "action_firmware_version":
                    Logger.i("固件版本号");
                    sendCommand(PillowCommands.buildStatusQuery());
                    break;
                /**
                 * 获取产品UID
                 */
                case "action_product_uid":
                    Logger.d("获取UID");
                    sendCommand(PillowCommands.buildVersionQuery());
                    break;
                /**
                 * 系统复位
                 */
                case "action_system_reset":
                    sendCommand(PillowCommands.buildResetQuery());
                    break;
                /**
                 * 自检
                 */
                case "action_self_check":
                    sendCommand(PillowCommands.buildDataQuery());
                    break;
                /**
                 * 更新时间
                 */
                case "action_update_time":
                    Logger.i("发送更新时间指令");
                    sendCommand(PillowCommands.buildTimestampSync());
                    break;
                /**
                 * 获取状态信息
                 */
                case "action_status_info":
                    sendCommand(PillowCommands.buildSleepQuery());
                    break;
                /**
                 * 模式选择
                 */
                case "action_choice_mode":
                    Logger.i("选择模式");
                    // A byte extra defaulting to -1 serves as a "missing" marker, so an absent
                    // extra sends nothing; this also means a real value of -1 (0xFF) can never be
                    // sent through this action.
                    byte choiceMode = intent.getByteExtra("choice_mode_param", (byte) -1);
                    if (choiceMode != -1) {//判断有效模式类型
                        sendCommand(PillowCommands.buildModeSetting(choiceMode));
                    }
                    break;
                /**
                 * 设置灵敏度
                 */
                case "action_sensitivity":
                    Logger.i("设置灵敏度");
                    byte sensitivity = intent.getByteExtra("sensitivity_param", (byte) -1);
                    if (sensitivity != -1) {//判断参数有效
                        sendCommand(PillowCommands.buildOneByteSetting(sensitivity));
                    }
                    break;
                /**
                 * 设置夜灯
                 */
                case "action_night_light":
                    Logger.i("设置夜灯");
                    // There is no default here: the extra must be an array of at least four bytes,
                    // whose first four elements are passed in order to the builder.
                    byte[] nightLightParam = intent.getByteArrayExtra("night_light_param");
                    sendCommand(PillowCommands.buildSettingsCommand(nightLightParam[0], nightLightParam[1], nightLightParam[2], nightLightParam[3]));
                    break;
                /**
                 * 设置感应灯
                 */
                case "action_sense_light":
                    Logger.i("设置感应灯");
                    short senseLightParam = intent.getShortExtra("sense_light_param", (short) -1);
                    if (senseLightParam != -1) {//判断参数有效
                        sendCommand(PillowCommands.buildShortSetting(senseLightParam));
                    }
                    break;
                /**
                 * 获取历史数据
                 */
                case "action_history_data":
                    Logger.i("发送获取历史数据指令");
                    // Refreshes productUid from the app's stored preferences so the records parsed
                    // from the coming history replies carry the current product UID.
                    productUid = KYunHealthApplication.getInstance().getStringValue("pillow_product_uid", "");
                    byte historyDataType = intent.getByteExtra("history_data_param", (byte) -1);
                    if (historyDataType != -1) {
                        sendCommand(PillowCommands.buildAlarmSetting(historyDataType));
                    }
                    break;
                /**
                 * 接收历史数据
                 */
                case "action_receive_history_data":
                    // The same -1 sentinel rule applies; the byte is passed straight to
                    // buildPeriodSetting, and the reply handling for type 12 decides whether
                    // syncing continues or has finished.
                    byte receiveHistoryDataType = intent.getByteExtra("receive_history_data_status", (byte) -1);
                    Logger.d("接收史数据:" + receiveHistoryDataType);
                    if (receiveHistoryDataType != -1) {
                        sendCommand(PillowCommands.buildPeriodSetting(receiveHistoryDataType));
                    }
                    break;
                /**
                 * 更新
                 */
                case "action_update_firmware":
                    Logger.i("开始更新固件");
                    // The FirmwareFile is created once and reused for later updates;
                    // handleFirmwareUpdateFrame later reads its length, packets and checksum.
                    if (firmwareUpdater == null) {
                        firmwareUpdater = new FirmwareFile(getApplicationContext());
                    }
                    // The stored version must have three dot-separated numeric parts; with the
                    // "0.0.0" default, the frame carries 0 in each version byte.
                    String latestFirmwareVersion = KYunHealthApplication.getInstance().getStringValue("pillow_firmware_version_latest", "0.0.0");
                    byte[] versionData = new byte[4];
                    if (!TextUtils.isEmpty(latestFirmwareVersion)) {
                        String[] version = latestFirmwareVersion.split("\\.");
                        // Builds a 4-byte payload with a fixed first byte and then major, minor
                        // and patch; for "1.2.3" this gives {65, 1, 2, 3}, and each part is
                        // narrowed to a byte, so 300 would become 44.
                        versionData[0] = 65;
                        versionData[1] = (byte) Integer.parseInt(version[0]);
                        versionData[2] = (byte) Integer.parseInt(version[1]);
                        versionData[3] = (byte) Integer.parseInt(version[2]);
                        sendCommand(PillowCommands.buildDataRequestOne(versionData));
                        // Subscribing after the first upload frame is queued resets the progress
                        // counter for this run before any send events arrive.
                        subscribeProgressEvents();
                    } else {
                        return;
                    }

                    break;
                default:
                    break;
            }

        }

    };

    /**
     * Called from onStartCommand, so the actions below reach the service only after it has been
     * started, not merely created.
     */
    private void registerCommandReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_connect_ble");
        intentFilter.addAction("action_close_connect");
        intentFilter.addAction("action_firmware_version");
        intentFilter.addAction("action_product_uid");
        intentFilter.addAction("action_system_reset");
        intentFilter.addAction("action_self_check");
        intentFilter.addAction("action_update_time");
        intentFilter.addAction("action_status_info");
        intentFilter.addAction("action_choice_mode");
        intentFilter.addAction("action_sensitivity");
        intentFilter.addAction("action_night_light");
        intentFilter.addAction("action_sense_light");
        intentFilter.addAction("action_history_data");
        intentFilter.addAction("action_receive_history_data");
        intentFilter.addAction("action_update_firmware");
        // From Android 13 the receiver is registered as not exported, so broadcasts from other
        // apps are not delivered to it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(commandReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(commandReceiver, intentFilter);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    private void closeConnection() {
        Logger.i("closeBleConnect");
        if (null != bluetoothGatt) {
            bluetoothGatt.disconnect();
            closeGatt();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        compositeDisposable = new CompositeDisposable();
        dataBaseManager = DataBaseManager.getInstance();
        isServiceRunning = true;
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver that onStartCommand registered; removing pending handler
        // callbacks stops queued delayed writes from running after teardown.
        unregisterReceiver(commandReceiver);
        compositeDisposable.clear();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        closeConnection();
        Logger.i("BluetoothLeService Destroy");
        isServiceRunning = false;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Every start request re-registers commandReceiver with the same filter.
        registerCommandReceiver();
        return super.onStartCommand(intent, flags, startId);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; clients talk to this service only through the broadcast
        // actions.
        return null;
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    private void connectBle(BluetoothDevice device) {
        closeConnection();
        bluetoothGatt = device.connectGatt(this.getApplicationContext(), false, gattCallback, BluetoothDevice.TRANSPORT_LE);
        Logger.i("connectBle->bluetoothGatt==" + bluetoothGatt.toString());
    }

    /**
     * 当Gatt客户端获取到服务、或特征值的读、写操作的结果、远程设备的信号强度的结果时、回调上面方法；
     * 当远程设备的蓝牙特征值发生改变时，回调发法onCharacteristicsChanged, 通知客户端；
     */
    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {

        /**
         * 当连接状态改变时回调,newState == 2 表示已经连接
         */
        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            // Only a successful status looks at newState; any failure status either retries (133)
            // or tears down the connection and broadcasts a disconnect.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                if (newState == BluetoothProfile.STATE_CONNECTED) {
                    Logger.i("Connected to GATT server.");
                    retryCount = 0;
                    // Service discovery is started here and finishes in onServicesDiscovered; the
                    // device MAC is saved to app preferences under pillow_ble_mac.
                    Logger.i("Attempting to start service discovery:" + bluetoothGatt.discoverServices());
                    KYunHealthApplication.getInstance().putStringValue("pillow_ble_mac", gatt.getDevice().getAddress());
                    broadcastAction("action_gatt_connected");
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    Logger.i("Disconnected from GATT server.");
                    closeGatt();
                    broadcastAction("action_gatt_disconnected");
                } else if (newState == BluetoothProfile.STATE_CONNECTING) {
                    Logger.i("Connecting to GATT server.");
                    broadcastAction("action_gatt_connecting");
                }
            } else if (status == 133) {
                Logger.d("出现133问题啦~" + retryCount);
                if (bluetoothDevice != null) {
                    if (retryCount < maxRetryCount) {
                        retryCount = retryCount + 1;
                        connectBle(bluetoothDevice);
                    } else {
                        closeGatt();
                        broadcastAction("action_gatt_disconnected");
                    }
                }
            } else {
                Logger.d("BluetoothGatt.status=" + status);
                closeGatt();
                broadcastAction("action_gatt_disconnected");
            }
        }

        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            Logger.i("New services discovered ");

            // Characteristic setup happens only on a successful discovery; otherwise nothing is
            // set up and no init-finish broadcast follows.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                setupGattServices();
            }
        }

        /**
         * 发送数据写入结果回调
         */
        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic
                characteristic, int status) {
            super.onCharacteristicWrite(gatt, characteristic, status);
            Logger.i("onCharacteristicWrite: 发送成功回调" + status);

        }

        /**
         * 接收数据
         */
        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic
                characteristic) {
            // Any notification, whatever its type, stops the pending timeout, so a late timeout is
            // never reported for a command that got some reply.
            responseTimer.cancel();
            Logger.i("onCharacteristicChanged: 收到数据");
            handleReceivedData(characteristic.getValue());
        }

        /**
         * 设置Characteristic通知结果的回调
         */
        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor,
                                      int status) {
            // The status is not checked, so action_ble_init_finish is sent after every descriptor
            // write callback; this is the point from which commands can be written.
            Logger.i("onDescriptorWrite: Descriptor初始化完成");
            Intent intent = new Intent();
            intent.setAction("action_ble_init_finish");
            sendBroadcast(intent);
        }
    };

    /**
     * 释放底层连接
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void closeGatt() {
        // Idempotent: a second call, or a call with no connection, does nothing.
        if (bluetoothGatt != null) {
            Logger.i("mBluetoothGatt closed");
            bluetoothGatt.close();
            bluetoothGatt = null;
        }
    }

    /**
     * 初始化蓝牙服务与特征
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    public synchronized void setupGattServices() {
        // Looks up the service, then the notify and write characteristics, enables notifications
        // locally and writes the CCCD descriptor; that write's callback, onDescriptorWrite,
        // completes initialisation.
        if (bluetoothGatt == null) {
            throw new NullPointerException();
        } else {
            BluetoothGattService service = bluetoothGatt.getService(BleUuids.SERVICE_UUID);
            notifyCharacteristic = service.getCharacteristic(BleUuids.NOTIFY_UUID);//enable notification for notify characteristic
            writeCharacteristic = service.getCharacteristic(BleUuids.WRITE_UUID);//设置向特征中写的方式
            writeCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
            if (notifyCharacteristic == null) {
                throw new NullPointerException();
            } else {
                if (writeCharacteristic == null) {
                    throw new NullPointerException();
                } else {
                    bluetoothGatt.setCharacteristicNotification(notifyCharacteristic, true);
                    //notification descriptor
                    BluetoothGattDescriptor descriptor = notifyCharacteristic.getDescriptor(BleUuids.DESCRIPTOR_UUID);
                    // Enabling notifications locally is not enough on its own; the
                    // ENABLE_NOTIFICATION_VALUE written to the descriptor asks the device to start
                    // sending them.
                    descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                    bluetoothGatt.writeDescriptor(descriptor);
                }
            }
        }
    }

    /**
     * 消息处理
     **/
    private void handleReceivedData(byte[] data) {
        // The raw log is skipped for null input, but the data is still handed to
        // FrameParser.extractFrame.
        if (data != null) {
            logHexData(data, "转义前的数据包：");
        }
        byte[] receivedData;
        // The existing log labels call the input the frame before unescaping and the output the
        // frame after it; byte 3 of the result is the command type and the second-to-last byte is
        // the checksum.
        receivedData = FrameParser.extractFrame(data);
        // 确保接收到的数据不为空
        if (receivedData != null && receivedData.length >= 4) {
            // 在这里处理接收到的数据
            logHexData(receivedData, "转义后的数据包：");
            byte[] response;
            // Worked example for a 10-byte frame: response copies indices 1 to 7 (length 10 - 3 =
            // 7), leaving out the first byte and the last two; the checksum of those 7 bytes is
            // compared with index 8.
            if (receivedData[3] != 124) {
                response = new byte[receivedData.length - 3];
                System.arraycopy(receivedData, 1, response, 0, response.length);
                byte checksum = FrameConstants.checksum(response);
                if (receivedData[receivedData.length - 2] == checksum) {
                    commandStatus = 0;
                } else {
                    commandStatus = 1;
                }
                // The type byte from the reply, not the remembered commandType, selects the
                // broadcast, so unsolicited frames of a known type are also reported.
                sendResultBroadcast(receivedData[3], receivedData, commandStatus);
            } else {
                // 0x7C：按上一条指令失败处理
                commandStatus = 1;
                // A 0x7C reply carries no type of its own, so the failure is attributed to the
                // last frame written.
                sendResultBroadcast(commandType, receivedData, 1);
            }
        }
    }

    /**
     * 发送指令执行结果的广播
     *
     * @param response      指令类型
     * @param receivedData  设备返回的数据
     * @param commandStatus 指令执行状态
     */
    public void sendResultBroadcast(byte response, byte[] receivedData, int commandStatus) {
        Logger.d("sendResultBroadcast==" + response + ">>>>status==" + commandStatus);
        Intent intent = new Intent();
        // Each case chooses one action from commandStatus; types 1, 2, 6 and 7 attach the frame as
        // device_back_data_result only on success, and types with no case are ignored.
        switch (response) {
            case 1:
                if (commandStatus == 0) {
                    intent.setAction("action_firmware_version_success");
                    intent.putExtra("device_back_data_result", receivedData);
                } else if (commandStatus == 1) {
                    intent.setAction("actrion_firmware_version_failed");
                } else if (commandStatus == 2) {
                    intent.setAction("action_firmware_version_time_out");
                }
                sendBroadcast(intent);
                break;
            case 2:
                Logger.i("发送获取产品UID的结果");
                if (commandStatus == 0) {
                    intent.setAction("action_product_uid_success");
                    intent.putExtra("device_back_data_result", receivedData);
                } else if (commandStatus == 1) {
                    intent.setAction("action_product_uid_failed");
                } else if (commandStatus == 2) {
                    intent.setAction("action_product_uid_time_out");
                }
                sendBroadcast(intent);
                break;
            case 3:
                if (commandStatus == 0) {
                    intent.setAction("action_system_reset_success");
                } else if (commandStatus == 1) {
                    intent.setAction("action_system_reset_failed");
                } else if (commandStatus == 2) {
                    intent.setAction("action_system_reset_time_out");
                }
                sendBroadcast(intent);
                break;
            case 4:
                if (commandStatus == 0) {
                    intent.setAction("action_self_check_success");
                } else if (commandStatus == 1) {
                    intent.setAction("action_self_check_failed");
                } else if (commandStatus == 2) {
                    intent.setAction("action_self_check_time_out");
                }
                sendBroadcast(intent);
                break;
            // Type 0x7A is reported as a successful time update no matter what commandStatus
            // holds.
            case (byte) 0x7A:
                intent.setAction("action_update_time_success");
                sendBroadcast(intent);
                break;
            case 5:
                if (commandStatus == 0) {
                    intent.setAction("action_update_time_success");
                } else if (commandStatus == 1) {
                    intent.setAction("action_update_time_failed");
                } else if (commandStatus == 2) {
                    intent.setAction("action_update_time_time_out");
                }
                sendBroadcast(intent);
                break;
            case 6:
                if (commandStatus == 0) {
                    intent.setAction("action_status_info_success");
                    intent.putExtra("device_back_data_result", receivedData);
                } else if (commandStatus == 1) {
                    intent.setAction("action_status_info_failed");
                } else if (commandStatus == 2) {
                    intent.setAction("action_status_info_time_out");
                }
                sendBroadcast(intent);
                break;
            case 7:

                if (commandStatus == 0) {
                    intent.setAction("action_choice_mode_success");
                    intent.putExtra("device_back_data_result", receivedData);
                } else if (commandStatus == 1) {
                    intent.setAction("action_choice_mode_failed");
                } else if (commandStatus == 2) {
                    intent.setAction("action_choice_mode_time_out");
                }
                sendBroadcast(intent);
                break;
            case 8:

                if (commandStatus == 0) {
                    intent.setAction("action_sensitivity_success");
                } else if (commandStatus == 1) {
                    intent.setAction("action_sensitivity_failed");
                } else if (commandStatus == 2) {
                    intent.setAction("action_sensitivity_time_out");
                }
                sendBroadcast(intent);
                break;
            case 9:

                if (commandStatus == 0) {
                    intent.setAction("action_night_light_success");
                } else if (commandStatus == 1) {
                    intent.setAction("action_night_light_failed");
                } else if (commandStatus == 2) {
                    intent.setAction("action_night_light_time_out");
                }
                sendBroadcast(intent);
                break;
            case 10:

                if (commandStatus == 0) {
                    intent.setAction("action_sense_light_success");
                } else if (commandStatus == 1) {
                    intent.setAction("action_sense_light_failed");
                } else if (commandStatus == 2) {
                    intent.setAction("action_sense_light_time_out");
                }
                sendBroadcast(intent);
                break;
            // A successful firmware reply broadcasts nothing here; handleFirmwareUpdateFrame sends
            // the next upload frame or the final result instead.
            case 11:
                if (commandStatus == 0) {
                    Logger.i("正在更新固件......");
                    handleFirmwareUpdateFrame(receivedData);
                } else if (commandStatus == 1) {//固件升级的时候出现失败，需要提示用户。
                    DialogUtil.dismissProgressDialog();
                    intent.setAction("action_update_firmware_failed");
                    sendBroadcast(intent);
                } else if (commandStatus == 2) {
                    DialogUtil.dismissProgressDialog();
                    intent.setAction("action_update_firmware_timeout");
                    sendBroadcast(intent);
                }
                break;
            case 12:

                // For real replies the frame must have at least 7 bytes; a timeout (status 2)
                // skips this and the byte-6 check, because its data is null.
                if (commandStatus != 2 && (receivedData == null || receivedData.length < 7)) {
                    return;
                }
                // Byte 6 equal to 0 marks the end of the history transfer and clears
                // PillowActivity.syncing; any other value is a record whose mode byte
                // parseHistoryData reads.
                if (commandStatus != 2 && receivedData[6] == 0) {
                    intent.setAction("action_receive_history_data_finish");
                    Logger.i("同步历史数据完成");
                    PillowActivity.syncing = false;
                } else {
                    Logger.i("历史数据接收成功" + commandStatus);
                    if (commandStatus == 0) {
                        parseHistoryData(receivedData);
                        intent.setAction("action_receive_history_data_success");
                    } else if (commandStatus == 1) {//历史数据接收失败
                        intent.setAction("action_receive_history_data_failed");
                    } else if (commandStatus == 2) {
                        intent.setAction("action_receive_history_data_time_out");
                    }
                }
                sendBroadcast(intent);
                break;
            default:
                break;
        }
    }

    /**
     * 解析历史数据
     */
    private void parseHistoryData(byte[] receivedData) {
        // Byte 6 is the record mode: 1 selects a sleep record, 2 a snore record, and any other
        // value stores nothing even though success is still broadcast.
        byte deviceMode = receivedData[6];
        if (deviceMode == 0x01) {
            parseSleepData(receivedData);
        } else if (deviceMode == 0x02) {
            parseSnoreData(receivedData);
        }
    }

    // 固件帧序号与帧计数
    int frameIndex = 0;
    /**
     * frameIndex selects which FirmwareFile packet to read; frameCounter is the byte sequence
     * number sent with it and wraps from 127 to -128, which still matches the device's echo
     * because both sides are compared as bytes.
     */
    byte frameCounter = 0;

    /**
     * 固件更新处理
     */
    private void handleFirmwareUpdateFrame(byte[] receivedData) {
        Intent intent = new Intent();
        // Byte 5 of the reply names the upload step and byte 6 carries its argument, so anything
        // shorter than 7 bytes ends the update as failed.
        if (receivedData == null || receivedData.length < 7) {
            intent.setAction("action_update_firmware_failed");
            sendBroadcast(intent);
            return;
        }
        switch (receivedData[5]) {
            case 0x01:
                // Step 1: the device is sent the firmware file length as a 4-byte value.
                sendCommand(PillowCommands.buildDataRequestTwo(ByteConverter.intToBytes((int) firmwareUpdater.getFileLength())));
                break;
            case 0x02:
                // Step 2 restarts the upload from packet 0 with sequence 0, so a repeated step 2
                // starts the whole transfer over.
                frameIndex = 0;
                frameCounter = 0;
                Logger.i("发送第0帧");
                sendCommand(PillowCommands.buildPayloadCommand(firmwareUpdater.readPacket(frameIndex), frameCounter));
                break;
            case 0x04:
                // Step 4 acknowledges a packet: if byte 6 equals counter + 1 the next packet is
                // sent, otherwise the counter is rolled back and the same packet is resent.
                // Example: after packet 0 (counter 0), an ack of 1 sends packet 1 with counter 1,
                // while an ack of 0 resends packet 0 with counter 0.
                ++frameCounter;
                if (receivedData[6] == frameCounter) {
                    ++frameIndex;
                } else {
                    --frameCounter;
                }
                Logger.d("发送第" + frameIndex + "帧，共：" + firmwareUpdater.getPacketCount() + "帧");
                // With 3 packets, indices 0 to 2 are sent; once the ack for index 2 moves
                // frameIndex to 3, the file checksum is sent instead of another packet.
                if (frameIndex <= firmwareUpdater.getPacketCount() - 1) {
                    sendCommand(PillowCommands.buildPayloadCommand(firmwareUpdater.readPacket(frameIndex), frameCounter));
                } else {
                    Logger.i("发送crc32校验值");
                    sendCommand(PillowCommands.buildTimeSetting(firmwareUpdater.getFirmwareChecksum()));
                }
                break;
            case 0x03:
                Logger.i("发送结束");
                sendCommand(PillowCommands.buildStartCommand());
                break;
            case 0x05:
                // Step 5 carries the final verdict from the device in byte 6: 0 is success, any
                // other value is failure.
                if (receivedData[6] == 0) {
                    Logger.i("固件更新成功");
                    intent.setAction("action_update_firmware_success");
                    sendBroadcast(intent);
                } else {
                    Logger.i("固件更新失败");
                    intent.setAction("action_update_firmware_failed");
                    sendBroadcast(intent);
                }
                break;
            // Any unknown step byte aborts the update as failed.
            default:
                intent.setAction("action_update_firmware_failed");
                sendBroadcast(intent);
                break;
        }
    }

    private void broadcastAction(final String action) {
        sendBroadcast(new Intent(action));
    }

    /**
     * 订阅
     **/
    private void subscribeProgressEvents() {
        // Clearing first leaves only one live progress subscription, even when updates are started
        // again.
        compositeDisposable.clear();
        firmwareProgress = 0;
        Intent intent = new Intent();
        intent.setAction("action_update_firmware_progress");
        RxBus.getInstance().ofType(SendGjBean.class).subscribe(new Observer<SendGjBean>() {
            @Override
            public void onSubscribe(Disposable disposable) {
                compositeDisposable.add(disposable);
            }

            @Override
            public void onNext(SendGjBean sendGjBean) {
                // Example: 37 of 120 packets gives round(30.83) = 31. A total of 0 gives NaN
                // (rounds to 0) or Infinity (rounds to Long.MAX_VALUE, which becomes -1 as an
                // int), so neither is broadcast.
                int progress = (int) Math.round(sendGjBean.getSendCount() * 1.0 / sendGjBean.getTotal() * 100);
                // Only increases are broadcast; the same intent object is reused, and its progress
                // extra is overwritten on each send.
                if (progress > firmwareProgress) {
                    Logger.i("升级固件进度:" + progress);
                    firmwareProgress = progress;
                    intent.putExtra("progress", progress);
                    sendBroadcast(intent);
                }
            }

            @Override
            public void onError(Throwable e) {
                Logger.i("onError====" + e.getMessage());
            }

            @Override
            public void onComplete() {
                Logger.i("subscribeSendEvent===onComplete");
            }
        });
    }

    /**
     * 解析睡眠数据
     */
    private void parseSleepData(byte[] data) {
        // Start and end are read as seconds from offsets 7 and 15, so at least 23 bytes are
        // needed; they are multiplied by 1000 where DayTimeUtils expects milliseconds.
        if (data == null || data.length < 23) {
            return;
        }
        long startMillis = ByteConverter.bytesToLong(data, 7);
        long endMillis = ByteConverter.bytesToLong(data, 15);
        long startSleepTime = startMillis * 1000;
        long endSleepTime = endMillis * 1000;
        Calendar startTime = DayTimeUtils.toCalendar(startSleepTime);
        // currentDayTime becomes, in seconds, the boundary DayTimeUtils gives for the start's
        // calendar day; spans are cut at these boundaries and each piece is stored under its own
        // date.
        long currentDayTime = DayTimeUtils.getDayMillis(startTime.get(Calendar.YEAR), startTime.get(Calendar.MONTH), startTime.get(Calendar.DAY_OF_MONTH));
        currentDayTime = currentDayTime / 1000;
        // Example with boundary B: start B-3600 and end B+7200 store [B-3600, B] under the
        // previous date and [B, B+7200] under the start's date.
        if (startMillis < currentDayTime) {//开始时间早于当天的分界时间
            if (endMillis <= currentDayTime) {
                //开始结束都在前一天
                saveSleepRecord(startMillis, endMillis, DayTimeUtils.getPreviousDate(startSleepTime));
            } else {
                //跨天
                //前一天
                saveSleepRecord(startMillis, currentDayTime, DayTimeUtils.getPreviousDate(startSleepTime));
                // times is what remains after the boundary; the whole days in it become full-day
                // records and any remainder becomes a final partial record. An exact multiple of
                // 86400 s leaves no partial record.
                long times = endMillis - currentDayTime;
                if (times < 24 * 60 * 60) {
                    //今天
                    saveSleepRecord(currentDayTime, endMillis, DayTimeUtils.getDate(startSleepTime));
                } else {
                    //查看间隔了多少天(可能有间隔多天)
                    int intervalDay = (int) (times / (24 * 60 * 60));
                    // Each pass saves [cur, next boundary] under cur's date and then advances cur,
                    // so the leftover piece after the loop starts where the last full day ended.
                    for (int i = 0; i < intervalDay; i++) {
                        saveSleepRecord(currentDayTime, DayTimeUtils.getNextDayMillis(currentDayTime * 1000) / 1000, DayTimeUtils.getDate(currentDayTime * 1000));
                        currentDayTime = DayTimeUtils.getNextDayMillis(currentDayTime * 1000) / 1000;
                    }
                    //最后一天
                    if (times % (24 * 60 * 60) > 0) {
                        saveSleepRecord(currentDayTime, endMillis, DayTimeUtils.getDate(currentDayTime * 1000));
                    }
                }
            }
        } else {
            // Here the start is on or after the boundary, so the first cut point is the next
            // boundary, not currentDayTime.
            if (endMillis <= DayTimeUtils.getNextDayMillis(currentDayTime * 1000) / 1000) {
                //开始结束都在今天
                saveSleepRecord(startMillis, endMillis, DayTimeUtils.getDate(startSleepTime));
            } else {
                //跨天
                //第一天
                saveSleepRecord(startMillis, DayTimeUtils.getNextDayMillis(currentDayTime * 1000) / 1000, DayTimeUtils.getDate(startSleepTime));
                long times = endMillis - (DayTimeUtils.getNextDayMillis(currentDayTime * 1000) / 1000);
                if (times < (24 * 60 * 60)) {
                    //次日
                    saveSleepRecord(DayTimeUtils.getNextDayMillis(currentDayTime * 1000) / 1000, endMillis, DayTimeUtils.getDate(endSleepTime));
                } else {
                    // Unlike the branch above, the loop advances before saving, because [start,
                    // next boundary] is already stored. Example: start B+3600 and end
                    // next(B)+90000 give one full day [next(B), next(next(B))] and then
                    // [next(next(B)), end].
                    int intervalDay = (int) (times / (24 * 60 * 60));
                    for (int i = 0; i < intervalDay; i++) {
                        currentDayTime = DayTimeUtils.getNextDayMillis(currentDayTime * 1000) / 1000;
                        saveSleepRecord(currentDayTime, DayTimeUtils.getNextDayMillis(currentDayTime * 1000) / 1000, DayTimeUtils.getDate(currentDayTime * 1000));
                    }
                    if (times % (24 * 60 * 60) > 0) {
                        // lastDay is the boundary after the last full day saved in the loop, so
                        // the partial piece continues without a gap.
                        long lastDay = DayTimeUtils.getNextDayMillis(currentDayTime * 1000) / 1000;
                        saveSleepRecord(lastDay, endMillis, DayTimeUtils.getDate(lastDay * 1000));
                    }
                }
            }
        }
    }

    /**
     * 存储睡眠记录
     */
    private void saveSleepRecord(long startTime, long endTime, String date) {
        // One row per day piece; productUid comes from the last action_history_data request.
        SleepRecord sleepRecord = new SleepRecord();
        sleepRecord.setProductUUID(productUid);
        sleepRecord.setStartSleepTime(startTime);
        sleepRecord.setEndSleepTime(endTime);
        sleepRecord.setData(date);
        Logger.d("保存睡眠记录:" + sleepRecord.toString());
        dataBaseManager.addPillowSleep(sleepRecord);
    }

    /**
     * 解析打鼾数据
     */
    private void parseSnoreData(byte[] data) {
        // Needs at least 31 bytes: first snore time at offset 7, device work duration at 15 and
        // last snore time at 23, all in seconds.
        if (data == null || data.length < 31) {
            return;
        }
        //工模状态持续时间 （单位：秒）
        long snoreWorkTime = ByteConverter.bytesToLong(data, 15);
        //第一次检测到打鼾的时刻 （单位：秒）
        long snoreStartTime = ByteConverter.bytesToLong(data, 7);
        //最后一次打鼾的时刻 （单位：秒）
        long snoreEndTime = ByteConverter.bytesToLong(data, 23);

        // The day splitting matches parseSleepData case for case, using the first and last snore
        // times as the span.
        long currentTime = snoreStartTime * 1000;
        Calendar startTime = DayTimeUtils.toCalendar(currentTime);
        long currentDayTime = DayTimeUtils.getDayMillis(startTime.get(Calendar.YEAR), startTime.get(Calendar.MONTH), startTime.get(Calendar.DAY_OF_MONTH));
        currentDayTime = currentDayTime / 1000;
        if (snoreStartTime < currentDayTime) {
            if (snoreEndTime <= currentDayTime) {
                // Every piece stored for this frame, including those of a span that crosses days,
                // carries the full snoreWorkTime value, not a per-day share.
                saveSnoreRecord(snoreWorkTime, snoreStartTime, snoreEndTime, DayTimeUtils.getPreviousDate(currentTime));
            } else {
                saveSnoreRecord(snoreWorkTime, snoreStartTime, currentDayTime, DayTimeUtils.getPreviousDate(currentTime));

                long times = snoreEndTime - currentDayTime;
                if (times < (24 * 60 * 60)) {
                    saveSnoreRecord(snoreWorkTime, currentDayTime, snoreEndTime, DayTimeUtils.getDate(currentTime));
                } else {
                    int intervalDay = (int) (times / (24 * 60 * 60));
                    for (int i = 0; i < intervalDay; i++) {
                        saveSnoreRecord(snoreWorkTime, currentDayTime, DayTimeUtils.getNextDayMillis(currentDayTime * 1000) / 1000, DayTimeUtils.getDate(currentDayTime * 1000));
                        currentDayTime = DayTimeUtils.getNextDayMillis(currentDayTime * 1000) / 1000;
                    }
                    if (times % (24 * 60 * 60) > 0) {
                        saveSnoreRecord(snoreWorkTime, currentDayTime, snoreEndTime, DayTimeUtils.getDate(currentDayTime * 1000));
                    }
                }
            }
        } else {
            if (snoreEndTime <= DayTimeUtils.getNextDayMillis(currentDayTime * 1000) / 1000) {
                //开始结束都在今天
                saveSnoreRecord(snoreWorkTime, snoreStartTime, snoreEndTime, DayTimeUtils.getDate(currentTime));
            } else {
                //跨天
                //第一天
                saveSnoreRecord(snoreWorkTime, snoreStartTime, DayTimeUtils.getNextDayMillis(currentDayTime * 1000) / 1000, DayTimeUtils.getDate(currentTime));
                // Remaining seconds after the first day's closing boundary; below 86400 this gives
                // one record for the next day, otherwise full days plus an optional partial one.
                long times = snoreEndTime - (DayTimeUtils.getNextDayMillis(currentDayTime * 1000) / 1000);
                if (times < (24 * 60 * 60)) {
                    //次日
                    saveSnoreRecord(snoreWorkTime, DayTimeUtils.getNextDayMillis(currentDayTime * 1000) / 1000, snoreEndTime, DayTimeUtils.getDate(snoreEndTime * 1000));
                } else {
                    int intervalDay = (int) (times / (24 * 60 * 60));
                    for (int i = 0; i < intervalDay; i++) {
                        currentDayTime = DayTimeUtils.getNextDayMillis(currentDayTime * 1000) / 1000;
                        saveSnoreRecord(snoreWorkTime, currentDayTime, DayTimeUtils.getNextDayMillis(currentDayTime * 1000) / 1000, DayTimeUtils.getDate(currentDayTime * 1000));
                    }
                    if (times % (24 * 60 * 60) > 0) {
                        long lastDay = DayTimeUtils.getNextDayMillis(currentDayTime * 1000) / 1000;
                        saveSnoreRecord(snoreWorkTime, lastDay, snoreEndTime, DayTimeUtils.getDate(lastDay * 1000));
                    }
                }
            }
        }
    }

    /**
     * 保存打鼾记录
     */
    private void saveSnoreRecord(long deviceWorkTime, long snoreStartTime, long snoreEndTime, String date) {
        // Pieces of one frame share deviceWorkTime but have their own start, end and date.
        SnoreRecord snoreRecord = new SnoreRecord();
        snoreRecord.setProductUID(productUid);
        snoreRecord.setDeviceWorkTime(deviceWorkTime);
        snoreRecord.setStartSnoreTime(snoreStartTime);
        snoreRecord.setEndSnoreTime(snoreEndTime);
        snoreRecord.setDate(date);
        Logger.d("打鼾记录:" + snoreRecord.toString());
        dataBaseManager.addPillowSnore(snoreRecord);
    }

    /**
     * 发送命令
     */
    private void sendCommand(byte[] frame) {
        // With no GATT client the frame is dropped with no broadcast and no timer, so the caller
        // gets no result of any kind.
        if (bluetoothGatt != null) {
            handler.postDelayed(new Runnable() {
                @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
                @Override
                public void run() {
                    // commandType is set when the write actually runs, not when it is queued, so a
                    // timeout or 0x7C failure is reported against the most recently written frame;
                    // byte 3 of every frame is its type.
                    commandType = frame[3];
                    writeCharacteristic.setValue(frame);
                    Logger.i("writeCharacteristic: " + bluetoothGatt.writeCharacteristic(writeCharacteristic) + "发送数据：" + Arrays.toString(frame));
                    // The timer is started after every write, so a frame that gets no notification
                    // within 5 s is reported as a timeout of its type.
                    responseTimer.start();
                }
            }, 60);
        }
    }

    /**
     * Logs the bytes as uppercase two-digit hex separated by spaces; a null array is not handled
     * here, which is why handleReceivedData checks before calling it.
     */
    private void logHexData(byte[] data, String label) {
        StringBuilder hexString = new StringBuilder(); // 初始化空字符串

        // 遍历每个字节并将其转换为两位的16进制表示形式
        for (byte b : data) {
            // Masking with 0xFF treats the byte as unsigned, so -1 prints as "FF" rather than a
            // sign-extended value, and 10 becomes "A", which the next step pads to "0A".
            String hex = Integer.toHexString(b & 0xFF).toUpperCase(); // 将字节转换为无符号整数并转换为16进制
            if (hex.length() == 1) {
                // 如果转换后只有一个字符，在前面添加一个 0
                hexString.append("0");
            }
            hexString.append(hex).append(" ");
        }
        Logger.d(label + hexString.toString());
    }

}
