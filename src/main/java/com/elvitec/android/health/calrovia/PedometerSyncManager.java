/*
 * Keeps one shared instance that finds a saved wristband over Bluetooth, collects the step, sleep
 * and heart-rate packets it sends, and uploads them in one request. startSearch sets the context,
 * mode and application that onDeviceFound needs; a match goes to startMeasure, which starts the
 * receive service feeding handleMeasureData. setupTimer must run before packets arrive, since each
 * packet restarts its 30-second countdown and the upload only fires once packets stop for that
 * long. uploadPending turns the buffers into entities and sends them, and notifyResult clears
 * every buffer before telling the listener, or EventBus when there is none.
 */
package com.elvitec.android.health.calrovia;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.widget.TextView;

import com.google.gson.Gson;
import com.elvitec.android.health.KYunHealthApplication;
import com.elvitec.android.health.entity.LsDaySleepStatus;
import com.elvitec.android.health.entity.LsSleepData;
import com.elvitec.android.health.entity.LsSleepStatus;
import com.elvitec.android.health.entity.PulseEntity;
import com.elvitec.android.health.entity.SleepEntity;
import com.elvitec.android.health.entity.SportEntity;
import com.elvitec.android.health.entity.SportFitbandDataEntity;
import com.elvitec.android.health.utils.AppUtils;
import com.elvitec.android.health.utils.DateUtils;
import com.elvitec.android.health.utils.HealthApiClient;
import com.elvitec.android.health.utils.PrefKeys;
import com.elvitec.android.health.utils.ThreadUtil;
import com.elvitec.android.health.utils.ToastUtil;
import com.calrovia.ble.LsBleManager;
import com.calrovia.ble.ReceiveDataCallback;
import com.calrovia.ble.SearchCallback;
import com.calrovia.ble.bean.LsDeviceInfo;
import com.calrovia.ble.bean.PedometerData;
import com.calrovia.ble.bean.PedometerHeartRateData;
import com.calrovia.ble.bean.PedometerHeartRateStatisticsData;
import com.calrovia.ble.bean.PedometerRunningCalorieData;
import com.calrovia.ble.bean.PedometerRunningStatus;
import com.calrovia.ble.bean.PedometerSleepData;
import com.calrovia.ble.bean.PedometerUserInfo;
import com.calrovia.ble.bean.WeightData_A3;
import com.calrovia.ble.bean.constant.BroadcastType;
import com.calrovia.ble.bean.constant.DeviceConnectState;
import com.calrovia.ble.bean.constant.DeviceType;
import com.calrovia.ble.bean.constant.ManagerStatus;
import com.calrovia.ble.bean.constant.PacketProfile;
import com.calrovia.ble.bean.constant.SexType;
import com.calrovia.lssleepanalyze_ndk.LSSleepAnalyze;
import com.calrovia.lssleepanalyze_ndk.LSSleepAnalyzeConfig;
import com.calrovia.lssleepanalyze_ndk.LSSleepAnalyzeResult;
import com.calrovia.lssleepanalyze_ndk.LSSleepAnalyzeVersion;
import com.orhanobut.logger.Logger;

import org.greenrobot.eventbus.EventBus;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

public class PedometerSyncManager {

    private static PedometerSyncManager instance;
    /**
     * Mode codes read by startSearch to pick device types and by onDeviceFound, which only acts in
     * pedometer mode.
     */
    public final int MODE_PEDOMETER = 2;

