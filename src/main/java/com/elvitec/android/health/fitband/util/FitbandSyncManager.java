/*
 * Runs one wristband sync session over Bluetooth LE and uploads the result. init scans for the
 * stored band address, or takes the first band seen, then connects and bonds when no address is
 * stored; dispatchSetupStep then sends six settings and queries one at a time, and each reply
 * posts MSG_READY to send the next. After the last step, startSync requests data packets with
 * numbered DATA commands: acceptDeviceData splits the hex stream into a header and a fixed-size
 * frame, parseHeaderData and parseRecords fill typed record lists, and each frame triggers the
 * next command until the band reports an end marker. Sleep records then go to a remote analysis
 * service, and uploadSleepData merges its answer, step totals and heart rates with rows cached in
 * the local database before posting everything. Step transitions and UI updates run through the
 * single handler, and the singleton's fields carry state between Bluetooth callbacks, timers and
 * network callbacks.
 */
package com.elvitec.android.health.fitband.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elvitec.android.health.ApiConfig;
import com.elvitec.android.health.KYunHealthApplication;
import com.elvitec.android.health.db.DataBaseManager;
import com.elvitec.android.health.db.FitbandTableItem;
import com.elvitec.android.health.entity.BaseEntity;
import com.elvitec.android.health.entity.EveryDayEntity;
import com.elvitec.android.health.entity.PulseEntity;
import com.elvitec.android.health.entity.PulseSleepEntity;
import com.elvitec.android.health.entity.SleepEntity;
import com.elvitec.android.health.entity.SportEntity;
import com.elvitec.android.health.entity.SportFitbandDataEntity;
import com.elvitec.android.health.fitband.entity.SleepBackData;
import com.elvitec.android.health.fitband.entity.SleepState;
import com.elvitec.android.health.fitband.library.FitbandBluetoothOperation;
import com.elvitec.android.health.fitband.library.FitbandScanner;
import com.elvitec.android.health.utils.DateUtils;
import com.elvitec.android.health.utils.HttpRequestFactory;
import com.elvitec.android.health.utils.NetworkUtils;
import com.elvitec.android.health.utils.ToastUtil;
import com.elvitec.android.widget.ActionBar;
import com.orhanobut.logger.Logger;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import fitbanddata.HealthRecord;
import fitbanddata.SyncCommand;
import app.bluetooth.callback.ScanCallback2;
import callbacks.BandEventListener;
import callbacks.CommandCallback;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shared through getInstance; init must run before a sync can start, because it creates the
 * scanner, connector, database reference, callbacks and scan tasks that the sync path
 * dereferences.
 */
public class FitbandSyncManager{
    /**
     * Set true when services are discovered and false on disconnect or release; writeToDevice and
     * onReadFailed send nothing unless it is true.
     */
    public boolean connected;
    private ActionBar actionBar;
    private Activity activity;
    private TextView statusView;
	private BluetoothDevice device;
   	private KYunHealthApplication app;
   	/**
   	 * Band address stored in the application; when it is empty the scan accepts the first device
   	 * reported, and MSG_BIND_DEVICE bonds with it before setup.
   	 */
   	private String targetAddress;
   	private boolean skipSportData;	// 是否跳过运动数据
   	private FitbandScanner scanner;
   	private FitbandBluetoothOperation connector;
    private DataBaseManager database;
    private SyncCallback callback;
    /**
     * Nights array built by buildSleepRequestJson, stored as the pulse column of the cached table
     * row; startSync clears it.
     */
    private JSONArray pulseJson;
   	/**
   	 * Filled from the last night in the analysis answer and not reset by startSync;
   	 * buildUploadJson uses sleepTime and wakeupTime to pick sleep-time pulses and sleepDate to
   	 * decide whether to add them.
   	 */
   	private String sleepTime;
   	private String wakeupTime;
   	private String sleepDate;
   	/**
   	 * Longest gap timeoutChecker allows after the last DATA command was sent before it drops the
   	 * connection.
   	 */
   	private static final long DATA_TIMEOUT_MS = 10000L;
   	
   	/**
   	 * Collects reply hex with spaces removed and in upper case until a whole header or frame is
   	 * present.
   	 */
   	private StringBuffer receiveBuffer = new StringBuffer();
   	private SimpleDateFormat fullDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
    SimpleDateFormat minuteDateFormat = new SimpleDateFormat("yyyyMMddHHmm");
	private static FitbandSyncManager sInstance;
	
	/**
	 * One entry per DATA command sent in this sync; parseHeaderData and parseRecords read and
	 * update only the last entry, and its size gives the next command's index.
	 */
	private List<SyncCommand> commands = new ArrayList<SyncCommand>();

	/**
	 * parseRecords routes by the header type: 0 to stepRecords, 1 to sleepStateRecords, 2 to
	 * activityRecords, 3 to heartRateRecords, 4 to pulseRecords.
	 */
	private List<HealthRecord> stepRecords = new ArrayList<HealthRecord>();
	private List<HealthRecord> activityRecords = new ArrayList<HealthRecord>();
	private List<HealthRecord> sleepStateRecords = new ArrayList<HealthRecord>();
	private List<HealthRecord> heartRateRecords = new ArrayList<HealthRecord>();
	private List<HealthRecord> pulseRecords = new ArrayList<HealthRecord>();
	private List<PulseEntity> pulseList;
	/**
	 * Hex characters expected in one data frame after its header; parseHeaderData sets 288 for a
	 * seven-field header and 240 for an eight-field one.
	 */
	private int frameLength = 288;
	/**
	 * Percent shown in the status text; at 100 timeoutChecker stops re-posting, and together with
	 * syncComplete it starts the sleep analysis.
	 */
	private int syncProgress;
	public boolean syncComplete;
	/**
	 * Switches acceptDeviceData between waiting for a header line and waiting for a data frame.
	 */
	public boolean headerReceived;
	private long lastCommandTime = 0;
	/**
	 * Guard for readTimeoutTask: set by the pace reply, which is the last setup step, and by
	 * onReadFailed, and cleared by beginSetupSequence.
	 */
	private boolean readFailed = false;
	/**
	 * retryPending here and timedOut below limit the automatic rescan after each kind of timeout
	 * to once per init.
	 */
	private boolean retryPending = false;
	/**
	 * Index of the next setup step, 0 to 5; a value of 6 makes dispatchSetupStep start the data
	 * sync.
	 */
	private int commandStep;
	private Runnable startScanTask;
	private Runnable scanTimeoutTask;
	/**
	 * True between starting and stopping a scan; scanTimeoutTask reports "not found" only while it
	 * is set.
	 */
	private boolean scanning;
	private boolean timedOut = false;
	/**
	 * An empty target makes setup step 3 skip the destination command.
	 */
	private String targetSteps = "";
	private String userId = "";
	/**
	 * Step count from the pace reply, sent with the upload unless sport data is skipped.
	 */
	private String realTimeSteps = "";
	private String firmwareVer = "";
	/**
	 * Handler message codes; Bluetooth and network callbacks send them so the work they trigger
	 * runs on the handler's thread.
	 */
	private static final int MSG_DEVICE_FOUND = 1;
	private static final int MSG_SYNC_PROGRESS = 2;
	private static final int MSG_BIND_DEVICE = 3;
	private static final int MSG_BOND_SUCCESS = 4;
	private static final int MSG_DISCONNECTED = 5;
	private static final int MSG_READY = 6;
	private static final int MSG_CONNECT_LOST = 7;
	private static final int MSG_UPLOAD_FAILED = 8;
	private static final int MSG_SYNC_START = 9;
	private static final int MSG_STATUS_TEXT = 10;
	private static final int MSG_HIDE_PROGRESS = 11;
	private static final int MSG_NOT_FOUND = 12;

