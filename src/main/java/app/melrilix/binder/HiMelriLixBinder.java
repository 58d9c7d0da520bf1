/*
 * Implements the IHiMelriLix Binder interface that other apps call across processes. Most calls
 * are forwarded to the HiMelriLixApi object obtained through getInstance(context). Many methods
 * first turn Binder.getCallingUid() into the caller's package name and pass it on, so the backend
 * can tell requests and subscriptions from different apps apart. Guarded methods return quietly
 * when the callback is null and report bad arguments through listener.onResult. Every method
 * returns void, so results reach the caller only through the callback objects it passed in. The
 * only state the methods share is the Context.
 */
package app.melrilix.binder;

import android.content.Context;
import android.os.Binder;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import log.Logger;
import com.altania.iwear.HiHealthDataQuery;
import com.altania.iwear.HiHealthDataQueryOption;
import com.altania.iwear.HiMelriLixData;
import com.altania.iwear.IBaseCallback;
import com.altania.iwear.ICommonCallback;
import com.altania.iwear.ICommonListener;
import com.altania.iwear.IDataOperateListener;
import com.altania.iwear.IDataReadResultListener;
import com.altania.iwear.IHiMelriLix;
import com.altania.iwear.IP2PListener;
import com.altania.iwear.IReadCallback;
import com.altania.iwear.IRealTimeDataCallback;
import com.altania.iwear.ISportDataCallback;
import com.altania.iwear.IWriteCallback;
import com.altania.iwear.TdHealthDataQuery;
import com.altania.wear.HiDataReadOption;
import com.altania.wear.TdDataReadOption;
import wear.api2.HiMelriLixApi;

import java.util.List;

/**
 * Server-side stub: the generated IHiMelriLix.Stub unmarshals each incoming transaction and calls
 * the matching override here on a Binder thread of this process.
 */
public class HiMelriLixBinder extends IHiMelriLix.Stub {

    /**
     * Tag for both the project Logger and android.util.Log, so output from every method here can
     * be filtered under one name.
     */
    private static final String TAG = "HiMelriLixBinder";

    /**
     * Serves two purposes: it resolves caller uids through getPackageManager(), and it is handed
     * to HiMelriLixApi.getInstance on every forwarded call. It is public and not final, so other
     * code can reassign it after construction.
     */
    public Context context;

    /**
     * The Context is stored as given. Every later call uses it for package lookups and backend
     * access, so it must not be null.
     */
    public HiMelriLixBinder(Context context) {
        this.context = context;
    }

    @Override
    public void requestAuthorization(int subAppId, int[] perms, int[] scopes, IBaseCallback callback) throws RemoteException {
    }

    @Override
    public void getDataAuthStatus(int subAppId, int perm, IDataOperateListener listener) throws RemoteException {
    }

    @Override
    public void saveSample(int subAppId, HiMelriLixData sample, IDataOperateListener listener) throws RemoteException {
    }

    @Override
    public void deleteSamples(int subAppId, List samples, IDataOperateListener listener) throws RemoteException {
    }

    @Override
    public void execQuery(int subAppId, HiHealthDataQuery hiHealthDataQuery, int requestId, IDataReadResultListener listener) throws RemoteException {
        // The query option is optional. When it is null, order, offset and limit keep whatever
        // defaults a new HiDataReadOption has.
        HiHealthDataQueryOption option = hiHealthDataQuery.getHiHealthDataQueryOption();
        // Copies the incoming AIDL query into the read-option type the backend uses. The backend
        // never sees the HiHealthDataQuery itself.
        HiDataReadOption readOption = new HiDataReadOption();
        if (option != null) {
            readOption.setOrder(option.getOrder());
            readOption.setOffset(option.getOffset());
            readOption.setLimit(option.getLimit());
        }
        // The backend option takes an array of types, but a single query carries exactly one
        // sample type. It is wrapped as a one-element array, for example {4000}.
        readOption.setTypes(new int[]{hiHealthDataQuery.getSampleType()});
        readOption.setStartTime(hiHealthDataQuery.getStartTime());
        readOption.setEndTime(hiHealthDataQuery.getEndTime());
        // The same sample type drives both the read option and the routing below. A query for 4001
        // therefore reads type 4001 and goes to getFitnessStatus.
        int sampleType = hiHealthDataQuery.getSampleType();
        Logger.i(TAG, "execQuery sampleType: " + sampleType);
        // other sample types, 3000 included, are not answered
        switch (sampleType) {
            case 5000:
                // requestId is passed through unchanged so the caller can match results on its
                // IDataReadResultListener to the query that produced them.
                HiMelriLixApi.getInstance(context).getStressData(readOption, requestId, listener);
                break;

            // Sample type 4000 is routed to the fitness-data read, with the same option, request
            // id and listener.
            case 4000:
                HiMelriLixApi.getInstance(context).getFitnessData(readOption, requestId, listener);
                break;

            // Sample type 4001 is routed to the fitness-status read rather than the fitness-data
            // read.
            case 4001:
                HiMelriLixApi.getInstance(context).getFitnessStatus(readOption, requestId, listener);
                break;

            // An unmatched type ends the call without touching the listener, so the caller never
            // receives a result for it.
            default:
                break;
        }

    }