    public final int MODE_SCALE = 1;
    private Context context;
    private int mode;
    private LsBleManager bleManager;
    private ArrayList<DeviceType> deviceTypes;
    private static final TimeZone defaultZone = TimeZone.getDefault();
    private KYunHealthApplication app;
    /**
     * Set by setupTimer and cleared by release; while null, results go to EventBus and toast-only
     * feedback remains.
     */
    private LsDeviceListener callback;
    /**
     * Scan results come in on the BLE library's thread and are posted to the main thread before
     * matching.
     */
    private SearchCallback searchCallback = new SearchCallback() {
        @Override
        public void onSearchResults(final LsDeviceInfo info) {
            ThreadUtil.postToMainThread(new Runnable() {
                @Override
                public void run() {
                    onDeviceFound(info);
                }
            });
        }
    };
    private ReceiveDataCallback receiveCallback = new ReceiveDataCallback() {
        @Override
        public void onReceiveWeightData_A3(WeightData_A3 arg0) {
            Logger.d("WeightData_A3:" + arg0.toString());
        }

        // Every packet restarts the countdown from 30 s, so the upload runs 30 s after the last
        // packet; if setupTimer was never called, timer is null and no upload is ever started.
        @Override
        public void onReceivePedometerMeasureData(final Object arg0, final PacketProfile type,
                                                  String mac) {
            dataReceived = true;
            if (timer != null){
                timer.cancel();
                Logger.d("开始倒计时");
                timer.start();
            }
            handleMeasureData(arg0, type);
        }

        @Override
        public void onReceiveDeviceInfo(LsDeviceInfo arg0) {
            // Keeps the latest device info in a static field for other screens to read.
            PrefKeys.currentDevice = arg0;
        }

        @Override
        public void onDeviceConnectStateChange(final DeviceConnectState arg0,final String mac) {
            // Toasts are shown on the main thread and the raw state is then passed to the
            // listener, including states with no toast.
            ThreadUtil.postToMainThread(new Runnable() {
                @Override
                public void run() {
                    if (arg0.equals(DeviceConnectState.CONNECTED_SUCCESS)) {
                        ToastUtil.showToast(context.getApplicationContext(), "手环连接成功");
                    } else if (arg0.equals(DeviceConnectState.CONNECTED_FAILED)) {
                        ToastUtil.showToast(context.getApplicationContext(), "手环连接失败");
                    } else if (arg0.equals(DeviceConnectState.CONNECTING)) {
                        ToastUtil.showToast(context.getApplicationContext(), "手环正在连接");
                    } else if (arg0.equals(DeviceConnectState.DISCONNECTED)) {
                        ToastUtil.showToast(context.getApplicationContext(), "手环连接断开");
                    } else if (arg0.equals(DeviceConnectState.DISCONNECT_REQUEST)) {
                        ToastUtil.showToast(context.getApplicationContext(), "手环连接断开请求");
                    }
                    if (callback != null){
                        callback.onConnectStateChanged(arg0,mac);
                    }
                }
            });

        }
    };

    /**
     * Per-sync buffers: raw sleep packets, the minute statuses parsed from them and the nightly
     * entities built from those; all are emptied by resetState after an upload.
     */
    private List<LsSleepStatus> sleepStatuses = new ArrayList<>();
    private List<SleepEntity> sleepEntities = new ArrayList<>();
    private ArrayList<LsSleepData> sleepData = new ArrayList<>();

    private ArrayList<SportEntity> sportEntities = new ArrayList<>();

    /**
     * Raw step records, appended packet by packet and only turned into SportEntity objects in
     * uploadPending.
     */
    private List<PedometerData> pedometerData = new ArrayList<>();

    //----------心率-----
    private ArrayList<PulseEntity> pulseEntities = new ArrayList<>();
    /**
     * Heart-rate packets are stored as LsSleepData so they can go through the same
     * SleepStatusUtils parser as sleep.
     */
    private ArrayList<LsSleepData> heartRateData = new ArrayList<>();
    private List<LsSleepStatus> heartRateStatuses = new ArrayList<>();
    private String weightText;
    private String heightText;
    private String birthday;
    private SexType sexType;
    private int age;
    private float height;
    private String userId;
    /**
     * Remaining-packet counts from the band; -1 means no packet of that kind has been seen in this
     * sync.
     */
    private int lastSleepRemain = -1;
    private int lastHeartRemain = -1;