	/**
	 * Posted by startSync and re-posted every 2 s while progress is below 100. Once more than 10 s
	 * have passed since the last DATA command it stops scanning, disconnects and stops polling.
	 * Example: a command sent at 0 s passes the checks at 2 to 10 s (10000 is not greater than the
	 * limit) and fires at 12 s.
	 */
	private Runnable timeoutChecker = new Runnable() {
		@Override
		public void run() {
			if (syncProgress < 100) {
				if (System.currentTimeMillis() - lastCommandTime > DATA_TIMEOUT_MS) {
					if (scanner != null)
						applyScanning(false);
					if (connector != null)
						connector.disconnect();
					// The first timeout starts a fresh scan; later ones only show a toast.
					if (!timedOut)
						handler.post(startScanTask);
					else ToastUtil.showToast(activity,"手环不要长时间处与心率(或找手机)界面");
					timedOut = true;
				} else {
					handler.postDelayed(timeoutChecker, 2000);
				}
			}
		}
	};

	/**
	 * Posted 3 s after beginSetupSequence; if the pace reply has not arrived by then, it drops the
	 * connection and rescans once.
	 */
	private Runnable readTimeoutTask = new Runnable() {
		@Override
		public void run() {
			if (!readFailed) {
				if (scanner != null)
					applyScanning(false);
				if (connector != null)
					connector.disconnect();
				if (!retryPending)
					handler.post(startScanTask);
				retryPending = true;
			}
		}
	};
	/**
	 * With an empty targetAddress any reported device is taken, otherwise only the one with the
	 * same address; the device field is set before MSG_DEVICE_FOUND is posted because the handler
	 * connects to that field.
	 */
	private ScanCallback2 scanCallback = new ScanCallback2() {
		@Override
		public void onLeScan(BluetoothDevice scannedDevice, int rssi, byte[] scanRecord) {
			if(!"".equals(targetAddress))
			{
				if(scannedDevice.getAddress().equals(targetAddress)){
					device = scannedDevice;
					Message message = handler.obtainMessage();
					message.what = MSG_DEVICE_FOUND;
					handler.sendMessage(message);
				}
			}else
			{
				device = scannedDevice;
				Message message = handler.obtainMessage();
				message.what = MSG_DEVICE_FOUND;
				handler.sendMessage(message);
			}
		}
	};
	
	/**
	 * Connection and reply callbacks from the connector; most replies post MSG_READY to advance
	 * the setup sequence or MSG_CONNECT_LOST to end the session.
	 */
	BandEventListener bandListener = new BandEventListener() {
		
		@Override
		public void onDisconnected(Context arg0, Intent arg1) {
			Message message = handler.obtainMessage();
			message.what = MSG_DISCONNECTED;
			handler.sendMessage(message);
			
			connected = false;
			// The caller hears of the failure only while its activity is still alive.
			if(activity != null&&!activity.isFinishing()){
				callback.onSyncError("读取数据失败");
			}
		}

		@Override
		public void onServicesDiscovered(Context arg0, Intent arg1) {
			Message message = handler.obtainMessage();
			message.what = MSG_BIND_DEVICE;
			handler.sendMessage(message);
			
			connected = true;
		}

		@Override
		public void onPaceResult(String arg0) {
			// The pace reply ends the setup sequence, so setting readFailed here stops
			// readTimeoutTask from dropping the connection.
			readFailed = true;
        	
        	// From position 16 up to the 0D0A (CR LF) ending, the hex holds ASCII decimal digits
        	// of the current step count; for example digits 313233 give 123. A count of 100000 or
        	// more, or any parse failure, is reported as a broken link.
        	String receiveStr = arg0.replace(" ", "").toUpperCase();
			 try {
				 String NumData = receiveStr.substring(16,
						receiveStr.indexOf("0D0A"));
				 realTimeSteps = Integer.parseInt(new String(
						 FitbandBluetoothOperation.hexToBytes(NumData))) + "";
				 if(Integer.parseInt(realTimeSteps) >= 100000){
					 Message message = handler.obtainMessage();
						message.what = MSG_CONNECT_LOST;
						message.obj = "连接失效，请重启蓝牙!";
						handler.sendMessage(message);
				 }
			} catch (Exception e) {
				e.printStackTrace();
				Message message = handler.obtainMessage();
				message.what = MSG_CONNECT_LOST;
				message.obj = "连接失效，请重启蓝牙!";
				handler.sendMessage(message);
			}
        	
        	// MSG_READY follows in every case; since pace is the last step, it makes
        	// dispatchSetupStep call finishSync.
        	Message message = handler.obtainMessage();
			message.what = MSG_READY;
			handler.sendMessage(message);
		}

		@Override
		public void onBindDeviceResult(String arg0) {
			// Replies to DATA commands arrive here in pieces and are assembled by
			// acceptDeviceData.
			acceptDeviceData(arg0);
		}

		@Override
		public void onAutoSleepResult(String arg0) {
		}

		@Override
		public void onLongCommandResult(String arg0) {
			// Only echoes of HEIGHT, DT or WEIGHT with the exact lengths checked, or any HBK echo,
			// advance the setup; any other reply ends the session through MSG_CONNECT_LOST.
			if((arg0.indexOf("AT+HEIGHT") == 0 && arg0.length() == 15)||(arg0.indexOf("AT+DT") == 0 && arg0.length() == 10)
					||(arg0.indexOf("AT+DT") == 0 && arg0.length() == 20)||(arg0.indexOf("AT+WEIGHT") == 0 && arg0.length() == 15)
					||arg0.indexOf("AT+HBK") == 0){
				Message message = handler.obtainMessage();
				message.what = MSG_READY;
				handler.sendMessage(message);
			}else {
				Message message = handler.obtainMessage();
				message.what = MSG_CONNECT_LOST;
				message.obj = "连接失效，请重启蓝牙!";
				handler.sendMessage(message);
			}
		}

		@Override
		public void onHeartbeatResult(String arg0) {
			Logger.d("on24HeartRate: "+arg0);
		}

		@Override
		public void onDestinationResult(String arg0) {
			// The step-target echo must have length 15 to advance the setup.
			if((arg0.indexOf("AT+DEST") == 0 && arg0.length() == 15)){
				Message message = handler.obtainMessage();
				message.what = MSG_READY;
				handler.sendMessage(message);
			}else {
				Message message = handler.obtainMessage();
				message.what = MSG_CONNECT_LOST;
				message.obj = "连接失效，请重启手机蓝牙!";
				handler.sendMessage(message);
			}
		}

		@Override
		public void onVersionResult(String arg0) {
			// Sent later as the version parameter of the upload.
			firmwareVer = arg0;
			Message message = handler.obtainMessage();
			message.what = MSG_READY;
			handler.sendMessage(message);
		}

		@Override
		public void onBondResult(String arg0) {
			Logger.d("onBandBinded: "+arg0);
	        // Line endings are removed before comparing: OK starts setup through MSG_BOND_SUCCESS,
	        // ERR reports a bonding failure, and anything else is treated as a broken link.
	        if("AT+BOND:OK".equals(arg0.replace("\r\n", ""))){
	        	Message message = handler.obtainMessage();
	    		message.what = MSG_BOND_SUCCESS;
	    		handler.sendMessage(message);
				app.setClingState(false);		
	        }else if("AT+BOND:ERR".equals(arg0.replace("\r\n", ""))){
	        	Message message = handler.obtainMessage();
				message.what = MSG_STATUS_TEXT;
				message.obj = "绑定失败，请重新绑定!";
				handler.sendMessage(message);

				if(activity != null&&!activity.isFinishing())
				{
					callback.onSyncError("绑定手环失败");
				}
	        }else {
				Message message = handler.obtainMessage();
				message.what = MSG_CONNECT_LOST;
				message.obj = "连接失效，请重启蓝牙!";
				handler.sendMessage(message);
			}
		}

		@Override
		public void onConnected(Context arg0, Intent arg1) {
			Logger.d("onConnected");
		}
	};
	/**
	 * The no-argument Handler constructor binds it to the looper of the thread that first calls
	 * getInstance; statusView and actionBar are updated from that thread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_DEVICE_FOUND:
				// Scanning stops before connecting, so no second scan result arrives during the
				// connection.
				if (scanner != null)
			        applyScanning(false);
				if(device != null){
					Logger.d("handleMessage: "+device.getName());
					if (connector != null && bandListener != null)
			            connector.connect(device, bandListener);
				}
				statusView.setText("正在连接...");
				break;
			case MSG_SYNC_PROGRESS:
				statusView.setText("正在同步手环数据..." + syncProgress+"%");
				// Both flags are set by parseHeaderData's end marker or by the last frame in
				// parseRecords; only then does the sleep analysis start.
				if(syncComplete&&syncProgress ==100){
					requestSleepAnalysis();
				}
				break;
			case MSG_BIND_DEVICE:
				// A missing address means a new band, which is bonded first so MSG_BOND_SUCCESS
				// starts setup; a known band goes straight to setup; both after 1.5 s.
				if(targetAddress == null||targetAddress.equals("")){
					statusView.setText("绑定手环...");
					handler.postDelayed(new Runnable() {
						
						public void run() {
				        	if (connector != null)
				        		connector.bond();
						}
					},1500);
				}else{
					handler.postDelayed(new Runnable() {
						
						public void run() {
				        	if (connector != null)
				        		beginSetupSequence();
						}
					},1500);
				}
				break;
			case MSG_BOND_SUCCESS:
					// Storing the address makes the next init scan only for this band.
					app.setFitbandAddress(device.getAddress());
					if (connector != null)
		        		connector.enableHeartbeat();
					beginSetupSequence();
					
				break;
			case MSG_DISCONNECTED:
				statusView.setText("蓝牙已断开，请重新连接！");
				actionBar.setProgressBarVisibility(false);
				break;
			// Each accepted reply advances the setup sequence by one step.
			case MSG_READY:
				dispatchSetupStep();
				break;
			case MSG_CONNECT_LOST:
				statusView.setText(msg.obj.toString());
				actionBar.setProgressBarVisibility(false);
				callback.onSyncError("连接失效，请重启蓝牙!");
				// release also removes every pending handler message and timer, ending the
				// session.
				release();
				break;
			case MSG_UPLOAD_FAILED:
				statusView.setText(msg.obj.toString());
				actionBar.setProgressBarVisibility(false);
				break;
			case MSG_SYNC_START:
				statusView.setText(msg.obj.toString());
				actionBar.setProgressBarVisibility(true);
				break;
			case MSG_STATUS_TEXT:
				statusView.setText(msg.obj.toString());
				break;
			case MSG_HIDE_PROGRESS:
				actionBar.setProgressBarVisibility(false);
				break;
			case MSG_NOT_FOUND:
				statusView.setText(msg.obj.toString());
				break;
			}
		}
	};


	/**
	 * Adds value as seconds to a fixed local-time base at midnight and formats with seconds for
	 * type 0 or 1, otherwise to the minute. Example: value 3600 is one hour past the base, ending
	 * in 010000 for type 0 and 0100 for type 2.
	 */
	private static String minutesToDateTime(int value, int type) {
		Calendar calendar = Calendar.getInstance();
		calendar.set(2010, 0, 1, 0, 0, 0);
		calendar.add(Calendar.SECOND, value);
		if(type != 0 && type != 1){
			return new SimpleDateFormat("yyyyMMddHHmm").format(calendar
					.getTime());
		}else{
			return new SimpleDateFormat("yyyyMMddHHmmss").format(calendar
					.getTime());
		}
	}

