/*
 * Takes device requests from remote callers, mostly through binder callback interfaces, and
 * forwards each one to the ApiAidl backend held in aidl. Most public methods reject a null
 * callback on the calling thread and then queue a task on one single-thread executor, so requests
 * reach aidl one at a time and in the order they were submitted. Each task wraps the caller's
 * callback in a CallbackWrapper, whose numeric type picks an adapter, and casts that adapter to
 * the callback interface the aidl method expects. Failures before or during the forward are
 * reported back through the caller's own callback, usually as code 1. The sportCallback field
 * carries state from the register sport call to the unregister sport call.
 */
package wear.api2;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.altania.iwear.HiMelriLixData;
import com.altania.iwear.ICommonCallback;
import com.altania.iwear.IDataReadResultListener;
import com.altania.iwear.IP2PListener;
import com.altania.iwear.IRealTimeDataCallback;
import com.altania.iwear.ISportDataCallback;
import com.altania.wear.HiDataReadOption;
import com.altania.wear.HiHealthWearData;
import com.altania.wear.TdDataReadOption;

import wear.api.ApiAidl;
import app.ui.listener.DeviceResultCallback;
import app.ui.listener.ResponseCallback;
import wear.api.SportCallback;
import app.ui.listener.StatusCallback;
import log.Logger;
import app.text.CommandHelper;
import wear.api.WearApiImpl;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Implements ServiceConnection, but neither connection callback touches aidl, so the backend used
 * by every request comes only from the field initialiser or from a later write to the public aidl
 * field.
 */
@SuppressWarnings("UnusedDeclaration")
public class HiMelriLixApi implements ServiceConnection {

    /**
     * Shared log tag for every message in this class, including the constructor log in the nested
     * CallbackWrapper.
     */
    private static final String TAG = "WearAPI";

    /**
     * Holds the listener that registerRealTimeSportCallback creates, so that
     * unregisterRealTimeSportCallback can hand the same object back. It stays null until a
     * register task has run, and each later register replaces it, so only the most recent listener
     * is kept.
     */
    public SportCallback sportCallback;

    /**
     * Backend that receives every request. It is public and not final, so each task reads it again
     * on the executor thread and checks it for null before using it. A null value is answered with
     * an error in most methods, but a few return without any callback.
     */
    public ApiAidl aidl = new WearApiImpl();

    /**
     * 单线程的线程池，保证线程间交互的数据有序
     */
    public ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Returns the single instance created by InstanceHolder; the context argument is not used. The
     * instance is created the first time this method touches InstanceHolder, and the JVM runs that
     * class initialisation once and thread-safely, so concurrent first calls still share one
     * instance.
     */
    public static HiMelriLixApi getInstance(final Context context) {
        Logger.info(TAG, "HiMelriLixAPI getInstance");
        return InstanceHolder.instance;
    }

    /**
     * Holder idiom: instance is built only when this nested class is first loaded, which happens
     * on the first getInstance call.
     */
    public static class InstanceHolder {
        public static final HiMelriLixApi instance = new HiMelriLixApi();
    }

    /**
     * Pairs a request type with the caller's listener and an adapter chosen from that type. Each
     * task builds a new wrapper per request and passes only its callback field on to aidl, so the
     * type chosen here decides which adapter class receives the backend's reply.
     */
    public static class CallbackWrapper {
        /**
         * Assigns type and listener before choosing an adapter, because each adapter constructor
         * is given this wrapper and so sees both fields already set.
         */
        public CallbackWrapper(int type, Object callback) {
            this.type = type;
            this.listener = callback;
            Logger.info(TAG, CommandHelper.newBuilder("initCallback type: ").append(this.type).toString());
            // Type 1001, used by executeAPI, skips the switch entirely and reaches the
            // CommonResponseAdapter line at the end, just like the types grouped under break
            // below.
            if (this.type != 1001) {
                switch (this.type) {
                    // Real-time group: the heart-rate, RRI, atrial, blood-oxygen, sleep-warning,
                    // sensor, device-list, device-command, listening and ECG-start calls below use
                    // these types. Each gets a RealTimeResponseAdapter, which the tasks cast to
                    // ResponseCallback.
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 27:
                    case 28:
                    case 29:
                    case 30:
                    case 31:
                    case 32:
                    case 33:
                    case 34:
                    case 35:
                    case 36:
                    case 37:
                    case 38:
                    case 39:
                    case 44:
                    case 45:
                    case 46:
                    case 47:
                    case 50:
                    case 51:
                        this.callback = new RealTimeResponseAdapter(this);
                        return;
                    // Data-read group: getFitnessData uses 6, getFitnessStatus 7, getStressData 24
                    // and getTdData 48. Each gets a DataReadCallbackAdapter, which those tasks
                    // cast to DeviceResultCallback.
                    case 6:
                    case 7:
                    case 24:
                    case 48:
                        this.callback = new DataReadCallbackAdapter(this);
                        return;
                    // Common group: these cases end with break rather than return, so control
                    // leaves the switch and reaches the CommonResponseAdapter line. The setters,
                    // queries, scans, connect/unbind/disconnect calls and the close-report calls
                    // use them.
                    case 8:
                    case 9:
                    case 10:
                    case 11:
                    case 12:
                    case 13:
                    case 14:
                    case 15:
                    case 16:
                    case 17:
                    case 18:
                    case 19:
                    case 20:
                    case 21:
                    case 22:
                    case 23:
                    case 25:
                    case 26:
                    case 40:
                    case 41:
                    case 42:
                    case 43:
                    case 49:
                    case 53:
                    case 54:
                    case 56:
                    case 57:
                    case 58:
                        break;
                    // 52 and 55 come from openHearRateWarnReport and openBloodOxygenDownReport.
                    // Both tasks cast the resulting RealTimeEventAdapter to StatusCallback, not
                    // ResponseCallback.
                    case 52:
                    case 55:
                        this.callback = new RealTimeEventAdapter(this);
                        return;
                    // 59 and 60 come from the P2P subscribe, unsubscribe and custom-command calls,
                    // which cast this adapter to StatusCallback. sendP2PMsg uses 58 instead, so it
                    // gets the common adapter.
                    case 59:
                    case 60:
                    case 61:
                        this.callback = new P2PEventAdapter(this);
                        return;
                    // Any other type, such as the -1 that getCallbackId returns for an unknown
                    // name, logs an error and returns with callback left null. The caller's cast
                    // of null still succeeds, so aidl then receives a null callback.
                    default:
                        Logger.error(TAG, "initCallback, error type!");
                        return;
                }
            }
            // 通用回调类型（包括1001）
            this.callback = new CommonResponseAdapter(this);
        }

        /**
         * Type that chose the adapter; it stays on the wrapper, and the wrapper is what each
         * adapter is given.
         */
        public int type;

        /**
         * Adapter built in the constructor. It is typed Object so one field can hold any adapter
         * class, and each task casts it to the interface its aidl method takes. It is null when
         * the type matched no case.
         */
        public Object callback;

        /**
         * The caller's original callback or listener, stored exactly as passed in; the wrapper
         * itself never calls it.
         */
        public Object listener;
    }