    /**
     * Guards the countdown's onFinish so a second finish cannot start a second upload while one is
     * running.
     */
    public boolean uploading;
    public boolean dataReceived;
    private CountDownTimer timer;
    private TextView statusView;

    private PedometerSyncManager() {
    }

    public static PedometerSyncManager getInstance() {
        if (instance == null) {
            instance = new PedometerSyncManager();
        }
        return instance;
    }

    /**
     * Sends all buffered data as form fields; realTimeSteps is the steps of the last SportEntity,
     * which is the newest because uploadPending sorts steps by ascending UTC, or "0" when there
     * are none. Both outcomes end in notifyResult, so the buffers are cleared either way.
     */
    private void uploadData(SportFitbandDataEntity fitbandDataEntity) {
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("model", "LS_ZIVA");
        params.put("version", AppUtils.getVersionName(context));
        params.put("realTimeSteps", sportEntities.size() > 0 ? "" + sportEntities.get(sportEntities.size() - 1).getSteps() : "0");
        params.put("data", toJson2(fitbandDataEntity));
        params.put("source", "50");

        HealthApiClient.getInstance().uploadWristbandData(params, new HealthApiClient.ResultCallback2() {
            @Override
            public void onSuccess(Object response) {
                notifyResult(true,response);
            }

            @Override
            public void onFailure(Object errorMsg) {
                notifyResult(false,(String)errorMsg);
            }
        });
    }

    /**
     * Returns the manager to its pre-sync state so the next sync starts with empty buffers and no
     * remaining-count history.
     */
    private void resetState() {
        uploading = false;
        dataReceived = false;
        lastHeartRemain = -1;
        lastSleepRemain = -1;
        sleepData.clear();
        sleepStatuses.clear();
        sleepEntities.clear();
        sportEntities.clear();
        pedometerData.clear();
        pulseEntities.clear();
        heartRateStatuses.clear();
        heartRateData.clear();
    }

    private String toJson2(Object object) {
        String json = new Gson().toJson(object);
        Logger.d("B2手环上传时的数据:" + json);
        return json;
    }

    /**
     * Only the band whose name starts with ZIVA and whose MAC matches the one saved under
     * LS_ZIVA_MAC is taken; the search stops first and measuring starts without sending user info.
     */
    private void onDeviceFound(LsDeviceInfo info) {
        Logger.i(info.getDeviceName() + "----MacAddress=" + info.getMacAddress());
        if (mode == MODE_PEDOMETER) {
            if (info.getDeviceName().startsWith("ZIVA") && TextUtils.equals(info.getMacAddress(), app.getStringValue("LS_ZIVA_MAC", ""))) {
                stopSearch2();
                startMeasure(context, info, false);
            }
        }
    }

    private void stopSearch2() {
        LsBleManager.getInstance().stopSearch();
    }