	/**
	 * Synchronized because pieces arrive from the Bluetooth callback while parsing updates shared
	 * lists. A frame is parsed only when the buffer holds exactly frameLength characters; example:
	 * with frameLength 288, six pieces of 48 characters reach it exactly, while pieces of 40 reach
	 * 320 and the whole buffer is dropped.
	 */
	private synchronized void acceptDeviceData(String data) {
		Logger.d("FitBandacceptDeviceData: "+ data);
        receiveBuffer.append(data.replace(" ","").toUpperCase());
        

        // 接收头初始化数据
		if (!headerReceived
				&& receiveBuffer.length() > 2
				&& receiveBuffer.toString().endsWith("0D0A")) {
			StringBuffer temp = new StringBuffer();
			// The four-character 0D0A ending is stripped before the header is decoded.
			temp.append(receiveBuffer.substring(0,receiveBuffer.length() - 4));
			receiveBuffer.delete(0, receiveBuffer.length());

			parseHeaderData(temp.toString());
			headerReceived = true;
		}
        // 收满一包数据后解析记录
		else if (headerReceived
				&& receiveBuffer.length() >= 24*10 && receiveBuffer.length() == frameLength) {

			StringBuffer temp = new StringBuffer();
			temp.append(receiveBuffer.substring(0,receiveBuffer.length()));		
			parseRecords(temp.toString());
			receiveBuffer.delete(0, receiveBuffer.length());
			// Back to waiting for a header, which the DATA command sent from parseRecords
			// produces.
			headerReceived = false;
		}else if(receiveBuffer.length() >= 24*10 && receiveBuffer.length() > frameLength){
			// A buffer that overshoots the frame is discarded while frame mode is kept, so the
			// following data is read as a frame.
			receiveBuffer.delete(0, receiveBuffer.length());
		}
	}

    /**
     * buildSleepRequestJson returns an empty string only on a JSON error; then the analysis is
     * skipped and the upload goes on with no sleep entries. Otherwise the nights are compressed
     * into rqdata and posted; an empty answer or a network error also falls back to uploading
     * without sleep data. Without a network nothing is uploaded and the session ends at a status
     * message.
     */
    private void requestSleepAnalysis() {
		String sleepJsonParams = buildSleepRequestJson();
		Logger.d("connectToFitbandServer: "+sleepJsonParams+"---end");

		if (TextUtils.isEmpty(sleepJsonParams)) {
			uploadSleepData(new ArrayList<SleepEntity>());
			Message message = handler.obtainMessage();
			message.what = MSG_STATUS_TEXT;
    		message.obj="数据正在上传...";
    		handler.sendMessage(message);
			
		} else {
			boolean network = NetworkUtils.isNetworkAvailable(activity);
			if (network) {

				JSONObject json = new JSONObject();
				
				try {
					json.put("sysdata", "{'protocolType': '90','appVer': 'V1.1.0','deviceVer': 'v1.2.0','blueVer': 'v2.0.0','deviceId': '863500000000000','mobileType': 'ds928','systemVer': 'Android4.2','systemLang': 'zh','sendDate': '2014-12-19 01:47:11'}");
					json.put("rqdata", StringCompressUtil.compressToBase64(sleepJsonParams));
					OkHttpUtils.postString().url(ApiConfig.kBaseUrl + "/Service/companyDatas/sleepAnalyse")
					.mediaType(MediaType.parse("application/json; charset=utf-8")).content(json.toString()).build()
							.execute(new StringCallback() {
								public void onResponse(String response, int id) {
									Logger.d("F1手环服务器返回结果:============ " + response);
									if (response != null && !response.equals("")) {

										try {
											// The answer is compressed the same way as the request
											// and is decompressed before parsing.
											parseSleepResult(StringCompressUtil.decompressFromBase64(response));
										} catch (ParseException e) {
											e.printStackTrace();
										}
									} else {
										actionBar.setProgressBarVisibility(false);
										Logger.d("提交服务器失败，请重试！");

										uploadSleepData(new ArrayList<SleepEntity>());
									}
								}
								public void onError(Call call, Exception e, int id) {
									actionBar.setProgressBarVisibility(false);
									Logger.d("onError:============ " + e.toString());
									uploadSleepData(new ArrayList<SleepEntity>());
								}
							});

				} catch (Exception e) {
					// A failure while building the request only hides progress and shows a toast;
					// no upload follows.
					e.printStackTrace();
					actionBar.setProgressBarVisibility(false);
					ToastUtil.showToast(activity, "提交服务器失败，请重试！");
				}

			} else {
                actionBar.setProgressBarVisibility(false);
				Message message = handler.obtainMessage();
				message.what = MSG_STATUS_TEXT;
        		message.obj="请检查网络连接！";
        		handler.sendMessage(message);
                ToastUtil.showToast(activity,"请检查网络连接！");

			}
		}
    }

