/*
 * Declares the wear service API as a binder interface. It covers data and authorization calls
 * keyed by subAppId, user and device settings, paired start/stop calls for real-time sensor
 * streams, device connection and scanning, and raw messaging with the wearable. Every method
 * returns void and takes a callback or listener as its last argument, so any result or stream can
 * reach the caller only through that object. Stub registers itself under DESCRIPTOR when built,
 * and asInterface returns that same object for a matching binder.
 */
package com.altania.iwear;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import android.os.Bundle;
import java.util.List;

/**
 * The wear API that HiHealthService hands out: data queries, device settings, real-time readings and device control.
 * Stub is the binder base for this process: asInterface hands back the local object, so the
 * services and their clients run in one process.
 */
public interface IHiMelriLix extends IInterface {
    /**
     * attachInterface and queryLocalInterface both use this key, so asInterface succeeds only for
     * objects registered through this Stub.
     */
    String DESCRIPTOR = "com.altania.iwear.IHiMelriLix";

    /**
     * perms and scopes are separate arrays, and the signature does not tie their lengths together.
     */
    void requestAuthorization(int subAppId, int[] perms, int[] scopes, IBaseCallback callback) throws RemoteException;

    void getDataAuthStatus(int subAppId, int perm, IDataOperateListener listener) throws RemoteException;

    void saveSample(int subAppId, HiMelriLixData sample, IDataOperateListener listener) throws RemoteException;

    /**
     * The raw List type fixes no element type, so an implementation must check each element before
     * it uses the element.
     */
    void deleteSamples(int subAppId, List samples, IDataOperateListener listener) throws RemoteException;

    /**
     * Unlike getCount, this call also passes a caller-supplied requestId; both calls answer
     * through IDataReadResultListener.
     */
    void execQuery(int subAppId, HiHealthDataQuery hiHealthDataQuery, int requestId, IDataReadResultListener listener) throws RemoteException;

    void getCount(int subAppId, HiHealthDataQuery hiHealthDataQuery, IDataReadResultListener listener) throws RemoteException;

    void getHeight(int subAppId, ICommonListener listener) throws RemoteException;

    void getWeight(int subAppId, ICommonListener listener) throws RemoteException;

    void getBirthday(int subAppId, ICommonListener listener) throws RemoteException;

    void getGender(int subAppId, ICommonListener listener) throws RemoteException;

    /**
     * sendAPI, setAPI, queryAPI, subscribeAPI and unsubscribeAPI share one signature, an apiCode
     * string, a param string and an ICommonCallback; the interface fixes no code values or param
     * format.
     */
    void sendAPI(String apiCode, String param, ICommonCallback listener) throws RemoteException;

    void setAPI(String apiCode, String param, ICommonCallback listener) throws RemoteException;

    void queryAPI(String apiCode, String param, ICommonCallback listener) throws RemoteException;

    void subscribeAPI(String apiCode, String param, ICommonCallback listener) throws RemoteException;

    void unsubscribeAPI(String apiCode, String param, ICommonCallback listener) throws RemoteException;

    /**
     * The keys that this HiMelriLixData must carry are not defined by the interface; a missing int
     * key reads as 0 on the receiving side.
     */
    void setDeviceUserInfo(HiMelriLixData hiMelriLixData, ICommonCallback listener) throws RemoteException;

    void setNotificationWhiteList(String whiteList, ICommonCallback listener) throws RemoteException;

    void queryNotificationWhiteList(ICommonCallback listener) throws RemoteException;

    void sendNotificationToDevice(Bundle msg, ICommonCallback listener) throws RemoteException;

    void setCoreSleepEnable(int enable, ICommonCallback listener) throws RemoteException;

    void setDeviceSwitchEnable(String deviceCode, boolean isOpen, ICommonCallback listener) throws RemoteException;

    void setHeartRateRemind(String deviceCode, boolean isEnable, int heartRate, ICommonCallback listener) throws RemoteException;

    void setHeartRateZoneConfig(HiMelriLixData hiMelriLixData, ICommonCallback listener) throws RemoteException;

    /**
     * The window is two longs named in milliseconds, while HiHealthDataQuery documents its window
     * in seconds; convert the units when moving between the two.
     */
    void getObvaVia(long beginTimeMillis, long endTimeMillis, ICommonCallback listener) throws RemoteException;

