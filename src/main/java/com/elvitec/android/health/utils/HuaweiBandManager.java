/*
 * Works with a wearable band through the HiHealthDataStore SDK. It reads the paired device, walks
 * a chain of feature-switch queries and settings, and pulls a week of sample data or today's sleep
 * result; these are converted to upload entities and posted as JSON through HealthApiClient. One
 * shared instance holds the accumulation lists, which the query callbacks fill and clearCaches
 * empties after each upload or failure. loadDeviceList must run first, because it stores the
 * device MAC in PrefKeys.bleDeviceName, which queryItem sends. Progress and results reach the
 * caller through the upload callback, and switch results go out as EventBus events.
 */
package com.elvitec.android.health.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elvitec.android.health.KYunHealthApplication;
import com.elvitec.android.health.callback.SimpleHttpCallback;
import com.elvitec.android.health.entity.EventBusEvent;
import com.elvitec.android.health.entity.EveryDayEntity;
import com.elvitec.android.health.entity.HuaWeiBandHealthEntity;
import com.elvitec.android.health.entity.HuaWeiBandSleepEntity;
import com.elvitec.android.health.entity.PulseEntity;
import com.elvitec.android.health.entity.SleepEntity;
import com.elvitec.android.health.entity.SportEntity;
import com.elvitec.android.health.entity.SportFitbandDataEntity;
import com.elvitec.android.health.calrovia.SleepStatusUtils;
import com.orhanobut.logger.Logger;
import com.altania.iwear.HiHealthDataQuery;
import com.altania.iwear.listener.ResultCallback;
import com.altania.iwearkit.data.store.HiHealthDataStore;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import util.DayTimeUtils;

/**
 * Lazily created singleton; every sync reuses the same lists and switch states.
 */
public class HuaweiBandManager {
    private static HuaweiBandManager instance;
    /**
     * Captured once when the singleton is built; it supplies the context for every SDK call and
     * the user's birthday, sex and stored values.
     */
    private final KYunHealthApplication application = KYunHealthApplication.getInstance();

    /**
     * Created lazily inside the query paths before first use and shared by both default callbacks.
     */
    private Gson gson;

    /**
     * Despite the name, this collects data points of every type from the query callbacks until the
     * finished marker arrives. They are then decoded into the three lists below.
     */
    private List<HuaWeiBandHealthEntity.FrameData.PointData> heartRatePoints = new ArrayList<>();
    private ArrayList<SportEntity> sportList = new ArrayList<>();
    private ArrayList<PulseEntity> pulseList = new ArrayList<>();
    private ArrayList<EveryDayEntity.BloodOxygenBean> bloodOxygenList = new ArrayList<>();
    /**
     * Filled by the sleep callback and sent in its own upload; like the other lists it is emptied
     * by clearCaches.
     */
    private List<SleepEntity> sleepList = new ArrayList<>();
    /**
     * Receives progress through onFailure with code 1, terminal messages such as "no data" or a
     * failure through onSuccess, and the server response through onComplete. Every use is
     * null-checked, so a sync without it runs silently.
     */
    private SimpleHttpCallback uploadCallback;

    //保存当前开关状态
    public int[] switchStates = new int[4];

    /**
     * Empties every accumulation list so the next sync starts from nothing; it runs after each
     * upload response and on a failed read or an empty result.
     */
    private void clearCaches() {
        heartRatePoints.clear();
        sportList.clear();
        pulseList.clear();
        bloodOxygenList.clear();
        sleepList.clear();
    }

    /**
     * The first call creates the instance; later calls return the same object with whatever state
     * it has collected.
     */
    public static HuaweiBandManager getInstance() {
        if (instance == null) {
            instance = new HuaweiBandManager();
        }
        return instance;
    }

