/*
 * Finds a Bluetooth card reader by its advertised name, pairs with it if needed, connects over an
 * RFCOMM socket, and then polls it every three seconds for an identity card, showing the name and
 * number it reads. initVariables registers bluetoothReceiver, and initData starts discovery. The
 * receiver's found and bond-state events lead to ConnectThread, which opens socket, fills the
 * shared static streams and posts what=1 to handler. That message starts ReadStatusThread, which
 * loops while connected, runs readIdentityCard to fill cardInfo and readResult, and hands
 * MSG_STATUS_UPDATE back to handler. finish returns cardName and cardNumber only after a
 * successful read, and onDestroy unregisters the receiver and closes the connection.
 */
package com.elvitec.android.health.activity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ivsign.android.IDCReader.IDCReaderSDK;
import com.elvitec.android.health.R;
import com.elvitec.android.health.base.BaseActivity;
import com.elvitec.android.health.utils.DialogUtil;
import com.elvitec.android.health.utils.ToastUtil;
import com.elvitec.android.widget.ActionBar;
import com.orhanobut.logger.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.UUID;

/**
 * 扫描身份证
 */

public class IdentityCardActivity extends BaseActivity {

    /**
     * Request code passed to startActivityForResult in startScan and matched again in
     * onActivityResult before retrying the scan.
     */
    private static final int REQUEST_ENABLE_BLUETOOTH = 10;                                   //请求本地蓝牙标志
    /**
     * Message code used by ReadStatusThread, kept apart from the values 0 to 3 that carry
     * connection and discovery events.
     */
    private static final int MSG_STATUS_UPDATE = 11;                                          //消息标识
    /**
     * Compared case-insensitively with each discovered device's name; only a matching device is
     * paired or connected.
     */
    private final static String DEVICE_NAME = "cvr-100b";                                  //蓝牙读卡器
    private ImageView cardImageView;
    private TextView statusTextView;
    private TextView cardNameView;
    private TextView cardNumberView;
    private Button confirmButton;


    private BluetoothAdapter bluetoothAdapter;
    /**
     * Set by ConnectThread after socket.connect succeeds, and cleared on connect failure or in
     * closeConnection; ReadStatusThread loops only while it is true.
     */
    private boolean connected;
    private BluetoothSocket socket;
    /**
     * Static streams written by ConnectThread and read by readIdentityCard; while either is null,
     * readIdentityCard reports -2 without sending anything.
     */
    static InputStream inputStream;
    static OutputStream outputStream;
    /**
     * True from the moment createBond is invoked until the bond state reaches NONE or BONDED;
     * while true, message 3 shows the first-pairing text instead of its own text.
     */
    private boolean pairing;

    /**
     * Service UUID handed to createRfcommSocketToServiceRecord when the socket is created.
     */
    private UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    /**
     * Result of the last pass of readIdentityCard: 1 when decoded, 6 when the decode library
     * fails, -2 without streams, -3 or -4 when the select replies fail, -5 on a wrong length or
     * status, -99 on I/O or interrupt errors and before any read. The handler treats any positive
     * value, so 1 or 6, as success.
     */
    private int readResult = -99;                        //读卡结果码
    /**
     * Filled from fixed character ranges: 0 name, 1 sex, 2 ethnicity, 3 birth date, 4 address, 5
     * ID number, 6 issuing authority, 7 and 8 validity start and end, 9 characters 110 to 127.
     * Only slots 0 and 5 are displayed.
     */
    private String[] cardInfo = new String[10];
    /**
     * Absolute path of the app-specific external "wltlib" directory that receives base.dat and
     * license.lic.
     */
    private String cardDir;