    void connectDevice(String deviceCode, String deviceImei, ICommonCallback listener) throws RemoteException;

    void disconnectDevice(String deviceCode, ICommonCallback listener) throws RemoteException;

    /**
     * The length of thr is not fixed by the signature, so implementations must check it.
     */
    void enableStressAutoMonitor(boolean enabled, float[] thr, ICommonCallback listener) throws RemoteException;

    /**
     * hr and ts are separate arrays whose lengths the signature does not tie together.
     */
    void stressCalibrate(int[] hr, int[] ts, int interval, ICommonCallback listener) throws RemoteException;

    void setContinueMeasureHeartRateEnable(int enable, ICommonCallback listener) throws RemoteException;

    void getDeviceList(int subAppId, IRealTimeDataCallback listener) throws RemoteException;

    void startOrStopListening(String messageType, IRealTimeDataCallback iRealTimeDataCallback) throws RemoteException;

    void sendDeviceCommand(int subAppId, String cmd, IRealTimeDataCallback iRealTimeDataCallback) throws RemoteException;

    void startReadingHeartRate(int subId, IRealTimeDataCallback iRealTimeDataCallback) throws RemoteException;

    /**
     * Opening takes an IRealTimeDataCallback, but the matching close call takes an ICommonCallback
     * despite its parameter name; implementers must go by the declared type.
     */
    void openHearRateWarnReport(int subId, IRealTimeDataCallback iRealTimeDataCallback) throws RemoteException;

    void closeHearRateWarnReport(int subId, ICommonCallback iRealTimeDataCallback) throws RemoteException;

    /**
     * Pairs with closeBloodOxygenDownReport in the same way, with a real-time callback to open and
     * an ICommonCallback to close.
     */
    void openBloodOxygenDownReport(int subId, IRealTimeDataCallback iRealTimeDataCallback) throws RemoteException;

    void closeBloodOxygenDownReport(int subId, ICommonCallback iRealTimeDataCallback) throws RemoteException;

    void stopReadingHeartRate(int subId, IRealTimeDataCallback iRealTimeDataCallback) throws RemoteException;

    /**
     * type and sampleRate are plain ints with no range given here; startReadingGyro takes the same
     * pair.
     */
    void startReadingAcceleration(int subAppId, int type, int sampleRate, IRealTimeDataCallback iRealTimeDataCallback) throws RemoteException;

    void stopReadingAcceleration(int subId, IRealTimeDataCallback iRealTimeDataCallback) throws RemoteException;

    void startReadingGyro(int subAppId, int type, int sampleRate, IRealTimeDataCallback iRealTimeDataCallback) throws RemoteException;

    void stopReadingGyro(int subAppId, IRealTimeDataCallback iRealTimeDataCallback) throws RemoteException;

    void startReadingRRI(int subAppId, IRealTimeDataCallback iRealTimeDataCallback) throws RemoteException;

    void stopReadingRRI(int subAppId, IRealTimeDataCallback iRealTimeDataCallback) throws RemoteException;

    void startReadingBarometricPressure(int subAppId, int sampleRate, IRealTimeDataCallback iRealTimeDataCallback) throws RemoteException;

    void stopReadingBarometricPressure(int subAppId, IRealTimeDataCallback iRealTimeDataCallback) throws RemoteException;

    void startReadingAtrial(int subAppId, IRealTimeDataCallback iRealTimeDataCallback) throws RemoteException;

    void stopReadingAtrial(int subAppId, IRealTimeDataCallback iRealTimeDataCallback) throws RemoteException;

    void startReadingAtrialData(int subAppId, int atrialDay, IRealTimeDataCallback atrialDataCallback) throws RemoteException;

    void startReadingBloodOxygen(int subAppId, IRealTimeDataCallback iRealTimeDataCallback) throws RemoteException;

    void stopReadingBloodOxygen(int subAppId, IRealTimeDataCallback iRealTimeDataCallback) throws RemoteException;

    void unbindDevice(String deviceCode, ICommonCallback listener) throws RemoteException;

    void startSleepWarning(int subAppId, IRealTimeDataCallback callback) throws RemoteException;

    void stopSleepWarning(int subAppId, IRealTimeDataCallback callback) throws RemoteException;

