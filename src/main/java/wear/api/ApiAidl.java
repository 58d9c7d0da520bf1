/*
 * Declares the wear operations the kit exposes. Every method is void and reports its result
 * through the callback passed last. Plain operations answer on a ResponseCallback. Reads driven by
 * a HiDataReadOption or TdDataReadOption answer on a DeviceResultCallback. queryDeviceData,
 * observeWearStatus, sendDeviceRequest, queryDeviceLog and startBloodOxygenRemind take a
 * StatusCallback instead. Many operations come in start/stop, register/unregister or
 * subscribe/unsubscribe pairs, and most take the device address as their first argument.
 */
package wear.api;

import android.os.Bundle;

import com.altania.wear.HiDataReadOption;
import com.altania.wear.HiHealthWearData;
import com.altania.wear.TdDataReadOption;

import java.util.List;

import app.ui.listener.DeviceResultCallback;
import app.ui.listener.ResponseCallback;
import app.ui.listener.StatusCallback;

/**
 * The wear calls HiMelriLixApi hands on, one per kit operation; WearApiImpl carries them out
 * against the connected device. Each answers through its callback.
 */
public interface ApiAidl {
    void sendPicToDevice(byte[] picData, ResponseCallback callback);

    void stressCalibrate(int[] bvpWaveCalibtationList, int[] statusCalibrationList, int defaultStress, ResponseCallback callback);

    void setCoreSleepEnable(int registerStatus, ResponseCallback callback);

    void getFitnessStatus(HiDataReadOption hiHealthReadOption, int type, DeviceResultCallback callback);

    void setHeartRateZoneConfig(HiHealthWearData hiHealthData, ResponseCallback callback);

    void startReadingAcceleration(String address, int switchType, int interval, ResponseCallback callback);

    void stopRealTimeEcgData(String address, int type, ResponseCallback callback);

    /**
     * queryApi, setApi, subscribeApi, unsubscribeApi and their Unsupported variants all share the
     * address, requestHeader and requestInfo shape; only the operation differs.
     */
    void queryApi(String address, String requestHeader, String requestInfo, ResponseCallback callback);

    void queryDeviceData(String address, String requestInfo, StatusCallback callback);

    void connectDevice(String address, String deviceJson, ResponseCallback callback);

    /**
     * The observer is handed over as a StatusCallback, while cancelWearStatus answers on a
     * separate ResponseCallback, so the cancel call never receives the observer object itself.
     */
    void observeWearStatus(String address, StatusCallback callback);

    void cancelWearStatus(String address, ResponseCallback callback);

    void startRealTimeEcgData(String address, boolean hasSensorData, int type, ResponseCallback callback);

    void getDeviceList(ResponseCallback callback);

    /**
     * Takes the same SportCallback that registerRealTimeSportCallback took. Neither call has a
     * result callback, so the caller learns nothing of success or failure.
     */
    void unregisterRealTimeSportCallback(SportCallback callback);

    void getStressData(HiDataReadOption hiHealthReadOption, int type, DeviceResultCallback callback);

    void startReadingGyro(String address, int switchType, int interval, ResponseCallback callback);

    void setApiUnsupported(String address, String requestHeader, String requestInfo, ResponseCallback callback);

    void fetchDeviceLog(String address, String requestInfo, ResponseCallback baseCommonCallback);

    void disconnectDevice(String address, ResponseCallback callback);

    /**
     * Paired with setNotificationWhiteList below; the list travels as one JSON string, the form
     * NotificationWhiteListManager stores and returns.
     */
    void queryNotificationWhiteList(ResponseCallback callback);

    void setApi(String address, String requestHeader, String requestInfo, ResponseCallback callback);

    void sendDeviceCommand(String options, ResponseCallback callback);

    void stopLeScan(ResponseCallback callback);

    void subscribeApi(String address, String requestHeader, String requestInfo, ResponseCallback callback);

    void setNotificationWhiteList(String deviceListJson, ResponseCallback callback);

    void measureHeartRate(int switchStatus, int heartRate, ResponseCallback callback);

    void unsubscribeApi(String address, String requestHeader, String requestInfo, ResponseCallback callback);

    void getGpsData(int variant, long startTime, long variant1, ResponseCallback callback);

    void startSleepWarning(String address, ResponseCallback callback);

    void setContinueMeasureHeartRateEnable(int measureModle, ResponseCallback callback);

    void stopReadingAcceleration(String address, ResponseCallback callback);

    void execQueryCoreSleepResult(long startTime, long endTime, int timestamp, int items, ResponseCallback callback);

    void stopReadingBarometricPressure(String address, ResponseCallback callback);

    void getObvaVia(long startTime, long endTime, ResponseCallback callback);

    void stopReadingGyro(String address, ResponseCallback callback);

    void queryHistoryEcgData(long startTime, long endTime, boolean containRawData, ResponseCallback callback);

    void stopSleepWarning(String address, ResponseCallback callback);

    /**
     * The Bundle carries the extras that NotificationWhiteListManager.sendNotification copies onto
     * its push intent.
     */
    void sendNotificationToDevice(Bundle notification, ResponseCallback callback);

    void unbindDevice(String address, ResponseCallback callback);

    void getFitnessData(HiDataReadOption options, int unUsed, DeviceResultCallback callback);

    void setDeviceUserInfo(HiHealthWearData hiHealthData, ResponseCallback callback);

    /**
     * Takes the same option-and-serial-number pair as DeviceTdDataManager.startGetDeviceTdData.
     */
    void getTdData(TdDataReadOption options, String serialNumber, DeviceResultCallback callback);

    void sendDeviceRequest(String address, int type, int len, String hex, boolean reqResult, StatusCallback callback);

    void getRealTimeData(String address, int operatorType, int dataType, ResponseCallback callback);

    void startReadingBarometricPressure(String address, int interval, ResponseCallback callback);

    void execQuerySegmentSleep(String address, long startTime, long endTime, ResponseCallback callback);

    void queryApiUnsupported(String address, String requestHeader, String requestInfo, ResponseCallback callback);

    void queryDeviceLog(String address, String requestInfo, StatusCallback callback);

    void startBloodOxygenRemind(String name, StatusCallback callback);

    void stopBloodOxygenRemind(String name, ResponseCallback callback);

    void setHeartRateRemind(String type, boolean enable, int threshold, ResponseCallback callback);

    void setDeviceSwitchEnable(String type, boolean enable, ResponseCallback callback);

    /**
     * The scan started here is ended by stopLeScan; each call answers on its own ResponseCallback.
     */
    void startLeScan(List<String> serviceIds, int filter, ResponseCallback callback);

    void getDeviceStatus(ResponseCallback stateCallback);

    void registerRealTimeSportCallback(SportCallback callback);

    void setRealTimeConfig(boolean startType, int type, int operatorType, int status, ResponseCallback stateCallback);

    void enableStressAutoMonitor(boolean enable, float[] thresholds, ResponseCallback callback);

}