    @Override
    public void getCount(int subAppId, HiHealthDataQuery hiHealthDataQuery, IDataReadResultListener listener) throws RemoteException {
    }

    @Override
    public void getHeight(int subAppId, ICommonListener listener) throws RemoteException {
    }

    @Override
    public void getWeight(int subAppId, ICommonListener listener) throws RemoteException {
    }

    @Override
    public void getBirthday(int subAppId, ICommonListener listener) throws RemoteException {
    }

    @Override
    public void getGender(int subAppId, ICommonListener listener) throws RemoteException {
    }

    @Override
    public void sendAPI(String apiCode, String param, ICommonCallback listener) throws RemoteException {
        // The caller's uid must be read here, on the Binder thread, while the incoming transaction
        // is active. Once work moves to another thread, getCallingUid no longer identifies the
        // remote app.
        String pkgName = context.getPackageManager().getNameForUid(Binder.getCallingUid());
        // Forwards the API code and parameter as opaque strings. The resolved package name goes
        // first so the backend knows which app issued the request.
        HiMelriLixApi.getInstance(context).sendAPI(pkgName, apiCode, param, listener);
    }

    @Override
    public void setAPI(String apiCode, String param, ICommonCallback listener) throws RemoteException {
        // 获取调用方的pkgName
        String pkgName = context.getPackageManager().getNameForUid(Binder.getCallingUid());
        // Same pattern as sendAPI: the caller's package name is resolved from its uid and
        // prepended to the forwarded arguments.
        HiMelriLixApi.getInstance(context).setAPI(pkgName, apiCode, param, listener);
    }

    @Override
    public void queryAPI(String apiCode, String param, ICommonCallback listener) throws RemoteException {
        // 获取调用方的pkgName
        String pkgName = context.getPackageManager().getNameForUid(Binder.getCallingUid());
        // The query variant is forwarded with the caller's package name. Any answer comes back
        // only through the ICommonCallback.
        HiMelriLixApi.getInstance(context).queryAPI(pkgName, apiCode, param, listener);
    }

    @Override
    public void subscribeAPI(String apiCode, String param, ICommonCallback listener) throws RemoteException {
        // 获取调用方的pkgName
        String pkgName = context.getPackageManager().getNameForUid(Binder.getCallingUid());
        // The subscription is keyed by the caller's package name, so two apps that subscribe with
        // the same apiCode reach the backend as separate callers.
        HiMelriLixApi.getInstance(context).subscribeAPI(pkgName, apiCode, param, listener);
    }

    @Override
    public void unsubscribeAPI(String apiCode, String param, ICommonCallback listener) throws RemoteException {
        // 获取调用方的pkgName
        String pkgName = context.getPackageManager().getNameForUid(Binder.getCallingUid());
        // Unsubscribing passes the same package name that subscribeAPI would have resolved for
        // this uid, which lets the backend find the matching subscription.
        HiMelriLixApi.getInstance(context).unsubscribeAPI(pkgName, apiCode, param, listener);
    }

    @Override
    public void setDeviceUserInfo(HiMelriLixData hiMelriLixData, ICommonCallback listener) throws RemoteException {
        // Guard order matters in this and the methods below: the callback is checked first,
        // because every later rejection is reported through it.
        Logger.i(TAG, "setDeviceUserInfo enter");
        // A null callback leaves no way to answer the caller, so the request is dropped after a
        // warning.
        if (listener == null) {
            Logger.w(TAG, "setDeviceUserInfo callback is null");
            return;
        }
        if (hiMelriLixData == null) {
            Logger.w(TAG, "setDeviceUserInfo hiMelriLixData is null");
            // A null payload is rejected with result code 1 and no data, and the backend is never
            // called.
            listener.onResult(1, null);
            return;
        }
        HiMelriLixApi.getInstance(context).setDeviceUserInfo(hiMelriLixData, listener);
    }

    @Override
    public void setNotificationWhiteList(String whiteList, ICommonCallback listener) throws RemoteException {
        // whiteList is not checked here. A null or empty string is forwarded to the backend as
        // given.
        Logger.i(TAG, "setNotificationWhiteList enter");
        if (listener == null) {
            Logger.w(TAG, "setNotificationWhiteList callback is null");
            return;
        }
        HiMelriLixApi.getInstance(context).setNotificationWhiteList(whiteList, listener);
    }

    @Override
    public void queryNotificationWhiteList(ICommonCallback listener) throws RemoteException {
        Logger.i(TAG, "queryNotificationWhiteList enter");
        if (listener == null) {
            Logger.w(TAG, "queryNotificationWhiteList callback is null");
            return;
        }
        // Only the callback is needed for this query. The whitelist contents come back through its
        // onResult.
        HiMelriLixApi.getInstance(context).queryNotificationWhiteList(listener);
    }