	/**
	 * Code 003 shows the server message and stops without uploading; 002 uploads without sleep
	 * data; any other code reads the data array. An empty array ends with no upload, while a
	 * missing one raises JSONException, which uploads without sleep data. A null answer also
	 * uploads without sleep data.
	 */
	private void parseSleepResult(String decodeStr) throws ParseException {
		if (decodeStr == null) {
			uploadSleepData(new ArrayList<SleepEntity>());
			return;
		}
		try {
			Logger.d("decodeReturnParams: -- decode : "+decodeStr);
			JSONObject json = new JSONObject(decodeStr);
			String stateCode = json.getString("stateCode");
			String msg = json.getString("msg");
			
			Logger.d("decodeReturnParams: "+ stateCode + "--" + msg);
			if ("003".equals(stateCode)) {
	            ToastUtil.showToast(activity, msg);
					Message message = handler.obtainMessage();
					message.what = MSG_UPLOAD_FAILED;
	        		message.obj = msg;
	        		handler.sendMessage(message);
			} else if (stateCode.equals("002")) {
				uploadSleepData(new ArrayList<SleepEntity>());
				Message message = handler.obtainMessage();
				message.what = MSG_STATUS_TEXT;
        		message.obj="数据正在上传...";
        		handler.sendMessage(message);
			} else {
				JSONArray jsonArray = json.getJSONArray("data");

				if (jsonArray != null && jsonArray.length() > 0) {
					List<SleepBackData> sleepBackDatas = new ArrayList<SleepBackData>();

					// The first pass copies each night and its state intervals; the sleepTime,
					// sleepDate and wakeupTime fields end up holding the last night's values,
					// which buildUploadJson reads.
					for (int i = 0; i < jsonArray.length(); i++) {
						SleepBackData sleepBackData = new SleepBackData();
						sleepTime = jsonArray.getJSONObject(i).getString("sleepTime");
						sleepDate = jsonArray.getJSONObject(i).getString("gdate");
						int gtime = jsonArray.getJSONObject(i).getInt("gtime");
						wakeupTime = jsonArray.getJSONObject(i).getString("wakeupTime");
						int wakeup = jsonArray.getJSONObject(i).getInt("wakeup");
						float quantity = (float) jsonArray.getJSONObject(i).getDouble("quantity");

						
						sleepBackData.setSleepTime(sleepTime);
						sleepBackData.setDate(sleepDate);
						sleepBackData.setWakeupCount(gtime);
						sleepBackData.setWakeupTime(wakeupTime);
						sleepBackData.setDuration(wakeup);
						sleepBackData.setQuantity(quantity);

						JSONArray sleepStateJsonArray = jsonArray.getJSONObject(i).getJSONArray("sleepState");
						List<SleepState> sleepStateLists = new ArrayList<SleepState>();

						for (int j = 0; j < sleepStateJsonArray.length(); j++) {

							SleepState sleepState = new SleepState();
							String stateCoded = sleepStateJsonArray.getJSONObject(j).getString("stateCode");
							String startTime = sleepStateJsonArray.getJSONObject(j).getString("startTime");
							String endTime = sleepStateJsonArray.getJSONObject(j).getString("endTime");

							sleepState.setStateCode(stateCoded);
							sleepState.setStartTime(startTime);
							sleepState.setEndTime(endTime);

							sleepStateLists.add(sleepState);
						}

						sleepBackData.setSleepStates(sleepStateLists);
						sleepBackDatas.add(sleepBackData);					

					}
					
				    List<SleepEntity> sleepLists = new ArrayList<SleepEntity>();
					for (int k = 0; k < sleepBackDatas.size(); k++) {
						int wakeupCount = sleepBackDatas.get(k).getWakeupCount();
						int wakeupHour = sleepBackDatas.get(k).getDuration();
						float sleepQuantity = sleepBackDatas.get(k).getQuantity();
						String gdate = sleepBackDatas.get(k).getDate();
						String sleepTime = sleepBackDatas.get(k).getSleepTime();
						String wakeupTime = sleepBackDatas.get(k).getWakeupTime();

						int awakeTime = 0;//睡眠状态 0
						int dreamTime = 0;//睡眠状态 1
						int lightSleepTime = 0;//睡眠状态 2
						int deepSleepTime = 0;//睡眠状态 3
						int fallAsleepTime = 0;//睡眠状态 4

						List<SleepState> sleepStates = sleepBackDatas.get(k).getSleepStates();
						for (int o = 0; o < sleepStates.size(); o++) {

							SleepState sleepState = sleepStates.get(o);
							Date startDate = minuteDateFormat.parse(sleepState.getStartTime());

							// Minutes between two yyyyMMddHHmm strings; example: a state from
							// 23:30 to 00:15 the next day adds 45 to the total for its code, and
							// codes other than 0 to 4 are not counted.
							int startStateCode = (int) (minuteDateFormat.parse(sleepState.getEndTime()).getTime() - startDate.getTime()) / 1000 / 60;

							if ("0".equals(sleepState.getStateCode())) {
								awakeTime += startStateCode;

							} else if ("1".equals(sleepState.getStateCode())) {
								dreamTime += startStateCode;

							} else if ("2".equals(sleepState.getStateCode())) {
								lightSleepTime += startStateCode;

							} else if ("3".equals(sleepState.getStateCode())) {
								deepSleepTime += startStateCode;

							} else if ("4".equals(sleepState.getStateCode())) {
								fallAsleepTime += startStateCode;
							}
						}
						Logger.i("睡眠时长：" + wakeupCount + "分，醒来次数："+wakeupHour+"，质量分： " +sleepQuantity+"，醒来："+awakeTime+"分，\r\n"
								+ "做梦：" +dreamTime+"分，浅睡："+lightSleepTime+"分，深睡："+deepSleepTime+"分，入睡："+fallAsleepTime+"分");
						
						SleepEntity sleepEntity = new SleepEntity();
						sleepEntity.setGdate(gdate);
						// gtime and wakeup from the answer go back into the entity fields of the
						// same names, beside the per-state totals.
						sleepEntity.setGtime(wakeupCount);
						sleepEntity.setSleepTime(sleepTime);
						sleepEntity.setWakeupTime(wakeupTime);
						sleepEntity.setWakeup(wakeupHour);
						sleepEntity.setQuantity(sleepQuantity);
						sleepEntity.setAwakeTime(awakeTime);
						sleepEntity.setDreamTime(dreamTime);
						sleepEntity.setLightSleepTime(lightSleepTime);
						sleepEntity.setDeepSleepTime(deepSleepTime);
						sleepEntity.setFallAsleepTime(fallAsleepTime);

						sleepEntity.setTime(DateUtils.getCurrentDateTime());
						sleepLists.add(sleepEntity);
						
					}
					
					uploadSleepData(sleepLists);
					Message message = handler.obtainMessage();
					message.what = MSG_STATUS_TEXT;
	        		message.obj="数据正在上传...";
	        		handler.sendMessage(message);
				}
				
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
			uploadSleepData(new ArrayList<SleepEntity>());
		}
		
	}

	
	/**
	 * Splits the collected records into nights for the analysis request. A record of record type 3
	 * (top two bits) marks a night: the marker's time becomes gtime, and activity records are
	 * removed from the front of activityRecords up to and including the one with the same time and
	 * type 3, their nonzero values forming acts. If none matches, all remaining activity records
	 * are consumed and acts is not set for that night. The result is also kept in pulseJson.
	 */
	private String buildSleepRequestJson() {
		try {
			JSONObject mainJson = new JSONObject();
			JSONObject dayJson = null;
			JSONArray dayJsonArray = new JSONArray();

			mainJson.put("username","test");
			mainJson.put("passwd", "test");

			
			JSONObject heartRateJson = null;
			JSONArray heartRateJsonArray = new JSONArray();

			dayJson = new JSONObject();
			JSONArray actRateJsonArray = new JSONArray();

			// Heart rates drive the split when any exist or the device name lacks F2: nonzero
			// values accumulate into heartRates and each heart rate marker closes a night, so
			// heart rates after the last marker are left out.
			if(heartRateRecords.size() > 0 || !device.getName().contains("F2")){
				Logger.d("decodeRqdata: F1手环有睡眠心率---"+heartRateRecords.size());
				for (int i = 0; i < heartRateRecords.size(); i++) {
					HealthRecord  heartRateRecord = heartRateRecords.get(i);  
					int type = heartRateRecord.type;
					if(heartRateRecord.value != 0){
						heartRateJson = new JSONObject();
						heartRateJson.put("gt", heartRateRecord.time);//时间
						heartRateJson.put("gv", heartRateRecord.value);//数值
						heartRateJsonArray.put(heartRateJson);
					}
					
					if(type == 3){
						dayJson.put("gtime", heartRateRecord.time);
						String startTime = heartRateRecord.time;
						
						for (Iterator<HealthRecord> actRecord = activityRecords.iterator(); actRecord.hasNext();) {
							HealthRecord act = actRecord.next();
							if(act.value != 0){
								
								JSONObject actJson = new JSONObject();
								actJson.put("gt", act.time);//时间
								actJson.put("gv", act.value);//数值
								actRateJsonArray.put(actJson);
							}
							// Removing each consumed record makes the next night start after this
							// marker.
							actRecord.remove();
							if(act.time.equals(startTime)&&act.type == 3){
									dayJson.put("acts", actRateJsonArray);
									actRateJsonArray = new JSONArray();

								break;
							}
						}

					dayJson.put("heartRates", heartRateJsonArray);
					dayJsonArray.put(dayJson);
					dayJson = new JSONObject();
					heartRateJsonArray = new JSONArray();

					}

				}
			}else {
				// Devices named F2 with no heart rates split on activity markers instead, with an
				// empty heartRates.
				Logger.d("decodeRqdata: F2手环没有睡眠心率");
				for (int i = 0; i < activityRecords.size(); i++) {
					HealthRecord  actRecord = activityRecords.get(i);  
					int type = actRecord.type;
					
					if(type == 3){
						dayJson.put("gtime", actRecord.time);
						String startTime = actRecord.time;
						
						for (Iterator<HealthRecord> iAct = activityRecords.iterator(); iAct.hasNext();) {
							HealthRecord actRate = iAct.next();
							if(actRate.value != 0){
								
								JSONObject actJson = new JSONObject();
								actJson.put("gt", actRate.time);//时间
								actJson.put("gv", actRate.value);//数值
								actRateJsonArray.put(actJson);
							}
							iAct.remove();
							if(actRate.time.equals(startTime)&&actRate.type == 3){
										
									dayJson.put("acts", actRateJsonArray);
									actRateJsonArray = new JSONArray();

								break;
							}
						}

						dayJson.put("heartRates", heartRateJsonArray);
						dayJsonArray.put(dayJson);
						dayJson = new JSONObject();
						heartRateJsonArray = new JSONArray();
						// Restarts the outer walk from the front because the inner iterator
						// removed records from the same list. Example: [a1, a2, M1, a3, M2] yields
						// a night from a1, a2 and M1, then a walk over [a3, M2].
						i = -1;

					}

				}
			}
			
			pulseJson = dayJsonArray;
				mainJson.put("baseSleep", dayJsonArray);
			return mainJson.toString();
		} catch (JSONException e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * Saves this sync as a table row, then merges every cached row, so data from earlier syncs
	 * whose upload did not return code 200 is sent again. Steps are summed per day using the first
	 * eight characters of the time, splitting only where that prefix changes between neighbours;
	 * example: 100 and 200 on one day followed by 50 on the next give entries of 300 and 50.
	 */
	private String buildUploadJson(List<SleepEntity> sleepEntity) {
    	List<SportEntity> sportEntity = new ArrayList<SportEntity>();
        SportEntity sportEntity1 = new SportEntity();
        int sportSteps = 0;
        String sportSDateTime = "";
        for(int i = 0;i < stepRecords.size();i ++){
        	String hisNorSportDate = stepRecords.get(i).time.substring(0, 8);
        	
        	Logger.d("dateTime--> "+ hisNorSportDate + "-- baseDateTime" + sportSDateTime);
        	if(!sportSDateTime.equals(hisNorSportDate)){
        		if(!sportSDateTime.equals("")){
        			sportEntity1.setDateTime(sportSDateTime);
                	sportEntity1.setSteps(sportSteps);
					sportEntity1.setTime(DateUtils.getCurrentDateTime());
                	sportEntity.add(sportEntity1);
        		}
        		sportEntity1 = new SportEntity();
            	sportSteps = 0;
            	sportSDateTime = hisNorSportDate;
        	}
        	sportSteps += stepRecords.get(i).value;
        	Logger.d("his_norsport.size() - 1 = "+(stepRecords.size()-1)+" <---> i = "+i);
        	if(i == stepRecords.size() - 1){
        		sportEntity1.setDateTime(sportSDateTime);
    			sportEntity1.setSteps(sportSteps);
				sportEntity1.setTime(DateUtils.getCurrentDateTime());
    			sportEntity.add(sportEntity1);
        	}
        }

		Gson gson = new Gson();
		FitbandTableItem item = new FitbandTableItem();
    	item.setSleep(gson.toJson(sleepEntity));
		item.setSport(gson.toJson(sportEntity));
		if (pulseJson!=null&&pulseJson.length()>0){
			item.setPulse(pulseJson.toString());
		}else item.setPulse("");

    	// A successful insert sends one more DATA command to the band.
    	if(database.InsertFitbandTableItem(item) != -1){
        	sendNextCommand();
        }
    	
        List<FitbandTableItem> fitbandTableItems = database.GetFitbandListData();
        
        List<SportEntity> sportEntities = new ArrayList<SportEntity>();
		List<SleepEntity> sleepEntities = new ArrayList<SleepEntity>();
		List<PulseSleepEntity> pulseEntities = new ArrayList<PulseSleepEntity>();

		for(FitbandTableItem fitbandTableItem:fitbandTableItems)
		{
			List<SportEntity> sportEntitiesFromDB = gson.fromJson(fitbandTableItem.getSport(), new TypeToken<List<SportEntity>>() {}.getType());
			List<SleepEntity> sleepEntitiesFromDB = gson.fromJson(fitbandTableItem.getSleep(), new TypeToken<List<SleepEntity>>() {}.getType());
			List<PulseSleepEntity> pulseEntitiesFromDB = gson.fromJson(fitbandTableItem.getPulse(), new TypeToken<List<PulseSleepEntity>>() {}.getType());

			if(sportEntitiesFromDB != null)
			{
				sportEntities.addAll(sportEntitiesFromDB);
			}
			
			if(sleepEntitiesFromDB != null)
			{
				sleepEntities.addAll(sleepEntitiesFromDB);
			}
			
			// Cached pulse rows are left out for devices named F2.
			if(pulseEntitiesFromDB != null && !device.getName().contains("F2"))
			{
				pulseEntities.addAll(pulseEntitiesFromDB);
			}
			
		}
		
		Logger.d("extractSportDatas: sleepTime-->"+ sleepTime +"  wakeupTime--> "+wakeupTime);
        List<PulseEntity> allPulse= new ArrayList<PulseEntity>();
        List<PulseEntity> sleepPulse = new ArrayList<PulseEntity>();
        PulseSleepEntity pulseSleepEntity = new PulseSleepEntity();

		for(int i = 0;i<pulseRecords.size();i++){
			PulseEntity pulseEntity = new PulseEntity();

			HealthRecord heartRateData = pulseRecords.get(i);
			pulseEntity.setGt(heartRateData.time);
			pulseEntity.setGv(heartRateData.value);
			allPulse.add(pulseEntity);


			// Only pulses whose time lies between sleepTime and wakeupTime, compared as numbers,
			// go into the sleep pulse list; the check is skipped when any of the three strings is
			// empty.
			if(!TextUtils.isEmpty(heartRateData.time)&&!TextUtils.isEmpty(sleepTime)
					&&!TextUtils.isEmpty(wakeupTime)&&
					(Long.parseLong(heartRateData.time)>=Long.parseLong(sleepTime)
					&&Long.parseLong(heartRateData.time)<=Long.parseLong(wakeupTime))){

				PulseEntity pulseEntityS = new PulseEntity();
				pulseEntityS.setGt(heartRateData.time);
				pulseEntityS.setGv(heartRateData.value);
				sleepPulse.add(pulseEntityS);
				pulseSleepEntity.setHeartRates(sleepPulse);
			}
		}


		// The sleep pulse entry is added only when the analysis returned a sleep date.
		if(!TextUtils.isEmpty(sleepDate))
		{
			pulseSleepEntity.setGtime(sleepDate);
			pulseEntities.add(pulseSleepEntity);
		}
		
		
        SportFitbandDataEntity fitbandDatas = new SportFitbandDataEntity();		
		fitbandDatas.setSleep(sleepEntities);
		// Skipping sport data sends an empty sport list and no full-day heart rates; sleep and
		// sleep heart rates are sent either way.
		if(skipSportData)
		{
			fitbandDatas.setSport(new ArrayList<SportEntity>());
		}else
		{
			fitbandDatas.setSport(sportEntities);
			fitbandDatas.setFullDayHeartRateData(allPulse);
		}
		fitbandDatas.setHeartRateData(pulseEntities);
		Logger.i("BluetoothDesayUtil extractSportDatas end=="+new Gson().toJson(fitbandDatas));
		return new Gson().toJson(fitbandDatas);
    }
    
	/**
	 * Clears all per-sync state before the first request, so commands is empty and the command
	 * sent here is DATA=0.
	 */
	private void startSync() {
		syncComplete = false;
		headerReceived = false;
		syncProgress = 0;
		pulseJson = null;

		commands.clear();
		stepRecords.clear();
		sleepStateRecords.clear();
		activityRecords.clear();
		heartRateRecords.clear();
		pulseRecords.clear();

		receiveBuffer.delete(0, receiveBuffer.length());

		Message message = handler.obtainMessage();
		message.what = MSG_SYNC_START;
		message.obj = "正在同步手环数据...";
		handler.sendMessage(message);
		handler.post(timeoutChecker);
		sendNextCommand();
	}
    
    /**
     * Created on first call and shared; each later init reuses the same instance and resets its
     * per-session fields.
     */
    public static FitbandSyncManager getInstance(){
    	if(sInstance==null)sInstance=new FitbandSyncManager();
    	return sInstance;
    }
    
	/**
	 * Turns pairs of upper-case hex digits into bytes; j advances twice per byte, once in the loop
	 * body and once in its header, and a trailing odd digit is ignored. Example: 4142 gives bytes
	 * 0x41 and 0x42.
	 */
	private static byte[] hexStringToBytes(String hexString) {
		char[] hexChars = hexString.toCharArray();
		byte[] bytes = new byte[hexString.length() / 2];
		int i = 0;
		for (int j = 0; i < bytes.length; j++) {
			int k = "0123456789ABCDEF".indexOf(hexChars[(j + 1)])
					+ "0123456789ABCDEF".indexOf(hexChars[j]) * 16;
			bytes[i] = ((byte) (k & 0xFF));
			j++;
			i++;
		}
		return bytes;
	}
	

    private BroadcastReceiver adapterStateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Adapter on, on a device with BLE, starts a scan; adapter off stops it; the
			// transitional states do nothing.
			if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())) {
				int intExtra = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
				switch (intExtra) {
				case BluetoothAdapter.STATE_ON:
					if (!activity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE))
					break;
					Message message = handler.obtainMessage();
					message.what = MSG_STATUS_TEXT;
					message.obj = "正在搜索手环，请点亮...";
					handler.sendMessage(message);
					handler.post(startScanTask);
					break;
				case BluetoothAdapter.STATE_OFF:
					if (!activity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE))
					break;
					applyScanning(false);
					break;
				case BluetoothAdapter.STATE_TURNING_ON:
				case BluetoothAdapter.STATE_TURNING_OFF:
					break;
				}
			}
		}
	};

	/**
	 * Registers adapterStateReceiver on the activity passed to init.
	 */
	private void registerStateReceiver() {
		IntentFilter intentFilter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
		activity.registerReceiver(adapterStateReceiver, intentFilter);
	}
	
	/** 
	 * 解析指令应答字符串
	 */
	private synchronized void parseHeaderData(String header) {
		// The header hex is decoded to ASCII text before it is split on commas and colons.
		String headerData = new String(hexStringToBytes(header));

		// A header with commas and without either end marker describes a data packet.
		if((!headerData.contains("0,000,000,000")&&!headerData.contains("0,000,120,000,000"))&& headerData.contains(",")){
		
			//去除返回结果中的多余字符
			if (headerData.contains("\r")) {
				headerData = headerData.substring(0, headerData.indexOf("\r"));
			}
			Logger.d("sendDataToDevice: "+headerData);
			
			String[] headerItem = headerData.split("[,:]");// 用逗号和冒号分割字符串，得到分隔后的字符串数组
			
			// Example of a seven-field header: field 0 is skipped, then type, record count, packet
			// index, packet count, a hex checksum and a flag; the eight-field form adds an extra
			// value after the count and uses 240-character frames.
			if(headerItem.length == 7){
				frameLength = 288;				
				commands.get(commands.size() - 1).reply.type = Integer.parseInt(headerItem[1]);
				commands.get(commands.size() - 1).reply.value = Integer.parseInt(headerItem[2]);// 返回记录条数
				commands.get(commands.size() - 1).reply.current = Integer.parseInt(headerItem[3]);// 当前包索引
				commands.get(commands.size() - 1).reply.total = Integer.parseInt(headerItem[4]);// 总的包数
				commands.get(commands.size() - 1).reply.checksum = hexStringToBytes(headerItem[5])[0];
				commands.get(commands.size() - 1).reply.flag = !headerItem[6].equals("0");
				commands.get(commands.size() - 1).reply.received = true;
				if (commands.get(commands.size() - 1).reply.value == 0) commands.get(commands.size() - 1).done = true;
				else commands.get(commands.size() - 1).done = false;		
			}else if(headerItem.length == 8){
				frameLength = 240;
				commands.get(commands.size() - 1).reply.type = Integer.parseInt(headerItem[1]);
				commands.get(commands.size() - 1).reply.value = Integer.parseInt(headerItem[2]);// 返回记录条数
				commands.get(commands.size() - 1).reply.extra = Integer.parseInt(headerItem[3]);
				commands.get(commands.size() - 1).reply.current = Integer.parseInt(headerItem[4]);// 当前包索引
				commands.get(commands.size() - 1).reply.total = Integer.parseInt(headerItem[5]);// 总的包数
				commands.get(commands.size() - 1).reply.checksum = hexStringToBytes(headerItem[6])[0];
				commands.get(commands.size() - 1).reply.flag = !headerItem[7].equals("0");
				commands.get(commands.size() - 1).reply.received = true;				
				if (commands.get(commands.size() - 1).reply.value == 0) commands.get(commands.size() - 1).done = true;
				else commands.get(commands.size() - 1).done = false;	
			}else {
				// Any other field count marks the last command unanswered.
				commands.get(commands.size() - 1).done = false;
				commands.get(commands.size() - 1).reply.received = false;
			}
			
		}
		else if((headerData.contains("0,000,000,000")|| headerData.contains("0,000,120,000,000"))){
			// the band has nothing more: after an upload (syncComplete) this only answers its request for more
			boolean uploaded = syncComplete;
			// An end marker means the band has nothing more, so progress jumps to 100.
			syncProgress = 100;
			syncComplete = true;
			
			commands.get(commands.size() - 1).reply.received = true;
			commands.get(commands.size() - 1).done = true;
			if (uploaded) return;
			Message message = handler.obtainMessage();
			message.what = MSG_SYNC_PROGRESS;
			message.obj = syncProgress;
			handler.sendMessage(message);
		}
		else{
			// Text without a comma also marks the last command unanswered.
			if(commands.size() > 0){
				commands.get(commands.size() - 1).done = false;								
				commands.get(commands.size() - 1).reply.received = false;
			}
		}
	}
	
	/**
	 * The index equals the number of commands already sent in this sync, giving DATA=0, DATA=1 and
	 * so on; the time stamp restarts timeoutChecker's 10 s window.
	 */
	private void sendNextCommand() {
		SyncCommand cmd = new SyncCommand();
		cmd.command = new StringBuilder().append("DATA=").append(commands.size()).toString();
		commands.add(cmd);
		lastCommandTime = System.currentTimeMillis();
		connector.bindDevice(cmd.command);
		Logger.d("sendNewInstruction: "+cmd.command);
	}

	/**
	 * Posts the merged body as form fields. Code 200 deletes every cached row in FITBAND_TABLE and
	 * reports success; any other code reports its description as an error and keeps the rows for
	 * the next sync, as does a network error. Progress is hidden after any response.
	 */
	private void uploadSleepData(List<SleepEntity> sleeps) {
		Logger.d("sendStepsAndSleepDataToServer: "+sleeps.toString());
		String sportsJson = buildUploadJson(sleeps);

		Logger.d("Fitband手环上传服务器数据: "+sportsJson+ "\r\n实时步数:"+realTimeSteps);

		PostFormBuilder postFormBuilder = HttpRequestFactory.postApiRequest("/device/wristband")
				.addParams("userId", userId)
				.addParams("version", firmwareVer)
				.addParams("data", sportsJson)
				.addParams("source", "50")
				.addParams("model", device.getName().contains("F2")? "F2" : "F1");
		if(!skipSportData){
			postFormBuilder.addParams("realTimeSteps", realTimeSteps);
		}
		postFormBuilder.build().execute(new StringCallback() {
					public void onResponse(String arg0, int id) {
						Logger.d("sendStepsAndSleepDataToServer+Response--"
								+  arg0);

						Gson gson = new Gson();
						BaseEntity entity = gson.fromJson(
								arg0,
								new TypeToken<BaseEntity<EveryDayEntity>>() {
								}.getType());//解析json
						if (entity != null) {
							if ("200".equals(entity.getCode())) {
								database.DelTableAllData("FITBAND_TABLE");
								if(activity != null&&!activity.isFinishing())
								{
									callback.onSyncSuccess((EveryDayEntity)entity.getDetail());
								}
								Logger.d("完毕！");
								
							} else {
								ToastUtil.showToast(activity, entity.getDescription());
									Message message = handler.obtainMessage();
									message.what = MSG_STATUS_TEXT;
					        		message.obj = entity.getDescription();
					        		handler.sendMessage(message);
								if(activity != null&&!activity.isFinishing())
								{
									callback.onSyncError(entity.getDescription());
								}			
							}
						}
						
						Message message = handler.obtainMessage();
						message.what = MSG_HIDE_PROGRESS;
						handler.sendMessage(message);
					}

					public void onError(Call call, Exception e, int id) {

						ToastUtil.showToast(activity, "手环数据上传失败！");
						Logger.d("onError: "+e.getMessage());
							Message message = handler.obtainMessage();
							message.what = MSG_UPLOAD_FAILED;
							message.obj = "数据上传失败";
							handler.sendMessage(message);

						if(activity != null&&!activity.isFinishing())
						{
							callback.onSyncError("读取数据失败");
						}	
					}
				});
	}

	/**
	 * Sends step commandStep and advances it; the reply callback posts MSG_READY, which calls this
	 * again. Steps are 0 height, 1 date and time, 2 weight, 3 step target, 4 version, 5 pace; the
	 * call after step 5 starts the data sync and resets the step to 0.
	 */
	private void dispatchSetupStep() {
		if(commandStep < 6){   // 手环设置内容个数，增加需改此处
			switch (commandStep) {
				case 0: {
					// Height is rounded and padded to three digits: 172.6 gives 173 and 98.4 gives
					// 098.
					int height = Math.round(Float.parseFloat(app.getShareHeight()));
					connector.sendLongCommand("HEIGHT="+ String.format("%03d", height));
					break;
				}
				case 1:
					// Devices named F2 get the time to the second followed by ",1000"; others get
					// it to the minute.
					if(device.getName().contains("F2")){
						String date = fullDateFormat.format(new Date()) + ",1000";
						connector.sendLongCommand("DT="+ date);
					}else {
						connector.sendLongCommand("DT="+ minuteDateFormat.format(new Date()));
					}
					break;
				case 2: {
					float weightValue = 0;
					if(app.getShareWeight().equals("0")||app.getShareWeight().equals(""))
					{
						weightValue = 60.0f;
					}else weightValue = Float.parseFloat(app.getShareWeight());
					int weight = Math.round(weightValue);
					connector.sendLongCommand("WEIGHT=" + String.format("%03d",weight));
					break;
				}
				case 3:{
					if(!"".equals(targetSteps)){
						// The target is padded to five digits, so 8000 becomes 08000; an empty
						// target moves on at once by posting MSG_READY.
						connector.setDestination(String.format("%05d", Integer.parseInt(targetSteps)));
					} else {
						handler.sendEmptyMessage(MSG_READY);
					}
					break;
				}
				case 4:
					connector.queryVersion();
					break;
				case 5:
					connector.queryPace();
					break;
			}
			commandStep++;
		}else {
			finishSync();
			commandStep = 0;
		}
	}


	/**
	 * Arms the 3 s readTimeoutTask that the final pace reply has to beat.
	 */
	private void beginSetupSequence() {		
		readFailed = false;
		commandStep = 0;
		handler.postDelayed(readTimeoutTask, 3000L);
		dispatchSetupStep();
	}

	private void finishSync() {
			startSync();
	}

	/**
	 * Enabling arms scanTimeoutTask for 10 s; disabling leaves that task queued, but it does
	 * nothing once scanning is false.
	 */
	private void applyScanning(boolean enable) {
		if (enable) {
			handler.postDelayed(scanTimeoutTask, 10000L);
			scanning = true;
			if (scanner != null)
				scanner.startScan(scanCallback);
		} else {
			scanning = false;
			if (scanner != null)
				scanner.stopScan();
		}
	}

	/**
	 * 解析数据记录
	 */
	public synchronized void parseRecords(String data) {
		// Splits one frame into records of 12 hex characters, or 16 when the header type is 1; a
		// 288-character frame holds 24 records of 12 characters.
		StringBuffer dataBuffer = new StringBuffer(data);

		while (dataBuffer.length() > 0) {
			String dataItem = "";
			HealthRecord entity = new HealthRecord();

             //类型1的记录为16位，其他都为12位
			if (dataBuffer.length() > 0 && commands.get(commands.size() - 1).reply.type != 1) {
				entity.raw = dataBuffer.substring(0, 12);
				dataItem = dataBuffer.substring(0, 12);
				dataBuffer.delete(0, 12);
			} else if (dataBuffer.length() > 0 ) {
				entity.raw = dataBuffer.substring(0, 16);
				dataItem = dataBuffer.substring(0, 16);
				dataBuffer.delete(0, 16);
			}
			
			//过滤掉默认的FFFF记录
			boolean hasData = false;
			
			// Records made only of FF bytes are skipped.
			for (int i = 0; i < dataItem.length() / 2; i++) {
				if (!dataItem.substring(i * 2, (i + 1) * 2).equals("FF")) {
					hasData = true;
					break;
				}	
			}
			if (hasData){
				// Example record 80000E10001E: the top two bits of 0x80 give record type 2, the
				// low 30 bits of 0x80000E10 are 3600 seconds from minutesToDateTime's base, and
				// 0x001E gives value 30.
				entity.type = (Integer.parseInt(dataItem.substring(0, 2), 16) >> 6 & 0x3);
				int sDateToMinute = (int) (Long.parseLong(dataItem.substring(0, 8),16) & 0x3FFFFFFF);
				entity.time = minutesToDateTime(sDateToMinute, commands.get(commands.size() - 1).reply.type);
				entity.value = Integer.parseInt(dataItem.substring(8, 12), 16);

				Logger.d("---getDataFromDeivce: type -->"+commands.get(commands.size() - 1).reply.type +"   dataTime-->"+entity.time+"  data1-->"+entity.value);
				// Routing uses the header type of the current command, not the record's own type
				// bits.
				switch (commands.get(commands.size() - 1).reply.type) {
				case 1:
					entity.extra = Integer.parseInt(dataItem.substring(12, 16), 16);
					sleepStateRecords.add(entity);
					break;
				case 3:
					Logger.d("getDataFromDeivce-HeartRate: type -->"+commands.get(commands.size() - 1).reply.type +"   dataTime-->"+entity.time+"  data1-->"+entity.value);
					heartRateRecords.add(entity);
					break;
				case 0:
					stepRecords.add(entity);
					break;
				case 4:
					pulseRecords.add(entity);
					Logger.d("getDataFromDeivce: type -->"+commands.get(commands.size() - 1).reply.type +"   dataTime-->"+entity.time+"  data1-->"+entity.value);

					break;
				case 2:
					Logger.d("getDataFromDeivce-Act: type -->"+commands.get(commands.size() - 1).reply.type +"   dataTime-->"+entity.time+"  data1-->"+entity.value);
					activityRecords.add(entity);
					break;
				}
			}

		}
		if (commands.size() > 0) {
			int current = commands.get(commands.size() - 1).reply.current;
			int total = commands.get(commands.size() - 1).reply.total;

			// current is zero-based, so another DATA command goes out while current is below total
			// minus 1. Example: packet 2 of 5 gives 40% and a new command; packet 4 of 5 completes
			// the sync at 100.
			if (current < total - 1) {
                syncProgress = (int)(((double)current / ((double)total + 0.0D)) * 100.0D);
				sendNextCommand();
			}else {
				syncComplete = true;
				syncProgress = 100;
			}

			Message message = handler.obtainMessage();
			message.what = MSG_SYNC_PROGRESS;
			message.obj = syncProgress;
			handler.sendMessage(message);
		}
	}

	public void writeToDevice(String sitTime) {
		// Ignored unless a connection is established.
		if(connector == null || !connected) return;
		connector.setSitTime(sitTime);
	}

	/**
	 * Releases any previous session first, resets per-session fields and creates a new scanner and
	 * connector. A scan starts after 2 s only if the adapter is already on; otherwise nothing
	 * starts from here.
	 */
	public void init(Activity activity, TextView textView,
					 ActionBar progressBar, SyncCallback callback, String targetSteps, boolean skipSportData) {
		Logger.d("init");
        release();

		this.callback = callback;
		this.activity = activity;
        this.statusView = textView;
        this.actionBar = progressBar;
		this.targetSteps = targetSteps;
		realTimeSteps = "";
		firmwareVer = "";
		retryPending = false;
		timedOut = false;
		this.skipSportData = skipSportData; //是否跳过运动数据

		app = (KYunHealthApplication) activity.getApplication();
		database = DataBaseManager.getInstance();
		userId = app.getLoginId();
		targetAddress = app.getFitbandAddress();
		scanner = new FitbandScanner(activity);
		connector = new FitbandBluetoothOperation(activity);
		BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		startScanTask = new Runnable() {
			@Override
			public void run() {
				applyScanning(true);
			}
		};
		// After 10 s of scanning without a match, stops the scan and reports that no band was
		// found.
		scanTimeoutTask = new Runnable() {
			@Override
			public void run() {
				if ((scanner != null) && (scanning)) {
					scanner.stopScan();
					Message message = handler.obtainMessage();
					message.what = MSG_NOT_FOUND;
					message.obj = "没有找到手环，请点亮重新搜索！";
					handler.sendMessage(message);

					if(FitbandSyncManager.this.activity != null&&!FitbandSyncManager.this.activity.isFinishing()){
				    	FitbandSyncManager.this.callback.onSyncError("没有找到手环，请点亮重新搜索！");
					}
				}
			}
		};
		if (!(bluetoothAdapter == null)) {
			int state = bluetoothAdapter.getState();
	        if (state == BluetoothAdapter.STATE_ON){
	        	Message message = handler.obtainMessage();
				message.what = MSG_STATUS_TEXT;
				message.obj = "正在搜索，请点亮手环...";
				handler.sendMessage(message);
				handler.postDelayed(startScanTask,2000L);
	        }
		}
	}

	/**
	 * Clears every pending handler message and timer, disconnects and closes the connector,
	 * ignoring errors on close, and stops scanning.
	 */
	public void release() {
		connected = false;
		handler.removeCallbacksAndMessages(null);

		if (connector != null) {
			connector.disconnect();
			try {
				connector.close();
			} catch (Exception ignore) {
			}
		}

		applyScanning(false);
	}

	/**
	 * Reports the disconnection to the caller while its activity is alive, then releases
	 * everything.
	 */
	public void disconnect(){
		if(activity != null&&!activity.isFinishing())
		{
			callback.onSyncError("断开连接！");
		}
		release();
	}

	public void onReadFailed(){
		// While connected, sends OFF and reports the failure; readFailed is set in every case,
		// which keeps readTimeoutTask from rescanning.
		if (connector != null && connected) {
			connector.sendLongCommand("OFF");
			callback.onSyncError("读取数据失败");
		}
		readFailed = true;
	}

    /**
     * Only reaches the connector created by the latest init, so it must be called after init.
     */
    public void setCommandCallback(CommandCallback commandCallback)
    {
    	if(connector!=null)connector.setDataCallback(commandCallback);
    }

    /**
     * onSyncSuccess receives the detail of a code 200 upload answer; onSyncError receives failure
     * messages from the connection, bonding, scan and upload paths.
     */
    public interface SyncCallback{
		void onSyncSuccess(EveryDayEntity everyday);
		void onSyncError(String error);
	}

}
