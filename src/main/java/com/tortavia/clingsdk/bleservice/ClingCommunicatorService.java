/*
 * Connects a wearable over BLE and links it to the app's session state, its local databases, its
 * server requests and its broadcasts. The control object mBleCtrl calls back into the jres*
 * methods from its own thread. Those methods update SessionState, buffer and persist per-minute
 * records, and post message ids to mHandleMSG, whose handleMessage turns them into broadcasts,
 * ringtones or upload calls on the looper thread. Registration runs from performRegisteration to
 * jresSendBindingInfo, then a token sent back to the device, a server bind with delayed retries
 * and finally jresBindingCompleted. Deregistration runs through the server unbind,
 * completeDeregister and deRegister, and ends in jresDeregisterDone. Most state is static, so it
 * outlives a single instance, and onCreate must succeed before the handlers, control object and
 * database exist.
 */
package com.tortavia.clingsdk.bleservice;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.elvitec.android.health.R;
import com.tortavia.clingsdk.util.AppContextHolder;
import com.tortavia.clingsdk.util.BleUuids;
import com.tortavia.clingsdk.util.ClingIdStore;
import com.tortavia.clingsdk.util.LoginInfoDao;
import com.tortavia.clingsdk.util.LostDeviceDbTable;
import com.tortavia.clingsdk.util.SessionState;
import com.tortavia.clingsdk.util.SharedPrefsUtil;
import com.tortavia.clingsdk.util.TagLogger;
import com.tortavia.clingsdk.util.TimeUtils;
import com.tortavia.clingsdk.db.AlarmRecordDatabase;
import com.tortavia.clingsdk.db.gps.GoGpsDatabase;
import com.tortavia.clingsdk.devicemodel.PERIPHERAL_ACCOUNT_BINDING_DATA;
import com.tortavia.clingsdk.devicemodel.PERIPHERAL_DAILY_ACTIVITY_INFO_CONTEXT;
import com.tortavia.clingsdk.devicemodel.PERIPHERAL_DEVICE_CONFIG_CONTEXT;
import com.tortavia.clingsdk.devicemodel.PERIPHERAL_DEVICE_INFO_CONTEXT;
import com.tortavia.clingsdk.devicemodel.PERIPHERAL_GOGPS_DOWNSTREAMDATA;
import com.tortavia.clingsdk.devicemodel.PERIPHERAL_GOGPS_UPSTREAMDATA;
import com.tortavia.clingsdk.devicemodel.PERIPHERAL_STREAMING_DATA;
import com.tortavia.clingsdk.devicemodel.PERIPHERAL_STREAMING_DAY_TOTAL;
import com.tortavia.clingsdk.devicemodel.PERIPHERAL_USER_PROFILE;
import com.tortavia.clingsdk.devicemodel.PERIPHERAL_USER_REMINDER_CONTEXT;
import com.tortavia.clingsdk.devicemodel.PERIPHERAL_WEATHER_DATA;
import com.tortavia.clingsdk.listener.OnBleListener;
import com.tortavia.clingsdk.model.ClingBleAlarmConnectionModel;
import com.tortavia.clingsdk.model.ClingCallSmsModel;
import com.tortavia.clingsdk.model.ClingFoundDeviceModel;
import com.tortavia.clingsdk.model.ClingLostedDeviceModel;
import com.tortavia.clingsdk.model.ClingStrideModel;
import com.tortavia.clingsdk.model.DayTotalDataModel;
import com.tortavia.clingsdk.model.DeviceConfiguration;
import com.tortavia.clingsdk.model.DeviceNotification;
import com.tortavia.clingsdk.model.MinuteData;
import com.tortavia.clingsdk.model.UserProfileModel;
import com.tortavia.clingsdk.network.ClingNetWorkService;
import com.tortavia.clingsdk.network.NetworkCallback;
import com.tortavia.clingsdk.network.LostDeviceRequester;
import com.tortavia.clingsdk.network.NetworkRequest;
import com.tortavia.clingsdk.systembroadcast.ClingSystemBroadcastService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclass of BleConnectionService that overrides its connection, scan and poll hooks. It also
 * implements the jres* callbacks the control layer invokes. Static fields such as mBleCtrl, the
 * handlers and the registration flags are shared by every instance, while the per-sync buffers
 * (mMinDataAL, mbPhoneSyncDone) belong to the instance.
 */
public final class ClingCommunicatorService extends BleConnectionService {
    private final static String logTag =
            ClingCommunicatorService.class.getSimpleName();

    /**
     * Broadcast actions sent by mHandleMSG through broadcastAction as bare intents with no extras.
     * The exceptions are the pace-running action, whose intent carries a "paceInfo" Bundle, and
     * the minute-data debug action, which carries a record count.
     */
    public final static String ACTION_CLING_SCAN_DEVICE_FOUND =
            "com.tortavia.cling.bleservice.ACTION_CLING_SCAN_DEVICE_FOUND";
    public final static String ACTION_CLING_DAY_TOTAL_UPDATE =
            "com.tortavia.cling.bleservice.ACTION_CLING_DAY_TOTAL_UPDATE";
    public final static String ACTION_CLING_DAILY_INFO_AVAILABLE =
            "com.tortavia.cling.bleservice.ACTION_CLING_DAILY_INFO_AVAILABLE";
    public final static String ACTION_CLING_STREAMING_PROGRESS =
            "com.tortavia.cling.bleservice.ACTION_CLING_STREAMING_PROGRESS";
    public final static String ACTION_CLING_ACTIVITY_UPDATE_RT =
            "com.tortavia.cling.bleservice.ACTION_CLING_ACTIVITY_UPDATE_RT";
    public final static String ACTION_CLING_DEREGISTER =
            "com.tortavia.cling.bleservice.ACTION_CLING_DEREGISTER";
    public static final String ACTION_CLING_SERVER_UNBIND_DEVICE_FAILED =
            "com.tortavia.cling.bleservice.ACTION_CLING_SERVER_UNBIND_DEVICE_FAILED";
    public final static String ACTION_CLING_MINUTE_DATA_COMMITED =
            "com.tortavia.cling.bleservice.ACTION_CLING_MINUTE_DATA_COMMITED";
    public final static String ACTION_CLING_SOS_MESSAGE_RECEIVED =
            "com.tortavia.cling.bleservice.ACTION_CLING_SOS_MESSAGE_RECEIVED";
    public final static String ACTION_CLING_FIND_PHONE_MESSAGE_RECEIVED =
            "com.tortavia.cling.bleservice.ACTION_CLING_FIND_PHONE_MESSAGE_RECEIVED";
    public final static String ACTION_CLING_PACE_RUNNING_MESSAGE_RECEIVED =
            "com.tortavia.cling.bleservice.ACTION_CLING_PACE_RUNNING_MESSAGE_RECEIVED";
    /**
     * Sent by commitFailedMinData with the number of records about to be retried, under the key
     * declared just below.
     */
    public static final String ACTION_CLING_MINUTE_DATA_DBG =
            "com.tortavia.cling.bleservice.ACTION_CLING_MINUTE_DATA_DBG";
    public static final String ACTION_CLING_MINUTE_DATA_DBG_ALL =
            "com.tortavia.cling.bleservice.ACTION_CLING_MINUTE_DATA_DBG_ALL";
    public static final String KEY_FOR_ACTION_CLING_MINUTE_DATA_DBG_DATA_SIZE =
            "key.com.tortavia.cling.bleservice.KEY_FOR_ACTION_CLING_MINUTE_DATA_DBG_DATA_SIZE";
    public static final String KEY_FOR_ACTION_CLING_MINUTE_DATA_DBG_ALL_DATA_SIZE =
            "key.com.tortavia.cling.bleservice.KEY_FOR_ACTION_CLING_MINUTE_DATA_DBG_ALL_DATA_SIZE";

    /**
     * Registered in the receiver's filter; when it arrives while connected, the receiver pushes
     * the phone's timezone offsets and asks the device to reload its data.
     */
    public final static String ACTION_CLING_APP_IS_BACK_FROM_BACKGOUND =
            "com.tortavia.cling.bleservice.ACTION_CLING_APP_IS_BACK_FROM_BACKGOUND";

    /**
     * Broadcast by the handler right after it starts the 60-second disconnect-alarm ringtone.
     */
    public final static String ACTION_CLING_ALERT_NOTIFICATION_SIGNALED_MESSAGE =
            "com.tortavia.cling.bleservice.ACTION_CLING_ALERT_NOTIFICATION_SIGNALED_MESSAGE";

    /**
     * The literal type codes that the receiver passes to the smart-notification calls match these
     * values: 1 for an incoming call, 2 for a missed call and 4 for SMS.
     */
    public static final int ID_SYSTEM_INCOMING_CALL = 1;
    public static final int ID_SYSTEM_MISSED_CALL = 2;
    public static final int ID_SYSTEM_VOICE_MAIL = 3;
    public static final int ID_SYSTEM_SNS = 4;
    public static final int ID_SYSTEM_CALENDAR = 5;
    public static final int ID_SYSTEM_EMAIL = 6;
    public static final int ID_SYSTEM_NEWS = 7;
    public static final int ID_SYSTEM_FITNESS_HEALTH = 8;
    public static final int ID_SYSTEM_FINANCE = 9;
    public static final int ID_SYSTEM_LOCATION = 10;
    public static final int ID_SYSTEM_ENTERTAINMENT = 11;

    /**
     * GoGPS session bookkeeping shared by jresUpdateGoGPSUpData and jresSetBodyAnswerAndSportType.
     * It holds the distance of the previous packet, the session start stamp plus one, the session
     * end stamp and the latest session distance and energy.
     */
    private static float mfLastDistance = 0.0f;
    private static long mlLastGpsTimestamp = 0;
    private static long mlGpsEndTimestamp = 0;
    private static float mfSessionDistance = 0.0f;
    private static float mfSessionKCal = 0.0f;

    /**
     * Passed to cwsEnableLog as 1 or 0 each time startClingSDK runs.
     */
    private static boolean mbEnalbeLog = false;
    /**
     * Set to true the first time onStartCommand runs and never cleared here.
     */
    public static boolean mbClingCommServiceStarted = false;
    /**
     * When positive and the app runs in sdk mode, applySdkUserId copies this value into the
     * profile's mMemberId before any code reads that id.
     */
    private static int mnSdkUserId = 0;
    private static ClingNetWorkService mClingNetWorkService = null;
    private static LostDeviceRequester mLostDeviceRequester = null;
    /**
     * Suffix of the registered device's id. hasRegisteredDevice counts it as registered only when
     * it is non-null, is not the text "null" and is longer than 3 characters. The text "null" is
     * what setRegisteredDeviceID stores when it is cleared.
     */
    private static String mRegisteredDeviceID;

    /**
     * Replaced with a fresh info object on each handleDeviceInfo call and set to null when the
     * GATT link closes.
     */
    private static PERIPHERAL_DEVICE_INFO_CONTEXT mRegDeviceInfo = new PERIPHERAL_DEVICE_INFO_CONTEXT();
    /**
     * Filled by jresSendBindingInfo. requestBindDevice reads it again on every retry, so the
     * retries send the same id, version and token.
     */
    private static PERIPHERAL_ACCOUNT_BINDING_DATA mRegBindingInfo = new PERIPHERAL_ACCOUNT_BINDING_DATA();
    /**
     * Running counts sent as the notification count. The incoming count rises per ringing call and
     * falls on off-hook or missed, clamped at 0; the missed count only rises in this code.
     */
    private static int mnIncomingCalls = 0;
    private static int mnMissedCalls = 0;

    /**
     * Set once jresBindingCompleted runs. While it is set, jresBindingStateChanged does not re-run
     * performRegisteration; deRegister and onGattClosed clear it.
     */
    private static boolean mbRegistrationEnd = false;
    private static ClingBleControl mBleCtrl = null;
    /**
     * Created in onCreate and null until then, so sendHandlerMessage, the bind retry and
     * jresDeregisterDone must not run before onCreate has completed.
     */
    private static Handler mHandleMSG = null;
    private static Handler mDelayHandler = null;
    private static Handler mHandleMSGBinding = null;
    /**
     * mbNetRegister becomes true on a 200 quick-bind response and is reported and reset by
     * endRegistration. mbNetDeregister becomes true on a device-remove response and is passed to
     * onDeregisterDone.
     */
    private static boolean mbNetRegister = false;
    private static boolean mbNetDeregister = false;
    private static ClingCommunicatorCallback mCommuCallback = null;
    /**
     * True while a sync is under way, meaning progress is in the range 0 to 99. Whichever comes
     * first, the 100 % progress update or jresCommitActivities, consumes it and starts the upload
     * sequence once.
     */
    private boolean mbPhoneSyncDone = false;
    /**
     * Listener of the one clock-face transfer allowed at a time. updateClockFace sets it; it is
     * dropped after success or after a failure that is not retried.
     */
    private static OnBleListener.OnBleFildDownloadListener mDownloadListener = null;
    /**
     * With s_bFileDownloading, this drives isBusyUpdating: while either flag is set, the phone
     * notifications in systemEventReceiver are not forwarded to the device. Turning Bluetooth off
     * clears both flags.
     */
    private static boolean s_bFirmwareUpdating = false;
    /**
     * Makes initNetworkState run its body only once per process, even though setNetworkService may
     * call it many times.
     */
    static Boolean initNetworkDone = Boolean.valueOf(false);

    private static boolean s_bFileDownloading = false;
    private static int s_nFileDownloadRetries = 0;

    /**
     * Guarded by sFindPhoneLock. Only the first find-phone message rings; later ones are ignored
     * until the ring-tone-end broadcast clears the flag.
     */
    private static Boolean mbGotFindPhoneMsg = Boolean.valueOf(false);
    private static final Object sFindPhoneLock = new Object();

    private static AlarmRecordDatabase sAlarmRecordDatabase;
    /**
     * Created in onCreate; each run sends one more bind request and raises mnBindDeviceRetries,
     * which stretches the next retry delay.
     */
    private static Runnable runnableDeviceBind;

    /**
     * Counts trinket link timeouts since the class was loaded; it is only logged.
     */
    private static int mnDisconnectCount = 0;
    private int mnMinDataFailedCount = 0;
    private int mnMinDataCount = 0;
    /**
     * Records retried by commitFailedMinData at the start of each activity update; the list is
     * cleared only after a save reports success.
     */
    private ArrayList<MinuteData> mFailedMinData = null;
    /**
     * Buffer of minute records waiting for a verified database commit. It is created lazily by the
     * first activity update and is also the monitor that jresActivityUpdated and commitAllMinData
     * lock on.
     */
    private ArrayList<MinuteData> mMinDataAL = null;
    /**
     * Overrides the profile's notification settings when setDeviceNotification sets it; while it
     * is null, the profile's mTagDevicePush is used.
     */
    private DeviceNotification mDeviceNotfication = null;

    /**
     * Time of the last data reload the poll triggered or of the last committed sync.
     * onForegroundPoll waits nSyncPeriod seconds after it before it reloads again.
     */
    private long mlUserSetDataSyncPeriodTime = 0;

    /**
     * onDestroy tests mConnectionState against the literal 2, which equals ConnStateConnected
     * here.
     */
    final int ConnStateIdle = 0;
    final int ConnStateScanning = 1;
    final int ConnStateConnected = 2;

    final int ProgressStateIdle = 0;
    final int ProgressStateRunning = 1;
    final int ProgressStateWaitForCommit = 2;
    final int ProgressStateCommitDone = 3;

    /**
     * Starts at 1 and is reset to 1 before each fresh bind. A failure posts the retry after
     * retries × 1000 ms, and each run raises the count. The waits are therefore 1, 2, 3, 4 and 5
     * s; when the sixth request fails, retries is 6, which exceeds 5, so registration ends as
     * failed.
     */
    private int mnBindDeviceRetries = 1;
    private final int BIND_DEVICE_MAX_RETRIES = 5;

    private final int MINUTE_DATA_COMMIT_RETRIES = 10;
    private final int FAILED_MINUTE_DATA_COMMIT_RETRIES = 1;
    /**
     * Lets a firmware update that fails with code 3 trigger one disconnect before the failure is
     * reported; updatePeripheralFirmware resets it.
     */
    private int s_nFirmwareRetries = 0;

    /**
     * Cleared on every activity update and set by handleConnected once the sleep algorithm has
     * rewritten the stored minutes.
     */
    private boolean mbSleepAlgCompleted = false;

    /**
     * Message ids handled in mHandleMSG's switch; the pace-running message carries its data in a
     * Bundle and the others are empty messages.
     */
    private static final int MSG_CLING_DATA_ACTIVITY_DAY_TOTAL = 1000;
    private static final int MSG_CLING_SCAN_DEVICE_FOUND = 1001;
    private static final int MSG_CLING_DEREGISTER = 1002;
    private static final int MSG_CLING_ACTIVITY_UPDATE_RT = 1003;
    private static final int MSG_CLING_STREAMING_PROGRESS = 1004;
    private static final int MSG_CLING_DAILY_INFO_AVAILABLE = 1005;
    private static final int MSG_CLING_UNBIND_FINISHED = 1006;
    private static final int MSG_CLING_SERVER_UNBIND_DEVICE_FAILED = 1007;
    private static final int MSG_CLING_MINUTE_DATA_COMMITED_WITHOUT_ACTIVITY = 1008;
    private static final int MSG_CLING_NETWORK_SLEEP_ALG_DATA_UPLOAD = 1009;
    private static final int MSG_CLING_NETWORK_DAY_TOTAL_DATA_UPLOAD = 1010;
    private static final int MSG_CLING_NETWORK_SPORTS_DATA_UPLOAD = 1011;
    private static final int MSG_CLING_SOS_MESSAGE_RECEIVED = 1012;
    private static final int MSG_CLING_SCAN_ONDLEY = 1013;
    private static final int MSG_CLING_FIND_PHONE_MESSAGE_RECEIVED = 1014;
    private static final int MSG_CLING_DISCONNECT_ALARM_MESSAGE_RECEIVED = 1015;
    private static final int MSG_CLING_PACE_RUNNING_MESSAGE_RECEIVED = 1016;
    /**
     * Set by connectToPeripheral. The next device-info report on a non-trinket model consumes it
     * and pushes the phone-side settings once per connect.
     */
    private static boolean bConnectWithUnknowState = false;