    /**
     * Routes each packet by its profile; the casts assume the BLE library sends the object type
     * that matches each profile.
     */
    private void handleMeasureData(Object value, PacketProfile type) {
        switch (type) {
            // These two step-data profiles fall through and are handled as sleep packets.
            case PEDOMETER_DATA_83:
            case PEDOMETER_DATA_CE:
            case SLEEP_DATA:
                PedometerSleepData pedometerSleepData = (PedometerSleepData) value;
                Logger.d(pedometerSleepData.toString());
                Logger.d("PedometerSleepData:" + lastSleepRemain);

                // The band counts down how many packets remain. Example: remains 3, 2, 1, 0
                // arrive; the first sets lastSleepRemain to 3, all four are stored, and parsing
                // runs at 0. A later 0 after a finished run is dropped by the next check.
                int curRemain = pedometerSleepData.getRemainCount();
                if (curRemain != 0 && lastSleepRemain == -1) {
                    lastSleepRemain = curRemain;
                }

                if (lastSleepRemain == 0 && curRemain == 0) {
                    Logger.d("PedometerSleepData睡眠数据更新完");
                    break;
                }

                // A lone first packet with remain 0 is still stored and parsed, because
                // lastSleepRemain is then -1 rather than 0.
                sleepData.add(new LsSleepData(pedometerSleepData));
                lastSleepRemain = curRemain;
                if (curRemain == 0) {
                    Logger.d("开始解析睡眠数据" + sleepData.size());
                    if (sleepData.size() == 0) {
                        Logger.i("没有睡眠数据");
                        break;
                    }
                    // Newest packets first; parsing then fills sleepStatuses in that order before
                    // they are grouped by day.
                    Collections.sort(sleepData, new Comparator<LsSleepData>() {
                        @Override
                        public int compare(LsSleepData o1, LsSleepData o2) {
                            return (int) (o2.getUtc() - o1.getUtc());
                        }
                    });
                    List<LsSleepStatus> temp;
                    // Statuses and entities are rebuilt from the whole packet list each time a run
                    // ends, so earlier parses are not counted twice.
                    sleepStatuses.clear();
                    sleepEntities.clear();
                    for (LsSleepData d : sleepData) {
                        Logger.d("sleep data >>" + d.toString());
                        temp = SleepStatusUtils.parseSleepData(d);
                        sleepStatuses.addAll(temp);
                    }
                    buildSleepEntities();
                }
                break;
            case RUNNING_HEART_RATE_DATA:
                Logger.d("PedometerRunHeartRateData:" + ((PedometerHeartRateData) value).toString());
                break;
            case DAILY_MEASUREMENT_DATA:
            case PER_HOUR_MEASUREMENT_DATA:
            case PEDOMETER_DATA_82:
            case PEDOMETER_DATA_8B:
            case PEDOMETER_DATA_CA:
            case PEDOMETER_DATA_C9:
                // Step records are only collected here; the joined text exists for logging.
                List<PedometerData> pedometerDataList = (List<PedometerData>) value;
                pedometerData.addAll(pedometerDataList);
                String text = "";
                for (PedometerData pedometerData : pedometerDataList) {
                    text += pedometerData.formatStringValue() + ",";
                }
                Logger.d("PedometerStepData:" + pedometerDataList.size() + "===" + text);
                break;
            case RUNNING_STATUS_DATA:
                PedometerRunningStatus pedometerRunningStatus = (PedometerRunningStatus) value;
                Logger.d("PedometerRunningStatus:" + pedometerRunningStatus.toString());
                break;
            case RUNNING_CALORIE_DATA:
                PedometerRunningCalorieData pedometerRunningCalorieData = (PedometerRunningCalorieData) value;
                Logger.d("PedometerRunningCalorieData:" + pedometerRunningCalorieData.toString());
                break;
            case HEART_RATE_DATA:
                PedometerHeartRateData pedometerHeartRateData = (PedometerHeartRateData) value;
                Logger.d("PedometerHeartRateData:" + pedometerHeartRateData.toString());

                Logger.d("心率:" + lastHeartRemain);
                // Same countdown scheme as sleep: the first non-zero remain starts the run and
                // parsing happens only on the packet whose remain is 0.
                int cr = pedometerHeartRateData.getRemainCount();
                if (cr != 0 && lastHeartRemain == -1) {
                    lastHeartRemain = cr;
                }
                if (lastHeartRemain == 0 && cr == 0) {
                    Logger.d("心率数据更新完");
                    break;
                }

                LsSleepData lsSleepData = new LsSleepData();
                lsSleepData.setDeviceMac(pedometerHeartRateData.getBroadcastId());
                lsSleepData.setTimeOffset(pedometerHeartRateData.getDeltaUtc());
                lsSleepData.setUtc(pedometerHeartRateData.getUtc());
                // The heart-rate values are packed in the sleep-status text format so
                // parseSleepData can split them into timed entries.
                lsSleepData.setSrcData(LsSleepData.formatSleepStatus(pedometerHeartRateData.getHeartRates()));
                heartRateData.add(lsSleepData);

                lastHeartRemain = cr;
                if (cr != 0) break;

                Logger.d("开始解析心率数据" + heartRateData.size());
                if (heartRateData.size() == 0) {
                    Logger.d("没有心率数据");
                    break;
                }

                // Oldest first here, unlike sleep, so the parsed statuses run forward in time.
                Collections.sort(heartRateData, new Comparator<LsSleepData>() {
                    @Override
                    public int compare(LsSleepData o1, LsSleepData o2) {
                        return (int) (o1.getUtc() - o2.getUtc());
                    }
                });


                Logger.d("心率解析前:" + heartRateData.toString());
                heartRateStatuses.clear();
                pulseEntities.clear();
                for (LsSleepData d : heartRateData) {
                    List<LsSleepStatus> temp = SleepStatusUtils.parseSleepData(d);
                    heartRateStatuses.addAll(temp);
                }

                // Walking backwards lets zero readings be removed without skipping the next index;
                // as a result pulseEntities is filled newest first.
                for (int i = heartRateStatuses.size()-1; i >=0; i--) {
                    LsSleepStatus lsSleepStatus = heartRateStatuses.get(i);
                    if (lsSleepStatus.getValue() == 0){
                        heartRateStatuses.remove(i);
                    } else {
                        String pulsesTime = SleepStatusUtils.formatLocalMinute(lsSleepStatus.getUtc());
                        // Only readings whose formatted minute string ends in 9 are kept, which
                        // thins the series before upload.
                        if (pulsesTime.endsWith("9")){
                            pulseEntities.add(new PulseEntity(pulsesTime,lsSleepStatus.getValue()));
                        }
                    }

                }

                break;
            case HEART_RATE_STATISTICS:
                PedometerHeartRateStatisticsData pedometerHeartRateStatisticsData = (PedometerHeartRateStatisticsData) value;
                Logger.d("PedometerHeartRateStatisticsData:" + pedometerHeartRateStatisticsData.toString());
                break;

        }
    }

