/*
 * Sends fitness settings and sync requests to the connected wearable and turns its replies into
 * callbacks. Each setter parks its caller's callback in a static field that also marks it busy,
 * sends a tag-length-value payload through DeviceManager and posts a 20 s TimeoutHandler message;
 * processCallback or the timeout, whichever comes first, answers and clears the field. Data and
 * status syncs use a java.util.Timer instead and report through handleSampleEventReport and
 * handleSyncStatusResult as JSON. queryStepsData rides on the data sync to report step totals or
 * paged detail. Some setters then wait up to 5 s on a CountDownLatch before saving the value per
 * device.
 */
package device.eventreport;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;

import device.manager.DeviceManager;
import deviceswitch.DeviceSwitchManager;

import bluetooth.util.BluetoothHelper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.altania.datatype.HealthStepsInfo;
import com.altania.datatype.HeartZoneConf;
import com.altania.datatype.UserInfomation;
import com.altania.tdcommonmodel.application.BaseApplication;
import com.altania.tdcommonmodel.datatypes.DeviceCapability;
import com.altania.tdcommonmodel.datatypes.DeviceInfo;
import com.altania.tddevicemgr.dmsdatatype.datatype.DeviceCommand;
import com.altania.tdfitnessmgr.deviceadapter.datatype.SampleFrame;
import com.altania.tdfitnessmgr.deviceadapter.datatype.SamplePoint;
import com.altania.tdfitnessmgr.deviceadapter.datatype.StatusFrame;
import com.altania.tdfitnessmgr.deviceadapter.datatype.StatusPoint;

import com.altania.tdcommonmodel.utils.DeviceMapManager;

import app.fitness.FitnessManagerHelper;

import fitness.tlv.FitnessTlvUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.ui.listener.ResponseCallback;

import log.Logger;

import module.ModuleInterface;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.base.ResultCallback2;

import app.text.CommandHelper;

import app.tlv.TlvParser;

import app.util.BelbeLorLiteCommandUtil;

/**
 * Normally reached through getInstance. The pending callbacks are static, so every instance shares
 * them and one pending request per kind exists process-wide.
 */
public class TdFitnessManager  implements ModuleInterface {
    public static final String TAG = "TdFitnessManager";

    /**
     * What codes for TimeoutHandler. Each setter posts its own code and processCallback removes
     * that same code when the device answers, so the six values must stay distinct.
     */
    private static final int MSG_SET_DEVICE_USER_INFO_TIMEOUT = 0;

    private static final int MSG_SET_CONTINUE_MEASURE_HEART_RATE_TIMEOUT = 1;

    private static final int MSG_SET_HEART_RATE_REMIND_TIMEOUT = 2;

    private static final int MSG_SET_HEART_RATE_ZONE_CONFIG_TIMEOUT = 3;

    private static final int MSG_SET_ENABLE_CORE_SLEEP_TIMEOUT = 4;

    private static final int MSG_SET_ENABLE_BLOOD_OXYGEN_TIMEOUT = 5;

    /**
     * Delay in milliseconds, 20 s, for the Handler-based setter timeouts; the blood-oxygen methods
     * write the same delay as 20 * 1000.
     */
    private static final long COMMAND_TIME_OUT = 20000L;

    /**
     * Used by startTimer for both the status and the data sync Timer, not only for data.
     */
    private static final long SYNC_DATA_TIME_OUT = 20000L;

    /**
     * Keys that choose which Timer, TimerTask and callback startTimer, cancelTimer and
     * SyncTimeoutTask act on; any other string makes those methods do nothing.
     */
    private static final String SYNC_STATUS = "status";

    private static final String SYNC_DATA = "data";

    public static TdFitnessManager sobTdFitnessManager;

    public FitnessManagerHelper mTdFitnessWriterHelper;

    /**
     * Caller of a running queryStepsData. Non-null means a step query is in progress; it is
     * cleared once the final reply or an error has been sent.
     */
    public static ResponseCallback mFitnessSteptsCallback;

    /**
     * Sum of type-1 sample values for the current step query; responseDetailData repeats it in
     * every page and it is reset to 0 when the query ends.
     */
    public int mTotalSteps;

    public List<HealthStepsInfo> mStepsInfoList;

    /**
     * Either "total" or "detail"; any other value makes handleSampleEventReport answer with error
     * 1003 and no success reply.
     */
    public String mQueryType;

    public TimeoutHandler mTimerHandler;

    /**
     * Pending setter callbacks, null when idle. Every setter except the blood-oxygen ones refuses
     * a new call while its field is set, and each field is cleared once its reply or timeout has
     * been delivered.
     */
    public static ResultCallback2 mUserInfoCallback;

    public static ResultCallback2 mContinueHeartRateCallback;

    public static ResultCallback2 mHeartRateRemindCallback;

    public static ResultCallback2 mHeartZoneCallback;

    public static ResultCallback2 mCoreSleepCallback;

    public static ResultCallback2 mBloodOxygenCallback;


    /**
     * Guards only the lazy creation in getInstance; the callback fields are read and written
     * without it.
     */
    public static final Object LOCK = new Object();

    public int mSampleFrameCount = 0;

    public int mSampleFrameIndex = 0;


    /**
     * Sample frames for the current data sync; startGetFitnessData clears it and
     * handleSampleEventReport reads it. Being public, it is filled from outside these methods.
     */
    public List<SampleFrame> mSampleFrameList = new ArrayList<SampleFrame>(16);

    public int mStatusFrameCount = 0;


    public int mStatusFrameIndex = 0;

    /**
     * Status frames for the current status sync; startGetFitnessStatus clears it and
     * handleSyncStatusResult serialises it.
     */
    public List<StatusFrame> mStatusFrameList = new ArrayList<StatusFrame>(16);

    /**
     * 定时器
     */
    public Timer mStatusSyncTimer = null;

    /**
     * Each sync type has its own Timer and task, so a status sync and a data sync time out
     * independently; startTimer replaces them and cancelTimer nulls them.
     */
    public Timer mDataSyncTimer = null;

    /**
     * 查询同步数据任务
     */
    public SyncTimeoutTask mSyncStatusTask = null;

    public SyncTimeoutTask mSyncDataTask = null;


    /**
     * True from the start of a step query until it ends; while set, handleSampleEventReport
     * answers mFitnessSteptsCallback instead of mSyncDataCallback.
     */
    public Boolean mStepsQuerying = false;

    /**
     * Pending sync callbacks; non-null means that sync is running and a second request gets
     * data_sync_busy. They are cleared by the result handlers or by SyncTimeoutTask.
     */
    public static ResultCallback2 mSyncStatusCallback;

    public static ResultCallback2 mSyncDataCallback;

    public TdFitnessManager(Context context) {
        // onDataReceived hands every accepted reply to this helper's handleReply.
        mTdFitnessWriterHelper = new FitnessManagerHelper(context,this);

        // Handler() without arguments binds to the Looper of the constructing thread, which is
        // whichever thread first calls getInstance; Android throws if that thread has no Looper.
        mTimerHandler = new TimeoutHandler();

        Logger.i(TAG, "enter TdFitnessManager!");
    }

    /**
     * Answers a setter whose reply did not come within COMMAND_TIME_OUT. Each case reports and
     * then clears its callback, so a late reply finds it null in processCallback and is dropped.
     */
    public static class TimeoutHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SET_DEVICE_USER_INFO_TIMEOUT:
                    Logger.i(TAG, "MSG_SET_DEVICE_USER_INFO_TIMEOUT timeout.");
                    if (mUserInfoCallback != null) {
                        mUserInfoCallback.onResult(-1, "timeout");
                        mUserInfoCallback = null;
                    }
                    break;
                case MSG_SET_CONTINUE_MEASURE_HEART_RATE_TIMEOUT:
                    Logger.i(TAG, "MSG_SET_CONTINUE_MEASURE_HEART_RATE_TIMEOUT timeout.");
                    if (mContinueHeartRateCallback != null) {
                        mContinueHeartRateCallback.onResult(-1, "timeout");
                        mContinueHeartRateCallback = null;
                    }
                    break;
                case MSG_SET_HEART_RATE_REMIND_TIMEOUT:
                    Logger.i(TAG, "MSG_SET_HEART_RATE_REMIND_TIMEOUT timeout.");
                    if (mHeartRateRemindCallback != null) {
                        mHeartRateRemindCallback.onResult(-1, "timeout");
                        mHeartRateRemindCallback = null;
                    }
                    break;
                case MSG_SET_HEART_RATE_ZONE_CONFIG_TIMEOUT:
                    Logger.i(TAG, "MSG_SET_HEART_RATE_ZONE_CONFIG_TIMEOUT timeout.");
                    if (mHeartZoneCallback != null) {
                        mHeartZoneCallback.onResult(-1, "timeout");
                        mHeartZoneCallback = null;
                    }
                    break;

                case MSG_SET_ENABLE_CORE_SLEEP_TIMEOUT:
                    Logger.i(TAG, "MSG_SET_ENABLE_CORE_SLEEP_TIMEOUT timeout.");
                    if (mCoreSleepCallback != null) {
                        mCoreSleepCallback.onResult(-1, "timeout");
                        mCoreSleepCallback = null;
                    }
                    break;