    /**
     * Supplies place names for coordinates; lookupAddress forwards to it and returns null while
     * none is set.
     */
    public interface LocationResolver {
        public String resolveLocationName(double lat, double lng);
    }

    private LocationResolver mLocListener = null;
    /**
     * Lets onDestroy unregister the receiver only if onCreate got as far as registering it.
     */
    private boolean mbReceiverRegistered = false;

    /**
     * Hands the id to mHandleMSG, so the work in handleMessage runs on the looper that created the
     * handler in onCreate rather than on the calling thread.
     */
    private void sendHandlerMessage(int msgID)
    {
        mHandleMSG.sendEmptyMessage(msgID);
    }

    private void broadcastAction(final String action) {
        final Intent intent = new Intent(action);
        sendBroadcast(intent);
    }

    /**
     * Starts a 60-second scan (60 × 1000 ms); the MSG_CLING_SCAN_ONDLEY case posts it after a 500
     * ms delay.
     */
    private Runnable mScanLeDeviceRunnable = new Runnable() {

        @Override
        public void run() {
            scanLeDevice(60 * 1000L);
        }
    };

    /**
     * Binder returned by onBind; callers in the same process use getService to reach this instance
     * directly.
     */
    public class LocalBinder extends Binder {
        public ClingCommunicatorService getService() {
            return ClingCommunicatorService.this;
        }
    }

    /**
     * The single listener for connection, registration, sync and firmware events. It is held in a
     * static field, so setting a new one replaces the old one, and each call site checks it for
     * null first.
     */
    public interface ClingCommunicatorCallback {
        public void onEndRegistration(boolean bNetRegistered, boolean bConfirmFromPeripheral);
        public void onDeviceDisconnected();
        public void onDeviceConnected();
        public void onPerformRegistrationEndAuthorized();
        public void onDeviceInfoAvailable(PERIPHERAL_DEVICE_INFO_CONTEXT deviceInfo);
        public void onStreamingProgressUpdate();
        public void onStreamingMinuteData(MinuteData minData);
        public void onStreamingCommitted();
        public void onDeregisterDone(boolean bNetUnbindFinished, boolean bConfirmFromPeripheral);
        public void onFirmwareUpgradeProgress(double dProgress);
        public void onFirmwareUpgradeComplete();
        public void onFirmwareUpgradeFailed(int nErrorCode);
        public void onFirmwareUpgradeMemoryFull();
        public void onForceUpgradeBeforeReg();
        public void onRegistrationDeregFinished();
    }

    public void SetCommCallback(ClingCommunicatorCallback _callback) {
        mCommuCallback = _callback;
    }

    /**
     * Returns null when no LocationResolver has been set with setCommLocListener.
     */
    @Override
    protected String lookupAddress(double lat, double lng) {
        if (mLocListener != null) {
            return mLocListener.resolveLocationName(lat, lng);
        }
        return null;
    }