    /**
     * The ECG start/stop pair is keyed by flag instead of subAppId, so the stop call must pass the
     * same flag.
     */
    void startReadingEcgData(int flag, boolean isFree, IRealTimeDataCallback iRealTimeDataCallback) throws RemoteException;

    void stopReadingEcgData(int flag, IRealTimeDataCallback callback) throws RemoteException;

    void activeShake(boolean isOpen, int mode, int content, int interval, ICommonCallback callback) throws RemoteException;

    void getBatteryInfo(ICommonCallback callback) throws RemoteException;

    void sendP2PMsg(int reqId, String msg, ICommonCallback iCommonCallback) throws RemoteException;

    void subscribeP2PMsg(int reqId, String msg, IP2PListener iP2PListener) throws RemoteException;

    /**
     * Unsubscribing passes reqId, msg and the listener again, as subscribeP2PMsg does.
     */
    void unSubscribeP2PMsg(int reqId, String msg, IP2PListener iP2PListener) throws RemoteException;

    /**
     * Takes two request ids and an isExe flag, and answers through an IP2PListener even though the
     * parameter is named iCommonCallback.
     */
    void sendCustomCommand(int requestId, int iRequestId, int subId, String sendMessage, boolean isExe, IP2PListener iCommonCallback) throws RemoteException;

    void setSDKLogEnableAndLevel(boolean needPrint, int printLevel, ICommonCallback callback) throws RemoteException;

    /**
     * The command bytes travel in the call itself; readFromWearable and pushMsgToWearable use the
     * same uuid and serviceId pair.
     */
    void writeToWearable(String uuid, String serviceId, byte[] command, String extra, IWriteCallback callback) throws RemoteException;

    void readFromWearable(String uuid, String serviceId, IReadCallback callback) throws RemoteException;

    void pushMsgToWearable(String uuid, String serviceId, ICommonCallback callback) throws RemoteException;

    /**
     * Unlike execQuery, this query carries no subAppId and no requestId.
     */
    void execTdQuery(TdHealthDataQuery tdHealthDataQuery, IDataReadResultListener listener) throws RemoteException;

    void setBloodOxygenDownRemind(int open, int value, ICommonCallback callback) throws RemoteException;

    void startLeScan(ICommonCallback callback) throws RemoteException;

    void startLeFilterScan(List<String> filterList, ICommonCallback callback) throws RemoteException;

    /**
     * Same as startLeFilterScan, plus an int scanMode whose values are not defined here.
     */
    void startLeFilterScanWithMode(List<String> filterList, int scanMode, ICommonCallback callback) throws RemoteException;

    void stopLeScan(ICommonCallback callback) throws RemoteException;

    void queryHistoryEcgData(long beginTimeMillis, long endTimeMillis, boolean needRaw, ICommonCallback callback) throws RemoteException;

    void registerRealTimeSportCallback(ISportDataCallback sportDataCallback) throws RemoteException;

    /**
     * Unregistering takes only an ICommonCallback and no handle to the registered
     * ISportDataCallback, so the call cannot say which callback to drop.
     */
    void unregisterRealTimeSportCallback(ICommonCallback callback) throws RemoteException;

    void getGpsData(int subAppId, long beginTimeMillis, long endTimeMillis, ICommonCallback w3ServiceCallback) throws RemoteException;

    void sendPicToDevice(byte[] bytes, ICommonCallback w3ServiceCallback) throws RemoteException;

    /**
     * The Bundle keys this call needs are not defined by the interface.
     */
    void execQuerySegmentSleep(Bundle data, ICommonCallback w3ServiceCallback) throws RemoteException;

    void execQueryCoreSleepResult(long beginTimeMillis, long endTimeMillis, int activityType, int windowLength, ICommonCallback w3ServiceCallback) throws RemoteException;

    public static abstract class Stub extends Binder implements IHiMelriLix {
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, and also for any binder whose local interface under
         * DESCRIPTOR is not an IHiMelriLix, such as a proxy from another process; callers must
         * check for null before using the result.
         */
        public static IHiMelriLix asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface anInterface = binder.queryLocalInterface(DESCRIPTOR);
            if (anInterface instanceof IHiMelriLix) {
                return (IHiMelriLix) anInterface;
            }
            return null;
        }

        @Override
        public IBinder asBinder() {
            // The stub is its own binder, so asInterface(stub.asBinder()) returns the stub itself.
            return this;
        }
    }
}