    /**
     * Buffers and flags are cleared before the listener runs, so a listener that starts a new sync
     * begins with empty state. With no listener, the data is passed to EventBus.getDefault().q instead.
     */
    private void notifyResult(boolean isSuccess, Object data) {
        resetState();
        if (callback != null){
            if (isSuccess) {
                callback.onRaw(data);
            } else {
                callback.onNotify((String) data);
            }
        } else {
            EventBus.getDefault().post(data);
        }
    }

    /**
     * Fills the sleep buffers from template packets for a fixed device id instead of the band,
     * then builds entities the same way as a finished sleep run; it appends to any statuses
     * already buffered.
     */
    public void loadSleepHistory() {
        for (PedometerSleepData pedometerSleepData : SleepTemplates.createSleepDataList("DC3A017AAB88")) {
            sleepData.add(new LsSleepData(pedometerSleepData));
        }
        Collections.sort(sleepData, new Comparator<LsSleepData>() {
            @Override
            public int compare(LsSleepData o1, LsSleepData o2) {
                return (int) (o2.getUtc() - o1.getUtc());
            }
        });

        List<LsSleepStatus> temp;
        for (LsSleepData d : sleepData) {
            Logger.d("sleep data >> " + d.toString());
            temp = SleepStatusUtils.parseSleepData(d);
            sleepStatuses.addAll(temp);
        }

        buildSleepEntities();
    }

    /**
     * Drops the view and listener; later results then go to EventBus. The countdown itself keeps
     * running.
     */
    public void release() {
        statusView = null;
        callback = null;
    }

    /**
     * Asks the BLE library for the live state of the given MAC; every state other than
     * CONNECTED_SUCCESS counts as not connected.
     */
    public boolean isDeviceConnected(String mac){
        DeviceConnectState state = LsBleManager.getInstance().checkDeviceConnectState(mac);
        return state == DeviceConnectState.CONNECTED_SUCCESS;
    }