    byte[] cmdFindCard = new byte[] {
            (byte) 0xAA, (byte) 0xAA, (byte) 0xAA, (byte) 0x96, (byte) 0x69,
            (byte) 0x00, (byte) 0x03, (byte) 0x12, (byte) 0xFF, (byte) 0xEE };
    /**
     * Each command frame is written to the reader as it stands; readIdentityCard sends select
     * card, select file and read file in that order.
     */
    byte[] cmdSelectCard = new byte[] {                        //选卡指令串
            (byte) 0xAA, (byte) 0xAA, (byte) 0xAA, (byte) 0x96, (byte) 0x69,
            (byte) 0x00, (byte) 0x03, (byte) 0x20, (byte) 0x01, (byte) 0x22 };
    byte[] cmdSelectFile = new byte[] {                        //选择文件指令串
            (byte) 0xAA, (byte) 0xAA, (byte) 0xAA, (byte) 0x96, (byte) 0x69,
            (byte) 0x00, (byte) 0x03, (byte) 0x20, (byte) 0x02, (byte) 0x21 };
    byte[] cmdReadFile = new byte[] {                          //读取文件指令串
            (byte) 0xAA, (byte) 0xAA, (byte) 0xAA, (byte) 0x96, (byte) 0x69,
            (byte) 0x00, (byte) 0x03, (byte) 0x30, (byte) 0x01, (byte) 0x32 };
    byte[] cmdGetSamId = new byte[] {                          //读卡器SAM模块串
            (byte) 0xAA, (byte) 0xAA, (byte) 0xAA, (byte) 0x96, (byte) 0x69,
            (byte) 0x00, (byte) 0x02, (byte) 0x00, (byte) 0x02 };
    byte[] cmdReadSam = new byte[] {
            (byte) 0xAA, (byte) 0xAA, (byte) 0xAA, (byte) 0x96, (byte) 0x69,
            (byte) 0x00, (byte) 0x02, (byte) 0x01, (byte) 0x03 };


    /**
     * Reused by every pass. Each reply's status byte is checked at index 9, and after a file read
     * it holds the combined 1295-byte reply whose text starts at offset 14.
     */
    byte[] recvBuffer = new byte[1500];                        //发送接收数据缓冲
    /**
     * Set on the UI thread on a positive readResult and never cleared, so one good read is enough
     * for returnResult to report RESULT_OK.
     */
    private boolean readSuccess = false;
    /**
     * Cleared just before startDiscovery and set on any ACTION_FOUND, matching or not;
     * DISCOVERY_FINISHED posts the not-found message only while it is false.
     */
    private boolean found = false;

    private ActionBar actionBar;

    @Override
    protected void initVariables() {
        actionBar = (ActionBar) findViewById(R.id.actionBar);
        actionBar.settDisplayBackAsUpEnabled(true);
        actionBar.setTitle("扫描身份证");
        // The back action calls finish, which goes through returnResult, so leaving this way also
        // sets the activity result.
        actionBar.setBackAction(new ActionBar.Action() {
            @Override
            public void performAction(View view) {
                finish();
            }

            @Override
            public int getDrawable() {
                return -1;
            }
        });
        //获取蓝牙适配器
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        File file = getExternalFilesDir("wltlib");
        //文件目录
        cardDir = file.getAbsolutePath();
        //从assets复制base.dat和license.lic
        if (!(new File(cardDir + "/base.dat")).exists()) {
            copyAssetIfMissing(this, "base.dat", cardDir, "base.dat");
        }
        if (!(new File(cardDir + "/license.lic")).exists()) {
            copyAssetIfMissing(this, "license.lic", cardDir, "license.lic");
        }
        //注册蓝牙相关广播消息
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        registerReceiver(bluetoothReceiver, filter);
    }

    @Override
    protected void initListeners() {
        // Both views are handled in onClick.
        cardImageView.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Scanning starts as soon as the screen opens, without a tap.
        startScan();
    }

    /**
     * Kept in a field so onDestroy can remove a delayed discovery start that has not yet run.
     */
    private Runnable discoveryRunnable;

