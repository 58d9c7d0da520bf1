/*
 * Drives a Bluetooth band through the cling SDK from one shared manager. init binds the SDK's
 * network and communicator services, and whenReady holds the last step asked for until both
 * connections are up. Binding goes scan, then getFoundDevices, then bindBand, which signs in to
 * the cling cloud and connects or registers the band. The registration callbacks then reach
 * bandBound, and bindDevice records the result on the app's server. Syncing goes setUserId,
 * sign-in, then connect or reload; when the band commits its streamed minutes, uploadDay sums
 * today's minutes from the SDK database and uploadData posts them, while the binding and
 * syncRequested flags decide which listener hears a failure.
 */
package com.elvitec.android.health.clingband;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.widget.TextView;

import com.elvitec.android.health.ApiConfig;
import com.elvitec.android.health.KYunHealthApplication;
import com.elvitec.android.health.R;
import com.elvitec.android.health.entity.EveryDayEntity;
import com.elvitec.android.health.entity.PulseEntity;
import com.elvitec.android.health.entity.PulseSleepEntity;
import com.elvitec.android.health.entity.SleepEntity;
import com.elvitec.android.health.entity.SportEntity;
import com.elvitec.android.health.entity.SportFitbandDataEntity;
import com.elvitec.android.health.utils.HealthApiClient;
import com.elvitec.android.health.utils.ThreadUtil;
import com.elvitec.android.health.utils.ToastUtil;
import com.elvitec.android.health.utils.DateUtils;
import com.google.gson.Gson;
import com.orhanobut.logger.Logger;
import com.tortavia.clingsdk.bleservice.BluetoothDeviceInfo;
import com.tortavia.clingsdk.bleservice.ClingCommunicatorService;
import com.tortavia.clingsdk.db.AlarmRecordDatabase;
import com.tortavia.clingsdk.devicemodel.PERIPHERAL_DEVICE_INFO_CONTEXT;
import com.tortavia.clingsdk.model.MinuteData;
import com.tortavia.clingsdk.network.ClingNetWorkService;
import com.tortavia.clingsdk.network.NetworkCallback;
import com.tortavia.clingsdk.network.NetworkRequest;
import com.tortavia.clingsdk.util.AppContextHolder;
import com.tortavia.clingsdk.util.ClingIdStore;
import com.tortavia.clingsdk.util.SessionState;
import com.tortavia.clingsdk.util.SharedPrefsUtil;
import com.tortavia.clingsdk.util.TimeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClingBandManager {
    /**
     * Created on first use by getInstance and then returned to every caller.
     */
    private volatile static ClingBandManager instance = null;

    /**
     * Set by init once both bindService calls are issued; while true, later init calls return at
     * once, so the first caller's context and service binds stay in use.
     */
    public static boolean initialized = false;

    private KYunHealthApplication app;
    private Context context;
    private Activity activity;
    private TextView statusView;

    private int deviceType;
    private int stepCount;
    private int sleepCount;

    private String userId;

    private SyncListener syncListener;
    private BindListener bindListener;

    private boolean bound = false;

    int syncCount = 0;

    /**
     * Band software version, filled by onDeviceInfoAvailable and sent with each upload; null until
     * the band reports it.
     */
    private String version = null;

    /** The cling SDK's two services, bound by init. */
    private ClingNetWorkService netService;
    private ClingCommunicatorService clingService;
    /** Runs once both services are bound. */
    private Runnable pending;
    /** A band tapped on the bind screen is being bound; a sync asked by setUserId waits for the band's data. */
    private boolean binding;
    private boolean syncRequested;

    public interface SyncListener {
        void onDataSynced(EveryDayEntity data);
        void onSyncFailed(String message);
    }

    public interface BindListener {
        void onBindResult(boolean success);
    }

    private ClingBandManager() {

    }

    public static ClingBandManager getInstance() {
        if (instance == null) {
            instance = new ClingBandManager();
        }
        return instance;
    }

    /**
     * Shows an upload notice on the main thread, then posts the day's JSON with the login id, band
     * version and step total. The result reaches syncListener only while the activity given to
     * setup is still alive, so a finished screen gets no callback.
     */
    private void uploadData(String data, final int realTimeSteps) {
        ThreadUtil.postToMainThread(new Runnable() {
            @Override
            public void run() {
                if (statusView != null) {
                    statusView.setText("正在上传数据...");
                }
            }
        });

        Map<String, String> params = new HashMap<>();
        params.put("userId", app.getLoginId());
        params.put("model", "Cling");
        params.put("version", version);
        params.put("realTimeSteps", String.valueOf(realTimeSteps));
        params.put("data", data);
        params.put("source", "50");
        HealthApiClient.getInstance().uploadWristbandData(params, new HealthApiClient.ResultCallback2() {
            @Override
            public void onSuccess(final Object output) {
                if (activity != null && !activity.isFinishing() && syncListener != null) {
                    syncListener.onDataSynced((EveryDayEntity)output);
                }
            }

            @Override
            public void onFailure(Object output) {
                if (activity != null && !activity.isFinishing() && syncListener != null) {
                    syncListener.onSyncFailed((String)output);
                }
            }
        });
    }

    /** The heart rates of the day's minutes that carry one, gt as yyyyMMddHHmm. */
    private void savePulse(long day, List<PulseEntity> pulses) {
        // The window runs from day to day + 86400 seconds, which is one day in the same
        // second-based time that saveSleep steps by 60 per minute; minutes with heart rate 0 or
        // below are dropped.
        for (MinuteData m : AlarmRecordDatabase.getInstance().getMinuteData(day, day + 24 * 60 * 60)) {
            if (m.heartRate > 0) {
                pulses.add(new PulseEntity(TimeUtils.formatDate(m.minuteTimeStamp, "yyyyMMddHHmm"), m.heartRate));
            }
        }
    }

    /** The day's minutes summed into one entry (dateTime yyyyMMdd), taken at time; returns the steps. */
    private int saveSport(long day, long time, List<SportEntity> sportEntities) {
        SportEntity sport = new SportEntity();
        // Every minute of the day adds its steps, distance and calories to the one entry; with no
        // minutes, the entry keeps SportEntity's starting totals and is still added.
        for (MinuteData m : AlarmRecordDatabase.getInstance().getMinuteData(day, day + 24 * 60 * 60)) {
            sport.setSteps(sport.getSteps() + m.wSteps);
            sport.setDistance(sport.getDistance() + m.distance);
            sport.setCalories(sport.getCalories() + m.calories);
        }
        sport.setDateTime(TimeUtils.formatDate(day, "yyyyMMdd"));
        sport.setTime(TimeUtils.formatTime(time));
        sportEntities.add(sport);
        // This step total goes on to uploadData as realTimeSteps.
        return sport.getSteps();
    }

    /** The day's asleep minutes (sleep states 2 sound: deep; 3 rem and 4 asleep: light) as one night. */
    private void saveSleep(long day, List<SleepEntity> sleepEntities, List<PulseSleepEntity> pulseSleepEntities) {
        SleepEntity night = new SleepEntity();
        for (MinuteData m : AlarmRecordDatabase.getInstance().getMinuteData(day, day + 24 * 60 * 60)) {
            // Only minutes with sleepSecond above 0 count. The first one sets sleepTime and each
            // later one moves wakeupTime to that minute's end (start + 60), so waking gaps inside
            // the day stay within the one night.
            if (m.sleepSecond > 0) {
                if (night.getSleepTime() == null) {
                    night.setSleepTime(TimeUtils.formatDate(m.minuteTimeStamp, "yyyyMMddHHmm"));
                }
                night.setWakeupTime(TimeUtils.formatDate(m.minuteTimeStamp + 60, "yyyyMMddHHmm"));
                // State 2 adds a deep minute and any other asleep state adds a light one; e.g. 30
                // minutes at state 2 and 90 at states 3 or 4 give 30 deep and 90 light.
                night.setDeepSleepTime(night.getDeepSleepTime() + (m.sleepState == 2 ? 1 : 0));
                night.setLightSleepTime(night.getLightSleepTime() + (m.sleepState == 2 ? 0 : 1));
            }
        }
        // A day with no asleep minute adds no entry, so the upload's sleep list stays empty.
        if (night.getSleepTime() != null) {
            night.setGdate(TimeUtils.formatDate(day, "yyyyMMdd"));
            night.setTime(DateUtils.getCurrentDateTime());
            sleepEntities.add(night);
        }
    }

    /** Uploads today's minutes that the band streamed into the SDK's database. */
    private void uploadDay() {
        // Today's start sets the window for all three summaries, so only the current day is ever
        // uploaded from here.
        long day = TimeUtils.getTodayStartEpoch();
        SportFitbandDataEntity data = new SportFitbandDataEntity();
        List<SportEntity> sport = new ArrayList<>();
        List<PulseEntity> pulses = new ArrayList<>();
        List<SleepEntity> sleep = new ArrayList<>();
        int steps = saveSport(day, TimeUtils.currentTimeSeconds(), sport);
        savePulse(day, pulses);
        saveSleep(day, sleep, new ArrayList<PulseSleepEntity>());
        data.setSport(sport);
        data.setFullDayHeartRateData(pulses);
        data.setSleep(sleep);
        uploadData(new Gson().toJson(data), steps);
    }

    public boolean isBound() {
        return bound;
    }

    public void init(Context context) {
        if (initialized) {
            return;
        }
        // The application context outlives any screen, so the service binds made below are not
        // tied to the caller's activity.
        this.context = context.getApplicationContext();
        app = KYunHealthApplication.getInstance();
        // the SDK works with Pace bands and the cling cloud under /cling/ of the app's own server
        AppContextHolder.mContext = this.context;
        AppContextHolder.mnDeviceType = 1;
        SharedPrefsUtil.getInstance().setServerDomain(ApiConfig.webBaseUrl + "/cling/");
        // Each bind gets its own connection; the two services may connect in either order, and
        // onServiceConnected tells them apart by binder type.
        this.context.bindService(new Intent(this.context, ClingNetWorkService.class), connection(), Context.BIND_AUTO_CREATE);
        this.context.bindService(new Intent(this.context, ClingCommunicatorService.class), connection(), Context.BIND_AUTO_CREATE);
        // Set when the binds are issued, not when they complete; steps asked in between wait in
        // whenReady.
        initialized = true;
        Logger.d("init: ");
    }

    /** A connection to one of the SDK's services; both bound, the step asked meanwhile runs. */
    private ServiceConnection connection() {
        return new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                if (service instanceof ClingNetWorkService.LocalBinder) {
                    netService = ((ClingNetWorkService.LocalBinder) service).getService();
                } else if (service instanceof ClingCommunicatorService.LocalBinder) {
                    clingService = ((ClingCommunicatorService.LocalBinder) service).getService();
                    // The callback is attached as soon as the communicator arrives, before any
                    // pending step can run.
                    clingService.SetCommCallback(commCallback);
                }
                // Whichever service connects second links the network service into the
                // communicator and flushes the waiting step.
                if (netService != null && clingService != null) {
                    clingService.setNetworkService(netService);
                    whenReady(null);
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
    }

    /** Runs the step now if both services are bound, otherwise once they are (the last step asked wins). */
    private void whenReady(Runnable step) {
        // A null step only flushes; a non-null one replaces any waiting step, e.g. scan followed
        // by setUserId before the binds complete leaves only the sync.
        if (step != null) {
            pending = step;
        }
        if (netService != null && clingService != null && pending != null) {
            Runnable run = pending;
            // Cleared before running, so a step that calls whenReady again does not run itself a
            // second time.
            pending = null;
            run.run();
        }
    }

    /** Scans for Pace bands; the SDK broadcasts ClingCommunicatorService.ACTION_CLING_SCAN_DEVICE_FOUND for each. */
    public void scan() {
        whenReady(() -> {
            // Clearing first makes getFoundDevices list only bands from this scan, which lasts 60
            // seconds (60 * 1000 ms).
            clingService.clearFoundList();
            clingService.scanLeDevice(60 * 1000L);
        });
    }

    /** The bands found so far, each a Map whose "DEVNAME" is the band's name. */
    public List<Map<String, Object>> getFoundDevices() {
        List<Map<String, Object>> found = new ArrayList<>();
        // Before the communicator connects this returns an empty list.
        if (clingService != null) {
            // The loop walks a copy of the SDK's list rather than the list itself.
            for (BluetoothDeviceInfo info : new ArrayList<>(clingService.mFoundDeviceInfo)) {
                Map<String, Object> item = new HashMap<>();
                item.put("DEVNAME", info.getMstrDevName());
                found.add(item);
            }
        }
        return found;
    }

    /**
     * Signs in to the cling cloud and connects the found band of this name: the SDK binds it to the
     * account, and the binding is then kept on the server (bindDevice); the BindListener hears the result.
     */
    public void bindBand(String deviceName) {
        String address = null;
        // Each name match overwrites address, so with duplicate names the last one wins; with no
        // match address stays null.
        for (BluetoothDeviceInfo info : new ArrayList<>(clingService.mFoundDeviceInfo)) {
            if (deviceName != null && deviceName.equals(info.getMstrDevName())) {
                address = info.getmBleDevice().getAddress();
            }
        }
        clingService.stopLeScanDevice();
        // Set before sign-in so that a sign-in failure or disconnect goes to the BindListener
        // rather than the sync listener.
        binding = true;
        final String bandAddress = address;
        signIn(() -> {
            // A connected band is registered at once; otherwise it is connected by the found
            // address, and commCallback's registration callbacks end the bind.
            if (clingService.isBleConnected()) {
                clingService.performRegisteration();
            } else {
                clingService.connectBleDevice(bandAddress);
            }
        });
    }

    /** Signs up with the app's account (signs in when it is there already), then takes an access token. */
    private void signIn(final Runnable then) {
        final Map<String, Object> account = new HashMap<>();
        account.put("email", app.getLoginName());
        account.put("password", app.getLoginPassword());
        // One callback serves a chain: signUpRequest, then signInRequest if refused, then
        // getAccessToken on status 200, whose success runs then on the main thread.
        netService.addRequest(new NetworkRequest("signUpRequest", account, new NetworkCallback() {
            @Override
            public void onFailure(NetworkRequest request, Object result) {
                // a refused sign-up or sign-in comes back to onSuccess as well, with its status
                if (!(result instanceof String)) {
                    failed("连接示例Pace失败！");
                }
            }

            @Override
            public boolean onSuccess(NetworkRequest request, HashMap<String, Object> result) {
                // Success means status_code "200"; e.g. a refused signUpRequest moves on to
                // signInRequest, while a refused signInRequest or getAccessToken ends in failed.
                boolean ok = "200".equals(AppContextHolder.getString(result, "status_code"));
                if (ok && "getAccessToken".equals(request.mRequestName)) {
                    // The profile's member id is taken from the login before then runs, so the
                    // following connect step sees it.
                    SessionState.getInstance().getUserProfile().mMemberId = SessionState.getInstance().getLoginInfo().mnUserId;
                    ThreadUtil.postToMainThread(then);
                } else if (ok) {
                    Map<String, Object> token = new HashMap<>();
                    // The token request sends SessionState's deviceAddress as request_token.
                    token.put("request_token", SessionState.getInstance().deviceAddress);
                    netService.addRequest(new NetworkRequest("getAccessToken", token, this));
                } else if ("signUpRequest".equals(request.mRequestName)) {
                    netService.addRequest(new NetworkRequest("signInRequest", account, this));
                } else {
                    failed("连接示例Pace失败！");
                }
                return true;
            }
        }));
    }

    /** A bind or sync that can't go on: the bind screen or the syncing screen hears it. */
    private void failed(final String message) {
        // Posted to the main thread because the listeners update screens.
        ThreadUtil.postToMainThread(() -> {
            // binding comes first: during a bind only the BindListener hears and syncRequested is
            // left set; with neither flag set the failure is dropped.
            if (binding) {
                binding = false;
                if (bindListener != null) {
                    bindListener.onBindResult(false);
                }
            } else if (syncRequested) {
                syncRequested = false;
                if (activity != null && !activity.isFinishing() && syncListener != null) {
                    syncListener.onSyncFailed(message);
                }
            }
        });
    }

    /** The band confirmed the binding (or was bound to this account already): its cling id is kept and sent. */
    private void bandBound() {
        // Both registration callbacks can call this; the flag makes only the first one act.
        if (!binding) {
            return;
        }
        binding = false;
        app.setClingId(SessionState.getInstance().getDeviceInfo().clingId);
        // bindDevice runs on the main thread, where it shows its toast.
        ThreadUtil.postToMainThread(() -> bindDevice(true));
    }

    private final ClingCommunicatorService.ClingCommunicatorCallback commCallback = new ClingCommunicatorService.ClingCommunicatorCallback() {
        @Override
        public void onEndRegistration(boolean bNetRegistered, boolean bConfirmFromPeripheral) {
            // A peripheral confirmation ends the bind; otherwise only a bind in progress fails, so
            // a registration end during a sync is ignored.
            if (bConfirmFromPeripheral) {
                bandBound();
            } else if (binding) {
                failed("绑定失败！");
            }
        }

        @Override
        public void onPerformRegistrationEndAuthorized() {
            bandBound();
        }

        @Override
        public void onStreamingCommitted() {
            // Only a sync asked by setUserId uploads, and once, since the flag is cleared before
            // uploadDay.
            if (syncRequested) {
                syncRequested = false;
                uploadDay();
            }
        }

        @Override
        public void onDeviceDisconnected() {
            // A disconnect ends whatever bind or sync is in progress through failed.
            failed("示例Pace已断开！");
        }

        @Override
        public void onDeviceConnected() {
        }

        @Override
        public void onDeviceInfoAvailable(PERIPHERAL_DEVICE_INFO_CONTEXT deviceInfo) {
            version = deviceInfo.softwareVersion;
        }

        @Override
        public void onStreamingProgressUpdate() {
        }

        @Override
        public void onStreamingMinuteData(MinuteData minData) {
        }

        @Override
        public void onDeregisterDone(boolean bNetUnbindFinished, boolean bConfirmFromPeripheral) {
        }

        @Override
        public void onFirmwareUpgradeProgress(double dProgress) {
        }

        @Override
        public void onFirmwareUpgradeComplete() {
        }

        @Override
        public void onFirmwareUpgradeFailed(int nErrorCode) {
        }

        @Override
        public void onFirmwareUpgradeMemoryFull() {
        }

        @Override
        public void onForceUpgradeBeforeReg() {
        }

        @Override
        public void onRegistrationDeregFinished() {
        }
    };

    /**
     * Must run before a sync so the status view, activity and listener exist; the activity also
     * decides whether upload results are delivered.
     */
    public void setup(final int deviceType, Activity activity, TextView tvStatus, final SyncListener syncListener) {
        this.deviceType = deviceType;
        this.activity = activity;
        statusView = tvStatus;
        this.syncListener = syncListener;
    }

    public void setBindListener(BindListener bindListener) {
        this.bindListener = bindListener;
    }

    public void bindDevice(final boolean bind) {
        Map<String, String> params = new HashMap<>();
        //绑定
        if (bind) {
            params.put("brand", "CLING");
            params.put("model", "pace");
            params.put("deviceId", app.getClingId());
        } else {//解绑
            params.put("brand", "");
            params.put("model", "");
            params.put("deviceId", "");
        }
        HealthApiClient.getInstance().bindDevice(2, params, new HealthApiClient.ResultCallback2() {
            @Override
            public void onSuccess(Object output) {
                // The listener hears success before the app's state changes; an unbind also clears
                // the stored cling id.
                if (bindListener != null) {
                    bindListener.onBindResult(true);
                }
                app.setClingState(bind);
                if (bind) { //绑定
                    ToastUtil.showToastResource(context, R.string.ky_toast_bind_done);
                } else { //解绑
                    app.setClingId("");
                }
            }

            @Override
            public void onFailure(Object output) {
                if (bindListener != null) {
                    bindListener.onBindResult(false);
                }
            }
        });
    }

    /**
     * Syncs the bound band for this user: signs in to the cling cloud, connects the band (or has a
     * connected one stream again), and once its minutes are committed uploads the day (uploadData).
     */
    public void setUserId(String userId) {
        this.userId = userId;
        // init returns at once after its first call, so this also works when nothing else has set
        // the manager up.
        init(KYunHealthApplication.getInstance());
        // Set before the step so a failed sign-in or a disconnect reaches the sync listener, and
        // onStreamingCommitted uploads.
        syncRequested = true;
        // Waits in whenReady until both services are bound; a connected band loads its data again,
        // otherwise the band is connected by the MAC stored for the session's member id.
        whenReady(() -> signIn(() -> {
            if (clingService.isBleConnected()) {
                clingService.loadDeviceData();
            } else {
                clingService.connectBleDevice(ClingIdStore.getInstance().getDeviceMac(SessionState.getInstance().getMemberId()));
            }
        }));
    }
}
