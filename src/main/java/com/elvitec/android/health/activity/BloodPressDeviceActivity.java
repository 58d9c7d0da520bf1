/*
 * Drives a Bluetooth blood-pressure measurement screen. A click on the start control requests
 * runtime permissions, then startScan() turns the adapter on or schedules discovery.
 * deviceReceiver picks a device by name, bonds with it if needed and hands it to ConnectThread,
 * which opens an RFCOMM socket in the shared socket field and reports through uiHandler. uiHandler
 * then starts ReceiveThread, which turns socket reads into hex strings for dataHandler;
 * dataHandler parses them in one of two layouts chosen by deviceName, sends commands through
 * sendCommand(), shows live and final readings and uploads results with uploadBloodPress(). The
 * flags connecting, measuring, connected, pairing and ackReceived are shared by receivers,
 * handlers and worker threads and decide what a click or frame does next.
 */
package com.elvitec.android.health.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elvitec.android.health.KYunHealthApplication;
import com.elvitec.android.health.R;
import com.elvitec.android.health.activity.history.KYHistoryBloodPressureActivity;
import com.elvitec.android.health.base.BaseActivity;
import com.elvitec.android.health.entity.BaseEntity;
import com.elvitec.android.health.entity.BloodRedEntity.BloodRedDataMap;
import com.elvitec.android.health.utils.AppUtils2;
import com.elvitec.android.health.utils.CrcHexUtils;
import com.elvitec.android.health.utils.DialogUtil;
import com.elvitec.android.health.utils.HttpRequestFactory;
import com.elvitec.android.health.utils.NetworkUtils;
import com.elvitec.android.health.utils.ScreenshotUtils;
import com.elvitec.android.health.utils.ShareUtils;
import com.elvitec.android.health.utils.StringUtils;
import com.elvitec.android.health.utils.ToastUtil;
import com.elvitec.android.widget.ActionBar;
import com.elvitec.android.health.view.ColorCircleRingProgressView;
import com.elvitec.android.health.widget.TipBar;
import com.orhanobut.logger.Logger;
import com.tbruyelle.rxpermissions3.RxPermissions;
import com.tencent.qcloud.tim.tuiofflinepush.utils.BrandUtil;
import com.umeng.socialize.UMShareAPI;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.UUID;

import okhttp3.Call;

/**
 * Implements View.OnClickListener so bindViews() can register this activity on every tappable
 * view, and onClick() dispatches by view id.
 */
public class BloodPressDeviceActivity extends BaseActivity implements View.OnClickListener {
    private TextView actionText;
    private static final String userIdKey = "userId";
    private static final String bloodPressListKey = "bloodPressList";
    private static final String bloodPressListPath = "/bloodPressList";
    private static final String bloodPressListTag = "bloodPressList";
    /**
     * 串口通讯的UUID
     */
    private static final String sppUuidText = "00001101-0000-1000-8000-00805F9B34FB";
    /**
     * Hex command strings that sendCommand() turns into bytes with CrcHexUtils.hexStringToBytes.
     * The startBp and queryBp commands go only to a device named bluetoothBpDeviceName. The start
     * and stop device commands go only to the other matched name.
     */
    private static final String startDeviceCmd = "BEB001c036";
    private static final String startBpCmd = "FDFDFA050D0A";
    private static final String stopDeviceCmd = "BEB001c168";
    private static final String queryBpCmd = "FDFDFE060D0A";
    /**
     * These are the only two device names deviceReceiver accepts, compared ignoring case. Later
     * protocol checks compare deviceName with equals(), so the exact case reported by the device
     * decides the layout used there.
     */
    private static final String bolutekDeviceName = "BOLUTEK";
    private static final String bluetoothBpDeviceName = "Bluetooth BP";
    /**
     * Parsed once and used by every ConnectThread to create its RFCOMM socket.
     */
    private static final UUID sppUuid = UUID.fromString(sppUuidText);
    private ImageView helpIcon;
    private KYunHealthApplication app;
    private Animation rotateAnimation;
    private ImageView indexImage;
    /**
     * Shared by ConnectThread, sendCommand(), ReceiveThread and closeConnection(). Each new
     * ConnectThread closes the previous socket and replaces it.
     */
    private BluetoothSocket socket;
    private RelativeLayout indexIntroLayout;
    private BluetoothDevice remoteDevice;
    private BloodRedDataMap dataMap;
    private ColorCircleRingProgressView ringProgress, ringProgressNoColor;
    private TextView highText = null;
    private TextView lowText = null;
    private TextView pulseText = null;
    private TextView commentText = null;
    private ActionBar actionBar = null;
    private InputStream inputStream;
    private OutputStream outputStream;
    /**
     * Set when a matching device is found. Cleared by a pairing failure, a connect failure, a read
     * error or any frame reaching dataHandler. While it is set, startScan() does not search again.
     */
    private boolean connecting = false;
    /**
     * Counts FC result frames since the last start command in the bluetoothBpDeviceName protocol;
     * the fifth one triggers the query command and the upload.
     */
    private int retryCount = 0;
    /**
     * True from a successful socket.connect() until closeConnection() or a connect failure.
     * sendCommand() drops every command while it is false.
     */
    private boolean connected = false;
    /**
     * Set when an A5 frame arrives and reset to false after each successful connect.
     */
    private boolean ackReceived = false;
    /**
     * Set when createBond() is attempted and cleared at each new scan. While it is set, uiHandler
     * case 3 shows a pairing hint instead of the not-found text.
     */
    private boolean pairing = false;
    private String deviceAddress = "";
    private String userId;
    /**
     * True while the ring animation shows a measurement in progress. startScan() reads it to
     * decide whether a click stops the device.
     */
    private boolean measuring = false;
    /**
     * Name as reported by the matched device. dataHandler, ReceiveThread and the send methods
     * choose the frame layout and commands by comparing it with bluetoothBpDeviceName.
     */
    private String deviceName = "";
    private ReceiveThread receiveThread = null;
    /**
     * Latest reading as decimal strings from hexToDecimalString(). heartRate is filled only by the
     * CC layout and emptied by the FC layout.
     */
    private String highBlood = "";
    private String lowBlood = "";
    private String pulseValue = "";
    private String heartRate = "";
    /**
     * Raw two-hex-digit live pressure byte, shown after a base-16 parse.
     */
    private String measuredValue = "";
    private String errorCode = "";
    private BluetoothAdapter bluetoothAdapter;
    /**
     * Kept so onDestroy() can remove it if its delay has not yet run.
     */
    private Runnable discoveryStarter;  // 延迟开始搜索
    private boolean created = false;
    private ViewGroup leftLayout, rightLayout, middleLayout;
    private RelativeLayout leftBottomLayout, rightBottomLayout, enterDataLayout;
    /**
     * Follows adapter power changes. Discovery starts whenever the adapter reports STATE_ON,
     * including after the enable request from startScan(), and is cancelled on STATE_OFF.
     */
    private BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                // A missing extra gives -1, which matches neither branch below.
                final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
                final int previousState = intent.getIntExtra(BluetoothAdapter.EXTRA_PREVIOUS_STATE, -1);