    /**
     * A mode other than MODE_SCALE or MODE_PEDOMETER leaves the device-type list empty. Status 2
     * is reported when the search cannot start; when the manager is busy, scanning and receiving
     * are both stopped and status 1 is reported, so the caller can try again.
     */
    public void startSearch(Context context, int mode, SearchStatusListener listener) {
        this.context = context;
        this.mode = mode;

        deviceTypes = new ArrayList<>();
        bleManager = LsBleManager.getInstance();
        app = KYunHealthApplication.getInstance();

        switch (mode) {
            case MODE_SCALE:
                deviceTypes.add(DeviceType.FAT_SCALE);
                deviceTypes.add(DeviceType.WEIGHT_SCALE);
                break;
            case MODE_PEDOMETER:
                deviceTypes.add(DeviceType.PEDOMETER);
        }

        if (ManagerStatus.FREE == bleManager.getLsBleManagerStatus()) {
            if (!bleManager.searchLsDevice(searchCallback, deviceTypes, BroadcastType.ALL)) {
                stopSearch2();
                if (listener != null) {
                    listener.onStatus(2);
                }
            }
        } else {
            LsBleManager.getInstance().stopSearch();
            LsBleManager.getInstance().stopDataReceiveService();
            if (listener != null) {
                listener.onStatus(1);
            }
        }
    }

    /**
     * Makes a 30-second countdown with one-second ticks; it only starts when the first packet
     * arrives. When it finishes without an upload running, the buffered data is uploaded once.
     */
    public void setupTimer(TextView textView,LsDeviceListener listener){
        statusView = textView;
        callback = listener;
        timer = new CountDownTimer(1000 * 30, 1000) {
            @Override
            public void onFinish() {
               Logger.d("倒计时结束,上传历史数据>>>>>uploading==" + uploading);
                if (!uploading) {
                    uploading = true;
                    uploadPending();
                }
            }

            @Override
            public void onTick(long millisUntilFinished) {
                Logger.d("倒计时:" + Math.round(millisUntilFinished / 1000.0) + "s");
            }
        };
    }

    /**
     * When prepareUserInfo is true, the profile is read from the application and sent to the band
     * before measuring; the height text is taken as centimetres, so "175" becomes 1.75. Age falls
     * back to 0 and height to 0 when parsing fails.
     */
    public void startMeasure(Context context,LsDeviceInfo info,boolean prepareUserInfo) {
        this.context = context;

        app = KYunHealthApplication.getInstance();
        userId = app.getLoginId();

        if (prepareUserInfo) {
            heightText = app.getShareHeight();
            birthday = app.getBirthday();
            sexType = TextUtils.equals(app.getUserSex(), "0") ? SexType.FEMALE : SexType.MALE;
            weightText = app.getShareWeight();
            try {
                age = DateUtils.getAge(birthday);
            } catch (Exception e) {
                age = 0;
                e.printStackTrace();
            }

            try {
                height = new BigDecimal(heightText).multiply(new BigDecimal(0.01)).floatValue();
            } catch (Exception e) {
                try {
                    height = (float) (Float.parseFloat(heightText) * 0.01);
                } catch (Exception ex) {
                    height = 0;
                }
                e.printStackTrace();
            }
            setUserInfo(info);
            // Clears any earlier measure device before addMeasureDevice registers this one.
            LsBleManager.getInstance().setMeasureDevice(null);
        }

        Logger.i("addMeasureDevice=" + LsBleManager.getInstance().addMeasureDevice(info));
        // Resets the remaining counts so the first packet of this session starts a new run.
        lastSleepRemain = -1;
        lastHeartRemain = -1;
        sleepData.clear();
        sleepStatuses.clear();
        pulseEntities.clear();
        pedometerData.clear();
        sportEntities.clear();

        boolean result = LsBleManager.getInstance().startDataReceiveService(receiveCallback);
        Logger.d("startDataReceiveService=" + result);

        // A false result from the receive service is shown to the listener as the data already
        // being synced.
        if (!result && callback != null){
            callback.onNotify("数据已同步!");
        }
    }