    @Override
    public void sendNotificationToDevice(Bundle msg, ICommonCallback listener) throws RemoteException {
        // The Bundle must carry a non-empty "title" and a non-empty "text" before anything is sent
        // to the device.
        Logger.i(TAG, "sendNotificationToDevice enter");
        if (listener == null) {
            Logger.w(TAG, "sendNotificationToDevice callback is null");
            return;
        }
        if (msg == null) {
            Logger.w(TAG, "sendNotificationToDevice bundle is null");
            listener.onResult(1, null);
            return;
        }
        // TextUtils.isEmpty is true for both null and "", so a missing key and an empty value are
        // rejected the same way. For example, title "A" with text "" fails at the next check with
        // code 1.
        if (TextUtils.isEmpty(msg.getString("title"))) {
            Logger.w(TAG, "sendNotificationToDevice title is null");
            listener.onResult(1, null);
            return;
        }
        if (TextUtils.isEmpty(msg.getString("text"))) {
            Logger.w(TAG, "sendNotificationToDevice text is null");
            listener.onResult(1, null);
            return;
        }
        // The bundle is forwarded as received, including any keys beyond title and text.
        HiMelriLixApi.getInstance(context).sendNotificationToDevice(msg, listener);
    }

    @Override
    public void setCoreSleepEnable(int enable, ICommonCallback listener) throws RemoteException {
        Logger.i(TAG, "setCoreSleepEnable enter");
        if (listener == null) {
            Logger.w(TAG, "setCoreSleepEnable callback is null");
            return;
        }
        // Only 0 and 1 pass. For example, enable = 2 fails the upper bound and is answered with
        // code 1, and -1 fails the lower bound.
        if (enable < 0 || enable > 1) {
            Logger.w(TAG, "setCoreSleepEnable status is invalid");
            listener.onResult(1, null);
            return;
        }
        // enable is forwarded as an int, not converted to a boolean.
        HiMelriLixApi.getInstance(context).setCoreSleepEnable(enable, listener);
    }

    @Override
    public void setDeviceSwitchEnable(String deviceCode, boolean isOpen, ICommonCallback listener) throws RemoteException {
        Logger.i(TAG, "setDeviceSwitchEnable enter");
        if (listener == null) {
            Logger.w(TAG, "setDeviceSwitchEnable callback is null");
            return;
        }
        // deviceCode is not checked here, unlike in setHeartRateRemind. A null or empty code
        // reaches the backend as given.
        HiMelriLixApi.getInstance(context).setDeviceSwitchEnable(deviceCode, isOpen, listener);
    }

    @Override
    public void setHeartRateRemind(String deviceCode, boolean isEnable, int heartRate, ICommonCallback listener) throws RemoteException {
        Logger.i(TAG, "setHeartRateRemind enter");
        if (listener == null) {
            Logger.w(TAG, "setHeartRateRemind callback is null");
            return;
        }
        // An empty or null device code is rejected with code 1. heartRate itself has no range
        // check in this method.
        if (TextUtils.isEmpty(deviceCode)) {
            Logger.w(TAG, "setHeartRateRemind type is null");
            listener.onResult(1, null);
            return;
        }
        HiMelriLixApi.getInstance(context).setHeartRateRemind(deviceCode, isEnable, heartRate, listener);
    }

    @Override
    public void setHeartRateZoneConfig(HiMelriLixData hiMelriLixData, ICommonCallback listener) throws RemoteException {
        Logger.i(TAG, "setHeartRateZoneConfig enter");
        if (listener == null) {
            Logger.w(TAG, "setHeartRateZoneConfig callback is null");
            return;
        }
        // Only a null payload is rejected here. The fields inside hiMelriLixData are left for the
        // backend to interpret.
        if (hiMelriLixData == null) {
            Logger.w(TAG, "setHeartRateZoneConfig type is null");
            listener.onResult(1, null);
            return;
        }
        HiMelriLixApi.getInstance(context).setHeartRateZoneConfig(hiMelriLixData, listener);
    }

    @Override
    public void getObvaVia(long beginTimeMillis, long endTimeMillis, ICommonCallback listener) throws RemoteException {
        Logger.i(TAG, "getObvaVia enter");
        if (listener == null) {
            Logger.w(TAG, "getObvaVia callback is null");
            return;
        }
        // The time range is forwarded without validation. Ordering of begin and end is left to the
        // backend, unlike execQuerySegmentSleep.
        HiMelriLixApi.getInstance(context).getObvaVia(beginTimeMillis, endTimeMillis, listener);
    }

    @Override
    public void connectDevice(String deviceCode, String deviceImei, ICommonCallback listener) throws RemoteException {
        Logger.i(TAG, "connectDevice enter");
        if (listener == null) {
            Logger.w(TAG, "connectDevice callback is null");
            return;
        }
        // deviceCode and deviceImei are forwarded as given. Only the callback is required.
        HiMelriLixApi.getInstance(context).connectDevice(deviceCode, deviceImei, listener);
    }

    @Override
    public void disconnectDevice(String deviceCode, ICommonCallback listener) throws RemoteException {
        Logger.i(TAG, "disconnectDevice enter");
        if (listener == null) {
            Logger.w(TAG, "disconnectDevice callback is null");
            return;
        }
        // Disconnection is identified by deviceCode alone. The outcome is reported through the
        // callback.
        HiMelriLixApi.getInstance(context).disconnectDevice(deviceCode, listener);
    }

    @Override
    public void enableStressAutoMonitor(boolean enabled, float[] thr, ICommonCallback listener) throws RemoteException {
        Logger.i(TAG, "enableStressAutoMonitor enter");
        if (listener == null) {
            Logger.w(TAG, "enableStressAutoMonitor callback is null");
            return;
        }
        // thr may be null or of any length, since this method performs no checks on it before
        // forwarding.
        HiMelriLixApi.getInstance(context).enableStressAutoMonitor(enabled, thr, listener);
    }