                if (state == BluetoothAdapter.STATE_ON) {
                    if (bluetoothAdapter != null) {
                        bluetoothAdapter.startDiscovery();
                    }
                } else if (state == BluetoothAdapter.STATE_OFF) {
                    if (bluetoothAdapter != null) {
                        bluetoothAdapter.cancelDiscovery();
                    }
                }
            }
        }
    };
    /**
     * 广播接收发现设备
     */
    private BroadcastReceiver deviceReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                // 获取蓝牙设备 BluetoothDevice
                BluetoothDevice device = intent
                        .getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

                // A null name fails the check below, so unnamed devices are skipped.
                String deviceName = device.getName();
                Logger.i("deviceName:" + deviceName);
                if (null != deviceName) {
                    // A later matching found broadcast overwrites deviceAddress and deviceName, so
                    // the last match wins.
                    if (deviceName.equalsIgnoreCase(bolutekDeviceName) || deviceName.equalsIgnoreCase(bluetoothBpDeviceName)) {
                        commentText.setText("点击开始测量血压");
                        // Set before bonding or connecting finishes, so a click in the meantime
                        // does not restart discovery.
                        connecting = true;
                        deviceAddress = device.getAddress();
                        BloodPressDeviceActivity.this.deviceName = deviceName;
                        // 在连接设备前必须cancel搜索
                        bluetoothAdapter.cancelDiscovery();
                        // The bond state picks the path. NONE starts pairing, BONDING waits for
                        // ACTION_BOND_STATE_CHANGED, and BONDED connects at once.
                        int bondState = device.getBondState();
                        switch (bondState) {
                            case BluetoothDevice.BOND_NONE:
                                // 未配对，进行配对
                                try {
                                    pairing = true;
                                    // createBond is found by reflection. Any exception is only
                                    // printed, which leaves pairing true with no bond started.
                                    Method method = BluetoothDevice.class
                                            .getMethod("createBond");
                                    method.invoke(device);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                break;
                            case BluetoothDevice.BOND_BONDING:
                                break;
                            case BluetoothDevice.BOND_BONDED:
                                // 开始连接
                                Logger.i("已配对，准备连接");
                                openConnectThread(device);
                                break;
                        }
                    }
                }
            } else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
                // 配对状态的改变
                BluetoothDevice device = intent
                        .getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                if (device != null) {
                    String deviceName = device.getName();
                    if (deviceName != null && (deviceName.equalsIgnoreCase(bolutekDeviceName) || deviceName.equalsIgnoreCase(bluetoothBpDeviceName))) {
                        switch (device.getBondState()) {
                            case BluetoothDevice.BOND_BONDING:
                                // 正在配对
                                Logger.i("bonding");
                                break;
                            case BluetoothDevice.BOND_BONDED:
                                // 配对成功
                                Logger.i("bonded");
                                openConnectThread(device);
                                break;
                            case BluetoothDevice.BOND_NONE:
                                // 配对不成功
                                connecting = false;
                                commentText.setText("配对失败");
                                break;
                            default:
                                break;
                        }
                    }
                }
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED
                    .equals(action)) {
                Message msg = new Message();
                msg.what = 3;
                msg.obj = "未找到蓝牙血压计,请重新搜索或手动录入！";
                ringProgress.clearAnimation();
                ringProgress.setVisibility(View.GONE);
                ringProgressNoColor.setVisibility(View.VISIBLE);
                uiHandler.sendMessage(msg);
                Logger.e("no find device bluetooth");
            }
        }
    };
    /**
     * Main-thread handler for status posted by ConnectThread and deviceReceiver. Code 0 shows
     * scanning text, 1 starts ReceiveThread after a connect, 2 reports a failure and 3 ends a
     * search.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    commentText.setText("扫描中...");
                    break;
                case 1:
                    // A fresh reader for each successful connection; it reads from whatever the
                    // socket field holds when it starts.
                    receiveThread = new ReceiveThread();
                    try {
                        // Waits 200 ms on the main thread before the reader starts.
                        Thread.sleep(200);
                    } catch (InterruptedException ex) {
                        ex.printStackTrace();
                    }
                    receiveThread.start();
                    ToastUtil.showToast(BloodPressDeviceActivity.this, msg.obj.toString());
                    commentText.setText("正在测量，请稍候...");

                    break;
                case 2:
                    commentText.setText(msg.obj.toString());
                    ToastUtil.showToast(BloodPressDeviceActivity.this, msg.obj.toString());

                    break;
                case 3:
                    // When pairing is set, a search that ended because a device was being paired
                    // shows a wait hint instead of the not-found text in msg.obj.
                    if (pairing) {
                        commentText.setText("初次跟血压计配对，请稍等...");
                    } else {
                        commentText.setText(msg.obj.toString());
                    }
                    break;
            }
        }
    };
    /**
     * 处理从血压计读到的数据
     */
    @SuppressLint("HandlerLeak")
    private Handler dataHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // Any frame, even an unrecognised one, clears connecting. A later click then
                // either stops a measurement or starts a new scan.
                connecting = false;
                String readData = msg.obj.toString();
                Logger.d("蓝牙数据" + readData);
                if (readData.length() > 10 && deviceName.equals(bluetoothBpDeviceName)) {
                    // The type is the third byte; for a frame beginning with hex "AABBFB" it is
                    // "FB".
                    String comParm = readData.substring(4, 6);

                    if ("FB".equals(comParm)) {//实时
                        // The live value is the fifth byte, shown in decimal on the start control.
                        // For example, hex "78" shows 120.
                        measuredValue = readData.substring(8, 10);
                        actionText.setText(Integer.parseInt(measuredValue, 16) + "");
                        Logger.d("实时数据" + comParm + "realdata" + measuredValue + "转换" + Integer.parseInt(measuredValue, 16));
                    } else if ("FD".equals(comParm)) {//异常
                        commentText.setText(R.string.ky_str_blood_press_enter_test_done);
                        Logger.d("FD");
                        actionText.setText(R.string.ky_str_blood_press_enter_star);
                        ringProgress.clearAnimation();
                        ringProgress.setVisibility(View.GONE);
                        ringProgressNoColor.setVisibility(View.VISIBLE);
                        measuring = false;
                        errorCode = readData.substring(6, 8);
                        if ("01".equalsIgnoreCase(errorCode)) {
                            commentText.setText("人体心跳信号太小或压力突降");
                            commentText.setTextColor(getResources().getColor(R.color.ky_color_enter_press_error));
                        } else if ("02".equalsIgnoreCase(errorCode)) {
                            commentText.setText("杂讯干扰");
                            commentText.setTextColor(getResources().getColor(R.color.ky_color_enter_press_error));
                        } else if ("03".equalsIgnoreCase(errorCode)) {
                            commentText.setText("充气时间过长");
                            commentText.setTextColor(getResources().getColor(R.color.ky_color_enter_press_error));
                        } else if ("05".equalsIgnoreCase(errorCode)) {
                            commentText.setText("测得的结果异常");
                            commentText.setTextColor(getResources().getColor(R.color.ky_color_enter_press_error));
                        } else if ("0C".equalsIgnoreCase(errorCode)) {
                            commentText.setText("校正异常");
                            commentText.setTextColor(getResources().getColor(R.color.ky_color_enter_press_error));
                        } else if ("0B".equalsIgnoreCase(errorCode)) {
                            commentText.setText("电源低电压");
                            commentText.setTextColor(getResources().getColor(R.color.ky_color_enter_press_error));
                        } else if ("0E".equalsIgnoreCase(errorCode)) {
                            commentText.setText("EEPROM异常");
                            commentText.setTextColor(getResources().getColor(R.color.ky_color_enter_press_error));
                        }
                    } else if ("FC".equals(comParm)) {//结果
                        // Result frame: every one updates the display and the application values.
                        // retryCount rises each time, and only the fifth frame since
                        // sendStartCommand() reset it sends the query command and uploads.
                        retryCount++;
                        commentText.setText(R.string.ky_str_blood_press_enter_test_done);
                        Logger.e("FC");
                        actionText.setText(R.string.ky_str_blood_press_enter_star);
                        ringProgress.clearAnimation();
                        ringProgress.setVisibility(View.GONE);
                        ringProgressNoColor.setVisibility(View.VISIBLE);
                        measuring = false;
                        try {
                            //  1：收缩压 2：舒张压 3：脉率 4：心率
                            highBlood = hexToDecimalString(readData.substring(6, 8));
                            lowBlood = hexToDecimalString(readData.substring(8, 10));
                            pulseValue = hexToDecimalString(readData
                                    .substring(10, 12));
                            // This layout carries no heart-rate field, so the value is emptied
                            // rather than left from an earlier reading.
                            heartRate = "";
                            Logger.e("highBloodStr= " + highBlood + "\nlowBloodStr= " + lowBlood + "\npulseStr= " + pulseValue + "\nheartRate= " + heartRate);
                            highText.setText(highBlood);
                            lowText.setText(lowBlood);
                            pulseText.setText(pulseValue);
                            app.setHighPress(highBlood);
                            app.setLowPress(lowBlood);
                            app.setPulseValue(pulseValue);
                            // Resets the stored level until an upload response supplies a new one.
                            app.setType("0");

                            // Compares with exactly 5, so later FC frames update the display but
                            // do not upload again until a new start command resets the count.
                            if (retryCount == 5) {
                                sendQueryCommand();
                                if (!StringUtils.isEmpty(highBlood)) {
                                    uploadBloodPress(highBlood, lowBlood,
                                            pulseValue);
                                    actionBar.setProgressBarVisibility(true);
                                }
                            }
                        } catch (IndexOutOfBoundsException ex) {
                            retryCount--;
                            ex.printStackTrace();
                        }
                    }
                } else if ("A5".equals(readData)) {//开始测量
                    ackReceived = true;
                    commentText.setText("血压计已连通，开始测量!");
                    if (socket != null) {
                        Logger.i("star---" + connected);
                        if (connected) {
                            if (deviceName.equals(bluetoothBpDeviceName)) {
                                if (!ackReceived) {
                                    commentText.setText("连接过程出错，请重新进入!");
                                    commentText.setTextColor(getResources().getColor(R.color.ky_color_enter_press_error));
                                    return;
                                }
                            }
                            // Reset before writing, so a failed write inside sendStartCommand()
                            // through sendCommand() is caught by the check below.
                            writeOk = true;
                            sendStartCommand();
                            if (writeOk) {
                                ringProgress.setVisibility(View.VISIBLE);
                                ringProgressNoColor.setVisibility(View.GONE);
                                ringProgress.startAnimation(rotateAnimation);
                                // Only the other protocol has a stop command, which startScan()
                                // sends when measuring, so only that device gets the stop label.
                                if (deviceName.equals(bolutekDeviceName)) {
                                    actionText.setText("停止");
                                }
                                commentText.setText("正在测量，请稍候...");
                                measuring = true;
                            } else {
                                commentText.setText("连接过程出错，请重新进入!");
                                actionText.setText(R.string.ky_str_blood_press_enter_star);
                                ringProgress.clearAnimation();
                                ringProgress.setVisibility(View.GONE);
                                ringProgressNoColor.setVisibility(View.VISIBLE);
                                measuring = false;
                                connecting = false;
                            }
                        } else {
                            // Opens a new ConnectThread to deviceAddress; the next A5 after that
                            // connect starts the measurement.
                            connectToSelectedDevice();
                        }
                    }
                } else if (readData.length() > 12) {//读取血压值
                    String comParm = readData.substring(6, 8);
                    if ("CB".equals(comParm)) {//实时血压
                        // The live value is the sixth byte; for example, hex "8C" shows 140.
                        measuredValue = readData.substring(10, 12);
                        actionText.setText(Integer.parseInt(measuredValue, 16) + "");
                    } else if ("CC".equals(comParm) && readData.length() >= 16) {//完成
                        commentText.setText(R.string.ky_str_blood_press_enter_test_done);
                        Logger.e("CC");
                        actionText.setText(R.string.ky_str_blood_press_enter_star);
                        ringProgress.clearAnimation();
                        ringProgress.setVisibility(View.GONE);
                        ringProgressNoColor.setVisibility(View.VISIBLE);
                        measuring = false;
                        //   1：收缩压 2：舒张压 3：脉率 4：心率
                        highBlood = hexToDecimalString(readData.substring(8, 10));
                        lowBlood = hexToDecimalString(readData.substring(10, 12));
                        pulseValue = hexToDecimalString(readData.substring(12, 14));
                        heartRate = hexToDecimalString(readData.substring(14, 16));
                        Logger.e("highBloodStr= " + highBlood + "\nlowBloodStr= " + lowBlood + "\npulseStr= " + pulseValue + "\nheartRate= " + heartRate);
                        // A result whose first field holds one of these small codes while the
                        // other three are zero is treated as an error and shown as text, not
                        // stored or uploaded. For example, bytes 02 00 00 00 give "2","0","0","0"
                        // and the error2 string.
                        if ("1".equals(highBlood) && "0".equals(lowBlood)
                                && "0".equals(pulseValue) && "0".equals(heartRate)) {
                            commentText.setText(R.string.ky_str_blood_press_enter_bt_error1);
                            commentText.setTextColor(getResources().getColor(R.color.ky_color_enter_press_error));
                        } else if ("2".equals(highBlood) && "0".equals(lowBlood)
                                && "0".equals(pulseValue) && "0".equals(heartRate)) {
                            commentText.setText(R.string.ky_str_blood_press_enter_bt_error2);
                            commentText.setTextColor(getResources().getColor(R.color.ky_color_enter_press_error));
                        } else if ("4".equals(highBlood) && "0".equals(lowBlood)
                                && "0".equals(pulseValue) && "0".equals(heartRate)) {
                            commentText.setText(R.string.ky_str_blood_press_enter_bt_error4);
                            commentText.setTextColor(getResources().getColor(R.color.ky_color_enter_press_error));
                        } else if ("5".equals(highBlood) && "0".equals(lowBlood)
                                && "0".equals(pulseValue) && "0".equals(heartRate)) {
                            commentText.setText(R.string.ky_str_blood_press_enter_bt_error5);
                            commentText.setTextColor(getResources().getColor(R.color.ky_color_enter_press_error));
                        } else if ("6".equals(highBlood) && "0".equals(lowBlood)
                                && "0".equals(pulseValue) && "0".equals(heartRate)) {
                            commentText.setText(R.string.ky_str_blood_press_enter_bt_error6);
                            commentText.setTextColor(getResources().getColor(R.color.ky_color_enter_press_error));
                        } else if ("7".equals(highBlood) && "0".equals(lowBlood)
                                && "0".equals(pulseValue) && "0".equals(heartRate)) {
                            commentText.setText(R.string.ky_str_blood_press_enter_bt_error7);
                            commentText.setTextColor(getResources().getColor(R.color.ky_color_enter_press_error));
                        } else if ("9".equals(highBlood) && "0".equals(lowBlood)
                                && "0".equals(pulseValue) && "0".equals(heartRate)) {
                            commentText.setText(R.string.ky_str_blood_press_enter_bt_error9);
                            commentText.setTextColor(getResources().getColor(R.color.ky_color_enter_press_error));
                        } else if ("0".equals(highBlood) && "0".equals(lowBlood)
                                && "0".equals(pulseValue) && "0".equals(heartRate)) {
                            commentText.setText(R.string.ky_str_blood_press_enter_bt_error0);
                            commentText.setTextColor(getResources().getColor(R.color.ky_color_enter_press_error));
                        } else if ("20".equals(highBlood) && "0".equals(lowBlood)
                                && "0".equals(pulseValue) && "0".equals(heartRate)) {
                            commentText.setText(R.string.ky_str_blood_press_enter_bt_error20);
                            commentText.setTextColor(getResources().getColor(R.color.ky_color_enter_press_error));
                        } else {
                            highText.setText(highBlood);
                            lowText.setText(lowBlood);
                            pulseText.setText(pulseValue);
                            app.setHighPress(highBlood);
                            app.setLowPress(lowBlood);
                            app.setPulseValue(pulseValue);
                            if (!StringUtils.isEmpty(highBlood)) {
                                uploadBloodPress(highBlood, lowBlood,
                                        pulseValue);
                                actionBar.setProgressBarVisibility(true);
                            }
                        }
                    }
                } else if ("D0C202FFFF9B".equals(readData)) {
                    Logger.e("从机无法处理");
                } else if ("D0C20200FF1A".equals(readData)) {
                    Logger.e("指令无效");
                }
            }
        }
    };
    /**
     * Cleared by sendCommand() on a failed write and set back to true by the A5 branch before each
     * start command.
     */
    private boolean writeOk = true;

    /**
     * Reconnects to the address saved by deviceReceiver. enable() returns true when the adapter is
     * already on or has begun turning on, and only then does the connect go ahead.
     */
    private void connectToSelectedDevice() {
        bluetoothAdapter.cancelDiscovery();
        if (bluetoothAdapter.enable()) {
            remoteDevice = bluetoothAdapter
                    .getRemoteDevice(deviceAddress);
            Logger.i("address  " + deviceAddress);
            openConnectThread(remoteDevice);
        }
    }

    /**
     * The ConnectThread constructor runs on the calling thread, so the shared socket is closed and
     * replaced before run() starts.
     */
    private void openConnectThread(BluetoothDevice device) {
        new ConnectThread(device).start();
    }

    /**
     * Null-safe; a close failure is only printed.
     */
    private void closeSocket(BluetoothSocket target) {
        if (target == null)
            return;
        try {
            target.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送停止测量指令
     *
     */
    private void sendStopCommand() {
        // Skipped silently without a socket or connection; sendCommand() checks both again.
        if (socket == null)
            return;
        if (connected) {
            sendCommand(stopDeviceCmd);
        }
    }

    /**
     * 发送开始测量指令，并根据设备名称，选择发送的方式
     *
     */
    private void sendStartCommand() {
        // A new measurement in the bluetoothBpDeviceName protocol restarts the FC frame count.
        if (deviceName.equals(bluetoothBpDeviceName)) {
            retryCount = 0;
            sendCommand(startBpCmd);
        } else {
            sendCommand(startDeviceCmd);
        }
    }

    private void sendQueryCommand() {
        // A no-op for the other protocol.
        if (deviceName.equals(bluetoothBpDeviceName)) {
            sendCommand(queryBpCmd);
        }
    }

    /**
     * 16进制转10进制
     */
    private String hexToDecimalString(String data) {
        // Parses base 16, so "4B" gives "75" and lower case also works. An empty input gives null,
        // and a non-hex input makes Integer.parseInt throw NumberFormatException.
        String decimal = "";
        if (!"".equals(data)) {
            decimal = "" + Integer.parseInt(data, 16);
        } else {
            decimal = null;
        }
        return decimal;
    }

    /**
     * 显示测量结果
     *
     */
    private void showPressureResult(String pressureLevel, String description) {
        // Levels "0" to "3" all show the same text with the description appended. Any other level
        // hides commentText, and the level must not be null.
        String pressureText = "您的血压:" + description;
        if (pressureLevel.equals("0")) {
            commentText.setText(pressureText);
        } else if (pressureLevel.equals("3")) {
            commentText.setText(pressureText);
        } else if (pressureLevel.equals("2")) {
            commentText.setText(pressureText);
        } else if (pressureLevel.equals("1")) {
            commentText.setText(pressureText);
        } else {
            commentText.setVisibility(View.GONE);
        }
    }

    /**
     * @Title: 计算血压是高压，正常还是低压
     */
    public static String calcPressureLevel(int bloodHigh, int bloodLow) {
        // For example, (120, 80) stays "0" and (110, 50) gives "2". (135, 88) gives "1" and (150,
        // 95) gives "3". (125, 82) fits neither branch and stays "0".
        String level = "0";
        // Within both upper limits, a value below 60 diastolic or 90 systolic counts as low;
        // otherwise it stays normal.
        if (bloodLow <= 80 && bloodHigh <= 120) {
            if (bloodLow < 60 || bloodHigh < 90) {// 低血压标准
                level = "2";
            }
        } else if (bloodLow > 85 || bloodHigh > 130) {
            level = bloodLow <= 90 && bloodHigh <= 140 ? "1" : "3";// 高血压标准
        }
        return level;
    }

    /**
     * Looks up views from the layout given by getLayoutId() and registers this activity as their
     * click listener. The text views must exist before onResume(), the receivers or the handlers
     * use them.
     */
    private void bindViews() {
        leftLayout = (ViewGroup) this.findViewById(R.id.rl_left);
        middleLayout = (ViewGroup) this.findViewById(R.id.rl_midlle);
        rightLayout = (ViewGroup) this.findViewById(R.id.rl_right);
        leftLayout.setOnClickListener(this);
        middleLayout.setOnClickListener(this);
        rightLayout.setOnClickListener(this);
        commentText = (TextView) this
                .findViewById(R.id.ky_blood_press_bluetooth_device_comment);

        //开始测量
        actionText = findViewById(R.id.tv_press_num);
        actionText.setOnClickListener(this);
        ringProgress = this
                .findViewById(R.id.rb_press_num);
        ringProgressNoColor = this
                .findViewById(R.id.rb_press_num_no_color);
        highText = (TextView) this.findViewById(R.id.high_num);
        lowText = (TextView) this.findViewById(R.id.low_num);
        pulseText = (TextView) this.findViewById(R.id.pulse_num);
        //蓝色问号
        helpIcon = this
                .findViewById(R.id.ky_blood_press_device_introduce_info);
        helpIcon.setOnClickListener(this);
        //手动录入
        enterDataLayout = this.findViewById(R.id.rl_enter_data);
        enterDataLayout.setOnClickListener(this);
        //体征说明
        indexIntroLayout = this.findViewById(R.id.ky_physique_device_each_index_introduce);
        indexIntroLayout.setOnClickListener(this);
        indexImage = this.findViewById(R.id.ky_physique_each_index);
        //历史记录、数据统计
        leftBottomLayout = this.findViewById(R.id.rl_left_bottom);
        leftBottomLayout.setOnClickListener(this);
        rightBottomLayout = this.findViewById(R.id.rl_right_bottom);
        rightBottomLayout.setOnClickListener(this);
    }

    /**
     * Works out a level locally from the stored strings through AppUtils2.parseIntSafe and shows
     * it with an empty description.
     */
    private void refreshPressureLevel() {
        int highValue = AppUtils2.parseIntSafe(highBlood);
        int lowValue = AppUtils2.parseIntSafe(lowBlood);
        String bloodLevel = calcPressureLevel(highValue, lowValue);
        showPressureResult(bloodLevel, "");
    }

    /**
     * Created in initViews(); used for the Bluetooth, location and storage checks.
     */
    private RxPermissions permissionRequester;

    /**
     * Scanning starts only when the requested permissions were granted; a denial does nothing.
     */
    private void onBluetoothPermissionResult(Boolean granted) throws Throwable {
        if (granted) {
            startScan();
        }
    }

    private void onLocationPermissionResult(Boolean granted) throws Throwable {
        if (granted) {
            startScan();
        }
    }

    /**
     * Posts a finished reading to the server. The response's level and description replace the
     * comment text, and awarded points show in a dialog.
     */
    private void uploadBloodPress(String highPress, String lowPress,
                                  String pulse) {
        if (NetworkUtils.isNetworkAvailable(this)) {
            // userId comes from app.getLoginId() at call time, and source is always "50".
            HttpRequestFactory.postApiRequest("/bloodPressure/device")
                    .addParams("userId", app.getLoginId())
                    .addParams("highPress", highPress)
                    .addParams("lowPress", lowPress)
                    .addParams("pulse", pulse)
                    .addParams("source", "50").build()
                    .execute(new StringCallback() {

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            e.printStackTrace();
                            actionBar.setProgressBarVisibility(false);
                            ToastUtil.showToastResource(BloodPressDeviceActivity.this,
                                    R.string.ky_toast_net_failed_again);
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            actionBar.setProgressBarVisibility(false);
                            // An empty body is reported as a network failure.
                            if (!StringUtils
                                    .isEmpty(response)) {
                                dataMap = new BloodRedDataMap();
                                // The body is an envelope whose detail is a BloodRedDataMap.
                                BaseEntity<BloodRedDataMap> entity = new Gson()
                                        .fromJson(response,
                                                new TypeToken<BaseEntity<BloodRedDataMap>>() {
                                                }.getType());
                                // On code "200", the server's level decides what
                                // showPressureResult() shows, and the same level is stored on the
                                // application.
                                if ("200".equals(entity.getCode())) {
                                    dataMap = entity.getDetail();
                                    showPressureResult(dataMap.getType(),
                                            dataMap.getDescription());
                                    Logger.e("dataMap.getDescription())"
                                            + dataMap.getDescription());
                                    Logger.e("bress_type"
                                            + dataMap.getType());
                                    app.setType(dataMap.getType());

                                    // The points dialog appears only for a point value other than
                                    // "0".
                                    if (!dataMap.getPoint()
                                            .equals("0")) {
                                        DialogUtil
                                                .showPointsAlert(dataMap
                                                                .getPoint(),
                                                        BloodPressDeviceActivity.this);
                                    }
                                } else {
                                    // Any other code shows the server's description as a toast.
                                    ToastUtil.showToast(BloodPressDeviceActivity.this, entity
                                            .getDescription());
                                }
                            } else {
                                Logger.e("null");
                                ToastUtil.showToastResource(BloodPressDeviceActivity.this,
                                        R.string.ky_toast_net_failed_again);
                            }
                        }
                    });
        } else {
            Logger.e("2");
            ToastUtil.showToastResource(this, R.string.ky_toast_net_failed_again);
        }
    }

    /**
     * Entry point after permissions. It enables the adapter, stops a running measurement, or
     * starts a delayed discovery, depending on adapter state and the connecting and measuring
     * flags.
     */
    private void startScan() {
        // With the adapter off, only the system enable request starts here. stateReceiver then
        // begins discovery on STATE_ON, so no second click is needed.
        if (bluetoothAdapter != null && !bluetoothAdapter.isEnabled()) {
            Intent enableBtIntent = new Intent(
                    BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivity(enableBtIntent);
        } else {
            if (connecting || measuring) {// 已发现设备，测量中则停止测量
                if (measuring) {
                    // The bluetoothBpDeviceName protocol has no stop command here, so the click
                    // only shows a toast.
                    if (deviceName.equals(bluetoothBpDeviceName)) {
                        ToastUtil.showToast(BloodPressDeviceActivity.this, "连接设备中，请稍后...");
                    } else {
                        // Sends the stop command, then resets the ring, labels and measuring state
                        // locally whether or not the write worked.
                        sendStopCommand();
                        ringProgress.clearAnimation();
                        ringProgress.setVisibility(View.GONE);
                        ringProgressNoColor.setVisibility(View.VISIBLE);
                        actionText.setText("开始");
                        commentText.setText("点击开始测量血压");
                        measuring = false;
                    }
                }
            } else {// 未发现设备，则开始搜索
                // A missing adapter or a search already running only shows a toast.
                if (bluetoothAdapter == null || bluetoothAdapter.isDiscovering()) {
                    ToastUtil.showToast(BloodPressDeviceActivity.this, "连接设备中，请准备...");
                } else {
                    // A new scan clears the pairing hint from any earlier attempt.
                    pairing = false;
                    ringProgress.setVisibility(View.VISIBLE);
                    ringProgressNoColor.setVisibility(View.GONE);
                    ringProgress.startAnimation(rotateAnimation);
                    commentText.setText("扫描中...");
                    discoveryStarter = new Runnable() {
                        @Override
                        public void run() {
                            bluetoothAdapter.startDiscovery();
                        }
                    };
                    // Discovery starts 2000 ms later, while the scanning text and ring animation
                    // are already showing.
                    uiHandler.postDelayed(discoveryStarter, 2000);
                }
            }
        }
    }

    /**
     * Registered in initViews() and unregistered in onDestroy().
     */
    private void registerStateReceiver() {
        IntentFilter filter = new IntentFilter(
                BluetoothAdapter.ACTION_STATE_CHANGED);
        this.registerReceiver(stateReceiver, filter);
    }

    /**
     * Opens the RFCOMM connection off the main thread and reports progress to uiHandler with codes
     * 0, 1 and 2.
     */
    class ConnectThread extends Thread {
        BluetoothDevice device;
        private BluetoothSocket ownSocket;

        public ConnectThread(BluetoothDevice device) {
            Logger.e("Connect");
            this.device = device;
            // If socket creation fails, socketTmp stays null, and run() then goes down the failure
            // path.
            BluetoothSocket socketTmp = null;
            try {
                socketTmp = device
                        .createRfcommSocketToServiceRecord(sppUuid);
            } catch (IOException e) {
                e.printStackTrace();
            }
            closeSocket(socket);
            // ownSocket keeps this thread's socket, so failure cleanup closes only its own even if
            // another ConnectThread has replaced the field.
            ownSocket = socketTmp;
            socket = socketTmp;
        }

        @Override
        public void run() {
            // 关闭其他设备的搜索
            if (bluetoothAdapter.isDiscovering()) {
                bluetoothAdapter.cancelDiscovery();
            }
            try {
                // uiHandler code 0 only sets the scanning text; obj is not read there.
                Message connectingMsg = new Message();
                connectingMsg.what = 0;
                connectingMsg.obj = "正在连接血压计...";
                uiHandler.sendMessage(connectingMsg);
                Logger.e("开始连接...");
                // run() connects whatever the shared field holds at this moment, not ownSocket.
                if (socket == null) {
                    throw new IOException("socket not created");
                }
                // Blocks until the link is up or an IOException is thrown.
                socket.connect();
                connected = true;
                // Cleared so that only an A5 arriving after this connect counts.
                ackReceived = false;
                Message msg = new Message();
                msg.what = 1;
                msg.obj = "连接成功...";
                uiHandler.sendMessage(msg);
                Logger.e("连接成功...");
            } catch (IOException e) {
                Logger.i("IOException---" + connected + "\n" + e);
                connected = false;
                connecting = false;
                closeSocket(ownSocket);
                Message msg = new Message();
                msg.what = 2;
                msg.obj = "连接失败,请重新连接！";
                uiHandler.sendMessage(msg);
                Logger.e("连接失败！");
                e.printStackTrace();
            }
        }
    }

    /**
     * 发送指令
     */
    private void sendCommand(String data) {
        // Called on the main thread from dataHandler and startScan(), and writes synchronously. A
        // 12-character hex command becomes six bytes.
        if (socket == null) {
            ToastUtil.showToast(BloodPressDeviceActivity.this, "没有连接");
            return;
        }
        Logger.i("sendMessage---" + connected);
        if (!connected)
            return;
        try {
            // The field is replaced on each call, so closeConnection() closes the stream from the
            // latest write.
            outputStream = socket.getOutputStream();
            outputStream.write(CrcHexUtils.hexStringToBytes(data));
        } catch (IOException e) {
            e.printStackTrace();
            // Read by the A5 branch of dataHandler right after sendStartCommand() to undo the
            // measuring display.
            writeOk = false;
        }
    }

    /**
     * Reads the socket until a read throws. Each pass of the inner loop builds one message for
     * dataHandler.
     */
    private class ReceiveThread extends Thread {
        @Override
        public void run() {
            // A single read returns at most 1024 bytes.
            byte buffer[] = new byte[1024];
            InputStream tmpIn = null;
            try {
                tmpIn = socket.getInputStream();
            } catch (IOException e) {
                e.printStackTrace();
            }
            int bytes = 0;
            try {
                while (true) {
                    Message msg = null;
                    while (true) {
                        // Blocks until data arrives. A return of -1 skips the chunk and reads
                        // again.
                        bytes = tmpIn.read(buffer);
                        if (bytes != -1) {
                            // Copies only the bytes actually read, so the hex string has no
                            // trailing buffer data.
                            byte[] buf_data = new byte[bytes];
                            for (int i = 0; i < bytes; i++) {
                                buf_data[i] = buffer[i];
                            }
                            if (msg == null) {
                                msg = new Message();
                                msg.obj = "";
                            }
                            String msgData = CrcHexUtils
                                    .bytesToHexString(buf_data, bytes);
                            Logger.i("msg.obj:=" + " " + msgData);
                            // 解析数据
                            if (deviceName.equals(bluetoothBpDeviceName)) {
                                msg.obj = msg.obj + msgData;
                                msg.what = 1;
                                if (!msg.obj.toString().equals("")) {
                                    dataHandler.sendMessage(msg);
                                }
                                break;
                            } else {
                                // 以D0开头的短数据包需与下一包拼接
                                if (msgData.startsWith("D0") && msgData.length() < 10) {
                                    msg.obj = msgData;
                                    continue;
                                } else {
                                    msg.obj = msg.obj + msgData;
                                    msg.what = 1;
                                    if (msg.obj.toString().startsWith("D0")) {
                                        dataHandler.sendMessage(msg);
                                    }
                                    break;
                                }

                            }
                        }
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
                // A read error clears connecting, and the thread ends.
                connecting = false;
            }
        }
    }

    /**
     * Shows the tap-to-dismiss overlay with the chosen image; clicking the overlay hides it in
     * onClick().
     */
    private void showIntroImage(int imageRes) {
        indexIntroLayout.setVisibility(View.VISIBLE);
        indexImage.setImageResource(imageRes);
    }

    /**
     * Sets up the action bar. Back finishes the activity, and the extra action takes a screenshot
     * of the root layout and shares it.
     */
    @Override
    protected void initVariables() {
        app = KYunHealthApplication.getInstance();
        actionBar = findViewById(R.id.actionBar);
        actionBar.setTitle(R.string.ky_str_list_item_title_blood_pressure);
        actionBar.setBackAction(new ActionBar.Action() {
            @Override
            public int getDrawable() {
                return -1;
            }

            @Override
            public void performAction(View v) {
                actionBar.settDisplayBackAsUpEnabled(false);
                finish();
            }
        });
        actionBar.setViewPlusVisibility(true);
        actionBar.setViewPlusAction(
                new ActionBar.Action() {

                    @Override
                    public int getDrawable() {
                        return R.drawable.share_iv_seletor;
                    }

                    @Override
                    public void performAction(View v) {
                        // On devices that BrandUtil's brand check matches, a tip explaining
                        // storage use is shown when either storage permission is missing.
                        if (BrandUtil.isBrandHuawei()) {
                            if (!permissionRequester.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE) || !permissionRequester.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                String info = "读写存储权限使用说明:" + '\n' + "使用分享功能";
                                // 公告显示
                                TipBar bar = TipBar
                                        .make(findViewById(R.id.ll_all),
                                                info, 4, 2);
                                bar.show();
                            }
                        }
                        // Sharing always proceeds; the tip above only explains it.
                        ScreenshotUtils.loadAndShare(BloodPressDeviceActivity.this, findViewById(R.id.ll_all), "少吃盐多监测，平稳控制高血压", "1", new ScreenshotUtils.ShotCallback() {
                            @Override
                            public void onComplete() {

                            }
                        });
                    }
                });
    }

    /**
     * Acts only while connected. It clears connected first so sendCommand() stops writing, waits
     * 100 ms, then closes the stream fields and the socket and logs any error. Closing the socket
     * makes a blocked ReceiveThread read throw, which ends that thread.
     */
    public void closeConnection() {
        Logger.i("close---" + connected);
        if (connected) {
            connected = false;
            try {
                Thread.sleep(100);
                if (inputStream != null)
                    inputStream.close();
                if (outputStream != null)
                    outputStream.close();
                if (socket != null)
                    socket.close();
            } catch (Exception e) {
                Logger.e("Close error..." + e);
                e.printStackTrace();
            }
        }
    }

    /**
     * 初始化变量和控件，并注册广播
     *
     */
    @Override
    protected void initViews() {
        userId = app.getLoginId();
        initVariables();
        // 获取本地蓝牙适配器
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        registerStateReceiver();
        // 注册广播
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_FOUND); // 用ACTION_FOUND广播发现新设备
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED); // 用ACTION_DISCOVERY_FINISHED广播结束搜索.
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        // deviceReceiver handles found devices, the end of discovery and bond changes; onDestroy()
        // unregisters it.
        this.registerReceiver(deviceReceiver, filter); // 注册广播接收者，

        // Bound to this activity; onClick() and the share action use it.
        permissionRequester = new RxPermissions(this);

        bindViews();
    }

    @SuppressLint({"MissingPermission", "CheckResult"})
    @Override
    public void onClick(View v) {
        // Loaded on every click, before any branch that can start the ring animation.
        rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.ky_loading_animation);
        switch (v.getId()) {
            case R.id.ky_blood_press_device_introduce_info://使用说明
                Intent intent = new Intent(this, WebViewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("url", "https://cms.vendor.example/front/help/article/1");
                bundle.putString("title", "血压计使用说明");
                bundle.putString("TAG", "0");
                bundle.putString("useSelfTitle", "血压计使用说明");
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.ky_physique_device_each_index_introduce:
                indexIntroLayout.setVisibility(View.GONE);
                break;
            case R.id.rl_enter_data://手动录入
                Intent dataIntent = new Intent(this, BloodPressHandActivity.class);
                startActivity(dataIntent);
                break;
            case R.id.rl_left://高压
                showIntroImage(R.drawable.ky_blood_press_high_introduce);
                break;
            case R.id.rl_left_bottom://历史记录
                startActivity(new Intent(this, KYHistoryBloodPressureActivity.class));
                break;
            case R.id.rl_midlle://低压
                showIntroImage(R.drawable.ky_blood_press_low_introduce);
                break;
            case R.id.rl_right://脉率
                showIntroImage(R.drawable.ky_blood_press_pulse_introduce);
                break;
            case R.id.rl_right_bottom://数据统计
                Bundle graphBundle = new Bundle();
                graphBundle.putInt("graph", 0);
                graphBundle.putString("title", "血压数据统计");
                graphBundle.putString("sharePoint", "10");
                graphBundle.putBoolean("isSportOrSleep", false);
                openActivity(GraphActivity.class, graphBundle);
                break;
            case R.id.tv_press_num://开始测量
                // Android 12 and later need the scan and connect permissions along with location.
                // Older versions request only the location permissions here.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    if (BrandUtil.isBrandHuawei()) {
                        if (!permissionRequester.isGranted(Manifest.permission.BLUETOOTH_SCAN)) {
                            String info = "蓝牙扫描和连接权限使用说明:" + '\n' + "连接血压设备同步数据";
                            // 公告显示
                            TipBar bar = TipBar
                                    .make(findViewById(R.id.ll_all),
                                            info, 4, 2);
                            bar.show();
                        }
                    }
                    // RxPermissions emits one Boolean for the whole request, true only when every
                    // permission listed is granted.
                    permissionRequester.request(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
                            .subscribe(granted -> onBluetoothPermissionResult(granted));
                } else {
                    if (BrandUtil.isBrandHuawei()) {
                        if (!permissionRequester.isGranted(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                            String info = "定位权限使用说明:" + '\n' + "连接血压设备同步数据";
                            // 公告显示
                            TipBar bar = TipBar
                                    .make(findViewById(R.id.ll_all),
                                            info, 4, 2);
                            bar.show();
                        }
                    }
                    permissionRequester.request(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
                            .subscribe(granted -> onLocationPermissionResult(granted));
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        created = true;
    }

    /**
     * 取消搜索，关闭连接，注销广播
     *
     */
    @Override
    public void onDestroy() {
        // Removes a pending delayed discovery, cancels discovery, closes the connection and
        // unregisters both receivers before the base class finishes.
        if (bluetoothAdapter != null) {
            uiHandler.removeCallbacks(discoveryStarter);
            bluetoothAdapter.cancelDiscovery();
        }
        closeConnection();
        this.unregisterReceiver(deviceReceiver);
        this.unregisterReceiver(stateReceiver);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        // Shows the last values stored on the application object, so a reading stays visible after
        // returning from another screen.
        highText.setText(app.getHighPress());
        lowText.setText(app.getLowPress());
        pulseText.setText(app.getPulseValue());
        if (bluetoothAdapter != null && bluetoothAdapter.getState() == BluetoothAdapter.STATE_ON && !bluetoothAdapter.isEnabled()) {
            commentText.setText("点击开始，立即测量");
        }
        super.onResume();
        ShareUtils.dismissProgress();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_blood_press_messure;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListeners() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands activity results to the share SDK so share flows started from this screen get
        // their outcome.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

}
