/*
 * Manages a single Bluetooth LE link to a wearable through the Android GATT API. It scans for
 * advertising devices and keeps a found-device list, then auto-connects when a name matches the
 * bound id or the target name. After connecting it discovers the service, maps four Tx and four Rx
 * characteristics, and queues notification descriptor writes. It writes 22-byte packets one at a
 * time to the Tx characteristic picked by their two-byte header. A background worker thread and
 * the GATT callbacks share static connection state and write connection and alarm records as the
 * link comes and goes.
 */
package com.tortavia.clingsdk.bleservice;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.tortavia.clingsdk.ClingSdk;
import com.tortavia.clingsdk.db.AlarmRecordDatabase;
import com.tortavia.clingsdk.devicemodel.SEND_PACKET_STATE;
import com.tortavia.clingsdk.model.ClingBleAlarmConnectionModel;
import com.tortavia.clingsdk.model.ClingBleConnectionModel;
import com.tortavia.clingsdk.model.UserProfileModel;
import com.tortavia.clingsdk.util.AppContextHolder;
import com.tortavia.clingsdk.util.BaseService;
import com.tortavia.clingsdk.util.ConnectionRecordStore;
import com.tortavia.clingsdk.util.SessionState;
import com.tortavia.clingsdk.util.SharedPrefsUtil;
import com.tortavia.clingsdk.util.TagLogger;
import com.tortavia.clingsdk.util.TimeUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.Set;
import java.util.UUID;

/**
 * Subclasses must supply lookupAddress and prepareDisconnect; most connection state is static, so
 * every instance of a subclass sees the same GATT, characteristics and flags.
 */
public abstract class BleConnectionService extends BaseService {
	public static final String EXTRA_DATA = "com.tortavia.cling.bleservice.ClingBleService.EXTRA_DATA";

	public static final String ACTION_GATT_CONNECTED = "com.tortavia.cling.bleservice.ClingBleService.ACTION_GATT_CONNECTED";
	public static final String ACTION_GATT_DISCONNECTED = "com.tortavia.cling.bleservice.ClingBleService.ACTION_GATT_DISCONNECTED";
	public static final String ACTION_GATT_CHARACTERISTIC_READY = "com.tortavia.cling.bleservice.ClingBleService.ACTION_GATT_CHARACTERISTIC_READY";
	public static final String ACTION_GATT_SERVICES_DISCOVERED = "com.tortavia.cling.bleservice.ClingBleService.ACTION_GATT_SERVICES_DISCOVERED";
	public static final String ACTION_RX0_DATA_AVAILABLE = "com.tortavia.cling.bleservice.ClingBleService.ACTION_RX0_DATA_AVAILABLE";
	public static final String ACTION_RX1_DATA_AVAILABLE = "com.tortavia.cling.bleservice.ClingBleService.ACTION_RX1_DATA_AVAILABLE";
	public static final String ACTION_RX2_DATA_AVAILABLE = "com.tortavia.cling.bleservice.ClingBleService.ACTION_RX2_DATA_AVAILABLE";
	public static final String ACTION_RX3_DATA_AVAILABLE = "com.tortavia.cling.bleservice.ClingBleService.ACTION_RX3_DATA_AVAILABLE";

	public static final String ACTION_CHARACTERISTIC_CHANGE = "com.tortavia.cling.bleservice.ClingBleService.ACTION_CHARACTERISTIC_CHANGE";
	private static final String TAG = BleConnectionService.class.getSimpleName();
	public static boolean mbEnableDebug = false;
	protected static BluetoothManager mBluetoothManager;
	protected static BluetoothAdapter mBluetoothAdapter;
	protected static String mDeviceAddress;
	protected static BluetoothGatt mBluetoothGatt;
	protected static BluetoothGattService mGattService;
	protected static BluetoothGattCharacteristic mRx0Characteristic;
	protected static BluetoothGattCharacteristic mRx1Characteristic;
	protected static BluetoothGattCharacteristic mRx2Characteristic;
	protected static BluetoothGattCharacteristic mRx3Characteristic;
	protected static BluetoothGattCharacteristic mTx0Characteristic;
	protected static BluetoothGattCharacteristic mTx1Characteristic;
	protected static BluetoothGattCharacteristic mTx2Characteristic;
	protected static BluetoothGattCharacteristic mTx3Characteristic;
	protected static BluetoothDevice mBluetoothDevice = null;
	/**
	 * Each queued packet is 2 header bytes followed by this many payload bytes; only the payload
	 * is written to the characteristic.
	 */
	protected final int mWriteChunkSize = 20;
	protected final int mReadChunkSize = 20;
	protected final int mNotifyChunkSize = 20;
	/**
	 * If a queued descriptor write gets no successful onDescriptorWrite within this time,
	 * mDescriptorTimeoutRunnable disconnects the link.
	 */
	protected final int mDescriptorWriteTimeout = 5000;  //milliseconds
	protected static Handler mDescriptorHandler = null;
	public static final int STATE_DISCONNECTED = 0;
	public static final int STATE_CONNECTING = 1;
	public static final int STATE_CONNECTED = 2;
	/**
	 * Holds one of the three STATE_ values below; STATE_CONNECTED equals 2, the same value as
	 * BluetoothProfile.STATE_CONNECTED, which isBleConnected compares against.
	 */
	public static int mConnectionState = STATE_DISCONNECTED;
	protected static boolean mServicesDiscovered = false;
	public static long mLastConnectedTimestamp = 0;
	protected static boolean mAllCharacteristicsFound;
	protected static String mTargetDeviceName;
	private static Handler mUiHandler;
	private static Handler mScanHandler = null;
	public static final UUID UUID_RX0 = UUID
			.fromString(BuildInfo.RX0_UUID);
	public static final UUID UUID_RX1 = UUID
			.fromString(BuildInfo.RX1_UUID);
	public static final UUID UUID_RX2 = UUID
			.fromString(BuildInfo.RX2_UUID);
	public static final UUID UUID_RX3 = UUID
			.fromString(BuildInfo.RX3_UUID);

	public static final UUID UUID_TX0 = UUID
			.fromString(BuildInfo.TX0_UUID);
	public static final UUID UUID_TX1 = UUID
			.fromString(BuildInfo.TX1_UUID);
	public static final UUID UUID_TX2 = UUID
			.fromString(BuildInfo.TX2_UUID);
	public static final UUID UUID_TX3 = UUID
			.fromString(BuildInfo.TX3_UUID);
	/**
	 * Counts successful descriptor writes since the last service discovery; reaching 4 with all
	 * eight characteristics found marks the device ready.
	 */
	protected static int mCharacteristicReadyCount = 0;
	/**
	 * The packet in flight: bleSendNextPacket fills it, onCharacteristicWrite sets sent, and
	 * packetSentConfirmed clears it once acknowledged.
	 */
	private static SEND_PACKET_STATE mSendState = null;
	/**
	 * Set when a discovery timeout forces a disconnect; the disconnect callback clears it, and if
	 * it is still set 20 seconds later the fallback runnable does the disconnect handling itself.
	 */
	private static Boolean mDisconnectPending = false;
	private static long mStartTimestamp;
	private static long mWriteStartTime = 0;
	private static BleServiceCallback mServiceCallback = null;
	private static BleConnectionCallback mConnectionCallback = null;
	/**
	 * Epoch seconds of the last time the worker saw an active connection; it may be pushed into
	 * the future so the trinket timeout cannot fire.
	 */
	private static long mLastActivityTimestamp;
	private static boolean mStopWorker = false;
	protected static boolean mSessionActive = false;
	private static boolean mRunWorkerThread = false;
	private static boolean mServiceStarted = false;
	protected static Boolean mScanActive = false;
	/**
	 * Devices seen in scans or bonding, guarded by synchronizing on the list itself; created in
	 * onCreate.
	 */
	public ArrayList<BluetoothDeviceInfo> mFoundDeviceInfo;
	protected IBinder mBinder;
	private Activity mActivityContext;
	private double mLastLatitude;
	private double mLastLongitude;
	private static Runnable mServiceDiscoverTimeout = null;
	private static Runnable mConnectTimeoutRunnable = null;
	private int mConnectCount = 0;

	public interface BleServiceCallback {
		public void onWriteDelay(double delay);
	}

	public interface BleConnectionCallback {
		public void onConnectionChanged();
	}

	public BleConnectionService() {
		super();
	}

	private synchronized void logFoundDevices() {
		synchronized (mFoundDeviceInfo) {
			if (mFoundDeviceInfo != null) {
				for (BluetoothDeviceInfo info : mFoundDeviceInfo) {
					TagLogger.info(TAG, info.toString());
				}
			}
		}
	}

	/**
	 * Splits an alarm connection record that crosses the start of the current day into two rows,
	 * so that no stored duration spans midnight.
	 */
	private void saveAlarmRecord() {
		AlarmRecordDatabase db = AlarmRecordDatabase.getInstance();
		ClingBleAlarmConnectionModel record = db.findAlarmConnection(mStartTimestamp);
		if (record != null) {
			SharedPrefsUtil prefs = SharedPrefsUtil.getInstance();
			long now = TimeUtils.dayStartSeconds();
			// Example: a record stamped two hours before day start gets mlDuration 7200 and is
			// written, then it is rewritten as a new period starting at day start with duration 0.
			if (record.mlTimeStamp < now) {
				record.mlDuration = now - record.mlTimeStamp;
				db.writeAlarmConnection(db.getWritableDatabase(), record);
				record.mdLat = prefs.getLastLatitude();
				record.mdLng = prefs.getLastLongitude();
				record.mstrAddress = updateAddress(record.mdLat, record.mdLng, true);
				record.mlTimeStamp = now;
				record.mlDuration = 0;
				db.writeAlarmConnection(db.getWritableDatabase(), record);
			}
		}
	}