    @Override
    public void stressCalibrate(int[] hr, int[] ts, int interval, ICommonCallback listener) throws RemoteException {
        Logger.i(TAG, "stressCalibrate enter");
        if (listener == null) {
            Logger.w(TAG, "stressCalibrate callback is null");
            return;
        }
        // hr and ts are forwarded as separate arrays. Their lengths and the interval are not
        // compared or checked in this method.
        HiMelriLixApi.getInstance(context).stressCalibrate(hr, ts, interval, listener);
    }

    @Override
    public void setContinueMeasureHeartRateEnable(int enable, ICommonCallback listener) throws RemoteException {
        Logger.i(TAG, "setContinueMeasureHeartRateEnable enter");
        if (listener == null) {
            Logger.w(TAG, "setContinueMeasureHeartRateEnable callback is null");
            return;
        }
        // Unlike setCoreSleepEnable, enable has no 0/1 range check here, so any int is forwarded.
        HiMelriLixApi.getInstance(context).setContinueMeasureHeartRateEnable(enable, listener);
    }

    @Override
    public void getDeviceList(int subAppId, IRealTimeDataCallback listener) throws RemoteException {
        // 获取调用方的pkgName
        String pkgName = context.getPackageManager().getNameForUid(Binder.getCallingUid());
        // The package name is only logged here. The backend call receives just the listener.
        Logger.i(TAG, "getDeviceList packageName:" + pkgName);
        HiMelriLixApi.getInstance(context).getDeviceList(listener);
    }

    @Override
    public void startOrStopListening(String messageType, IRealTimeDataCallback iRealTimeDataCallback) throws RemoteException {
        // 获取调用方的pkgName
        String pkgName = context.getPackageManager().getNameForUid(Binder.getCallingUid());
        Logger.i(TAG, messageType + " packageName:" + pkgName);
        // messageType alone tells the backend whether this is a start or a stop. The caller's
        // package name is passed alongside it so the listening state can be tied to that app.
        HiMelriLixApi.getInstance(context).startOrStopListening(messageType, pkgName, iRealTimeDataCallback);
    }

    @Override
    public void sendDeviceCommand(int subAppId, String cmd, IRealTimeDataCallback iRealTimeDataCallback) throws RemoteException {
        // 获取调用方的pkgName
        String pkgName = context.getPackageManager().getNameForUid(Binder.getCallingUid());
        // The package name appears only in the log line. The command string and callback are what
        // reach the backend, and subAppId is not forwarded.
        Logger.i(TAG, "sendDeviceCommand packageName:" + pkgName);
        HiMelriLixApi.getInstance(context).sendDeviceCommand(cmd, iRealTimeDataCallback);
    }

    @Override
    public void startReadingHeartRate(int subId, IRealTimeDataCallback iRealTimeDataCallback) throws RemoteException {
        // 获取调用方的pkgName
        String pkgName = context.getPackageManager().getNameForUid(Binder.getCallingUid());
        Logger.i(TAG, "startReadingHeartRate packageName:" + pkgName);
        // The start and stop calls for a sensor stream pass the same caller package name, so a
        // stop from one app reaches the backend with that app's name.
        HiMelriLixApi.getInstance(context).startReadingHeatRate(pkgName, iRealTimeDataCallback);
    }

    @Override
    public void openHearRateWarnReport(int subId, IRealTimeDataCallback iRealTimeDataCallback) throws RemoteException {
        String pkgName = context.getPackageManager().getNameForUid(Binder.getCallingUid());
        // The caller's package name accompanies the callback, letting the backend associate
        // warning reports with the app that opened them.
        HiMelriLixApi.getInstance(context).openHearRateWarnReport(pkgName, iRealTimeDataCallback);
    }

    @Override
    public void closeHearRateWarnReport(int subId, ICommonCallback iRealTimeDataCallback) throws RemoteException {
        String pkgName = context.getPackageManager().getNameForUid(Binder.getCallingUid());
        // The close call takes an ICommonCallback rather than the real-time callback used to open,
        // so completion is reported through onResult.
        HiMelriLixApi.getInstance(context).closeHearRateWarnReport(pkgName, iRealTimeDataCallback);
    }

    @Override
    public void openBloodOxygenDownReport(int subId, IRealTimeDataCallback iRealTimeDataCallback) throws RemoteException {
        String pkgName = context.getPackageManager().getNameForUid(Binder.getCallingUid());
        // Opens the blood-oxygen report for the calling package, mirroring openHearRateWarnReport.
        HiMelriLixApi.getInstance(context).openBloodOxygenDownReport(pkgName, iRealTimeDataCallback);
    }

    @Override
    public void closeBloodOxygenDownReport(int subId, ICommonCallback iRealTimeDataCallback) throws RemoteException {
        String pkgName = context.getPackageManager().getNameForUid(Binder.getCallingUid());
        // The close call pairs with openBloodOxygenDownReport through the caller's package name.
        HiMelriLixApi.getInstance(context).closeBloodOxygenDownReport(pkgName, iRealTimeDataCallback);
    }