    /**
     * Shared path for the five generic entry methods below: it validates on the calling thread,
     * then dispatches on interfaceName inside an executor task. Every branch uses the common
     * adapter through type 1001.
     */
    public final void executeAPI(final String interfaceName, final String className,
        final String id, final String jsonParams, final ICommonCallback callback) {
        // Logging runs before any check, so even rejected calls record which interface, class and
        // id were asked for.
        Log.i(TAG, "executeAPI enter " + interfaceName);
        Log.d(TAG, "executeAPI enter from " + className);
        Log.d(TAG, "executeAPI enter id " + id);
        // Without a callback there is no way to report an outcome, so the request is dropped here,
        // before anything is queued.
        if (callback == null) {
            Log.e(TAG, "executeAPI callback is null");
            return;
        }
        // Only an empty or null jsonParams clears this flag. An empty id is logged but still
        // counts as valid, so the request goes ahead with that id.
        boolean isParamsValid = true;
        if (TextUtils.isEmpty(jsonParams)) {
            isParamsValid = false;
            Log.e(TAG, "params jsonParams error");
        } else if (TextUtils.isEmpty(id)) {
            Log.e(TAG, "params devMac error");
        }
        // Invalid parameters are answered with code 2 synchronously on the caller's thread, not on
        // the executor, and nothing is queued. This is the only path in this method that reports
        // before queuing.
        if (!isParamsValid) {
            Log.e(TAG, "executeAPI params error");
            try {
                callback.onResult(2, "param invalid");
            } catch (RemoteException e) {
                Log.e(TAG, "executeAPI RemoteException");
            }
            return;
        }
        // Everything past this point runs on the single executor thread, so it is ordered after
        // every request queued earlier by any method of this class.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // aidl is read again on the executor thread. A null value is reported as code
                    // 1 with a message, and the switch is skipped.
                    if (aidl == null) {
                        Logger.error(TAG, "executeAPI:mApiAidl is null");
                        try {
                            callback.onResult(1, "API is null");
                        } catch (RemoteException e) {
                            Log.e(TAG, "executeAPI RemoteException");
                        }
                        return;
                    }
                    // Type 1001 always yields a CommonResponseAdapter, which is why every branch
                    // below can cast wrapper.callback to ResponseCallback.
                    CallbackWrapper wrapper = new CallbackWrapper(1001, callback);
                    // String switch: a null interfaceName throws NullPointerException here, which
                    // the outer catch turns into code 1 with the exception message. The public
                    // wrappers only ever pass the constants below.
                    switch (interfaceName) {
                        case METHOD_QUERY:
                            aidl.queryApi(className, id, jsonParams, (ResponseCallback) wrapper.callback);
                            break;
                        case METHOD_SET:
                            aidl.setApi(className, id, jsonParams, (ResponseCallback) wrapper.callback);
                            break;
                        case METHOD_SUBSCRIBE:
                            aidl.subscribeApi(className, id, jsonParams, (ResponseCallback) wrapper.callback);
                            break;
                        case METHOD_UNSUBSCRIBE:
                            aidl.unsubscribeApi(className, id, jsonParams, (ResponseCallback) wrapper.callback);
                            break;
                        // The send name is routed to setApiUnsupported with the same four
                        // arguments the other branches pass.
                        case METHOD_SEND:
                            aidl.setApiUnsupported(className, id, jsonParams, (ResponseCallback) wrapper.callback);
                            break;
                        // The file name is routed to queryApiUnsupported. No public wrapper in
                        // this class passes file, so only direct executeAPI callers reach this
                        // branch.
                        case METHOD_FILE:
                            aidl.queryApiUnsupported(className, id, jsonParams, (ResponseCallback) wrapper.callback);
                            break;
                        default:
                            try {
                                // An unrecognised name, e.g. "delete", is answered with 1003 and
                                // NOT_SUPPORT rather than the generic 1, so callers can tell an
                                // unsupported name apart from a failure.
                                callback.onResult(1003, "NOT_SUPPORT");
                            }
                            catch (RemoteException e) {
                                Log.e(TAG, "executeAPI RemoteException");
                            }
                            break;
                    }
                } catch (Exception e) {
                    Log.e(TAG, CommandHelper.newBuilder("executeAPI Exception: ").append(e.getMessage()).toString());
                    try {
                        callback.onResult(1, e.getMessage());
                    } catch (RemoteException ex) {
                        Log.e(TAG, "executeAPI RemoteException");
                    }
                }
            }
        });
    }

    /**
     * Interface names accepted by executeAPI. They are compile-time constants, which is what lets
     * the switch above use them as case labels even though they are declared after it.
     */
    private static final String METHOD_QUERY = "query";
    private static final String METHOD_SET = "set";
    private static final String METHOD_UNSUBSCRIBE = "unsubscribe";
    private static final String METHOD_SUBSCRIBE = "subscribe";
    private static final String METHOD_FILE = "file";
    private static final String METHOD_SEND = "send";

    /**
     * 查询API
     *
     * @param className 类名
     * @param id id
     * @param jsonParams 参数，json格式
     * @param callback 回调
     */
    public void queryAPI (String className, String id, String jsonParams, ICommonCallback callback) {
        // All validation, queuing and dispatch happen in executeAPI; the query name selects
        // aidl.queryApi there.
        Log.i(TAG, "queryAPI enter");
        executeAPI(METHOD_QUERY, className, id, jsonParams, callback);
    }

    /**
     * 设置API
     *
     * @param className 类名
     * @param id id
     * @param jsonParams 参数，json格式
     * @param callback 回调
     */
    public void setAPI(String className, String id, String jsonParams, ICommonCallback callback) {
        // Delegates to executeAPI with the set name, which selects aidl.setApi.
        Log.i(TAG, "setAPI enter");
        executeAPI(METHOD_SET, className, id, jsonParams, callback);
    }

    /**
     * 订阅API
     *
     * @param className 类名
     * @param id id
     * @param jsonParams 参数，json格式
     * @param callback 回调
     */
    public void subscribeAPI (String className, String id, String jsonParams,
        ICommonCallback callback) {
        // Delegates to executeAPI with the subscribe name, which selects aidl.subscribeApi.
        Log.i(TAG, "subscribeAPI enter");
        executeAPI(METHOD_SUBSCRIBE, className, id, jsonParams, callback);
    }

    /**
     * 取消订阅API
     *
     * @param className 类名
     * @param id id
     * @param jsonParams 参数，json格式
     * @param callback 回调
     */
    public void unsubscribeAPI (String className, String id, String jsonParams,
        ICommonCallback callback) {
        // Delegates to executeAPI with the unsubscribe name, which selects aidl.unsubscribeApi.
        Log.i(TAG, "unsubscribeAPI enter");
        executeAPI(METHOD_UNSUBSCRIBE, className, id, jsonParams, callback);
    }

    /**
     * 发送API
     *
     * @param className 类名
     * @param id id
     * @param jsonParams 参数，json格式
     * @param callback 回调
     */
    public void sendAPI (String className, String id, String jsonParams,
        ICommonCallback callback) {
        // Delegates to executeAPI with the send name, which executeAPI routes to
        // aidl.setApiUnsupported.
        Log.i(TAG, "sendAPI enter");
        executeAPI(METHOD_SEND, className, id, jsonParams, callback);
    }

    /**
     * 心率提醒设置
     *
     * @param mac 手表Mac地址
     * @param isWarn 是否打开心率提醒
     * @param threshold 心率阈值
     * @param callback 回调 code:1:错误
     */
    public void setHeartRateRemind (String mac, boolean isWarn, int threshold,
        final ICommonCallback callback) {
        // Follows the pattern most methods below repeat: reject a null callback before queuing,
        // then on the executor check aidl, wrap the callback, forward the call and log how long it
        // took.
        Logger.info(TAG, "setHeartRateRemind enter");
        // A null callback drops the request before it is queued, since there would be nowhere to
        // send the result.
        if (callback == null) {
            Logger.error(TAG, "setHeartRateRemind callback is null");
            return;
        }
        // mac, isWarn and threshold are captured by the task as they are at call time; a String or
        // primitive cannot change afterwards, so the queued request is fixed.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // The timer starts when the task runs, not when it was queued, so the logged cost
                // leaves out any wait behind earlier tasks.
                long time = System.currentTimeMillis();
                try {
                    if (aidl == null) {
                        Logger.error(TAG, "setHeartRateRemind:mApiAidl is null");
                        // This call sits inside the try, so if it throws RemoteException the catch
                        // below calls onResult(1, null) a second time.
                        callback.onResult(1, null);
                        return;
                    }
                    // Type 13 is in the common group, so the cast to ResponseCallback matches the
                    // CommonResponseAdapter it builds.
                    CallbackWrapper wrapper = new CallbackWrapper(13, callback);
                    aidl.setHeartRateRemind(mac, isWarn, threshold, (ResponseCallback) wrapper.callback);
                    // Measures only the time spent inside the aidl call on this thread. Any reply
                    // the backend delivers later through the adapter is not included.
                    Logger.debug(TAG, "setHeartRateRemind cost time = " + (System.currentTimeMillis() - time));
                } catch (Exception e) {
                    Logger.error(TAG, CommandHelper.appendError(e,
                            CommandHelper.newBuilder("setHeartRateRemind Exception: ")));
                    try {
                        callback.onResult(1, null);
                    } catch (RemoteException ex) {
                        Logger.error(TAG, "setHeartRateRemind RemoteException");
                    }
                }
            }
        });
    }

    /**
     * 设置设备开关控制
     *
     * @param mac 手表Mac地址
     * @param isEnable 是否打开开关
     * @param callback 回调 code:1:错误
     */
    public void setDeviceSwitchEnable (String mac, boolean isEnable,
        final ICommonCallback callback) {
        Logger.info(TAG, "setDeviceSwitchEnable enter");
        if (callback == null) {
            Logger.error(TAG, "setDeviceSwitchEnable callback is null");
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                long time = System.currentTimeMillis();
                try {
                    // Same null-backend rule as the other setters: code 1, no message, and aidl is
                    // not touched.
                    if (aidl == null) {
                        Logger.error(TAG, "setDeviceSwitchEnable:mApiAidl is null");
                        callback.onResult(1, null);
                        return;
                    }
                    // Type 23 is in the common group; isEnable is forwarded as given.
                    CallbackWrapper wrapper = new CallbackWrapper(23, callback);
                    aidl.setDeviceSwitchEnable(mac, isEnable, (ResponseCallback) wrapper.callback);
                    Logger.debug(TAG, "setDeviceSwitchEnable cost time = " + (System.currentTimeMillis() - time));
                } catch (Exception e) {
                    Logger.error(TAG, CommandHelper.appendError(e,
                            CommandHelper.newBuilder("setDeviceSwitchEnable Exception: ")));
                    try {
                        callback.onResult(1, null);
                    } catch (RemoteException ex) {
                        Logger.error(TAG, "setDeviceSwitchEnable RemoteException");
                    }
                }
            }
        });
    }

    /**
     * 开始读取心电信息
     *
     * @param mac 手表Mac地址
     * @param isEnable 是否生效
     * @param callback 回调 code:1:错误
     */
    public void startReadingEcgData (String mac, boolean isEnable, final IRealTimeDataCallback callback) {
        // IRealTimeDataCallback reports errors through a one-argument onResult, so the error paths
        // in this method pass only the code 1 and no message.
        Logger.info(TAG, "startReadingEcgData enter");
        if (callback == null) {
            Logger.error(TAG, "startReadingEcgData callback is null");
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                long time = System.currentTimeMillis();
                try {
                    if (aidl == null) {
                        Logger.error(TAG, "startReadingEcgData:mApiAidl is null");
                        callback.onResult(1);
                        return;
                    }
                    // Type 50 builds a RealTimeResponseAdapter. The literal 48 is forwarded
                    // unchanged to startRealTimeEcgData alongside mac and isEnable.
                    CallbackWrapper wrapper = new CallbackWrapper(50, callback);
                    aidl.startRealTimeEcgData(mac, isEnable, 48, (ResponseCallback) wrapper.callback);
                    Logger.debug(TAG, "startReadingEcgData cost time = " + (System.currentTimeMillis() - time));
                } catch (Exception e) {
                    // Only the method name is logged on failure, not the exception detail, unlike
                    // the setters that use appendError.
                    Logger.error(TAG, "startReadingEcgData Exception");
                    try {
                        callback.onResult(1);
                    } catch (RemoteException ex) {
                        Logger.error(TAG, "RemoteException");
                    }
                }
            }
        });
    }

    /**
     * 停止读取心电信息
     *
     * @param mac 手环的Mac地址
     * @param callback 回调
     */
    public void stopReadingEcgData(String mac, IRealTimeDataCallback callback) {
        Logger.info(TAG, "stopReadingRRI enter");
        if (callback == null) {
            Logger.error(TAG, "stopReadingRRI callback is null");
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                long time = System.currentTimeMillis();
                try {
                    if (aidl == null) {
                        Logger.error(TAG, "stopReadingRRI:mApiAidl is null");
                        callback.onResult(1);
                        return;
                    }
                    // Wrapper type 4 is the same one stopReadingRRI uses, so both stop calls get a
                    // RealTimeResponseAdapter. The literal 49 goes to stopRealTimeEcgData, next to
                    // the 48 passed when starting.
                    CallbackWrapper wrapper = new CallbackWrapper(4, callback);
                    aidl.stopRealTimeEcgData(mac, 49, (ResponseCallback) wrapper.callback);
                    Logger.debug(TAG, "stopReadingRRI cost time = " + (System.currentTimeMillis() - time));
                } catch (Exception e) {
                    Logger.error(TAG, "stopReadingRRI Exception");
                    try {
                        callback.onResult(1);
                    } catch (RemoteException ex) {
                        Logger.error(TAG, "RemoteException");
                    }
                }
            }
        });
    }

    /**
     * 开始扫描蓝牙设备
     *
     * @param devices 过滤需要扫描的设备
     * @param scanTime 扫描的时间
     * @param callback 回调 code:1:错误
     */
    public void startLeScan (List<String> devices, int scanTime,
        final ICommonCallback callback) {
        // Same null-callback rule as the setters; the devices list and scanTime are captured as
        // given, and the list itself is not copied.
        Logger.info(TAG, "startLeScan enter");
        if (callback == null) {
            Logger.error(TAG, "startLeScan callback is null");
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                long time = System.currentTimeMillis();
                try {
                    if (aidl == null) {
                        Logger.error(TAG, "startLeScan:mApiAidl is null");
                        callback.onResult(1, null);
                        return;
                    }
                    // Type 19 selects the common adapter. devices and scanTime are forwarded
                    // without any check, so an empty list or a zero scan time reaches aidl
                    // unchanged.
                    CallbackWrapper wrapper = new CallbackWrapper(19, callback);
                    aidl.startLeScan(devices, scanTime, (ResponseCallback) wrapper.callback);
                    Logger.debug(TAG, "startLeScan cost time = " + (System.currentTimeMillis() - time));
                } catch (Exception e) {
                    Logger.error(TAG, CommandHelper.appendError(e,
                            CommandHelper.newBuilder("startLeScan Exception: ")));
                    try {
                        callback.onResult(1, null);
                    } catch (RemoteException ex) {
                        Logger.error(TAG, "startLeScan RemoteException");
                    }
                }
            }
        });
    }

    /**
     * 主动震动设置
     *
     * @param isEnable 是否生效
     * @param startTime 开始时间
     * @param windowTime 工作的时间
     * @param interval 间隔时间
     * @param callback 回调 code:1:错误
     */
    public void activeShake(boolean isEnable, int startTime, int windowTime, int interval,
        final ICommonCallback callback) {
        // Takes four settings plus a callback and forwards them in one call; nothing on this path
        // validates the three time values.
        Logger.info(TAG, "activeShake enter");
        if (callback == null) {
            Logger.error(TAG, "activeShake callback is null");
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                long time = System.currentTimeMillis();
                try {
                    if (aidl == null) {
                        Logger.error(TAG, "activeShake:mApiAidl is null");
                        callback.onResult(1, null);
                        return;
                    }
                    // Logs the executor thread's id and name. With a single-thread pool this
                    // normally shows the same thread for every task.
                    Logger.info(TAG, "Thread:" + Thread.currentThread().getId() + "——" + Thread.currentThread().getName());
                    CallbackWrapper wrapper = new CallbackWrapper(43, callback);
                    // The four values go to setRealTimeConfig in the caller's order; type 43 gives
                    // the common adapter.
                    aidl.setRealTimeConfig(isEnable, startTime, windowTime, interval, (ResponseCallback) wrapper.callback);
                    Logger.debug(TAG, "activeShake cost time = " + (System.currentTimeMillis() - time));
                } catch (Exception e) {
                    Logger.error(TAG, CommandHelper.appendError(e,
                            CommandHelper.newBuilder("activeShake Exception: ")));
                    try {
                        callback.onResult(1, null);
                    } catch (RemoteException ex) {
                        Logger.error(TAG, "activeShake RemoteException");
                    }
                }
            }
        });
    }

    /**
     * 压力自动测量使能
     *
     * @param isEnable 是否生效
     * @param ranges 设置的时间段
     * @param callback 回调
     */
    public void enableStressAutoMonitor(boolean isEnable, float[] ranges,
        final ICommonCallback callback) {
        // No entry line is logged here before the null check, unlike most of its neighbours.
        if (callback == null) {
            Logger.error(TAG, "enableStressAutoMonitor:callback is null");
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                long time = System.currentTimeMillis();
                try {
                    if (aidl == null) {
                        Logger.error(TAG, "enableStressAutoMonitor:mApiAidl is null");
                        callback.onResult(1, null);
                        return;
                    }
                    CallbackWrapper wrapper = new CallbackWrapper(26, callback);
                    // ranges is passed by reference and not copied, so changes the caller makes to
                    // the array before the task runs are what aidl sees. Type 26 gives the common
                    // adapter.
                    aidl.enableStressAutoMonitor(isEnable, ranges, (ResponseCallback) wrapper.callback);
                    Logger.debug(TAG, "enableStressAutoMonitor cost time = " + (System.currentTimeMillis() - time));
                } catch (Exception e) {
                    // Only the method name is logged on failure; the exception detail is dropped.
                    Logger.error(TAG, "enableStressAutoMonitor Exception");
                    try {
                        callback.onResult(1, null);
                    } catch (RemoteException ex) {
                        Logger.error(TAG, "RemoteException");
                    }
                }
            }
        });
    }

    /**
     * 发送图片
     *
     * @param picData 图片数据
     * @param callback 回调
     */
    public void sendPicToDevice(byte[] picData, final ICommonCallback callback) {
        // picData is captured by reference; nothing copies or length-checks it before it reaches
        // aidl.
        Logger.info(TAG, "sendPicToDevice enter");
        if (callback == null) {
            Logger.error(TAG, "sendPicToDevice callback is null");
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                long time = System.currentTimeMillis();
                try {
                    if (aidl == null) {
                        Logger.error(TAG, "sendPicToDevice:mApiAidl is null");
                        callback.onResult(1, null);
                        return;
                    }
                    // Thread diagnostics for this send, as in activeShake.
                    Logger.info(TAG, "Thread:" + Thread.currentThread().getId() + "——" + Thread.currentThread().getName());
                    CallbackWrapper wrapper = new CallbackWrapper(41, callback);
                    // Type 41 gives the common adapter. An empty or null array is forwarded as is.
                    aidl.sendPicToDevice(picData, (ResponseCallback) wrapper.callback);
                    Logger.debug(TAG, "sendPicToDevice cost time = " + (System.currentTimeMillis() - time));
                } catch (Exception e) {
                    Logger.error(TAG, CommandHelper.appendError(e,
                            CommandHelper.newBuilder("sendPicToDevice Exception: ")));
                    try {
                        callback.onResult(1, null);
                    } catch (RemoteException ex) {
                        Logger.error(TAG, "sendPicToDevice RemoteException");
                    }
                }
            }
        });
    }

    /**
     * 压力校准
     *
     * @param highHeart 高心率值
     * @param lowHeart 低心率值
     * @param age 年龄
     * @param callback 回调
     */
    public void stressCalibrate(int[] highHeart, int[] lowHeart, int age,
        final ICommonCallback callback) {
        // Same null-callback rule with no entry log; age and both arrays are captured as passed.
        if (callback == null) {
            Logger.error(TAG, "stressCalibrate:callback is null");
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                long time = System.currentTimeMillis();
                try {
                    if (aidl == null) {
                        Logger.error(TAG, "stressCalibrate:mApiAidl is null");
                        callback.onResult(1, null);
                        return;
                    }
                    CallbackWrapper wrapper = new CallbackWrapper(25, callback);
                    // highHeart and lowHeart are forwarded without length or value checks, so the
                    // two arrays need not match in length on this path. Type 25 is in the common
                    // group.
                    aidl.stressCalibrate(highHeart, lowHeart, age, (ResponseCallback) wrapper.callback);
                    Logger.debug(TAG, "stressCalibrate cost time = " + (System.currentTimeMillis() - time));
                } catch (Exception e) {
                    Logger.error(TAG, "stressCalibrate Exception");
                    try {
                        callback.onResult(1, null);
                    } catch (RemoteException ex) {
                        Logger.error(TAG, "RemoteException");
                    }
                }
            }
        });
    }

    /**
     * 设置心率区间
     *
     * @param kitWearData 数据
     * @param callback 回调
     */
    public void setHeartRateZoneConfig(HiMelriLixData kitWearData,
        final ICommonCallback callback) {
        // Unlike the other setters, this one converts and validates its input on the executor
        // thread before anything is sent.
        Logger.info(TAG, "setHeartRateZoneConfig enter");
        if (callback == null) {
            Logger.error(TAG, "setHeartRateZoneConfig callback is null");
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                long time = System.currentTimeMillis();
                try {
                    if (aidl == null) {
                        Logger.error(TAG, "setHeartRateZoneConfig:mApiAidl is null");
                        callback.onResult(1, null);
                        return;
                    }
                    // A fresh HiHealthWearData is built per request, and
                    // convertToHeartRateZoneData fills it only when every value passes its checks.
                    HiHealthWearData hiHealthWearData = new HiHealthWearData();
                    boolean ret = convertToHeartRateZoneData(kitWearData, hiHealthWearData);
                    // A rejected input, e.g. warning_enable = 2 or a negative threshold, is
                    // answered with code 1 and aidl is never called.
                    if (!ret) {
                        callback.onResult(1, null);
                        return;
                    }
                    // Type 14 gives the common adapter; only the converted object is sent, not the
                    // caller's kitWearData.
                    CallbackWrapper wrapper = new CallbackWrapper(14, callback);
                    aidl.setHeartRateZoneConfig(hiHealthWearData, (ResponseCallback) wrapper.callback);
                    Logger.debug(TAG, "setHeartRateZoneConfig cost time = " + (System.currentTimeMillis() - time));
                } catch (Exception e) {
                    Logger.error(TAG, CommandHelper.appendError(e,
                            CommandHelper.newBuilder("setHeartRateZoneConfig Exception: ")));
                    try {
                        callback.onResult(1, null);
                    } catch (RemoteException ex) {
                        Logger.error(TAG, "setHeartRateZoneConfig RemoteException");
                    }
                }
            }
        });
    }

    /**
     * Copies fourteen named integers from the caller's data into the interface data. It returns
     * false for null inputs or out-of-range values, so the caller can stop before calling aidl.
     */
    public final boolean convertToHeartRateZoneData(HiMelriLixData hiMelriLixData,
        HiHealthWearData hiHealthWearData) {
        // Either input null ends the conversion with false before any key is read.
        if (hiMelriLixData == null || hiHealthWearData == null) {
            Logger.info(TAG, "convertToHeartRateZoneData fail input null");
            return false;
        }

        // All fourteen values are read before any check, so the log line below shows the complete
        // input even when it is then rejected.
        int warning_enable = hiMelriLixData.getInt("warning_enable");
        int warning_limit = hiMelriLixData.getInt("warning_limit");
        int fitness_threshold = hiMelriLixData.getInt("fitness_threshold");
        int warm_up_threshold = hiMelriLixData.getInt("warm_up_threshold");
        int fat_burn_threshold = hiMelriLixData.getInt("fat_burn_threshold");
        int aerobic_threshold = hiMelriLixData.getInt("aerobic_threshold");
        int anaerobic_threshold = hiMelriLixData.getInt("anaerobic_threshold");
        int aerobic_base_threshold = hiMelriLixData.getInt("aerobic_base_threshold");
        int aerobic_advance_threshold = hiMelriLixData
            .getInt("aerobic_advance_threshold");
        int lactic_acid_threshold = hiMelriLixData.getInt("lactic_acid_threshold");
        int anaerobic_base_threshold = hiMelriLixData
            .getInt("anaerobic_base_threshold");
        int anaerobic_advance_threshold = hiMelriLixData
            .getInt("anaerobic_advance_threshold");
        int max_threshold =  hiMelriLixData.getInt("max_threshold");
        int classify_method =  hiMelriLixData.getInt("classify_method");

        //log
        Logger.info(TAG, CommandHelper.appendFour(
                CommandHelper.appendFour(
                CommandHelper.appendFour(
                CommandHelper.appendFour(
                CommandHelper.appendFour(new StringBuilder()
                        .append("convertToHeartRateZoneData warningLimit: ").append(warning_limit)
                        .append(" warningEnable: ").append(warning_enable).append(" fitnessThreshold: "),
                        fitness_threshold, " warmUpThreshold: ", warm_up_threshold, " fatBurnThreshold: "),
                        fat_burn_threshold, " aerobicThreshold: ", aerobic_threshold, " anaerobicThreshold: "),
                anaerobic_threshold, " aerobicBaseThreshold: ", aerobic_base_threshold, " aerobicAdvanceThreshold: "),
                aerobic_advance_threshold, " lacticAcidThreshold: ", lactic_acid_threshold, " anaerobicBaseThreshold: "),
                anaerobic_base_threshold, " anaerobicAdvanceThreshold: ", anaerobic_advance_threshold, " maxThreshold: ")
                .append(max_threshold).append(" classifyMethod: ").append(classify_method)
                .toString());
        //check
        boolean isValid = (warning_enable < 0 || warning_enable > 1);
        // isValid is true here when warning_enable lies outside 0..1, for example 2 or -1, and
        // that case returns false at once, before the thresholds are looked at.
        if (isValid) {
            Logger.info(TAG, "convertToHeartRateZoneData invalid.");
            return false;
        }

        // This check only requires that the twelve limit and threshold values are not negative.
        // Zero is accepted, no order between zones is enforced and classify_method is not checked.
        // Example: warm_up_threshold = -5 sets isValid to true and the method returns false.
        isValid = (warning_limit < 0 || fitness_threshold < 0 || warm_up_threshold < 0
            || fat_burn_threshold < 0 || aerobic_threshold < 0 || anaerobic_threshold < 0
            || aerobic_base_threshold < 0 || aerobic_advance_threshold < 0
            || lactic_acid_threshold < 0 || anaerobic_base_threshold < 0
            || anaerobic_advance_threshold < 0 || max_threshold<0);
        if (isValid) {
            Logger.info(TAG, "convertToHeartRateZoneData error.");
            return false;
        }
        //callback给上层的数据结构转换为接口层的数据结构
        hiHealthWearData.putInt("warning_enable", warning_enable);
        // Values are stored under the same key names they were read from, so both data types must
        // agree on these strings. classify_method is copied even though it was never checked.
        hiHealthWearData.putInt("warning_limit", warning_limit);
        hiHealthWearData.putInt("fitness_threshold", fitness_threshold);
        hiHealthWearData.putInt("warm_up_threshold", warm_up_threshold);
        hiHealthWearData.putInt("fat_burn_threshold", fat_burn_threshold);
        hiHealthWearData.putInt("aerobic_threshold", aerobic_threshold);
        hiHealthWearData.putInt("anaerobic_threshold", anaerobic_threshold);
        hiHealthWearData.putInt("aerobic_base_threshold", aerobic_base_threshold);
        hiHealthWearData
            .putInt("aerobic_advance_threshold", aerobic_advance_threshold);
        hiHealthWearData.putInt("lactic_acid_threshold", lactic_acid_threshold);
        hiHealthWearData
            .putInt("anaerobic_base_threshold", anaerobic_base_threshold);
        hiHealthWearData.putInt("anaerobic_advance_threshold",
            anaerobic_advance_threshold);
        hiHealthWearData.putInt("max_threshold", max_threshold);
        hiHealthWearData.putInt("classify_method", classify_method);
        // Reached only after both checks pass, so a false return always leaves hiHealthWearData
        // untouched.
        return true;
    }

    /**
     * 设置核心睡眠使能
     *
     * @param isEnable 核心睡眠使能
     * @param callback 回调
     */
    public void setCoreSleepEnable (int isEnable, final ICommonCallback callback) {
        // isEnable is an int here rather than a boolean, and it is forwarded unchecked.
        Logger.info(TAG, "setCoreSleepEnable enter");
        if (callback == null) {
            Logger.error(TAG, "setCoreSleepEnable callback is null");
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                long time = System.currentTimeMillis();
                try {
                    if (aidl == null) {
                        Logger.error(TAG, "setCoreSleepEnable:mApiAidl is null");
                        callback.onResult(1, null);
                        return;
                    }
                    CallbackWrapper wrapper = new CallbackWrapper(18, callback);
                    // Type 18 is in the common group; the int flag goes to setCoreSleepEnable as
                    // received.
                    aidl.setCoreSleepEnable(isEnable, (ResponseCallback) wrapper.callback);
                    Logger.debug(TAG, "setCoreSleepEnable cost time = " + (System.currentTimeMillis() - time));
                } catch (Exception e) {
                    Logger.error(TAG, CommandHelper.appendError(e,
                            CommandHelper.newBuilder("setCoreSleepEnable Exception: ")));
                    try {
                        callback.onResult(1, null);
                    } catch (RemoteException ex) {
                        Logger.error(TAG, "setCoreSleepEnable RemoteException");
                    }
                }
            }
        });
    }

    /**
     * Copies height, weight, birthday and gender from the caller's data into the interface data
     * without range checks. weight is the only value read and written as a float.
     */
    public final void convertToUserInfoData(HiMelriLixData userDatas, HiHealthWearData wearDevice) {
        // There is no return value, so after a null input setDeviceUserInfo still sends the empty
        // HiHealthWearData it created.
        if (userDatas == null || wearDevice == null) {
            Logger.info(TAG, "convertToUserInfoData fail input null");
            return;
        }
        int height = userDatas.getInt("height");
        float weight = userDatas.getFloat("weight");
        int birthday = userDatas.getInt("birthday");
        int gender = userDatas.getInt("gender");

        wearDevice.putInt("height", height);
        wearDevice.putFloat("weight", weight);
        wearDevice.putInt("birthday", birthday);
        wearDevice.putInt("gender", gender);
    }

    /**
     * 查询通知白名单
     *
     * @param callback 回调 code:1:错误
     */
    public void queryNotificationWhiteList (final ICommonCallback callback) {
        // Query without arguments; the result comes back only through the adapter built in the
        // task.
        Logger.info(TAG, "queryNotificationWhiteList enter");
        if (callback == null) {
            Logger.error(TAG, "queryNotificationWhiteList callback is null");
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                long time = System.currentTimeMillis();
                try {
                    if (aidl == null) {
                        Logger.error(TAG, "queryNotificationWhiteList:mApiAidl is null");
                        callback.onResult(1, null);
                        return;
                    }
                    CallbackWrapper wrapper = new CallbackWrapper(22, callback);
                    // Only the adapter is passed; type 22 is in the common group.
                    aidl.queryNotificationWhiteList((ResponseCallback) wrapper.callback);
                    Logger.debug(TAG, "queryNotificationWhiteList cost time = " + (System.currentTimeMillis() - time));
                } catch (Exception e) {
                    Logger.error(TAG, CommandHelper.appendError(e,
                            CommandHelper.newBuilder("queryNotificationWhiteList Exception: ")));
                    try {
                        callback.onResult(1, null);
                    } catch (RemoteException ex) {
                        Logger.error(TAG, "queryNotificationWhiteList RemoteException");
                    }
                }
            }
        });
    }

    /**
     * 获取健康数据API
     *
     * @param readOption 读操作配置
     * @param dataType 数据类型
     * @param callback 回调
     */
    public void getFitnessData(HiDataReadOption readOption, int dataType,
        final IDataReadResultListener callback) {
        // Uses the data-read callback interface, whose error form carries three values instead of
        // a code and message.
        if (callback == null) {
            Logger.error(TAG, "getFitnessData:callback is null");
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                long time = System.currentTimeMillis();
                try {
                    if (aidl == null) {
                        Logger.error(TAG, "getFitnessData:mApiAidl is null");
                        // Error form here is a null result, code 1 and the number 4000.
                        // getFitnessStatus and getStressData use 4001 and getTdData uses 2299 in
                        // the same position.
                        callback.onResult(null, 1, 4000);
                        return;
                    }
                    // Logs the backend's string form, which lets the log show which instance
                    // served the read.
                    Logger.info(TAG, "getFitnessData, kitWear is: " + aidl);
                    // Type 6 builds a DataReadCallbackAdapter, which getFitnessData needs as a
                    // DeviceResultCallback.
                    CallbackWrapper wrapper = new CallbackWrapper(6, callback);
                    aidl.getFitnessData(readOption, dataType, (DeviceResultCallback) wrapper.callback);
                    Logger.debug(TAG, "getFitnessData cost time = " + (System.currentTimeMillis() - time));
                } catch (Exception e) {
                    // The same three-value error is sent for a failure as for a missing backend.
                    Logger.error(TAG, "getFitnessData Exception");
                    try {
                        callback.onResult(null, 1, 4000);
                    } catch (RemoteException ex) {
                        Logger.error(TAG, "RemoteException");
                    }
                }
            }
        });
    }

    /**
     * 获取健康状态
     *
     * @param readOption 读操作配置
     * @param dataType 数据类型
     * @param callback 回调
     */
    public void getFitnessStatus(HiDataReadOption readOption, int dataType,
        final IDataReadResultListener callback) {
        // Same shape as getFitnessData, with its own type and error number.
        if (callback == null) {
            Logger.error(TAG, "getFitnessStatus:callback is null");
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                long time = System.currentTimeMillis();
                try {
                    if (aidl == null) {
                        Logger.error(TAG, "getFitnessStatus:mApiAidl is null");
                        // 4001 is the third error value here, the same number getStressData uses.
                        callback.onResult(null, 1, 4001);
                        return;
                    }
                    Logger.info(TAG, "getFitnessStatus, kitWear is: " + aidl);
                    // Type 7 builds a DataReadCallbackAdapter for the DeviceResultCallback cast.
                    CallbackWrapper wrapper = new CallbackWrapper(7, callback);
                    aidl.getFitnessStatus(readOption, dataType, (DeviceResultCallback) wrapper.callback);
                    Logger.debug(TAG, "getFitnessStatus cost time = " + (System.currentTimeMillis() - time));
                } catch (Exception e) {
                    Logger.error(TAG, "getFitnessStatus Exception");
                    try {
                        callback.onResult(null, 1, 4001);
                    } catch (RemoteException ex) {
                        Logger.error(TAG, "RemoteException");
                    }
                }
            }
        });
    }

    /**
     * 获取压力数据
     *
     * @param readOption 读操作配置
     * @param dataType 数据类型
     * @param callback 回调
     */
    public void getStressData(HiDataReadOption readOption, int dataType,
        final IDataReadResultListener callback) {
        // Same shape as getFitnessStatus, including the 4001 error number.
        if (callback == null) {
            Logger.error(TAG, "getStressData:callback is null");
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                long time = System.currentTimeMillis();
                try {
                    if (aidl == null) {
                        Logger.error(TAG, "getStressData:mApiAidl is null");
                        callback.onResult(null, 1, 4001);
                        return;
                    }
                    Logger.info(TAG, "getStressData, kitWear is: " + aidl);
                    // Type 24 is in the data-read group, so it also yields a
                    // DataReadCallbackAdapter.
                    CallbackWrapper wrapper = new CallbackWrapper(24, callback);
                    aidl.getStressData(readOption, dataType, (DeviceResultCallback) wrapper.callback);
                    Logger.debug(TAG, "getStressData cost time = " + (System.currentTimeMillis() - time));
                } catch (Exception e) {
                    Logger.error(TAG, "getStressData Exception");
                    try {
                        callback.onResult(null, 1, 4001);
                    } catch (RemoteException ex) {
                        Logger.error(TAG, "RemoteException");
                    }
                }
            }
        });
    }

    /**
     * 获取数据
     *
     * @param readOption 读操作配置
     * @param data 参数
     * @param callback 回调
     */
    public void getTdData(TdDataReadOption readOption, String data,
        final IDataReadResultListener callback) {
        // Takes a TdDataReadOption and a free-form string instead of a numeric data type.
        if (callback == null) {
            Logger.error(TAG, "getTdData:callback is null");
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                long time = System.currentTimeMillis();
                try {
                    if (aidl == null) {
                        Logger.error(TAG, "getTdData:mApiAidl is null");
                        // 2299 is the third error value for this read, sent both here and from the
                        // catch below.
                        callback.onResult(null, 1, 2299);
                        return;
                    }
                    Logger.info(TAG, "getTdData, kitWear is: " + aidl);
                    // Type 48 gives a DataReadCallbackAdapter; data is forwarded as given, even if
                    // empty.
                    CallbackWrapper wrapper = new CallbackWrapper(48, callback);
                    aidl.getTdData(readOption, data, (DeviceResultCallback) wrapper.callback);
                    Logger.debug(TAG, "getTdData cost time = " + (System.currentTimeMillis() - time));
                } catch (Exception e) {
                    Logger.error(TAG, "getTdData Exception");
                    try {
                        callback.onResult(null, 1, 2299);
                    } catch (RemoteException ex) {
                        Logger.error(TAG, "RemoteException");
                    }
                }
            }
        });
    }

    /**
     * 断开设备连接
     *
     * @param mac 手表Mac地址
     * @param callback 回调 code:1:错误
     */
    public void disconnectDevice(final String mac, final ICommonCallback callback) {
        // Device-link call; mac is captured as given and not checked for empty.
        Logger.info(TAG, "disconnectDevice enter");
        if (callback == null) {
            Logger.error(TAG, "disconnectDevice callback is null");
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                long time = System.currentTimeMillis();
                try {
                    // When aidl is null this method returns without calling the callback, unlike
                    // most others here, so the caller receives no result in that case.
                    if (aidl == null) {
                        Logger.error(TAG, "disconnectDevice:mApiAidl is null");
                        return;
                    }
                    // Type 11 gives the common adapter; a result reaches the caller only through
                    // it or through the catch below.
                    CallbackWrapper wrapper = new CallbackWrapper(11, callback);
                    aidl.disconnectDevice(mac, (ResponseCallback) wrapper.callback);
                    Logger.debug(TAG, "disconnectDevice cost time = " + (System.currentTimeMillis() - time));
                } catch (Exception e) {
                    Logger.error(TAG, CommandHelper.appendError(e,
                            CommandHelper.newBuilder("disconnectDevice Exception: ")));
                    try {
                        callback.onResult(1, null);
                    } catch (RemoteException ex) {
                        Logger.error(TAG, "disconnectDevice RemoteException");
                    }
                }
            }
        });
    }

    /**
     * 解绑设备
     *
     * @param mac 手表Mac地址
     * @param callback 回调 code:1:错误
     */
    public void unbindDevice(final String mac, final ICommonCallback callback) {
        // Same structure as disconnectDevice, including the silent return on a null backend.
        Logger.info(TAG, "unbindDevice enter");
        if (callback == null) {
            Logger.error(TAG, "unbindDevice callback is null");
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                long time = System.currentTimeMillis();
                try {
                    // No callback is made on a null backend; only the log records it.
                    if (aidl == null) {
                        Logger.error(TAG, "unbindDevice:mApiAidl is null");
                        return;
                    }
                    // Type 9 is in the common group.
                    CallbackWrapper wrapper = new CallbackWrapper(9, callback);
                    aidl.unbindDevice(mac, (ResponseCallback) wrapper.callback);
                    Logger.debug(TAG, "unbindDevice cost time = " + (System.currentTimeMillis() - time));
                } catch (Exception e) {
                    Logger.error(TAG, CommandHelper.appendError(e,
                            CommandHelper.newBuilder("unbindDevice Exception: ")));
                    try {
                        callback.onResult(1, null);
                    } catch (RemoteException ex) {
                        Logger.error(TAG, "unbindDevice RemoteException");
                    }
                }
            }
        });
    }

    /**
     * 连接设备
     *
     * @param mac mac地址
     * @param mode 连接方式
     * @param callback 回调 code:1:错误
     */
    public void connectDevice(final String mac, String mode,
        final ICommonCallback callback) {
        // mode is captured as a plain string alongside mac; neither is checked.
        Logger.info(TAG, "connectDevice enter");
        if (callback == null) {
            Logger.error(TAG, "connectDevice callback is null");
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                long time = System.currentTimeMillis();
                try {
                    // A null backend ends the task with only a log entry, as in the other
                    // device-link calls.
                    if (aidl == null) {
                        Logger.error(TAG, "connectDevice:mApiAidl is null");
                        return;
                    }
                    CallbackWrapper wrapper = new CallbackWrapper(10, callback);
                    // Type 10 gives the common adapter; mode is forwarded unchanged.
                    aidl.connectDevice(mac, mode, (ResponseCallback) wrapper.callback);
                    Logger.debug(TAG, "connectDevice cost time = " + (System.currentTimeMillis() - time));
                } catch (Exception e) {
                    Logger.error(TAG, CommandHelper.appendError(e,
                            CommandHelper.newBuilder("connectDevice Exception: ")));
                    try {
                        callback.onResult(1, null);
                    } catch (RemoteException ex) {
                        Logger.error(TAG, "connectDevice RemoteException");
                    }
                }
            }
        });
    }

    /**
     * 设置是否连续监测心率
     *
     * @param enable 是否连续监测心率
     * @param callback 回调 code:1:错误
     */
    public void setContinueMeasureHeartRateEnable (int enable, final ICommonCallback callback) {
        // The flag is an int, so values other than 0 and 1 reach aidl unchanged.
        Logger.info(TAG, "setContinueMeasureHeartRateEnable enter");
        if (callback == null) {
            Logger.error(TAG, "setContinueMeasureHeartRateEnable callback is null");
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                long time = System.currentTimeMillis();
                try {
                    if (aidl == null) {
                        Logger.error(TAG, "setContinueMeasureHeartRateEnable:mApiAidl is null");
                        callback.onResult(1, null);
                        return;
                    }
                    // Type 12 is in the common group.
                    CallbackWrapper wrapper = new CallbackWrapper(12, callback);
                    aidl.setContinueMeasureHeartRateEnable(enable, (ResponseCallback) wrapper.callback);
                    Logger.debug(TAG, "setContinueMeasureHeartRateEnable cost time = " + (System.currentTimeMillis() - time));
                } catch (Exception e) {
                    Logger.error(TAG, CommandHelper.appendError(e,
                            CommandHelper.newBuilder("setContinueMeasureHeartRateEnable Exception: ")));
                    try {
                        callback.onResult(1, null);
                    } catch (RemoteException ex) {
                        Logger.error(TAG, "setContinueMeasureHeartRateEnable RemoteException");
                    }
                }
            }
        });
    }

    /**
     * 设置手环的用户信息
     *
     * @param userDatas 个人信息
     * @param callback 回调 code:1:错误
     */
    public void setDeviceUserInfo (HiMelriLixData userDatas, final ICommonCallback callback) {
        // The conversion happens inside the task, so a bad userDatas is discovered on the executor
        // thread, not the caller's.
        Logger.info(TAG, "setDeviceUserInfo enter");
        if (callback == null) {
            Logger.error(TAG, "setDeviceUserInfo callback is null");
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                long time = System.currentTimeMillis();
                try {
                    if (aidl == null) {
                        Logger.error(TAG, "setDeviceUserInfo:mApiAidl is null");
                        callback.onResult(1, null);
                        return;
                    }
                    // With a null userDatas the converter only logs, and the empty object created
                    // here is still sent.
                    HiHealthWearData hiHealthWearData = new HiHealthWearData();
                    convertToUserInfoData(userDatas, hiHealthWearData);
                    // Type 8 gives the common adapter for setDeviceUserInfo.
                    CallbackWrapper wrapper = new CallbackWrapper(8, callback);
                    aidl.setDeviceUserInfo(hiHealthWearData, (ResponseCallback) wrapper.callback);
                    Logger.debug(TAG, "setDeviceUserInfo cost time = " + (System.currentTimeMillis() - time));
                } catch (Exception e) {
                    Logger.error(TAG, CommandHelper.appendError(e,
                            CommandHelper.newBuilder("setDeviceUserInfo Exception: ")));
                    try {
                        callback.onResult(1, null);
                    } catch (RemoteException ex) {
                        Logger.error(TAG, "setDeviceUserInfo RemoteException");
                    }
                }
            }
        });
    }

    /**
     * 启动RRI实时上报
     *
     * @param mac 手环的Mac地址
     * @param callback 回调
     */
    public void startReadingRRI(String mac, IRealTimeDataCallback callback) {
        // RRI start and stop both go through getRealTimeData and differ only in the last argument
        // and the wrapper type.
        Logger.info(TAG, "startReadingRRI enter");
        if (callback == null) {
            Logger.error(TAG, "startReadingRRI callback is null");
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                long time = System.currentTimeMillis();
                try {
                    if (aidl == null) {
                        Logger.error(TAG, "startReadingRRI:mApiAidl is null");
                        callback.onResult(1);
                        return;
                    }
                    CallbackWrapper wrapper = new CallbackWrapper(3, callback);
                    // The second argument is 1 in every getRealTimeData call here, and the last
                    // one selects the action: 3 starts RRI and 4 stops it. The same scheme uses
                    // 1/2 for heart rate, 10/11 for atrial and 20/21 for blood oxygen.
                    aidl.getRealTimeData(mac, 1, 3, (ResponseCallback) wrapper.callback);
                    Logger.debug(TAG, "startReadingRRI cost time = " + (System.currentTimeMillis() - time));
                } catch (Exception e) {
                    Logger.error(TAG, "startReadingRRI Exception");
                    try {
                        callback.onResult(1);
                    } catch (RemoteException ex) {
                        Logger.error(TAG, "RemoteException");
                    }
                }
            }
        });
    }

    /**
     * 停止RRI的实时上报功能
     *
     * @param mac 手环的Mac地址
     * @param callback 回调
     */
    public void stopReadingRRI(String mac, IRealTimeDataCallback callback) {
        Logger.info(TAG, "stopReadingRRI enter");
        if (callback == null) {
            Logger.error(TAG, "stopReadingRRI callback is null");
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                long time = System.currentTimeMillis();
                try {
                    if (aidl == null) {
                        Logger.error(TAG, "stopReadingRRI:mApiAidl is null");
                        callback.onResult(1);
                        return;
                    }
                    CallbackWrapper wrapper = new CallbackWrapper(4, callback);
                    // 4 is the stop value paired with the 3 sent by startReadingRRI, and the
                    // wrapper type is 4 as well.
                    aidl.getRealTimeData(mac, 1, 4, (ResponseCallback) wrapper.callback);
                    Logger.debug(TAG, "stopReadingRRI cost time = " + (System.currentTimeMillis() - time));
                } catch (Exception e) {
                    Logger.error(TAG, "stopReadingRRI Exception");
                    try {
                        callback.onResult(1);
                    } catch (RemoteException ex) {
                        Logger.error(TAG, "RemoteException");
                    }
                }
            }
        });
    }

    /**
     * 启动心电实时上报
     *
     * @param mac 手环的Mac地址
     * @param callback 回调
     */
    public void startReadingAtrial(String mac, IRealTimeDataCallback callback) {
        // Fixed-type atrial start; the variant below lets the caller choose the value sent.
        Logger.info(TAG, "startReadingAtrial enter");
        if (callback == null) {
            Logger.error(TAG, "startReadingAtrial callback is null");
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                long time = System.currentTimeMillis();
                try {
                    if (aidl == null) {
                        Logger.error(TAG, "startReadingAtrial:mApiAidl is null");
                        callback.onResult(1);
                        return;
                    }
                    CallbackWrapper wrapper = new CallbackWrapper(28, callback);
                    // Wrapper type 28 is real-time; 10 is the fixed value sent, where
                    // startReadingAtrialWithType sends the caller's value instead.
                    aidl.getRealTimeData(mac, 1, 10, (ResponseCallback) wrapper.callback);
                    Logger.debug(TAG, "startReadingAtrial cost time = " + (System.currentTimeMillis() - time));
                } catch (Exception e) {
                    Logger.error(TAG, "startReadingAtrial Exception");
                    try {
                        callback.onResult(1);
                    } catch (RemoteException ex) {
                        Logger.error(TAG, "startReadingAtrial, RemoteException");
                    }
                }
            }
        });
    }

    /**
     * 心电数据的实时上报，带类型参数
     *
     * @param mac 手环的Mac地址
     * @param type 类型
     * @param callback 回调
     */
    public void startReadingAtrialWithType(String mac, int type, IRealTimeDataCallback callback) {
        // Shares its log text with startReadingAtrial, so log entries from the two methods read
        // the same.
        Logger.info(TAG, "startReadingAtrial enter");
        if (callback == null) {
            Logger.error(TAG, "startReadingAtrial callback is null");
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                long time = System.currentTimeMillis();
                try {
                    if (aidl == null) {
                        Logger.error(TAG, "startReadingAtrial:mApiAidl is null");
                        callback.onResult(1);
                        return;
                    }
                    // The wrapper type stays 28 whatever type is passed, so the adapter is always
                    // a RealTimeResponseAdapter. Only the value forwarded to getRealTimeData
                    // changes; type 10 makes this call identical to startReadingAtrial.
                    CallbackWrapper wrapper = new CallbackWrapper(28, callback);
                    aidl.getRealTimeData(mac, 1, type, (ResponseCallback) wrapper.callback);
                    Logger.debug(TAG, "startReadingAtrial cost time = " + (System.currentTimeMillis() - time));
                } catch (Exception e) {
                    Logger.error(TAG, "startReadingAtrial Exception");
                    try {
                        callback.onResult(1);
                    } catch (RemoteException ex) {
                        Logger.error(TAG, "startReadingAtrial, RemoteException");
                    }
                }
            }
        });
    }

    /**
     * 停止心电实时上报功能
     *
     * @param mac 手环的Mac地址
     * @param callback 回调
     */
    public void stopReadingAtrial(String mac, IRealTimeDataCallback callback) {
        Logger.info(TAG, "stopReadingAtrial enter");
        if (callback == null) {
            Logger.error(TAG, "stopReadingAtrial callback is null");
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                long time = System.currentTimeMillis();
                try {
                    if (aidl == null) {
                        Logger.error(TAG, "stopReadingAtrial:mApiAidl is null");
                        callback.onResult(1);
                        return;
                    }
                    CallbackWrapper wrapper = new CallbackWrapper(29, callback);
                    // 11 is the stop value after the 10 used to start; wrapper type 29 is in the
                    // real-time group.
                    aidl.getRealTimeData(mac, 1, 11, (ResponseCallback) wrapper.callback);
                    Logger.debug(TAG, "stopReadingAtrial cost time = " + (System.currentTimeMillis() - time));
                } catch (Exception e) {
                    Logger.error(TAG, "stopReadingAtrial Exception");
                    try {
                        callback.onResult(1);
                    } catch (RemoteException ex) {
                        Logger.error(TAG, "stopReadingAtrial, RemoteException");
                    }
                }
            }
        });
    }


    /**
     * 开始心率实时上报
     *
     * @param mac 手环的mac地址
     * @param callback 回调
     */
    public void startReadingHeatRate(String mac, IRealTimeDataCallback callback) {
        // Heart-rate start and stop use wrapper types equal to the values they send.
        Logger.info(TAG, "startReadingHeatRate enter");
        if (callback == null) {
            Logger.error(TAG, "startReadingHeatRate callback is null");
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                long time = System.currentTimeMillis();
                try {
                    if (aidl == null) {
                        Logger.error(TAG, "startReadingHeatRate:mApiAidl is null");
                        callback.onResult(1);
                        return;
                    }
                    CallbackWrapper wrapper = new CallbackWrapper(1, callback);
                    // Wrapper type 1 and value 1 start the heart-rate stream.
                    aidl.getRealTimeData(mac, 1, 1, (ResponseCallback) wrapper.callback);
                    Logger.debug(TAG, "startReadingHeatRate cost time = " + (System.currentTimeMillis() - time));
                } catch (Exception e) {
                    Logger.error(TAG, "startReadingHeatRate Exception");
                    try {
                        callback.onResult(1);
                    } catch (RemoteException ex) {
                        Logger.error(TAG, "RemoteException");
                    }
                }
            }
        });
    }

    /**
     * 停止心率实时上报
     *
     * @param mac 手环的mac地址
     * @param callback 回调
     */
    public void stopReadingHeartRate(String mac, IRealTimeDataCallback callback) {
        Logger.info(TAG, "stopReadingHeartRate enter");
        if (callback == null) {
            Logger.error(TAG, "stopReadingHeartRate callback is null");
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                long time = System.currentTimeMillis();
                try {
                    if (aidl == null) {
                        Logger.error(TAG, "stopReadingHeartRate:mApiAidl is null");
                        callback.onResult(1);
                        return;
                    }
                    CallbackWrapper wrapper = new CallbackWrapper(2, callback);
                    // Wrapper type 2 and value 2 stop the stream started with 1.
                    aidl.getRealTimeData(mac, 1, 2, (ResponseCallback) wrapper.callback);
                    Logger.debug(TAG, "stopReadingHeartRate cost time = " + (System.currentTimeMillis() - time));
                } catch (Exception e) {
                    Logger.error(TAG, "stopReadingHeartRate Exception");
                    try {
                        callback.onResult(1);
                    } catch (RemoteException ex) {
                        Logger.error(TAG, "RemoteException");
                    }
                }
            }
        });
    }

    /**
     * 查询运动记录接口
     *
     * @param startSecond 查询起始时间
     * @param endSecond 查询终止时间
     * @param callback 回调 code:1:错误
     */
    public void getObvaVia(final long startSecond, final long endSecond,
        final ICommonCallback callback) {
        // The two times are captured as longs; nothing checks that start comes before end or that
        // either is positive.
        Logger.info(TAG, "getObvaVia enter");
        if (callback == null) {
            Logger.error(TAG, "getObvaVia callback is null");
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                long time = System.currentTimeMillis();
                try {
                    if (aidl == null) {
                        Logger.error(TAG, "getObvaVia:mApiAidl is null");
                        callback.onResult(1, null);
                        return;
                    }
                    CallbackWrapper wrapper = new CallbackWrapper(17, callback);
                    // Type 17 gives the common adapter; both times are forwarded unchanged.
                    aidl.getObvaVia(startSecond, endSecond, (ResponseCallback) wrapper.callback);
                    Logger.debug(TAG, "getObvaVia cost time = " + (System.currentTimeMillis() - time));
                } catch (Exception e) {
                    Logger.error(TAG, CommandHelper.appendError(e,
                            CommandHelper.newBuilder("getObvaVia Exception: ")));
                    try {
                        callback.onResult(1, null);
                    } catch (RemoteException ex) {
                        Logger.error(TAG, "getObvaVia RemoteException");
                    }
                }
            }
        });
    }

    /**
     * 核心睡眠查询
     *
     * @param startTime 查询开始时间
     * @param endTime 查询结束时间
     * @param queryBySecond 查询方式
     * @param days 查询第几天的睡眠数据
     * @param callback 回调 code:1:错误
     */
    public void execQueryCoreSleepResult(final long startTime, final long endTime,
        final int queryBySecond, final int days, final ICommonCallback callback) {
        // Four query values are forwarded together; none of them is validated on this path.
        Logger.info(TAG, "execQueryCoreSleepResult enter");
        if (callback == null) {
            Logger.error(TAG, "execQueryCoreSleepResult callback is null");
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                long time = System.currentTimeMillis();
                try {
                    if (aidl == null) {
                        Logger.error(TAG, "execQueryCoreSleepResult:mApiAidl is null");
                        callback.onResult(1, null);
                        return;
                    }
                    Logger.info(TAG, "execQueryCoreSleepResult, kitWear is: " + aidl);
                    CallbackWrapper wrapper = new CallbackWrapper(16, callback);
                    // Type 16 is in the common group; execQuerySegmentSleep reuses the same type.
                    aidl.execQueryCoreSleepResult(startTime, endTime, queryBySecond, days, (ResponseCallback) wrapper.callback);
                    Logger.debug(TAG, "execQueryCoreSleepResult cost time = " + (System.currentTimeMillis() - time));
                } catch (Exception e) {
                    // Prints the stack trace to standard error as well as logging it; no other
                    // method in this class does both.
                    e.printStackTrace();
                    Logger.error(TAG, CommandHelper.appendError(e,
                            CommandHelper.newBuilder("execQueryCoreSleepResult Exception: ")));
                    try {
                        callback.onResult(1, null);
                    } catch (RemoteException ex) {
                        Logger.error(TAG, "execQueryCoreSleepResult RemoteException");
                    }
                }
            }
        });
    }

    /**
     * 查询分段睡眠
     *
     * @param mac 手表Mac地址
     * @param startSecond 查询开始时间
     * @param endSecond 查询结束时间
     * @param callback 回调 code:1:错误
     */
    public void execQuerySegmentSleep (String mac,
        final long startSecond, final long endSecond, final ICommonCallback callback) {
        // Segment-sleep query addressed by mac and a time range.
        Logger.info(TAG, "execQuerySegmentSleep enter");
        if (callback == null) {
            Logger.error(TAG, "execQuerySegmentSleep callback is null");
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                long time = System.currentTimeMillis();
                try {
                    if (aidl == null) {
                        Logger.error(TAG, "execQuerySegmentSleep:mApiAidl is null");
                        // A missing backend is reported with a message here, but the catch below
                        // reports code 1 with a null message.
                        callback.onResult(1,"wear service not ready");
                        return;
                    }
                    Logger.info(TAG, "execQuerySegmentSleep, kitWear is: " + aidl);
                    // Reuses type 16, the same common-adapter type as the core-sleep query.
                    CallbackWrapper wrapper = new CallbackWrapper(16, callback);
                    aidl.execQuerySegmentSleep(mac, startSecond, endSecond, (ResponseCallback) wrapper.callback);
                    Logger.debug(TAG, "execQuerySegmentSleep cost time = " + (System.currentTimeMillis() - time));
                } catch (Exception e) {
                    Logger.error(TAG, CommandHelper.appendError(e,
                            CommandHelper.newBuilder("execQuerySegmentSleep Exception: ")));
                    try {
                        callback.onResult(1, null);
                    } catch (RemoteException ex) {
                        Logger.error(TAG, "execQuerySegmentSleep RemoteException");
                    }
                }
            }
        });
    }

    /**
     * 查询历史心电数据
     *
     * @param startTime 查询开始时间
     * @param endTime 查询结束时间
     * @param flag 查询标志
     * @param callback 回调 code:1:错误,msg:错误信息
     */
    public void queryHistoryEcgData(final long startTime, final long endTime, final boolean flag,
        final ICommonCallback callback) {
        // History ECG query; its error paths send a message string, unlike most other
        // ICommonCallback methods.
        Logger.info(TAG, "queryHistoryEcgData enter");
        if (callback == null) {
            Logger.error(TAG, "queryHistoryEcgData callback is null");
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                long time = System.currentTimeMillis();
                try {
                    if (aidl == null) {
                        Logger.error(TAG, "queryHistoryEcgData :mApiAidl is null");
                        callback.onResult(1, "wear service is not ready");
                        return;
                    }
                    Logger.info(TAG, "queryHistoryEcgData, kitWear is: " + aidl);
                    // Type 49 is in the common group.
                    CallbackWrapper wrapper = new CallbackWrapper(49, callback);
                    aidl.queryHistoryEcgData(startTime, endTime, flag, (ResponseCallback) wrapper.callback);
                    Logger.debug(TAG, "queryHistoryEcgData cost time = " + (System.currentTimeMillis() - time));
                } catch (Exception e) {
                    Logger.error(TAG, CommandHelper.appendError(e,
                            CommandHelper.newBuilder("queryHistoryEcgData Exception: ")));
                    try {
                        // Sends the exception message, which is null for exceptions created
                        // without one.
                        callback.onResult(1, e.getMessage());
                    } catch (RemoteException ex) {
                        Logger.error(TAG, "queryHistoryEcgData RemoteException");
                    }
                }
            }
        });
    }

    /**
     * 获取GPS数据
     *
     * @param type 类型
     * @param startTime 开始时间
     * @param endTime 结束时间
     * @param callback 回调 code:1:错误
     */
    public void getGpsData(int type, long startTime, long endTime, final ICommonCallback callback) {
        // type and both times are captured as given.
        Logger.info(TAG, "getGpsData enter");
        if (callback == null) {
            Logger.error(TAG, "getGpsData callback is null");
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                long time = System.currentTimeMillis();
                try {
                    if (aidl == null) {
                        Logger.error(TAG, "getGpsData:mApiAidl is null");
                        callback.onResult(1, null);
                        return;
                    }
                    // Type 40 gives the common adapter; the three values reach getGpsData without
                    // checks.
                    CallbackWrapper wrapper = new CallbackWrapper(40, callback);
                    aidl.getGpsData(type, startTime, endTime, (ResponseCallback) wrapper.callback);
                    Logger.debug(TAG, "getGpsData cost time = " + (System.currentTimeMillis() - time));
                } catch (Exception e) {
                    Logger.error(TAG, CommandHelper.appendError(e,
                            CommandHelper.newBuilder("getGpsData Exception: ")));
                    try {
                        callback.onResult(1, null);
                    } catch (RemoteException ex) {
                        Logger.error(TAG, "getGpsData RemoteException");
                    }
                }
            }
        });
    }

    /**
     * 设置普通通知信息
     *
     * @param data 数据
     * @param callback 回调 code:1:错误
     */
    public void sendNotificationToDevice(Bundle data, final ICommonCallback callback) {
        // The Bundle is captured, not copied.
        Logger.info(TAG, "sendNotificationToDevice enter");
        if (callback == null) {
            Logger.error(TAG, "sendNotificationToDevice callback is null");
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                long time = System.currentTimeMillis();
                try {
                    if (aidl == null) {
                        Logger.error(TAG, "sendNotificationToDevice:mApiAidl is null");
                        callback.onResult(1, null);
                        return;
                    }
                    CallbackWrapper wrapper = new CallbackWrapper(15, callback);
                    // aidl receives the same Bundle object, so changes the caller makes before the
                    // task runs are visible to it. Type 15 is in the common group.
                    aidl.sendNotificationToDevice(data, (ResponseCallback) wrapper.callback);
                    Logger.debug(TAG, "sendNotificationToDevice cost time = " + (System.currentTimeMillis() - time));
                } catch (Exception e) {
                    Logger.error(TAG, CommandHelper.appendError(e,
                            CommandHelper.newBuilder("sendNotificationToDevice Exception: ")));
                    try {
                        callback.onResult(1, null);
                    } catch (RemoteException ex) {
                        Logger.error(TAG, "sendNotificationToDevice RemoteException");
                    }
                }
            }
        });
    }

    /**
     * 查询手环电量
     *
     * @param callback 回调 code:1:错误
     */
    public void getBatteryInfo(final ICommonCallback callback) {
        // Battery query with no arguments.
        Logger.info(TAG, "getBatteryInfo enter");
        if (callback == null) {
            Logger.error(TAG, "getBatteryInfo callback is null");
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                long time = System.currentTimeMillis();
                try {
                    if (aidl == null) {
                        Logger.error(TAG, "getBatteryInfo:mApiAidl is null");
                        callback.onResult(1, null);
                        return;
                    }
                    // Thread diagnostics, as in the other methods that log them.
                    Logger.info(TAG, "Thread:" + Thread.currentThread().getId() + "——" + Thread.currentThread().getName());
                    CallbackWrapper wrapper = new CallbackWrapper(42, callback);
                    // The battery value is requested through getDeviceStatus; type 42 gives the
                    // common adapter.
                    aidl.getDeviceStatus((ResponseCallback) wrapper.callback);
                    Logger.debug(TAG, "getBatteryInfo cost time = " + (System.currentTimeMillis() - time));
                } catch (Exception e) {
                    Logger.error(TAG, CommandHelper.appendError(e,
                            CommandHelper.newBuilder("getBatteryInfo Exception: ")));
                    try {
                        callback.onResult(1, null);
                    } catch (RemoteException ex) {
                        Logger.error(TAG, "getBatteryInfo RemoteException");
                    }
                }
            }
        });
    }

    /**
     * 设置APP通知白名单
     *
     * @param switchTag 白名单
     * @param callback 回调 code:1:错误
     */
    public void setNotificationWhiteList(String switchTag, final ICommonCallback callback) {
        // switchTag is a single string carrying the whole list; it is not parsed or checked here.
        Logger.info(TAG, "setNotificationWhiteList enter");
        if (callback == null) {
            Logger.error(TAG, "setNotificationWhiteList callback is null");
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                long time = System.currentTimeMillis();
                try {
                    if (aidl == null) {
                        Logger.error(TAG, "setNotificationWhiteList:mApiAidl is null");
                        callback.onResult(1, null);
                        return;
                    }
                    CallbackWrapper wrapper = new CallbackWrapper(21, callback);
                    // Type 21 is in the common group.
                    aidl.setNotificationWhiteList(switchTag, (ResponseCallback) wrapper.callback);
                    Logger.debug(TAG, "setNotificationWhiteList cost time = " + (System.currentTimeMillis() - time));
                } catch (Exception e) {
                    Logger.error(TAG, CommandHelper.appendError(e,
                            CommandHelper.newBuilder("setNotificationWhiteList Exception: ")));
                    try {
                        callback.onResult(1, null);
                    } catch (RemoteException ex) {
                        Logger.error(TAG, "setNotificationWhiteList RemoteException");
                    }
                }
            }
        });
    }

    /**
     * 设置血氧过低提醒
     *
     * @param enable 开关
     * @param threshold 阈值
     * @param callback 回调 code:1:错误,msg:错误信息
     */
    public void setBloodOxygenDownRemind(int enable, int threshold, final ICommonCallback callback) {
        // Remind settings forwarded with two ints.
        Logger.info(TAG, "setBloodOxygenDownRemind enter");
        // The null-callback check runs inside the task in this method, so a null callback still
        // takes a turn on the executor before being dropped.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (callback == null) {
                    Logger.error(TAG, "setBloodOxygenDownRemind callback is null");
                    return;
                }
                long time = System.currentTimeMillis();
                try {
                    if (aidl == null) {
                        Logger.error(TAG, "setBloodOxygenDownRemind:mApiAidl is null");
                        // A missing backend is reported with a message here, and the catch below
                        // sends the exception message.
                        callback.onResult(1, "KitWearService is null");
                        return;
                    }
                    // Type 54 gives the common adapter; enable and threshold reach
                    // measureHeartRate in that order.
                    CallbackWrapper wrapper = new CallbackWrapper(54, callback);
                    aidl.measureHeartRate(enable, threshold, (ResponseCallback) wrapper.callback);
                    Logger.debug(TAG, "setBloodOxygenDownRemind cost time = " + (System.currentTimeMillis() - time));
                } catch (Exception e) {
                    Logger.error(TAG, "setBloodOxygenDownRemind Exception");
                    try {
                        callback.onResult(1, e.getMessage());
                    } catch (RemoteException ex) {
                        Logger.error(TAG, "setBloodOxygenDownRemind RemoteException");
                    }
                }
            }
        });
    }

    /**
     * 打开血氧过低上报
     *
     * @param mac 手环的mac地址
     * @param callback 回调
     */
    public void openBloodOxygenDownReport(String mac, final IRealTimeDataCallback callback) {
        // Opens a report stream that is answered through a status-style callback.
        Logger.info(TAG, "openBloodOxygenDownReport enter");
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Checked inside the task, so a null callback is dropped only when its turn comes.
                if (callback == null) {
                    Logger.error(TAG, "openBloodOxygenDownReport callback is null");
                    return;
                }
                long time = System.currentTimeMillis();
                try {
                    if (aidl == null) {
                        Logger.error(TAG, "openBloodOxygenDownReport:mApiAidl is null");
                        callback.onResult(1);
                        return;
                    }
                    // Type 55 builds a RealTimeEventAdapter, which startBloodOxygenRemind takes as
                    // a StatusCallback rather than a ResponseCallback.
                    CallbackWrapper wrapper = new CallbackWrapper(55, callback);
                    aidl.startBloodOxygenRemind(mac, (StatusCallback) wrapper.callback);
                    Logger.debug(TAG, "openBloodOxygenDownReport cost time = " + (System.currentTimeMillis() - time));
                } catch (Exception e) {
                    Logger.error(TAG, "openBloodOxygenDownReport Exception");
                    try {
                        callback.onResult(1);
                    } catch (RemoteException ex) {
                        Logger.error(TAG, "openBloodOxygenDownReport RemoteException");
                    }
                }
            }
        });
    }

    /**
     * 关闭血氧过低上报
     *
     * @param mac 手环的mac地址
     * @param callback 回调 code:1:错误,msg:错误信息
     */
    public void closeBloodOxygenDownReport(String mac, final ICommonCallback callback) {
        // Counterpart to openBloodOxygenDownReport, but it reports through ICommonCallback with a
        // message.
        Logger.info(TAG, "closeBloodOxygenDownReport enter");
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // The timer starts before the callback check here; that affects only the logged
                // cost.
                long time = System.currentTimeMillis();
                if (callback == null) {
                    Logger.error(TAG, "closeBloodOxygenDownReport callback is null");
                    return;
                }
                try {
                    if (aidl == null) {
                        Logger.error(TAG, "closeBloodOxygenDownReport:mApiAidl is null");
                        callback.onResult(1, "KitWearService is null");
                        return;
                    }
                    // Type 56 is in the common group, so closing passes a ResponseCallback while
                    // opening passed a StatusCallback.
                    CallbackWrapper wrapper = new CallbackWrapper(56, callback);
                    aidl.stopBloodOxygenRemind(mac, (ResponseCallback) wrapper.callback);
                    Logger.debug(TAG, "closeBloodOxygenDownReport cost time = " + (System.currentTimeMillis() - time));
                } catch (Exception e) {
                    Logger.error(TAG, "closeBloodOxygenDownReport Exception");
                    try {
                        callback.onResult(1, e.getMessage());
                    } catch (RemoteException ex) {
                        Logger.error(TAG, "closeBloodOxygenDownReport RemoteException");
                    }
                }
            }
        });
    }

    /**
     * 在P2P机制中，订阅通道消息
     *
     * @param id 设备Mac地址
     * @param uuid 通道标识
     * @param listener 监听 code:1:错误
     */
    public void subscribeP2PMsg (String id, String uuid, final IP2PListener listener) {
        // Logs the id before the listener check, so rejected calls are still traced.
        Logger.info(TAG, CommandHelper.concat("subscribeP2PMsg enter", id));
        if (listener == null) {
            Logger.error(TAG, "subscribeP2PMsg callback is null");
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                long time = System.currentTimeMillis();
                try {
                    if (aidl == null) {
                        Logger.error(TAG, "subscribeP2PMsg:mApiAidl is null");
                        // IP2PListener takes a code and a second value; failures send code 1 with
                        // null.
                        listener.onResult(1, null);
                        return;
                    }
                    Logger.info(TAG, "Thread:" + Thread.currentThread().getId() + "——" + Thread.currentThread().getName());
                    // Type 59 builds a P2PEventAdapter, which queryDeviceLog receives as a
                    // StatusCallback together with id and uuid.
                    CallbackWrapper wrapper = new CallbackWrapper(59, listener);
                    aidl.queryDeviceLog(id, uuid, (StatusCallback) wrapper.callback);
                    Logger.debug(TAG, "subscribeP2PMsg cost time = " + (System.currentTimeMillis() - time));
                } catch (Exception e) {
                    Logger.error(TAG, CommandHelper.appendError(e,
                            CommandHelper.newBuilder("subscribeP2PMsg Exception: ")));
                    try {
                        listener.onResult(1, null);
                    } catch (RemoteException ex) {
                        Logger.error(TAG, "subscribeP2PMsg RemoteException");
                    }
                }
            }
        });
    }

    /**
     * 注册实时运动信息回调
     *
     * @param callback 回调
     */
    public void registerRealTimeSportCallback(ISportDataCallback callback) {
        // The caller's callback is only checked for null. It is not wrapped or stored, and no
        // result is ever delivered to it.
        Logger.info(TAG, "registerRealTimeSportCallback enter");
        if (callback == null) {
            Logger.error(TAG, "registerRealTimeSportCallback callback is null");
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                long time = System.currentTimeMillis();
                try {
                    if (aidl == null) {
                        Logger.error(TAG, "registerRealTimeSportCallback:mApiAidl is null");
                        // A null backend and any failure are both only logged; nothing is reported
                        // to the caller.
                        return;
                    }
                    // A new NoOpListener replaces any earlier one before registering, so after two
                    // registers only the second can be handed to unregister.
                    sportCallback = new NoOpListener();
                    aidl.registerRealTimeSportCallback(sportCallback);
                    Logger.debug(TAG, "registerRealTimeSportCallback cost time = " + (System.currentTimeMillis() - time));
                } catch (Exception e) {
                    Logger.error(TAG, "registerRealTimeSportCallback Exception");
                }
            }
        });
    }

    /**
     * 注销实时运动信息回调
     *
     * @param callback 回调
     */
    public void unregisterRealTimeSportCallback(ICommonCallback callback) {
        // The callback is only checked for null and never called.
        Logger.info(TAG, "unregisterRealTimeSportCallback enter");
        if (callback == null) {
            Logger.error(TAG, "unregisterRealTimeSportCallback callback is null");
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                long time = System.currentTimeMillis();
                try {
                    if (aidl == null) {
                        Logger.error(TAG, "unregisterRealTimeSportCallback:mApiAidl is null");
                        return;
                    }
                    // Passes whatever sportCallback holds when this task runs. Because the
                    // executor is single-threaded, a register queued earlier has already stored
                    // its listener, while an unregister with no earlier register passes null.
                    aidl.unregisterRealTimeSportCallback(sportCallback);
                    Logger.debug(TAG, "unregisterRealTimeSportCallback cost time = " + (System.currentTimeMillis() - time));
                } catch (Exception e) {
                    Logger.error(TAG, "unregisterRealTimeSportCallback Exception");
                }
            }
        });
    }

    /**
     * 实时上报手表加速度信息
     *
     * @param mac 手环的mac地址
     * @param uploadDuration 上报时间
     * @param bluetoothNotificationInterval 蓝牙上报的时间间隔
     * @param callback 回调
     */
    public void startReadingAcceleration(String mac, int uploadDuration,
        int bluetoothNotificationInterval, IRealTimeDataCallback callback) {
        // Two timing values go to the backend with the mac; neither is range-checked here.
        Logger.info(TAG, "startReadingAcceleration enter");
        if (callback == null) {
            Logger.error(TAG, "startReadingAcceleration callback is null");
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                long time = System.currentTimeMillis();
                try {
                    if (aidl == null) {
                        Logger.error(TAG, "startReadingAcceleration:mApiAidl is null");
                        callback.onResult(1);
                        return;
                    }
                    CallbackWrapper wrapper = new CallbackWrapper(36, callback);
                    // uploadDuration and bluetoothNotificationInterval are forwarded in that
                    // order; type 36 is in the real-time group.
                    aidl.startReadingAcceleration(mac, uploadDuration, bluetoothNotificationInterval, (ResponseCallback) wrapper.callback);
                    Logger.debug(TAG, "startReadingAcceleration cost time = " + (System.currentTimeMillis() - time));
                } catch (Exception e) {
                    Logger.error(TAG, "startReadingAcceleration Exception");
                    try {
                        callback.onResult(1);
                    } catch (RemoteException ex) {
                        Logger.error(TAG, "RemoteException");
                    }
                }
            }
        });
    }

    /**
     * 停止实时上报手表加速度信息
     *
     * @param mac 手环的mac地址
     * @param callback 回调
     */
    public void stopReadingAcceleration(String mac, IRealTimeDataCallback callback) {
        // Stop counterpart of startReadingAcceleration, addressed by mac alone.
        Logger.info(TAG, "stopReadingAcceleration enter");
        if (callback == null) {
            Logger.error(TAG, "stopReadingAcceleration callback is null");
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                long time = System.currentTimeMillis();
                try {
                    if (aidl == null) {
                        Logger.error(TAG, "stopReadingAcceleration:mApiAidl is null");
                        callback.onResult(1);
                        return;
                    }
                    // Type 37 follows start's 36 in the real-time group.
                    CallbackWrapper wrapper = new CallbackWrapper(37, callback);
                    aidl.stopReadingAcceleration(mac, (ResponseCallback) wrapper.callback);
                    Logger.debug(TAG, "stopReadingAcceleration cost time = " + (System.currentTimeMillis() - time));
                } catch (Exception e) {
                    Logger.error(TAG, "stopReadingAcceleration Exception");
                    try {
                        callback.onResult(1);
                    } catch (RemoteException ex) {
                        Logger.error(TAG, "RemoteException");
                    }
                }
            }
        });
    }

    /**
     * 实时上报手表陀螺仪信息
     *
     * @param mac 手环的mac地址
     * @param uploadDuration 上报时间
     * @param bluetoothNotificationInterval 蓝牙上报的时间间隔
     * @param callback 回调
     */
    public void startReadingGyro(String mac, int uploadDuration,
        int bluetoothNotificationInterval, IRealTimeDataCallback callback) {
        // Same argument order and handling as startReadingAcceleration.
        Logger.info(TAG, "startReadingGyro enter");
        if (callback == null) {
            Logger.error(TAG, "startReadingGyro callback is null");
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                long time = System.currentTimeMillis();
                try {
                    if (aidl == null) {
                        Logger.error(TAG, "startReadingGyro:mApiAidl is null");
                        callback.onResult(1);
                        return;
                    }
                    // Type 38 gives a RealTimeResponseAdapter; both timing values are forwarded
                    // unchanged.
                    CallbackWrapper wrapper = new CallbackWrapper(38, callback);
                    aidl.startReadingGyro(mac, uploadDuration, bluetoothNotificationInterval, (ResponseCallback) wrapper.callback);
                    Logger.debug(TAG, "startReadingGyro cost time = " + (System.currentTimeMillis() - time));
                } catch (Exception e) {
                    Logger.error(TAG, "startReadingGyro Exception");
                    try {
                        callback.onResult(1);
                    } catch (RemoteException ex) {
                        Logger.error(TAG, "RemoteException");
                    }
                }
            }
        });
    }

    /**
     * 停止实时上报GYRO信息
     *
     * @param mac 手环的mac地址
     * @param callback 回调
     */
    public void stopReadingGyro(String mac, IRealTimeDataCallback callback) {
        // Stop counterpart of startReadingGyro.
        Logger.info(TAG, "stopReadingGyro enter");
        if (callback == null) {
            Logger.error(TAG, "stopReadingGyro callback is null");
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                long time = System.currentTimeMillis();
                try {
                    if (aidl == null) {
                        Logger.error(TAG, "stopReadingGyro:mApiAidl is null");
                        callback.onResult(1);
                        return;
                    }
                    // Type 39 follows start's 38.
                    CallbackWrapper wrapper = new CallbackWrapper(39, callback);
                    aidl.stopReadingGyro(mac, (ResponseCallback) wrapper.callback);
                    Logger.debug(TAG, "stopReadingGyro cost time = " + (System.currentTimeMillis() - time));
                } catch (Exception e) {
                    Logger.error(TAG, "stopReadingGyro Exception");
                    try {
                        callback.onResult(1);
                    } catch (RemoteException ex) {
                        Logger.error(TAG, "RemoteException");
                    }
                }
            }
        });
    }

    /**
     * 实时上报手表气压信息
     *
     * @param mac 手环的mac地址
     * @param heightCallbackEnable 是否需要高度回调
     * @param callback 回调
     */
    public void startReadingBarometricPressure (String mac, int heightCallbackEnable, IRealTimeDataCallback callback) {
        // heightCallbackEnable is an int flag forwarded unchanged.
        Logger.info(TAG, "startReadingBarometricPressure enter");
        if (callback == null) {
            Logger.error(TAG, "startReadingBarometricPressure callback is null");
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                long time = System.currentTimeMillis();
                try {
                    if (aidl == null) {
                        Logger.error(TAG, "startReadingBarometricPressure:mApiAidl is null");
                        callback.onResult(1);
                        return;
                    }
                    // Type 30 is in the real-time group.
                    CallbackWrapper wrapper = new CallbackWrapper(30, callback);
                    aidl.startReadingBarometricPressure(mac, heightCallbackEnable, (ResponseCallback) wrapper.callback);
                    Logger.debug(TAG, "startReadingBarometricPressure cost time = " + (System.currentTimeMillis() - time));
                } catch (Exception e) {
                    Logger.error(TAG, "startReadingBarometricPressure Exception");
                    try {
                        callback.onResult(1);
                    } catch (RemoteException ex) {
                        Logger.error(TAG, "RemoteException");
                    }
                }
            }
        });
    }

    /**
     * 停止实时上报手表气压信息
     *
     * @param mac 手环的mac地址
     * @param callback 回调
     */
    public void stopReadingBarometricPressure (String mac, IRealTimeDataCallback callback) {
        // Stop counterpart of the pressure stream.
        Logger.info(TAG, "stopReadingBarometricPressure enter");
        if (callback == null) {
            Logger.error(TAG, "stopReadingBarometricPressure callback is null");
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                long time = System.currentTimeMillis();
                try {
                    if (aidl == null) {
                        Logger.error(TAG, "stopReadingBarometricPressure:mApiAidl is null");
                        callback.onResult(1);
                        return;
                    }
                    // Type 31 follows start's 30.
                    CallbackWrapper wrapper = new CallbackWrapper(31, callback);
                    aidl.stopReadingBarometricPressure(mac, (ResponseCallback) wrapper.callback);
                    Logger.debug(TAG, "stopReadingBarometricPressure cost time = " + (System.currentTimeMillis() - time));
                } catch (Exception e) {
                    Logger.error(TAG, "stopReadingBarometricPressure Exception");
                    try {
                        callback.onResult(1);
                    } catch (RemoteException ex) {
                        Logger.error(TAG, "RemoteException");
                    }
                }
            }
        });
    }

    /**
     * 开始实时上报手环血氧信息
     *
     * @param mac 手环的mac地址
     * @param callback 回调
     */
    public void startReadingBloodOxygen(String mac, IRealTimeDataCallback callback) {
        // Uses the generic real-time call rather than a dedicated aidl method.
        Logger.info(TAG, "startReadingBloodOxygen enter");
        if (callback == null) {
            Logger.error(TAG, "startReadingBloodOxygen callback is null");
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                long time = System.currentTimeMillis();
                try {
                    if (aidl == null) {
                        Logger.error(TAG, "startReadingBloodOxygen:mApiAidl is null");
                        callback.onResult(1);
                        return;
                    }
                    // Wrapper type 34 with value 20 starts the stream, following the same
                    // start/stop pattern as RRI.
                    CallbackWrapper wrapper = new CallbackWrapper(34, callback);
                    aidl.getRealTimeData(mac, 1, 20, (ResponseCallback) wrapper.callback);
                    Logger.debug(TAG, "startReadingBloodOxygen cost time = " + (System.currentTimeMillis() - time));
                } catch (Exception e) {
                    Logger.error(TAG, "startReadingBloodOxygen Exception");
                    try {
                        callback.onResult(1);
                    } catch (RemoteException ex) {
                        Logger.error(TAG, "RemoteException");
                    }
                }
            }
        });
    }

    /**
     * 停止实时上报手环血氧信息
     *
     * @param mac 手环的mac地址
     * @param callback 回调
     */
    public void stopReadingBloodOxygen(String mac, IRealTimeDataCallback callback) {
        // Stop counterpart of startReadingBloodOxygen.
        Logger.info(TAG, "stopReadingBloodOxygen enter");
        if (callback == null) {
            Logger.error(TAG, "stopReadingBloodOxygen callback is null");
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                long time = System.currentTimeMillis();
                try {
                    if (aidl == null) {
                        Logger.error(TAG, "stopReadingBloodOxygen:mApiAidl is null");
                        callback.onResult(1);
                        return;
                    }
                    // Wrapper type 35 with value 21 stops what 34 and 20 started.
                    CallbackWrapper wrapper = new CallbackWrapper(35, callback);
                    aidl.getRealTimeData(mac, 1, 21, (ResponseCallback) wrapper.callback);
                    Logger.debug(TAG, "stopReadingBloodOxygen cost time = " + (System.currentTimeMillis() - time));
                } catch (Exception e) {
                    Logger.error(TAG, "stopReadingBloodOxygen Exception");
                    try {
                        callback.onResult(1);
                    } catch (RemoteException ex) {
                        Logger.error(TAG, "RemoteException");
                    }
                }
            }
        });
    }

    /**
     * 开始睡眠预警
     *
     * @param mac 手环的mac地址
     * @param callback 回调
     */
    public void startSleepWarning(String mac, IRealTimeDataCallback callback) {
        // Sleep-warning start addressed by mac.
        Logger.info(TAG, "startSleepWarning enter");
        if (callback == null) {
            Logger.error(TAG, "startSleepWarning callback is null");
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                long time = System.currentTimeMillis();
                try {
                    if (aidl == null) {
                        Logger.error(TAG, "startSleepWarning:mApiAidl is null");
                        callback.onResult(1);
                        return;
                    }
                    // Type 32 gives a RealTimeResponseAdapter.
                    CallbackWrapper wrapper = new CallbackWrapper(32, callback);
                    aidl.startSleepWarning(mac, (ResponseCallback) wrapper.callback);
                    Logger.debug(TAG, "startSleepWarning cost time = " + (System.currentTimeMillis() - time));
                } catch (Exception e) {
                    Logger.error(TAG, "startSleepWarning Exception");
                    try {
                        callback.onResult(1);
                    } catch (RemoteException ex) {
                        Logger.error(TAG, "RemoteException");
                    }
                }
            }
        });
    }

    /**
     * 停止睡眠预警
     *
     * @param mac 手环的mac地址
     * @param callback 回调
     */
    public void stopSleepWarning(String mac, IRealTimeDataCallback callback) {
        // Stop counterpart of startSleepWarning.
        Logger.info(TAG, "stopSleepWarning enter");
        if (callback == null) {
            Logger.error(TAG, "stopSleepWarning callback is null");
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                long time = System.currentTimeMillis();
                try {
                    if (aidl == null) {
                        Logger.error(TAG, "stopSleepWarning:mApiAidl is null");
                        callback.onResult(1);
                        return;
                    }
                    // Type 33 follows start's 32.
                    CallbackWrapper wrapper = new CallbackWrapper(33, callback);
                    aidl.stopSleepWarning(mac, (ResponseCallback) wrapper.callback);
                    Logger.debug(TAG, "stopSleepWarning cost time = " + (System.currentTimeMillis() - time));
                } catch (Exception e) {
                    Logger.error(TAG, "stopSleepWarning Exception");
                    try {
                        callback.onResult(1);
                    } catch (RemoteException ex) {
                        Logger.error(TAG, "RemoteException");
                    }
                }
            }
        });
    }

    /**
     * 向设备发送命令
     *
     * @param command 命令
     * @param callback 回调
     */
    public void sendDeviceCommand(String command, final IRealTimeDataCallback callback) {
        // Command string forwarded as is; no entry log is written before the null check.
        if (callback == null) {
            Logger.error(TAG, "sendDeviceCommand:callback is null");
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                long time = System.currentTimeMillis();
                try {
                    if (aidl == null) {
                        Logger.error(TAG, "sendDeviceCommand:mApiAidl is null");
                        callback.onResult(1);
                        return;
                    }
                    // Type 27 is in the real-time group; an empty command is not rejected.
                    CallbackWrapper wrapper = new CallbackWrapper(27, callback);
                    aidl.sendDeviceCommand(command, (ResponseCallback) wrapper.callback);
                    Logger.debug(TAG, "sendDeviceCommand cost time = " + (System.currentTimeMillis() - time));
                } catch (Exception e) {
                    Logger.error(TAG, "sendDeviceCommand Exception");
                    try {
                        callback.onResult(1);
                    } catch (RemoteException ex) {
                        Logger.error(TAG, "RemoteException");
                    }
                }
            }
        });
    }

    /**
     * 开始或者停止监听
     *
     * @param interfaceName 接口名称
     * @param mac Mac地址
     * @param callback 回调
     */
    public void startOrStopListening(final String interfaceName, final String mac,
        final IRealTimeDataCallback callback) {
        // Log text uses interfaceName in place of a fixed method name, so these entries read like
        // separate methods.
        Logger.info(TAG, CommandHelper.concat(interfaceName, " enter"));
        if (callback == null) {
            Logger.error(TAG, CommandHelper.concat(interfaceName, " callback is null"));
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                long time = System.currentTimeMillis();
                try {
                    if (aidl == null) {
                        Logger.error(TAG, interfaceName + ":mApiAidl is null");
                        callback.onResult(1);
                        return;
                    }
                    // A single id serves as both the wrapper type and getRealTimeData's last
                    // argument. Example: startReadingBloodPressure maps to 44, giving a
                    // RealTimeResponseAdapter and getRealTimeData(mac, 1, 44, ...).
                    int type = getCallbackId(interfaceName);
                    Logger.error(TAG, interfaceName + "startOrStopListening callbackId = " + type);
                    // An unknown name yields -1, so the wrapper logs an error and leaves callback
                    // null, and -1 is still passed to getRealTimeData.
                    CallbackWrapper wrapper = new CallbackWrapper(type, callback);
                    aidl.getRealTimeData(mac, 1, type,
                        (ResponseCallback) wrapper.callback);
                    Logger.debug(TAG, interfaceName + " cost time = " + (System.currentTimeMillis() - time));
                } catch (Exception e) {
                    // A null interfaceName throws from getCallbackId's switch and ends up here,
                    // answered with code 1.
                    Logger.error(TAG, CommandHelper.appendTwo(
                            new StringBuilder(), interfaceName, " Exception"));
                    try {
                        callback.onResult(1);
                    } catch (RemoteException ex) {
                        Logger.error(TAG, "RemoteException");
                    }
                }
            }
        });
    }

    /**
     * 通过接口名称，获取回调id
     *
     * @param realInterfaceName 接口名称
     * @return 回调id，未知名称返回-1
     */
    public final int getCallbackId (String realInterfaceName) {

        // Maps four listening names to ids 44 to 47: blood-pressure start and stop are 44/45,
        // body-temperature start and stop are 46/47.
        int type;
        // A null name throws NullPointerException from this string switch; inside
        // startOrStopListening that exception is caught and reported as code 1.
        switch (realInterfaceName) {
            case "stopReadingBloodPressure":
                type = 45;
                break;
            case "stopReadingBodyTemperature":
                type = 47;
                break;
            case "startReadingBodyTemperature":
                type = 46;
                break;
            case "startReadingBloodPressure":
                type = 44;
                break;
            // Any other name, including a case variant such as "StartReadingBloodPressure",
            // returns -1 after a warning.
            default:
                type = -1;
                Logger.warn(TAG, CommandHelper.concat("getCallbackId realInterfaceName = ", realInterfaceName));
                break;
        }
        return type;
    }

    /**
     * 获取设备列表
     *
     * @param callback 回调
     */
    public void getDeviceList (final IRealTimeDataCallback callback) {
        // Device-list request with no arguments besides the callback.
        if (callback == null) {
            Logger.error(TAG, "getDeviceList:callback is null");
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                long time = System.currentTimeMillis();
                try {
                    if (aidl == null) {
                        Logger.error(TAG, "getDeviceList:mApiAidl is null");
                        callback.onResult(1);
                        return;
                    }
                    // Type 5 is in the real-time group, so the list is answered through a
                    // RealTimeResponseAdapter even though no device is addressed.
                    CallbackWrapper wrapper = new CallbackWrapper(5, callback);
                    aidl.getDeviceList((ResponseCallback) wrapper.callback);
                    Logger.debug(TAG, "getDeviceList cost time = " + (System.currentTimeMillis() - time));
                } catch (Exception e) {
                    Logger.error(TAG, "getDeviceList Exception");
                    try {
                        callback.onResult(1);
                    } catch (RemoteException e1) {
                        Logger.error(TAG, "RemoteException");
                    }
                }
            }
        });
    }

    /**
     * 打开心率预警上报
     *
     * @param mac 手环的mac地址
     * @param listener 回调
     */
    public void openHearRateWarnReport (String mac,
        final IRealTimeDataCallback listener) {
        // Opens a report stream using a status-style callback.
        Logger.info(TAG, "openHearRateWarnReport enter");
        executor.execute(new Runnable() {
            @Override
            public void run() {
                long time = System.currentTimeMillis();
                // Checked inside the task, so a null listener takes a turn on the executor before
                // being dropped.
                if (listener == null) {
                    Logger.error(TAG, "openHearRateWarnReport callback is null");
                    return;
                }
                try {
                    if (aidl == null) {
                        Logger.error(TAG, "openHearRateWarnReport:mApiAidl is null");
                        listener.onResult(1);
                        return;
                    }
                    // Type 52 gives a RealTimeEventAdapter, which observeWearStatus takes as a
                    // StatusCallback.
                    CallbackWrapper wrapper = new CallbackWrapper(52, listener);
                    aidl.observeWearStatus(mac, (StatusCallback) wrapper.callback);
                    Logger.debug(TAG, "openHearRateWarnReport cost time = " + (System.currentTimeMillis() - time));
                } catch (Exception e) {
                    Logger.error(TAG, "openHearRateWarnReport Exception");
                    try {
                        listener.onResult(1);
                    } catch (RemoteException ex) {
                        Logger.error(TAG, "openHearRateWarnReport RemoteException");
                    }
                }
            }
        });
    }

    /**
     * 关闭心率预警上报
     *
     * @param mac 手环的mac地址
     * @param listener 回调 code:1:错误,msg:错误信息
     */
    public void closeHearRateWarnReport (String mac, final ICommonCallback listener) {
        // Close counterpart; it reports through ICommonCallback with messages.
        Logger.info(TAG, "closeHearRateWarnReport enter");

        executor.execute(new Runnable() {
            @Override
            public void run() {
                long time = System.currentTimeMillis();
                // As in the open call, the null check happens only once the task runs.
                if (listener == null) {
                    Logger.error(TAG, "closeHearRateWarnReport callback is null");
                    return;
                }
                try {
                    if (aidl == null) {
                        Logger.error(TAG, "closeHearRateWarnReport:mApiAidl is null");
                        listener.onResult(1, "KitWearService is null");
                        return;
                    }
                    // Type 53 gives the common adapter for cancelWearStatus; a missing backend and
                    // failures both send a message.
                    CallbackWrapper wrapper = new CallbackWrapper(53, listener);
                    aidl.cancelWearStatus(mac, (ResponseCallback) wrapper.callback);
                    Logger.debug(TAG, "closeHearRateWarnReport cost time = " + (System.currentTimeMillis() - time));
                } catch (Exception e) {
                    Logger.error(TAG, "closeHearRateWarnReport Exception");
                    try {
                        listener.onResult(1, e.getMessage());
                    } catch (RemoteException ex) {
                        Logger.error(TAG, "openHearRateWarnReport RemoteException");
                    }
                }
            }
        });
    }

    /**
     * 向连接上的对端设备发送自定义命令
     *
     * @param uuid 设备标识
     * @param channel 通道
     * @param msgId 消息id
     * @param payload 数据
     * @param needResponse 是否需要回复
     * @param listener 回调 code:1:错误
     */
    public void sendCustomCommand (String uuid, int channel, int msgId, String payload,
        boolean needResponse, final IP2PListener listener) {
        // Six values plus the listener go to a single backend request.
        Logger.info(TAG, CommandHelper.concat("sendCustomCommand enter", uuid));
        if (listener == null) {
            Logger.error(TAG, "sendCustomCommand callback is null");
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                long time = System.currentTimeMillis();
                try {
                    if (aidl == null) {
                        Logger.error(TAG, "sendCustomCommand:mApiAidl is null");
                        listener.onResult(1, null);
                        return;
                    }
                    Logger.info(TAG, "Thread:" + Thread.currentThread().getId() + "——" + Thread.currentThread().getName());
                    // Type 60 builds a P2PEventAdapter; uuid, channel, msgId, payload and
                    // needResponse reach sendDeviceRequest in declared order.
                    CallbackWrapper wrapper = new CallbackWrapper(60, listener);
                    aidl.sendDeviceRequest(uuid, channel, msgId, payload, needResponse,
                       (StatusCallback) wrapper.callback);
                    Logger.debug(TAG, "sendCustomCommand cost time = " + (System.currentTimeMillis() - time));
                } catch (Exception e) {
                    Logger.error(TAG, CommandHelper.appendError(e,
                            CommandHelper.newBuilder("sendCustomCommand Exception: ")));
                    try {
                        listener.onResult(1, null);
                    } catch (RemoteException ex) {
                        Logger.error(TAG, "sendCustomCommand RemoteException");
                    }
                }
            }
        });
    }

    /**
     * 在P2P机制中，发送消息
     *
     * @param id 设备Mac地址
     * @param uuid 通道标识
     * @param listener 监听 code:1:错误
     */
    public void sendP2PMsg (String id, String uuid, final ICommonCallback listener) {
        // Takes an ICommonCallback rather than an IP2PListener, which matches the common adapter
        // chosen below.
        Logger.info(TAG, CommandHelper.concat("sendP2PMsg enter", id));
        if (listener == null) {
            Logger.error(TAG, "sendP2PMsg callback is null");
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                long time = System.currentTimeMillis();
                try {
                    if (aidl == null) {
                        Logger.error(TAG, "sendP2PMsg:mApiAidl is null");
                        listener.onResult(1, null);
                        return;
                    }
                    Logger.info(TAG, "Thread:" + Thread.currentThread().getId() + "——" + Thread.currentThread().getName());
                    // Type 58 is in the common group, so unlike the subscribe calls this one
                    // passes a ResponseCallback to fetchDeviceLog.
                    CallbackWrapper wrapper = new CallbackWrapper(58, listener);
                    aidl.fetchDeviceLog(id, uuid, (ResponseCallback) wrapper.callback);
                    Logger.debug(TAG, "sendP2PMsg cost time = " + (System.currentTimeMillis() - time));
                } catch (Exception e) {
                    Logger.error(TAG, CommandHelper.appendError(e,
                            CommandHelper.newBuilder("sendP2PMsg Exception: ")));
                    try {
                        listener.onResult(1, null);
                    } catch (RemoteException ex) {
                        Logger.error(TAG, "sendP2PMsg RemoteException");
                    }
                }
            }
        });
    }

    /**
     * 在P2P机制中，取消订阅通道消息
     *
     * @param id 设备Mac地址
     * @param data 通道标识
     * @param listener 监听 code:1:错误
     */
    public void unSubscribeP2PMsg (String id, String data, final IP2PListener listener) {
        // The second argument is named data here, while subscribeP2PMsg calls the same position
        // uuid.
        Logger.info(TAG, CommandHelper.concat("unSubscribeP2PMsg enter", id));
        if (listener == null) {
            Logger.error(TAG, "unSubscribeP2PMsg callback is null");
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                long time = System.currentTimeMillis();
                try {
                    if (aidl == null) {
                        Logger.error(TAG, "unSubscribeP2PMsg:mApiAidl is null");
                        listener.onResult(1, null);
                        return;
                    }
                    Logger.info(TAG, "Thread:" + Thread.currentThread().getId() + "——" + Thread.currentThread().getName());
                    // Shares type 60 with sendCustomCommand; data is forwarded to queryDeviceData
                    // as the second argument.
                    CallbackWrapper wrapper = new CallbackWrapper(60, listener);
                    aidl.queryDeviceData(id, data, (StatusCallback) wrapper.callback);
                    Logger.debug(TAG, "unSubscribeP2PMsg cost time = " + (System.currentTimeMillis() - time));
                } catch (Exception e) {
                    Logger.error(TAG, CommandHelper.appendError(e,
                            CommandHelper.newBuilder("unSubscribeP2PMsg Exception: ")));
                    try {
                        listener.onResult(1, null);
                    } catch (RemoteException ex) {
                        Logger.error(TAG, "unSubscribeP2PMsg RemoteException");
                    }
                }
            }
        });
    }

    /**
     * 停止扫描
     *
     * @param callback 回调 code:1:错误
     */
    public void stopLeScan (final ICommonCallback callback) {
        // Stop counterpart of startLeScan.
        Logger.info(TAG, "stopLeScan enter");
        if (callback == null) {
            Logger.error(TAG, "stopLeScan callback is null");
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                long time = System.currentTimeMillis();
                try {
                    if (aidl == null) {
                        Logger.error(TAG, "stopLeScan:mApiAidl is null");
                        callback.onResult(1, null);
                        return;
                    }
                    // Type 20 follows startLeScan's 19 in the common group.
                    CallbackWrapper wrapper = new CallbackWrapper(20, callback);
                    aidl.stopLeScan((ResponseCallback) wrapper.callback);
                    Logger.debug(TAG, "stopLeScan cost time = " + (System.currentTimeMillis() - time));
                } catch (Exception e) {
                    Logger.error(TAG, CommandHelper.appendError(e,
                            CommandHelper.newBuilder("stopLeScan Exception: ")));
                    try {
                        callback.onResult(1, null);
                    } catch (RemoteException ex) {
                        Logger.error(TAG, "stopLeScan RemoteException");
                    }
                }
            }
        });
    }

    /**
     * Empty: the binder given on connection is not stored, and aidl is not set from it anywhere in
     * this class.
     */
    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
    }

    /**
     * Only logs; aidl and any queued tasks are left as they are.
     */
    @Override
    public void onServiceDisconnected(ComponentName name) {
        Logger.info(TAG, "onServiceDisconnected");
    }

    /**
     * 设置SDK日志开关和等级
     *
     * @param level log等级
     * @param state log状态
     * @param cycle 周期
     * @param callback 回调
     */
    public void setSDKLogEnableAndLevel (String level, boolean state,
        int cycle, ICommonCallback callback) {
        // Logs through android.util.Log directly and joins the three values without separators;
        // level "DEBUG", state true and cycle 7 give "setSDKLogEnableAndLevel enterDEBUGtrue7".
        Log.i(TAG, "setSDKLogEnableAndLevel enter" + level + state + cycle);
        // A null callback is dropped before queuing; otherwise the work runs in SetLogLevelTask on
        // the same executor, so it is ordered with every other request.
        if (callback == null) {
            Log.e(TAG, "setSDKLogEnableAndLevel callback is null");
            return;
        }
        //执行任务
        executor.execute(new SetLogLevelTask(state, cycle, callback));
    }
}