    /**
     * Runs only while connected and with a logged-in member id above 0. If the profile's sync
     * settings enable interval sync, it asks the device to reload data when the current time falls
     * inside the configured hour window and more than nSyncPeriod seconds have passed since the
     * last reload or commit.
     */
    @Override
    protected void onForegroundPoll() {
        if (isBleConnected()) {
            applySdkUserId();
            UserProfileModel user = SessionState.getInstance().getUserProfile();
            if (user.mMemberId > 0) {
                UserProfileModel.TagAppConfiguration appcfg = user.mTagAppConfiguration;
                if (appcfg != null) {
                    UserProfileModel.AppCfgSync synccfg = appcfg.appCfgSync;
                    if (synccfg != null) {
                        if (synccfg.bSyncIntervalEnable) {
                            // Hours become seconds of the day. For a window from 22 to 6, begin is
                            // 79200 and end is 21600, which the next step moves to 108000.
                            int sync_began_at = synccfg.nBeginTime * 60 * 60;
                            int sync_end_at = synccfg.nEndTime * 60 * 60;
                            // a sync window that ends before it begins runs past midnight
                            if (sync_end_at < sync_began_at) {
                                sync_end_at += 24 * 60 * 60;
                            }
                            int nSyncPeriod = synccfg.nSyncPeriod;
                            long now = TimeUtils.getCurrentEpoch();
                            long elapsed = now - mlUserSetDataSyncPeriodTime;

                            // The second-of-day count comes from subtracting the day's start from
                            // now, so 02:00 gives 7200.
                            long secOfDay = now - TimeUtils.getDayStartEpoch(now);
                            // hours after midnight belong to a window that began the day before
                            if (secOfDay + 24 * 60 * 60 <= sync_end_at) {
                                // At 02:00 with end 108000, 7200 + 86400 = 93600 ≤ 108000, so the
                                // time becomes 93600 and falls inside 79200..108000. At 23:00,
                                // 82800 + 86400 exceeds 108000, so 82800 is kept, which is also
                                // inside the window.
                                secOfDay += 24 * 60 * 60;
                            }
                            // Both bounds are inclusive, and elapsed must be strictly greater than
                            // the period, so with a 3600-second period a reload 3600 s after the
                            // last one is still skipped.
                            if ((secOfDay >= sync_began_at &&
                                    secOfDay <= sync_end_at) &&
                                    elapsed > nSyncPeriod) {
                                mBleCtrl.cwsReloadData();
                                // Restarts the period from this reload, so the next poll waits a
                                // full period even if the reload itself produces no commit.
                                mlUserSetDataSyncPeriodTime = TimeUtils.getCurrentEpoch();
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The first stamp gates the lost-device list request, every 180 s; the second gates the
     * background scan, every 240 s. Both start at 0, so the first background poll runs both.
     */
    private long mlLastBgPaceRunningCheTime = 0;
    private long mlLastBgLostDeviceCheTime = 0;

    /**
     * Only trinket models do background work. The lost-device request also needs
     * mLostDeviceRequester, which exists only after setNetworkService has initialised a network
     * service.
     */
    @Override
    protected void onBackgroundPoll() {
        long now = TimeUtils.getCurrentEpoch();
        if (AppContextHolder.isTrinketModel()) {
            if (mLostDeviceRequester != null) {
                if (now - mlLastBgPaceRunningCheTime > LOST_DEVICE_QUERY_TIMER_INTERVAL_SEC) {
                    requestLostDeviceList();
                    mlLastBgPaceRunningCheTime = now;
                }
            }
            if (now - mlLastBgLostDeviceCheTime > SCAN_DEVICE_TIMER_INTERVAL_SEC) {
                scanLeDevice(60 * 1000L, true);
                mlLastBgLostDeviceCheTime = now;
            }
        }
    }

    /**
     * Wraps a characteristic read into a packet for the control layer: byte 0 is 0xFF, byte 1
     * names the source characteristic and the read bytes follow. A 5-byte read from the E2
     * characteristic becomes the 7-byte packet FF E2 followed by the 5 bytes. If the UUID matches
     * none of the four, byte 1 stays 0.
     */
    @Override
    protected void responseForCharacteristicRead(BluetoothGatt gatt,
            BluetoothGattCharacteristic characteristic, int status) {
        byte[] dataread = characteristic.getValue();
        TagLogger.info(logTag, "jdoe responseForCharacteristicRead dataread.length is %d", dataread.length);
        TagLogger.dumpBytes(logTag, dataread);
        int nLength = dataread.length + 2;
        byte[] packet = new byte[nLength];
        // packet header: 0xFF followed by a code for the characteristic that was read
        packet[0] = (byte) 0xFF;
        if (characteristic.getUuid().toString().compareToIgnoreCase(GattAttributes.CHAR_UUID_E1) == 0) {
            packet[1] = (byte) 0xE1;
        } else if (characteristic.getUuid().toString().compareToIgnoreCase(GattAttributes.CHAR_UUID_E2) == 0) {
            packet[1] = (byte) 0xE2;
        } else if (characteristic.getUuid().toString().compareToIgnoreCase(GattAttributes.CHAR_UUID_E3) == 0) {
            packet[1] = (byte) 0xE3;
        } else if (characteristic.getUuid().toString().compareToIgnoreCase(GattAttributes.CHAR_UUID_E4) == 0) {
            packet[1] = (byte) 0xE4;
        }
        TagLogger.info(logTag, "responseForCharacteristicRead() from char 0x%02x%02x", packet[0], packet[1]);
        System.arraycopy(dataread, 0, packet, 2, dataread.length);
        // The length passed along is the full packet length, header included, not the length of
        // the read value.
        mBleCtrl.cwsQueuePacket(packet, nLength);
    }

    /**
     * On trinket models each connection event is always saved in the alarm database. It is
     * uploaded only when the connection alarm or debug mode is on and a network service has been
     * set; other models do nothing.
     */
    @Override
    protected void recordAlarmConnection(ClingBleAlarmConnectionModel model) {
        if (AppContextHolder.isTrinketModel()) {
            AlarmRecordDatabase db = AlarmRecordDatabase.getInstance();
            db.saveAlarmConnection(db.getWritableDatabase(), model, false);
            if (AppContextHolder.isConnectionAlarmEnabled() || mbEnableDebug) {
                if (mClingNetWorkService != null) {
                    mClingNetWorkService.uploadAlarmConnectionStatus(model, mNetworkCallback);
                }
            }
        }
    }

    /**
     * Called by the base class when a trinket times out; when the connection alarm is enabled, the
     * handler plays a 60-second ringtone and broadcasts the alert action.
     */
    @Override
    protected void onTrinketTimeout() {
        mnDisconnectCount++;
        TagLogger.info(logTag, "disconnected: %d", mnDisconnectCount);
        if (AppContextHolder.isConnectionAlarmEnabled()) {
            sendHandlerMessage(MSG_CLING_DISCONNECT_ALARM_MESSAGE_RECEIVED);
        }
    }

    @Override
    protected void onDeviceFound() {
        sendHandlerMessage(MSG_CLING_SCAN_DEVICE_FOUND);
    }

    /**
     * On trinket models, checks each stored lost-device entry against the scanned name and, when
     * the current GATT device's name equals the session device name, against that name as well.
     * reportFoundLostDevice decides per entry whether either name matches.
     */
    @Override
    protected void onDeviceNameFound(String strDeviceName) {
        if (AppContextHolder.isTrinketModel()) {
            LostDeviceDbTable ldtInstance = LostDeviceDbTable.getInstance();
            ArrayList arrCldm = ldtInstance.getAll();
            if (arrCldm != null && arrCldm.size() > 0) {
                TagLogger.info(logTag, "arrCldm is " + arrCldm.toString());
                String tmp = SessionState.getInstance().deviceName;
                if (null == tmp || null == mBluetoothGatt || null == mBluetoothGatt.getDevice()
                        || null == mBluetoothGatt.getDevice().getName()
                        || !tmp.equals(mBluetoothGatt.getDevice().getName())) {
                    // Any null along the chain, or a GATT device name that differs from the
                    // session name, leaves only the scanned name to match against.
                    tmp = null;
                }
                for (int i = 0; i < arrCldm.size(); i++) {
                    reportFoundLostDevice(strDeviceName, tmp, (ClingLostedDeviceModel) arrCldm.get(i));
                }
            }
        }
    }

    /**
     * Builds the IntentFilter that onCreate registers systemEventReceiver with: the phone
     * notification actions, adapter state changes, the back-from-background action and the
     * ring-tone-end action. An action missing from this list never reaches onReceive.
     */
    protected static IntentFilter handleDisconnected() {
        final IntentFilter filter = new IntentFilter();
        filter.addAction(ClingSystemBroadcastService.ACTION_CLING_SN_MSG_SMS);
        filter.addAction(ClingSystemBroadcastService.ACTION_CLING_SN_MSG_INCOMING_CALL);
        filter.addAction(ClingSystemBroadcastService.ACTION_CLING_SN_MSG_MISSED_CALL);
        filter.addAction(ClingSystemBroadcastService.ACTION_CLING_SN_MSG_INCOMING_CALL_OFFHOOK);
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(ClingSystemBroadcastService.ACTION_CLING_SN_MSG_VOICE_MAIL);
        filter.addAction(ClingSystemBroadcastService.ACTION_CLING_SN_MSG_CALENDAR);
        filter.addAction(ClingSystemBroadcastService.ACTION_CLING_SN_MSG_EMAIL);
        filter.addAction(ClingSystemBroadcastService.ACTION_CLING_SN_MSG_NEWS);
        filter.addAction(ClingSystemBroadcastService.ACTION_CLING_SN_MSG_FITNESS_HEALTH);
        filter.addAction(ClingSystemBroadcastService.ACTION_CLING_SN_MSG_BUSSNESS_FINANCE);
        filter.addAction(ClingSystemBroadcastService.ACTION_CLING_SN_MSG_LOCATION);
        filter.addAction(ClingSystemBroadcastService.ACTION_CLING_SN_MSG_ENTERTAINMENT);

        filter.addAction(ACTION_CLING_APP_IS_BACK_FROM_BACKGOUND);
        filter.addAction("com.tortavia.cling.clingsdk.util.ClingConst.ACTION_NOTIFICATION_RING_TONE_END");
        return filter;
    }

    /**
     * Falls back to the stored preferences when the cached id is missing, "null" or 3 characters
     * or shorter. It caches the stored suffix into mRegisteredDeviceID, so later calls skip the
     * lookup.
     */
    private boolean hasRegisteredDevice() {
        boolean ret = false;
        if(mRegisteredDeviceID != null
                && !mRegisteredDeviceID.equalsIgnoreCase("null")
                && mRegisteredDeviceID.length()>3) {
            ret = true;
            TagLogger.info(logTag, "registeredDeviceID=" + mRegisteredDeviceID);
        } else {
            if (SharedPrefsUtil.getInstance().hasClingId()) {
                mRegisteredDeviceID = SharedPrefsUtil.getInstance().getClingIdSuffix();
                ret = true;
            } else {
                ret = false;
            }
        }
        return ret;
    }

    /**
     * Forwards phone events to the device as smart notifications, follows Bluetooth adapter on/off
     * and handles the app returning to the foreground and the end of the find-phone ringtone.
     * Nothing is handled before mBleCtrl exists.
     */
    protected final BroadcastReceiver systemEventReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            TagLogger.info(logTag, "onReceive is in");
            final String strReceivedAction = intent.getAction();
            if (mBleCtrl == null)
                return;
            // Settings given through setDeviceNotification take precedence; otherwise the
            // logged-in profile's push settings decide which categories are forwarded.
            DeviceNotification devNotification = mDeviceNotfication;
            if (null == devNotification)
                devNotification = SessionState.getInstance().getUserProfile().mTagDevicePush;
            TagLogger.info(logTag, "device cfg(smart notice): incoming=%d, sms=%d, missed=%d",
                    devNotification.incomingcall,
                    devNotification.social,
                    devNotification.missedcall);
            if (ClingSystemBroadcastService.ACTION_CLING_SN_MSG_SMS
                    .equals(strReceivedAction)) {
                TagLogger.info(logTag, "Got SMS");
                // SMS forwarding needs the social flag and no firmware or file transfer in
                // progress; unlike the call branches, it does not check isBleConnected.
                if (mBleCtrl != null && !isBusyUpdating() && devNotification.social != 0) {
                    ClingCallSmsModel cs = SessionState.getInstance().getCallSms();
                    // Band models with a stored SMS record of type 4 and a sender send the sender
                    // and text, then clear the record so it is not sent again. Otherwise a
                    // count-only notification with count 1 is sent.
                    if (AppContextHolder.isBandModel() && null != cs && cs.mnType == 4 && null != cs.mstrNameOrPhoneNo) {
                        mBleCtrl.cwsTrySmartNotificationWithContent(
                                true,
                                0,
                                4, // sms
                                1,
                                cs.mstrNameOrPhoneNo,
                                cs.mstrText);
                        SessionState.getInstance().setCallSms(null);
                        TagLogger.info(logTag, "set SNS notification with content");
                    } else {
                        mBleCtrl.cwsTrySmartNotification(
                                true,
                                0,
                                4, // sms
                                1);
                        TagLogger.info(logTag, "set SNS notification");
                    }
                }
            } else if (ClingSystemBroadcastService.ACTION_CLING_SN_MSG_INCOMING_CALL
                    .equals(strReceivedAction)) {
                TagLogger.info(logTag, "Got INCOMING_CALL");
                if (mBleCtrl != null && !isBusyUpdating() && isBleConnected()
                        && devNotification.incomingcall != 0) {
                    // The count rises before sending, so the device receives the total of calls
                    // still ringing. On band models nothing is sent unless a stored record of type
                    // 1 with a number exists, although the count still rises.
                    mnIncomingCalls++;
                    if (AppContextHolder.isBandModel()) {
                        ClingCallSmsModel cs = SessionState.getInstance().getCallSms();
                        if (null != cs && cs.mnType == 1 && null != cs.mstrNameOrPhoneNo) {
                            mBleCtrl.cwsTrySmartNotificationWithContent(
                                    true,
                                    0,
                                    1, // incoming
                                    mnIncomingCalls,
                                    cs.mstrNameOrPhoneNo,
                                    cs.mstrText);
                            SessionState.getInstance().setCallSms(null);
                            AppContextHolder.recordEvent(3, "incoming call");
                            TagLogger.info(logTag, "set incoming call notification(band): " + cs.mstrNameOrPhoneNo);
                        }

                    } else {
                        mBleCtrl.cwsTrySmartNotification(
                                true,
                                0,
                                1, // incoming
                                mnIncomingCalls);
                        TagLogger.info(logTag, "set incoming call notification");
                    }
                }
            } else if (ClingSystemBroadcastService.ACTION_CLING_SN_MSG_INCOMING_CALL_OFFHOOK
                    .equals(strReceivedAction)) {
                TagLogger.info(logTag, "Got incoming call offhook");
                // Answering a call only lowers the ringing count, clamped at 0; no command goes to
                // the device here.
                if (mBleCtrl != null && !isBusyUpdating()) {
                    if (devNotification.incomingcall != 0) {
                        mnIncomingCalls--;
                        if (mnIncomingCalls < 0)
                            mnIncomingCalls = 0;
                        else {
                            TagLogger.info(logTag, "sdk deleting incoming call...");
                        }
                    }
                }
            } else if (ClingSystemBroadcastService.ACTION_CLING_SN_MSG_MISSED_CALL
                    .equals(strReceivedAction)) {
                TagLogger.info(logTag, "Got MISSED_CALL");
                // A missed call no longer rings, so the incoming count falls (clamped at 0). If
                // missed-call forwarding is on, the missed count rises and a notification with the
                // new total is sent.
                if (mBleCtrl != null && !isBusyUpdating()) {
                    if (devNotification.incomingcall != 0) {
                        mnIncomingCalls--;
                        if (mnIncomingCalls < 0)
                            mnIncomingCalls = 0;
                        TagLogger.info(logTag, "delete incoming call notification");
                    }
                    if (devNotification.missedcall != 0) {
                        mnMissedCalls++;
                        if (AppContextHolder.isBandModel()) {
                            ClingCallSmsModel cs = SessionState.getInstance().getCallSms();
                            if (null != cs && cs.mnType == 2 && null != cs.mstrNameOrPhoneNo) {
                                mBleCtrl.cwsTrySmartNotificationWithContent(
                                        true,
                                        0,
                                        2, // missed
                                        mnMissedCalls,
                                        cs.mstrNameOrPhoneNo,
                                        cs.mstrText);
                                TagLogger.info(logTag, "set missed call notification(band): " + cs.mstrNameOrPhoneNo);
                                SessionState.getInstance().setCallSms(null);
                            }
                        } else {
                            mBleCtrl.cwsTrySmartNotification(
                                    true,
                                    0,
                                    2, // missed
                                    mnMissedCalls);
                            TagLogger.info(logTag, "set missed call notification");
                        }
                    }
                }
            } else if (ClingSystemBroadcastService.ACTION_CLING_SN_MSG_VOICE_MAIL
                    .equals(strReceivedAction)) {
                // Voice mail and the categories below it (calendar, email, news, fitness, finance,
                // location, entertainment) are only logged; no notification command is sent to the
                // device for them.
                TagLogger.info(logTag, "Got Voice mail");
                if (mBleCtrl == null)
                    return;
                isBusyUpdating();
            } else if (ClingSystemBroadcastService.ACTION_CLING_SN_MSG_CALENDAR
                    .equals(strReceivedAction)) {
                TagLogger.info(logTag, "Got ID_SYSTEM_CALENDAR");
            } else if (ClingSystemBroadcastService.ACTION_CLING_SN_MSG_EMAIL
                    .equals(strReceivedAction)) {
                TagLogger.info(logTag, "Got ID_SYSTEM_EMAIL");
                if (mBleCtrl == null)
                    return;
                isBusyUpdating();
            } else if (ClingSystemBroadcastService.ACTION_CLING_SN_MSG_NEWS
                    .equals(strReceivedAction)) {
                TagLogger.info(logTag, "Got ID_SYSTEM_NEWS");
                if (mBleCtrl == null)
                    return;
                isBusyUpdating();
            } else if (ClingSystemBroadcastService.ACTION_CLING_SN_MSG_FITNESS_HEALTH
                    .equals(strReceivedAction)) {
                TagLogger.info(logTag, "Got ID_SYSTEM_FITNESS_HEALTH");
                if (mBleCtrl == null)
                    return;
                isBusyUpdating();
            } else if (ClingSystemBroadcastService.ACTION_CLING_SN_MSG_BUSSNESS_FINANCE
                    .equals(strReceivedAction)) {
                TagLogger.info(logTag, "Got ID_SYSTEM_FINANCE");
                if (mBleCtrl == null)
                    return;
                isBusyUpdating();
            } else if (ClingSystemBroadcastService.ACTION_CLING_SN_MSG_LOCATION
                    .equals(strReceivedAction)) {
                TagLogger.info(logTag, "Got ID_SYSTEM_LOCATION");
                if (mBleCtrl == null)
                    return;
                isBusyUpdating();
            } else if (ClingSystemBroadcastService.ACTION_CLING_SN_MSG_ENTERTAINMENT
                    .equals(strReceivedAction)) {
                TagLogger.info(logTag, "Got ID_SYSTEM_ENTERTAINMENT");
                if (mBleCtrl == null)
                    return;
                isBusyUpdating();
            } else if (BluetoothAdapter.ACTION_STATE_CHANGED
                    .equals(strReceivedAction)) {
                // On adapter on, the session is marked initialised and bonded devices are added.
                // With no stored device id and no target name, a fresh scan starts; otherwise the
                // base class reconnects to the known device.
                if (BluetoothAdapter.STATE_ON == intent.getIntExtra(
                        BluetoothAdapter.EXTRA_STATE,
                        BluetoothAdapter.STATE_OFF)) {
                    SessionState.getInstance().initialized = true;
                    addBondedDevices();
                    if (!SharedPrefsUtil.getInstance().hasClingId() &&
                            (mTargetDeviceName == null ||
                            mTargetDeviceName.length() <= 0)) {
                        restartScan();
                        return;
                    }
                    startReconnecting();
                    TagLogger.info(logTag, "bluetooth adapter turned on, adapter " + mBluetoothAdapter.getState());
                } else if (BluetoothAdapter.STATE_OFF == intent.getIntExtra(
                        BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF)) {
                    // With the adapter off, connecting, scanning and the link all stop, and both
                    // transfer flags are cleared, since those flags would otherwise keep
                    // isBusyUpdating true and block notifications.
                    TagLogger.info(logTag, "bluetooth adapter turned off");
                    SessionState.getInstance().initialized = false;
                    stopAutoConnecting();
                    stopLeScanDevice();
                    disconnectBleDevice();
                    s_bFirmwareUpdating = false;
                    s_bFileDownloading = false;
                }
            } else if (ACTION_CLING_APP_IS_BACK_FROM_BACKGOUND
                    .equals(strReceivedAction)) {
                TagLogger.info(logTag, "got ACTION_CLING_APP_IS_BACK_FROM_BACKGOUND");
                // On return to the foreground while connected, the DST and GMT offsets are pushed
                // first, then a data reload is requested.
                if (isBleConnected() && mBleCtrl != null) {
                    syncTimezoneOffsets();
                    mBleCtrl.cwsReloadData();
                }
            } else if("com.tortavia.cling.clingsdk.util.ClingConst.ACTION_NOTIFICATION_RING_TONE_END"
                    .equals(strReceivedAction)) {
                // Clearing the flag under the same lock as jresReceiveFindPhoneMsg lets the next
                // find-phone message from the device ring again.
                synchronized (sFindPhoneLock) {
                    TagLogger.info(logTag, "got find phone ACTION_NOTIFICATION_RING_TONE_END");
                    mbGotFindPhoneMsg = false;
                }
            }
        }
    };

    /**
     * Compared against differences of epoch seconds in onBackgroundPoll: 3 minutes for the
     * lost-device list and 4 minutes for the background scan.
     */
    final long LOST_DEVICE_QUERY_TIMER_INTERVAL_SEC = 180;
    final long SCAN_DEVICE_TIMER_INTERVAL_SEC = 240;

    /**
     * Scales the streamed distance in place for models that report it in coarser units. A reported
     * 125 becomes 1000 on an X8 model or 250 on an X2 model; other models are left unchanged.
     */
    void scaleDistance(PERIPHERAL_STREAMING_DATA streaming) {
        if (AppContextHolder.isDistanceX8Model()) {
            TagLogger.info(logTag, "jdoe device distance multiply 8");
            streaming.distance *= 8;
        } else if (AppContextHolder.isDistanceX2Model()) {
            TagLogger.info(logTag, "jdoe device distance multiply 2");
            streaming.distance *= 2;
        }
    }

    /**
     * One callback shared by every request this class sends. Failures are told apart by request
     * name or, for unnamed requests, by URL. Responses are told apart by URL prefix below the
     * server base URL.
     */
    private NetworkCallback mNetworkCallback = new NetworkCallback() {

        @Override
        public void onFailure(final NetworkRequest request, final Object result) {
            if (request != null) {
                if (request.mRequestName != null) {
                    if (request.mRequestName.equals("bindDevice")) {
                        if (!(result instanceof Exception) && result instanceof String) {
                            String strType = (String) result;
                        }
                        // Retries with a linear back-off: with retries at 3, the next request runs
                        // in 3000 ms. Past BIND_DEVICE_MAX_RETRIES the listener is told that
                        // registration ended with neither a server bind nor peripheral
                        // confirmation.
                        if (mnBindDeviceRetries <= BIND_DEVICE_MAX_RETRIES) {
                            TagLogger
                                    .debug(logTag,
                                           "onNetworkFailed mnBindDeviceRetries <= BIND_DEVICE_MAX_RETRIES");
                            mHandleMSGBinding
                                    .postDelayed(runnableDeviceBind, mnBindDeviceRetries * 1000);
                        } else {
                            if (mCommuCallback != null) {
                                mCommuCallback.onEndRegistration(false, false);
                            }
                        }
                    } else if (request.mRequestName.equals("unbindDevice")) {
                        // A failed server unbind is both broadcast, through the handler, and
                        // reported to the listener with both results false.
                        sendHandlerMessage(MSG_CLING_SERVER_UNBIND_DEVICE_FAILED);
                        if(mCommuCallback!=null){
                            mCommuCallback.onDeregisterDone(false, false);
                        }
                    }
                } else {
                    String strURL = request.mUrl;
                    // A failed SOS send is still handled as an SOS received, so the app's SOS
                    // broadcast goes out even when the server request fails.
                    if (null != strURL && strURL.startsWith(ClingNetWorkService.mServerBaseUrl + "sos/emergency/send?")) {
                        jresReceivedSosMsg();
                    }
                }
            }
        }

        @Override
        public void onResponse(final NetworkRequest request, final String result) {
            // A quick-bind answer with status_code "200" marks the server registration as done. If
            // the cling_id in its data equals the one stored as pending for this member, the
            // pending entry is cleared, so initNetworkState will not bind it again. A JSON error
            // only prints a stack trace and leaves mbNetRegister unchanged.
            if (request.mUrl.startsWith(ClingNetWorkService.mServerBaseUrl
                    + "user/quick/bind")) {
                try {
                    JSONObject json_array = new JSONObject(result);
                    if (json_array.getString("status_code").equals("200")) {
                        mbNetRegister = true;
                        int nUserID = SessionState.getInstance().getMemberId();
                        ClingIdStore cis = ClingIdStore.getInstance();
                        String strClingid = cis.getClingId(nUserID);
                        String strData = json_array.getString("data");
                        JSONObject jsonData = new JSONObject(strData);
                        String strReqClingid = jsonData.getString("cling_id");
                        if (strClingid != null && strReqClingid != null) {
                            TagLogger.info(logTag,
                                    "strClingid is: %s, data is: %s", strClingid, strReqClingid);
                            // The login info receives the locally stored id, not the one the
                            // server returned.
                            SessionState.getInstance().getLoginInfo().mstrClingId = strClingid;
                            if (0 == strReqClingid.compareToIgnoreCase(strClingid))
                                cis.clearClingId(nUserID);
                        }
                        // Recomputes the profile's health bits after the binding changes;
                        // completeDeregister does the same after an unbind.
                        SessionState.getInstance().getUserProfile().updateHealthBits();
                    }
                } catch (JSONException e2) {
                    e2.printStackTrace();
                }
            } else if (request.mUrl.startsWith(ClingNetWorkService.mServerBaseUrl
                    + "user/device/remove")) {
                // The flag is read 5 s after jresDeregisterDone by mDeregisterRunnable, so a
                // remove response that arrives within that time is reflected in onDeregisterDone.
                mbNetDeregister = true;
                TagLogger.info(logTag, "unbind device successfully, mbNetDeregister is: %b",
                        mbNetDeregister);
                completeDeregister();
            } else if (request.mUrl.startsWith(ClingNetWorkService.mServerBaseUrl
                    + "user/profile/edit")) {
                // Completes the stride update started by saveAlarmRecord: after the profile edit
                // is accepted, the profile is fetched again. Once that answer arrives, the profile
                // is written to the device if it is still connected.
                TagLogger.info(logTag, "editUserProfile pace running had the response");
                mLostDeviceRequester.fetchUserProfile(mNetworkCallback);
            } else if (request.mUrl.startsWith(ClingNetWorkService.mServerBaseUrl
                    + "user/profile/get")) {
                TagLogger.info(logTag, "getUserProfile pace running had the response");
                if (isBleConnected()) {
                    updateUserProfile();
                }
            }
        }

        @Override
        public boolean onSuccess(final NetworkRequest request, final HashMap<String, Object> result) {
            // The local lost-device table is emptied before the server list is saved, so a null
            // result or an empty "losts" list leaves the table empty. Every branch returns false.
            if (request.mUrl.startsWith(ClingNetWorkService.mServerBaseUrl
                    + "lost/data?")) {
                TagLogger.info(logTag, "getAllLostedDevicesList for trinket the response");
                final LostDeviceDbTable ldtInstance = LostDeviceDbTable.getInstance();
                ldtInstance.removeAll();
                if (null != result) {
                    Map<String, Object> mapGetData = AppContextHolder.getMap(result, "data");
                    AppContextHolder.getInteger(mapGetData, "totalcount").intValue();
                    ArrayList arrMapContents = AppContextHolder.getList(mapGetData,
                            "losts");
                    TagLogger.info(logTag, "arrMapContents from web is " + arrMapContents.toString());
                    if (arrMapContents.size() > 0) {
                        ArrayList<ClingLostedDeviceModel> arrLostedDevices =
                                new ArrayList<ClingLostedDeviceModel>();
                        for (Map item : (ArrayList<Map>) arrMapContents) {
                            ClingLostedDeviceModel lostedDevice =
                                    new ClingLostedDeviceModel(item);
                            arrLostedDevices.add(lostedDevice);
                        }
                        ldtInstance.saveAll(arrLostedDevices);
                    }
                }
            } else if (request.mUrl.startsWith(ClingNetWorkService.mServerBaseUrl
                    + "lost/found?")) {
            }
            return false;
        }

        @Override
        public boolean onHttpResponse(NetworkRequest request, HttpResponse response) {
            return false;
        }

        public void onError(NetworkRequest request, Object result) {
        }
    };

    /**
     * Runs its body only once. Trinket models first upload their stored connection records. If the
     * preferences hold no device id but ClingIdStore still has an id saved for this member, a bind
     * is re-sent with that id and MAC and no version or token.
     */
    public void initNetworkState() {
        if (!initNetworkDone.booleanValue()) {
            initNetworkDone = Boolean.valueOf(true);
            if (AppContextHolder.isTrinketModel())
                mClingNetWorkService.uploadDirtyBleConnectionList();
            TagLogger.debug(logTag, "check bind clingid");
            if (!SharedPrefsUtil.getInstance().hasClingId()) {
                int nUserID = SessionState.getInstance().getMemberId();
                ClingIdStore cis = ClingIdStore.getInstance();
                String strClingid = cis.getClingId(nUserID);
                TagLogger.debug(logTag, "check bind clingid  userid: "
                        + nUserID + ", clingid " + strClingid);
                if (!TextUtils.isEmpty(strClingid)) {
                    String strMac = cis.getDeviceMac(nUserID);
                    bindDevice(strClingid, null, null, strMac);
                }
            }
        }
    }

    /**
     * Pushes the phone's DST offset and then its GMT offset to the device; startClingSDK and the
     * return-to-foreground broadcast both call it.
     */
    private void syncTimezoneOffsets() {
        int noffset = TimeUtils.getDstOffset();
        TagLogger.info(logTag, "setDstOffset noffset  is " + noffset);
        mBleCtrl.cwsSetDstOffset(noffset);
        TagLogger.info(logTag, "diffsec: get timezone: " + TimeUtils.getGmtOffset());
        mBleCtrl.cwsSetGmtOffset(TimeUtils.getGmtOffset());
    }

    /**
     * Must run before code reads the profile's mMemberId in sdk mode, since that is where the sdk
     * user id gets applied; outside sdk mode or with an id of 0 or less it changes nothing.
     */
    private void applySdkUserId() {
        if (AppContextHolder.sdkMode) {
            UserProfileModel user = SessionState.getInstance().getUserProfile();
            if (mnSdkUserId > 0) {
                user.mMemberId = mnSdkUserId;
            }
        }
    }

    void handleStreamingData(PERIPHERAL_STREAMING_DATA streaming) {
    }

    /**
     * Reads the device info into a fresh object. A missing clingId drops the link. Otherwise the
     * info becomes mRegDeviceInfo and is copied into the session's object, which is what the
     * listener receives.
     */
    private void handleDeviceInfo() {
        if (mBleCtrl != null) {
            PERIPHERAL_DEVICE_INFO_CONTEXT devInfo = new PERIPHERAL_DEVICE_INFO_CONTEXT();
            mBleCtrl.cwsGetDeviceInfo(devInfo);
            if (null == devInfo.clingId) {
                TagLogger.info(logTag, "deviceInfoUpdated: GetDeviceInfo clingid is null");
                disconnectBleDevice();
                return;
            }
            // Keeps only the low 16 bits of each clock-face index, so 0x1FFFF becomes 0xFFFF and
            // -1 becomes 65535.
            devInfo.clkfaceIndex0 &= 0xFFFF;
            devInfo.clkfaceIndex1 &= 0xFFFF;
            mRegDeviceInfo = devInfo;
            SessionState ssnInstance = SessionState.getInstance();
            if (ssnInstance != null) {
                PERIPHERAL_DEVICE_INFO_CONTEXT deviceInfo = ssnInstance.getDeviceInfo();
                deviceInfo.setDevInfo(devInfo);
                if (!TextUtils.isEmpty(devInfo.clingId))
                    AppContextHolder.setClingId(devInfo.clingId);
                // After connectToPeripheral on a non-trinket model, this first info report
                // triggers one push of weather, reminders, configuration, language and profile.
                if (!AppContextHolder.isTrinketModel() && bConnectWithUnknowState) {
                    bConnectWithUnknowState = false;
                    downloadPhoneSettings();
                }
                if (mCommuCallback != null)
                    mCommuCallback.onDeviceInfoAvailable(deviceInfo);
                TagLogger.info(logTag, "updated: " + ssnInstance.deviceInfoContext.toString());
            }
        }
    }

    /**
     * Builds today's total from the device's daily info, keeping the step splits, wake-ups, sleep
     * efficiency, sports time and blood-pressure time and count from the session's current total.
     * It stores the result and queues the daily-info broadcast.
     */
    private void handleDailyActivityInfo() {
        if (mBleCtrl != null) {
            PERIPHERAL_DAILY_ACTIVITY_INFO_CONTEXT dic = new PERIPHERAL_DAILY_ACTIVITY_INFO_CONTEXT();
            mBleCtrl.cwsGetDailyActivityInfo(dic);
            SessionState ssnInstance = SessionState.getInstance();
            DayTotalDataModel sdtm = ssnInstance.getCurrentDayTotal();

            long dayBegin = TimeUtils.getTodayStartEpoch();
            int calories =  dic.caloriesIdle + dic.caloriesActive;
            int distance =  dic.distance;
            int hearbeat =  dic.heartRate;
            int stepsR =    sdtm.mRstepTotal;
            // Total sleep is the sum of the three stages: 3600 s light, 1200 s REM and 1800 s
            // sound give 6600 s.
            int sleepTotal = dic.sleepLightSeconds + dic.sleepRemSeconds + dic.sleepSoundSeconds;
            int wakeupStepTotal = sdtm.mWstepTotal;
            int stepsTotal = dic.steps;
            // The device reports skin temperature in tenths of a degree, so 365 becomes 36.5.
            float skinTemp = dic.skinTempeature / 10.0f;
            int nWakeups = sdtm.mWakeupTimes;
            float sleepEfficient = sdtm.mSleepEfficent;
            int nCaloriesAct = dic.caloriesActive;
            int nCaloriesMet = dic.caloriesIdle;
            int nSportsTime = sdtm.mSportsTimeTotal;
            int nActType = dic.acttype;
            int nUV = dic.uv;
            int nBPl = dic.bplp;
            int nBPh = dic.bphp;
            long lBPt = sdtm.mlBPtime;
            int nBPc = sdtm.mnBPcount;
            DayTotalDataModel dtd = new DayTotalDataModel(
                    dayBegin,
                    calories,
                    distance,
                    hearbeat,
                    stepsR,
                    sleepTotal,
                    wakeupStepTotal,
                    stepsTotal,
                    skinTemp,
                    nWakeups,
                    sleepEfficient,
                    nCaloriesAct,
                    nCaloriesMet,
                    nSportsTime,
                    nActType,
                    nUV,
                    nBPl,
                    nBPh,
                    nUV,
                    lBPt,
                    nBPc
            );
            ssnInstance.setDayTotalData(dtd);
            TagLogger.info(logTag, "dailyActivityInfoUpdated: %s", dtd.toString());
            sendHandlerMessage(MSG_CLING_DAILY_INFO_AVAILABLE);
        }
    }

    /**
     * Pushes phone-side settings in a fixed order: weather, reminders, streaming mode, alarm,
     * device configuration from the real profile, language and user profile. Each push uses
     * mBleCtrl, which must already exist.
     */
    private void downloadPhoneSettings() {
        TagLogger.info(logTag, "downloadPhoneSetting() entered.");

        setPeripheralWeatherInfo(SessionState.getInstance().weatherData);
        setPeripheralUserReminderInfo();
        mBleCtrl.cwsEnableStreamingMode(true);
        setOclockAlarm();
        setDeviceCfgCtx(false);
        updateLanguageType(SessionState.getInstance().getUserProfile().mTagDeviceCFG.language);
        updateUserProfile();
    }

    /**
     * Starts from the current time, so an empty or null list returns now. A record stamped later
     * than now cannot lower the result; for records at 100 and 160 with now at 500, the result is
     * 100.
     */
    private long earliestMinuteTime(ArrayList<MinuteData> arrMD) {
        long nCurTime = TimeUtils.getCurrentEpoch();
        long s = nCurTime;
        if (null != arrMD && arrMD.size() > 0) {
            for (MinuteData md : arrMD) {
                if (s > md.minuteTimeStamp)
                    s = md.minuteTimeStamp;
            }
        }
        return s;
    }

    /**
     * Saves the buffered minute records, retrying until a save succeeds and the database holds at
     * least one record between the earliest and latest stamps. It sleeps 5 ms between failures. On
     * success the buffer is cleared; on failure it is kept for the next commit. Records already
     * written by jresActivityUpdated are written again here.
     */
    public void commitAllMinData(int retryCount) {
        TagLogger.info(logTag, "commitAllMinData: entered");
        if (null != mMinDataAL && mMinDataAL.size()>0) {
            TagLogger.info(logTag, "commitAllMinData: sync arrlist");
            // Holds the buffer's lock for the whole retry loop, so an activity update that tries
            // to append waits until the commit ends.
            synchronized (mMinDataAL) {
                TagLogger.info(logTag,
                        "datadbg: commitAllMinData %d.", mMinDataAL.size());
                long s = earliestMinuteTime(mMinDataAL);
                long e = latestMinuteTime(mMinDataAL);
                boolean bSucceed = false;
                int count = 0;
                while (!bSucceed) {
                    bSucceed = sAlarmRecordDatabase.saveMinuteData(mMinDataAL);
                    // With retryCount 10, the eleventh save ends the loop before the read-back
                    // check, so it counts as success on the save result alone. With retryCount 0,
                    // the single save is never read back.
                    if (++count > retryCount) {
                        break;
                    }
                    // verify that the saved minutes can be read back
                    if (bSucceed && sAlarmRecordDatabase.countMinuteData(s, e) < 1) {
                        bSucceed = false;
                    }
                    if (!bSucceed) {
                        try {
                            Thread.sleep(5);
                        } catch (InterruptedException e1) {
                            e1.printStackTrace();
                        }
                    }
                }
                if (bSucceed) {
                    mMinDataAL.clear();
                }
                else {
                    TagLogger.info(logTag, "datadbg: save minute data failed");
                }
            }
        }
        TagLogger.info(logTag, "commitAllMinData: exit");
    }

    /**
     * Starts from 0, so an empty list returns 0; for records at 100 and 160 the result is 160.
     */
    private long latestMinuteTime(ArrayList<MinuteData> arrMD) {
        long nCurTime = 0;
        long s = nCurTime;
        if (null != arrMD && arrMD.size() > 0) {
            for (MinuteData md : arrMD) {
                if (s < md.minuteTimeStamp)
                    s = md.minuteTimeStamp;
            }
        }
        return s;
    }

    /**
     * Retries the failed-record list with at most retryCount + 1 saves, with no read-back check
     * and no pause. It first broadcasts the list size for debugging; a list of 4 records sends 4.
     */
    private void commitFailedMinData(int retryCount) {
        if (null != mFailedMinData && mFailedMinData.size() > 0) {
            TagLogger.info(logTag,
                    "datadbg: commitFailedMinData %d.", mFailedMinData.size());
            Intent intent = new Intent(ACTION_CLING_MINUTE_DATA_DBG);
            intent.putExtra(
                    KEY_FOR_ACTION_CLING_MINUTE_DATA_DBG_DATA_SIZE,
                    mFailedMinData.size());
            sendBroadcast(intent);
            boolean bSucceed = false;
            int count = 0;
            while (!bSucceed) {
                bSucceed = sAlarmRecordDatabase.saveMinuteData(mFailedMinData);
                if (++count > retryCount) {
                    break;
                }
            }
            if (bSucceed) {
                mFailedMinData.clear();
            }
        }
    }

    /**
     * Compares the stride estimate with the profile. When the whole-number stride (72.9 truncates
     * to 72) is positive and differs, or the step rate is positive and differs, both values go to
     * the server. The response chain in mNetworkCallback then refreshes the profile and writes it
     * to the device.
     */
    void saveAlarmRecord() {
        TagLogger.info(logTag, "AUTOSTRIDE: enter in the pace running cal stride");
        applySdkUserId();

        UserProfileModel user = SessionState.getInstance().getUserProfile();
        if (user.mMemberId > 0) {
            ClingStrideModel csm =
                    AppContextHolder.getStrideModel();
            if (null != csm) {
                int nNewStride = (int) csm.mfDistance;
                if ((nNewStride > 0 && nNewStride != user.mnRunLength) ||
                        (csm.mnStepRate > 0 && csm.mnStepRate != user.mnStepRateForRunLength)) {
                    TagLogger.info(logTag,
                            "AUTOSTRIDE: pace running stride is: %d, step rate: %d",
                            nNewStride, csm.mnStepRate);
                    HashMap<String, Object> maps = new HashMap<String, Object>();
                    maps.put("runlength", nNewStride);
                    maps.put("runsteprate", csm.mnStepRate);
                    mLostDeviceRequester.sendRunLength(
                            maps,
                            mNetworkCallback);
                }
            }
        }
    }

    private void notifyFindPhone() {
        sendHandlerMessage(MSG_CLING_FIND_PHONE_MESSAGE_RECEIVED);
    }

    /**
     * Reports one stored lost-device entry as found when its converted id equals either the
     * scanned name or the connected device's name. The report uses the last known location from
     * preferences, and the local entry is removed before the report is sent.
     */
    private void reportFoundLostDevice(String strFoundDeviceName,
                                       String strDeviceName,
            ClingLostedDeviceModel cldm) {
        if (null != cldm) {
            String strPhoneClingid = AppContextHolder.toClingId(cldm.mstrClingId);
            applySdkUserId();
            if (null != strPhoneClingid && ((null != strFoundDeviceName && strFoundDeviceName.equals(strPhoneClingid))
                    || (null!=strDeviceName && strDeviceName.equals(strPhoneClingid)))) {
                ClingFoundDeviceModel fdm = new ClingFoundDeviceModel();
                fdm.mlLostId = cldm.mlLostId;
                fdm.mdLng = SharedPrefsUtil.getInstance().getLastLongitude();
                fdm.mdLat = SharedPrefsUtil.getInstance().getLastLatitude();
                fdm.mstrAddress = SharedPrefsUtil.getInstance()
                        .getLastAddress();
                fdm.mnUserId = SessionState.getInstance().getUserProfile().mMemberId;
                final LostDeviceDbTable ldtInstance = LostDeviceDbTable.getInstance();
                TagLogger.info(logTag, "lostDeviceName: remove the lostDevice is " + cldm);
                // Removing the entry first means a later scan of the same device does not report
                // it a second time, whatever the server replies.
                ldtInstance.removeByLostId(cldm.mlLostId);
                mLostDeviceRequester.reportFound(
                        fdm,
                        mNetworkCallback);
            }
        }
    }

    /**
     * Refreshes the lost-device list only on trinket models; onSuccess replaces the local table
     * with the answer.
     */
    private void requestLostDeviceList() {
        TagLogger.trace(logTag);
        if (AppContextHolder.isTrinketModel()) {
            TagLogger.info(
                    logTag, "enter in get all losted devices list");
            mLostDeviceRequester.refresh(
                    mNetworkCallback);
        }
    }

    /**
     * Posts the message whose handler case starts the sports-data upload on the network service,
     * if one is set.
     */
    void logFoundDevices() {
        sendHandlerMessage(MSG_CLING_NETWORK_SPORTS_DATA_UPLOAD);
    }

    /**
     * Ends a data sync: it marks progress 100 and restarts the foreground poll's period, then
     * commits buffered minutes, checks the stride and runs the throttled sleep algorithm. If a
     * sync was still marked in progress, it marks it complete and starts the uploads. It always
     * broadcasts that minute data is committed and tells the listener.
     */
    public void jresCommitActivities() {
        TagLogger.info(logTag, "jresCommitActivities() entered.");

        long now = TimeUtils.getCurrentEpoch();
        mlUserSetDataSyncPeriodTime = now;
        SessionState.getInstance().streamingProgress = 100;
        // write the data into DB
        commitWithRetry(10);

        saveAlarmRecord();
        handleConnected();
        if (mbPhoneSyncDone) {
            mbPhoneSyncDone = false;
            AppContextHolder.markSyncCompleted();
            logFoundDevices();
            uploadSleepAlgData();
            TagLogger.info(logTag, "uploading day total & min data & bubble committed");
        }
        sendHandlerMessage(MSG_CLING_MINUTE_DATA_COMMITED_WITHOUT_ACTIVITY);

        if (mCommuCallback != null)
            mCommuCallback.onStreamingCommitted();
    }

    public void jresCommitRawActivities() {
        TagLogger.info(logTag, "jresCommitRawActivities() entered.");
    }

    /**
     * Handles one streaming update. A change in seconds only triggers the real-time broadcast.
     * Otherwise entriesAdded minute records are built from the snapshot, buffered, saved and
     * passed to the listener. Both paths end by posting the control layer's semaphore, except that
     * a negative entry count returns first.
     */
    public void jresActivityUpdated(PERIPHERAL_STREAMING_DATA streaming,
                                    boolean bSecondChanged, int entriesAdded) {
        TagLogger.info(logTag, "jresActivityUpdated() entered, cling, datamindbg: " + streaming.toString()
                + ", bSecond=" + bSecondChanged
                + ", entries=" + entriesAdded);

        // Before the new data is handled, it first retries any earlier failed records, with at
        // most two saves.
        commitFailedMinData(1);
        mbSleepAlgCompleted = false;
        // Sleep states 2, 3 and 4 count the whole minute as asleep (60 s); any other state counts
        // 0 s.
        switch (streaming.sleepState) {
            case 2:
            case 3:
            case 4:
                streaming.sleepSeconds = 60;
                break;
            default:
                streaming.sleepSeconds = 0;
                break;
        }
        scaleDistance(streaming);
        handleStreamingData(streaming);
        if(bSecondChanged) {
            sendHandlerMessage(MSG_CLING_ACTIVITY_UPDATE_RT);
        } else {
            if(entriesAdded<0) {
                return;
            }
            ArrayList<Long> arrMinuteTs = SessionState.getInstance().getTimestamps();
            ArrayList<MinuteData> arrMinData = new ArrayList<MinuteData>();
            int i=0;
            SharedPrefsUtil sps = SharedPrefsUtil.getInstance();
            // The streaming epoch advances by 60 after each record, so with 3 entries at epoch E
            // the following records are built from snapshots stamped E+60 and E+120. Only the
            // first record's stamp is saved as the minute and sleep-calculation timestamp.
            for(; i<entriesAdded; ++i) {
                MinuteData minData = new MinuteData(streaming);
                arrMinData.add(minData);
                arrMinuteTs.add(minData.minuteTimeStamp);
                if (i==0) {
                    sps.saveMinuteTimestamp(minData.minuteTimeStamp);
                    sps.saveSleepCalcTimestamp(minData.minuteTimeStamp);
                }
                streaming.epoch += 60;

                if(mCommuCallback!=null)
                    mCommuCallback.onStreamingMinuteData(minData);
            }
            i=0;
            for(; i<arrMinData.size(); ++i) {
                TagLogger.info(logTag, "new min(" + arrMinData.size() + "): " + arrMinData.get(i).toTableString());
            }
            if (null == mMinDataAL) {
                mMinDataAL = new ArrayList<MinuteData>();
            }

            // Appends under the buffer's lock, which commitAllMinData also takes, then saves the
            // new batch at once; the buffered copy is committed again at the end of the sync.
            synchronized (mMinDataAL) {
                mMinDataAL.addAll(arrMinData);
            }
            sAlarmRecordDatabase.saveMinuteData(arrMinData);

        }
        mBleCtrl.cwsActivityUpdateSemaphorePost();
    }

    public void jresDailyActivityInfoAvailable() {
        TagLogger.info(logTag, "jresDailyActivityInfoAvailable() entered.");
        handleDailyActivityInfo();
    }

    public void jresDeviceInfoAvailable() {
        TagLogger.info(logTag, "jresDeviceInfoAvailable() entered.");
        handleDeviceInfo();
    }

    /**
     * Applies a device day total only when it starts today or later. It writes into the session's
     * previous-day model, keeps that model's step splits, wake-ups, efficiency, energy split and
     * sports time, and takes blood-pressure time and count from the current-day model.
     */
    void updateDayTotal(PERIPHERAL_STREAMING_DAY_TOTAL dayTotal) {

        SessionState ssnState = SessionState.getInstance();
        if (dayTotal.epoch >= TimeUtils.getTodayStartEpoch()) {
            DayTotalDataModel sdtm = ssnState.getPreviousDayTotal();
            DayTotalDataModel sdtm2 = ssnState.getCurrentDayTotal();
            long dayBegin = TimeUtils.getDayStartEpoch(dayTotal.epoch);
            int calories = (int) dayTotal.calories;
            int distanceTotal = (int) dayTotal.distance;
            int hearbeat = dayTotal.heartRate;
            int stepsR = sdtm.mRstepTotal;
            int sleepsecTotal = dayTotal.sleepSeconds;
            int wakestepsTotal = sdtm.mWstepTotal;
            int stepsTotal = dayTotal.steps;
            float skinTemp = (float) dayTotal.skinTemperature;
            int wakeup = sdtm.mWakeupTimes;
            float sleepEfficient = sdtm.mSleepEfficent;
            int kiloCons = sdtm.mCaloriesSport;
            int kiloIdle = sdtm.mCaloriesMetablism;
            int sportstime = sdtm.mSportsTimeTotal;
            int nActType = dayTotal.acttype;
            int nUV = dayTotal.uv;
            long lBPt = sdtm2.mlBPtime;
            int nBPc = sdtm2.mnBPcount;
            sdtm.setDayTotalModel(
                    dayBegin,
                    calories,
                    distanceTotal,
                    hearbeat,
                    stepsR,
                    sleepsecTotal,
                    wakestepsTotal,
                    stepsTotal,
                    skinTemp,
                    wakeup,
                    sleepEfficient,
                    kiloCons,
                    kiloIdle,
                    sportstime,
                    nActType,
                    nUV,
                    dayTotal.bplp,
                    dayTotal.bphp,
                    nUV,
                    lBPt,
                    nBPc);
            TagLogger.info(logTag, "dailyActivityInfoUpdated: uv = %d", sdtm.mnUV);
        }

    }

    /**
     * Stores the day total, queues the day-total broadcast and, when daily formatting is on and
     * the last format for this device name has expired, sends the format command, which records a
     * new format time.
     */
    public void jresActivityDailyUpdated(PERIPHERAL_STREAMING_DAY_TOTAL dayTotal) {
        TagLogger.info(logTag, "jresActivityDailyUpdated() entered, dayTotal: " + dayTotal.toString());
        updateDayTotal(dayTotal);

        // notify SDK app to update UI state.
        sendHandlerMessage(MSG_CLING_DATA_ACTIVITY_DAY_TOTAL);
        if (AppContextHolder.isDailyFormatEnabled() &&
                SharedPrefsUtil.getInstance().isDiskFormatExpired(
                        SessionState.getInstance().deviceName)) {
            TagLogger.info(logTag,
                    "jresActivityDailyUpdated: send format disk command now");
            formatDisk();
        } else {
            TagLogger.info(logTag,
                    "jresActivityDailyUpdated: disk is formatted already today");
        }

    }

    public void jresActivityUpdateRawData(PERIPHERAL_STREAMING_DATA streaming) {
    }

    /**
     * Reports the server result together with peripheral confirmation, then resets the server flag
     * so the next registration starts from false.
     */
    public void endRegistration() {
        TagLogger.info(logTag, "endRegistration() entered.");
        if (mCommuCallback != null) {
            mCommuCallback.onEndRegistration(mbNetRegister, true);
        }
        mbNetRegister = false;
    }

    /**
     * Stores the bound id in preferences and the session first, so listeners reacting to
     * onEndRegistration see it; only then does it mark registration as ended.
     */
    public void jresBindingCompleted() {
        TagLogger.info(logTag, "jresBindingCompleted() entered.");
        setRegisteredDeviceID(mRegBindingInfo.deviceID);
        endRegistration();
        mbRegistrationEnd = true;
    }

    /**
     * Stores the peripheral's result and delays the teardown by 5 s; the runnable then disconnects
     * and reports both the server and peripheral results.
     */
    public void jresDeregisterDone(boolean status) {
        if (mBleCtrl != null) {
            mbDeregisterDoneStatus = status;
            TagLogger.info(logTag, "unbind peripheral finished, mbNetDeregister: %b", mbNetDeregister);
            mDelayHandler.postDelayed(mDeregisterRunnable, 5000);
        }
    }

    public void jresUpdateDebugMsg(String msg) {

    }

    public void jresInit() {
        TagLogger.info(logTag, "jresInit() entered.");
    }

    /**
     * Re-runs the registration decision on each binding-state change until jresBindingCompleted
     * sets mbRegistrationEnd.
     */
    public void jresBindingStateChanged() {
        TagLogger.info(logTag, "jresBindingStateChanged() entered.");
        if(!mbRegistrationEnd){
            performRegisteration();
        }
        TagLogger.info(logTag, "jresBindingStateChanged() exit.");
    }

    public void jresFirmwareUpdateProgress(double dProgress) {
        if (mCommuCallback != null)
            mCommuCallback.onFirmwareUpgradeProgress(dProgress);
    }

    public void jresFirmwareUpdateCompleted() {
        TagLogger.info(logTag, "jresFirmwareUpdateCompleted() entered.");
        s_bFirmwareUpdating = false;
        if (mCommuCallback != null)
            mCommuCallback.onFirmwareUpgradeComplete();
    }

    /**
     * Clears the busy flag. The first failure with code 3 since the update started only drops the
     * link, with no failure report; any other code, or a second code 3, goes to the listener.
     */
    public void jresFirmwareUpdateFailed(int errorCode) {
        TagLogger.info(logTag, "jresFirmwareUpdateFailed() entered.");
        s_bFirmwareUpdating = false;
        // retry only once
        if(s_nFirmwareRetries < 1 && errorCode == 3){
            TagLogger.info(logTag, "load file list time out");
            ++s_nFirmwareRetries;
            disconnectBleDevice();
        } else {
            if (mCommuCallback != null)
               mCommuCallback.onFirmwareUpgradeFailed(errorCode);
        }
    }

    /**
     * Forwards the control layer's outgoing packet to the base class's sendPackets.
     */
    public void jresSendPacket(byte[] packet, int length) {
        for(int i=0; i<length; ++i) {
            String.format("%x ", packet[i]);
        }
        sendPackets(packet, length);
    }

    public boolean jresPacketSentConfirmed() {
        return packetSentConfirmed();
    }

    /**
     * Rings only when no find-phone ring is already active; the flag stays set until the
     * ring-tone-end broadcast clears it.
     */
    public void jresReceiveFindPhoneMsg() {
        synchronized (sFindPhoneLock) {
            TagLogger.info(logTag, "got find phone msg, mbGotFindPhoneMsg=" + mbGotFindPhoneMsg);
            if (!mbGotFindPhoneMsg) {
                TagLogger.info(logTag, "got find phone msg, sending notification");
                mbGotFindPhoneMsg = true;
                notifyFindPhone();
            }
        }
    }

    /**
     * Saves each GoGPS upstream packet with the previous packet's distance and updates the session
     * totals. A packet whose timestamp + 1 differs from the stored value starts a new session with
     * a previous distance of 0. For timestamp T, distances 0.5 then 0.8 are saved with previous
     * distances 0 and then 0.5.
     */
    public void jresUpdateGoGPSUpData(PERIPHERAL_GOGPS_UPSTREAMDATA gogpsUpStreamData) {
        TagLogger.info(logTag, "ClingCommunicatorService gogpsUpStreamData.timestamp is " + gogpsUpStreamData.toString());
        long nUStreamTime = gogpsUpStreamData.timestamp;
        if((nUStreamTime+1) != mlLastGpsTimestamp) {
            mfLastDistance = 0;
            mlLastGpsTimestamp = nUStreamTime+1;
        }
        saveGoGpsData(gogpsUpStreamData, mfLastDistance);
        mfLastDistance = gogpsUpStreamData.distance_km;
        // The session end is the packet's timestamp plus its second index: T = 1000 with index 600
        // gives 1600.
        mlGpsEndTimestamp = gogpsUpStreamData.timestamp + gogpsUpStreamData.secondindex;
        mfSessionDistance = gogpsUpStreamData.distance_km;
        mfSessionKCal = gogpsUpStreamData.kcal;
    }

    private void saveGoGpsData(PERIPHERAL_GOGPS_UPSTREAMDATA gogpsUpStreamData, float fLastDistanceKm) {
        GoGpsDatabase.getInstance().saveUpstreamData(
                AlarmRecordDatabase.getInstance().getWritableDatabase(),
                gogpsUpStreamData,
                fLastDistanceKm);
    }

    /**
     * Stores a finished sport session when SportType is non-zero: type 4001 for SportType 2 and
     * 4000 otherwise, with the body and breath states. The start is the stored T + 1, so T = 1000
     * with end 1600 gives a duration of 599.
     */
    public void jresSetBodyAnswerAndSportType(int BreathState, int BodyState, int SportType) {
        TagLogger.info(logTag, "jdoe ClingCommunicatorService jresSetBodyAnswerAndSportType BreathState is %d", BreathState);
        TagLogger.info(logTag, "jdoe ClingCommunicatorService jresSetBodyAnswerAndSportType BodyState is %d", BodyState);
        TagLogger.info(logTag, "jdoe ClingCommunicatorService jresSetBodyAnswerAndSportType is SportType %d", SportType);
        GoGpsDatabase gdb = GoGpsDatabase.getInstance();
        if(gdb == null) {
            TagLogger.info(logTag, "jdoe ClingCommunicatorService cdggpsudu==null");
        }
        if(SportType != 0) {
            int ntype = 4000;
            if ( SportType == 2) {
                ntype = 4001;
            }
            gdb.saveSportRecord(ntype,
                    mlLastGpsTimestamp,
                    mlGpsEndTimestamp,
                    mlGpsEndTimestamp-mlLastGpsTimestamp,
                    mfSessionDistance,
                    mfSessionKCal,
                    BodyState,
                    BreathState);
        }
    }

    public void jresReceivePaceRunningMsg(byte[] sppContent, int length) {
        TagLogger.info(logTag, "got pace running msg, length=%d", length);
        TagLogger.dumpBytes(logTag, sppContent);

        // Needs at least 5 bytes; shorter messages are dropped without a broadcast.
        if (length >= 5) {
            // the first four bytes hold the pace id, big-endian
            long nPaceRunningId = 0;
            // Bytes 00 00 01 02 give id 258. Byte 4 is read as a signed byte, so a sport type
            // above 0x7F comes out negative.
            for (int index = 0; index < 4; ++index) {
                nPaceRunningId <<= 8;
                nPaceRunningId |= (sppContent[index] & 0x00ff);
            }
            int sportType = sppContent[4];

            TagLogger.info(logTag, "got pace running msg. paceId(%d), sportType(%d)", nPaceRunningId, sportType);

            // The id and sport type travel in the message's Bundle; the handler puts that Bundle
            // on the broadcast under "paceInfo".
            Message msg = mHandleMSG.obtainMessage(MSG_CLING_PACE_RUNNING_MESSAGE_RECEIVED);
            Bundle paceData = new Bundle();
            paceData.putLong("paceId", nPaceRunningId);
            paceData.putInt("sportType", sportType);
            msg.setData(paceData);
            mHandleMSG.sendMessage(msg);
        }
    }

    public void jresReceivedSosMsg() {
        TagLogger.info(logTag, "got sos msg");

        sendHandlerMessage(MSG_CLING_SOS_MESSAGE_RECEIVED);
    }

    /**
     * Replaces the stored binding data with the device's data before handling it, so later retries
     * of requestBindDevice use this data.
     */
    public void jresSendBindingInfo(PERIPHERAL_ACCOUNT_BINDING_DATA info) {
        TagLogger.info(logTag, "jresSendBindingInfo() entered, info: " + info.toString());
        mRegBindingInfo = info;
        handleBindingInfo();
    }

    /**
     * Valid only when the info and its deviceID, token and version are all non-null and non-empty.
     */
    private boolean isBindingDataValid(PERIPHERAL_ACCOUNT_BINDING_DATA info) {
        boolean validity = false;
        if ((null != info) && (null != info.deviceID) && (info.deviceID.length() > 0)
                && (null != info.token) && (info.token.length() > 0) && (null != info.version)
                && (info.version.length() > 0))
            validity = true;
        return validity;
    }

    /**
     * For valid binding data, saves the id and MAC for this member, updates the login record,
     * session and app id, sends the built token back to the device and, unless binding is local
     * only, starts a server bind with the retry count reset. Invalid data ends registration as not
     * confirmed by the peripheral.
     */
    private void handleBindingInfo() {
        if (isBindingDataValid(mRegBindingInfo)) {
            // Null when the link is down, in which case the binding is saved without a MAC.
            String strMac = getPeripheralMacAddress();
            TagLogger.info(logTag, "mRegBindingInfo.deviceID is: %s", mRegBindingInfo.deviceID);
            ClingIdStore.getInstance().saveBinding(
                    SessionState.getInstance().getMemberId(),
                    mRegBindingInfo.deviceID,
                    strMac);
            LoginInfoDao.updateClingId(
                SessionState.getInstance().getLoginInfo().mstrUserName,
                mRegBindingInfo.deviceID);
            // The assignment sets the session's clingId and passes the same value on to
            // AppContextHolder.
            AppContextHolder
                    .setClingId(SessionState.getInstance().clingId = mRegBindingInfo.deviceID);
            String token = buildBindingToken(mRegBindingInfo, SessionState
                    .getInstance().getMemberId());
            serverAuthResponse(token);
            if (!AppContextHolder.localBindOnly) {
                mnBindDeviceRetries = 1;
                requestBindDevice();
            }
        } else {
            if (mCommuCallback != null) {
                mCommuCallback.onEndRegistration(mbNetRegister, false);
            }
        }
    }

    /**
     * Sends the token to finish binding on the device, then re-stores the current registered id,
     * which writes it to preferences and recomputes the target device name.
     */
    private void serverAuthResponse(String strToken) {
        TagLogger.info(logTag, "serverAuthResponse()");
        if (mBleCtrl != null) {
            mBleCtrl.cwsFinishBinding(strToken);
            setRegisteredDeviceID(mRegisteredDeviceID);
        }
    }

    public void jresFileDownloadProgress(double dProgress) {
        TagLogger.info(logTag, "jresFileDownloadProgress() " + dProgress);
        if (mDownloadListener != null) {
            mDownloadListener.onFileDownloadProgress(dProgress);
        }
    }

    /**
     * Clears the busy flag and retry count before notifying, then drops the listener so later
     * transfer callbacks no longer reach it.
     */
    public void jresFileDownloadCompleted() {
        TagLogger.info(logTag, "jresFileDownloadCompleted() entered.");
        s_bFileDownloading = false;
        s_nFileDownloadRetries = 0;
        if (mDownloadListener != null) {
            mDownloadListener
                    .onFileDownloadSucceeded();
        }
        mDownloadListener = null;
    }

    /**
     * The first code-7 failure since the transfer began only counts a retry and keeps the
     * listener. Any other code, or a second code 7, resets the state, reports the failure and
     * drops the listener. The busy flag is cleared in both cases.
     */
    public void jresFileDownloadFailed(int errorCode) {

        TagLogger.info(logTag, "jresFirmwareUpdateFailed() entered.");
        s_bFileDownloading = false;
        // retry only once
        if(s_nFileDownloadRetries < 1 && errorCode == 7){
            TagLogger.info(logTag, "DF: load file list time out");
            ++s_nFileDownloadRetries;
        } else {
            s_nFileDownloadRetries = 0;
            s_bFileDownloading = false;
            if (mDownloadListener != null) {
                mDownloadListener.onFileDownloadFailed(errorCode,
                        "download file failed");
            }
            mDownloadListener = null;
        }
    }

    public void jresStreamingProgressUpdated(int current, int total) {
        TagLogger.info(logTag, "jresStreamingProgressUpdated() entered, current=" + current
                + ", overall=" + total);
        SessionState state = SessionState.getInstance();
        // Percent uses integer division: 30 of 120 gives 25, 119 of 120 gives 99, and a total of 0
        // or less gives -1.
        state.streamingProgress = total <= 0 ? -1 : current * 100 / total;
        long nCurTime = TimeUtils.getCurrentTime();
        SharedPrefsUtil.getInstance().saveLastSyncTime(nCurTime);

        sendHandlerMessage(MSG_CLING_STREAMING_PROGRESS);

        // Progress from 0 to 99 marks a sync as running. The first update at 100, or at -1, after
        // such a run commits buffered minutes, marks the sync complete and starts the sleep and
        // sports uploads. jresCommitActivities does the same when it sees the flag first.
        if (state.streamingProgress >= 0 && state.streamingProgress < 100) {
            mbPhoneSyncDone = true;
        } else {
            if (mbPhoneSyncDone) {
                TagLogger.info(logTag, "uploading day total & min data & bubble in progress");
                mbPhoneSyncDone = false;
                commitWithRetry(10);
                AppContextHolder.markSyncCompleted();
                logFoundDevices();
                uploadSleepAlgData();

                sendHandlerMessage(MSG_CLING_MINUTE_DATA_COMMITED_WITHOUT_ACTIVITY);
            }
        }

        if (mCommuCallback != null)
            mCommuCallback.onStreamingProgressUpdate();
    }

    @Override
    public IBinder onBind(Intent intent) {
        TagLogger.info(logTag, "onBind() entered.");
        // mBinder is assigned in onCreate, so it is null if initialize failed there.
        return mBinder;
    }

    /**
     * The order matters: if initialize fails, nothing else is set up and the handlers stay null.
     * Otherwise the control object, the session's back-reference and the database are set first,
     * then the handlers and runnables, and the receiver is registered last, once every field its
     * onReceive uses exists.
     */
    @SuppressLint("HandlerLeak")
    @Override
    public void onCreate() {
        super.onCreate();
        TagLogger.trace(logTag);
        if (!initialize())
            return;
        mBleCtrl = ClingBleControl.getInstance();
        SessionState.getInstance().communicatorService = this;
        sAlarmRecordDatabase = AlarmRecordDatabase.getInstance();

        mDelayHandler = new Handler();
        mBinder = new LocalBinder();
        // Created on the thread that runs onCreate and bound to its looper, so all message
        // handling, broadcasts included, runs there.
        mHandleMSG = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Context context = AppContextHolder.getContext();
                switch (msg.what) {
                case MSG_CLING_STREAMING_PROGRESS:
                    broadcastAction(ACTION_CLING_STREAMING_PROGRESS);
                    break;
                case MSG_CLING_SCAN_DEVICE_FOUND:
                    broadcastAction(ACTION_CLING_SCAN_DEVICE_FOUND);
                    break;
                case MSG_CLING_DEREGISTER:
                    broadcastAction(ACTION_CLING_DEREGISTER);
                    break;
                case MSG_CLING_DATA_ACTIVITY_DAY_TOTAL:
                    broadcastAction(ACTION_CLING_DAY_TOTAL_UPDATE);
                    break;
                case MSG_CLING_DAILY_INFO_AVAILABLE:
                    broadcastAction(ACTION_CLING_DAILY_INFO_AVAILABLE);
                    break;
                case MSG_CLING_ACTIVITY_UPDATE_RT:
                    broadcastAction(ACTION_CLING_ACTIVITY_UPDATE_RT);
                    break;
                case MSG_CLING_UNBIND_FINISHED:
                    broadcastAction("com.tortavia.clingsdk.util.ClingConst.CLING_ACTION_DEVICE_UNBIND");
                    break;
                // The unbind-failure broadcast goes out only while AppContextHolder holds a
                // context.
                case MSG_CLING_SERVER_UNBIND_DEVICE_FAILED: {
                    if (context != null) {
                        broadcastAction(ACTION_CLING_SERVER_UNBIND_DEVICE_FAILED);
                    }
                }
                    break;
                case MSG_CLING_MINUTE_DATA_COMMITED_WITHOUT_ACTIVITY:
                    broadcastAction(ACTION_CLING_MINUTE_DATA_COMMITED);
                    break;
                case MSG_CLING_NETWORK_SLEEP_ALG_DATA_UPLOAD:
                    // Starts the minute-data upload that uploadSleepAlgData requests; nothing
                    // happens while no network service is set.
                    if (mClingNetWorkService != null) {
                        mClingNetWorkService.doMinuteDatasUpload();
                    }
                    break;
                case MSG_CLING_NETWORK_DAY_TOTAL_DATA_UPLOAD:
                    if (mClingNetWorkService != null) {
                        TagLogger.info(logTag, "msg_CLING_NETWORK_DAY_TOTAL_DATA_UPLOAD");
                    }
                    break;
                case MSG_CLING_NETWORK_SPORTS_DATA_UPLOAD:
                    if (mClingNetWorkService != null) {
                        TagLogger.info(logTag, "msg_CLING_NETWORK_SPORTS_DATA_UPLOAD");
                        mClingNetWorkService.doSportsDatasBubbleUpload();
                    }
                    break;
                case MSG_CLING_SOS_MESSAGE_RECEIVED:
                    TagLogger.info(logTag, "msg_CLING_SOS_MESSAGE_RECEIVED");
                    broadcastAction(ACTION_CLING_SOS_MESSAGE_RECEIVED);
                    break;
                case MSG_CLING_FIND_PHONE_MESSAGE_RECEIVED:
                    TagLogger.info(logTag, "msg_CLING_FIND_PHONE_MESSAGE_RECEIVED");
                    // Starts the ringtone with argument 0; the disconnect alarm below passes 60 ×
                    // 1000.
                    AppContextHolder.playRingtone(0);
                    break;
                case MSG_CLING_PACE_RUNNING_MESSAGE_RECEIVED:
                    TagLogger.info(logTag, "msg_CLING_PACE_RUNNING_MESSAGE_RECEIVED");
                    Bundle data = msg.getData();
                    Intent intent = new Intent(ACTION_CLING_PACE_RUNNING_MESSAGE_RECEIVED);
                    intent.putExtra("paceInfo", data);
                    sendBroadcast(intent);
                    break;
                case MSG_CLING_DISCONNECT_ALARM_MESSAGE_RECEIVED:
                    TagLogger.info(logTag, "msg_CLING_DISCONNECT_ALARM_MESSAGE_RECEIVED");
                    AppContextHolder.playRingtone(60*1000);
                    broadcastAction(ACTION_CLING_ALERT_NOTIFICATION_SIGNALED_MESSAGE);
                    break;
                // Waits 500 ms on a new handler on this looper before the 60-second scan.
                case MSG_CLING_SCAN_ONDLEY: {
                    Handler h = new Handler();
                    h.postDelayed(mScanLeDeviceRunnable,500);
                }
                break;
                default: {

                }
                break;
                }
            }
        };

        mHandleMSGBinding = new Handler();

        // Each run sends the request before raising the count, so a failure of this attempt waits
        // one second longer than the last.
        runnableDeviceBind = new Runnable() {
            @Override
            public void run() {
                TagLogger.debug(logTag, "mRunnableDeviceBind run");
                requestBindDevice();
                mnBindDeviceRetries++;
            }
        };

        // The handler on which commitWithRetry schedules later commit attempts.
        commitHandler = new Handler();
        registerReceiver(systemEventReceiver, handleDisconnected());
        mbReceiverRegistered = true;
        TagLogger.info(logTag, "onCreate() exited");
    }

    /**
     * Stops the streaming loop, reconnecting and scanning, then disconnects when connected (state
     * 2) or only closes GATT otherwise, before unregistering the receiver and calling the base
     * class.
     */
    @Override
    public void onDestroy() {
        TagLogger.info(logTag, "onDestroy() entered.");
        stopStreamingMode();
        stopAutoConnecting();
        stopDeviceLeScan();
        if (mConnectionState == 2) {
            disconnectBleDevice();
        } else {
            closeGatt();
        }
        if (mbReceiverRegistered) {
            unregisterReceiver(systemEventReceiver);
            mbReceiverRegistered = false;
        }
        super.onDestroy();
    }

    /**
     * Marks the service started. An existing link is left alone. Otherwise the session's device
     * name is built as prefix, space, suffix, and a connection is attempted only if preferences
     * hold a device id.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        int nRet = super.onStartCommand(intent, flags, startId);
        mbClingCommServiceStarted = true;
        if (isBleConnected()) {
            return nRet;
        }
        mRegisteredDeviceID = SharedPrefsUtil.getInstance().getClingIdSuffix();
        if (null != mRegisteredDeviceID) {
            TagLogger.info(logTag, "registeredDeviceID=" + mRegisteredDeviceID);
            SessionState.getInstance().deviceName =
                    String.format("%s %s", AppContextHolder.getDeviceNamePrefix(), mRegisteredDeviceID);
        }

        if (SharedPrefsUtil.getInstance().hasClingId()) {
            getBluetoothAddress();
            tryToConnectDevice();
        }
        return nRet;
    }

    /**
     * With no stored suffix, the id and MAC come from the pending binding saved for this member in
     * ClingIdStore; otherwise the MAC comes from the address stored in preferences for that
     * suffix.
     */
    public void getBluetoothAddress() {
        String strClingid = SharedPrefsUtil.getInstance().getClingIdSuffix();
        if (TextUtils.isEmpty(strClingid)) {
            int nUserID = SessionState.getInstance().getMemberId();
            strClingid = ClingIdStore.getInstance().getClingId(nUserID);
            mDeviceAddress = ClingIdStore.getInstance().getDeviceMac(
                    SessionState.getInstance().getMemberId());
        } else if (strClingid != null) {
            mDeviceAddress = SharedPrefsUtil.getInstance().getDeviceAddress(strClingid);
        }
        TagLogger.info(logTag, "try to find device directly: " + strClingid + " " + mDeviceAddress);
    }

    /**
     * A known address leads straight to reconnecting. Otherwise the address is looked up by the
     * advertised name "prefix suffix" and saved when longer than 12 characters, as a
     * colon-separated MAC of 17 is. If there is still no address, the scan flag is set and a scan
     * is queued instead.
     */
    public void tryToConnectDevice() {
        if (mDeviceAddress != null) {
            TagLogger.info(logTag, "Connect device directly: " + mDeviceAddress);
        } else {
            if (null != mRegisteredDeviceID) {
                String strDevName = String.format("%s %s", AppContextHolder.getDeviceNamePrefix(), mRegisteredDeviceID);
                mDeviceAddress = getAddressByName(strDevName);
                if(null!= mDeviceAddress && mDeviceAddress.length()>12) {
                    SharedPrefsUtil.getInstance().saveDeviceAddress(strDevName, mDeviceAddress);
                }
                TagLogger.info(logTag, "regdevid: " + strDevName);
            }

            if (mDeviceAddress == null) {
                synchronized (mScanActive) {
                    mScanActive = true;
                }
                mHandleMSG.sendMessage(mHandleMSG.obtainMessage(MSG_CLING_SCAN_ONDLEY));
                return;
            } else {
                TagLogger.info(logTag, "connect device from found list: " + mRegisteredDeviceID);
            }
        }
        startReconnecting();
    }

    @Override
    void prepareDisconnect() {
        stopClingSDK();
    }

    /**
     * Runs 5 s after jresDeregisterDone: it disconnects the peripheral, stops the SDK and the GATT
     * link, then reports the server and peripheral unbind results to the listener.
     */
    private Runnable mDeregisterRunnable = new Runnable() {

        @Override
        public void run() {
            mBleCtrl.cwsPeripheralDisconnect();
            stopClingSDK();
            if (mBluetoothGatt != null)
                mBluetoothGatt.disconnect();
            if (mCommuCallback != null) {
                TagLogger.info(logTag, "mbNetDeregister is:"
                        + mbNetDeregister + ", mbDeregisterDoneStatus is:"
                        + mbDeregisterDoneStatus);
                mCommuCallback.onDeregisterDone(mbNetDeregister, mbDeregisterDoneStatus);
            }
        }
    };
    private boolean mbDeregisterDoneStatus = false;

    /**
     * A null binding data yields a fixed token string; otherwise BleUuids builds the token from
     * the device token and the account id.
     */
    private String buildBindingToken(PERIPHERAL_ACCOUNT_BINDING_DATA accountinfo, int nAccountID) {
        String strToken = null;
        if(accountinfo!=null)
        {
            strToken = BleUuids.buildToken(accountinfo.token, nAccountID);
        }
        else
        {
            strToken = "HICLINGTOKEN" + "," + "HICLINGSDK";
        }
        return strToken;
    }

    /**
     * Saves the id and MAC for this member locally only when both are non-empty. Unless the app is
     * offline, it queues a server bind named "bindDevice", so onFailure applies the retry
     * schedule. Version and token are added only when non-null, and the token is left out of the
     * logged copy of the request map.
     */
    private void bindDevice(String strClingid, String strVersion, String strToken,
            String strMacaddress) {
        TagLogger.info(logTag, "binddevice request map: clingid=" + strClingid);
        if (!TextUtils.isEmpty(strClingid)) {
            if (!TextUtils.isEmpty(strMacaddress)) {
                TagLogger.info(logTag, "userid: "
                        + SessionState.getInstance().getMemberId() + "clingid is: "
                        + strClingid + "mac: " + strMacaddress);
                ClingIdStore.getInstance().saveBinding(
                        SessionState.getInstance().getMemberId(),
                        strClingid,
                        strMacaddress);
                TagLogger.info(logTag, "userid: "
                        + SessionState.getInstance().getMemberId() + "clingid is: "
                        + ClingIdStore.getInstance().getClingId(
                                SessionState.getInstance().getMemberId())
                        + "mac: " + ClingIdStore.getInstance().getDeviceMac(
                                SessionState.getInstance().getMemberId()));
            }
        }

        if (!AppContextHolder.offlineMode) {

            Map<String, Object> map = new HashMap<String, Object>();
            UserProfileModel user = SessionState.getInstance().getUserProfile();
            if (null != strClingid) {
                map.put("cling_id", strClingid);
                mRegisteredDeviceID = strClingid;
            }

            if (null != strVersion) {
                map.put("version", strVersion);
            }
            if (null != strToken) {
                map.put("token", strToken);
            }
            applySdkUserId();
            map.put("userid", String.format("%d", user.mMemberId));
            if(strMacaddress!=null && strMacaddress.length() > 0)
            {
                // The MAC is sent without colons and in upper case: "aa:bb:cc:dd:ee:ff" becomes
                // "AABBCCDDEEFF".
                map.put("mac", strMacaddress.replace(":", "").toUpperCase(Locale.US));
            }

            Map<String, Object> logMap = new HashMap<String, Object>(map);
            logMap.remove("token");
            TagLogger.info(logTag, "binddevice request map: " + logMap.toString());

            if (null != mClingNetWorkService) {
                try {
                    TagLogger.info(logTag, "Binding device with server");

                    NetworkRequest request = new NetworkRequest("bindDevice", map, mNetworkCallback);
                    mClingNetWorkService.addRequest(request);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Passing null stores the text "null", which hasRegisteredDevice counts as no device. The
     * session id and target device name follow the new value.
     */
    public void setRegisteredDeviceID(String strDeviceID) {
        mRegisteredDeviceID = strDeviceID;
        SharedPrefsUtil sps = SharedPrefsUtil.getInstance();
        if (null != strDeviceID) {
            sps.setRegisteredDeviceId(strDeviceID);
        } else {
            sps.setRegisteredDeviceId("null");
        }
        SessionState.getInstance().clingId = strDeviceID;
        mTargetDeviceName = defaultDeviceName();
    }

    public void setSdkUserId(int nUserId) {
        mnSdkUserId = nUserId;
    }

    /**
     * Uses the id from the latest binding data or, if that is empty, the pending id stored for
     * this member. The MAC comes from the live link or from the store, and nothing is sent when no
     * id is found.
     */
    @SuppressLint("DefaultLocale")
    private void requestBindDevice() {
        TagLogger.info(logTag, "binddevice request map: entered");
        String strClingid = mRegBindingInfo.deviceID;
        int nUserID = SessionState.getInstance().getMemberId();
        if (TextUtils.isEmpty(strClingid)) {
            ClingIdStore cis = ClingIdStore.getInstance();
            strClingid = cis.getClingId(nUserID);
        }
        if (!TextUtils.isEmpty(strClingid)) {
            if (TextUtils.isEmpty(SessionState.getInstance().clingId)) {
                SessionState.getInstance().clingId = mRegBindingInfo.deviceID;
            }
            AppContextHolder.setClingId(mRegBindingInfo.deviceID);
            String strMac = getPeripheralMacAddress();
            if (TextUtils.isEmpty(strMac)) {
                strMac = ClingIdStore
                        .getInstance().getDeviceMac(nUserID);
            }
            bindDevice(strClingid, mRegBindingInfo.version, mRegBindingInfo.token, strMac);
        }
    }

    /**
     * With local-only binding, the server is skipped and local deregistration runs at once;
     * otherwise it waits for the server's remove response.
     */
    public void unbindDevice() {
        if (!AppContextHolder.localBindOnly) {
            unbindDeviceFromServer();

        } else {
            completeDeregister();
        }
    }

    /**
     * Resets both deregister flags and queues an "unbindDevice" request. With no network service,
     * or when building the request throws, a failure message is posted instead. In offline mode
     * neither happens.
     */
    private void unbindDeviceFromServer() {

        if (!AppContextHolder.offlineMode) {
            if (null != mClingNetWorkService) {
                mbNetDeregister = false;
                mbDeregisterDoneStatus = false;
                try {
                    TagLogger.info(logTag, "unbinding device with server");
                    Map<String, Object> map = new HashMap<String, Object>();
                    applySdkUserId();
                    UserProfileModel user = SessionState.getInstance().getUserProfile();
                    map.put("userid", String.format("%d", user.mMemberId));
                    NetworkRequest request = new NetworkRequest("unbindDevice", map, mNetworkCallback);
                    mClingNetWorkService.addRequest(request);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            sendHandlerMessage(MSG_CLING_SERVER_UNBIND_DEVICE_FAILED);
        }
    }

    /**
     * Clears the binding state and device info, deregisters the device, updates the health bits
     * and the member's pending id, then queues the device-unbind broadcast.
     */
    private void completeDeregister() {
        AppContextHolder.setBindingState(0);
        SessionState.getInstance().clearDeviceInfo();
        deRegister();
        SessionState.getInstance().getUserProfile().updateHealthBits();
        int nUserID = SessionState.getInstance().getMemberId();
        ClingIdStore.getInstance().clearClingId(nUserID);
        sendHandlerMessage(MSG_CLING_UNBIND_FINISHED);
    }

    /**
     * Clears every trace of the registered device and stops reconnecting and scanning. It then
     * asks the device to unbind: a non-zero result reports deregistration as done at once and sets
     * the connection state to 0, while zero waits for jresDeregisterDone.
     */
    public void deRegister() {
        TagLogger.info(logTag, "--- De-register this device");
        mbRegistrationEnd = false;
        mTargetDeviceName = null;
        mDeviceAddress = null;
        SessionState.getInstance().clingId = null;
        mSessionActive = false;
        stopAutoConnecting();
        stopLeScanDevice();
        setRegisteredDeviceID(null);
        if (mBleCtrl != null) {
            TagLogger.info(logTag, "unbind peripheral now");
            if (0 == mBleCtrl.cwsUnbindPeripheral()) {
            } else{
                // unbinding fails while the device is disconnected; report it done so the credentials are cleared anyway
                if (mCommuCallback != null) {
                    mCommuCallback.onDeregisterDone(mbNetDeregister, mbDeregisterDoneStatus);
                }
                mConnectionState = 0;
            }
            sendHandlerMessage(MSG_CLING_DEREGISTER);
        }
        TagLogger.info(logTag, "--- De-register exit");
    }

    /**
     * Decides the registration step from the device's binding state and bound user id. State 5
     * starts binding, except on force-upgrade models running software "1.298" or "1.299". State 4
     * waits. State 3 checks whether the device belongs to this account. Nothing runs without a
     * control object or a positive member id.
     */
    public void performRegisteration() {
        TagLogger.info(logTag, "performRegisteration() entered.");
        PERIPHERAL_STREAMING_DATA streaming = new PERIPHERAL_STREAMING_DATA();
        if (mBleCtrl == null) {
            return;
        }
        applySdkUserId();
        int nAccountId = SessionState.getInstance().getUserProfile().mMemberId;
        TagLogger.info(logTag, "account_id : " + nAccountId);
        if (nAccountId <= 0) {
            return;
        }
        int nBindingState = mBleCtrl.cwsGetBindingState();
        int nDevUserId = (int) mBleCtrl.cwsGetBondAccountUserID();
        TagLogger.info(logTag, "performRegistration: 80, peribindingstate=" + nBindingState
                + ", dev_user_id=" + nDevUserId
                + ", current user id account=" + nAccountId);
        PERIPHERAL_DEVICE_INFO_CONTEXT devInfo = new PERIPHERAL_DEVICE_INFO_CONTEXT();
        mBleCtrl.cwsGetDeviceInfo(devInfo);
        // In sdk mode with no registered id yet, the device's own id becomes the registered id.
        if (AppContextHolder.sdkMode && TextUtils.isEmpty(mRegisteredDeviceID)
                && !TextUtils.isEmpty(devInfo.clingId)) {
            setRegisteredDeviceID(devInfo.clingId);
        }
        // A device reporting no id in a state other than 0 or 1 is disconnected, but execution
        // continues into the state checks below.
        if (devInfo.clingId == null && nBindingState != 0 && nBindingState != 1) {
            TagLogger.info(logTag, "performRegisteration: GetDeviceInfo clingid is null");
            disconnectBleDevice();
        }
        if (nBindingState == 5) {
            TagLogger.info(logTag, "performRegistration: 100, PERIPHERAL_BINDING_STATE_NOT_AUTHORIZED");
            if (AppContextHolder.isForceUpgradeModel()
                    && (devInfo.softwareVersion.compareTo("1.298") == 0
                    || devInfo.softwareVersion.compareTo("1.299") == 0)) {
                if (mCommuCallback != null) {
                    mCommuCallback.onForceUpgradeBeforeReg();
                }
                return;
            }
            mBleCtrl.cwsStartBinding(streaming);
        } else if (nBindingState == 4) {
            TagLogger.info(logTag, "performRegistration: 200, PERIPHERAL_BINDING_STATE_AUTHORIZING");
        } else if (nBindingState == 3) {
            TagLogger.info(logTag, "performRegistration: 300, PERIPHERAL_BINDING_STATE_AUTHORIZED");
            // An authorized device with no local registration is deregistered while the session is
            // syncing and a member is logged in; without syncing nothing happens.
            if (!hasRegisteredDevice()) {
                if (SessionState.getInstance().syncing) {
                    UserProfileModel user = SessionState.getInstance().getUserProfile();
                    if (user != null && user.mMemberId > 0) {
                        TagLogger.info(logTag, "This device doesn't belong to this account or has been previously deregistered, let's deregister this one more time!");
                        deRegister();
                        if (mCommuCallback != null) {
                            mCommuCallback.onRegistrationDeregFinished();
                        }
                    }
                }
            } else if (nDevUserId == nAccountId) {
                if (mCommuCallback != null) {
                    mCommuCallback.onPerformRegistrationEndAuthorized();
                }
            } else {
                // Bound to another user: -1 starts binding, while any other id except
                // Integer.MAX_VALUE unbinds the device first and returns. Integer.MAX_VALUE falls
                // through to start binding.
                if (nDevUserId != Integer.MAX_VALUE) {
                    TagLogger.info(logTag, "performRegistration: 400");
                    if (nDevUserId == -1) {
                        TagLogger.info(logTag, "performRegistration: 430, start binding");
                        mBleCtrl.cwsStartBinding(streaming);
                    } else {
                        TagLogger.info(logTag, "performRegistration: 470, unbind peripheral");
                        mBleCtrl.cwsUnbindPeripheral();
                    }
                    TagLogger.info(logTag, "performRegistration: 500");
                    TagLogger.info(logTag, "performRegistration: 550");
                    return;
                }
                mBleCtrl.cwsStartBinding(streaming);
            }
        }
        TagLogger.info(logTag, "performRegistration: 600, exit");
    }

    /**
     * Marks the connect, so the next device-info report pushes the phone settings, then asks the
     * control layer to connect.
     */
    public void connectToPeripheral() {
        TagLogger.info(logTag, "connectToPeripheral() entered");
        bConnectWithUnknowState = true;
        mBleCtrl.cwsPeripheralConnect();
    }

    /**
     * The SDK must be initialised, with its timezone offsets set, before the peripheral connect is
     * requested.
     */
    @Override
    void onDeviceReady() {
        TagLogger.info(logTag, "start cling sdk now.");
        startClingSDK();
        connectToPeripheral();
    }

    @Override
    void onConnectionReady() {
        if (mCommuCallback != null) {
            mCommuCallback.onDeviceConnected();
        }
        if (null != mDownloadListener) {
            mDownloadListener.onFileDownloadBleConnected();
        }
    }

    /**
     * After the base class closes GATT, this ends registration, clears device info and progress,
     * and commits the buffered minutes with up to 10 retries before the SDK stops, so unsaved
     * records are written first.
     */
    @Override
    void onGattClosed() {
        TagLogger.info(logTag, "onBleDisconnected: entered");
        super.onGattClosed();
        mbRegistrationEnd = false;
        setmRegDeviceInfo(null);
        SessionState.getInstance().streamingProgress = 0;
        commitAllMinData(10);

        TagLogger.info(logTag, "onBleDisconnected: stop jni.");
        stopClingSDK();
        if (mCommuCallback != null) {
            TagLogger.info(logTag, "onBleDisconnected: callback SDK onDeviceDisconnected enter.");
            mCommuCallback.onDeviceDisconnected();
            TagLogger.info(logTag, "onBleDisconnected: callback SDK onDeviceDisconnected exit.");
        }
        if (null != mDownloadListener) {
            mDownloadListener.onFileDownloadBleDisconnected();
        }

        TagLogger.info(logTag, "onBleDisconnected: exit");
    }

    /**
     * Applies the log setting before init and pushes the timezone offsets after it.
     */
    public void startClingSDK() {
        mBleCtrl.cwsEnableLog(mbEnalbeLog ? 1 : 0);
        mBleCtrl.cwsInit();
        syncTimezoneOffsets();
    }

    public void stopClingSDK() {

        mBleCtrl.cwsDeinit();
        TagLogger.info(logTag, "JNI thread exits.");
    }

    private boolean hasPendingMinuteData() {
        if (mMinDataAL != null) {
            mMinDataAL.size();
        }
        return true;
    }

    private boolean isBusyUpdating() {
        return s_bFirmwareUpdating || s_bFileDownloading;
    }

    /**
     * Re-enables streaming mode every 5 s until the volatile stop flag is set; stopStreamingMode
     * only sets the flag, so the thread ends after its current sleep.
     */
    private Runnable mStreamingRunnable = new Runnable() {
        @Override
        public void run() {
            TagLogger.info(logTag, "Data Streaming started");
            while (!mStreamingStop) {
                if (mBleCtrl != null) {
                    mBleCtrl.cwsEnableStreamingMode(true);
                }
                sleepMillis(5 * 1000);
            }
            TagLogger.info(logTag, "streaming thread stopped");

        }
    };
    private Thread mStreamingThread = null;
    private volatile boolean mStreamingStop = true;

    /**
     * Does nothing while a streaming thread is running, so repeated calls start only one thread.
     */
    public void startStreamingMode() {
        if (!mStreamingStop)
            return;
        mStreamingStop = false;
        mStreamingThread = new Thread(mStreamingRunnable);
        mStreamingThread.start();
    }

    public void stopStreamingMode() {
        mStreamingStop = true;
    }

    /**
     * Thin wrappers below pass straight to the control object and do nothing before onCreate has
     * set it.
     */
    public void loadDeviceData() {
        if (mBleCtrl != null) {
            mBleCtrl.cwsReloadData();
        }
    }

    public void loadDeviceInfo() {
        if (mBleCtrl != null) {
            mBleCtrl.cwsLoadDeviceInfo();
        }
    }

    public void sendClingCommand(int commandType, boolean status) {
        if (mBleCtrl != null) {
            mBleCtrl.cwsSendEmptyCmd(commandType, status);
        }
    }

    public void sendCommand(int commandType, byte[] cmdFrame, int frameLength) {
        if (mBleCtrl != null) {
            mBleCtrl.cwsSendCommand(commandType, cmdFrame, frameLength);
        }
    }

    public void sendFinanceCommand(byte[] cmdFrame, int frameLength) {
        if (mBleCtrl != null) {
            mBleCtrl.cwsSendFinanceCommand(cmdFrame, frameLength);
        }
    }

    /**
     * Converts the phone's device configuration into the device's structure and sends it. Null
     * configuration or no control object sends nothing.
     */
    public void setDeviceCfgCtx(DeviceConfiguration devCfg) {
        if (devCfg != null) {
            if (mBleCtrl != null) {
                PERIPHERAL_DEVICE_CONFIG_CONTEXT ctx =
                        new PERIPHERAL_DEVICE_CONFIG_CONTEXT();
                // Intervals are given in minutes and sent in milliseconds: 15 becomes 900000.
                ctx.PPGDayIntervalMilliSec = devCfg.hrDayInterval * 60 * 1000;
                ctx.PPGNightIntervalMilliSec = devCfg.hrNightInterval * 60 * 1000;
                ctx.SkinTempDayIntervalMilliSec = devCfg.tempDayInterval * 60 * 1000;
                ctx.SkinTempNightIntervalMilliSec = devCfg.tempNightInterval * 60 * 1000;
                ctx.bUIScreenActivateWristFlip = devCfg.bActFlipWristEn != 0;
                // Press-and-hold wakes the screen only for an interval of exactly 1 or 3; any
                // other interval leaves both flags false even when hold is enabled.
                ctx.bUIScreenActivatePressHold1s = (devCfg.bActHoldEn != 0 && devCfg.nActHoldInterval == 1);
                ctx.bUIScreenActivatePressHold3s = (devCfg.bActHoldEn != 0 && devCfg.nActHoldInterval == 3);
                ctx.bUIScreenTapping = devCfg.bActTapEn != 0;
                ctx.bUINavigationTapping = devCfg.bNavTapEn != 0;
                ctx.bUINavigationWristShaking = devCfg.bNavShakeWrist != 0;
                // With the idle alert off, its interval, start and end are all sent as 0.
                if (devCfg.bIdleAlertEn != 0) {
                    ctx.idleAlertTimeInMinutes = devCfg.idleAlertInterval;
                    ctx.idleAlertTimeStart = devCfg.idleAlertHourStart;
                    ctx.idleAlertTimeEnd = devCfg.idleAlertHourEnd;
                } else {
                    ctx.idleAlertTimeInMinutes = 0;
                    ctx.idleAlertTimeStart = 0;
                    ctx.idleAlertTimeEnd = 0;
                }
                ctx.screenOnTimeGeneral = devCfg.nScreenOffNormal;
                ctx.screenOnTimeHeartRate = devCfg.nScreenOffHR;
                ctx.sleepSensitivity = devCfg.nSleepSensitivity;
                ctx.stepSensitivity = devCfg.nStepSensitivity;
                ctx.bReminderOffWeekends = devCfg.bWeekendAlarmDisabled != 0;
                ctx.vocSampleRate = devCfg.nVocSampleRate;
                ctx.alcoholSensitivity = devCfg.nAlcoholSensitivity;
                String cityname =
                        SharedPrefsUtil.getInstance().getLastCityName();
                ctx.cityname = cityname;
                if (null != cityname) {
                    // The length is in bytes of the platform's default charset, so in UTF-8 a name
                    // such as "Zürich" gives 7, not 6.
                    ctx.cityname_len = cityname.getBytes().length;
                } else {
                    ctx.cityname_len = 0;
                }
                ctx.hrbroadcast = devCfg.nHrBroadcast;
                TagLogger.info(logTag,
                        String
                                .format("set device config: PPGDay:%d, ppgnight:%d, skinday:%d, skinnight:%d, actflipen:%b, actHold1s:%b, acthold3s:%b, acttap:%b, navtap:%b, navshake:%b, idleAlert:%d, idleAlertStart: %d, idleAlertEnd: %d, screenOnGeneral: %d, screenOnHeartRate: %d, sleepSensitivity: %d, stepSensitivity: %d, reminderOffWeekends: %b,vocSampleRate: %d, alcoholSensitivity: %d, cityname_len: %d, cityname: %s, hrbroadcast: %d",
                                        ctx.PPGDayIntervalMilliSec,
                                        ctx.PPGNightIntervalMilliSec,
                                        ctx.SkinTempDayIntervalMilliSec,
                                        ctx.SkinTempNightIntervalMilliSec,
                                        ctx.bUIScreenActivateWristFlip,
                                        ctx.bUIScreenActivatePressHold1s,
                                        ctx.bUIScreenActivatePressHold3s,
                                        ctx.bUIScreenTapping,
                                        ctx.bUINavigationTapping,
                                        ctx.bUINavigationWristShaking,
                                        ctx.idleAlertTimeInMinutes,
                                        ctx.idleAlertTimeStart,
                                        ctx.idleAlertTimeEnd,
                                        ctx.screenOnTimeGeneral,
                                        ctx.screenOnTimeHeartRate,
                                        ctx.sleepSensitivity,
                                        ctx.stepSensitivity,
                                        ctx.bReminderOffWeekends,
                                        ctx.vocSampleRate,
                                        ctx.alcoholSensitivity,
                                        ctx.cityname_len,
                                        ctx.cityname,
                                        ctx.hrbroadcast));
                TagLogger.info(logTag, "setDeviceCfgCtx is: " + ctx.toString());
                mBleCtrl.cwsConfigureDevice(ctx);
            }
        }
    }

    /**
     * True uses the cached profile and false the real logged-in profile.
     */
    public void setDeviceCfgCtx(boolean bSaveFalse) {
        UserProfileModel umTmp = null;
        if(bSaveFalse) {
        	TagLogger.info(logTag, "Using prewrite profile");
            umTmp = SessionState.getInstance().getCachedProfile();
        }
        else if (null == umTmp) {
        	TagLogger.info(logTag, "Using real profile");
            umTmp = SessionState.getInstance().getUserProfile();
        }
        setDeviceCfgCtx(umTmp.mTagDeviceCFG);
    }

    /**
     * Stores the override used by the receiver and pushes the new notification capability at once.
     */
    public void setDeviceNotification(DeviceNotification notification) {
        mDeviceNotfication = notification;
        setSmartNotificationCapability();
    }

    public void setSmartNotificationCapability() {
        DeviceNotification devnot = mDeviceNotfication;
        if (devnot == null) {
            devnot = SessionState.getInstance().getUserProfile().mTagDevicePush;
        }
        TagLogger.info(logTag, "devnot.incomingcall %d, devnot.missedcall %d, devnot.social %d",
                devnot.incomingcall, devnot.missedcall, devnot.social);
        // pack the flags: incoming call, missed call and social each shifted into their bit positions
        short capability = (short) (devnot.incomingcall * 2);
        capability = (short) ((devnot.missedcall + capability) * 4);
        capability = (short) ((devnot.social + capability) * 128);
        if (mBleCtrl != null) {
            TagLogger.info(logTag, "mBleCtrl != null is in");
            mBleCtrl.cwsSetANCSCapability(true, capability);
        }
    }

    public void setSmartNotificationDirectly() {
        if (mBleCtrl != null) {
            mBleCtrl.cwsSetSmartNotificationMode(true);
        }
    }

    public void setUserProfileDirectly() {
        if (AppContextHolder.supportsUserProfile()) {
            if (mBleCtrl != null) {
                mBleCtrl.cwsSetUserProfileDirectly();
            }
        }
    }

    /**
     * Only while connected; the reminder protocol decides which send command is used.
     */
    public void sendUserReminder() {
        if (isBleConnected()) {
            if (!AppContextHolder.useNewReminderProtocol()) {
                mBleCtrl.cwsSendUserReminder();
            } else {
                mBleCtrl.cwsSendNewUserReminder();
            }
            TagLogger.info(logTag, "REMINDER: update reminder now...");
        }
    }

    public void sendWorkoutMsg(int status, int distance) {
        if (isBleConnected()) {
            TagLogger.debug(logTag, "sendWorkoutMsg() entered, distance=%d, speed=%d", status, distance);
            mBleCtrl.cwsSendWorkoutMsg(status, distance);
        }
    }

    public void sendWorkoutGpsStatus(int status) {
        if (isBleConnected()) {
            TagLogger.debug(logTag, "sendWorkoutGpsStatus() entered, status=%d", status);
            mBleCtrl.cwsSendWorkoutGpsStatus(status);
        }
    }

    /**
     * Returns 0 whenever the control object is missing or the link is down.
     */
    public int getFirmwareUpgradeState() {
        int nState = 0;
        if (mBleCtrl != null) {
            if (isBleConnected()) {
                nState = mBleCtrl.cwsGetFirmwareUpgradeState();
            }
        }
        return nState;
    }

    public void setFirmwareUpgradeState(int nState) {
        TagLogger.info(logTag, "setFirmwareUpgradeState: new state = %d", nState);
        if (mBleCtrl != null) {
            mBleCtrl.cwsSetFirmwareUpgradeState(nState);
        }
    }

    /**
     * Returns 1 without any callback when there is no control object or no link. Otherwise it
     * marks a firmware update as busy, resets the retry count and starts the update. A result of 3
     * reports full memory; any other non-zero result reports failure code 1.
     */
    public int updatePeripheralFirmware(byte[] data, int offset) {
        int nRet = 1;
        if (mBleCtrl != null) {
            if (isBleConnected()) {
                TagLogger.info(logTag, "start firmware upgrade");
                s_bFirmwareUpdating = true;
                s_nFirmwareRetries = 0;
                nRet = mBleCtrl.cwsUpdatePeripheralFirmware(data, offset);
                TagLogger.info(logTag, "updatePeripheralFirmware result is: "
                        + nRet);
                if (nRet != 0) {
                    if (3 == nRet) {
                        if (mCommuCallback != null) {
                            mCommuCallback.onFirmwareUpgradeMemoryFull();
                        }
                    } else {
                        if (mCommuCallback != null) {
                            mCommuCallback.onFirmwareUpgradeFailed(1);
                        }
                    }
                }
            }
        }
        return nRet;
    }

    /**
     * Marks the update busy before sending the parameters. Without a control object the result
     * stays 1, which is reported as failure code 1.
     */
    public int setFirmwareParams(byte[] data, int len) {
        int retVal = 1;
        TagLogger.info(logTag, "setFirmwareParams entered. length=%d", len);
        if (mBleCtrl != null) {
            TagLogger.info(logTag, "call cwsSetFirmwareParams");
            s_bFirmwareUpdating = true;
            retVal = mBleCtrl.cwsSetFirmwareParams(data, len);
        }
        if (retVal != 0) {
            TagLogger.info(logTag, "setFirmwareParams error: %d", retVal);
            if (mCommuCallback != null)
                mCommuCallback.onFirmwareUpgradeFailed(1);
        }
        return retVal;
    }

    /**
     * Only for GoGPS models: a checksum size above 64 shows a toast and sends nothing, and valid
     * data is sent only while connected.
     */
    public void setGoGPSDownStreamData(Context context, PERIPHERAL_GOGPS_DOWNSTREAMDATA gogps_data) {
        if (mBleCtrl != null) {
            if(AppContextHolder.isGoGpsModel()){
                if(gogps_data.checksumsize>64){
                    Toast.makeText(context, this.getString(R.string.string_gogpsdowndata_checksum_maxsize_error), Toast.LENGTH_LONG).show();
                    return;
                }
                if(isBleConnected()){
                    mBleCtrl.cwsSetGoGPSDownStreamData(gogps_data);
                }
            }
        }
    }

    public void sendGoGPSDownStreamData() {
        if (mBleCtrl != null) {
            if(AppContextHolder.isGoGpsModel()){
                if(isBleConnected()){
                    mBleCtrl.cwsSendGoGPSDownStreamData();
                }
            }
        }
    }

    public void sendSimulation(int type) {
        if (mBleCtrl != null) {
            mBleCtrl.cwsSendSimulation(type);
        }
    }

    /**
     * Stores the forecast list in the session and sends each entry with its list index. A null or
     * empty list changes nothing.
     */
    public void setPeripheralWeatherInfo(ArrayList<PERIPHERAL_WEATHER_DATA> weatherInfo) {

        TagLogger.info(logTag, "setPeripheralWeatherInfo entered.");
        if (mBleCtrl != null && weatherInfo !=null && weatherInfo.size() > 0) {
            TagLogger.info(logTag, "setPeripheralWeatherInfo: weather info ready.");
            SessionState.getInstance().weatherData = weatherInfo;
            for(int i =0; i< weatherInfo.size();i++) {
                PERIPHERAL_WEATHER_DATA tmpweatherData = weatherInfo.get(i);
                mBleCtrl.cwsUpdateWeatherForecast(tmpweatherData, i);
            }
        } else {
            TagLogger.info(logTag, "setPeripheralWeatherInfo: weather info NULL.");
        }
    }

    public void setOclockAlarm() {
    }

    /**
     * Sends the stored reminders while connected, using the reminder protocol the model supports.
     * An empty list clears all reminders on the device instead.
     */
    public void setPeripheralUserReminderInfo() {
        if (mBleCtrl == null
                || !isBleConnected()) {
            return;
        }

        ArrayList<PERIPHERAL_USER_REMINDER_CONTEXT> userReminderInfo = AlarmRecordDatabase.getInstance().getUserReminders(true);
        if(null == userReminderInfo || userReminderInfo.size() <= 0) {
            TagLogger.info(logTag, "REMINDER: clear all reminders");
            if (!AppContextHolder.useNewReminderProtocol()) {
                TagLogger.info(logTag, "clear old reminder protocol");
                mBleCtrl.cwsClearUserReminders();
            } else {
                TagLogger.info(logTag, "clear new reminder protocol");
                mBleCtrl.cwsClearNewUserReminders();
            }
            return;
        }

        int nIndex = 0;
        // The index advances only for non-null entries, so the list [A, null, B] sends A at 0 and
        // B at 1.
        for (PERIPHERAL_USER_REMINDER_CONTEXT reminder : userReminderInfo) {
            if (reminder != null) {
                if (!AppContextHolder.useNewReminderProtocol()) {
                    TagLogger.info(logTag, "set old reminder protocol");
                    mBleCtrl.cwsSetUserReminder(reminder, nIndex++, true);
                } else {
                    TagLogger.info(logTag, "set new reminder protocol");
                    mBleCtrl.cwsSetNewUserReminder(reminder, nIndex++, true);
                }
                TagLogger.info(logTag,
                        "REMINDER: set reminder: (%d:%02d, 0x%x, %b, %b)",
                        reminder.hour,
                        reminder.minute,
                        reminder.weekday,
                        reminder.isOclockAlarm,
                        reminder.isEnable);
            }
        }
    }

    /**
     * Maps the registration state to a progress percent: states 2 to 15 give 10 up to 100. It
     * returns 0 when disconnected, when already authorized (binding state 3) or for any other
     * state.
     */
    public int getRegistrationPercent() {
        int prgPercent = 0;
        if (isBleConnected()) {
            int nBindingState = mBleCtrl.cwsGetBindingState();
            int nRegState = mBleCtrl.cwsGgetRegisterationState();
            // Logs only when both states differ from the last logged pair, to avoid repeating a
            // line on every poll.
            if(lastBindingState != nBindingState && lastRegState != nRegState){
                TagLogger.info(logTag, String.format("Binding state=%d, reg state=%d",
                        nBindingState,
                        nRegState));
                lastBindingState = nBindingState;
                lastRegState = nRegState;
            }
            if (nBindingState != 3) {
                switch (nRegState) {
                case 2:
                    prgPercent = 10;
                    break;
                case 3:
                    prgPercent = 20;
                    break;
                case 4:
                    prgPercent = 30;
                    break;
                case 5:
                    prgPercent = 40;
                    break;
                case 6:
                    prgPercent = 50;
                    break;
                case 7:
                    prgPercent = 55;
                    break;
                case 8:
                    prgPercent = 60;
                    break;
                case 9:
                    prgPercent = 65;
                    break;
                case 10:
                    prgPercent = 70;
                    break;
                case 11:
                    prgPercent = 80;
                    break;
                case 12:
                    prgPercent = 85;
                    break;
                case 13:
                    prgPercent = 90;
                    break;
                case 14:
                    prgPercent = 95;
                    break;
                case 15:
                    prgPercent = 100;
                    break;
                default:
                    break;
                }
            }
        }
        return prgPercent;
    }

    public void sendBloodPressureCalibrationDirectly() {
        if (mBleCtrl != null) {
            if(AppContextHolder.isGoGpsModel()){
                if(isBleConnected()){
                    mBleCtrl.cwsSendGoGPSBloodPressureCalibration();
                }
            }
        }
    }

    /**
     * Only GoGPS models, and both values must be in 1..255, one byte each; otherwise nothing is
     * sent.
     */
    public void setGoGPSBloodPressureCalibrationData(int high, int low){
        if (mBleCtrl != null
                && AppContextHolder.isGoGpsModel()
                && high > 0 && high <= 0xff
                && low > 0 && low <= 0xff) {
            if(isBleConnected()){
                mBleCtrl.cwsSetGoGPSBloodPressureCalibration(high, low);
            }
        }
    }

    /**
     * Returns the address only while connected, so binding data handled after the link drops is
     * saved without a MAC.
     */
    public String getPeripheralMacAddress() {
        String strAddr = null;
        if (isBleConnected()) {
            strAddr = mDeviceAddress;
        }
        return strAddr;
    }

    public PERIPHERAL_DEVICE_INFO_CONTEXT getmRegDeviceInfo() {
        return mRegDeviceInfo;
    }

    public void setmRegDeviceInfo(PERIPHERAL_DEVICE_INFO_CONTEXT mRegDeviceInfo) {
        ClingCommunicatorService.mRegDeviceInfo = mRegDeviceInfo;
    }

    /**
     * A null service is ignored. A service whose Init fails is kept, but no lost-device requester
     * is created. initNetworkState runs only while the session is syncing.
     */
    public void setNetworkService(ClingNetWorkService service) {
        if (service == null) {
            TagLogger.info(logTag, "ClingNetWorkService is null");
            return;
        }
        mClingNetWorkService = service;
        if (!service.Init()) {
            TagLogger.error(logTag, "Unable to initialize mClingNetWorkService");
            return;
        }
        mLostDeviceRequester = new LostDeviceRequester(service);
        if (SessionState.getInstance().syncing) {
            initNetworkState();
        }
    }

    /**
     * Starts a clock-face transfer only while connected; the busy flag it sets suppresses
     * notifications until the transfer completes or finally fails.
     */
    public void updateClockFace(byte[] file, int length, int payloadSize,
            OnBleListener.OnBleFildDownloadListener downloadListener) {
        if (isBleConnected()) {
            if (mBleCtrl != null) {
                s_bFileDownloading = true;
                s_nFileDownloadRetries = 0;
                mDownloadListener = downloadListener;
                mBleCtrl.updateFileDownloadParams("clockface.bin",
                        "clockface_ok.txt", file, length, payloadSize);
            }
        }
    }

    public void sendWeatherDirectly() {
        if (mBleCtrl != null) {
            mBleCtrl.cwsSendWeather();
        }
    }

    public void setLanguageTypeDirectly() {
        if(AppContextHolder.isBandModel()){
            if (mBleCtrl != null) {
                mBleCtrl.cwsSetLanguageTypeDirectly();
            }
        }
    }

    /**
     * Records today's start as the sleep upload time before posting the upload message.
     */
    void uploadSleepAlgData() {
        AppContextHolder.setSleepDataUploadTime(TimeUtils.getTodayStartEpoch());
        sendHandlerMessage(MSG_CLING_NETWORK_SLEEP_ALG_DATA_UPLOAD);
    }

    /**
     * Commits buffered minutes first so they are saved before the registration and link are torn
     * down.
     */
    public void resetBle() {
        commitAllMinData(10);
        stopAutoConnecting();
        setRegisteredDeviceID(null);
        stopLeScanDevice();
        setmRegDeviceInfo(null);
        disconnectBleDevice();
    }

    /**
     * The format time is saved under the current device name, which isDiskFormatExpired checks on
     * later day totals.
     */
    public void formatDisk() {
        if (mBleCtrl != null) {
            TagLogger.info(logTag, "send formatdisk command");
            mBleCtrl.cwsFormatDisk();
            SharedPrefsUtil sps = SharedPrefsUtil.getInstance();
            sps.saveDiskFormatTime(SessionState.getInstance().deviceName);
        }
    }

    /**
     * Builds the device profile from the logged-in user's profile and sends it, only on models
     * that support user profiles.
     */
    public void updateUserProfile() {
        if (AppContextHolder.supportsUserProfile()) {
            if (mBleCtrl != null) {
                UserProfileModel up =
                        SessionState
                                .getInstance().getUserProfile();
                PERIPHERAL_USER_PROFILE pup = new PERIPHERAL_USER_PROFILE(up);
                TagLogger.info(logTag, "updateUserProfile(): " + pup.toString());
                updateUserProfile(pup);
            }
        }
    }

    public void updateUserProfile(int bodyHeight, int bodyWeight, int runLength) {
        if (AppContextHolder.supportsUserProfile()) {
            TagLogger.info(logTag, "updateUserProfile(old): height=%d, weight=%d, stride=%d",
                    bodyHeight,
                    bodyWeight,
                    runLength);
            if (mBleCtrl != null) {
                mBleCtrl.cwsUpdateUserProfile(bodyHeight, bodyWeight, runLength);
            }
        }
    }

    public void updateUserProfile(PERIPHERAL_USER_PROFILE profile) {
        if (AppContextHolder.supportsUserProfile()) {
            TagLogger.info(logTag, "updateUserProfile(pep): " + profile.toString());
            if (mBleCtrl != null) {
                mBleCtrl.cwsUpdateUserProfileCfg(profile);
            }
        }
    }

    public void updatePhoneCallerInfo(String caller, String phonenumber) {
        if (AppContextHolder.supportsCallerInfo()) {
            if (mBleCtrl != null) {
                mBleCtrl.cwsUpdatePhoneCallerInfo(caller, phonenumber);
            }
        }
    }

    public void updateSmsInfo(String smscaller, String sms) {
        if (AppContextHolder.supportsCallerInfo()) {
            if (mBleCtrl != null) {
                mBleCtrl.cwsUpdateSmsInfo(smscaller, sms);
            }
        }
    }

    /**
     * Band models only: 0 is logged as "en", 1 as "zh_cn" and anything else as "zh_tw". The value
     * is also stored in the profile's configuration.
     */
    public void updateLanguageType(int nLanguageType) {
        if(AppContextHolder.isBandModel()) {
            if(mBleCtrl != null) {
                TagLogger.info(
                        logTag, "updateLanguageType: %s",
                        nLanguageType  == 0 ? "en" :
                                nLanguageType == 1 ? "zh_cn" : "zh_tw");
                mBleCtrl.cwsSetLanguageType(nLanguageType); // 0 for en, 1 for zh_cn, 2 for zh_tw
                SessionState.getInstance()
                        .getUserProfile().mTagDeviceCFG.language = nLanguageType;
            }
        }
    }

    public void setCommLocListener(LocationResolver listener) {
        mLocListener = listener;
    }

    public void setupDeviceDirectly() {
        if (isBleConnected()) {

            mBleCtrl.cwsSetupDevice();
        }
    }

    /**
     * Runs the sleep algorithm over stored minutes at most once every 7200 s and only when it has
     * not completed since the last activity update. The results are written back as each minute's
     * sleep state and seconds.
     */
    void handleConnected() {
        long now = TimeUtils.getCurrentEpoch();
        if (now - mlACTIVITY_SLEEPDATA_COMMIT_interval >
                ACTIVITY_SLEEPDATA_COMMIT_INTERVAL) {
            mlACTIVITY_SLEEPDATA_COMMIT_interval = now;
            // run the sleep algorithm over the stored minute data
            if (mBleCtrl != null) {
                if(!mbSleepAlgCompleted) {
                    AlarmRecordDatabase db = AlarmRecordDatabase.getInstance();
                    long lastSleepCal = SharedPrefsUtil.getInstance().getSleepCalcTimestamp();
                    long nowts = TimeUtils.getCurrentEpoch();
                    // A missing or too-old stamp, at or below the fixed cutoff, makes the window
                    // start 24 hours ago.
                    if (lastSleepCal <= 1388505600)
                        lastSleepCal = nowts - 24*60*60;
                    // the analysis window starts at noon
                    long start = TimeUtils.getDayStartEpoch(lastSleepCal);
                    // Day start ± 12 h: a stamp at 08:00 on day D starts at noon on D−1, and one
                    // at 15:00 starts at noon on D.
                    if(TimeUtils.isBeforeNoon(lastSleepCal))
                        start -= 12*60*60;
                    else
                        start += 12*60*60;

                    // The window is clamped to the stored minute range, and nothing runs unless
                    // begin falls before end.
                    long earliest = db.getEarliestMinuteTime();
                    if (start < earliest)
                        start = earliest;

                    long end = nowts;
                    long latest = db.getLatestMinuteTime();
                    if (end > latest)
                        end = latest;

                    if (start > 1388505600) {
                        long begin = start - SLEEP_ALG_START_OFFSET_SEC;
                        if (begin < end) {
                            ArrayList<MinuteData> arrMD = db.getMinuteData(begin, end);
                            if (arrMD != null && arrMD.size() > 0) {
                                int nSize = arrMD.size();
                                int[] StatusArray = new int[nSize];
                                int[] StepsArray = new int[nSize];
                                int[] RawdataType = new int[nSize];
                                int[] HRData = new int[nSize];
                                TagLogger.info(logTag, "sleep alg start from: %s, nTotalSize:%d", TimeUtils.formatEpoch(start), nSize);
                                for (int i = 0; i < nSize; ++i) {
                                    MinuteData minValue = arrMD.get(i);
                                    // Bit 15 of the activity word is cleared before the status is
                                    // passed on: 0x8005 becomes 5.
                                    StatusArray[i] = minValue.activity_data & ~0x8000;
                                    StepsArray[i] = minValue.wSteps;
                                    HRData[i] = minValue.heartRate;
                                }
                                boolean bStrapOn =
                                        !AppContextHolder.isTrinketModel() && !AppContextHolder.isClipModel();
                                mBleCtrl.cwsSleepAlg(StatusArray, StepsArray, HRData, bStrapOn,
                                        RawdataType, nSize);
                                for (int i = 0; i < nSize; ++i) {
                                    MinuteData minValue = arrMD.get(i);
                                    // Results below 4 are kept as the sleep state, with 60 s of
                                    // sleep for states 2 and 3 and 0 for 0 and 1. Results of 4 or
                                    // more become state 1 with no sleep.
                                    if (RawdataType[i] < 4) {
                                        minValue.sleepState = RawdataType[i];
                                        if (RawdataType[i] < 2)
                                            minValue.sleepSecond = 0;
                                        else
                                            minValue.sleepSecond = 60;
                                    } else {
                                        minValue.sleepState = 1;
                                        minValue.sleepSecond = 0;
                                    }
                                }
                                db.updateMinuteData(arrMD);
                                // Both stamps move to the window's start, so the next run begins
                                // from this point.
                                SharedPrefsUtil.getInstance().saveMinuteTimestamp(begin);
                                SharedPrefsUtil.getInstance().saveSleepCalcTimestamp(begin);
                                mbSleepAlgCompleted = true;
                                arrMD.clear();
                            }
                        }
                    }

                }
            }

        }
    }

    private static Handler commitHandler;

    /**
     * Commits with up to nRetryCount retries. When nRetryCount is positive and
     * hasPendingMinuteData returns false, it schedules one more try 5 s later with one retry
     * fewer.
     */
    private void commitWithRetry(int nRetryCount) {

        commitAllMinData(nRetryCount);
        if(nRetryCount>0&&!hasPendingMinuteData())
        {
            this.nRetryCount = nRetryCount-1;
            commitHandler.postDelayed(mRetryCommitRunnable, 5000);
        }
    }

    /**
     * The last logged binding and registration states, used by getRegistrationPercent; -1 means
     * none logged yet.
     */
    int lastBindingState = -1;
    int lastRegState = -1;

    private Runnable mRetryCommitRunnable = new Runnable() {
        @Override
        public void run() {
            commitWithRetry(nRetryCount);
        }
    };

    /**
     * Retry budget carried from commitWithRetry to its delayed runnable.
     */
    private int nRetryCount = 1;
    /**
     * 2 × 60 × 60 = 7200 s between sleep-algorithm runs; the stamp below starts at 0, so the first
     * call after load runs at once.
     */
    private final long ACTIVITY_SLEEPDATA_COMMIT_INTERVAL = 2 * 60 * 60;
    /**
     * With an offset of 0, the sleep window's begin equals its start.
     */
    private final long SLEEP_ALG_START_OFFSET_SEC = 0L;
    private long mlACTIVITY_SLEEPDATA_COMMIT_interval = 0;

}