    @Override
    public void stopReadingHeartRate(int subId, IRealTimeDataCallback iRealTimeDataCallback) throws RemoteException {
        // 获取调用方的pkgName
        String pkgName = context.getPackageManager().getNameForUid(Binder.getCallingUid());
        Logger.i(TAG, "stopReadingHeartRate packageName:" + pkgName);
        // subId is not forwarded. Only the package name and callback reach the backend.
        HiMelriLixApi.getInstance(context).stopReadingHeartRate(pkgName, iRealTimeDataCallback);
    }

    @Override
    public void startReadingAcceleration(int subAppId, int type, int sampleRate, IRealTimeDataCallback iRealTimeDataCallback) throws RemoteException {
        // 获取调用方的pkgName
        String pkgName = context.getPackageManager().getNameForUid(Binder.getCallingUid());
        Logger.i(TAG, "startReadingAcceleration packageName:" + pkgName);
        // type and sampleRate are forwarded unchecked together with the caller's package name.
        HiMelriLixApi.getInstance(context).startReadingAcceleration(pkgName, type, sampleRate, iRealTimeDataCallback);
    }

    @Override
    public void stopReadingAcceleration(int subId, IRealTimeDataCallback iRealTimeDataCallback) throws RemoteException {
        // 获取调用方的pkgName
        String pkgName = context.getPackageManager().getNameForUid(Binder.getCallingUid());
        Logger.i(TAG, "stopReadingAcceleration packageName:" + pkgName);
        // The stop call needs only the package name and callback. The type and rate given at start
        // are not repeated.
        HiMelriLixApi.getInstance(context).stopReadingAcceleration(pkgName, iRealTimeDataCallback);
    }

    @Override
    public void startReadingGyro(int subAppId, int type, int sampleRate, IRealTimeDataCallback iRealTimeDataCallback) throws RemoteException {
        // 获取调用方的pkgName
        String pkgName = context.getPackageManager().getNameForUid(Binder.getCallingUid());
        Logger.i(TAG, "startReadingGyro packageName:" + pkgName);
        // Follows the same shape as startReadingAcceleration: package name, type, sample rate,
        // callback.
        HiMelriLixApi.getInstance(context).startReadingGyro(pkgName, type, sampleRate, iRealTimeDataCallback);
    }

    @Override
    public void stopReadingGyro(int subAppId, IRealTimeDataCallback iRealTimeDataCallback) throws RemoteException {
        // 获取调用方的pkgName
        String pkgName = context.getPackageManager().getNameForUid(Binder.getCallingUid());
        Logger.i(TAG, "stopReadingGyro packageName:" + pkgName);
        // The gyro stream is stopped for the calling package.
        HiMelriLixApi.getInstance(context).stopReadingGyro(pkgName, iRealTimeDataCallback);
    }

    @Override
    public void startReadingRRI(int subAppId, IRealTimeDataCallback iRealTimeDataCallback) throws RemoteException {
        // 获取调用方的pkgName
        String pkgName = context.getPackageManager().getNameForUid(Binder.getCallingUid());
        Logger.i(TAG, "startReadingRRI packageName:" + pkgName);
        // No parameters beyond the caller identity and callback are needed to start this stream.
        HiMelriLixApi.getInstance(context).startReadingRRI(pkgName, iRealTimeDataCallback);
    }

    @Override
    public void stopReadingRRI(int subAppId, IRealTimeDataCallback iRealTimeDataCallback) throws RemoteException {
        // 获取调用方的pkgName
        String pkgName = context.getPackageManager().getNameForUid(Binder.getCallingUid());
        Logger.i(TAG, "stopReadingRRI packageName:" + pkgName);
        // The RRI stream is stopped for the same package name that started it.
        HiMelriLixApi.getInstance(context).stopReadingRRI(pkgName, iRealTimeDataCallback);
    }

    @Override
    public void startReadingBarometricPressure(int subAppId, int sampleRate, IRealTimeDataCallback iRealTimeDataCallback) throws RemoteException {
        // 获取调用方的pkgName
        String pkgName = context.getPackageManager().getNameForUid(Binder.getCallingUid());
        Logger.i(TAG, "startReadingBarometricPressure packageName:" + pkgName);
        // sampleRate is the only stream setting this call takes, and it is forwarded as given.
        HiMelriLixApi.getInstance(context).startReadingBarometricPressure(pkgName, sampleRate, iRealTimeDataCallback);
    }

    @Override
    public void stopReadingBarometricPressure(int subAppId, IRealTimeDataCallback iRealTimeDataCallback) throws RemoteException {
        // 获取调用方的pkgName
        String pkgName = context.getPackageManager().getNameForUid(Binder.getCallingUid());
        Logger.i(TAG, "stopReadingBarometricPressure packageName:" + pkgName);
        // The barometric stream is stopped by package name, matching the start call.
        HiMelriLixApi.getInstance(context).stopReadingBarometricPressure(pkgName, iRealTimeDataCallback);
    }

    @Override
    public void startReadingAtrial(int subAppId, IRealTimeDataCallback iRealTimeDataCallback) throws RemoteException {
        // 获取调用方的pkgName
        String pkgName = context.getPackageManager().getNameForUid(Binder.getCallingUid());
        Logger.i(TAG, "startReadingAtrial packageName:" + pkgName);
        // Starts the atrial stream with no extra parameters.
        HiMelriLixApi.getInstance(context).startReadingAtrial(pkgName, iRealTimeDataCallback);
    }