    /**
     * Sends the profile only for device type "04"; the user slot is fixed at 1 and weight is left
     * unset when its text is empty.
     */
    private void setUserInfo(LsDeviceInfo deviceInfo) {
        if (deviceInfo == null){
            return;
        }

        if ("04".equalsIgnoreCase(deviceInfo.getDeviceType())) {// 计步宝
            PedometerUserInfo pedometerUserInfo = new PedometerUserInfo();
            pedometerUserInfo.setProductUserNumber((byte) 1);
            pedometerUserInfo.setAge(age);
            pedometerUserInfo.setHeight(height);
            if (!TextUtils.isEmpty(weightText)) {
                pedometerUserInfo.setWeight(Float.parseFloat(weightText));
            }
            pedometerUserInfo.setUserGender(sexType);
            pedometerUserInfo.setAthlete(false);
            pedometerUserInfo.setWeekStart(2);
            pedometerUserInfo.setMacAddress(deviceInfo.getMacAddress());

            Logger.i("setPedometerUserInfo="
                    + LsBleManager.getInstance().setPedometerUserInfo(
                    pedometerUserInfo));
        }
    }


    /**
     * The empty check runs twice: once on the main thread for the listener or status view, and
     * once here to decide whether to upload. With nothing buffered the flags are cleared and
     * notifyResult is not called, so buffers and the listener's raw callback are untouched.
     */
    private void uploadPending(){
        ThreadUtil.postToMainThread(new Runnable() {
            @Override
            public void run() {
                if (sleepEntities.size() == 0 && pedometerData.size() == 0 && pulseEntities.size() == 0){
                    if (callback != null){
                        callback.onNotify("没有新的数据!");
                    }
                } else {
                    if (statusView != null){
                        statusView.setText("正在上传数据中...");
                    }
                }
            }
        });

        if (sleepEntities.size() == 0 && pedometerData.size() == 0 && pulseEntities.size() == 0){
            uploading = false;
            dataReceived= false;
            return;
        }

        SportFitbandDataEntity fitbandDataEntity = new SportFitbandDataEntity();
        // Ascending UTC order makes the last SportEntity the newest, which uploadData reads as
        // realTimeSteps.
        Collections.sort(pedometerData, new Comparator<PedometerData>() {
            public int compare(PedometerData o1, PedometerData o2) {
                return (int) (o1.getUtc() - o2.getUtc());
            }
        });

        for (PedometerData pedometerData : pedometerData) {
            SportEntity tempSport = new SportEntity();
            // Calories are rounded down, so 12.7 becomes 12.
            tempSport.setCalories((int) Math.floor(pedometerData.getCalories()));
            tempSport.setDateTime(SleepStatusUtils.formatLocalMinute(pedometerData.getUtc()));
            tempSport.setDistance(pedometerData.getDistance());
            tempSport.setSteps(pedometerData.getWalkSteps());
            tempSport.setTime(DateUtils.getCurrentDateTime());
            sportEntities.add(tempSport);
        }

        fitbandDataEntity.setSport(sportEntities);
        fitbandDataEntity.setSleep(sleepEntities);
        fitbandDataEntity.setFullDayHeartRateData(pulseEntities);

        uploadData(fitbandDataEntity);

    }

    public interface SearchStatusListener{
        /**
         * 返回的 status 为1正在扫描,2启动服务失败
         * @param status
         */
        void onStatus(int status);
    }