    /**
     * Messages that ConnectThread and the receiver send with sendMessage run here on the main
     * thread. ReadStatusThread instead calls dispatchMessage directly, which runs handleMessage on
     * that background thread; this is why the MSG_STATUS_UPDATE case wraps its view work in
     * runOnUiThread.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            obtainMessage();
            switch (msg.what){
                // The text shown is fixed; msg.obj is ignored in this case.
                case 0: // 正在连接读卡器
                    {
                    statusTextView.setText("扫描中...");
                }
                    break;
                case 1: // 连接成功，开始读卡

                    {
                    // Every what=1 message starts a new polling thread, which runs until connected
                    // is cleared.
                    new ReadStatusThread().start();
                    ToastUtil.showToast(IdentityCardActivity.this,msg.obj.toString());
                    statusTextView.setText("读卡中，请放置卡片...");
                    cardImageView.setImageResource(R.drawable.pic_sfz_chenggong);
                    // Disabled so a tap cannot start a new scan while connected; case 2 enables it
                    // again after a failed connect.
                    cardImageView.setEnabled(false);

                }
                    break;
                case 2: // 连接失败
                    {
                    cardImageView.setImageResource(R.drawable.identity_card_btn_selector);
                    cardImageView.setEnabled(true);
                    statusTextView.setText(msg.obj.toString());
                    ToastUtil.showToast(IdentityCardActivity.this,msg.obj.toString());
                }
                    break;
                case 3:
                    { // 搜索结果
                    // Reached only from DISCOVERY_FINISHED when no device at all was found.
                    if(pairing)
                        statusTextView.setText("初次配对，请稍等...");
                    else
                    statusTextView.setText(msg.obj.toString());
                }
                break;
                case MSG_STATUS_UPDATE: // 读卡结果
                {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                                //成功
                                if (readResult > 0) {
                                    cardNameView.setText(cardInfo[0]);
                                    cardNumberView.setText(cardInfo[5]);
                                    statusTextView.setText("读取成功，可更换卡片！");
                                    readSuccess = true;
                                } else {
                                    // Codes -3, -4 and 6 match none of these branches, so the
                                    // status text stays as it was.
                                    if (readResult == -2) {
                                        statusTextView.setText("蓝牙连接异常");
                                    }

                                    if (readResult == -5) {
                                        statusTextView.setText("读卡失败");
                                        ToastUtil.showToast(IdentityCardActivity.this, "读卡失败,请重新放卡!");
                                    }
                                    if (readResult == -99) {
                                        statusTextView.setText("操作异常");
                                    }
                                }
                        }
                    });
                }

                    break;
            default:
                break;
            }
        };
    };

    // 发送请求，读取信息

    class ReadStatusThread extends Thread {
        /**
         * Reused on every pass. obj is replaced by readResult boxed as an Integer, whose text is
         * never empty, so every pass dispatches.
         */
        private Message statusMessage;
        @Override
        public void run() {
            // connected is checked once per pass, so after a close one more read and its
            // three-second sleep can still run.
            while(connected){
                readIdentityCard();
                if (statusMessage == null) {
                    statusMessage = new Message();
                    statusMessage.obj = "";
                }
                statusMessage.obj = readResult;
                statusMessage.what = MSG_STATUS_UPDATE;
                if (!statusMessage.obj.toString().equals("")){
                    handler.dispatchMessage(statusMessage);
                }
                try {
                    // Three-second pause between polls; an interrupt is printed and the loop goes
                    // on.
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

        }
    }
    /**
     * Sends the three commands in order. Each is followed by a fixed wait and a single read, and
     * the status byte at index 9 decides whether to go on. The outcome goes to readResult and
     * cardInfo; IOException and InterruptedException both become -99.
     */
    private void readIdentityCard() {                          //读卡处理
        try {
            if (inputStream == null) {                          //检查读卡器连接状态
                readResult = -2;
                return;
            }
            if (outputStream == null) {
                readResult = -2;
                return;
            }
            //选卡
            outputStream.write(cmdSelectCard);
            // The fixed wait gives the reader time to reply before the blocking read, which fills
            // recvBuffer from index 0. The byte count is not checked here.
            Thread.sleep(200);
            int ret = inputStream.read(recvBuffer);
            // Select card needs 0x9F at index 9; select file and read file need 0x90.
            if (recvBuffer[9] != (byte) 0x9F) {
                readResult = -3;                                //选卡失败
                return;
            }
            //选择文件
            outputStream.write(cmdSelectFile);
            Thread.sleep(200);
            ret = inputStream.read(recvBuffer);
            if (recvBuffer[9] != (byte) 0x90) {
                readResult = -4;                                //选择文件失败
                return;
            }
            outputStream.write(cmdReadFile);                       //读取文件
            // Waits 1 s, reads once if data is available, and otherwise waits 500 ms more and
            // tries once. If nothing arrives, ret keeps the select-file reply's byte count and buf
            // stays zero-filled, so the check on j then fails with -5.
            Thread.sleep(1000);
            // A fresh buffer for each call, so each read lands at index 0 and is then appended to
            // recvBuffer at position j.
            byte[] buf = new byte[1500];
            int j = 0;
            if (inputStream.available() > 0) {
                ret = inputStream.read(buf);
            } else {
                Thread.sleep(500);
                if (inputStream.available() > 0) {
                    ret = inputStream.read(buf);
                }
            }
            // A response shorter than 1295 bytes is taken as split over two reads. For example, if
            // the first read returns 800 bytes, they fill recvBuffer[0..799] and j becomes 800.
            // After another wait, the second read must supply 495 bytes for j to reach the
            // required 1295.
            if (ret < 1295) {
                for (int i = 0; i < ret; i++) {
                    recvBuffer[j++] = buf[i];
                }
                Thread.sleep(1000);
                if (inputStream.available() > 0) {
                    ret = inputStream.read(buf);
                } else {
                    Thread.sleep(500);
                    if (inputStream.available() > 0) {
                        ret = inputStream.read(buf);
                    }
                }
                // Bounded by recvBuffer.length so that j can never pass 1500.
                for (int i = 0; i < ret && j < recvBuffer.length; i++) {
                    recvBuffer[j++] = buf[i];
                }
            } else {
                for (int i = 0; i < ret; i++) {
                    recvBuffer[j++] = buf[i];
                }
            }

            // Only an exact total passes. For example, 800 bytes plus 600 bytes gives j = 1400,
            // which returns -5 just like a short read.
            if (j != 1295) {
                readResult = -5;                                //没有读到1295字节，错误
                return;
            }
            // Checks the status byte of the combined reply, which the first part placed at index
            // 9.
            if (recvBuffer[9] != (byte) 0x90) {                //读卡失败
                readResult = -5;
                return;
            }

            //将收到的文本信息转换为字符串
            byte[] buf_txt = new byte[256];
            // Copies bytes 14 to 269 of the reply as the text block.
            for (int i = 0; i < 256; i++) {
                buf_txt[i] = recvBuffer[i + 14];
            }
            //按read_card_utf16资源指定的编码解码，再经UTF-8转换
            String str = new String(buf_txt, getString(R.string.read_card_utf16));
            str = new String(str.getBytes("UTF-8"));

            // Indices count characters, not bytes. The last range ends at 128, so str must hold at
            // least 128 characters.
            cardInfo[0] = str.substring(0, 15);                 //姓名
            cardInfo[1] = str.substring(15, 16);                //性别
            // "1" becomes 男; any other character becomes 女.
            if (cardInfo[1].equals("1")) {
                cardInfo[1] = "男";
            } else {
                cardInfo[1] = "女";
            }
            cardInfo[2] = str.substring(16, 18);                //民族
            int ethn = 0;
            try {
                // Two digits such as "01" parse to 1 and map to 汉. Non-numeric text, or a code
                // with no entry in getEthnicity, leaves an empty string.
                ethn = Integer.parseInt(cardInfo[2].toString());
                cardInfo[2] = getEthnicity(ethn);
            } catch (Exception e) {
                cardInfo[2] = "";
            }

            cardInfo[3] = str.substring(18, 26);                //出生日期
            cardInfo[4] = str.substring(26, 61);                //地址
            cardInfo[5] = str.substring(61, 79);                //身份证号
            cardInfo[6] = str.substring(79, 94);                //签发机关
            cardInfo[7] = str.substring(94, 102);               //有效期起始日期
            cardInfo[8] = str.substring(102, 110);              //有效期结束日期
            cardInfo[9] = str.substring(110, 128);

            // Shared code for every decode failure: Init returning non-zero, unpack not returning
            // 1, or any exception.
            int authRet = 6;
            try {
                if (IDCReaderSDK.Init() == 0) {                     //初始化解码库
                    // The first 1295 bytes of the reply are copied into a 1384-byte array whose
                    // rest stays zero, and m_license is 12 zero bytes. Only unpack returning 1
                    // gives readResult 1; nothing from m_data is used afterwards.
                    byte[] m_data = new byte[1384];
                    byte[] m_license = new byte[12];                //授权数据
                    for (int i = 0; i < 1295; i++)
                        m_data[i] = recvBuffer[i];
                    if (IDCReaderSDK.unpack(m_data, m_license) == 1) {   //解码
                        readResult = 1;                             //解码成功
                    } else {
                        readResult = authRet;
                    }
                } else {
                    readResult = authRet;
                }
            } catch (Exception e) {
                readResult = authRet;
            }
        } catch (IOException e) {
            readResult = -99;
        } catch (InterruptedException e) {
            readResult = -99;
        }
    }



    /**
     * Each call starts a new connect thread. Both BOND_BONDED paths in the receiver end here.
     */
    private void connectToDevice(BluetoothDevice device) {
            new ConnectThread(device).start();
    }

    /**
     * The constructor runs on the caller's thread and creates the socket, storing it in the
     * activity-wide socket field and replacing any earlier one; run performs the blocking connect.
     */
    class ConnectThread extends Thread {
        BluetoothDevice device;
        public ConnectThread(BluetoothDevice dev) {
            Logger.e("Connect");
            device = dev;
            BluetoothSocket tmp = null;
            try {
                tmp = device.createRfcommSocketToServiceRecord(SPP_UUID);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Null when creation failed; run then throws on purpose and takes the failure path.
            socket = tmp;
        }
        @Override
        public void run() {
            // Discovery is cancelled before connecting, since the connect here happens while it
            // may still be running.
            if (bluetoothAdapter.isDiscovering()){
                bluetoothAdapter.cancelDiscovery();
            }
            try {
                Message msg = new Message();
                msg.what = 0;
                msg.obj = "正在连接读卡器...";
                handler.sendMessage(msg);
                Logger.e("开始连接...");
                if (socket == null) {
                    throw new IOException("socket not created");
                }
                socket.connect();
                // Set before the streams are assigned. ReadStatusThread starts only once the
                // what=1 message reaches the main thread, and the streams are set by then.
                connected = true;
                inputStream = socket.getInputStream();
                outputStream = socket.getOutputStream();
                msg = new Message();
                msg.what = 1;
                msg.obj = "连接成功...";
                handler.sendMessage(msg);
                Logger.e("连接成功...");
            } catch (IOException connectException) {
                Logger.i("IOException---" + connected + "\n" + connectException);
                connected = false;
                if (socket != null) {
                    try {
                        socket.close();
                    } catch (IOException closeException) {
                        closeException.printStackTrace();
                    }
                }
                Message msg = new Message();
                msg.what = 2;
                msg.obj = "连接失败,请重新连接！";
                handler.sendMessage(msg);
                Logger.e("连接失败！");
                connectException.printStackTrace();
            }
        }

    }


    /**
     * Does nothing unless connected. Clearing the flag first ends the polling loop, and the 100 ms
     * sleep comes before the streams and socket are closed. Any exception is logged, and the
     * remaining closes are then skipped.
     */
    public void closeConnection()
    {
        Logger.i("close---" + connected);
        if (connected)
        {
            connected = false;
            try
            {
                Thread.sleep(100);
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
                if (socket != null) {
                    socket.close();
                }
            }
            catch (Exception e)
            {
                Logger.e("Close error..." + e);
                e.printStackTrace();
            }

        }
    }
    /**
     * copy assets
     *
     * @param context
     * @param oldPath
     * @param newPath
     * @param file
     */
    private void copyAssetIfMissing(Context context, String oldPath,
                                    String newPath, String file) {
        String outFileName = newPath + "/" + file;
        File dir = new File(newPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        try {
            if (!(new File(outFileName)).exists()) {
                InputStream is = context.getResources().getAssets()
                        .open(oldPath);
                FileOutputStream fos = new FileOutputStream(outFileName);
                byte[] buffer = new byte[7168];
                int byteCount;
                while ((byteCount = is.read(buffer)) > 0) {
                    fos.write(buffer, 0, byteCount);
                }
                fos.close();
                is.close();
            }
        } catch (Exception e) {
        }
    }


    /**
     * Maps codes 1 to 56, 97 and 98 to names, and any other code to an empty string. The default
     * label sits before 97, but switch order does not change which case matches.
     */
    private String getEthnicity(int ethn) {                    //由数值取民族字符串
        String ethName = "";
        switch (ethn) {
            case 1:
                ethName = "汉";
                break;
            case 2:
                ethName = "蒙古";
                break;
            case 3:
                ethName = "回";
                break;
            case 4:
                ethName = "藏";
                break;
            case 5:
                ethName = "维吾尔";
                break;
            case 6:
                ethName = "苗";
                break;
            case 7:
                ethName = "彝";
                break;
            case 8:
                ethName = "壮";
                break;
            case 9:
                ethName = "布依";
                break;
            case 10:
                ethName = "朝鲜";
                break;
            case 11:
                ethName = "满";
                break;
            case 12:
                ethName = "侗";
                break;
            case 13:
                ethName = "瑶";
                break;
            case 14:
                ethName = "白";
                break;
            case 15:
                ethName = "土家";
                break;
            case 16:
                ethName = "哈尼";
                break;
            case 17:
                ethName = "哈萨克";
                break;
            case 18:
                ethName = "傣";
                break;
            case 19:
                ethName = "黎";
                break;
            case 20:
                ethName = "傈僳";
                break;
            case 21:
                ethName = "佤";
                break;
            case 22:
                ethName = "畲";
                break;
            case 23:
                ethName = "高山";
                break;
            case 24:
                ethName = "拉祜";
                break;
            case 25:
                ethName = "水";
                break;
            case 26:
                ethName = "东乡";
                break;
            case 27:
                ethName = "纳西";
                break;
            case 28:
                ethName = "景颇";
                break;
            case 29:
                ethName = "柯尔克孜";
                break;
            case 30:
                ethName = "土";
                break;
            case 31:
                ethName = "达斡尔";
                break;
            case 32:
                ethName = "仫佬";
                break;
            case 33:
                ethName = "羌";
                break;
            case 34:
                ethName = "布朗";
                break;
            case 35:
                ethName = "撒拉";
                break;
            case 36:
                ethName = "毛南";
                break;
            case 37:
                ethName = "仡佬";
                break;
            case 38:
                ethName = "锡伯";
                break;
            case 39:
                ethName = "阿昌";
                break;
            case 40:
                ethName = "普米";
                break;
            case 41:
                ethName = "塔吉克";
                break;
            case 42:
                ethName = "怒";
                break;
            case 43:
                ethName = "乌孜别克";
                break;
            case 44:
                ethName = "俄罗斯";
                break;
            case 45:
                ethName = "鄂温克";
                break;
            case 46:
                ethName = "德昂";
                break;
            case 47:
                ethName = "保安";
                break;
            case 48:
                ethName = "裕固";
                break;
            case 49:
                ethName = "京";
                break;
            case 50:
                ethName = "塔塔尔";
                break;
            case 51:
                ethName = "独龙";
                break;
            case 52:
                ethName = "鄂伦春";
                break;
            case 53:
                ethName = "赫哲";
                break;
            case 54:
                ethName = "门巴";
                break;
            case 55:
                ethName = "珞巴";
                break;
            case 56:
                ethName = "基诺";
                break;
            default:
                break;
            case 97:
                ethName = "其他";
                break;
            case 98:
                ethName = "外国血统中国籍人士";
                break;
        }
        return ethName;
    }

    @Override
    protected void initViews() {
        cardImageView = (ImageView) findViewById(R.id.imgView_identity_card);
        statusTextView = (TextView) findViewById(R.id.tv_identity_card);
        cardNameView = (TextView) findViewById(R.id.edt_register_input_card_name);
        cardNumberView = (TextView) findViewById(R.id.edt_register_input_card_number);
        confirmButton = (Button) findViewById(R.id.btn_register_complete);
    }

    /**
     * Always fills the intent from the two text views, but attaches it only after a successful
     * read; otherwise it sends RESULT_CANCELED with no data.
     */
    private void returnResult(){
        Intent intent = new Intent();
        intent.putExtra("cardName", cardNameView.getText().toString());
        intent.putExtra("cardNumber", cardNumberView.getText().toString());
        if (readSuccess) {
            setResult(RESULT_OK, intent);
        } else {
            setResult(RESULT_CANCELED, null);
        }
    }
    @Override
    public void finish() {
        returnResult();
        super.finish();
    }


    /**
     * With no adapter it only shows a toast. With Bluetooth off it asks the user to enable it and
     * resumes in onActivityResult. Otherwise it shows the progress dialog at once and starts
     * discovery two seconds later through handler, or shows a toast if discovery is already
     * running.
     */
    private void startScan() {
        if(bluetoothAdapter == null){
            ToastUtil.showToast(this,"本机没有找到蓝牙硬件或驱动！");
        }else{
            // 判断手机蓝牙是否开启，没开启提醒开启
            if (!bluetoothAdapter.isEnabled()) {
                Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(intent, REQUEST_ENABLE_BLUETOOTH);
            }else{
                // 搜索蓝牙设备
                if(bluetoothAdapter != null && !bluetoothAdapter.isDiscovering()){
                    discoveryRunnable = new Runnable() {
                        @Override
                        public void run() {
                            found = false;
                            bluetoothAdapter.startDiscovery();
                        }
                    };
                    handler.postDelayed(discoveryRunnable,2*1000);
                    //显示进度条
                    DialogUtil.showProgressDialog(IdentityCardActivity.this,true,"正在搜索读卡器...");
                }else{
                    ToastUtil.showToast(this,"搜索中，请稍后...");
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Retries only when the user agreed and the adapter reports STATE_ON.
        if ( requestCode == REQUEST_ENABLE_BLUETOOTH
                && resultCode == RESULT_OK){
            if ( bluetoothAdapter.getState() == BluetoothAdapter.STATE_ON ){
                startScan();
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_register_complete:
                finish();
                break;
            // The image is disabled while connected, so this path runs only before a connection or
            // after a failed one.
            case R.id.imgView_identity_card:
                startScan();
                break;
        }
    }


    /**
     * 蓝牙搜索广播接收器
     */
    private BroadcastReceiver bluetoothReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Logger.i("身份证扫描蓝牙: "+action);
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {                      //判断搜索广播
                // Set for any device, not just the reader, and the progress dialog closes on the
                // first device seen.
                found = true;
                /**
                 * 关闭进度条
                 */
                DialogUtil.dismissProgressDialog();
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);  //获取蓝牙设备信息
                String deviceName = device.getName();
                Logger.i("deviceName"+deviceName);
                // getName may return null for a device, so null is checked before comparing.
                if (deviceName != null && deviceName.equalsIgnoreCase(DEVICE_NAME)) {
                    statusTextView.setText("开始绑定设备");

                    // Stops the search once the reader is seen. This also raises
                    // DISCOVERY_FINISHED, which returns early because found is already true.
                    bluetoothAdapter.cancelDiscovery();
                    switch (device.getBondState()) {
                        case BluetoothDevice.BOND_NONE:
                            try {                                                  //与读卡器配对
                                pairing = true;
                                // createBond is called through reflection. A failure is only
                                // printed, and pairing stays true.
                                Method createBondMethod = BluetoothDevice.class.getMethod("createBond");
                                createBondMethod.invoke(device);
                                statusTextView.setText("配对中...");
                            } catch (Exception e){
                                e.printStackTrace();
                            }
                            break;

                        case BluetoothDevice.BOND_BONDED:
                            connectToDevice(device);
                            break;
                    }

                }
            }else if(BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // Ignores bond events from any device other than the reader.
                if (device == null || !DEVICE_NAME.equalsIgnoreCase(device.getName()) ) {
                    return;
                }               //判断为目标配对设备
                switch (device.getBondState()) {
                    case BluetoothDevice.BOND_NONE:                    //判断设备配对状态
                        Logger.i("none");
                        pairing = false;
                        statusTextView.setText("配对失败");
                        break;
                    case BluetoothDevice.BOND_BONDING:
                        Logger.i("bonding");
                        break;
                    case BluetoothDevice.BOND_BONDED: {
                        Logger.i("bonded");
                        pairing = false;
                        // Pairing has just finished, so the connection starts here.
                        connectToDevice(device);
                    }break;
                    default:
                        break;
                }
            }else if(BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)){
                DialogUtil.dismissProgressDialog();
                if(found){
                    return;
                }
                Message msg = new Message();
                msg.what = 3;
                msg.obj = "未找到,请打开读卡器！";
                handler.sendMessage(msg);
                Logger.e("no find device bluetooth");
             }
        }
    };

    @Override
    protected void onDestroy() {
        // Unregisters the receiver, drops any pending delayed discovery start, stops discovery,
        // and then closes the socket and streams.
        super.onDestroy();
        unregisterReceiver(bluetoothReceiver);
        if (bluetoothAdapter != null) {
            handler.removeCallbacks(discoveryRunnable);
            bluetoothAdapter.cancelDiscovery();
        }
        closeConnection();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_identity_card;
    }
}