    @Override
    public void stopReadingAtrial(int subAppId, IRealTimeDataCallback iRealTimeDataCallback) throws RemoteException {
        // 获取调用方的pkgName
        String pkgName = context.getPackageManager().getNameForUid(Binder.getCallingUid());
        Logger.i(TAG, "stopReadingAtrial packageName:" + pkgName);
        // Stops the atrial stream for the calling package.
        HiMelriLixApi.getInstance(context).stopReadingAtrial(pkgName, iRealTimeDataCallback);
    }

    @Override
    public void startReadingAtrialData(int subAppId, int atrialDay, IRealTimeDataCallback atrialDataCallback) throws RemoteException {
        // 获取调用方的pkgName
        String pkgName = context.getPackageManager().getNameForUid(Binder.getCallingUid());
        Logger.i(TAG, "startReadingAtrialData packageName:" + pkgName);
        // Routed to startReadingAtrialWithType, not startReadingAtrial, with atrialDay as the
        // extra argument.
        HiMelriLixApi.getInstance(context).startReadingAtrialWithType(pkgName, atrialDay, atrialDataCallback);
    }

    @Override
    public void startReadingBloodOxygen(int subAppId, IRealTimeDataCallback iRealTimeDataCallback) throws RemoteException {
        // 获取调用方的pkgName
        String pkgName = context.getPackageManager().getNameForUid(Binder.getCallingUid());
        Logger.i(TAG, "startReadingBloodOxygen packageName:" + pkgName);
        // Starts the blood-oxygen stream for the calling package.
        HiMelriLixApi.getInstance(context).startReadingBloodOxygen(pkgName, iRealTimeDataCallback);
    }

    @Override
    public void stopReadingBloodOxygen(int subAppId, IRealTimeDataCallback iRealTimeDataCallback) throws RemoteException {
        // 获取调用方的pkgName
        String pkgName = context.getPackageManager().getNameForUid(Binder.getCallingUid());
        Logger.i(TAG, "stopReadingBloodOxygen packageName:" + pkgName);
        // Stops the blood-oxygen stream for the calling package.
        HiMelriLixApi.getInstance(context).stopReadingBloodOxygen(pkgName, iRealTimeDataCallback);
    }

    @Override
    public void unbindDevice(String deviceCode, ICommonCallback listener) throws RemoteException {
        Logger.i(TAG, "unbindDevice enter");
        if (listener == null) {
            Logger.w(TAG, "unbindDevice callback is null");
            return;
        }
        // deviceCode is forwarded without an emptiness check.
        HiMelriLixApi.getInstance(context).unbindDevice(deviceCode, listener);
    }

    @Override
    public void startSleepWarning(int subAppId, IRealTimeDataCallback callback) throws RemoteException {
        // 获取调用方的pkgName
        String pkgName = context.getPackageManager().getNameForUid(Binder.getCallingUid());
        Logger.i(TAG, "startSleepWarning packageName:" + pkgName);
        // The sleep warning is registered under the caller's package name.
        HiMelriLixApi.getInstance(context).startSleepWarning(pkgName, callback);
    }

    @Override
    public void stopSleepWarning(int subAppId, IRealTimeDataCallback callback) throws RemoteException {
        // 获取调用方的pkgName
        String pkgName = context.getPackageManager().getNameForUid(Binder.getCallingUid());
        Logger.i(TAG, "stopSleepWarning packageName:" + pkgName);
        // The stop call carries the same package name so it reaches the backend under the caller's
        // identity.
        HiMelriLixApi.getInstance(context).stopSleepWarning(pkgName, callback);
    }

    @Override
    public void startReadingEcgData(int flag, boolean isFree, IRealTimeDataCallback iRealTimeDataCallback) throws RemoteException {
        // flag is logged but not forwarded. Only isFree and the package name shape the backend
        // request.
        Logger.d(TAG, "startReadingEcgData flag:" + flag);
        // 获取调用方的pkgName
        String pkgName = context.getPackageManager().getNameForUid(Binder.getCallingUid());
        Logger.i(TAG, "startReadingEcgData packageName:" + pkgName);
        HiMelriLixApi.getInstance(context).startReadingEcgData(pkgName, isFree, iRealTimeDataCallback);
    }

    @Override
    public void stopReadingEcgData(int flag, IRealTimeDataCallback callback) throws RemoteException {
        Logger.d(TAG, "stopReadingEcgData flag:" + flag);
        // 获取调用方的pkgName
        String pkgName = context.getPackageManager().getNameForUid(Binder.getCallingUid());
        Logger.i(TAG, "stopReadingEcgData packageName:" + pkgName);
        // As in the start call, flag only appears in the debug log.
        HiMelriLixApi.getInstance(context).stopReadingEcgData(pkgName, callback);
    }

    @Override
    public void activeShake(boolean isOpen, int mode, int content, int interval, ICommonCallback callback) throws RemoteException {
        // Forwarded without resolving the caller's package name, so the backend cannot tell which
        // app asked. callback is not null-checked.
        HiMelriLixApi.getInstance(context).activeShake(isOpen, mode, content, interval, callback);
    }

    @Override
    public void getBatteryInfo(ICommonCallback callback) throws RemoteException {
        // Forwarded without a caller lookup or a null check on callback.
        HiMelriLixApi.getInstance(context).getBatteryInfo(callback);
    }