    /**
     * Handles replies to queryItem. Only lookups sent with requestType 1 are acted on, and only
     * when resultCode is 0; the JSON reply carries the switch value under the same key as the item
     * name. With setSwitch this forms a chain: TRUSleepSwitch, continueMeasureHeartRateMode,
     * sedentaryReminderSwitch, then bloodOxygenSwitch. Each step reading off turns the feature on
     * through setSwitch, and switchStates indices 1, 2, 0 and 3 record the results.
     */
    private void handleQueryResult(int requestType, String item, int resultCode, Object data) {
        Logger.i("query  onResult: " + resultCode + " data: " + data);
        if (requestType != 1) {
            return;
        }
        if (resultCode == 0) {
            JSONObject jsonObject = (JSONObject) JSON.parse((String) data);
            switch (item) {
                case "sedentaryReminderSwitch"://久坐提醒
                    // Index 0 holds the sedentary reminder state; reading it moves the chain on to
                    // the blood oxygen switch.
                    int sedentaryReminderSwitch = jsonObject.getIntValue(item);
                    switchStates[0] = sedentaryReminderSwitch;
                    EventBus.getDefault().post(new EventBusEvent(3, sedentaryReminderSwitch));
                    queryItem(1, "bloodOxygenSwitch", null);
                    break;
                case "bloodOxygenSwitch"://血氧开关
                    int bloodOxygenSwitch = jsonObject.getIntValue(item);
                    // Blood oxygen is the last step of the chain, so nothing further is queried.
                    switchStates[3] = bloodOxygenSwitch;
                    EventBus.getDefault().post(new EventBusEvent(6, bloodOxygenSwitch));
                    break;
                case "continueMeasureHeartRateMode"://当前心率模式
                    int mode = jsonObject.getIntValue(item);
                    Logger.i("当前心率测量模式: " + mode);
                    // Mode 1 counts as on. Any other value asks setSwitch to enable it with
                    // isContinuitySend true, and that callback then queries the sedentary switch
                    // itself.
                    if (mode == 1) {
                        switchStates[2] = 1;
                        EventBus.getDefault().post(new EventBusEvent(5, 1));
                        //查询久坐提醒开关
                        queryItem(1, "sedentaryReminderSwitch", null);
                    } else {
                        setSwitch(true, "heart", 1, null);
                    }
                    break;
                case "TRUSleepSwitch":
                    int tru = jsonObject.getIntValue(item);
                    Logger.i("当前科学睡眠模式: " + tru);
                    // Same pattern for sleep mode: when on, record it at index 1 and move on to
                    // the heart-rate mode. Otherwise enable it and let setSwitch's callback
                    // continue the chain.
                    if (tru == 1) {
                        switchStates[1] = 1;
                        EventBus.getDefault().post(new EventBusEvent(4, 1));
                        //查询心率模式
                        queryItem(1, "continueMeasureHeartRateMode", null);
                    } else {
                        Logger.i("去开启科学睡眠");
                        setSwitch(true, "sleep", 1, null);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Queries samples of queryType over the last seven days, with times in seconds. Without a
     * caller callback it installs one that keeps appending points from each reply until a reply
     * whose funcName is "finished". It then converts and uploads them, which is why points gather
     * in a field rather than a local.
     */
    public void queryHealthData(int queryType, ResultCallback resultCallback) {
        HiHealthDataQuery dataQuery = new HiHealthDataQuery();
        dataQuery.setSampleType(queryType);
        final long now = System.currentTimeMillis() / 1000;
        // 24 * 60 * 60 * 7 = 604800 seconds, matching now, which is also in seconds.
        final long startTime = now - 24 * 60 * 60 * 7;
        dataQuery.setStartTime(startTime);
        dataQuery.setEndTime(now);
        if (resultCallback == null) {
            if (gson == null) {
                gson = new Gson();
            }
            resultCallback = new ResultCallback() {
                @Override
                public void onResult(int requestType, Object o) {
                    Logger.i("execQuery onResult: " + requestType + " data = " + o);
                    if (requestType == 0) {
                        Map<String, Object> dataMap = gson.fromJson((String) o, new TypeToken<Map<String, Object>>() {
                        }.getType());
                        // Gson reads untyped JSON numbers as Double, hence the cast. Only replies
                        // with this code are unpacked: the value is re-serialised and parsed as a
                        // HuaWeiBandHealthEntity, and its frames' non-empty point lists are
                        // appended.
                        if ((Double) dataMap.get("code") == 100000) {
                            String value = gson.toJson(dataMap.get("value"));
                            HuaWeiBandHealthEntity weiBandHealthEntity = gson.fromJson(value, new TypeToken<HuaWeiBandHealthEntity>() {
                            }.getType());

                            List<HuaWeiBandHealthEntity.FrameData> framArr = weiBandHealthEntity.getData_frame_list();
                            for (HuaWeiBandHealthEntity.FrameData frameData : framArr) {
                                if (frameData.getData_point_list().size() > 0) {
                                    heartRatePoints.addAll(frameData.getData_point_list());
                                }
                            }
                        }
                        // The finished marker is checked on every reply, including one that just
                        // added points; only then are the gathered points converted.
                        if (TextUtils.equals("finished", (String) dataMap.get("funcName"))) {
                            // 没有数据
                            if (heartRatePoints.size() == 0) {
                                if (uploadCallback != null) {
                                    uploadCallback.onSuccess("没有新的数据!");
                                }
                                return;
                            } else {
                                // Progress is reported through onFailure with code 1 while
                                // conversion runs.
                                if (uploadCallback != null) {
                                    uploadCallback.onFailure(1, "正在解析数据......");
                                }
                                // Points are decoded as a stream. A type 1 point starts a new
                                // SportEntity with steps, type 2 sets calories on it, and type 3
                                // sets distance and appends it, so a sport record needs the three
                                // in that order.
                                SportEntity sportEntity = null;
                                for (HuaWeiBandHealthEntity.FrameData.PointData pointData : heartRatePoints) {
                                    long time = pointData.getData_point_start_time();
                                    int type = pointData.getData_point_type();
                                    int value = pointData.getData_point_value();
                                    if (type == 1) {//计步
                                        sportEntity = new SportEntity();
                                        sportEntity.setDateTime(SleepStatusUtils.formatLocalMinute(time));
                                        sportEntity.setSteps(value);
                                        continue;
                                    }
                                    if (type == 2) {//卡路里
                                        // Integer division by 1000, so 45678 becomes 45.
                                        sportEntity.setCalories(value / 1000);
                                        continue;
                                    }
                                    if (type == 3) {//距离
                                        sportEntity.setDistance(value);
                                        sportList.add(sportEntity);
                                        continue;
                                    }
                                    // Types 6 and 7 both feed the heart-rate list and type 8 feeds
                                    // the blood oxygen list. Zero values are dropped, and other
                                    // types are ignored.
                                    if (type == 6 || type == 7) {//心率
                                        if (value != 0) {
                                            PulseEntity pulseEntity = new PulseEntity();
                                            pulseEntity.setGt(SleepStatusUtils.formatLocalMinute(time));
                                            pulseEntity.setGv(value);
                                            pulseList.add(pulseEntity);
                                        }
                                    } else if (type == 8) {//血氧
                                        if (value != 0) {
                                            EveryDayEntity.BloodOxygenBean oxygenBean = new EveryDayEntity.BloodOxygenBean();
                                            oxygenBean.setSpo2(String.valueOf(value));
                                            oxygenBean.setRecordDate(SleepStatusUtils.formatLocalMinute(time));
                                            bloodOxygenList.add(oxygenBean);
                                        }
                                    }
                                }
                            }
                            // Points that were all zero or of unhandled types leave the lists
                            // empty. They are cleared and reported as no new data without
                            // uploading.
                            if (sportList.size() == 0 && pulseList.size() == 0 && bloodOxygenList.size() == 0) {
                                clearCaches();
                                if (uploadCallback != null) {
                                    uploadCallback.onSuccess("没有新的数据!");
                                }
                                return;
                            }

                            // Only non-empty lists are set, so absent categories stay unset in the
                            // serialised entity.
                            SportFitbandDataEntity fitbandDataEntity = new SportFitbandDataEntity();
                            if (sportList.size() > 0) fitbandDataEntity.setSport(sportList);
                            if (pulseList.size() > 0) fitbandDataEntity.setFullDayHeartRateData(pulseList);
                            if (bloodOxygenList.size() > 0) fitbandDataEntity.setBloodOxygen(bloodOxygenList);

                            String sBandData = gson.toJson(fitbandDataEntity);
                            Logger.d("上传华为手环数据:" + sBandData);
                            uploadData(sBandData);
                        }

                    } else {
                        // A non-zero requestType is a failed read: partial data is discarded and
                        // the failure goes out through onSuccess as a message.
                        clearCaches();
                        if (uploadCallback != null) {
                            uploadCallback.onSuccess("读取失败,请重试!");
                        }
                    }
                }
            };
        }
        HiHealthDataStore.execQuery(application.getApplicationContext(), dataQuery, 1000, resultCallback);
    }

    /**
     * Fetches the sleep result from getDayStartMillis(4) to now, both converted to seconds, and
     * uploads one SleepEntity per valid day. The SDK also needs the user's age from the stored
     * birthday and the user's sex. The sex must be a numeric string, or Integer.parseInt throws
     * before the query is sent.
     */
    public void querySleepData(ResultCallback resultCallback) {
        //从4点开始到现在,华为睡眠
        final long startTime = DayTimeUtils.getDayStartMillis(4) / 1000L;
        final long endTime = System.currentTimeMillis() / 1000L;

        if (resultCallback == null) {
            resultCallback = new ResultCallback() {
                @Override
                public void onResult(int requestType, Object o) {
                    Logger.i("query  onResult: " + requestType + " data: " + o);
                    Logger.i("当前线程:" + Thread.currentThread());
                    if (requestType == 0) {

                        if (gson == null) {
                            gson = new Gson();
                        }

                        try {
                            HuaWeiBandSleepEntity bandSleepEntity = gson.fromJson((String) o, new TypeToken<HuaWeiBandSleepEntity>() {
                            }.getType());
                            List<HuaWeiBandSleepEntity.StatusInDayArrEntity> statusInDayArrEntities = bandSleepEntity.getStatusInDayArr();

                            // An empty day list ends the sync as "no sleep data" without touching
                            // sleepList.
                            if (statusInDayArrEntities.size() == 0) {
                                if (uploadCallback != null) {
                                    uploadCallback.onSuccess("没有睡眠数据");
                                }
                                return;
                            }

                            for (HuaWeiBandSleepEntity.StatusInDayArrEntity statusInDayArrEntity : statusInDayArrEntities) {
                                // Days with negative validData are skipped.
                                if (statusInDayArrEntity.getValidData() < 0) {
                                    continue;
                                }
                                SleepEntity sleepEntity = new SleepEntity();
                                // These shadow the outer window bounds. The day's wake-up and
                                // fall-asleep times arrive in milliseconds and are turned into
                                // seconds here, while the date below is formatted from the
                                // millisecond value.
                                final long endTime = statusInDayArrEntity.getWakeUpTime() / 1000L;
                                final long startTime = statusInDayArrEntity.getFallAsleepTime() / 1000L;
                                //日期
                                sleepEntity.setGdate(SleepStatusUtils.DAY_FORMAT.format(statusInDayArrEntity.getWakeUpTime()));
                                //入睡时间
                                sleepEntity.setSleepTime(SleepStatusUtils.formatLocalMinute(startTime));
                                //起床时间
                                sleepEntity.setWakeupTime(SleepStatusUtils.formatLocalMinute(endTime));

                                // The status row for this day is the one whose startTime equals
                                // the day's startTime. Only the first match is used; with no
                                // match, the stage counts and total stay unset.
                                List<HuaWeiBandSleepEntity.StatusInMinuteArrEntity> statusArr = bandSleepEntity.getStatusInMinuteArr();
                                for (HuaWeiBandSleepEntity.StatusInMinuteArrEntity arrEntity : statusArr) {
                                    if (arrEntity.getStartTime() == statusInDayArrEntity.getStartTime()) {
                                        String status = arrEntity.getStatus();
                                        Map<String, Integer> params = new HashMap<>();
                                        // Counts how often each character occurs, and the counts
                                        // are used as minutes below. For example "11223334" gives
                                        // light 2, dream 2, deep 3 and awake 1.
                                        for (int index = 0; index < status.length(); index++) {
                                            char indexC = status.charAt(index);
                                            String indexStr = String.valueOf(indexC);
                                            if (params.containsKey(indexStr)) {
                                                Integer count = params.get(indexStr);
                                                if (count == null) count = 0;
                                                params.put(indexStr, count + 1);
                                            } else {
                                                params.put(indexStr, 1);
                                            }
                                        }

                                        //清醒
                                        Integer awakeTime = params.get("4");
                                        // A missing stage counts as zero, so the setters and the
                                        // subtraction below never see null.
                                        if (awakeTime == null) awakeTime = 0;
                                        sleepEntity.setAwakeTime(awakeTime);
                                        //深睡
                                        Integer deepSleepTime = params.get("3");
                                        if (deepSleepTime == null) deepSleepTime = 0;
                                        sleepEntity.setDeepSleepTime(deepSleepTime);
                                        //梦睡
                                        Integer dreanTime = params.get("2");
                                        if (dreanTime == null) dreanTime = 0;
                                        sleepEntity.setDreamTime(dreanTime);
                                        //浅睡
                                        Integer lightTime = params.get("1");
                                        if (lightTime == null) lightTime = 0;
                                        sleepEntity.setLightSleepTime(lightTime);
                                        //睡眠总记录
                                        sleepEntity.setGtime((int) (endTime - startTime) / 60 - awakeTime);
                                        break;
                                    }
                                }

                                // Fall-asleep latency is always sent as 0. Quality comes from the
                                // day's sleep score, and the record is stamped with the current
                                // time.
                                sleepEntity.setFallAsleepTime(0);
                                //睡眠质量
                                sleepEntity.setQuantity(statusInDayArrEntity.getSleepScore());
                                //插入时间
                                sleepEntity.setTime(DateUtils.getCurrentDateTime());
                                sleepList.add(sleepEntity);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            sleepList.clear();
                            if (uploadCallback != null) {
                                uploadCallback.onSuccess("同步失败,请重试");
                            }
                            return;
                        }
                        // If every day was invalid, the sync also ends as "no sleep data".
                        if (sleepList.size() == 0) {
                            if (uploadCallback != null) {
                                uploadCallback.onSuccess("没有睡眠数据");
                            }
                            return;
                        }
                        SportFitbandDataEntity fitbandDataEntity = new SportFitbandDataEntity();
                        fitbandDataEntity.setSleep(sleepList);
                        String sData = gson.toJson(fitbandDataEntity);
                        Logger.d("华为手环睡眠数据上传:" + sData);
                        uploadData(sData);
                    } else {
                        // A non-zero requestType reports failure without touching sleepList.
                        if (uploadCallback != null) {
                            uploadCallback.onSuccess("同步失败,请重试");
                        }
                    }
                }
            };
        }
        HiHealthDataStore.execQueryCoreSleepResult(application.getApplicationContext(), startTime, endTime,
                DateUtils.getAge(application.getBirthday()),
                Integer.parseInt(application.getUserSex()),
                resultCallback);
    }

    /**
     * Reads the paired devices and uses only the first. Its DeviceMac becomes
     * PrefKeys.bleDeviceName, which queryItem and uploadDeviceInfo send, and its DeviceName is
     * stored in the application's preferences. It then binds the device on the server and starts
     * the switch chain at TRUSleepSwitch; a null or empty list does neither.
     */
    public void loadDeviceList() {
        HiHealthDataStore.getDeviceList(application.getApplicationContext(), new ResultCallback() {
            @Override
            public void onResult(int requestType, Object deviceListObject) {
                Logger.i("getDeviceList onResult: " + requestType + " deviceInfo: " + deviceListObject);
                if (requestType == 0) {
                    JSONArray jsonArray = JSON.parseArray(deviceListObject.toString());
                    if (jsonArray != null && jsonArray.size() > 0) {
                        JSONObject jsonObject = (JSONObject) jsonArray.get(0);
                        String bleDeviceName = jsonObject.getString("DeviceMac");
                        PrefKeys.bleDeviceName = bleDeviceName;
                        String sBandName = jsonObject.getString("DeviceName");
                        application.putStringValue("HUAWEI_HA580_NAME", sBandName);
                        uploadDeviceInfo();
                        //得到蓝牙设备的名称后,开启科学睡眠
                        queryItem(1, "TRUSleepSwitch", null);
                    }
                }
            }
        });
    }

    /**
     * Turns a band feature on or off, with funID as the target value and 1 meaning on. "heart" and
     * "sleep" have their own SDK calls; any other item goes through the generic device switch as
     * the boolean funID == 1. The default callback handles only "heart" and "sleep". On success it
     * stores funID in switchStates and posts it. Otherwise it posts the opposite value: 0 after a
     * failed attempt to set 1, and 1 for anything else. With isContinuitySend it then resumes the
     * query chain at the next item.
     */
    public void setSwitch(boolean isContinuitySend, String item, int funID, ResultCallback resultCallback) {
        if (resultCallback == null) {
            resultCallback = new ResultCallback() {
                @Override
                public void onResult(int requestType, Object o) {
                    Logger.d(item + ":" + requestType + " ," + o.toString());
                    switch (item) {
                        case "heart"://心律开关
                            if (requestType == 0) {
                                switchStates[2] = funID;
                                EventBus.getDefault().post(new EventBusEvent(5, funID));
                            } else {
                                EventBus.getDefault().post(new EventBusEvent(5, funID != 1 ? 1 : 0));
                            }
                            if (isContinuitySend) queryItem(1, "sedentaryReminderSwitch", null);
                            break;
                        case "sleep"://科学睡眠开关
                            Logger.d("科学睡眠开启结果:" + requestType + " ," + o.toString());
                            if (requestType == 0) {
                                switchStates[1] = funID;
                                EventBus.getDefault().post(new EventBusEvent(4, funID));
                            } else {
                                EventBus.getDefault().post(new EventBusEvent(4, funID != 1 ? 1 : 0));
                            }
                            if (isContinuitySend) queryItem(1, "continueMeasureHeartRateMode", null);
                            break;
                        default:
                            break;
                    }
                }
            };
        }
        switch (item) {
            case "heart":
                HiHealthDataStore.setContinueMeasureHeartRateEnable(application.getApplicationContext(), funID, resultCallback);
                break;
            case "sleep":
                HiHealthDataStore.setCoreSleepEnable(application.getApplicationContext(), funID, resultCallback);
                break;
            default:
                HiHealthDataStore.setDeviceSwitchEnable(application.getApplicationContext(), item, funID == 1, resultCallback);
                break;
        }
    }

    /**
     * 上传数据
     *
     * @param sportData
     */
    private void uploadData(String sportData) {
        // Reported as progress through onFailure with code 1, as in the query paths.
        if (uploadCallback != null)
            uploadCallback.onFailure(1, "正在上传数据中......");
        // The form carries the logged-in user id, the app version and the JSON payload built by
        // the query callbacks.
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", KYunHealthApplication.getInstance().getLoginId());
        params.put("model", "HUAWEI_HA580");
        params.put("version", AppUtils.getVersionName(KYunHealthApplication.getInstance()));
        params.put("data", sportData);
        params.put("source", "50");
        HealthApiClient.getInstance().uploadWristbandData(params, new HealthApiClient.ResultCallback2() {
            @Override
            public void onSuccess(Object obj) {
                // Both outcomes clear the lists so the next sync starts empty. Success hands the
                // server object to onComplete; failure casts its object to String and delivers it
                // through onSuccess.
                clearCaches();
                if (uploadCallback != null)
                    uploadCallback.onComplete(obj);
            }

            @Override
            public void onFailure(Object obj) {
                clearCaches();
                if (uploadCallback != null)
                    uploadCallback.onSuccess((String) obj);
            }
        });
    }

    /**
     * Set this before a sync; the same callback receives reports from both the sample and sleep
     * paths until it is replaced.
     */
    public void setUploadCallback(SimpleHttpCallback uploadCallback) {
        this.uploadCallback = uploadCallback;
    }

    /**
     * 上传设备Id
     */
    private void uploadDeviceInfo() {
        // Sends the MAC stored by loadDeviceList as deviceId, so this must run after
        // PrefKeys.bleDeviceName is set.
        HashMap<String, String> params = new HashMap<>();
        //用户设备绑定
        params.put("brand", "HUAWEI_HA580");
        params.put("model", "HUAWEI_HA580");
        params.put("deviceId", PrefKeys.bleDeviceName);

        // On success an EventBus event with code 2 and no payload is posted; a failed bind is
        // ignored.
        HealthApiClient.getInstance().bindDevice(2, params, new HealthApiClient.ResultCallback2() {
            @Override
            public void onSuccess(Object obj) {
                //发送设备绑定成功的通知
                EventBus.getDefault().post(new EventBusEvent(2, null));
            }

            @Override
            public void onFailure(Object obj) {
            }
        });
    }

    /**
     * 开启华为APP
     *
     * @param activity
     */
    public void openBandApp(Activity activity) {
        // Launches a fixed activity class under the caller's own package name in a new task.
        // startActivity throws ActivityNotFoundException if no such component is declared.
        Intent intent = new Intent();
        //MainActivity为APP主页名称
        ComponentName mComponentName = new ComponentName(activity.getPackageName(),
                "com.altania.wear.MainActivity");
        intent.setComponent(mComponentName);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    /**
     * requestType为2时附带最近两天的时间范围
     *
     * @param item
     * @param resultCallback
     */
    public void queryItem(int requestType, String item, ResultCallback resultCallback) {
        // Builds the request as {"item": item}. With requestType 2 it also adds a value object
        // with type "total", whose startTime and endTime, in seconds, span the last 172800 seconds
        // (two days).
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("item", item);
            if (requestType == 2) {
                JSONObject jsonObjectArg = new JSONObject();
                final long endTime = System.currentTimeMillis() / 1000L;
                final long startTime = endTime - 24 * 60 * 60L * 2;
                jsonObjectArg.put("startTime", startTime);
                jsonObjectArg.put("endTime", endTime);
                jsonObjectArg.put("type", "total");
                jsonObject.put("value", jsonObjectArg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (resultCallback == null) {
            // The default callback keeps requestType and item so handleQueryResult knows which
            // switch replied; it acts only on requestType 1.
            resultCallback = (resultCode, resultData) -> handleQueryResult(requestType, item, resultCode, resultData);
        }
        // The device is addressed by PrefKeys.bleDeviceName, so loadDeviceList must have stored it
        // first.
        HiHealthDataStore.query(application.getApplicationContext(), PrefKeys.bleDeviceName, jsonObject.toString(), resultCallback);
    }
}