    /**
     * Runs the native analyser on one day's hex sleep string; 300 is the sample interval in
     * seconds and timeZone is in seconds. The config turns on heart-rate use, naps and several
     * sleeps per day. The result can be null, which buildSleepEntities treats as failure.
     */
    private ArrayList<LSSleepAnalyzeResult> analyzeSleep(LsDaySleepStatus daySleepStatus, int timeZone) {

        String srcData = daySleepStatus.getHexSleepData();
        long dataUtc = daySleepStatus.getStartUtc();
        int interval = 300;

        LSSleepAnalyzeConfig config = new LSSleepAnalyzeConfig();
        config.setEnableHR(true);
        config.setEnableNap(true);
        config.setEnableMulti(true);



        return LSSleepAnalyze.dataAnalysis(srcData, dataUtc, interval, timeZone, config, LSSleepAnalyzeVersion.LSSleepAnalyzeVersion_V3);
    }

    private void buildSleepEntities() {
        // Raw offset in seconds without daylight saving; for UTC+8 this is 28800000 / 1000 =
        // 28800.
        int timeZone = defaultZone.getRawOffset() / 1000;
        ArrayList<LSSleepAnalyzeResult> dRet;
        for (LsDaySleepStatus sleepStatus : SleepStatusUtils.getDaySleepStatuses(sleepStatuses)) {
            dRet = analyzeSleep(sleepStatus, timeZone);
            // A failed day is reported to the listener on the main thread and skipped; the other
            // days are still analysed.
            if (dRet == null){
                Logger.d("failed!!!!dataUtc=" + sleepStatus.getEndUtc() +"\n"+ "srcData=" + sleepStatus.getHexSleepData());
                ThreadUtil.postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null){
                            callback.onNotify("手环数据读取失败");
                        }
                    }
                });
                continue;
            }

            Logger.d("day:" + SleepStatusUtils.DAY_FORMAT.format(sleepStatus.getDayDate()));
            for(LSSleepAnalyzeResult result : dRet){
                // Sleep span in seconds; the phase times from the analyser are in minutes, which
                // is why the log multiplies them by 60 before taking portions.
                long thisSleepTime = (result.getupTimeUTC - result.sleepTimeUTC);
                Logger.d("From:" + SleepStatusUtils.formatTime(defaultZone, result.sleepTimeUTC)
                        + "\nTo:" + SleepStatusUtils.formatTime(defaultZone, result.getupTimeUTC)
                        + "\nAsleep:" + ByteUtils.formatDuration(thisSleepTime)
                        + "\nDeep:" + ByteUtils.formatPortion(result.deepSleepTime * 60L, thisSleepTime)
                        + "\nLight:" + ByteUtils.formatPortion(result.lightSleepTime * 60L, thisSleepTime)
                        + "\nAwake:" + ByteUtils.formatPortion(result.awakeSleepTime * 60L, thisSleepTime));
                SleepEntity sleepEntity = new SleepEntity();

                sleepEntity.setGdate(SleepStatusUtils.DAY_FORMAT.format(sleepStatus.getDayDate()));
                sleepEntity.setSleepTime(SleepStatusUtils.formatTime(defaultZone, result.sleepTimeUTC));
                sleepEntity.setWakeupTime(SleepStatusUtils.formatTime(defaultZone, result.getupTimeUTC));
                // Seconds to minutes: asleep 23:00 to 07:00 gives 28800 s, stored as 480.
                sleepEntity.setGtime((int)thisSleepTime/60);
                sleepEntity.setAwakeTime((int)result.awakeSleepTime);
                sleepEntity.setDeepSleepTime((int)result.deepSleepTime);
                sleepEntity.setLightSleepTime((int)result.lightSleepTime);
                sleepEntity.setWakeup((int)result.awakeCount);
                // Dream time, time to fall asleep and quality are not produced by the analyser
                // here and are sent as zero.
                sleepEntity.setDreamTime(0);
                sleepEntity.setFallAsleepTime(0);
                sleepEntity.setQuantity(0.0F);
                sleepEntity.setTime(DateUtils.getCurrentDateTime());

                sleepEntities.add(sleepEntity);
            }
        }
    }

}