    @Override
    public void sendP2PMsg(int reqId, String msg, ICommonCallback iCommonCallback) throws RemoteException {
        final String pkgName = context.getPackageManager().getNameForUid(Binder.getCallingUid());
        // reqId is not forwarded. The message is sent under the caller's package name.
        HiMelriLixApi.getInstance(context).sendP2PMsg(pkgName, msg, iCommonCallback);
    }

    @Override
    public void subscribeP2PMsg(int reqId, String msg, IP2PListener iP2PListener) throws RemoteException {
        final String pkgName = context.getPackageManager().getNameForUid(Binder.getCallingUid());
        // The subscription is keyed by the caller's package name. msg is passed as given, and
        // reqId is dropped.
        HiMelriLixApi.getInstance(context).subscribeP2PMsg(pkgName, msg, iP2PListener);
    }

    @Override
    public void unSubscribeP2PMsg(int reqId, String msg, IP2PListener iP2PListener) throws RemoteException {
        final String pkgName = context.getPackageManager().getNameForUid(Binder.getCallingUid());
        // Should name the same msg and listener used when subscribing, since the backend receives
        // only the package name, message and listener.
        HiMelriLixApi.getInstance(context).unSubscribeP2PMsg(pkgName, msg, iP2PListener);
    }

    @Override
    public void sendCustomCommand(int requestId, int iRequestId, int subId, String sendMessage, boolean isExe, IP2PListener iCommonCallback) throws RemoteException {
        // 获取调用方的pkgName
        String pkgName = context.getPackageManager().getNameForUid(Binder.getCallingUid());
        // Of the two request ids, iRequestId is forwarded and requestId is not. subId, the message
        // and the isExe flag pass through unchanged.
        HiMelriLixApi.getInstance(context).sendCustomCommand(pkgName, iRequestId, subId, sendMessage, isExe, iCommonCallback);
    }

    @Override
    public void setSDKLogEnableAndLevel(boolean needPrint, int printLevel, ICommonCallback callback) throws RemoteException {
        final String pkgName = context.getPackageManager().getNameForUid(Binder.getCallingUid());
        // Logging settings are forwarded with the caller's package name, so the backend receives
        // them under that app's identity.
        HiMelriLixApi.getInstance(context).setSDKLogEnableAndLevel(pkgName, needPrint, printLevel, callback);
    }

    @Override
    public void writeToWearable(String uuid, String serviceId, byte[] command, String extra, IWriteCallback callback) throws RemoteException {
    }

    @Override
    public void readFromWearable(String uuid, String serviceId, IReadCallback callback) throws RemoteException {
    }

    @Override
    public void pushMsgToWearable(String uuid, String serviceId, ICommonCallback callback) throws RemoteException {
    }

    @Override
    public void execTdQuery(TdHealthDataQuery tdHealthDataQuery, IDataReadResultListener listener) {
        // No RemoteException is declared here, and no check is made on the listener.
        Logger.i(TAG, "execTdQuery getTdData .. : ");
        final String packageName = context.getPackageManager().getNameForUid(Binder.getCallingUid());
        TdDataReadOption readOption = new TdDataReadOption();
        // A null query still produces a call to getTdData, with a TdDataReadOption left at its
        // defaults.
        if (tdHealthDataQuery != null) {
            readOption.setStartTime(tdHealthDataQuery.getStartTime());
            readOption.setEndTime(tdHealthDataQuery.getEndTime());
            readOption.setDataType(tdHealthDataQuery.getMsgType());
            // The value read from getDigiTypeId is stored through setDataLength.
            readOption.setDataLength(tdHealthDataQuery.getDigiTypeId());
        }
        // The package name comes after the option, unlike the other forwarded calls where it
        // leads.
        HiMelriLixApi.getInstance(context).getTdData(readOption, packageName, listener);
    }

    @Override
    public void setBloodOxygenDownRemind(int open, int value, ICommonCallback callback) throws RemoteException {
        // open and value are forwarded as ints without range checks.
        HiMelriLixApi.getInstance(context).setBloodOxygenDownRemind(open, value, callback);
    }

    @Override
    public void startLeScan(ICommonCallback callback) {
        // The three scan entry points all end in the same backend startLeScan. They differ only in
        // the filter list and scan mode they supply.
        Logger.i(TAG, "startLeScan enter");
        if (callback == null) {
            Logger.w(TAG, "startLeScan callback is null");
            return;
        }
        // scan mode 2 is used when the caller gives none
        HiMelriLixApi.getInstance(context).startLeScan(null, 2, callback);
    }

    @Override
    public void startLeFilterScan(List<String> filterList, ICommonCallback callback) {
        Logger.i(TAG, "startLeFilterScan enter");
        if (callback == null) {
            Logger.w(TAG, "startLeFilterScan callback is null");
            return;
        }
        // The caller's filter list is forwarded with the fixed default mode 2.
        HiMelriLixApi.getInstance(context).startLeScan(filterList, 2, callback);
    }

    @Override
    public void startLeFilterScanWithMode(List<String> filterList, int scanMode, ICommonCallback callback) {
        Logger.i(TAG, "startLeFilterScanWithMode enter");
        if (callback == null) {
            Logger.w(TAG, "startLeFilterScanWithMode callback is null");
            return;
        }
        // scanMode comes straight from the caller with no range check, unlike the fixed value used
        // by the two other scan methods.
        HiMelriLixApi.getInstance(context).startLeScan(filterList, scanMode, callback);
    }