                case MSG_SET_ENABLE_BLOOD_OXYGEN_TIMEOUT:
                    Logger.i(TAG, "MSG_SET_ENABLE_BLOOD_OXYGEN_TIMEOUT timeout.");
                    if (mBloodOxygenCallback != null) {
                        // The blood-oxygen timeout reports 9001, while the other cases report -1.
                        mBloodOxygenCallback.onResult(9001, "timeout");
                        mBloodOxygenCallback = null;
                    }
                    break;

                default:
                    Logger.w(TAG, "no support message : " + msg.what);
                    break;
            }
        }
    }

    /**
     * Builds the instance on first use with the application context; holding LOCK keeps two
     * threads from each creating one.
     */
    public static TdFitnessManager getInstance() {
        synchronized (LOCK) {
            if ( sobTdFitnessManager == null) {
                sobTdFitnessManager = new TdFitnessManager(BaseApplication.appContext);
            }

            return  sobTdFitnessManager;
        }
    }


    /**
     * Starts a step query over the given range. Checks run in order: no device answers 9998, a bad
     * range 2, a query already running 9003, each turned into a code and message by respondError.
     * The step data itself is sent later by handleSampleEventReport.
     */
    public void queryStepsData(String type, long startTime, long endTime, ResponseCallback callback) {
        if (callback == null) {
            Logger.e(TAG, "queryStepsData callback == null");
            return;
        }
        DeviceInfo deviceInfo = DeviceManager.getInstance().getDeviceInfo();
        if (deviceInfo == null) {
            Logger.e(TAG, "queryStepsData deviceInfo == null");

            respondError(9998, callback);
            mFitnessSteptsCallback = null;
            return;
        }

        // Both times must be positive and start strictly before end; 1000 to 1000 is rejected.
        if (startTime <= 0 || endTime <= 0 || startTime >= endTime) {
            Logger.e(TAG, "queryStepsData time is invalid.");

            respondError(2, callback);
            return;
        }
        // Checked after the device and time checks, so a second call with a bad range reports 2
        // rather than 9003.
        if (mFitnessSteptsCallback != null) {
            Logger.e(TAG, "queryStepsData callback not null, progressing! ");

            respondError(9003, callback);
            return;
        }

        // Set before startGetFitnessData so that the sample report for this sync is already routed
        // to the step path.
        mFitnessSteptsCallback = callback;
        mStepsQuerying = true;
        this.mQueryType = type;

        // This callback becomes mSyncDataCallback. It fires only when the sync fails to start
        // (busy, no device, bad range) or SyncTimeoutTask expires, because a real result takes the
        // mStepsQuerying path; codes 0 and 100000 are not treated as errors there.
        startGetFitnessData(startTime, endTime, new ResultCallback2() {
            @Override
            public void onResult(int errorCode, Object value) {
                if (errorCode != 0 && errorCode != 100000) {
                    respondError(errorCode, callback);
                    mFitnessSteptsCallback = null;
                }
                mStepsQuerying = false;
            }
        });
    }

    /**
     * 处理采样数据帧同步结果，查询步数时只统计类型为1(STEP)的采样点
     *
     * @param errorCode
     */
    public void handleSampleEventReport(int errorCode) {
        // The data-sync timer is cancelled first so SyncTimeoutTask cannot also answer this sync.
        cancelTimer(SYNC_DATA);
        // While queryStepsData is waiting, the sample sync result becomes a step reply instead of
        // going to mSyncDataCallback. A non-zero errorCode is reported as an error on this path;
        // otherwise the reply is built from whatever mSampleFrameList holds.
        if (mStepsQuerying) {
            final String type = mQueryType;
            List<SampleFrame> stepFrames = mSampleFrameList;
            final ResponseCallback callback = mFitnessSteptsCallback;
            // Without a step caller there is nobody to answer; the data sync is still closed by
            // clearing its callback.
            if (callback == null) {
                Logger.w(TAG, "filterStepsData callback is null");
                mSyncDataCallback = null;
                return;
            }

            // Only errorCode 0 builds step data; any other code goes to respondError below.
            if (errorCode == 0 && stepFrames != null) {
                if (mStepsInfoList == null) {
                    mStepsInfoList = new ArrayList<>(stepFrames.size());
                }

                mStepsInfoList.clear();
                mTotalSteps = 0;

                // Every type-1 point becomes one HealthStepsInfo and adds to mTotalSteps; type-1
                // points of 300 and 200 give two entries and a total of 500, while points of other
                // types are skipped.
                for (SampleFrame frame : stepFrames) {
                    for (SamplePoint point : frame.getDataRawSample()) {
                        if (point.getType() == 1) { //get steps
                            HealthStepsInfo stepsInfo = new HealthStepsInfo();
                            stepsInfo.setStartTime(point.getStartTime());
                            stepsInfo.setStep(point.getValue());
                            mTotalSteps += point.getValue();
                            mStepsInfoList.add(stepsInfo);
                        }
                    }
                }

                // The total reply is two calls: code 0 with the success message, then 100000 with
                // {"type":"total","step":N}; a JSON failure sends 9002 instead of the second.
                if ("total".contentEquals(type)) {
                    respond(0, BelbeLorLiteCommandUtil.getErrorMessage(0), callback, false);
                    //cb total data
                    try {
                        JSONObject jsObj = new JSONObject();
                        jsObj.put("type", "total");
                        jsObj.put("step", mTotalSteps);
                        respond(100000, jsObj.toString(), mFitnessSteptsCallback, true);
                    } catch (Exception e) {
                        respondError(9002, mFitnessSteptsCallback);
                    }
                } else if ("detail".contentEquals(type)) { //callback detail
                    // Detail goes out in pages of 50 after the success reply. count is the page
                    // count rounded up, at least 1: 120 entries give 3 pages, sent at i = 49 with
                    // index 0, at i = 99 with index 1, and the last 20 with index 2.
                    int count = 0;
                    int index = 0;
                    respond(0, BelbeLorLiteCommandUtil.getErrorMessage(0), callback, false);

                    if (mStepsInfoList != null) {
                        JSONArray dataJa = new JSONArray();

                        final int listLength = mStepsInfoList.size();
                        count = listLength / 50;
                        if (listLength % 50 != 0) {
                            count++;
                        }

                        count = count > 0 ? count : 1;

                        for (int i = 0; i < listLength; i++) {
                            Object perData = mStepsInfoList.get(i);
                            // Only HealthStepsInfo fields marked @Expose are serialised. An entry
                            // whose JSON fails to parse is skipped but still counts toward the
                            // 50-entry page boundary.
                            Gson gson = new GsonBuilder()
                                    .excludeFieldsWithoutExposeAnnotation()
                                    .create();
                            JsonElement element = gson.toJsonTree(perData);
                            try {
                                dataJa.put(new JSONObject(element.toString()));
                            } catch (JSONException e) {
                                Logger.w(TAG, "filterStepsData element err", e.getMessage());
                            }
                            if ((i + 1) % 50 == 0) {
                                responseDetailData(count, index, dataJa);
                                //归零
                                dataJa = new JSONArray();
                                index++;
                            }
                        }

                        // The tail page always carries index count - 1. With 100 entries both
                        // pages went out in the loop and nothing remains, so none is sent; with 0
                        // entries index is still 0, so one empty page with count 1 and index 0 is
                        // sent.
                        if (dataJa.length() > 0 || index == 0) {
                            responseDetailData(count, count - 1, dataJa);
                        }
                    }
                } else {
                    respondError(1003, callback);
                }
            } else {
                respondError(errorCode, callback);
            }

            // All step state is reset and mSyncDataCallback cleared, so the queryStepsData inner
            // callback is never invoked for a sync that ended here.
            mFitnessSteptsCallback = null;
            mStepsQuerying = false;
            mStepsInfoList = null;
            mTotalSteps = 0;
            mSyncDataCallback = null;

            return;
        }

        Logger.i(TAG, CommandHelper.concatWithInt("processSyncSampleFrameMessage errorCode :", errorCode));
        // With no pending caller, for example after SyncTimeoutTask already answered, the result
        // is only logged.
        if (mSyncDataCallback == null) {
            Logger.e(TAG, "processSyncSampleFrameMessage mFitnessDataCallback == null");
            return;
        }

        if (errorCode == 0) {
            Logger.i(TAG, "processSyncSampleFrameMessage mSampleFrameList :" + mSampleFrameList.size());

            // An empty frame list is reported as success with a null value.
            if (mSampleFrameList.size() <= 0) {
                mSyncDataCallback.onResult(errorCode, null);
                mSyncDataCallback = null;
                return;
            }

            try {
                JSONObject jsonObject;
                JSONArray sampleFrameJsonArray;
                JSONObject sampleFrameJsonObject;
                JSONArray samplePointJsonArray;
                JSONObject samplePointJsonObject;
                int total = 0;
                int index = 0;
                // Frames are packed into JSON packets of at most 1500 points; every packet but the
                // last is sent as unfinished and the last as finished. For frames of 1000, 600 and
                // 200 points, frame 0 goes alone since 1000 + 600 > 1500, then frames 1 and 2 (800
                // points) close the sync.
                while (true) {
                    jsonObject = new JSONObject();
                    sampleFrameJsonArray = new JSONArray();
                    // 每包最多1500个采样点，全部帧打包完后回调finished
                    boolean allFramesAdded = false;
                    while (true) {
                        if (index >= mSampleFrameList.size()) {
                            allFramesAdded = true;
                            break;
                        }
                        // A frame that would push the packet past 1500 points is left for the next
                        // packet: total restarts at 0 and index stays on that frame.
                        if (mSampleFrameList.get(index).getDataRawSample().size() + total > 1500) {
                            total = 0;
                            break;
                        }
                        total += mSampleFrameList.get(index).getDataRawSample().size();
                        Logger.i(TAG, "processSyncSampleFrameMessage sampleFrame :" + mSampleFrameList.get(index).toString());
                        sampleFrameJsonObject = new JSONObject();
                        samplePointJsonArray = new JSONArray();
                        sampleFrameJsonObject.put("data_frame_time_stamp", mSampleFrameList.get(index).getTimeStamp());
                        for (SamplePoint samplePoint : mSampleFrameList.get(index).getDataRawSample()) {
                            samplePointJsonObject = new JSONObject();
                            samplePointJsonObject.put("data_point_start_time", samplePoint.getStartTime());
                            samplePointJsonObject.put("data_point_duration", samplePoint.getDuration());
                            samplePointJsonObject.put("data_point_type", samplePoint.getType());
                            samplePointJsonObject.put("data_point_value", samplePoint.getValue());
                            samplePointJsonObject.put("data_point_intentsive", samplePoint.getIntensive());
                            samplePointJsonArray.put(samplePointJsonObject);
                        }
                        sampleFrameJsonObject.put("data_point_list", samplePointJsonArray);
                        sampleFrameJsonArray.put(sampleFrameJsonObject);
                        index++;
                    }
                    jsonObject.put("data_frame_list", sampleFrameJsonArray);
                    if (allFramesAdded) {
                        mSyncDataCallback.onResult(0, FitnessTlvUtil.buildResponseMap(jsonObject.toString(), "finished"));
                        break;
                    }
                    mSyncDataCallback.onResult(0, FitnessTlvUtil.buildResponseMap(jsonObject.toString(), "unfinished"));
                }
            } catch (JSONException e) {
                Logger.e(TAG, CommandHelper.newBuilder("processSyncSampleFrameMessage JSONException: ")
                        .append(e.getMessage())
                        .toString());
                // Reports -1 with the 9002 message; packets already sent as unfinished stay
                // delivered.
                mSyncDataCallback.onResult(-1, BelbeLorLiteCommandUtil.getErrorMessage(9002));
            }
        } else {
            mSyncDataCallback.onResult(errorCode,BelbeLorLiteCommandUtil.getErrorMessage(errorCode));
        }

        mSyncDataCallback = null;

        Logger.i(TAG, "processSyncSampleFrameMessage mFitnessDataCallback =null ");
    }

    /**
     * Wraps one page as {type, totalStep, count, index, dataList} and sends it with 100000 to the
     * current step caller; a JSON failure sends 9002 instead.
     */
    public final void responseDetailData(int count, int index, JSONArray dataJA) {
        try {
            JSONObject jsob = new JSONObject();
            jsob.put("type", "detail");
            jsob.put("totalStep", mTotalSteps);
            jsob.put("count", count);
            jsob.put("index", index);
            jsob.put("dataList", dataJA);

            respond(100000, jsob.toString(), mFitnessSteptsCallback, false);
        } catch (Exception e) {
            Logger.w(TAG, "responseOnceDetailData err", e.getMessage());
            respondError(9002, mFitnessSteptsCallback);
        }

        return;
    }

    /**
     * Forwards code and message unchanged to callback when it is non-null.
     */
    public final void respond(int code, String message, ResponseCallback callback, boolean isFinished) {
        if (callback != null) {
            callback.onResponse(code, message);
        }
    }

    /**
     * Turns an internal code into the code and message pair from toCodeInfoPair and sends it; the
     * pair must hold an Integer and a String, or the casts throw.
     */
    public final void respondError(int code, ResponseCallback responseCallback) {
        final Pair errorCodeMessage = BelbeLorLiteCommandUtil.toCodeInfoPair(code);
        respond((Integer) errorCodeMessage.first, (String) errorCodeMessage.second, responseCallback, true);
    }

    /**
     * Starts a sample-data sync: registers the caller as mSyncDataCallback, clears old frames,
     * arms the data timer and sends a request that requires a response. The result later arrives
     * through handleSampleEventReport, or SyncTimeoutTask answers after 20 s.
     */
    public void startGetFitnessData(long startTime, long endTime, ResultCallback2 baseResponseCallback) {
        Logger.i(TAG, "Enter startGetFitnessData startTime:" + startTime + " endTime: " + endTime);

        if (baseResponseCallback == null) {
            Logger.e(TAG, "startGetFitnessData baseResponseCallback == null");
            return;
        }

        DeviceInfo deviceInfo = DeviceManager.getInstance().getDeviceInfo();
        if (deviceInfo == null) {
            Logger.e(TAG, "startGetFitnessData deviceInfo == null");
            baseResponseCallback.onResult(-1, "no_device_connect");
            mSyncDataCallback = null;
            return;
        }
        if (mSyncDataCallback != null) {
            Logger.e(TAG, "startGetFitnessData mFitnessDataCallback not null, progressing! ");
            baseResponseCallback.onResult(-1, "data_sync_busy");
            return;
        }
        mSyncDataCallback = baseResponseCallback;

        mSampleFrameList.clear();
        if (startTime > 0 && endTime > 0 && startTime < endTime) {
            // The timer is armed before the command goes out; handleSampleEventReport cancels it
            // when the result comes in.
            startTimer(SYNC_DATA);
            DeviceCommand deviceCommand = CommandHelper.createCommandWithLog("FitnessSendCommandUtil",
                    new Object[]{"sendGetSampleFrameCountCmd enter startTime:" + startTime + " endTime:" + endTime}, 7, 10);
            // The payload starts with tag 129 and a 0 value from appendValue, then tag 3, length 4
            // and startTime, then tag 4, length 4 and endTime, each time written by appendLong.
            String timeTlv = CommandHelper.appendValue(0,
                    new StringBuilder().append(BelbeLorLiteCommandUtil.byteToHex(129)));
            if (startTime != 0) {
                timeTlv = CommandHelper.appendLong(startTime, CommandHelper.newBuilder(CommandHelper.appendValue(4,
                        CommandHelper.newBuilder(timeTlv).append(BelbeLorLiteCommandUtil.byteToHex(3)))));
                if (endTime != 0) {
                    timeTlv = CommandHelper.appendLong(endTime, CommandHelper.newBuilder(CommandHelper.appendValue(4,
                            CommandHelper.newBuilder(timeTlv).append(BelbeLorLiteCommandUtil.byteToHex(4)))));
                }
            }
            byte[] commandData = BelbeLorLiteCommandUtil.hexToBytes(timeTlv);
            deviceCommand.setDataLength(commandData.length);
            deviceCommand.setDataContents(commandData);
            deviceCommand.setRequiresResponse(true);
            DeviceManager.getInstance().sendCommand(deviceCommand);
        } else {
            Logger.e(TAG, "startGetFitnessData time is invalid.");
            mSyncDataCallback.onResult(-1, BelbeLorLiteCommandUtil.getErrorMessage(2));
            mSyncDataCallback = null;
        }
    }
    /**
     * Looks up the stored value for address and featureType in DeviceMapManager. An empty result
     * answers 9000; otherwise the stored string is parsed as a JSON object and wrapped under
     * featureType, e.g. {"heartRateInterval":{...}}, and a parse failure answers 9002.
     */
    public void queryDeviceData(String address, String featureType,
                              ResponseCallback callback) {
        final String result = DeviceMapManager.Holder.INSTANCE.query(address,featureType);
        try {
            if (TextUtils.isEmpty(result)) {
                callback.onResponse(9000,
                        BelbeLorLiteCommandUtil.getErrorMessage(9000));
            } else {
                JSONObject jsonObject = new JSONObject();
                 jsonObject.put(featureType, new JSONObject(result));
                callback.onResponse(0, jsonObject.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.onResponse(9002,
                    BelbeLorLiteCommandUtil.getErrorMessage(9002));
        }
    }

    /**
     * Runs on the Timer's own thread after SYNC_DATA_TIME_OUT. It takes the pending callback and
     * nulls the field before calling it with -1 and data_sync_timeout, so a result handler running
     * later finds no caller.
     */
    public static class SyncTimeoutTask extends TimerTask {

        public String type;

        public SyncTimeoutTask(String type) {
            this.type = type;
        }

        @Override
        public void run() {
            Logger.i(TAG, "run. type: " + type);
            if (SYNC_STATUS.equals(type)) {
                final ResultCallback2 callback = mSyncStatusCallback;
                mSyncStatusCallback = null;
                if (callback != null) {
                    callback.onResult(-1, "data_sync_timeout");
                }
            }

            if (SYNC_DATA.equals(type)) {
                final ResultCallback2 callback = mSyncDataCallback;
                mSyncDataCallback = null;
                if (callback != null) {
                    callback.onResult(-1, "data_sync_timeout");
                }
            }
        }
    }

    /**
     * 设置用户信息
     */
    public void setDeviceUserInfo(UserInfomation userInfo, ResultCallback2 baseResponseCallback) {
        // Sends height, weight, age, gender, gait, stride, VO2 values and birthday as one
        // tag-length-value payload; the reply reaches processCallback as 10002. A call while one
        // is waiting gets the code-1 message.
        Logger.i(TAG, "enter setDeviceUserInfo.");

        if (baseResponseCallback == null) {
            Logger.e(TAG, "setDeviceUserInfo baseResponseCallback == null");
            return;
        }

        DeviceInfo deviceInfo = DeviceManager.getInstance().getDeviceInfo();
        if (deviceInfo == null) {
            Logger.e(TAG, "setDeviceUserInfo deviceInfo == null");
            baseResponseCallback.onResult(-1, "no_device_connect");
            return;
        }

        if (mUserInfoCallback != null) {
            Logger.w(TAG, "setDeviceUserInfo waiting!");
            baseResponseCallback.onResult(-1, BelbeLorLiteCommandUtil.getErrorMessage(1));
            return;
        }

        mUserInfoCallback = baseResponseCallback;

        if (mTimerHandler != null) {
            mTimerHandler.sendEmptyMessageDelayed(MSG_SET_DEVICE_USER_INFO_TIMEOUT,
                    COMMAND_TIME_OUT);
        }

        /* send cmd*/
        Logger.i("FitnessSendCommandUtil", "sendSetUserInfoCmd enter");
        DeviceCommand deviceCommand = new DeviceCommand();
        deviceCommand.setCommandId(2);

        // The flag only chooses auto-retry: on for devices matched by isWatch3Product or with a
        // Bluetooth type of 2, off otherwise or with no device info.
        boolean needEncrypt;
        DeviceInfo encryptDeviceInfo = DeviceManager.getInstance().getDeviceInfo();
        if (encryptDeviceInfo != null) {
            Logger.i("FitnessSendCommandUtil", CommandHelper.newBuilder("isNeedEncrypt Encrypt type:")
                    .append(encryptDeviceInfo.getEncryptType()).toString());
            needEncrypt = BluetoothHelper.isWatch3Product(encryptDeviceInfo)
                    || 2 == encryptDeviceInfo.getDeviceBTType();
        } else {
            Logger.w("FitnessSendCommandUtil", "deviceInfo is null");
            needEncrypt = false;
        }
        if (needEncrypt) {
            Logger.i("FitnessSendCommandUtil", "sendSetUserInfoCmd need encrypt enter");
            deviceCommand.setAutoRetry(true);
        } else {
            deviceCommand.setAutoRetry(false);
        }

        deviceCommand.setServiceId(7);

        // Height and weight fall back to 170 and 60 when not positive; age is sent as given and
        // gender as 2 for female and 1 for anything else.
        int height = 170;
        int weight = 60;
        if (userInfo.getMetricHeight() > 0) {
            height = userInfo.getMetricHeight();
        } else {
            Logger.w("FitnessPackage", "setDataUserInfo invalid height");
        }
        String cmdHeight = CommandHelper.appendValue(height, new StringBuilder()
                .append(BelbeLorLiteCommandUtil.byteToHex(1)).append(BelbeLorLiteCommandUtil.byteToHex(1)));

        if (userInfo.getMetricWeight() > 0) {
            weight = userInfo.getMetricWeight();
        } else {
            Logger.w("FitnessPackage", "setDataUserInfo invalid weight");
        }
        String cmdWeight = CommandHelper.appendValue(weight, new StringBuilder()
                .append(BelbeLorLiteCommandUtil.byteToHex(2)).append(BelbeLorLiteCommandUtil.byteToHex(1)));

        String cmdAge = CommandHelper.appendValue(userInfo.getAge(), new StringBuilder()
                .append(BelbeLorLiteCommandUtil.byteToHex(3)).append(BelbeLorLiteCommandUtil.byteToHex(1)));

        String cmdGender = null;
        if (userInfo.getGender() == UserInfomation.GENDER_FEMALE) {
            cmdGender = CommandHelper.appendValue(2, new StringBuilder()
                    .append(BelbeLorLiteCommandUtil.byteToHex(5)).append(BelbeLorLiteCommandUtil.byteToHex(1)));
        } else {
            cmdGender = CommandHelper.appendValue(1, new StringBuilder()
                    .append(BelbeLorLiteCommandUtil.byteToHex(5)).append(BelbeLorLiteCommandUtil.byteToHex(1)));
        }

        // Gait and stride follow height: for 170, gait = round(71.4) = 71 and stride =
        // round(141.1) = 141. Both use the fallback height when the given one was not positive.
        float gaitScaleSize = 0.42f;
        int gaitScale = Math.round(height * gaitScaleSize);

        String cmdGaitScale = CommandHelper.appendValue(gaitScale, new StringBuilder()
                .append(BelbeLorLiteCommandUtil.byteToHex(6)).append(BelbeLorLiteCommandUtil.byteToHex(1)));

        float strideScale = 0.83f;
        int stride = Math.round(height * strideScale);

        String cmdStride = CommandHelper.appendValue(stride, new StringBuilder()
                .append(BelbeLorLiteCommandUtil.byteToHex(7)).append(BelbeLorLiteCommandUtil.byteToHex(1)));

        // The birthday must parse as an 8-digit yyyyMMdd number; 19900315 becomes tag 4, length 4,
        // year 1990 as uint16, month 3, day 15. A value that fails to parse or has another length
        // leaves cmdBirthday empty, so no birthday record is sent.
        int birthday = 0;
        try {
            birthday = Integer.parseInt(userInfo.getBirthday());
        } catch (NumberFormatException e) {
            Logger.e("FitnessPackage", "setDataUserInfo NumberFormatException:" + e);
        }

        String cmdBirthday = "";
        if (birthday == 0) {
            Logger.w("FitnessPackage", "birthday is 0");
        } else {
            String bir = "" + birthday;
            if (bir.length() == 8) {
                try {
                    int year = Integer.parseInt(bir.substring(0, 4));
                    int month = Integer.parseInt(bir.substring(4, 6));
                    int day = Integer.parseInt(bir.substring(6));

                    final String tempYear = BelbeLorLiteCommandUtil.uint16ToHex(year);
                    final String tempMonth = BelbeLorLiteCommandUtil.byteToHex(month);
                    final String tempDay = BelbeLorLiteCommandUtil.byteToHex(day);

                    String type = BelbeLorLiteCommandUtil.byteToHex(4);
                    cmdBirthday = type + BelbeLorLiteCommandUtil.byteToHex(4) + tempYear + tempMonth + tempDay;
                } catch (NumberFormatException e) {
                    Logger.e("FitnessPackage", "setDataUserInfo NumberFormatException");
                }
            }
        }

        // MaxVo2 and Vo2Time are 4-byte records with tags 8 and 9, written by appendLong.
        final String cmdMaxVo2 = CommandHelper.appendLong(userInfo.getMaxVo2(), new StringBuilder()
                .append(BelbeLorLiteCommandUtil.byteToHex(8)).append(BelbeLorLiteCommandUtil.byteToHex(4)));

        final String cmdVo2Time = CommandHelper.appendLong(userInfo.getVo2Time(), new StringBuilder()
                .append(BelbeLorLiteCommandUtil.byteToHex(9)).append(BelbeLorLiteCommandUtil.byteToHex(4)));

        String hexString = null;

        // For product types 10, 23 and 24, or when no device info is returned, the two VO2 records
        // are left out and the rest is joined through appendTwo.
        DeviceInfo curDeviceInfo = DeviceManager.getInstance().getDeviceInfo();
        if (curDeviceInfo != null && curDeviceInfo.getProductType() != 10
                && curDeviceInfo.getProductType() != 23
                && curDeviceInfo.getProductType() != 24) {
            hexString = cmdHeight + cmdWeight + cmdAge + cmdGender
                    + cmdGaitScale + cmdStride
                    + cmdMaxVo2 + cmdVo2Time + cmdBirthday;
        } else {
            hexString = CommandHelper.appendTwo(new StringBuilder().append(cmdHeight).append(cmdWeight)
                    .append(cmdAge).append(cmdGender).append(cmdGaitScale), cmdStride, cmdBirthday);
        }

        byte[] commandData = BelbeLorLiteCommandUtil.hexToBytes(hexString);
        deviceCommand.setDataLength(commandData.length);
        deviceCommand.setDataContents(commandData);
        DeviceManager.getInstance().sendCommand(deviceCommand);
    }

    /**
     * Type "raise" sets the alarm saved under the Max keys, "down" the one under the Min keys;
     * both share mHeartRateRemindCallback, so only one can be pending. When enabling, heartValue
     * must be 0 to 220, else -1 is answered with the type; any other type gets the code-2 message.
     */
    public void setHeartRateRemind(String type, boolean enable, int heartValue, ResultCallback2 baseResponseCallback, final CountDownLatch latch) {
        Logger.i(TAG, "enter setHeartRateRemind. type: " + type + " enable: " + enable + " number: " + heartValue);

        if (baseResponseCallback == null) {
            Logger.e(TAG, "setHeartRateRemind baseResponseCallback == null");
            return;
        }

        DeviceInfo deviceInfo = DeviceManager.getInstance().getDeviceInfo();
        if (deviceInfo == null) {
            Logger.e(TAG, "setHeartRateRemind deviceInfo == null");
            baseResponseCallback.onResult(-1, "no_device_connect");
            return;
        }

        if (mHeartRateRemindCallback != null) {
            Logger.w(TAG, "setHeartRateRemind waiting!");
            baseResponseCallback.onResult(-1, BelbeLorLiteCommandUtil.getErrorMessage(100005));
            return;
        }

        if ("raise".equals(type)) {
            if (enable && (heartValue < 0 || heartValue > 220)) {
                baseResponseCallback.onResult(-1, type);
                return;
            }

            mHeartRateRemindCallback = baseResponseCallback;

            if (mTimerHandler != null) {
                mTimerHandler.sendEmptyMessageDelayed(MSG_SET_HEART_RATE_REMIND_TIMEOUT,
                        COMMAND_TIME_OUT);
            }

            /* send cmd*/
            int remind = (enable) ? 1 : 0;
            DeviceCommand deviceCommand = CommandHelper.createCommandWithLog("FitnessSendCommandUtil",
                    new Object[]{CommandHelper.concatMixed("sendHeartRateRemindCmd enable:", remind, " number:", heartValue)},
                    7, 29);
            StringBuilder switchBuilder = new StringBuilder(16);
            StringBuilder thresholdBuilder = new StringBuilder(16);
            switchBuilder.append(BelbeLorLiteCommandUtil.byteToHex(1)).append(BelbeLorLiteCommandUtil.byteToHex(1))
                    .append(BelbeLorLiteCommandUtil.byteToHex(remind));
            if (enable) {
                thresholdBuilder.append(BelbeLorLiteCommandUtil.byteToHex(2));
                thresholdBuilder.append(BelbeLorLiteCommandUtil.byteToHex(1));
                thresholdBuilder.append(BelbeLorLiteCommandUtil.byteToHex(heartValue));
            }
            byte[] commandData = BelbeLorLiteCommandUtil.hexToBytes(switchBuilder.toString() + thresholdBuilder.toString());
            deviceCommand.setDataLength(commandData.length);
            deviceCommand.setDataContents(commandData);
            Logger.i("FitnessSendCommandUtil", CommandHelper.newBuilder("sendHeartRateRemindCmd dataInfos:")
                    .append(Arrays.toString(commandData)).toString());
            DeviceManager.getInstance().sendCommand(deviceCommand);
            // After sending, blocks the caller up to 5 s on latch and stores switch and threshold
            // only if it reaches zero; the threshold is stored even when the alarm is turned off.
            saveDeviceSettings("staticMaxHRAlarmSwitch", enable, "staticMaxHRAlarmThreshold", heartValue, latch);
        } else if ("down".equals(type)) {
            if (enable && (heartValue < 0 || heartValue > 220)) {
                baseResponseCallback.onResult(-1, type);
                return;
            }

            mHeartRateRemindCallback = baseResponseCallback;

            if (mTimerHandler != null) {
                mTimerHandler.sendEmptyMessageDelayed(MSG_SET_HEART_RATE_REMIND_TIMEOUT,
                        COMMAND_TIME_OUT);
            }

            /* send cmd*/
            int remind = (enable) ? 1 : 0;
            DeviceCommand deviceCommand = CommandHelper.createCommand(7, 34);
            StringBuilder switchBuilder = new StringBuilder(16);
            StringBuilder thresholdBuilder = new StringBuilder(16);
            switchBuilder.append(BelbeLorLiteCommandUtil.byteToHex(1)).append(BelbeLorLiteCommandUtil.byteToHex(1))
                    .append(BelbeLorLiteCommandUtil.byteToHex(remind));
            if (enable) {
                thresholdBuilder.append(BelbeLorLiteCommandUtil.byteToHex(2));
                thresholdBuilder.append(BelbeLorLiteCommandUtil.byteToHex(1));
                thresholdBuilder.append(BelbeLorLiteCommandUtil.byteToHex(heartValue));
            }
            byte[] commandData = BelbeLorLiteCommandUtil.hexToBytes(switchBuilder.toString() + thresholdBuilder.toString());
            deviceCommand.setDataLength(commandData.length);
            deviceCommand.setDataContents(commandData);
            Logger.i("FitnessSendCommandUtil", CommandHelper.newBuilder("sendHeartRateRemindCommandDown dataInfos:")
                    .append(Arrays.toString(commandData)).toString());
            DeviceManager.getInstance().sendCommand(deviceCommand);
            saveDeviceSettings("staticMinHRAlarmSwitch", enable, "staticMinHRAlarmThreshold", heartValue, latch);
        } else {
            Logger.i(TAG, "setHeartRateRemind, type is invalid.");
            baseResponseCallback.onResult(-1, BelbeLorLiteCommandUtil.getErrorMessage(2));
        }
    }


    /**
     * An enable of 2 is sent as its own command with 28 and value 1, and only when the device
     * capability supports continuous heart rate; any other value is sent as-is with 23. Both
     * replies reach the same callback in processCallback.
     */
    public void setContinueMeasureHeartRate(int enable, ResultCallback2 baseResponseCallback, final CountDownLatch latch) {
        Logger.i(TAG, "enter sendSetContinueMeasureHeartRateEnable.");

        if (baseResponseCallback == null) {
            Logger.e(TAG, "sendSetContinueMeasureHeartRateEnable baseResponseCallback == null");
            return;
        }
        DeviceInfo deviceInfo = DeviceManager.getInstance().getDeviceInfo();

        if (deviceInfo == null) {
            Logger.e(TAG, "sendSetContinueMeasureHeartRateEnable deviceInfo == null");
            baseResponseCallback.onResult(-1, "no_device_connect");
            return;
        }

        if (mContinueHeartRateCallback != null) {
            Logger.w(TAG, "sendSetContinueMeasureHeartRateEnable waiting!");
            baseResponseCallback.onResult(-1, BelbeLorLiteCommandUtil.getErrorMessage(100005));
            return;
        }

        mContinueHeartRateCallback = baseResponseCallback;

        if (mTimerHandler != null) {
            mTimerHandler.sendEmptyMessageDelayed(MSG_SET_CONTINUE_MEASURE_HEART_RATE_TIMEOUT,
                    COMMAND_TIME_OUT);
        }

        if (enable == 2) {
            if (FitnessTlvUtil.getDeviceCapability(DeviceManager.getInstance().getDeviceInfo().getDeviceIdentify())
                    .isSupportContinueHeartRate()) {
                DeviceCommand deviceCommand = CommandHelper.createCommandWithLog("FitnessSendCommandUtil",
                        new Object[]{CommandHelper.concatWithInt("sendSetContinueMeasureHeartRateEnableCmd status:", 1)},
                        7, 28);
                byte[] commandData = BelbeLorLiteCommandUtil.hexToBytes(new StringBuilder(16)
                        .append(BelbeLorLiteCommandUtil.byteToHex(1)).append(BelbeLorLiteCommandUtil.byteToHex(1))
                        .append(BelbeLorLiteCommandUtil.byteToHex(1)).toString());
                deviceCommand.setDataLength(commandData.length);
                deviceCommand.setDataContents(commandData);
                Logger.i("FitnessSendCommandUtil",
                        CommandHelper.newBuilder("sendSetContinueMeasureHeartRateEnableCmd dataInfos :")
                                .append(Arrays.toString(commandData)).toString());
                DeviceManager.getInstance().sendCommand(deviceCommand);
            } else {
                Logger.w(TAG, "not support Continue Measure");
                baseResponseCallback.onResult(100003,
                        BelbeLorLiteCommandUtil.getErrorMessage(100003));
                mContinueHeartRateCallback = null;
            }
        } else {
            DeviceCommand deviceCommand = CommandHelper.createCommandWithLog("FitnessSendCommandUtil",
                    new Object[]{CommandHelper.concatWithInt("sendSetHeartRateEnableCmd enabled:", enable)}, 7, 23);
            byte[] commandData = BelbeLorLiteCommandUtil.hexToBytes(CommandHelper.newBuilder("")
                    .append(BelbeLorLiteCommandUtil.byteToHex(1)).append(BelbeLorLiteCommandUtil.byteToHex(1))
                    .append(BelbeLorLiteCommandUtil.byteToHex(enable)).toString());
            deviceCommand.setDataLength(commandData.length);
            deviceCommand.setDataContents(commandData);
            Logger.i("FitnessSendCommandUtil", CommandHelper.newBuilder("sendSetHeartRateEnableCmd dataInfos :")
                    .append(Arrays.toString(commandData)).toString());
            DeviceManager.getInstance().sendCommand(deviceCommand);
        }

        /** Save to deviceSp **/
        try {
            // Blocks up to 5 s on latch; the enable value as passed, 2 included, is saved only if
            // the latch reaches zero in time, and an interrupt skips the save.
            if (latch != null && latch.await(5000, TimeUnit.MILLISECONDS)) {
                Logger.i(TAG, "Set " + "continueMeasureHeartRateMode" + " successful.");
                final String dm = DeviceManager.getInstance().getDeviceInfo().getDeviceIdentify();

                DeviceMapManager.Holder.INSTANCE.save(dm, "continueMeasureHeartRateMode", enable);

                Logger.i(TAG, "Save " + "continueMeasureHeartRateMode" + " to deviceSp successful:");
            }
        } catch (InterruptedException e) {
            Logger.e(TAG, "set in 5s failed." + "continueMeasureHeartRateMode");
        }
    }

    /**
     * 设置心率区间
     */
    public void setHeartRateZoneConfig(HeartZoneConf heartZoneConf, ResultCallback2 baseResponseCallback, final CountDownLatch latch) {
        // Picks one of two payloads: devices whose capability reports HRR support get 33 built
        // with method 0 and flag true; the rest get 19, with the classify method taken from
        // heartZoneConf only on product types 20 and 21 and 0 elsewhere.
        Logger.i(TAG, "enter setHeartRateZoneConfig.");

        if (baseResponseCallback == null) {
            Logger.e(TAG, "setHeartRateZoneConfig baseResponseCallback == null");
            return;
        }

        DeviceInfo deviceInfo = DeviceManager.getInstance().getDeviceInfo();
        if (deviceInfo == null) {
            Logger.e(TAG, "setHeartRateZoneConfig deviceInfo == null");
            baseResponseCallback.onResult(-1, "no_device_connect");
            return;
        }

        if (mHeartZoneCallback != null) {
            Logger.w(TAG, "setHeartRateZoneConfig waiting!");
            baseResponseCallback.onResult(-1, BelbeLorLiteCommandUtil.getErrorMessage(100005));
            return;
        }

        mHeartZoneCallback = baseResponseCallback;

        if (mTimerHandler != null) {
            mTimerHandler.sendEmptyMessageDelayed(MSG_SET_HEART_RATE_ZONE_CONFIG_TIMEOUT,
                    COMMAND_TIME_OUT);
        }

        /* send cmd*/
        Logger.i("FitnessSendCommandUtil", "sendSetHeartZoneConfigCmd enter " + heartZoneConf);
        DeviceManager deviceManager = DeviceManager.getInstance();
        DeviceInfo currentDeviceInfo = deviceManager.getDeviceInfo();
        DeviceCapability capability = deviceManager.getDeviceCapability();
        if (currentDeviceInfo == null) {
            Logger.w("FitnessSendCommandUtil", "sendSetHeartZoneConfigCmd deviceInfo is null.");
        } else if (capability != null && capability.getIsSupportHrrHeartRateCapability()) {
            DeviceCommand deviceCommand = CommandHelper.createCommandWithLog("FitnessSendCommandUtil",
                    new Object[]{"sendSetMaxAndReserveHeartZoneConfigCmd enter " + heartZoneConf}, 7, 33);
            byte[] commandData = FitnessTlvUtil.buildHeartZoneConfigCommand(heartZoneConf, 0, true);
            deviceCommand.setDataLength(commandData.length);
            deviceCommand.setDataContents(commandData);
            Logger.i("FitnessSendCommandUtil", CommandHelper.appendCommand(deviceCommand,
                    CommandHelper.newBuilder("sendSetMaxAndReserveHeartZoneConfigCmd deviceCommand: ")));
            DeviceManager.getInstance().sendCommand(deviceCommand);
        } else {
            DeviceCommand deviceCommand = CommandHelper.createCommand(7, 19);
            int classifyMethod;
            if (currentDeviceInfo.getProductType() != 20 && currentDeviceInfo.getProductType() != 21) {
                classifyMethod = 0;
            } else {
                classifyMethod = heartZoneConf.getClassifyMethod();
                Logger.i("FitnessSendCommandUtil",
                        CommandHelper.concatWithInt("sendSetHeartZoneConfigCmd classifyMethod: ", classifyMethod));
            }
            byte[] commandData = FitnessTlvUtil.buildHeartZoneConfigCommand(heartZoneConf, classifyMethod, false);
            deviceCommand.setDataLength(commandData.length);
            deviceCommand.setDataContents(commandData);
            Logger.i("FitnessSendCommandUtil", CommandHelper.appendCommand(deviceCommand,
                    CommandHelper.newBuilder("sendSetHeartZoneConfigCmd deviceCommand: ")));
            DeviceManager.getInstance().sendCommand(deviceCommand);
        }

        /** Save to deviceSp **/
        try {
            // After the latch, the zone is saved as one JSON string under heartRateInterval and
            // the max threshold again as maxHeartRate. maxValue in the JSON repeats maxThreshold,
            // and a JSONException skips the save without logging.
            if (latch != null && latch.await(5000, TimeUnit.MILLISECONDS)) {
                Logger.i(TAG, "Set " + "heartRateInterval" + " successful.");
                final String dm = DeviceManager.getInstance().getDeviceInfo().getDeviceIdentify();

                JSONObject obj = new JSONObject();
                obj.put("fitnessThreshold", heartZoneConf.getFitnessThreshold());
                obj.put("warmUpThreshold", heartZoneConf.getWarmUpThreshold());
                obj.put("fatBurnThreshold", heartZoneConf.getFatBurnThreshold());
                obj.put("aerobicThreshold", heartZoneConf.getAerobicThreshold());
                obj.put("anaerobicThreshold", heartZoneConf.getAnaerobicThreshold());
                obj.put("maxThreshold", heartZoneConf.getMaxThreshold());
                obj.put("maxWarmSwitch", heartZoneConf.isWarningEnble() ? 1 : 0);
                obj.put("maxWarmThreshold", heartZoneConf.getWarningLimitHR());
                obj.put("classifyMethod", heartZoneConf.getClassifyMethod());
                obj.put("maxValue", heartZoneConf.getMaxThreshold());
                obj.put("resetValue", heartZoneConf.getRestHeartRate());
                obj.put("aerobicBaseThreshold", heartZoneConf.getAerobicBaseThreshold());
                obj.put("aerobicAdvThreshold", heartZoneConf.getAerobicAdvanceThreshold());
                obj.put("lacticAcidThreshold", heartZoneConf.getLacticAcidThreshold());
                obj.put("anaerobicBaseThreshold", heartZoneConf.getAnaerobicBaseThreshold());
                obj.put("anaerobicAdvThreshold", heartZoneConf.getAnaerobicAdvanceThreshold());

                DeviceMapManager.Holder.INSTANCE.save(dm, "heartRateInterval", obj.toString());
                DeviceMapManager.Holder.INSTANCE.save(dm, "maxHeartRate", heartZoneConf.getMaxThreshold());

                Logger.i(TAG, "Save " + "heartRateInterval" + " to deviceSp successful:");
            }
        } catch (InterruptedException e) {
            Logger.e(TAG, "set in 5s failed." + "heartRateInterval");
        } catch (JSONException e) {
        }
    }

    /**
     * Sends enable as a single tag-1 record with 22 and saves it as TRUSleepSwitch after the
     * latch; a call while one waits gets the 9003 message rather than 100005 used by the
     * heart-rate setters.
     */
    public void setCoreSleepEnable(int enable, ResultCallback2 baseResponseCallback, final CountDownLatch latch) {
        Logger.i(TAG, "enter sendSetCoreSleepEnable.");

        if (baseResponseCallback == null) {
            Logger.e(TAG, "sendSetCoreSleepEnable baseResponseCallback == null");
            return;
        }
        DeviceInfo deviceInfo = DeviceManager.getInstance().getDeviceInfo();

        if (deviceInfo == null) {
            Logger.e(TAG, "sendSetCoreSleepEnable deviceInfo == null");
            baseResponseCallback.onResult(-1, "no_device_connect");
            return;
        }

        if (mCoreSleepCallback != null) {
            Logger.w(TAG, "sendSetCoreSleepEnable waiting!");
            baseResponseCallback.onResult(-1, BelbeLorLiteCommandUtil.getErrorMessage(9003));
            return;
        }

        mCoreSleepCallback = baseResponseCallback;

        if (mTimerHandler != null) {
            mTimerHandler.sendEmptyMessageDelayed(MSG_SET_ENABLE_CORE_SLEEP_TIMEOUT,
                    COMMAND_TIME_OUT);
        }

        DeviceCommand deviceCommand = CommandHelper.createCommandWithLog("FitnessSendCommandUtil",
                new Object[]{CommandHelper.concatWithInt("sendSetCoreSleepEnableCmd enabled:", enable)}, 7, 22);
        byte[] commandData = BelbeLorLiteCommandUtil.hexToBytes(CommandHelper.newBuilder("")
                .append(BelbeLorLiteCommandUtil.byteToHex(1)).append(BelbeLorLiteCommandUtil.byteToHex(1))
                .append(BelbeLorLiteCommandUtil.byteToHex(enable)).toString());
        deviceCommand.setDataLength(commandData.length);
        deviceCommand.setDataContents(commandData);
        Logger.i("FitnessSendCommandUtil", CommandHelper.newBuilder("sendSetCoreSleepEnableCmd dataInfos :")
                .append(Arrays.toString(commandData)).toString());
        DeviceManager.getInstance().sendCommand(deviceCommand);

        /** Save to deviceSp **/
        try {
            if (latch != null && latch.await(5000, TimeUnit.MILLISECONDS)) {
                Logger.i(TAG, "Set " + "TRUSleepSwitch" + " successful.");
                final String dm = DeviceManager.getInstance().getDeviceInfo().getDeviceIdentify();

                DeviceMapManager.Holder.INSTANCE.save(dm, "TRUSleepSwitch", enable);
                Logger.i(TAG, "Save "+ "TRUSleepSwitch" +" to deviceSp successful:");
            }
        } catch (InterruptedException e) {
            Logger.e(TAG, "set in 5s failed." + "TRUSleepSwitch");
        }
    }


    /**
     * Accepts thresholds from 60 to 100 inclusive; 59 or 101 answer 2 with a param message. There
     * is no device or busy check, so a new call replaces any pending callback.
     */
    public void setBloodOxygenAlarm(int threshold, ResultCallback2 baseResponseCallback, final CountDownLatch countDownLatch) {

        boolean enable = true;
        if (threshold <= 100 && threshold >= 60) {
            mBloodOxygenCallback = baseResponseCallback;
            // sendBloodOxygenAlarm may wait up to 5 s on the latch, and the 20 s timeout is posted
            // only after it returns.
            sendBloodOxygenAlarm(enable ? 1 : 0, threshold, countDownLatch);
            if (mTimerHandler != null) {
                mTimerHandler.sendEmptyMessageDelayed(MSG_SET_ENABLE_BLOOD_OXYGEN_TIMEOUT, 20 * 1000);
            }
        } else if (baseResponseCallback != null) {
            baseResponseCallback.onResult(2, "param is invalid");
        }
    }


    /**
     * Turns the alarm off by sending enable 0 with threshold 75, which is also the value saved as
     * bloodOxygenAlarmThreshold.
     */
    public void disableBloodOxygenAlarm(ResultCallback2 baseResponseCallback, final CountDownLatch countDownLatch) {
        boolean enable = false;
        int threshold = 75;
        mBloodOxygenCallback = baseResponseCallback;
        sendBloodOxygenAlarm(enable ? 1 : 0, threshold, countDownLatch);
        if (mTimerHandler != null) {
            mTimerHandler.sendEmptyMessageDelayed(MSG_SET_ENABLE_BLOOD_OXYGEN_TIMEOUT, 20 * 1000);
        }
    }

    /**
     * Builds two records, switch and threshold, each as a tag, a length from intToVarHex(1) and a
     * one-byte value, sends them with 37 and then saves both through saveDeviceSettings.
     */
    public final void sendBloodOxygenAlarm(int enable, int number, final CountDownLatch countDownLatch) {
        DeviceCommand deviceCommand = CommandHelper.createCommandWithLog(TAG,
                new Object[]{CommandHelper.concatMixed("setBloodOxygenLowRemind: enable = ", enable, " , number = ", number)},
                7, 37);

        String tagToHex = BelbeLorLiteCommandUtil.byteToHex(1);
        String tlvLengthToHex = BelbeLorLiteCommandUtil.intToVarHex(1);
        String valueToHexHr = BelbeLorLiteCommandUtil.byteToHex(enable);

        String thresholdTagToHex = BelbeLorLiteCommandUtil.byteToHex(2);
        String thresholdLengthToHex = BelbeLorLiteCommandUtil.intToVarHex(1);

        String valueToHexToHr = BelbeLorLiteCommandUtil.byteToHex(number);

        String parameList = new StringBuilder(16).append(tagToHex).append(tlvLengthToHex).append(valueToHexHr)
                .append(thresholdTagToHex).append(thresholdLengthToHex).append(valueToHexToHr).toString();

        byte[] parame = BelbeLorLiteCommandUtil.hexToBytes(parameList);

        deviceCommand.setDataLength(parame.length);
        deviceCommand.setDataContents(parame);
        Logger.d(TAG, "5.7.37:", deviceCommand.toString());
        DeviceManager.getInstance().sendCommand(deviceCommand);
        saveDeviceSettings("bloodOxygenAlarmSwitch", 1 == enable, "bloodOxygenAlarmThreshold", number, countDownLatch);
    }

    /**
     * Waits up to 5 s for latch and only if it reaches zero stores the switch as 1 or 0 and the
     * threshold under the current device's identify. A null latch or a timeout stores nothing; an
     * interrupt is only logged.
     */
    public final void saveDeviceSettings(String switchKey, boolean enable, String thresholdKey, int threshold,
                                         CountDownLatch latch) {
        try {
            if (latch != null && latch.await(5000L, TimeUnit.MILLISECONDS)) {
                Logger.i(TAG, "Set " + switchKey + " successful.");
                final String dm = DeviceManager.getInstance().getDeviceInfo().getDeviceIdentify();
                DeviceMapManager deviceMapManager = DeviceMapManager.Holder.INSTANCE;
                deviceMapManager.save(dm, switchKey, enable ? 1 : 0);
                deviceMapManager.save(dm, thresholdKey, threshold);
                Logger.i(TAG, "Save " + switchKey + " to deviceSp successful:", enable);
            }
        } catch (InterruptedException e) {
            Logger.e(TAG, CommandHelper.concat("set in 5s failed.", switchKey));
        }
    }

    /**
     * Routes a device reply to the pending setter by commandId, removing that setter's timeout
     * first so TimeoutHandler cannot answer too. Ids match the second number each sender passes to
     * createCommand; user info arrives as 10002, and 7 goes to DeviceSwitchManager.
     */
    public void processCallback(int commandId, int errorCode, Object data) {
        Logger.i(TAG, CommandHelper.concatMixed("processCallback command: ", commandId, " errorCode: ", errorCode));

        switch (commandId) {
            // removeMessages does nothing when no message is queued, so no hasMessages check is
            // needed here.
            case 37:
                if (mTimerHandler != null) {
                    mTimerHandler.removeMessages(MSG_SET_ENABLE_BLOOD_OXYGEN_TIMEOUT);
                }
                if (mBloodOxygenCallback != null) {
                    mBloodOxygenCallback.onResult(errorCode, data);
                    mBloodOxygenCallback = null;
                }
                break;
            // Both 23 and 28 answer mContinueHeartRateCallback, matching the two commands
            // setContinueMeasureHeartRate may send.
            case 23:
            case 28:
                if (mTimerHandler != null && mTimerHandler.hasMessages(MSG_SET_CONTINUE_MEASURE_HEART_RATE_TIMEOUT)) {
                    mTimerHandler.removeMessages(MSG_SET_CONTINUE_MEASURE_HEART_RATE_TIMEOUT);
                }
                if (mContinueHeartRateCallback != null) {
                    mContinueHeartRateCallback.onResult(errorCode, data);
                    mContinueHeartRateCallback = null;
                }
                break;
            case 10002:
                if (mTimerHandler != null && mTimerHandler.hasMessages(MSG_SET_DEVICE_USER_INFO_TIMEOUT)) {
                    mTimerHandler.removeMessages(MSG_SET_DEVICE_USER_INFO_TIMEOUT);
                }

                if (mUserInfoCallback != null) {
                    mUserInfoCallback.onResult(errorCode, data);
                    mUserInfoCallback = null;
                }

                break;

            // The two remind ids share one callback; it receives "raise" or "down" instead of
            // data, so the caller can tell which alarm answered.
            case 29:
                if (mTimerHandler != null && mTimerHandler.hasMessages(MSG_SET_HEART_RATE_REMIND_TIMEOUT)) {
                    mTimerHandler.removeMessages(MSG_SET_HEART_RATE_REMIND_TIMEOUT);
                }

                if (mHeartRateRemindCallback != null) {
                    mHeartRateRemindCallback.onResult(errorCode, "raise");
                    mHeartRateRemindCallback = null;
                }
                break;
            case 34:
                if (mTimerHandler != null&& mTimerHandler.hasMessages(MSG_SET_HEART_RATE_REMIND_TIMEOUT)) {
                    mTimerHandler.removeMessages(MSG_SET_HEART_RATE_REMIND_TIMEOUT);
                }
                if (mHeartRateRemindCallback != null) {
                    mHeartRateRemindCallback.onResult(errorCode, "down");
                    mHeartRateRemindCallback = null;
                }
                break;

            case 22:
                if (mTimerHandler != null && mTimerHandler.hasMessages(MSG_SET_ENABLE_CORE_SLEEP_TIMEOUT)) {
                    mTimerHandler.removeMessages(MSG_SET_ENABLE_CORE_SLEEP_TIMEOUT);
                }

                if (mCoreSleepCallback != null) {
                    mCoreSleepCallback.onResult(errorCode, data);
                    mCoreSleepCallback = null;
                }

                break;

            case 7:
                DeviceSwitchManager.getInstance().handleActivityReminderResult(errorCode, data);
                break;

            case 19:
            case 33:
                if (mTimerHandler != null && mTimerHandler.hasMessages(MSG_SET_HEART_RATE_ZONE_CONFIG_TIMEOUT)) {
                    mTimerHandler.removeMessages(MSG_SET_HEART_RATE_ZONE_CONFIG_TIMEOUT);
                }

                if (mHeartZoneCallback != null) {
                    mHeartZoneCallback.onResult(errorCode, data);
                    mHeartZoneCallback = null;
                }
                break;

            default:
                Logger.i(TAG, "processCallback no match commandId.");
                break;
        }
    }

    /**
     * Same flow as startGetFitnessData for status frames, with its own callback, list, timer and a
     * request sent with 12; the result is reported by handleSyncStatusResult.
     */
    public void startGetFitnessStatus(long startTime, long endTime, ResultCallback2 baseResponseCallback) {
        Logger.i(TAG, "Enter startGetFitnessStatus startTime:" + startTime + " endTime: " + endTime);

        if (baseResponseCallback == null) {
            Logger.e(TAG, "startGetFitnessStatus baseResponseCallback == null");
            return;
        }

        DeviceInfo deviceInfo = DeviceManager.getInstance().getDeviceInfo();
        if (deviceInfo == null) {
            Logger.e(TAG, "startGetFitnessStatus deviceInfo == null");
            baseResponseCallback.onResult(-1, "no_device_connect");
            mSyncStatusCallback = null;
            return;
        }
        if (mSyncStatusCallback != null) {
            Logger.e(TAG, "startGetFitnessStatus mFitnessStatusCallback not null, progressing! ");
            baseResponseCallback.onResult(-1, "data_sync_busy");
            return;
        }

        mSyncStatusCallback = baseResponseCallback;

        mStatusFrameList.clear();

        if (startTime > 0 && endTime > 0 && startTime < endTime) {
            startTimer(SYNC_STATUS);
            DeviceCommand deviceCommand = CommandHelper.createCommandWithLog("FitnessSendCommandUtil",
                    new Object[]{"sendGetStatusFrameCountCmd enter start:" + startTime + " end:" + endTime}, 7, 12);
            String timeTlv = CommandHelper.appendValue(0,
                    new StringBuilder().append(BelbeLorLiteCommandUtil.byteToHex(129)));
            if (startTime != 0) {
                timeTlv = CommandHelper.appendLong(startTime, CommandHelper.newBuilder(CommandHelper.appendValue(4,
                        CommandHelper.newBuilder(timeTlv).append(BelbeLorLiteCommandUtil.byteToHex(3)))));
                if (endTime != 0) {
                    timeTlv = CommandHelper.appendLong(endTime, CommandHelper.newBuilder(CommandHelper.appendValue(4,
                            CommandHelper.newBuilder(timeTlv).append(BelbeLorLiteCommandUtil.byteToHex(4)))));
                }
            }
            byte[] commandData = BelbeLorLiteCommandUtil.hexToBytes(timeTlv);
            deviceCommand.setDataLength(commandData.length);
            deviceCommand.setDataContents(commandData);
            deviceCommand.setRequiresResponse(true);
            DeviceManager.getInstance().sendCommand(deviceCommand);
        } else {
            Logger.e(TAG, "startGetFitnessStatus time is invalid.");

            mSyncStatusCallback.onResult(-1, BelbeLorLiteCommandUtil.getErrorMessage(2));
            mSyncStatusCallback = null;
        }
    }

    /**
     * Cancels any earlier timer of the same type, then schedules a fresh SyncTimeoutTask on a new
     * Timer, so at most one timeout per type is pending.
     */
    public void startTimer(String type) {
        Logger.i(TAG, CommandHelper.concat("startTimer. type: ", type));
        if (SYNC_STATUS.equals(type)) {
            cancelTimer(type);
            mSyncStatusTask = new SyncTimeoutTask(type);
            mStatusSyncTimer = new Timer();
            mStatusSyncTimer.schedule(mSyncStatusTask, SYNC_DATA_TIME_OUT);
        }

        if (SYNC_DATA.equals(type)) {
            cancelTimer(type);
            mSyncDataTask = new SyncTimeoutTask(type);
            mDataSyncTimer = new Timer();
            mDataSyncTimer.schedule(mSyncDataTask, SYNC_DATA_TIME_OUT);
        }

        return;
    }

    /**
     * Cancels and nulls the task and Timer of the given type; Timer.cancel also ends its
     * background thread. Does nothing when nothing is scheduled.
     */
    public void cancelTimer(String type) {
        if (SYNC_STATUS.equals(type)) {
            if (mSyncStatusTask != null) {
                mSyncStatusTask.cancel();
                mSyncStatusTask = null;
                Logger.i(TAG, "mSyncStatusTask cancel.");
            }

            if (mStatusSyncTimer != null) {
                mStatusSyncTimer.cancel();
                mStatusSyncTimer = null;
                Logger.i(TAG, "mStatusSyncTimer cancel.");
            }
        }

        if (SYNC_DATA.equals(type)) {
            if (mSyncDataTask != null) {
                mSyncDataTask.cancel();
                mSyncDataTask = null;
                Logger.i(TAG, "mSyncDataTask cancel.");
            }

            if (mDataSyncTimer != null) {
                mDataSyncTimer.cancel();
                mDataSyncTimer = null;
                Logger.i(TAG, "mDataSyncTimer cancel.");
            }
        }

        return;
    }

    /**
     * Unlike sample data, all status frames go into one JSON object with no point limit and are
     * delivered once, tagged FitnessStatusCallback. An empty list is success with null, an error
     * code is reported with its message, and the caller is cleared in every case.
     */
    public void handleSyncStatusResult(int errorCode) {
        Logger.i(TAG, CommandHelper.concatWithInt("processSyncStatusFrameMessage errorCode :", errorCode));
        if (mSyncStatusCallback == null) {
            Logger.e(TAG, "processSyncStatusFrameMessage mFitnessDataCallback == null");
            return;
        }
        if (errorCode == 0) {
            Logger.i(TAG, "processSyncStatusFrameMessage mStatusFrameList :" + mStatusFrameList.size());

            if (mStatusFrameList.size() <= 0) {
                mSyncStatusCallback.onResult(errorCode, null);
                mSyncStatusCallback = null;
                return;
            }

            try {
                JSONObject jsonObject = new JSONObject();
                JSONArray statusFrameJsonArray = new JSONArray();
                for (StatusFrame statusFrame : mStatusFrameList) {
                    JSONObject statusFrameJsonObject = new JSONObject();
                    JSONArray statusPointJsonArray = new JSONArray();
                    Logger.i(TAG, "processSyncStatusFrameMessage statusFrame :" + statusFrame.toString());
                    statusFrameJsonObject.put("status_frame_time_stamp", statusFrame.getTimeStamp());
                    for (StatusPoint statusPoint : statusFrame.getDataRawStatus()) {
                        JSONObject samplePointJsonObject = new JSONObject();
                        samplePointJsonObject.put("status_point_start_time", statusPoint.getStartTime());
                        samplePointJsonObject.put("status_point_end_time", statusPoint.getEndTime());
                        samplePointJsonObject.put("status_point_duration", statusPoint.getDuration());
                        samplePointJsonObject.put("status_point_type", statusPoint.getType());
                        statusPointJsonArray.put(samplePointJsonObject);
                    }
                    statusFrameJsonObject.put("status_point_list", statusPointJsonArray);
                    statusFrameJsonArray.put(statusFrameJsonObject);
                }
                jsonObject.put("status_frame_list", statusFrameJsonArray);
                mSyncStatusCallback.onResult(0,
                        FitnessTlvUtil.buildResponseMap(jsonObject.toString(), "FitnessStatusCallback"));
            } catch (JSONException e) {
                Logger.e(TAG, CommandHelper.newBuilder("processSyncStatusFrameMessage JSONException: ")
                        .append(e.getMessage())
                        .toString());
                mSyncStatusCallback.onResult(-1, BelbeLorLiteCommandUtil.getErrorMessage(9002));
            }
        } else {
            mSyncStatusCallback.onResult(errorCode, BelbeLorLiteCommandUtil.getErrorMessage(errorCode));
        }

        mSyncStatusCallback = null;
    }

    /**
     * Drops null or timeout data, then data whose hex form has 4 characters or fewer, i.e. two
     * bytes or less; anything of three bytes or more goes to the helper's handleReply.
     */
    @Override
    public void onDataReceived(DeviceInfo deviceInfo, byte[] data) {
        if (data == null || TlvParser.isTimeout(data)) {
            Logger.i(TAG, "getResult isTimeout");
            return;
        }

        Logger.i(TAG, CommandHelper.appendBytes(data,CommandHelper.newBuilder("getResult():")));

        final String result = BelbeLorLiteCommandUtil.bytesToHexUpper(data);
        if (result == null || result.length() <= 4) {
            Logger.i(TAG, "getResult received tlv error");
            return;
        }
        mTdFitnessWriterHelper.handleReply(data);
    }
}