	/**
	 * Runs the database and geocoding work off the caller's thread, which is the GATT callback or
	 * scan callback thread.
	 */
	private void startRecordConnectedThread() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				recordConnectedState();
			}
		}).start();
	}

	/**
	 * Opens a new connected alarm period only on the inactive-to-active change, so repeat calls
	 * during one session do nothing.
	 */
	private void recordConnectedState() {
		if (mSessionActive == false) {
			mSessionActive = true;
			// Closes out the current record's duration before the new connected record is written.
			updateAlarmRecord(false, true);
			mLastActivityTimestamp = TimeUtils.currentTimeSeconds();
			SharedPrefsUtil prefs = SharedPrefsUtil.getInstance();
			ClingBleAlarmConnectionModel record = new ClingBleAlarmConnectionModel();
			record.mlTimeStamp = mLastActivityTimestamp;
			record.mbConnected = true;
			record.mdLat = prefs.getLastLatitude();
			record.mdLng = prefs.getLastLongitude();
			record.mstrAddress = updateAddress(record.mdLat, record.mdLng, true);
			// Name order: the last session message, then the connect target's name, then the
			// prefix-plus-id default, then a fixed label if all are null.
			if (SessionState.getInstance().lastMessage != null && SessionState.getInstance().lastMessage.length() > 0) {
				record.mstrClingId = SessionState.getInstance().lastMessage;
			} else if (mTargetDeviceName != null && mTargetDeviceName.length() > 0) {
				record.mstrClingId = mTargetDeviceName;
			} else {
				record.mstrClingId = defaultDeviceName();
			}
			if (record.mstrClingId == null) {
				record.mstrClingId = "Cling Device";
			}
			recordAlarmConnection(record);
		}
	}

	private void startRecordDisconnectThread() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				recordDisconnectedState();
			}
		}).start();
	}

	/**
	 * Mirror of recordConnectedState: runs only on the active-to-inactive change, finishes the
	 * open record, then stores a disconnected record at the current time.
	 */
	private void recordDisconnectedState() {
		if (mSessionActive == true) {
			mSessionActive = false;
			updateAlarmRecord(true, true);
			SharedPrefsUtil prefs = SharedPrefsUtil.getInstance();
			ClingBleAlarmConnectionModel record = new ClingBleAlarmConnectionModel();
			record.mlTimeStamp = TimeUtils.currentTimeSeconds();
			record.mbConnected = false;
			record.mdLat = prefs.getLastLatitude();
			record.mdLng = prefs.getLastLongitude();
			record.mstrAddress = updateAddress(record.mdLat, record.mdLng, true);
			// Only the session message is used here, falling back to the fixed label, unlike the
			// longer chain used when connecting.
			record.mstrClingId = SessionState.getInstance().lastMessage;
			if (record.mstrClingId == null) {
				record.mstrClingId = "Cling Device";
			}
			recordAlarmConnection(record);
		}
	}

	/**
	 * Maps a packet's first two bytes to Tx characteristic 0 to 3 by comparing them, as four
	 * uppercase hex digits, with the configured packet ids; returns -1 for short packets or
	 * unknown ids.
	 */
	private int getCharacteristicIndex(byte[] packet) {
		int characteristicIndex = -1;
		if (packet.length < 2) {
			TagLogger.error(TAG, String.format("invalid Packet, length=%d", packet.length));
			return -1;
		}
		// Byte arguments format as unsigned, so bytes 0x12 and 0xAB give the string "12AB".
		String uuidStr = String.format("%02X%02X", packet[0], packet[1]);
		if (uuidStr.compareToIgnoreCase(BuildInfo.TX0_PACKET_ID) == 0) {
			characteristicIndex = 0;
		} else if (uuidStr.compareToIgnoreCase(BuildInfo.TX1_PACKET_ID) == 0) {
			characteristicIndex = 1;
		} else if (uuidStr.compareToIgnoreCase(BuildInfo.TX2_PACKET_ID) == 0) {
			characteristicIndex = 2;
		} else if (uuidStr.compareToIgnoreCase(BuildInfo.TX3_PACKET_ID) == 0) {
			characteristicIndex = 3;
		} else {
			TagLogger.error(TAG, String.format("invalid UUID: %02X%02X", packet[0], packet[1]));
		}
		return characteristicIndex;
	}

	/**
	 * Refreshes the cached street address by calling lookupAddress when a forced refresh is asked
	 * or the position moved by more than 0.01 degrees, then returns whatever abbreviated address
	 * the preferences hold.
	 */
	private String updateAddress(double latitude, double longitude, boolean forceUpdate) {
		SharedPrefsUtil prefs = SharedPrefsUtil.getInstance();
		// The lookup is skipped only when the refresh is not forced or the stored address is
		// dirty, and both coordinates are within 0.01 of the last lookup. With forceUpdate true
		// and a clean address, the lookup always runs.
		if ((!forceUpdate || prefs.isAddressDirty())
				&& Math.abs(latitude - mLastLatitude) <= 0.01
				&& Math.abs(longitude - mLastLongitude) <= 0.01) {
		} else {
			mLastLatitude = latitude;
			mLastLongitude = longitude;
			try {
				lookupAddress(latitude, longitude);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// The return value of lookupAddress is not used; the result comes from the preferences, so
		// a subclass's lookup must store its address there.
		return SharedPrefsUtil.getInstance().getLastAbbrAddress();
	}

	protected abstract String lookupAddress(double latitude, double longitude);

	/**
	 * Stamps the lost time on the current connection record, keeps a history of failure codes,
	 * saves the record and notifies the connection callback.
	 */
	private void updateConnectionRecord(int status, boolean disconnect) {
		SessionState session = SessionState.getInstance();

		if (mConnectionRecord == null) {
			return;
		}
		// Skips records whose connect time is at or below a fixed epoch-second cutoff, which
		// includes the zero left by an earlier disconnect.
		if (mLastConnectedTimestamp <= 1388505600)
			return;
		// Zeroing the timestamp makes any later call in the same session return early until
		// handleConnected stamps a new one.
		if (disconnect) {
			mLastConnectedTimestamp = 0;
		}
		// Failure codes are prepended, so status 8 after an earlier 19 leaves "8,19".
		if (status != BluetoothGatt.GATT_SUCCESS) {
			String strStatus = String.valueOf(status);
			if (mConnectionRecord.mstrStatusCode != null) {
				strStatus += "," + mConnectionRecord.mstrStatusCode;
			}
			mConnectionRecord.mstrStatusCode = strStatus;
		}
		mConnectionRecord.mlLostTimestamp = TimeUtils.currentTimeSeconds();
		ConnectionRecordStore.saveConnectionRecord(mConnectionRecord);
		if (mConnectionCallback != null) {
			mConnectionCallback.onConnectionChanged();
		}
	}

	/**
	 * Adds a scanned device once, matched by isDeviceMatched, or refreshes the RSSI of the entry
	 * already present.
	 */
	private synchronized void addFoundDevice(BluetoothDevice device, int rssi, byte[] scanRecord) {
		boolean existing = false;
		synchronized (mFoundDeviceInfo) {
			if (mFoundDeviceInfo != null) {
				BluetoothDeviceInfo found = null;
				for (BluetoothDeviceInfo oldDevice : mFoundDeviceInfo) {
					if (oldDevice.isDeviceMatched(device)) {
						existing = true;
						found = oldDevice;
						found.setmRssi(rssi);
					}
				}
				if (existing == false) {
					BluetoothDeviceInfo info = new BluetoothDeviceInfo();
					String devName = device.getName();
					// The scan record name is parsed only when the system reports no name, unlike
					// resolveDeviceName, which prefers the scan record.
					if (scanRecord != null && devName == null) {
						ScanRecordParser.ScanRecordName ret = ScanRecordParser.parse(scanRecord);
						if (ret != null) {
							devName = ret.getName();
						}
					}
					info.setMstrDevName(devName);
					info.setmBleDevice(device);
					info.setmRssi(rssi);
					info.setArrScancode(scanRecord);
					mFoundDeviceInfo.add(info);
				}
			}
		}
	}

	/**
	 * Updates the duration of the alarm record the database returns for the service start time,
	 * but only when that record's mbConnected equals the flag passed in.
	 */
	private void updateAlarmRecord(boolean disconnected, boolean refreshView) {
		AlarmRecordDatabase db = AlarmRecordDatabase.getInstance();
		ClingBleAlarmConnectionModel record = db.findAlarmConnection(mStartTimestamp);
		if (record != null && disconnected == record.mbConnected) {
			if (record.mstrAddress == null || record.mstrAddress.length() <= 0) {
				record.mstrAddress = updateAddress(record.mdLat, record.mdLng, true);
			}
			// Duration is the number of seconds from the record's start to now.
			record.mlDuration = TimeUtils.currentTimeSeconds() - record.mlTimeStamp;
			db.updateAlarmConnection(db.getWritableDatabase(), record, false);
			// Also copies the record's start time into the session's serverTime field.
			SessionState.getInstance().serverTime = record.mlTimeStamp;
			if (refreshView) {
				recordAlarmConnection(record);
			}
		}
	}

	/**
	 * Hook for subclasses; called with each successful read and with every notification.
	 */
	protected void responseForCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {

	}

	/**
	 * Hook for subclasses to show or forward an alarm record after it is created or updated.
	 */
	protected void recordAlarmConnection(ClingBleAlarmConnectionModel record) {

	}

	/**
	 * Puts the live connected device into the found list with RSSI 0, naming it from the session
	 * message when the device reports no name.
	 */
	public void addConnectedDeviceInFoundList() {
		if (mBluetoothGatt == null) {
			return;
		}
		if (mFoundDeviceInfo == null) {
			mFoundDeviceInfo = new ArrayList<BluetoothDeviceInfo>();
		}
		if (isBleConnected() && mBluetoothGatt != null) {
			BluetoothDeviceInfo info = new BluetoothDeviceInfo();
			String devname = mBluetoothDevice.getName();
			if (devname == null || devname.length() <= 0) {
				devname = SessionState.getInstance().lastMessage;
			}
			info.setMstrDevName(devname);
			info.setmBleDevice(mBluetoothDevice);
			info.setmRssi(0);
			mFoundDeviceInfo.add(info);
		}
	}

	/**
	 * Called by the worker thread when the link has been down longer than the trinket timeout
	 * while a session was active.
	 */
	protected void onTrinketTimeout() {

	}

	/**
	 * Called once per second by the worker thread, along with onBackgroundPoll.
	 */
	protected void onForegroundPoll() {

	}

	protected void onBackgroundPoll() {

	}

	/**
	Method Name:      onDeviceNameFound
	Method Purpose:   callback when device found
	@param			  device name
	@return		      No return
	*/
	protected void onDeviceNameFound(String deviceName) {

	}
	/**
	Method Name:      onDeviceFound
	Method Purpose:   Device found callback
	@param            ""
	@return		      No value is returned
	*/
	protected void onDeviceFound() {

	}

	/**
	 * Called from handleDisconnected after the GATT is closed and before reconnecting starts.
	 */
	void onGattClosed() {

	}

	/**
	 * Called at the end of connection handling, before service discovery has finished.
	 */
	void onConnectionReady() {

	}

	/**
	 * Called once all eight characteristics are mapped and four descriptor writes have succeeded.
	 */
	void onDeviceReady() {

	}

	public static boolean mScanning = false;
	private ClingBleConnectionModel mConnectionRecord;
	private BluetoothGatt mConnectingGatt = null;

	/**
	 * Posted by writeDescriptorNow and removed on each successful write; if it runs, a descriptor
	 * write stalled and the link is dropped.
	 */
	Runnable mDescriptorTimeoutRunnable = new Runnable() {
		@Override
		public void run() {
			TagLogger.info(TAG, "Descriptor write timeout!");
			BluetoothGatt gatt = mBluetoothGatt;
			if (gatt != null) {
				gatt.disconnect();
			}
		}
	};
	private Runnable mDiscoverServicesRunnable = new Runnable() {
		@Override
		public void run() {
			if (mConnectingGatt != null) {
				boolean ret = mConnectingGatt.discoverServices();
				TagLogger.debug(TAG, "Attempting runnable to start service discovery:" + ret);
			}
		}
	};

	private Runnable mDiscoverTimeoutRunnable = new Runnable() {
		@Override
		public void run() {
			if (mServicesDiscovered == false && mConnectingGatt != null) {
				TagLogger.info(TAG, "gatt discover services timeout, disconnect device now...");
				mConnectingGatt.disconnect();
			}
		}
	};

	/**
	 * Net count of connect and disconnect callbacks; a value above 1 is logged as an error.
	 */
	private int mConnectTimes = 0;
	// Implements callback methods for GATT events that the app cares about. For
	// example,connection change and services discovered.
	private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
		private int mWriteRetryCount = 0;
		private final int mChunkSize = 20;

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
			// Notifications go through the same path as reads, treated as successful.
			onCharacteristicRead(gatt, characteristic, BluetoothGatt.GATT_SUCCESS);
		}

		@Override
		public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
			if (BluetoothGatt.GATT_SUCCESS == status) {
				responseForCharacteristicRead(gatt, characteristic, status);
			} else {
			}
		}

		@Override
		public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
			try {
				// A failed write records the status and drops the link instead of retrying.
				if (status != BluetoothGatt.GATT_SUCCESS) {
					TagLogger.error(TAG, "onCharacteristicWrite() Error " + status);
					updateConnectionRecord(status, false);
					disconnectBleDevice();
				} else {
					// In debug mode, reports the milliseconds since writeCharacteristic stamped
					// mWriteStartTime.
					if (SessionState.getInstance().debugMode) {
						if (mServiceCallback != null) {
							double interval = TimeUtils.currentTimeMillis() - mWriteStartTime;
							mServiceCallback.onWriteDelay(interval);
						}
					}
					mWriteRetryCount = 0;
					// Marks the in-flight packet as acknowledged so packetSentConfirmed can
					// release it.
					if (mSendState != null) {
						mSendState.sent = true;
					}
				}
			} catch (AssertionError e) {
				TagLogger.error(TAG, "onCharacteristicWrite() error:%d", status);
			}
		}

		@Override
		public void onConnectionStateChange(final BluetoothGatt gatt, int status, int newState) {
			try {
				TagLogger.info(
						TAG,
						String.format("onConnectionStateChange() Entered., status = %d, newstate= %d", status, newState));
				// Any state change abandons the packet in flight.
				mSendState = null;
				if (mBluetoothGatt == null) {
					mBluetoothGatt = gatt;
				}
				SessionState session = SessionState.getInstance();
				// Disconnect is checked first, so it is handled even when status reports an error.
				if (newState == BluetoothProfile.STATE_DISCONNECTED) {
					synchronized (mDisconnectPending) {
						mDisconnectPending = false;
						SharedPrefsUtil.getInstance().incrementDisconnectCount();
						mConnectTimes--;
						// A disconnect from a GATT other than the stored one also disconnects the
						// stored one.
						if (mBluetoothGatt != null && !mBluetoothGatt.equals(gatt)) {
							TagLogger.info(TAG, "disconnect last connection");
							mBluetoothGatt.disconnect();
						}
						TagLogger.info(TAG, "(dis)connect times = " + mConnectTimes);
						updateConnectionRecord(status, true);

						mConnectionState = STATE_DISCONNECTED;
						mServicesDiscovered = false;
						// Runs the shared disconnect handling while holding the pending flag's
						// lock, so the 20-second fallback cannot run it at the same moment.
						handleDisconnected();
					}
				} else if (status != BluetoothGatt.GATT_SUCCESS) {
					TagLogger.info(TAG, "status not success, gatt disconnecting");
					updateConnectionRecord(status, false);
					gatt.disconnect();
				} else if (newState == BluetoothProfile.STATE_CONNECTED) {
					// The connected alarm record is written on another thread, so it may land
					// after the broadcast below.
					startRecordConnectedThread();
					mConnectTimes++;
					TagLogger.info(TAG, "connect times = " + (mConnectTimes));
					if (mConnectTimes > 1) {
						TagLogger.error(TAG, "connect times larger than 1, = " + mConnectTimes);
					}
					// Attempts to discover services after successful connection.
					mConnectionState = STATE_CONNECTED;
					broadcastAction(ACTION_GATT_CONNECTED);
					// Service discovery starts 600 milliseconds after the connect callback rather
					// than inside it.
					mUiHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							if (gatt != null) {
								mServicesDiscovered = false;
								boolean ret = gatt.discoverServices();
								TagLogger.debug(TAG, "Attempting to start service discovery:" + ret);
							}
						}
					}, 600);
					// If discovery has not finished 10 seconds after connecting, this disconnects
					// and arms a 20-second fallback in case no disconnect callback arrives.
					mServiceDiscoverTimeout = new Runnable() {
						@Override
						public void run() {
							TagLogger.info(TAG, "gatt discover services timeout, check discover status: "
									+ mServicesDiscovered);
							if (mServicesDiscovered == false) {
								TagLogger.info(TAG, "gatt discover services timeout, check gatt: " + gatt);
								if (gatt != null) {
									TagLogger.info(TAG, "gatt discover services timeout, disconnect device now...");
									gatt.disconnect();
									if (mConnectTimeoutRunnable != null) {
										mUiHandler.removeCallbacks(mConnectTimeoutRunnable);
									}
									// Cleared by the disconnect callback; if it is still true when
									// the fallback runs, the state is reset here instead.
									mDisconnectPending = true;
									mConnectTimeoutRunnable = new Runnable() {
										@Override
										public void run() { 
											synchronized (mDisconnectPending) {
												if (mDisconnectPending) {
													mConnectionState = STATE_DISCONNECTED;
													mServicesDiscovered = false;
													handleDisconnected();
												}
											}
										}
									};
									mUiHandler.postDelayed(mConnectTimeoutRunnable, 20000);
								}
							}
						}
					};
					mUiHandler.postDelayed(mServiceDiscoverTimeout, 10000);
					// The session key is the device's name, or the connect target's name when the
					// device reports none.
					String devName = gatt.getDevice().getName();
					session.sessionKey = devName;
					if (session.sessionKey == null || session.sessionKey.length() <= 0) {
						session.sessionKey = mTargetDeviceName;
					}
					session.connected = true;
					// Saves a new connection record and notifies the callback before the hook
					// runs.
					handleConnected();
					onConnectionReady();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
			TagLogger.info(TAG,
					String.format("onDescriptorRead() descriptor[%s] status = %d", descriptor.getUuid().toString(), status));
			super.onDescriptorRead(gatt, descriptor, status);
		}

		@Override
		public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
			TagLogger.info(TAG,
					String.format("onDescriptorWrite() descriptor[%s] status = %d", descriptor.getUuid().toString(),
							status));
			super.onDescriptorWrite(gatt, descriptor, status);
			// On success the head of the descriptor queue is removed and the next one, if any, is
			// written, so only one descriptor write is outstanding at a time.
			if (status == BluetoothGatt.GATT_SUCCESS) {
				mDescriptorHandler.removeCallbacks(mDescriptorTimeoutRunnable);
				mDescriptorQueue.remove();
				if (mDescriptorQueue.size() > 0) {
					writeDescriptorNow(mDescriptorQueue.element());
				}
				// Four successful writes, one per Rx characteristic, together with all eight
				// characteristics found, make the device ready.
				mCharacteristicReadyCount++;
				if (mAllCharacteristicsFound && mCharacteristicReadyCount >= 4) {
					mCharacteristicReadyCount = 0;
					broadcastAction(ACTION_GATT_CHARACTERISTIC_READY);
					onDeviceReady();
				}
			} else {
				// A failed descriptor write drops every pending write and disconnects.
				mDescriptorQueue.clear();
				disconnectBleDevice();
			}
		}

		@Override
		public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
			TagLogger.info(TAG, String.format("onReadRemoteRssi() status = %d", status));
			super.onReadRemoteRssi(gatt, rssi, status);
			if (status == BluetoothGatt.GATT_SUCCESS) {
				// Only an RSSI for a device already in the found list is stored.
				if (hasFoundDevice(mBluetoothDevice)) {
					getDeviceInfo(mBluetoothDevice).setmRssi(rssi);
				}
			}
		}

		@Override
		public void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
			TagLogger.info(TAG, String.format("onReliableWriteCompleted() status = %d", status));
			super.onReliableWriteCompleted(gatt, status);
		}

		@Override
		public void onServicesDiscovered(final BluetoothGatt gatt, int status) {
			TagLogger.info(TAG, "ClingBleService onServicesDiscovered");
			// Success or failure, a discovery result cancels the 10-second discovery timeout.
			if (mServiceDiscoverTimeout != null) {
				TagLogger.info(TAG, "onServicesDiscovered: remove cancel discover callback");
				mUiHandler.removeCallbacks(mServiceDiscoverTimeout);
			}
			TagLogger.info(TAG, "onServicesDiscovered: status=" + status);
			if (status == BluetoothGatt.GATT_SUCCESS) {
				TagLogger.info(TAG, "onServicesDiscovered: check gatt now");
				List<BluetoothGattService> services = null;
				if (gatt != null) {
					// The address is also stored uppercased as the session's pending command.
					mDeviceAddress = gatt.getDevice().getAddress();
					SessionState.getInstance().pendingCommand = mDeviceAddress.toUpperCase();
				}
				mServicesDiscovered = true;
				mConnectionState = STATE_CONNECTED;
				// Resets the ready count so descriptor writes from an earlier connection are not
				// counted.
				mCharacteristicReadyCount = 0;
				TagLogger.info(TAG, "onServicesDiscovered: check services now");
				services = gatt.getServices();
				if (services != null) {
					TagLogger.info(TAG, "onServicesDiscovered: got services: " + services.size());
					// An empty service list drops the link.
					if (services.size() <= 0) {
						gatt.disconnect();
						return;
					}
				}
				// Only the service whose UUID matches the configured service UUID is mapped.
				for (BluetoothGattService service : services) {
					TagLogger.info(TAG, String.format("service UUID: %s", service.getUuid().toString()));
					if (service.getUuid().toString().compareToIgnoreCase(BuildInfo.SERVICE_UUID) == 0) {
						TagLogger.info(TAG, String.format("MATCHING service UUID."));
						mGattService = service;

						int charaFlags = 0;
						boolean isNotificationSet = false;
						for (BluetoothGattCharacteristic gattCharacteristic : service.getCharacteristics()) {
							TagLogger.info(TAG, String.format("Found characteristic %s, property=0x%x, permission=0x%x",
									gattCharacteristic.getUuid().toString(), gattCharacteristic.getProperties(),
									gattCharacteristic.getPermissions()));
							// Characteristics that match none of the eight UUIDs keep true and so
							// get notification enabled too.
							isNotificationSet = true;
							if (gattCharacteristic.getUuid().toString().compareToIgnoreCase(BuildInfo.TX0_UUID) == 0) {
								TagLogger.info(TAG, String.format("Found Tx0 characteristic."));
								mTx0Characteristic = gattCharacteristic;
								// Bits 0 to 3 record Tx0 to Tx3 and bits 4 to 7 record Rx0 to Rx3;
								// Tx characteristics use acknowledged writes.
								charaFlags = charaFlags | (1 << 0);
								isNotificationSet = false;
								gattCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
							} else if (gattCharacteristic.getUuid().toString().compareToIgnoreCase(BuildInfo.TX1_UUID) == 0) {
								TagLogger.info(TAG, String.format("Found Tx1 characteristic."));
								mTx1Characteristic = gattCharacteristic;
								charaFlags = charaFlags | (1 << 1);
								isNotificationSet = false;
								gattCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
							} else if (gattCharacteristic.getUuid().toString().compareToIgnoreCase(BuildInfo.TX2_UUID) == 0) {
								TagLogger.info(TAG, String.format("Found Tx2 characteristic."));
								mTx2Characteristic = gattCharacteristic;
								charaFlags = charaFlags | (1 << 2);
								isNotificationSet = false;
								gattCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
							} else if (gattCharacteristic.getUuid().toString().compareToIgnoreCase(BuildInfo.TX3_UUID) == 0) {
								TagLogger.info(TAG, String.format("Found Tx3 characteristic."));
								mTx3Characteristic = gattCharacteristic;
								charaFlags = charaFlags | (1 << 3);
								isNotificationSet = false;
								gattCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
							} else if (gattCharacteristic.getUuid().toString().compareToIgnoreCase(BuildInfo.RX0_UUID) == 0) {
								TagLogger.info(TAG, String.format("Found Rx0 characteristic."));
								mRx0Characteristic = gattCharacteristic;
								charaFlags = charaFlags | (1 << 4);
								isNotificationSet = true;
							} else if (gattCharacteristic.getUuid().toString().compareToIgnoreCase(BuildInfo.RX1_UUID) == 0) {
								TagLogger.info(TAG, String.format("Found Rx1 characteristic."));
								mRx1Characteristic = gattCharacteristic;
								charaFlags = charaFlags | (1 << 5);
								isNotificationSet = true;
							} else if (gattCharacteristic.getUuid().toString().compareToIgnoreCase(BuildInfo.RX2_UUID) == 0) {
								TagLogger.info(TAG, String.format("Found Rx2 characteristic."));
								mRx2Characteristic = gattCharacteristic;
								charaFlags = charaFlags | (1 << 6);
								isNotificationSet = true;
							} else if (gattCharacteristic.getUuid().toString().compareToIgnoreCase(BuildInfo.RX3_UUID) == 0) {
								TagLogger.info(TAG, String.format("Found Rx3 characteristic."));
								mRx3Characteristic = gattCharacteristic;
								charaFlags = charaFlags | (1 << 7);
								isNotificationSet = true;
							}
							int prop = gattCharacteristic.getProperties();
							TagLogger.info(TAG,
									String.format("char[%s] prop:0x%x", gattCharacteristic.getUuid().toString(), prop));
							// For an Rx characteristic this also queues its notification
							// descriptor write.
							setCharacteristicNotification(gattCharacteristic, isNotificationSet);
							int matchingFlag = prop & BluetoothGattCharacteristic.PROPERTY_NOTIFY;
							// Only logs whether the notify property bit, 0x10, agrees with the
							// choice made; the result does not change behaviour.
							if (isNotificationSet == (matchingFlag == 0x10)) {
								TagLogger.info(TAG, "Notification flag matching");
							} else {
								TagLogger.verbose(TAG, String.format(
										"Notification flag NOT matching, char: %s, charaProp=0x%x",
										gattCharacteristic.getUuid().toString(), prop));
							}
						}
						// All eight bits give 0xFF; with even one characteristic missing, the
						// device never becomes ready.
						if ((charaFlags & 0xFF) == 0xFF) {
							TagLogger.info(TAG, "Characteristic all discovered!");
							mAllCharacteristicsFound = true;
						}
					}
				}
			} else {
				// A failed discovery is recorded and the link dropped; reconnecting then runs from
				// the disconnect callback.
				TagLogger.warn(TAG, "onServicesDiscovered() restart adapter now. +++++++Received status++++++" + status);
				updateConnectionRecord(status, false);
				if (gatt != null) {
					gatt.disconnect();
				}
			}
		}
	};

	/**
	 * Shared disconnect path: clears pending descriptor writes and session state, broadcasts,
	 * closes the GATT, calls the hook and starts a reconnect scan.
	 */
	private void handleDisconnected() {
		mDescriptorQueue.clear();
		SessionState session = SessionState.getInstance();
		session.sessionKey = null;
		session.connected = false;
		SessionState.getInstance().deviceInfoContext = null;
		// Broadcast notification for Gatt disconnection.
		mConnectionState = STATE_DISCONNECTED;
		TagLogger.debug(TAG, "onClingBleDisconnected: Disconnected from GATT server.");
		broadcastAction(ACTION_GATT_DISCONNECTED);
		// Closing here sets mBluetoothGatt to null, which connectBleDevice needs before it will
		// open a new connection.
		closeGatt();
		TagLogger.debug(TAG, "onClingBleDisconnected: closeGatt().");
		onGattClosed();
		TagLogger.debug(TAG, "onClingBleDisconnected: startReconnectingThread().");
		// Reconnects only when a sync or auto-reconnect is on; see startReconnecting.
		startReconnecting();
	}

	/**
	 * Reuses or creates the connection record, names it, resets its lost time and failure codes,
	 * saves it and notifies the callback.
	 */
	private void handleConnected() {
		SessionState session = SessionState.getInstance();
		mLastConnectedTimestamp = TimeUtils.currentTimeSeconds();
		if (mConnectionRecord == null) {
			mConnectionRecord = new ClingBleConnectionModel();
		}
		if (session.lastMessage != null && session.lastMessage.length() > 0) {
			mConnectionRecord.mstrDeviceName = session.lastMessage;
		} else if (mTargetDeviceName != null && mTargetDeviceName.length() > 0) {
			mConnectionRecord.mstrDeviceName = mTargetDeviceName;
		} else {
			mConnectionRecord.mstrDeviceName = defaultDeviceName();
		}
		mConnectionRecord.mlConnectTimestamp = mLastConnectedTimestamp;
		mConnectionRecord.mlLostTimestamp = 0;
		mConnectionRecord.mstrStatusCode = null;
		ConnectionRecordStore.saveConnectionRecord(mConnectionRecord);
		if (mConnectionCallback != null) {
			mConnectionCallback.onConnectionChanged();
		}
	}

	/**
	 * Broadcasts a bare action with no extras to listeners of this service.
	 */
	private void broadcastAction(final String action) {
		final Intent intent = new Intent(action);
		sendBroadcast(intent);
	}

	/**
	 * Looks up a device in the found list with isDeviceMatched, returning the last matching entry,
	 * or null.
	 */
	protected BluetoothDeviceInfo getDeviceInfo(BluetoothDevice device) {
		BluetoothDeviceInfo found = null;
		synchronized (mFoundDeviceInfo) {
			if (mFoundDeviceInfo != null) {
				for (BluetoothDeviceInfo oldDevice : mFoundDeviceInfo) {
					if (oldDevice.isDeviceMatched(device)) {
						found = oldDevice;
					}
				}
			}
		}
		return found;
	}

	/**
	 * Prefers the name parsed from the scan record over the system name whenever parsing gives a
	 * result.
	 */
	protected String resolveDeviceName(BluetoothDevice device, byte[] scanRecord) {
		String devName = device.getName();
		if (scanRecord != null) {
			ScanRecordParser.ScanRecordName ret = ScanRecordParser.parse(scanRecord);
			if (ret != null) {
				devName = ret.getName();
			}
		}
		return devName;
	}

	/**
	 * Returns the first found device whose stored name equals the argument exactly, or null.
	 */
	private BluetoothDevice findDeviceByName(String deviceName) {
		if (mFoundDeviceInfo == null || deviceName == null) {
			return null;
		}
		synchronized (mFoundDeviceInfo) {
			for (BluetoothDeviceInfo info : mFoundDeviceInfo) {
				if (info.getMstrDevName() != null && info.getMstrDevName().equals(deviceName)) {
					return info.getmBleDevice();
				}
			}
		}
		return null;
	}

	protected String getAddressByName(String deviceName) {
		BluetoothDevice device = findDeviceByName(deviceName);
		if (device != null) {
			return device.getAddress();
		}
		return null;
	}

	/**
	 * Pending descriptor writes; the head is the write in progress and onDescriptorWrite starts
	 * the next.
	 */
	private Queue<BluetoothGattDescriptor> mDescriptorQueue = new LinkedList<BluetoothGattDescriptor>();

	ArrayList<byte[]> mReceiveQueue = new ArrayList<byte[]>();
	/**
	 * Outgoing packets, each with a 2-byte header and a 20-byte payload, taken from the front by
	 * bleSendNextPacket.
	 */
	ArrayList<byte[]> mSendQueue = new ArrayList<byte[]>();
	private int mRetryCount = 0;
	/**
	 * Opens the GATT connection without auto-connect and counts the open connection.
	 */
	private Runnable mConnectRunnable = new Runnable() {
		@Override
		public void run() {
			TagLogger.info(TAG, "connect device handler");
			if (mBluetoothDevice != null) {
				mBluetoothGatt = mBluetoothDevice.connectGatt(BleConnectionService.this, false, mGattCallback);
				mConnectCount++;
				logConnectionCount();
			}
		}
	};

	/**
	 * Starts the timeout before asking the stack to write; mBluetoothGatt must be set when this
	 * runs.
	 */
	private boolean writeDescriptorNow(BluetoothGattDescriptor descriptor) {
		if (descriptor == null) {
			return false;
		}
		mDescriptorHandler.postDelayed(mDescriptorTimeoutRunnable, mDescriptorWriteTimeout);
		return mBluetoothGatt.writeDescriptor(descriptor);
	}

	/**
	 * Counts of open GATT connections below 0 or above 6 are logged as errors.
	 */
	private void logConnectionCount() {
		if (mConnectCount < 0 || mConnectCount > 6) {
			TagLogger.error(TAG, "BTGATT connected num: " + mConnectCount);
		} else {
			TagLogger.info(TAG, "BTGATT connected num: " + mConnectCount);
		}
	}

	/**
	Method Name:      hasFoundDevice
	Method Purpose:   has found device
	@param			  device
	@return		      true or false
	*/
	protected synchronized boolean hasFoundDevice(BluetoothDevice device) {
		return getDeviceInfo(device) != null;
	}

	/**
	Method Name:      matchesBoundDevice
	Method Purpose:   under bind state callback
	@param			  device and scanrecord
	@return		      true or false
	*/
	protected boolean matchesBoundDevice(BluetoothDevice device, byte[] scanRecord) {
		// True when the device's resolved name contains the name prefix and the last four
		// characters of the stored bound id. For example, a stored id ending in "CD34" matches any
		// prefixed name containing "CD34".
		String clingId = SharedPrefsUtil.getInstance().getClingIdSuffix();
		if (clingId == null) {
			return false;
		}
		// Also stores those four characters as the session's device clingId.
		String matchString = clingId.substring(clingId.length() - 4);
		SessionState.getInstance().getDeviceInfo().clingId = new String(matchString);
		String devName = resolveDeviceName(device, scanRecord);
		if (devName == null || devName.length() <= 0) {
			return false;
		}
		String prefixName = AppContextHolder.getDeviceNamePrefix();
		if (prefixName == null || prefixName.length() <= 0) {
			return false;
		}
		if (devName.contains(prefixName) == true) {
			TagLogger.debug(TAG, String.format("scaned cling., devname=%s, binded: %s", devName, matchString));
			if (devName.contains(matchString)) {
				TagLogger.info(TAG, "found binded device: " + devName + ", binded: " + matchString);
				return true;
			}
		} else {
			TagLogger.debug(TAG, String.format("isDeviceBound() not cling., devname=" + devName));
		}
		return false;
	}

	/**
	 * Takes the front packet into the reusable 22-byte send buffer and writes it. When the packet
	 * cannot be routed it moves straight on to the next one; otherwise it returns without waiting
	 * for the write to be acknowledged.
	 */
	public void bleSendNextPacket() {
		if (mSendQueue != null && mSendQueue.size() > 0) {
			if (mSendState == null) {
				mSendState = new SEND_PACKET_STATE();
			}
			if (mSendState.data == null) {
				mSendState.data = new byte[2 + mWriteChunkSize];
			}
			// The same buffer is reused, so a packet shorter than 22 bytes keeps the old packet's
			// trailing bytes.
			System.arraycopy(mSendQueue.get(0), 0, mSendState.data, 0, mSendQueue.get(0).length);
			mSendState.sendTime = TimeUtils.currentTimeMillis();
			mSendState.sent = false;
			// Removed before sending, so a packet that fails routing is dropped, not retried.
			mSendQueue.remove(0);
			if (bleSendPacketData(mSendState.data) == false) {
				if (mSendQueue.size() > 0) {
					TagLogger.info(TAG, String.format("** Send next packet: %d", mSendQueue.size()));
					bleSendNextPacket();
				}
			}
		}
	}

	public boolean bleSendPacketData(byte[] packet) {
		// A null packet is treated as sent and the queue moves on; mSendState must already exist.
		if (packet == null) {
			mSendState.sent = true;
			bleSendNextPacket();
			return false;
		}
		byte[] pdu = new byte[mWriteChunkSize];
		// Bytes 2 to 21 form the payload; bytes 0 and 1 only choose the characteristic.
		System.arraycopy(packet, 2, pdu, 0, mWriteChunkSize);
		int characteristicIndex = getCharacteristicIndex(packet);
		TagLogger.info(TAG, "send packet on char: " + characteristicIndex);
		TagLogger.dumpBytes(TAG, packet);
		switch (characteristicIndex) {
		case 0:
			writeTx0(pdu);
			break;
		case 1:
			writeTx1(pdu);
			break;
		case 2:
			writeTx2(pdu);
			break;
		case 3:
			writeTx3(pdu);
			break;
		// An unknown header returns false, which makes bleSendNextPacket try the next queued
		// packet.
		default:
			return false;
		}
		return true;
	}

	/**
	 * Restarts a one-minute scan, but only while a sync is in progress.
	 */
	protected void restartScan() {
		SessionState session = SessionState.getInstance();
		if (session.syncing == false) {
			return;
		}
		TagLogger.info(TAG, "restartBluetoothScan() entered");
		stopLeScanDevice();
		scanLeDevice(DateUtils.MINUTE_IN_MILLIS);
		TagLogger.info(TAG, "restartBluetoothScan() exited");
	}

	public void clearFoundList() {
		if (mFoundDeviceInfo != null) {
			synchronized (mFoundDeviceInfo) {
				mFoundDeviceInfo.clear();
			}
		}
	}

	/**
	 * Starts a connection to the device at the given Bluetooth address. It returns true when a
	 * connect is already under way or done, or has just been posted to the UI thread. It returns
	 * false when there is no adapter or argument, when a previous GATT had to be torn down first,
	 * or when no device is found.
	 */
	public boolean connectBleDevice(String deviceName) {
		TagLogger.debug(TAG, String.format("Ble try to connect %s", deviceName));
		SessionState session = SessionState.getInstance();
		// Stamps the session's last active time when it is at or below a fixed epoch-second
		// cutoff, such as zero.
		if (session.lastActiveTime < 1388505600) {
			session.lastActiveTime = TimeUtils.currentTimeSeconds();
		}
		if (mBluetoothAdapter == null || deviceName == null) {
			TagLogger.warn(TAG, "BluetoothAdapter not initialized or unspecified address.");
			return false;
		}

		if (mConnectionState == STATE_CONNECTING || mConnectionState == STATE_CONNECTED) {
			TagLogger.warn(TAG, "BluetoothAdapter is connecting or connected.");
			return true;
		}
		// Descriptor writes left from an earlier connection are dropped.
		mDescriptorQueue.clear();

		if (mBluetoothGatt != null) {
			TagLogger.info(TAG, "mBluetoothGatt is existing, close it first for connection.");
			if (BluetoothAdapter.STATE_CONNECTED == mConnectionState) {
				TagLogger.info(TAG, "Gatt is connected, disconnect it first.");
				disconnectBleDevice();
			} else {
				TagLogger.info(TAG, "Gatt is disconnected, close it first.");
				closeGatt();
			}
			// The caller has to call again once the old GATT is gone; after a disconnect that
			// happens when the disconnect callback closes it.
			return false;
		}

		mBluetoothDevice = mBluetoothAdapter.getRemoteDevice(deviceName);
		if (mBluetoothDevice == null) {
			TagLogger.warn(TAG, "Device not found.  Unable to connect.");
			return false;
		}

		// We want to directly connect to the device, so we are setting the
		// autoConnect
		// parameter to false.
		mTargetDeviceName = mBluetoothDevice.getName();
		// Names shorter than 4 characters are replaced by the prefix-plus-id default.
		if (mTargetDeviceName == null || mTargetDeviceName.length() < 4) {
			mTargetDeviceName = defaultDeviceName();
		}
		mConnectionState = STATE_CONNECTING;
		TagLogger.debug(TAG, "connectBleDevice 111");
		// The handler is bound to the main looper, so the discovery delays and timeouts in the
		// GATT callback run on the main thread.
		if (mUiHandler == null) {
			if (mActivityContext != null) {
				mUiHandler = new Handler(mActivityContext.getMainLooper());
			} else {
				mUiHandler = new Handler(getMainLooper());
			}
		}
		TagLogger.debug(TAG, "connectBleDevice 222");
		// connectGatt is called on the UI thread, through the activity when one is set, otherwise
		// through the main-looper handler.
		if (mActivityContext != null) {
			mActivityContext.runOnUiThread(mConnectRunnable);
		} else {
			mUiHandler.post(mConnectRunnable);
		}

		TagLogger.info(TAG, "Trying to create a new connection, devname " + mTargetDeviceName + " , addr " + deviceName);
		mDeviceAddress = deviceName;
		// The address is stored under the target name and, when present, under the bound id.
		SharedPrefsUtil.getInstance().saveDeviceAddress(mTargetDeviceName, mDeviceAddress);
		String clingId = SharedPrefsUtil.getInstance().getClingIdSuffix();
		if (clingId != null) {
			SharedPrefsUtil.getInstance().saveDeviceAddress(clingId, mDeviceAddress);
		}
		return true;
	}

	/**
	 * Runs the subclass's prepareDisconnect before asking the stack to disconnect; cleanup happens
	 * later in the disconnect callback.
	 */
	public void disconnectBleDevice() {
		TagLogger.info(TAG, "disconnect() entered.");
		prepareDisconnect();
		if (mBluetoothAdapter != null && mBluetoothGatt != null) {
			mBluetoothGatt.disconnect();
			return;
		}
		TagLogger.warn(TAG, "BluetoothAdapter not initialized, adapter " + mBluetoothAdapter + ", gatt " + mBluetoothGatt);
	}

	/**
	 * Starts a one-minute scan that the scan callback uses to reconnect; mScanActive makes the
	 * stop timer restart the scan while a sync runs.
	 */
	protected void startReconnecting() {
		TagLogger.info(TAG, "startReconnectingThread() entered. " + mTargetDeviceName);
		SessionState session = SessionState.getInstance();
		// Nothing happens unless a sync is in progress or auto-reconnect is on.
		if (session.syncing == false && AppContextHolder.autoReconnect == false) {
			return;
		}
		// Also returns when there is no address, no stored bound id and no target name to match.
		if (mDeviceAddress == null && SharedPrefsUtil.getInstance().hasClingId() == false && (mTargetDeviceName == null || mTargetDeviceName
				.length() <= 0)) {
			return;
		}
		if (mBluetoothAdapter != null && mBluetoothAdapter.isEnabled()) {
			synchronized (mScanActive) {
				mScanActive = true;
			}
			TagLogger.info(TAG, "start scaning " + mTargetDeviceName);
			scanLeDevice(DateUtils.MINUTE_IN_MILLIS);
		}
	}

	/**
	 * Gives the device name prefix and the bound id suffix joined by a space, or null when there
	 * is no suffix.
	 */
	protected String defaultDeviceName() {
		String ret = null;
		String clingId = SharedPrefsUtil.getInstance().getClingIdSuffix();
		if (!TextUtils.isEmpty(clingId))
			ret = String.format("%s %s", AppContextHolder.getDeviceNamePrefix(), clingId);
		return ret;
	}

	/**
	Called before the GATT connection is disconnected.
	*/
	abstract void prepareDisconnect();

	/**
	Method Name:      getSupportedGattServices
	Method Purpose:   Get Gatt service
	@param            "
	@return		      services or null
	*/
	public List<BluetoothGattService> getSupportedGattServices() {
		if (mBluetoothGatt == null) {
			return null;
		}
		return mBluetoothGatt.getServices();
	}

	/**
	 * Closes and forgets the current GATT and lowers the open-connection count; does nothing when
	 * there is none.
	 */
	protected void closeGatt() {
		if (mBluetoothGatt == null) {
			return;
		}
		synchronized (mBluetoothGatt) {
			try {
				mBluetoothGatt.close();
				mConnectCount--;
				logConnectionCount();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Cleared even if close threw, so connectBleDevice can open a new connection.
			mBluetoothGatt = null;
		}
	}

	/**
	Method Name:      addBondedDevices
	Method Purpose:   add devcie model bonded with scan
	@param            "
	@return		      No return
	*/
	protected void addBondedDevices() {
		// Saves the address of every named bonded device, and adds those whose name starts with
		// the device prefix to the found list with RSSI 0.
		if (mBluetoothAdapter == null) {
			return;
		}
		Set<BluetoothDevice> devices = mBluetoothAdapter.getBondedDevices();
		if (devices == null) {
			return;
		}
		String devNameMatchStr = AppContextHolder.getDeviceNamePrefix();
		if (devNameMatchStr == null || devNameMatchStr.length() <= 0) {
			return;
		}
		TagLogger.info(TAG, "found bonded device");
		for (BluetoothDevice device : devices) {
			TagLogger.info(TAG, "bonded device: " + device.getName());
			String devName = device.getName();
			if (devName == null || devName.length() <= 0) {
				continue;
			}
			SharedPrefsUtil.getInstance().saveDeviceAddress(devName, device.getAddress());
			if (devName.startsWith(devNameMatchStr)) {
				addFoundDevice(device, 0, null);
			}
		}
	}

	/**
	Method Name:      initialize
	Method Purpose:   ble adapter initial
	@param            "
	@return		      true or false
	*/
	public boolean initialize() {
		// Gets the manager and adapter, turns the adapter on if it is off, and loads bonded
		// devices. The session's initialized flag stays false when the adapter had to be turned
		// on, and scanLeDevice refuses to scan while it is false.
		if (mBluetoothManager == null) {
			mBluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
			if (mBluetoothManager == null) {
				TagLogger.error(TAG, "Unable to initialize BluetoothManager.");
				return false;
			}
		}
		mBluetoothAdapter = mBluetoothManager.getAdapter();
		if (mBluetoothAdapter == null) {
			return false;
		}
		if (mBluetoothAdapter.isEnabled() == false) {
			SessionState.getInstance().initialized = false;
			mBluetoothAdapter.enable();
		} else {
			SessionState.getInstance().initialized = true;
		}
		addBondedDevices();
		TagLogger.info(TAG, "ble service initialized");
		return true;
	}

	/**
	Method Name:      isBleConnected
	Method Purpose:   check ble connection status
	@param            "
	@return		      true or false
	*/
	public boolean isBleConnected() {
		return (mConnectionState == BluetoothProfile.STATE_CONNECTED);
	}

	/**
	Method Name:      isBleStateOn
	Method Purpose:   check ble status
	@param            "
	@return		      true or false
	*/
	public boolean isBleStateOn() {
		return (mBluetoothAdapter != null && mBluetoothAdapter.isEnabled());
	}

	@Override
	public IBinder onBind(Intent intent) {
		TagLogger.info(TAG, "onBind() entered.");
		// Binding clears the activity, so connects are posted through the handler until
		// setActivityContext is called again.
		mActivityContext = null;
		return mBinder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		TagLogger.enableTag(TAG);
		// The start time also keys the alarm record that updateAlarmRecord and saveAlarmRecord
		// look up.
		mStartTimestamp = TimeUtils.currentTimeSeconds();
		mFoundDeviceInfo = new ArrayList<BluetoothDeviceInfo>();
		mLastLatitude = SharedPrefsUtil.getInstance().getLastLatitude();
		mLastLongitude = SharedPrefsUtil.getInstance().getLastLongitude();
		// Handlers are bound to the thread that runs onCreate.
		mScanHandler = new Handler();
		mDescriptorHandler = new Handler();
		mStopWorker = false;
		mLastActivityTimestamp = TimeUtils.currentTimeSeconds();
		mRunWorkerThread = false;
		// The once-a-second worker runs only when the SDK version field is not 2.
		if (ClingSdk.mnClingSdkVersion != 2) {
			mRunWorkerThread = true;
		}
		if (mRunWorkerThread == true) {
			// Each tick runs the poll hooks and, once a bound id exists, tracks how long the link
			// has been down. It writes the alarm record about every 31 ticks and fires the trinket
			// timeout once the link has been down longer than the configured timeout.
			new Thread(new Runnable() {
				@Override
				public void run() {
					AlarmRecordDatabase db = AlarmRecordDatabase.getInstance();
					long deltaTime = 0;
					while (mStopWorker == false) {
						sleepMillis(1000);
						onForegroundPoll();
						onBackgroundPoll();
						SharedPrefsUtil prefs = SharedPrefsUtil.getInstance();
						// Without a login or bound id, the activity time is pushed ahead by the
						// default alarm timeout so the timeout check cannot pass.
						if (prefs.isLoggedIn() == false || prefs.hasClingId() == false) {
							mLastActivityTimestamp = TimeUtils.currentTimeSeconds() + UserProfileModel.DEFAULT_TRINKET_ALARM_TIMEOUT;
						}
						if (prefs.hasClingId() == true) {
							boolean isConnected = isBleConnected();
							// The counter passes 30 on the 31st tick and is then reset, so records
							// are written about every 31 seconds.
							deltaTime++;
							if (deltaTime > 30) {
								updateAlarmRecord(isConnected, false);
								saveAlarmRecord();
								deltaTime = 0;
							}
							if (isConnected == false) {
								UserProfileModel userProfile = SessionState.getInstance().getUserProfile();
								// The timeout fires only for a session that was active, and the
								// disconnect thread then marks the session inactive, so it fires
								// once per session.
								if (mSessionActive == true && TimeUtils.currentTimeSeconds() - mLastActivityTimestamp > userProfile.mTagAppConfiguration.nTrinketTimeout) {
									onTrinketTimeout();
									startRecordDisconnectThread();
								}
								// With no active session the activity time is set 600 seconds
								// ahead, since the minute constant divided by 100 is 600.
								if (mSessionActive == false) {
									mLastActivityTimestamp = TimeUtils.currentTimeSeconds() + DateUtils.MINUTE_IN_MILLIS/100;
								}
							} else if (mSessionActive == true) {
								mLastActivityTimestamp = TimeUtils.currentTimeSeconds();
							}
						}
					}
				}
			}).start();
		}
	}

	@Override
	public void onDestroy() {
		// Stops the worker loop after its current tick.
		mStopWorker = true;
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		mServiceStarted = false;
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public boolean onUnbind(Intent intent) {
		mActivityContext = null;
		return super.onUnbind(intent);
	}

	/**
	Method Name:      packetSentConfirmed
	Method Purpose:   packet send confirmed
	@param            ""
	@return		      true or false
	*/
	public boolean packetSentConfirmed() {
		// True when no packet is in flight, or when the one in flight was acknowledged, in which
		// case it is released; false while a write is still outstanding.
		if (mSendState != null) {
			if (mSendState.sent) {
				mSendState = null;
				return true;
			} else {
				return false;
			}
		} else {
			return true;
		}
	}

	/**
	Method Name:      readCharacteristic
	Method Purpose:   read characteristic
	@param            ble characteristic
	@return		      No return
	*/
	public void readCharacteristic(BluetoothGattCharacteristic characteristic) {
		if (mBluetoothAdapter == null || mBluetoothGatt == null) {
			TagLogger.warn(TAG, "readCharacteristic: BluetoothAdapter not initialized");
			return;
		}
		// The value arrives later through onCharacteristicRead.
		boolean isRead = mBluetoothGatt.readCharacteristic(characteristic);
		if (!isRead) {
			TagLogger.warn(TAG,
					String.format("readCharacteristic()[%s] failed, prop=0x%x.", characteristic.getUuid().toString(),
							characteristic.getProperties()));
		}
	}

	/**
	Method Name:      readRemoteRssi
	Method Purpose:   read remote rssi
	@param            ""
	@return		      No return
	*/
	public void readRemoteRssi() {
		if (mBluetoothGatt != null) {
			mBluetoothGatt.readRemoteRssi();
		}
	}

	public void readRx0() {
		if (mRx0Characteristic == null) {
			return;
		}
		readCharacteristic(mRx0Characteristic);
	}

	public void readRx1() {
		if (mRx1Characteristic == null) {
			return;
		}
		readCharacteristic(mRx1Characteristic);
	}

	public void readRx2() {
		if (mRx2Characteristic == null) {
			TagLogger.info(TAG, "Rx2 characteristic not initialized");
			return;
		}
		readCharacteristic(mRx2Characteristic);
	}

	public void readRx3() {
		if (mRx3Characteristic == null) {
			TagLogger.info(TAG, "Rx3 characteristic not initialized");
			return;
		}
		readCharacteristic(mRx3Characteristic);
	}

	public void resetConnectionState() {
		// A pending connect is cancelled before the state is forced to disconnected.
		if (mConnectionState == STATE_CONNECTING && mBluetoothGatt != null) {
			mBluetoothGatt.disconnect();
		}
		mConnectionState = STATE_DISCONNECTED;
		return;
	}

	/**
	Method Name:      scanLeDevice
	Method Purpose:   Scan devcie model
	@param            scan period
	@return		      No return
	*/
	public void scanLeDevice(long scanPeriod) {
		scanLeDevice(scanPeriod, false);
	}

	/**
	Method Name:      scanLeDevice
	Method Purpose:   Scan devcie model
	@param            scan period ,if need new scann
	@return		      No return
	*/
	public void scanLeDevice(long scanPeriod, boolean isRefresh) {
		// Scanning is refused while the adapter was found off during initialize.
		if (SessionState.getInstance().initialized == false) {
			TagLogger.info(TAG, "ble not power on");
			return;
		}
		if (mScanning == true) {
			TagLogger.info(TAG, "still scanning");
			return;
		}
		// A refresh scan may run while connected; a normal one may not.
		if (isRefresh == false && mConnectionState == STATE_CONNECTED) {
			TagLogger.info(TAG, "device is connected");
			return;
		}
		addBondedDevices();
		// A period of zero or less becomes one minute.
		if (scanPeriod <= 0) {
			scanPeriod = DateUtils.MINUTE_IN_MILLIS;
		}
		TagLogger.info(TAG, "Start scan for " + (scanPeriod / 1000) + " seconds");
		// The stop timer is posted before the scan starts; when it fires, mStopScanRunnable either
		// restarts or stops the scan.
		mScanHandler.postDelayed(mStopScanRunnable, scanPeriod);
		mScanning = true;
		// startLeScan is called on a new thread rather than the caller's.
		new Thread(mStartScanRunnable).start();
	}

	/**
	Method Name:      sendPackets
	Method Purpose:   send packets
	@param            packet byte data
					  packets length
	@return		      true or false
	*/
	public boolean sendPackets(byte[] packets, int length) {
		// Packets shorter than 2 bytes are rejected because the first two bytes choose the
		// characteristic.
		if (length < 2) {
			return false;
		}
		mSendQueue.add(packets);
		bleSendNextPacket();
		return true;
	}

	/**
	Method Name:      setActivityContext
	Method Purpose:   upper app set activity context
	@param            activity context
	@return		      No return
	*/
	public void setActivityContext(Activity activity) {
		// Only the first activity is kept until unbinding clears it.
		if (mActivityContext == null) {
			mActivityContext = activity;
		}
	}

	public void setBleConnectionCallback(BleConnectionCallback callback) {
		mConnectionCallback = callback;
	}

	public void setBleServiceCallback(BleServiceCallback callback) {
		mServiceCallback = callback;
	}

	/**
	Method Name:      setCharacteristicNotification
	Method Purpose:   set ble characteristic notify
	@param            ble characteristic and enable
	@return		      No return
	*/
	public void setCharacteristicNotification(BluetoothGattCharacteristic characteristic, boolean enabled) {
		if (mBluetoothAdapter == null || mBluetoothGatt == null) {
			TagLogger.warn(TAG, "setCharacteristicNotification: BluetoothAdapter not initialized");
			return;
		}
		// Enables local notification delivery for the characteristic before its descriptor is
		// handled.
		boolean ret = mBluetoothGatt.setCharacteristicNotification(characteristic, enabled);
		UUID uuid = characteristic.getUuid();
		TagLogger.info(TAG, String.format("setCharacteristicNotification() char: %s", characteristic.getUuid().toString()));
		// Tx characteristics stop here, so their descriptors are never written.
		if (characteristic.getUuid().toString().compareToIgnoreCase(BuildInfo.TX0_UUID) == 0
				|| characteristic.getUuid().toString().compareToIgnoreCase(BuildInfo.TX1_UUID) == 0
				|| characteristic.getUuid().toString().compareToIgnoreCase(BuildInfo.TX2_UUID) == 0
				|| characteristic.getUuid().toString().compareToIgnoreCase(BuildInfo.TX3_UUID) == 0) {
			return;
		}
		BluetoothGattDescriptor clientConfig = characteristic.getDescriptor(UUID.fromString(BuildInfo.CCC_DESCRIPTOR_UUID));
		if (clientConfig != null) {
			TagLogger.info(TAG, "descriptor permissions: " + clientConfig.getPermissions());
			if (clientConfig.getValue() != null) {
				TagLogger.dumpBytes(TAG, clientConfig.getValue());
			}
			// The descriptor value is set to enable notifications whatever the enabled flag says.
			clientConfig.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);

			boolean result = false;
			// Only the four Rx characteristics get their descriptor write queued; any other
			// characteristic with this descriptor just logs a failure.
			if (UUID_RX0.equals(uuid) || UUID_RX1.equals(uuid) || UUID_RX2.equals(uuid)
					|| UUID_RX3.equals(uuid)) {
				result = writeGattDescriptor(clientConfig);
			} else if (UUID_TX0.equals(uuid) || UUID_TX1.equals(uuid)
					|| UUID_TX2.equals(uuid) || UUID_TX3.equals(uuid)) {
				// Write not allow to descriptor.
				result = false;
			}
			if (result == false) {
				TagLogger.info(TAG,
						String.format("Write char[%s] desc[%s] failed.", characteristic.getUuid().toString(),
								clientConfig.getUuid().toString()));
			}
		} else {
			TagLogger.warn(TAG, "descriptor not found:" + BuildInfo.CCC_DESCRIPTOR_UUID);
		}
	}

	/**
	 * Clearing the address and target means startReconnecting returns early unless a bound id is
	 * stored.
	 */
	public void stopAutoConnecting() {
		TagLogger.info(TAG, "stopAutoConnecting entered.");
		mTargetDeviceName = null;
		mDeviceAddress = null;
	}

	public void stopDeviceLeScan() {
		TagLogger.info(TAG, "stopDeviceLeScan entered.");
		mTargetDeviceName = null;
		stopLeScanDevice();
	}

	/**
	Method Name:      stopLeScanDevice
	Method Purpose:   stop scn
	@param            ""
	@return		      No return
	*/
	public void stopLeScanDevice() {
		// Calling it again does nothing once mScanning is false.
		if (mScanning == false) {
			return;
		}
		mScanning = false;
		if (mBluetoothAdapter != null && mLeScanCallback != null) {
			mBluetoothAdapter.stopLeScan(mLeScanCallback);
			mBluetoothAdapter.cancelDiscovery();
		}
		// The pending stop timer is removed so it cannot restart or stop a later scan.
		if (mScanHandler != null && mStopScanRunnable != null) {
			try {
				mScanHandler.removeCallbacks(mStopScanRunnable);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	Method Name:      writeCharacteristic
	Method Purpose:   write ble characteristic
	@param            ble characteristic
	@return		      No return
	*/
	public void writeCharacteristic(BluetoothGattCharacteristic characteristic) {
		if (mBluetoothAdapter == null || mBluetoothGatt == null) {
			TagLogger.warn(TAG, "writeCharacteristic: BluetoothAdapter not initialized");
			return;
		}
		if (characteristic == null) {
			TagLogger.warn(TAG, "characteristic is null");
			return;
		}
		if (mBluetoothGatt != null) {
			characteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
			// In debug mode the start time is stamped for the delay reported from
			// onCharacteristicWrite.
			if (SessionState.getInstance().debugMode) {
				mWriteStartTime = TimeUtils.currentTimeMillis();
			}
			mBluetoothGatt.writeCharacteristic(characteristic);
		}
	}

	public boolean writeGattDescriptor(BluetoothGattDescriptor descriptor) {
		TagLogger.info(TAG, "add write descriptor queue: " + descriptor.getCharacteristic().toString());
		// When the queue was empty the write starts at once; otherwise onDescriptorWrite starts it
		// after the ones ahead, and true only means queued.
		mDescriptorQueue.add(descriptor);
		if (mDescriptorQueue.size() == 1) {
			return writeDescriptorNow(descriptor);
		}
		return true;
	}

	public void writeTx0(byte[] pByData) {
		// Tx writes are silently skipped until service discovery has mapped the characteristic.
		if (mTx0Characteristic == null) {
			TagLogger.info(TAG, "Tx0 characteristic not initialized");
			return;
		}
		mTx0Characteristic.setValue(pByData);
		writeCharacteristic(mTx0Characteristic);
	}

	public void writeTx1(byte[] pByData) {
		if (mTx1Characteristic == null) {
			TagLogger.info(TAG, "Tx1 characteristic not initialized");
			return;
		}
		mTx1Characteristic.setValue(pByData);
		writeCharacteristic(mTx1Characteristic);
	}

	public void writeTx2(byte[] pByData) {
		if (mTx2Characteristic == null) {
			TagLogger.info(TAG, "Tx2 characteristic not initialized");
			return;
		}
		mTx2Characteristic.setValue(pByData);
		writeCharacteristic(mTx2Characteristic);
	}

	public void writeTx3(byte[] pByData) {
		if (mTx3Characteristic == null) {
			TagLogger.info(TAG, "Tx3 characteristic not initialized");
			return;
		}
		mTx3Characteristic.setValue(pByData);
		writeCharacteristic(mTx3Characteristic);
	}

	private Runnable mStopScanRunnable = new Runnable() {
		@Override
		public void run() {
			// While reconnecting is active, the scan timer restarts the scan instead of stopping
			// it, but only while a sync is in progress; otherwise the scan is stopped.
			synchronized (mScanActive) {
				if (mScanActive && SessionState.getInstance().syncing) {
					restartScan();
				} else {
					stopLeScanDevice();
				}
			}
		}
	};

	private Runnable mStartScanRunnable = new Runnable() {
		@Override
		public void run() {
			if (mBluetoothAdapter != null) {
				mBluetoothAdapter.startLeScan(mLeScanCallback);
			}
		}
	};
	private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
		@Override
		public void onLeScan(BluetoothDevice bleDevice, int rssi, byte[] scanRecord) {
			// Falls back to the name in the scan record when the system reports none.
			String devName = bleDevice.getName();
			if (devName == null) {
				ScanRecordParser.ScanRecordName ret = ScanRecordParser.parse(scanRecord);
				if (ret != null) {
					devName = ret.getName();
				}
			}
			// For device types up to 17, advertisers without a name of at least 5 characters are
			// ignored.
			if (AppContextHolder.getDeviceType() <= 17) {
				if (devName == null || devName.length() < 5) {
					return;
				}
			}
			onDeviceNameFound(devName);
			String devNameMatch = AppContextHolder.getDeviceNamePrefix();
			boolean isClingRange = false;
			// Type 17 accepts names containing any of the type names 1 to 16, except a type-1 name
			// that also contains the type-10 name.
			if (AppContextHolder.getDeviceType() == 17) {
				for (int i = 1; i < 17; i++) {
					if (devName.contains(AppContextHolder.getDeviceTypeName(i))) {
						if (i == 1 && devName.contains(AppContextHolder.getDeviceTypeName(10))) {
							isClingRange = false;
						} else {
							isClingRange = true;
						}
						break;
					}
				}
			}
			// Otherwise a device qualifies when its name contains the configured prefix.
			boolean isNexRange = devName != null && !TextUtils.isEmpty(devNameMatch) && devName.contains(devNameMatch);
			if (isNexRange) {
				TagLogger.info(TAG, "found device: " + devName);
				// For type 1, a prefix match whose name also contains the type-10 name is
				// rejected.
				if (AppContextHolder.getDeviceType() == 1 && devName.contains(AppContextHolder
						.getDeviceTypeName(10))) {
					isNexRange = false;
				}
			}

			// Type 18 accepts every advertiser.
			if (AppContextHolder.getDeviceType() == 18 || isClingRange || isNexRange) {
				addFoundDevice(bleDevice, rssi, scanRecord);
				onDeviceFound();
				// A match on the bound id, or on the current target name, stops scanning, stores
				// the resolved name as the session message and connects by address.
				if (matchesBoundDevice(bleDevice, scanRecord)) {
					stopLeScanDevice();
					SessionState.getInstance().lastMessage = resolveDeviceName(bleDevice, scanRecord);
					connectBleDevice(bleDevice.getAddress());
				} else if (mTargetDeviceName != null && mTargetDeviceName.equals(devName)) {
					startRecordConnectedThread();
					stopLeScanDevice();
					SessionState.getInstance().lastMessage = resolveDeviceName(bleDevice, scanRecord);
					connectBleDevice(bleDevice.getAddress());
				}
			}
			// Logs the whole found list after every advertisement.
			logFoundDevices();
		}
	};
}