    @Override
    public void stopLeScan(ICommonCallback callback) {
        Logger.i(TAG, "stopLeScan enter");
        if (callback == null) {
            Logger.w(TAG, "stopLeScan callback is null");
            return;
        }
        // A stop request without a callback is dropped, just as a start request would be.
        HiMelriLixApi.getInstance(context).stopLeScan(callback);
    }

    @Override
    public void queryHistoryEcgData(long beginTimeMillis, long endTimeMillis, boolean needRaw, ICommonCallback callback) {
        Logger.i(TAG, "queryHistoryEcgData enter");
        if (callback == null) {
            Logger.w(TAG, "queryHistoryEcgData callback is null");
            return;
        }
        // The time range and needRaw are forwarded unchecked. Only the callback is required.
        HiMelriLixApi.getInstance(context).queryHistoryEcgData(beginTimeMillis, endTimeMillis,needRaw,callback);
    }

    @Override
    public void registerRealTimeSportCallback(ISportDataCallback sportDataCallback) throws RemoteException{
        Logger.i(TAG, "registerRealTimeSportCallback enter");
        // A null sport callback is dropped because it is the object being registered, so there is
        // nothing to register and nothing to reply to.
        if (sportDataCallback == null) {
            Logger.w(TAG, "registerRealTimeSportCallback callback is null");
            return;
        }
        HiMelriLixApi.getInstance(context).registerRealTimeSportCallback(sportDataCallback);
    }

    @Override
    public void unregisterRealTimeSportCallback(ICommonCallback callback) throws RemoteException{
        Logger.i(TAG, "unregisterRealTimeSportCallback enter");
        if (callback == null) {
            Logger.w(TAG, "unregisterRealTimeSportCallback callback is null");
            return;
        }
        // Unregistering takes a completion callback, not the ISportDataCallback given at
        // registration.
        HiMelriLixApi.getInstance(context).unregisterRealTimeSportCallback(callback);
    }

    @Override
    public void getGpsData(int subAppId, long beginTimeMillis, long endTimeMillis, ICommonCallback w3ServiceCallback) throws RemoteException {
        Logger.i(TAG, "getGpsData enter");
        if (w3ServiceCallback == null) {
            Logger.w(TAG, "getGpsData callback is null");
            return;
        }
        // subAppId is forwarded here, unlike most methods that take it, along with the raw time
        // range.
        HiMelriLixApi.getInstance(context).getGpsData(subAppId,beginTimeMillis, endTimeMillis,w3ServiceCallback);
    }

    @Override
    public void sendPicToDevice(byte[] bytes, ICommonCallback w3ServiceCallback) throws RemoteException {
        Logger.i(TAG, "sendPicToDevice enter");
        if (w3ServiceCallback == null) {
            Logger.w(TAG, "sendPicToDevice callback is null");
            return;
        }
        // The byte array is forwarded without a length or null check.
        HiMelriLixApi.getInstance(context).sendPicToDevice(bytes, w3ServiceCallback);
    }

    @Override
    public void execQuerySegmentSleep(Bundle data, ICommonCallback w3ServiceCallback) throws RemoteException {
        // The callback is checked before the bundle is read, so every later rejection can be
        // reported through it.
        if (null == w3ServiceCallback) {
            Logger.w(TAG, "execQuerySegmentSleep callback is null");
            return;
        }
        // Missing keys default to -1, so an absent startTime or endTime fails the negative check
        // below.
        long startTime = data.getLong("startTime", -1);
        long endTime = data.getLong("endTime", -1);
        // Negative times are rejected with code 2 and a message string. For example, endTime
        // missing gives -1 and is rejected.
        if (startTime < 0 || endTime < 0) {
            Log.e(TAG, "execQuerySegmentSleep time is invalid");
            w3ServiceCallback.onResult(2, "time invalid");
            return;
        } else if (startTime > endTime) {
            Log.e(TAG, "execQueryCoreSleepResult time is invalid");
            w3ServiceCallback.onResult(2, "time invalid, The end time cannot be later than the start time");
            return;
        }
        Logger.i(TAG, "execQuerySegmentSleep enter");
        // The caller's package name is looked up only after validation, so rejected requests never
        // touch the PackageManager.
        final String packageName = context.getPackageManager().getNameForUid(Binder.getCallingUid());
        HiMelriLixApi.getInstance(context).execQuerySegmentSleep(packageName, startTime, endTime, w3ServiceCallback);
    }

    @Override
    public void execQueryCoreSleepResult(long beginTimeMillis, long endTimeMillis, int activityType, int windowLength, ICommonCallback w3ServiceCallback) throws RemoteException {
        Logger.i(TAG, "execQueryCoreSleepResult enter");
        if (w3ServiceCallback == null) {
            Logger.w(TAG, "execQueryCoreSleepResult callback is null");
            return;
        }
        // activityType and windowLength are forwarded unchecked. There is no begin/end ordering
        // check here, unlike execQuerySegmentSleep.
        HiMelriLixApi.getInstance(context).execQueryCoreSleepResult(beginTimeMillis, endTimeMillis, activityType, windowLength, w3ServiceCallback);

    }

}
