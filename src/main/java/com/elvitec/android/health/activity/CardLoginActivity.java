/*
 * Finds a Bluetooth ID-card reader whose name matches DEVICE_NAME, pairs with it and connects over
 * an RFCOMM socket, then polls it for a card and hands the decoded fields back to the calling
 * activity. Control starts in initData, which starts discovery. The broadcast receiver reacts to
 * found devices and bond changes and starts ConnectThread, whose success message makes uiHandler
 * start StatusPollThread. That thread calls readIdCard every three seconds; readIdCard writes the
 * command frames and parses the reply into cardInfo and resultCode, fields it shares with the main
 * thread. The first successful read finishes the activity, and finish is overridden so
 * returnResult always sets the result first.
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
import java.util.Arrays;
import java.util.Objects;
import java.util.UUID;

public class CardLoginActivity extends BaseActivity {

    /**
     * Request code passed to startActivityForResult for the enable-Bluetooth prompt and matched in
     * onActivityResult.
     */
    private static final int REQUEST_ENABLE_BLUETOOTH = 10;
    private static final int BOND_STATE_BONDING = 11;
    /**
     * Compared case-insensitively with the names of found devices and of devices whose bond state
     * changes; no other device is paired or connected.
     */
    private static final String DEVICE_NAME = "cvr-100b";
    private ActionBar actionBar;
    /**
     * 身份证图片
     */
    private ImageView identityCardImage;
    /**
     * 身份证状态
     */
    private TextView statusText;
    /**
     * 姓名
     */
    private TextView nameText;
    /**
     * 身份证号码
     */
    private TextView numberText;
    private BluetoothAdapter bluetoothAdapter;
    /**
     * Set when createBond is started and cleared when the bond succeeds or fails, so handler case
     * 3 shows a pairing-wait message instead of the not-found text.
     */
    private boolean initialPairing;
    /**
     * Written by ConnectThread and closeConnection and read by the poll loop; clearing it ends
     * StatusPollThread after its current pass.
     */
    private boolean connected;
    /**
     * Reset when discovery starts and set by every ACTION_FOUND, whatever the device;
     * DISCOVERY_FINISHED reports "not found" only while it is still false.
     */
    private boolean foundDevice;
    /**
     * Created in the ConnectThread constructor; closed when the connection fails or in
     * closeConnection.
     */
    private BluetoothSocket socket;
    /**
     * Service UUID handed to createRfcommSocketToServiceRecord when the socket is created.
     */
    private UUID sppUuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    /**
     * 完成
     */
    private Button completeButton;


    /**
     * Directory under the app's external files dir into which base.dat and license.lic are copied
     * from assets.
     */
    private String dataPath;
    /**
     * Status of the last readIdCard pass: -99 initial or I/O/interrupt error, -2 no streams, -3
     * activate rejected, -4 select rejected, -5 bad reply length or status, 1 text plus unpacked
     * photo, 6 text only. Handler case 11 and returnResult branch on it.
     */
    private int resultCode = -99;
    /**
     * Ten text fields cut from the card reply. Index 0 is shown in nameText, index 1 becomes a
     * gender label, index 2 an ethnicity label, and index 5 is shown in numberText.
     */
    private String[] cardInfo = new String[10];

    /**
     * Fixed command frames written verbatim; readIdCard sends cmdActivate, cmdSelect and
     * cmdReadCard in that order.
     */
    byte[] cmdReset = {(byte) 0xAA, (byte) 0xAA, (byte) 0xAA, (byte) 0x96, 0x69, 0x00, 0x03, 0x12, (byte) 0xFF, (byte) 0xEE};
    byte[] cmdActivate = {(byte) 0xAA, (byte) 0xAA, (byte) 0xAA, (byte) 0x96, 0x69, 0x00, 0x03, 0x20, 0x01, 0x22};
    byte[] cmdSelect = {(byte) 0xAA, (byte) 0xAA, (byte) 0xAA, (byte) 0x96, 0x69, 0x00, 0x03, 0x20, 0x02, 0x21};
    byte[] cmdReadCard = {(byte) 0xAA, (byte) 0xAA, (byte) 0xAA, (byte) 0x96, 0x69, 0x00, 0x03, 0x30, 0x01, 0x32};
    byte[] cmdVersion = {(byte) 0xAA, (byte) 0xAA, (byte) 0xAA, (byte) 0x96, 0x69, 0x00, 0x02, 0x00, 0x02};
    byte[] cmdSamId = {(byte) 0xAA, (byte) 0xAA, (byte) 0xAA, (byte) 0x96, 0x69, 0x00, 0x02, 0x01, 0x03};

    /**
     * Static, so the streams opened by ConnectThread are the ones the poll thread reads and
     * writes; they are set only after socket.connect succeeds.
     */
    static InputStream btInputStream;
    static OutputStream btOutputStream;

    /**
     * Reused by every command; after each reply, byte 9 holds the status that readIdCard checks,
     * and the full card reply occupies its first 1295 bytes.
     */
    byte[] recvBuffer = new byte[1500];

    /**
     * Set only when a read succeeds; returnResult uses it to choose between RESULT_OK and
     * RESULT_CANCELED.
     */
    private boolean resultOk = false;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_card_login;
    }

    @Override
    protected void initVariables() {

        // The back action calls finish, which runs returnResult, so leaving this way reports
        // cancelled unless a card was already read.
        actionBar = findViewById(R.id.actionBar);
        actionBar.settDisplayBackAsUpEnabled(true);

        actionBar.setTitle("扫描身份证登录");

        actionBar.setBackAction(new ActionBar.Action() {
            @Override
            public void performAction(View v) {
                finish();
            }

            @Override
            public int getDrawable() {
                return -1;
            }
        });


        // Null on a device without Bluetooth; searchCardReader checks for this before any use.
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        // requireNonNull throws if the external files directory is unavailable, which aborts
        // initialisation.
        File wltlib_file_path = getExternalFilesDir("wltlib");
        Objects.requireNonNull(wltlib_file_path);
        dataPath = wltlib_file_path.getAbsolutePath();
        // Each file is copied only when absent, so later launches reuse the existing copies.
        if (!(new File(dataPath + "/base.dat").exists()))
            copyAssetIfMissing(this, "base.dat", dataPath, "base.dat");
        if (!(new File(dataPath + "/license.lic").exists()))
            copyAssetIfMissing(this, "license.lic", dataPath, "license.lic");

        // Register the BroadcastReceiver
        IntentFilter filter = new IntentFilter();
        // Registered here, before the delayed startDiscovery in searchCardReader can fire, and
        // unregistered in onDestroy.
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        this.registerReceiver(bluetoothReceiver, filter);


    }

    @Override
    protected void initViews() {

        identityCardImage = findViewById(R.id.imgView_identity_card);
        statusText = findViewById(R.id.tv_identity_card);
        nameText = findViewById(R.id.edt_register_input_card_name);
        numberText = findViewById(R.id.edt_register_input_card_number);
        completeButton = findViewById(R.id.btn_register_complete);


    }

    @Override
    protected void initListeners() {

        // The activity itself is the listener; onClick tells the two views apart by id.
        identityCardImage.setOnClickListener(this);
        completeButton.setOnClickListener(this);

    }

    @Override
    protected void initData() {
        // Opening the screen starts the search straight away; a later tap on the card image
        // repeats it.
        searchCardReader();

    }

    /**
     * Has three outcomes: no adapter gives a toast, a disabled adapter triggers an enable request,
     * and otherwise discovery is scheduled unless one is already running.
     */
    private void searchCardReader() {
        if (bluetoothAdapter == null) {
            ToastUtil.showToast(this, "本机没有找到蓝牙硬件或驱动！");
            return;
        } else {
            // Returns right after the prompt; onActivityResult calls this method again once the
            // user has turned Bluetooth on.
            if (!bluetoothAdapter.isEnabled()) {
                Intent enabler = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enabler, REQUEST_ENABLE_BLUETOOTH);
                return;
            }
        }
        // A scan that is already running is not restarted; the user is told to wait instead.
        if (bluetoothAdapter != null && !bluetoothAdapter.isDiscovering()) {
            // 两秒后开始搜索
            uiHandler.postDelayed(discoveryRunnable = new Runnable() {
                @Override
                public void run() {
                    foundDevice = false;
                    bluetoothAdapter.startDiscovery();
                }
            }, 2000);

            // Dismissed by the first ACTION_FOUND or by DISCOVERY_FINISHED in the receiver.
            DialogUtil.showProgressDialog(this, true, "正在搜索读卡器...");

        } else {
            ToastUtil.showToast(this, "搜索中，请稍后...");
        }

    }

    /**
     * Creates destDir if needed and returns early when the target exists. Otherwise it streams the
     * asset to the file in 7 KB chunks until read returns 0 or less.
     */
    private void copyAssetIfMissing(Context context, String assetName, String destDir, String destName) {
        String outFileName = destDir + "/" + destName;
        File dir = new File(destDir);
        if (!dir.exists())
            dir.mkdirs();

        try {
            if (new File(outFileName).exists()) {
                return;
            }

            try (InputStream input = context.getResources().getAssets().open(assetName);
                 FileOutputStream output = new FileOutputStream(outFileName)) {

            // Transfer bytes from in to out
            byte[] buf = new byte[7 * 1024];
            int len;
            while ((len = input.read(buf)) > 0) {
                output.write(buf, 0, len);
            }

            output.close();
            input.close();
            }

        } catch (Exception e) {
            // Any failure deletes the partial file, so the next start sees it missing and copies
            // it again.
            new File(outFileName).delete();
            Logger.e("Copy asset error..." + e);
        }

    }


    /**
     * Started by handler case 1 after each successful connection. Each pass runs one full read
     * attempt, reports resultCode, then sleeps.
     */
    class StatusPollThread extends Thread {
        private Message message;

        @Override
        public void run() {
            while (connected) {
                readIdCard();

                if (message == null) {
                    message = new Message();
                    message.obj = "";
                }

                message.obj = resultCode;
                message.what = 11;
                if (message.obj.toString().equals("")) {

                } else {
                    // dispatchMessage calls handleMessage synchronously on this poll thread, not
                    // via the main looper; that is why case 11 moves its view updates into
                    // runOnUiThread.
                    uiHandler.dispatchMessage(message);
                }

                try {
                    // A pass already sleeps at least 1.4 s inside readIdCard (200 + 200 + 1000
                    // ms), so attempts start about 4.4 s apart or more.
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

        }
    }

    // Start connecting with the selected device
    private void connectDevice(BluetoothDevice device) {
        // socket.connect blocks, so the connection is made on its own thread and the result is
        // reported back through uiHandler.
        ConnectThread connectThread = new ConnectThread(device);
        connectThread.start();
    }

    /**
     * Maps the numeric code parsed from the card's two-character field to a label; 1 to 56, 97 and
     * 98 are known. Any other value, such as 60, yields an empty string.
     */
    private String getEthnicity(int ethnicityValue) {
        String ethnicity = "";

        switch (ethnicityValue) {
            case 1:
                ethnicity = "汉";
                break;
            case 2:
                ethnicity = "蒙古";
                break;
            case 3:
                ethnicity = "回";
                break;
            case 4:
                ethnicity = "藏";
                break;
            case 5:
                ethnicity = "维吾尔";
                break;
            case 6:
                ethnicity = "苗";
                break;
            case 7:
                ethnicity = "彝";
                break;
            case 8:
                ethnicity = "壮";
                break;
            case 9:
                ethnicity = "布依";
                break;
            case 10:
                ethnicity = "朝鲜";
                break;
            case 11:
                ethnicity = "满";
                break;
            case 12:
                ethnicity = "侗";
                break;
            case 13:
                ethnicity = "瑶";
                break;
            case 14:
                ethnicity = "白";
                break;
            case 15:
                ethnicity = "土家";
                break;
            case 16:
                ethnicity = "哈尼";
                break;
            case 17:
                ethnicity = "哈萨克";
                break;
            case 18:
                ethnicity = "傣";
                break;
            case 19:
                ethnicity = "黎";
                break;
            case 20:
                ethnicity = "傈僳";
                break;
            case 21:
                ethnicity = "佤";
                break;
            case 22:
                ethnicity = "畲";
                break;
            case 23:
                ethnicity = "高山";
                break;
            case 24:
                ethnicity = "拉祜";
                break;
            case 25:
                ethnicity = "水";
                break;
            case 26:
                ethnicity = "东乡";
                break;
            case 27:
                ethnicity = "纳西";
                break;
            case 28:
                ethnicity = "景颇";
                break;
            case 29:
                ethnicity = "柯尔克孜";
                break;
            case 30:
                ethnicity = "土";
                break;
            case 31:
                ethnicity = "达斡尔";
                break;
            case 32:
                ethnicity = "仫佬";
                break;
            case 33:
                ethnicity = "羌";
                break;
            case 34:
                ethnicity = "布朗";
                break;
            case 35:
                ethnicity = "撒拉";
                break;
            case 36:
                ethnicity = "毛南";
                break;
            case 37:
                ethnicity = "仡佬";
                break;
            case 38:
                ethnicity = "锡伯";
                break;
            case 39:
                ethnicity = "阿昌";
                break;
            case 40:
                ethnicity = "普米";
                break;
            case 41:
                ethnicity = "塔吉克";
                break;
            case 42:
                ethnicity = "怒";
                break;
            case 43:
                ethnicity = "乌孜别克";
                break;
            case 44:
                ethnicity = "俄罗斯";
                break;
            case 45:
                ethnicity = "鄂温克";
                break;
            case 46:
                ethnicity = "德昂";
                break;
            case 47:
                ethnicity = "保安";
                break;
            case 48:
                ethnicity = "裕固";
                break;
            case 49:
                ethnicity = "京";
                break;
            case 50:
                ethnicity = "塔塔尔";
                break;
            case 51:
                ethnicity = "独龙";
                break;
            case 52:
                ethnicity = "鄂伦春";
                break;
            case 53:
                ethnicity = "赫哲";
                break;
            case 54:
                ethnicity = "门巴";
                break;
            case 55:
                ethnicity = "珞巴";
                break;
            case 56:
                ethnicity = "基诺";
                break;
            case 97:
                ethnicity = "其他";
                break;
            case 98:
                ethnicity = "外国血统中国籍人士";
                break;

        }

        return ethnicity;

    }

    /**
     * Runs on the poll thread. It sends activate, select and read-card in order, checks each
     * reply's status byte, reassembles the long reply, splits its text into cardInfo and tries to
     * unpack the photo. The outcome is left in resultCode and not returned.
     */
    private void readIdCard() {

        try {
            // Null streams mean no connection was made; -2 makes the handler show the
            // connection-error text.
            if (btInputStream == null) {
                resultCode = -2;
                return;
            }

            if (btOutputStream == null) {
                resultCode = -2;
                return;
            }

            // Activate
            btOutputStream.write(cmdActivate);
            // The 200 ms pause gives the reader time to answer before the single read; the reply
            // must carry 0x9F at offset 9.
            Thread.sleep(200);
            btInputStream.read(recvBuffer);
            if (recvBuffer[9] != (byte) 0x9F) {
                resultCode = -3;
                return;
            }

            // Select
            btOutputStream.write(cmdSelect);
            Thread.sleep(200);
            int len = btInputStream.read(recvBuffer);
            if (recvBuffer[9] != (byte) 0x90) {
                resultCode = -4;
                return;
            }

            // Read card
            btOutputStream.write(cmdReadCard);
            // The card reply is long, so the code waits 1 s, then reads whatever is available,
            // giving it one more 500 ms chance if nothing has arrived yet.
            Thread.sleep(1000);

            int pos = 0;  // Buffer pos
            int recvTot = 0;

            byte[] recvTemp = new byte[1500];

            // If the first read returns fewer than 1295 bytes, read a second time
            if (btInputStream.available() > 0)
                len = btInputStream.read(recvTemp);
            else {
                Thread.sleep(500);
                if (btInputStream.available() > 0)
                    len = btInputStream.read(recvTemp);
            }

            // 256 + 1024 + 14 + 1 = 1295 is the full reply length. If the first chunk is shorter,
            // it goes to offset 0 and a second chunk, collected after another 1 to 1.5 s, is
            // appended at pos. For example, 990 + 305 = 1295 passes, while 990 + 200 = 1190 fails
            // below.
            if (len < (256 + 1024 + 14 + 1)) {
                // Copy receive data
                pos = 0;
                for (int i = 0; i < len; ++i) {
                    recvBuffer[pos] = recvTemp[i];
                    ++pos;
                }
                recvTot += len;

                Thread.sleep(1000);
                if (btInputStream.available() > 0)
                    len = btInputStream.read(recvTemp);
                else {
                    Thread.sleep(500);
                    if (btInputStream.available() > 0)
                        len = btInputStream.read(recvTemp);
                }

                // Copy receive data
                for (int i = 0; i < len; ++i) {
                    recvBuffer[pos] = recvTemp[i];
                    ++pos;
                }
                recvTot += len;
            } else {
                // Copy receive data
                pos = 0;
                for (int i = 0; i < len; ++i) {
                    recvBuffer[pos] = recvTemp[i];
                    ++pos;
                }
                recvTot = len;
            }

            // The total must be exactly 1295; -5 makes the handler ask for the card to be placed
            // again, and the loop retries on its next pass.
            if (recvTot != (256 + 1024 + 14 + 1)) {
                resultCode = -5;
                return;
            }

            // The status byte of the reassembled reply is checked too; a complete but rejected
            // reply also gives -5.
            if (recvBuffer[9] != (byte) 0x90) {
                resultCode = -5;
                return;
            }

            // Information
            int decodeFlag = 6; // no photo
            // The text block is bytes 14 to 269 of the reply, right after the 14-byte header.
            byte[] textHead = new byte[256];
            for (int i = 0; i < 256; i++) {
                textHead[i] = recvBuffer[i + 14];
            }

            // Decoded with the charset named by the string resource, then re-encoded as UTF-8 and
            // decoded with the platform default. The substring offsets count characters; at two
            // bytes per character the 256 bytes give 128, where the last field ends.
            String TextHead = new String(textHead, getString(R.string.read_card_utf16));
            String utf8Text = new String(TextHead.getBytes("UTF-8"));
            cardInfo[0] = new String(utf8Text.substring(0, 15));
            cardInfo[1] = new String(utf8Text.substring(15, 16)); //性别
            cardInfo[2] = new String(utf8Text.substring(16, 18)); //民族
            cardInfo[3] = new String(utf8Text.substring(18, 26));
            cardInfo[4] = new String(utf8Text.substring(26, 61));
            cardInfo[5] = new String(utf8Text.substring(61, 79)); //身份证号
            cardInfo[6] = new String(utf8Text.substring(79, 94));
            cardInfo[7] = new String(utf8Text.substring(94, 102));
            cardInfo[8] = new String(utf8Text.substring(102, 110));
            cardInfo[9] = new String(utf8Text.substring(110, 128));
            // Code "1" becomes the male label; any other value, including blanks, becomes the
            // female label.
            if (cardInfo[1].equals("1")) {
                cardInfo[1] = "男";
            } else {
                cardInfo[1] = "女";
            }

            // A non-numeric code makes parseInt throw, and the ethnicity field is then left empty.
            try {
                int ethnicityValue = Integer.parseInt(cardInfo[2].toString());
                String ethnicity = getEthnicity(ethnicityValue);
                cardInfo[2] = ethnicity;
            } catch (Exception e) {
                cardInfo[2] = "";
            }


            try {
                // unpack is attempted only when Init returns 0. The 1295 reply bytes are copied
                // into the front of the 1384-byte array, leaving the rest zero. Any SDK exception
                // just leaves decodeFlag at 6, and the text fields stay valid.
                if (IDCReaderSDK.Init() == 0) {
                    byte[] wltdata = new byte[1384];
                    // authorization data for the SDK (placeholder)
                    byte[] authData = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
                    for (int i = 0; i < 256 + 1024 + 14 + 1; i++) {
                        wltdata[i] = recvBuffer[i];
                    }
                    if (IDCReaderSDK.unpack(wltdata, authData) == 1) // Fetch photo
                        decodeFlag = 1; // success
                    else
                        decodeFlag = 6; // fail
                } else {
                    decodeFlag = 6; // fail
                }
            } catch (Exception e) {
                decodeFlag = 6; // fail
            }

            // Both 1 and 6 are positive, and the handler treats any positive value as a successful
            // read.
            resultCode = decodeFlag;


        } catch (IOException | InterruptedException e) {
            // I/O or interruption during the exchange gives -99, which the handler shows as an
            // operation error.
            resultCode = -99;
        }

    }

    // Sub Thread: Method of connecting device
    class ConnectThread extends Thread {
        BluetoothDevice device;

        /**
         * Runs on the thread that constructs it (the receiver's) and stores the new socket in the
         * activity field. If creation fails, socket stays null and run takes the failure path.
         */
        public ConnectThread(BluetoothDevice device) {
            Logger.e("Connect");
            this.device = device;
            BluetoothSocket temp = null;
            try {
                temp = device.createRfcommSocketToServiceRecord(sppUuid);
            } catch (IOException e) {
                e.printStackTrace();
            }
            socket = temp;
        }

        @Override
        public void run() {
            // Discovery is stopped before connecting, because an active scan competes with the
            // connection attempt on the same adapter.
            if (bluetoothAdapter.isDiscovering()) {
                bluetoothAdapter.cancelDiscovery();
            }

            try {
                Message message = new Message();
                message.what = 0;
                message.obj = "正在连接读卡器...";
                uiHandler.sendMessage(message);
                Logger.e("开始连接...");
                if (socket == null) {
                    throw new IOException("socket not created");
                }
                // Blocks until connected or throws; connected and the static streams are set only
                // after it returns.
                socket.connect();
                connected = true;
                btInputStream = socket.getInputStream();
                btOutputStream = socket.getOutputStream();

                // Message 1 makes the handler start StatusPollThread and disable the card image.
                message = new Message();
                message.what = 1;
                message.obj = "连接成功...";
                uiHandler.sendMessage(message);
                Logger.e("连接成功...");

            } catch (IOException e) {
                Logger.i("IOException" + "---" + connected + "\n" + e);
                // The failure path closes the socket, and message 2 re-enables the card image so
                // the user can tap to search again.
                connected = false;
                if (socket != null) {
                    try {
                        socket.close();
                    } catch (IOException closeError) {
                        Logger.e("Close error..." + closeError);
                    }
                }

                Message message = new Message();
                message.what = 2;
                message.obj = "连接失败,请重新连接！";
                uiHandler.sendMessage(message);
                Logger.e("连接失败！");
                e.printStackTrace();
            }
        }

    }

    /**
     * Set when searchCardReader schedules discovery; onDestroy passes it to removeCallbacks.
     */
    Runnable discoveryRunnable;
    // The broadcast receiver of the bluetooth
    private final BroadcastReceiver bluetoothReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            Logger.e("zcy_action: " + action);
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                // Set for every device found, before the name check, so the dialog closes even
                // when the device is not the reader.
                foundDevice = true;
                DialogUtil.dismissProgressDialog();
                // Get the bluetooth device的 object from Intent
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                String deviceName = device.getName();
                Logger.e("deviceName" + deviceName);
                if (deviceName != null && deviceName.equalsIgnoreCase(DEVICE_NAME)) {
                    // Expect connected the designated device once found the device
                    statusText.setText("开始绑定设备");
                    // Discovery stops once the reader is seen. An unbonded reader is paired
                    // through createBond, called by reflection, and the connection then comes from
                    // ACTION_BOND_STATE_CHANGED. A bonded reader is connected at once, and a bond
                    // already in progress is ignored here.
                    bluetoothAdapter.cancelDiscovery();
                    int bondState = device.getBondState();
                    switch (bondState) {
                        case BluetoothDevice.BOND_NONE:
                            try {
                                initialPairing = true;
                                Method createBondMethod = BluetoothDevice.class.getMethod("createBond");
                                createBondMethod.invoke(device);
                                statusText.setText("配对中...");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        case BluetoothDevice.BOND_BONDED:
                            // connect the device directly
                            connectDevice(device);
                            break;
                    }
                }
            } else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
                // Get the bluetooth device的 object from Intent
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // Only bond changes of the reader are handled; BOND_BONDED leads to the
                // connection, and BOND_NONE reports pairing failure.
                if (device != null && DEVICE_NAME.equalsIgnoreCase(device.getName())) {
                    switch (device.getBondState()) {
                        case BluetoothDevice.BOND_NONE:
                            Logger.i("none");
                            initialPairing = false;
                            statusText.setText("配对失败");

                            break;
                        case BluetoothDevice.BOND_BONDING:
                            Logger.i("bonding");
                            break;
                        case BluetoothDevice.BOND_BONDED:
                            Logger.i("bonded");
                            initialPairing = false;
                            // Bonded, connect to the designated device
                            connectDevice(device);
                            break;
                    }
                }

            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                // Any device found during the scan counts, so the not-found message 3 is sent only
                // when nothing at all was discovered.
                DialogUtil.dismissProgressDialog();
                if (foundDevice) {

                } else {
                    Message message = new Message();
                    message.what = 3;
                    message.obj = "未找到,请打开读卡器！";
                    uiHandler.sendMessage(message);
                    Logger.e("no find device bluetooth");
                }


            }
        }

    };
    /**
     * Created without a Looper, so it uses the looper of the thread building the activity, the
     * main thread. Messages 0 to 3 arrive through sendMessage; message 11 is dispatched directly
     * from the poll thread.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            obtainMessage();

            switch (msg.what) {
                case 0:
                    statusText.setText("扫描中...");
                    break;
                case 1:
                    // A new poll thread is started for every successful connection.
                    new StatusPollThread().start();
                    ToastUtil.showToast(CardLoginActivity.this, msg.obj.toString());
                    statusText.setText("读卡中，请放置卡片...");
                    identityCardImage.setImageResource(R.drawable.pic_sfz_chenggong);
                    // Disabled while connected so taps cannot start another search; case 2
                    // re-enables it.
                    identityCardImage.setEnabled(false);
                    break;
                case 2:
                    identityCardImage.setImageResource(R.drawable.identity_card_btn_selector);
                    identityCardImage.setEnabled(true);
                    statusText.setText(msg.obj.toString());
                    ToastUtil.showToast(CardLoginActivity.this, msg.obj.toString());
                    break;
                case 3:
                    // While a first pairing is pending, the end of discovery shows a wait message
                    // instead of the not-found text.
                    if (initialPairing)
                        statusText.setText("初次配对，请稍等...");
                    else
                        statusText.setText(msg.obj.toString());

                    break;

                case 11:

                    // This case runs on the poll thread, so the view updates are posted to the UI
                    // thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Any positive code, 1 or 6, fills the fields, sets resultOk and
                            // finishes; returnResult then tells the two apart through hasPhoto.
                            if (resultCode > 0) {
                                nameText.setText(cardInfo[0]);
                                numberText.setText(cardInfo[5]);
                                Logger.d(Arrays.toString(cardInfo));
                                statusText.setText("读取成功，可更换卡片！");
                                resultOk = true;
                                finish();

                            } else if (resultCode == -2) {
                                statusText.setText("蓝牙连接异常");
                            }

                            if (resultCode == -5) {
                                statusText.setText("读卡失败");
                                ToastUtil.showToast(CardLoginActivity.this, "读卡失败,请重新放卡!");
                            }
                            if (resultCode == -99) {
                                statusText.setText("操作异常");
                            }
                        }
                    });
                    break;

            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Discovery restarts only for this request code, when the user accepted, and when the
        // adapter reports STATE_ON.
        if (requestCode == REQUEST_ENABLE_BLUETOOTH && resultCode == RESULT_OK && bluetoothAdapter.getState() == BluetoothAdapter.STATE_ON) {
            searchCardReader();
        }

    }

    /**
     * Clearing connected first lets the poll loop exit after its current pass; then the static
     * streams and the socket are closed, with errors only logged.
     */
    public void closeConnection() {
        Logger.i("close---" + connected);
        if (connected) {
            connected = false;
            try {
                Thread.sleep(100);
                if (btInputStream != null)
                    btInputStream.close();
                if (btOutputStream != null)
                    btOutputStream.close();
                if (socket != null)
                    socket.close();
            } catch (Exception e) {
                Logger.e("Close error..." + e);
                e.printStackTrace();
            }
        }
    }

    /**
     * On success the caller receives the cardInfo array and hasPhoto; otherwise it gets
     * RESULT_CANCELED with no data.
     */
    private void returnResult() {
        Intent intent = new Intent();

        intent.putExtra("cardInfo", cardInfo);
        // False only for 6, the text-only outcome; 1 gives true.
        intent.putExtra("hasPhoto", resultCode != 6);

        if (resultOk)
            this.setResult(RESULT_OK, intent);
        else
            this.setResult(RESULT_CANCELED, null);

    }

    @Override
    public void finish() {
        // Every exit path (back action, complete button, successful read) sets the result before
        // the activity closes.
        returnResult();
        super.finish();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // Tapping the card image searches again; it is disabled while a connection is open.
        if (id == R.id.imgView_identity_card) {
            searchCardReader();
        } else if (id == R.id.btn_register_complete) {
            finish();
        }

    }

    @Override
    protected void onDestroy() {
        // Teardown stops receiving broadcasts, cancels a pending or running discovery, then ends
        // polling and closes the connection.
        super.onDestroy();
        // Unregister broadcast listeners
        unregisterReceiver(bluetoothReceiver);
        // Make sure we're not doing discovery anymore
        if (bluetoothAdapter != null) {
            uiHandler.removeCallbacks(discoveryRunnable);
            bluetoothAdapter.cancelDiscovery();
        }
        closeConnection();
    }


}
