/*
 * Exposes the wearable service's ApiAidl entry points as a dispatch layer that checks arguments,
 * hands each request to a singleton manager and converts that manager's ResultCallback2 reply (an
 * int code plus an Object payload) into the caller's ResponseCallback, DeviceResultCallback or
 * StatusCallback. The string-keyed entry points queryApi, setApi, subscribeApi and unsubscribeApi
 * share one path: parseReqInfoMap turns the requestInfo JSON into a flat map, checkCommonParams
 * confirms a device and an item name, then a switch on the item picks the manager call.
 * sendDeviceCommand follows the same pattern for a Gson-parsed CommandInfo. The class keeps no
 * instance state of its own; shared state lives in the managers, such as SensorManager2's listener
 * registrations and the callback field on the market manager. Several setters hand the manager a
 * one-count CountDownLatch and count it down when the result code is 0 or 100000.
 */
package wear.api;

import static app.text.CommandHelper.appendError;
import static app.text.CommandHelper.concat;
import static app.text.CommandHelper.concatMixed;
import static app.text.CommandHelper.concatWithInt;
import static app.text.CommandHelper.newBuilder;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.altania.datatype.CommandInfo;
import com.altania.datatype.HeartZoneConf;
import com.altania.datatype.UserInfomation;
import com.altania.tdcommonmodel.application.BaseApplication;
import com.altania.tdcommonmodel.datatypes.DeviceInfo;
import com.altania.tdcoresleepmgr.TdCoreSleepManager;
import com.altania.tdcoresleepmgr.TdSegmentSleepMgr;
import com.altania.tddeviceconfigmgr.BleScanDiscoverCallback;
import com.altania.tddevicedfxmanager.TdDeviceDfxManager;
import com.altania.tddevicedfxmanager.TdDevicePeriodRriFileManager;
import com.altania.tdecgmgr.TdEcgManager;
import com.altania.tdmarketmgr.TdAppMarketManger;
import com.altania.tdmarketmgr.datatype.TdMarketAppUninstallInfo;
import com.altania.tdservicesmgr.IBleScanAidlCallback;
import com.altania.tdwatchfacemgr.WatchFaceThemeAlbumManager;
import com.altania.wear.HiDataReadOption;
import com.altania.wear.HiHealthWearData;
import com.altania.wear.TdDataReadOption;
import com.altania.wear.utils.GlobalUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.json.JSONException;
import org.json.JSONObject;

import app.base.ResultCallback2;
import device.config.DeviceConfigManager;
import device.manager.DeviceManager;
import app.general.service.TdGeneralServiceDataManager;
import deviceswitch.DeviceSwitchManager;
import wear.core.file.CommonFileRequestManager;
import app.gps.GpsManager;
import device.eventreport.GeneralEventReportManager;
import device.eventreport.TdFitnessManager;
import app.ui.listener.DeviceResultCallback;
import app.ui.listener.ResponseCallback;
import app.ui.listener.StatusCallback;
import app.util.BelbeLorLiteCommandUtil;
import log.Logger;
import app.market.MarketAppManager;
import music.MusicManager;
import sensor.SensorManager2;
import app.sensorfile.SensorFileDataManager;
import app.pressure.StressManager;
import fitness.tlv.FitnessTlvUtil;
import app.transfer2.TransferListener;
import app.obvavia.ObvaViaSync;

public class WearApiImpl implements ApiAidl
{
    /**
     * Log tag for every message this class writes under its own name; some branches log under
     * other tags instead.
     */
    private static final String TAG = "WearAPIImpl";

    /**
     * Forwards raw picture bytes to the watch-face album manager and reports its asynchronous
     * result; the bytes are passed through without any length or null check here.
     */
    @Override
    public void sendPicToDevice(byte[] picData, final ResponseCallback callback)
    {
        // A null callback leaves no way to report anything, so the request is dropped before any
        // work is started.
        if (callback == null)
        {
            Logger.info(TAG, "IWearAIDL sendPicToDevice baseCommonCallback is null");
            return;
        }

        WatchFaceThemeAlbumManager manager = WatchFaceThemeAlbumManager.getInstance();
        // The adapter turns the manager's Object payload into text with String.valueOf, so a null
        // payload reaches the caller as the four-character string "null" rather than as null.
        manager.sendPicToDevice(picData, new ResultCallback2() {
            @Override
            public void onResult(int arg1, Object arg2) {
                // Exceptions thrown by the caller's callback are caught and logged here, so they
                // do not travel back into the manager that delivered the result.
                try {
                    callback.onResponse(arg1, String.valueOf(arg2));
                } catch (Exception e) {
                    Logger.warn(TAG, appendError(e, newBuilder("IWearAIDL " +
                            "sendPicToDevice Exception.")));
                }
            }
        });
    }

    /**
     * Passes both calibration arrays and the default stress value straight to StressManager and
     * forwards its result through the same code-and-text adapter used elsewhere; no array lengths
     * are checked here.
     */
    @Override
    public void stressCalibrate(int[] bvpWaveCalibtationList, int[] statusCalibrationList, int defaultStress, final ResponseCallback callback)
    {
        if (callback == null)
        {
            Logger.info(TAG, "IWearAIDL stressCalibrate callback is null");
            return;
        }

        StressManager.getInstance().stressCalibrate(bvpWaveCalibtationList, statusCalibrationList, defaultStress, new ResultCallback2() {
            @Override
            public void onResult(int arg1, Object arg2) {
                try {
                    callback.onResponse(arg1, String.valueOf(arg2));
                } catch (Exception e) {
                    Logger.warn(TAG, appendError(e, newBuilder("IWearAIDL stressCalibrate " +
                            "Exception.")));
                }
            }
        });
    }

    /**
     * Shared gate for the string-keyed dispatchers, which pass their requestHeader as the address
     * argument. The device lookup runs first, so a request with no known device and an empty item
     * reports 9998, not 2. On failure the callback has already been answered, so callers must only
     * return and must not answer again.
     */
    public final boolean checkCommonParams(String address, String item, final ResponseCallback callback)
    {
        Context nContext = BaseApplication.appContext;
        DeviceInfo nConnectDeviceInfo = DeviceManager.getInstance().getDeviceInfo(address);
        // A null DeviceInfo for this address is treated as no connected device.
        if (nConnectDeviceInfo == null)
        {
            Logger.error(TAG, "no device connect", address);
            FitnessTlvUtil.invokeCallbackByCode(9998, callback);
            return false;
        }

        // TextUtils.isEmpty is true for both null and "", so a missing item key and an empty item
        // value are rejected alike with code 2.
        if (TextUtils.isEmpty(item))
        {
            Logger.warn(TAG, "Invalid requestInfo item from client");
            FitnessTlvUtil.invokeCallbackByCode(2, callback);
            return false;
        }
        return true;
    }

    /**
     * Switches core sleep on or off; registerStatus must be 0 or 1, and the result code from
     * TdFitnessManager is forwarded with its payload as text.
     */
    @Override
    public void setCoreSleepEnable(int registerStatus, final ResponseCallback callback)
    {
        if (callback == null)
        {
            Logger.info(TAG, "IWearAIDL setCoreSleepEnable callback is null");
            return;
        }

        // Out-of-range values such as 2 or -1 are answered with -1 and a null payload and never
        // reach the manager.
        if (registerStatus < 0 || registerStatus > 1)
        {
            Logger.info(TAG, "IWearAIDL setCoreSleepEnable status is invalid");
            try
            {
                callback.onResponse(-1, null);
            }
            catch (Exception e)
            {
                Logger.warn(TAG, appendError(e, newBuilder("IWearAIDL setCoreSleepEnable " +
                        "Exception.")));
            }
            return;
        }
        // A fresh latch with count one is made for each call and handed to the manager together
        // with the callback.
        final CountDownLatch latch = new CountDownLatch(1);
        TdFitnessManager.getInstance().setCoreSleepEnable(registerStatus, new ResultCallback2() {
            @Override
            public void onResult(int arg1, Object arg2) {
                try {
                    // Only the result codes 0 and 100000 release the latch; any other code leaves
                    // the count at one. The countDown comes before onResponse, so the latch is
                    // released even if the caller's callback then throws.
                    if (arg1 == 0 || arg1 == 100000) {
                        latch.countDown();
                    }
                    callback.onResponse(arg1, String.valueOf(arg2));
                } catch (Exception e) {
                    Logger.warn(TAG, appendError(e, newBuilder("IWearAIDL setCoreSleepEnable " +
                            "Exception.")));
                }
            }
        }, latch);
    }

    /**
     * Requests fitness status for the time span in the read option and reports through a
     * DeviceResultCallback; the type argument is not used by this method.
     */
    @Override
    public void getFitnessStatus(HiDataReadOption hiHealthReadOption, int type, final DeviceResultCallback callback)
    {
        Logger.info(TAG, "getFitnessStatus enter.");
        if (callback == null) {
            Logger.warn(TAG, "IWearAIDL getFitnessStatus callback is null");
            return;
        }
        TdFitnessManager.getInstance().startGetFitnessStatus(hiHealthReadOption.getStartTime(),
                hiHealthReadOption.getEndTime(), new ResultCallback2() {
                    @Override
                    public void onResult(int arg1, Object arg2) {
                        try {
                            // DeviceResultCallback takes the payload first, the code second and a
                            // fixed third value, 4001 here, which differs per method
                            // (getFitnessData uses 4000 and getStressData 5000).
                            callback.onResult(String.valueOf(arg2), arg1, 4001);
                        } catch (Exception e) {
                            Logger.warn(TAG, appendError(e,
                                    newBuilder("IWearAIDL getFitnessData Exception.")));
                        }
                    }
                });
    }

    /**
     * Builds a HeartZoneConf from the keys in HiHealthWearData, rejects inconsistent zones with
     * -1, and otherwise sends the config to TdFitnessManager together with a latch.
     */
    @Override
    public void setHeartRateZoneConfig(HiHealthWearData hiHealthData, final ResponseCallback callback)
    {
        if (callback == null)
        {
            Logger.info(TAG, "IWearAIDL setHeartRateZoneConfig callback is null");
            return;
        }

        // Unlike the value checks below, missing data returns without answering the callback.
        if (hiHealthData == null)
        {
            Logger.info(TAG, "IWearAIDL setHeartRateZoneConfig hiHealthWearData is null");
            return;
        }

        // Every key is read before any check, so all fourteen values appear in the single log line
        // below whichever check later fails.
        int isEnable = hiHealthData.getInt("warning_enable");
        int warningLimitHr = hiHealthData.getInt("warning_limit");
        int fitnessThreshold = hiHealthData.getInt("fitness_threshold");
        int warmUpThreshold = hiHealthData.getInt("warm_up_threshold");
        int fatBurnThreshold = hiHealthData.getInt("fat_burn_threshold");
        int aerobicThreshold = hiHealthData.getInt("aerobic_threshold");
        int anaerobicThreshold = hiHealthData.getInt("anaerobic_threshold");
        int aerobicBaseThreshold = hiHealthData.getInt("aerobic_base_threshold");
        int aerobicAdvanceThreshold = hiHealthData.getInt("aerobic_advance_threshold");
        int lacticAcidThreshold = hiHealthData.getInt("lactic_acid_threshold");
        int anaerobicBaseThreshold = hiHealthData.getInt("anaerobic_base_threshold");
        int anaerobicAdvanceThreshold = hiHealthData.getInt("anaerobic_advance_threshold");
        int maxThreshold = hiHealthData.getInt("max_threshold");
        int classifyMethod = hiHealthData.getInt("classify_method");

        Logger.info(TAG, "setHeartRateZoneConfig warningLimit: "
                + warningLimitHr + " warningEnable: " + isEnable + " fitnessThreshold: "
                + fitnessThreshold + " warmUpThreshold: " + warmUpThreshold
                + " fatBurnThreshold: " + fatBurnThreshold + " aerobicThreshold: "
                + aerobicThreshold + " anaerobicThreshold: " + anaerobicThreshold
                + " aerobicBaseThreshold: " + aerobicBaseThreshold  + " aerobicAdvanceThreshold: "
                + aerobicAdvanceThreshold  + " lacticAcidThreshold: " + lacticAcidThreshold
                + " anaerobicBaseThreshold: " + anaerobicBaseThreshold
                + " anaerobicAdvanceThreshold: " + anaerobicAdvanceThreshold
                + " maxThreshold: " + maxThreshold + " classifyMethod: "
                + classifyMethod);

        // Heart rates above 220 are rejected; exactly 220 passes. The same bound is applied to
        // maxThreshold next.
        if (warningLimitHr > 220)
        {
            try
            {
                callback.onResponse(-1, null);
            }
            catch (Exception e)
            {
                Logger.warn(TAG, appendError(e, newBuilder("IWearAIDL setHeartRateZoneConfig " +
                        "Exception1.")));
            }
            return;
        }

        if (maxThreshold > 220)
        {
            try
            {
                callback.onResponse(-1, null);
            }
            catch (Exception e)
            {
                Logger.warn(TAG, appendError(e, newBuilder("IWearAIDL setHeartRateZoneConfig " +
                        "Exception2.")));
            }
            return;
        }

        // For classify method 0 the five zone bounds plus the maximum must rise strictly. For
        // example 100, 120, 140, 160, 180 with a maximum of 200 passes, while a warm-up value
        // equal to the fitness value, such as 100 and 100, is rejected.
        if (classifyMethod == 0 && (fitnessThreshold >= warmUpThreshold
                || warmUpThreshold >= fatBurnThreshold || fatBurnThreshold >= aerobicThreshold
                || aerobicThreshold >= anaerobicThreshold || anaerobicThreshold >= maxThreshold))
        {
            try
            {
                callback.onResponse(-1, null);
            }
            catch (Exception e)
            {
                Logger.warn(TAG, appendError(e, newBuilder("IWearAIDL setHeartRateZoneConfig " +
                        "Exception3.")));
            }
            return;
        }

        // Method 1 applies the same strict ordering to its own five bounds; a classify method
        // other than 0 or 1 skips both ordering checks and is sent as given.
        if (classifyMethod == 1 && (aerobicBaseThreshold >= aerobicAdvanceThreshold
                || aerobicAdvanceThreshold >= lacticAcidThreshold
                || lacticAcidThreshold >= anaerobicBaseThreshold
                || anaerobicBaseThreshold >= anaerobicAdvanceThreshold
                || anaerobicAdvanceThreshold >= maxThreshold))
        {
            try
            {
                callback.onResponse(-1, null);
            }
            catch (Exception e)
            {
                Logger.warn(TAG, appendError(e, newBuilder("IWearAIDL setHeartRateZoneConfig " +
                        "Exception4.")));
            }
            return;
        }

        HeartZoneConf heartZoneConf = new HeartZoneConf();
        // Only 1 and 0 set the warning flag; any other value is just logged and the config is
        // still sent with the flag left as HeartZoneConf sets it by default.
        if (isEnable == 1)
        {
            heartZoneConf.setWarningEnble(true);
        }
        else if (isEnable == 0)
        {
            heartZoneConf.setWarningEnble(false);
        }
        else
        {
            Logger.info(TAG, "IWearAIDL setHeartRateZoneConfig warningEnable is invalid");
        }
        // All thresholds of both classification schemes are copied, whichever method is chosen, so
        // the unused set travels with the config as well.
        heartZoneConf.setWarningLimitHR(warningLimitHr);
        heartZoneConf.setFitnessThreshold(fitnessThreshold);
        heartZoneConf.setWarmUpThreshold(warmUpThreshold);
        heartZoneConf.setFatBurnThreshold(fatBurnThreshold);
        heartZoneConf.setAerobicThreshold(aerobicThreshold);
        heartZoneConf.setAnaerobicThreshold(anaerobicThreshold);
        heartZoneConf.setMaxThreshold(maxThreshold);
        heartZoneConf.setClassifyMethod(classifyMethod);
        heartZoneConf.setAerobicBaseThreshold(aerobicBaseThreshold);
        heartZoneConf.setAerobicAdvanceThreshold(aerobicAdvanceThreshold);
        heartZoneConf.setLacticAcidThreshold(lacticAcidThreshold);
        heartZoneConf.setAnaerobicBaseThreshold(anaerobicBaseThreshold);
        heartZoneConf.setAnaerobicAdvanceThreshold(anaerobicAdvanceThreshold);

        final CountDownLatch latch = new CountDownLatch(1);
        TdFitnessManager.getInstance().setHeartRateZoneConfig(heartZoneConf, new ResultCallback2() {
            @Override
            public void onResult(int arg1, Object arg2) {
                // This countDown sits outside the try block, so the latch is released before the
                // caller's callback can throw.
                if (arg1 == 0 || arg1 == 100000) {
                    latch.countDown();
                }
                try {
                    callback.onResponse(arg1, String.valueOf(arg2));
                } catch (Exception e) {
                    Logger.warn(TAG, appendError(e, newBuilder("IWearAIDL setHeartRateZoneConfig " +
                            "Exception5.")));
                }
            }
        }, latch);
    }

    /**
     * Registers an acceleration listener for the address, then asks SensorManager2 to switch the
     * sensor on with the given switch type and interval; the switch result is reported separately
     * from the data that arrives through the listener.
     */
    @Override
    public void startReadingAcceleration(String address, int switchType, int interval, final ResponseCallback callback)
    {
        if (callback == null)
        {
            Logger.warn(TAG, "IWearAIDL startReadingAcceleration callback is null");
            return;
        }

        // The check is on the current device, not on the given address; without one the caller
        // gets code 1 with the fixed status text.
        if (DeviceManager.getInstance().getCurrentDeviceInfo() == null)
        {
            Logger.warn(TAG, "startReadingAcceleration deviceInfo == null");
            callback.onResponse(1, "OpenOrClose state");
            Logger.warn(TAG, "startReadingAcceleration deviceInfo == null RemoteException.");
            return;
        }
        // The listener is registered before the switch command is sent, so it is already in place
        // when the device starts reporting.
        SensorManager2.getInstance().addAccelerationListener(address,
                new AccelerationCallback(this, callback));

        SensorManager2.getInstance().setSwitchAccelerationOpen(switchType, interval, new ResultCallback2() {
            @Override
            public void onResult(int arg1, Object arg2) {
                try {
                    // The switch reply keeps its code but replaces the payload with the fixed text
                    // "OpenOrClose state".
                    callback.onResponse(arg1, "OpenOrClose state");
                } catch (Exception e) {
                    Logger.warn(TAG, appendError(e, newBuilder("IWearAIDL startReadingAcceleration " +
                            "state e: ")));
                }
            }
        }, address);
    }

    /**
     * Stops ECG streaming for the address; unlike most methods a null callback does not stop the
     * work, only the reply is skipped.
     */
    @Override
    public void stopRealTimeEcgData(String address, int type, ResponseCallback callback)
    {
        Log.i(TAG, "stopRealTimeEcgData : registerKitHeartRateCallback: 心率");
        if (callback == null)
        {
            Logger.warn(TAG, "stopRealTimeEcgData callback is null");
        }
        TdEcgManager.getInstance().unregisterEcgCallback(address);
        if (callback != null)
        {
            // Success is reported at once with code 0; this method does not wait for any reply
            // from the device.
            callback.onResponse(0, "OpenOrClose state");
        }

        Logger.warn(TAG, concatWithInt("stopRealTimeEcgData operatorType = ", type));
    }

    /**
     * Reads a single setting or status named by the "item" key of requestInfo; "value" holds a
     * nested JSON string used only by the history queries. Each branch answers through the
     * callback, either directly or through the manager it calls.
     */
    @Override
    public void queryApi(String address, String requestHeader, String requestInfo, final ResponseCallback callback)
    {
        Logger.info(TAG, "Enter queryAPI().");
        if (callback == null)
        {
            Logger.warn(TAG, "callback is null in queryAPI.");
            return;
        }
        // A missing or malformed requestInfo gives an empty map, so item is null and
        // checkCommonParams rejects it with code 2 before the switch, which would otherwise throw
        // on a null string.
        Map<String, String> paraMap = parseReqInfoMap(requestInfo);
        String item = paraMap.get("item");
        String realParams = paraMap.get("value");
        if (!checkCommonParams(requestHeader, item, callback))
        {
            Logger.error(TAG, "common check not pass in queryAPI");
            return;
        }
        switch (item)
        {
            // The three alarm items share one call; the item name itself tells DeviceSwitchManager
            // which alarm to read.
            case "minHeartRateAlarm":
            case "maxHeartRateAlarm":
            case "bloodOxygenAlarm":
                DeviceSwitchManager.getInstance().queryAlarmSetting(requestHeader, item, callback);
                break;

            case "wearStatus":
                GeneralEventReportManager.getInstance().queryWearStatus(address, callback);
                break;

            // The status items map to event codes: charge 7, sleep 4, exercise 3. subscribeApi
            // uses the same codes together with 1 for battery and 2 for wear.
            case "chargeStatus":
                GeneralEventReportManager.getInstance().queryDevEvent(address, 7, callback);
                break;

            case "sleepStatus":
                GeneralEventReportManager.getInstance().queryDevEvent(address, 4, callback);
                break;

            case "exerciseStatus":
                GeneralEventReportManager.getInstance().queryDevEvent(address, 3, callback);
                break;

            // Answered locally from DeviceSwitchManager without a device round trip; the reply is
            // a one-key JSON object, for example {"notificationSwitch":1} when notifications are
            // on.
            case "notificationSwitch":
            {
                int currentStatus = DeviceSwitchManager.getInstance().isNotificationEnabled() ? 1:0;
                JSONObject responseBuilder = new JSONObject();
                try
                {
                    responseBuilder.put(item, currentStatus);
                }
                catch (JSONException e)
                {
                    // A JSON error is answered with code 9000 and its message text; the break
                    // skips the success reply below.
                    Logger.warn("TdDeviceSwitchManager", "Construct result from sp error in " + "querySettingFromDeviceSp.");
                    callback.onResponse(9000,
                            BelbeLorLiteCommandUtil.getErrorMessage(9000));
                    break;
                }
                callback.onResponse(0, responseBuilder.toString());
                break;
            }

            // These three items are read from values kept on the phone side by DeviceSwitchManager
            // rather than from the switch query used by the next group.
            case "maxHeartRate":
            case "continueMeasureHeartRateMode":
            case "TRUSleepSwitch":
                DeviceSwitchManager.getInstance().querySettingFromDeviceSp(requestHeader, item, callback);
                break;

            case "bloodOxygenSwitch":
            case "allowHwHealthConnect":
            case "autoLightScreenSwitch":
            case "sedentaryReminderSwitch":
            case "BTLostReminderSwitch":
                DeviceSwitchManager.getInstance().queryDeviceSwitch(requestHeader, item, callback);
                break;

            case "heartRateInterval":
                TdFitnessManager.getInstance().queryDeviceData(requestHeader, item, callback);
                break;

            // The "value" entry is itself a JSON string and is parsed a second time to get
            // startTime, endTime and type, all of which must be present.
            case "historyStepsData":
            {
                Map<String, String> paramMap = parseReqInfoMap(realParams);
                String startTime = paramMap.get("startTime");
                String endTime = paramMap.get("endTime");
                String type = paramMap.get("type");
                if (endTime == null || startTime == null)
                {
                    Logger.error(TAG, "no param time");
                    FitnessTlvUtil.invokeCallbackByCode(2, callback);
                    break;
                }
                if (type == null)
                {
                    Logger.error(TAG, "no param type");
                    FitnessTlvUtil.invokeCallbackByCode(2, callback);
                    break;
                }
                try
                {
                    long longStartTime = Long.parseLong(startTime);
                    long longEndTime = Long.parseLong(endTime);
                    // Both times must be zero or more; their order does not matter because min and
                    // max are taken, so startTime 200 and endTime 100 query 100 to 200.
                    if (longStartTime >= 0 && longEndTime >= 0)
                    {
                        TdFitnessManager.getInstance().queryStepsData(type, Math.min(longStartTime,
                                longEndTime), Math.max(longStartTime, longEndTime), callback);
                        break;
                    }
                    // Reached only when a time is negative; the successful path breaks out above.
                    FitnessTlvUtil.invokeCallbackByCode(2, callback);
                }
                catch (Exception e)
                {
                    // Non-numeric times make Long.parseLong throw, which lands here and is
                    // reported as code 2.
                    Logger.error(TAG, "queryHistoryHealthStepsData", e.getMessage());
                    FitnessTlvUtil.invokeCallbackByCode(2, callback);
                }
                break;
            }
            case "historySensorData":
            {
                Map<String, String> paramMap = parseReqInfoMap(realParams);
                String startTime = paramMap.get("startTime");
                String endTime = paramMap.get("endTime");
                String type = paramMap.get("type");
                if (endTime == null || startTime == null)
                {
                    Logger.error(TAG, "no param time");
                    FitnessTlvUtil.invokeCallbackByCode(2, callback);
                    break;
                }
                if (type == null)
                {
                    Logger.error(TAG, "no param type");
                    FitnessTlvUtil.invokeCallbackByCode(2, callback);
                    break;
                }
                // -1 marks an unmapped type; only type 1 and type 2 select a sensor id below.
                int sensorType = -1;
                int queryType;
                try
                {
                    queryType = Integer.parseInt(type);
                }
                catch (Exception e)
                {
                    Logger.error(TAG, "queryHistorySensorData", e.getMessage());
                    FitnessTlvUtil.invokeCallbackByCode(2, callback);
                    break;
                }
                // Type "1" maps to 900254 and "2" to 900255; any other number, such as 3, leaves
                // -1 and is rejected below with code 2.
                switch (queryType)
                {
                    case 1:
                        sensorType = 900254;
                        break;
                    case 2:
                        sensorType = 900255;
                        break;
                    default:
                        break;
                }
                if (sensorType == -1)
                {
                    Logger.error(TAG, "queryHistorySensorData type err:", sensorType, type);
                    FitnessTlvUtil.invokeCallbackByCode(2, callback);
                    break;
                }
                try
                {
                    // Here the times are passed in the order given, without the min and max swap
                    // used for step data.
                    SensorFileDataManager.getInstance().requestSensorData(sensorType,
                            Long.parseLong(startTime), Long.parseLong(endTime), callback);
                }
                catch (NumberFormatException e)
                {
                    // A non-numeric time is reported as code 2, the same as other parameter
                    // errors.
                    Logger.warn(TAG, "queryHistorySensorData", e.getMessage());
                    FitnessTlvUtil.invokeCallbackByCode(2, callback);
                }
                catch (Exception e)
                {
                    // Any other failure from the sensor file request is reported as code 4,
                    // separate from parameter errors.
                    Logger.warn(TAG, "queryHistorySensorData", e.getMessage());
                    FitnessTlvUtil.invokeCallbackByCode(4, callback);
                }
                break;
            }
            default:
                // Items not listed above are answered with 1003.
                FitnessTlvUtil.invokeCallbackByCode(1003,
                        callback);
                break;
        }
    }

    @Override
    public void queryDeviceData(String address, String requestInfo, final StatusCallback callback)
    {
        // Adapts the P2P message callback to the caller's StatusCallback: onMessage goes to
        // onEvent and onResult goes to onResult.
        P2PMsgCallback innerCallback = new P2PMsgCallback() {
            @Override
            public void onMessage(int arg1, String arg2) {
                callback.onEvent(arg1, arg2);
            }

            @Override
            public void onResult(int arg1, String arg2) {
                callback.onResult(arg1, arg2);
            }
        };
        P2PMsgManager.getInstance().unsubscribeP2PMsg(address, requestInfo, innerCallback);
    }

    /**
     * Connects synchronously through DeviceConfigManager and maps its boolean to code 0 for true
     * or 1 for false, with a null payload either way.
     */
    @Override
    public void connectDevice(String address, String deviceJson, final ResponseCallback callback)
    {
        if (callback == null)
        {
            Logger.info(TAG, "IWearAIDL connectDevice callback is null");
            return;
        }
        boolean result = DeviceConfigManager.getInstance().connectDevice(address, deviceJson);

        try
        {
            if (result)
            {
                callback.onResponse(0, null);
            }
            else
            {
                callback.onResponse(1, null);
            }

        }
        catch (Exception e)
        {
            Logger.warn(TAG, appendError(e, newBuilder("IWearAIDL connectDevice Exception.")));
        }
    }

    /**
     * Passes the caller's StatusCallback straight to the event-report manager, which delivers the
     * status events itself.
     */
    @Override
    public void observeWearStatus(String address, final StatusCallback callback)
    {
        GeneralEventReportManager.getInstance().openEventReport(address, callback);
    }

    /**
     * Counterpart of observeWearStatus; the manager answers the callback itself.
     */
    @Override
    public void cancelWearStatus(String address, ResponseCallback callback)
    {
        GeneralEventReportManager.getInstance().closeEventReport(address, callback);
    }

    /**
     * Starts live ECG for the address once a current device exists; the stream arrives through
     * EcgRealtimeCallback, which is given this instance and the caller's callback.
     */
    @Override
    public void startRealTimeEcgData(String address, boolean hasSensorData, int type, ResponseCallback callback)
    {
        Log.i(TAG, "startRealTimeEcgData : ECG");
        if (callback == null)
        {
            Logger.warn(TAG, "startRealTimeEcgData callback is null");
            return;
        }
        if (DeviceManager.getInstance().getCurrentDeviceInfo() == null)
        {
            Logger.warn(TAG, "startRealTimeEcgData deviceInfo == null");
            // Without a current device the caller gets code 1 and the fixed status text, and no
            // ECG callback is registered.
            callback.onResponse(1, "OpenOrClose state");
            Logger.warn(TAG, "startRealTimeEcgData deviceInfo == null RemoteException.");
            return;
        }
        Logger.warn(TAG, concatWithInt("startRealTimeEcgData operatorType = ", type));
        TdEcgManager.getInstance().registerEcgCallback(address, hasSensorData,
                new EcgRealtimeCallback(this, callback));
    }

    /**
     * Returns the JSON of the current device only, answered synchronously with code 0; the
     * returned text is whatever DeviceManager holds and may describe no device.
     */
    @Override
    public void getDeviceList(final ResponseCallback callback)
    {
        if (callback == null)
        {
            Logger.info(TAG, "IWearAIDL getDeviceList callback is null");
            return;
        }

        Context context = BaseApplication.appContext;
        String heartDeviceInfo = DeviceManager.getInstance().getCurrentDeviceJson();
        Logger.debug(TAG, concat("getDeviceList heartDeviceInfo:", heartDeviceInfo));
        try
        {
            callback.onResponse(0, heartDeviceInfo);
        }
        catch (Exception e)
        {
            Logger.warn(TAG, appendError(e, newBuilder("IWearAIDL getDeviceList e: ")));
        }
    }

    /**
     * Accepts a callback but only logs that the feature is not supported; no registration is
     * removed and the callback is never invoked.
     */
    @Override
    public void unregisterRealTimeSportCallback(SportCallback callback)
    {
        if (callback == null)
        {
            Logger.info(TAG, "IWearAIDL unregisterRealTimeSportCallback realtimeSportCallback is" +
                    " null");
            return;
        }

        Logger.info(TAG, "IWearAIDL unregisterRealTimeSportCallback is not support");
    }

    /**
     * Requests stress data for the read option's time span from the RRI file manager and reports
     * through DeviceResultCallback with fixed third value 5000; the type argument is not used.
     */
    @Override
    public void getStressData(HiDataReadOption hiHealthReadOption, int type, final DeviceResultCallback callback)
    {
        Logger.info(TAG, "getStressData enter.");
        if (callback == null)
        {
            Logger.warn(TAG, "IWearAIDL getStressData callback is null");
            return;
        }

        TdDevicePeriodRriFileManager.getInstance().getStressData(hiHealthReadOption.getStartTime(),
                hiHealthReadOption.getEndTime(), new ResultCallback2() {
                    @Override
                    public void onResult(int arg1, Object arg2) {
                        try {
                            callback.onResult(String.valueOf(arg2), arg1, 5000);
                        } catch (Exception e) {
                            Logger.warn(TAG, appendError(e,
                                    newBuilder("IWearAIDL getStressData Exception.")));
                        }
                    }
                });
    }

    /**
     * Mirrors startReadingAcceleration for the gyroscope: the listener for the address is added
     * first, then the gyro switch is sent with the switch type and interval.
     */
    @Override
    public void startReadingGyro(String address, int switchType, int interval, final ResponseCallback callback)
    {
        if (callback == null)
        {
            Logger.warn(TAG, "IWearAIDL startReadingGyro callback is null");
            return;
        }

        if (DeviceManager.getInstance().getCurrentDeviceInfo() == null)
        {
            Logger.warn(TAG, "startReadingGyro deviceInfo == null");
            callback.onResponse(1, "OpenOrClose state");
            Logger.warn(TAG, "startReadingGyro deviceInfo == null RemoteException.");
            return;
        }
        SensorManager2.getInstance().addGyroListener(address,
                new GyroCallback(this, callback));
        SensorManager2.getInstance().setSwitchGyroOpen(switchType, interval, new ResultCallback2() {
            @Override
            public void onResult(int arg1, Object arg2) {
                try {
                    // The gyro switch reply keeps its code and replaces the payload with the fixed
                    // status text.
                    callback.onResponse(arg1, "OpenOrClose state");
                } catch (Exception e) {
                    Logger.warn(TAG, appendError(e, newBuilder("IWearAIDL setSwitchGyroOpen " +
                            "state e: ")));
                }
            }
        }, address);
    }

    /**
     * Answers every set request with 1003 without looking at its arguments.
     */
    @Override
    public void setApiUnsupported(String address, String requestHeader, String requestInfo, ResponseCallback callback) {
        FitnessTlvUtil.invokeCallbackByCode(1003, callback);
    }

    /**
     * Sends requestInfo as a P2P message to the address and relays the single code-and-text reply
     * to the caller.
     */
    @Override
    public void fetchDeviceLog(String address, String requestInfo, final ResponseCallback baseCommonCallback)
    {
        P2PResponseCallback p2pMsgCallback = new P2PResponseCallback() {
            public void onResponse(int arg1, String arg2) {
                baseCommonCallback.onResponse(arg1, arg2);
            }
        };
        P2PMsgManager.getInstance().sendP2PMsg(address, requestInfo, p2pMsgCallback);
    }

    /**
     * Synchronous disconnect whose boolean result becomes code 0 or 1, as in connectDevice.
     */
    @Override
    public void disconnectDevice(String address, final ResponseCallback callback)
    {
        if (callback == null)
        {
            Logger.info(TAG, "IWearAIDL disconnectDevice callback is null");
            return;
        }
        boolean result = DeviceConfigManager.getInstance().disconnectDevice(address);
        try
        {
            if (result)
            {
                callback.onResponse(0, null);
            }
            else
            {
                callback.onResponse(1, null);
            }
        }
        catch (Exception e)
        {
            Logger.warn(TAG, appendError(e, newBuilder("IWearAIDL disconnectDevice Exception.")));
        }
    }

    /**
     * Reads the notification white list from its manager and forwards code and payload text.
     */
    @Override
    public void queryNotificationWhiteList(final ResponseCallback callback)
    {
        if (callback == null)
        {
            Logger.info(TAG, "IWearAIDL queryNotificationWhiteList callback is null");
            return;
        }

        NotificationWhiteListManager.getInstance().queryWhiteList(new ResultCallback2() {
            @Override
            public void onResult(int arg1, Object arg2) {
                try {
                    callback.onResponse(arg1, String.valueOf(arg2));
                } catch (Exception e) {
                    Logger.warn(TAG, appendError(e, newBuilder("IWearAIDL " +
                            "queryNotificationWhiteList Exception.")));
                }
            }
        });
    }

    /**
     * Changes one setting named by the "setItem" key, with its new value in "setValue". Unlike
     * queryApi, an empty value is rejected before the switch.
     */
    @Override
    public void setApi(String address, String requestHeader, String requestInfo, ResponseCallback callback)
    {
        Logger.info(TAG, "Enter setAPI().");
        if (callback == null)
        {
            Logger.warn(TAG, "callback is null in setAPI.");
            return;
        }
        Map<String, String> paraMap = parseReqInfoMap(requestInfo);
        String key = paraMap.get("setItem");
        String realParams = paraMap.get("setValue");
        if (!checkCommonParams(requestHeader, key, callback))
        {
            Logger.error(TAG, "common check not pass in setAPI");
            return;
        }
        // The value check comes after checkCommonParams, so a missing device is still reported
        // first as 9998.
        if (TextUtils.isEmpty(realParams))
        {
            Logger.error(TAG, "Invalid requestInfo set value from client in setAPI.");
            FitnessTlvUtil.invokeCallbackByCode(2, callback);
            return;
        }

        final CountDownLatch latch = new CountDownLatch(1);
        switch (key)
        {
            case "breathHrvSwitch":
                // Only "1", compared without case, means on; any other text, such as "0" or
                // "true", turns the switch off.
                boolean setVal = "1".equalsIgnoreCase(realParams);
                TdGeneralServiceDataManager.getInstance().setBreathHrvSwitch(address,
                        requestHeader, setVal, callback);

                break;

            case "historySensorDataSwitch":
                // Same "1" rule as above, applied to history sensor data collection.
                boolean isOpen = "1".equalsIgnoreCase(realParams);
                TdGeneralServiceDataManager.getInstance().setSensorDataSwitch(address, requestHeader,
                        isOpen, callback);
                break;

            case "notificationSwitch":
            {
                // Same "1" rule, applied to the phone-side notification switch, which then answers
                // the callback.
                boolean isOn = "1".equalsIgnoreCase(realParams);
                DeviceSwitchManager.getInstance().setNotificationSwitch(isOn, callback);
                break;
            }

            default:
                // Unknown setItem names are answered with 1003.
                Logger.error(TAG, "setAPI not support ", key);
                FitnessTlvUtil.invokeCallbackByCode(1003,
                        callback);
                break;
        }
    }

    /**
     * Runs a maintenance or app-management command described by a JSON CommandInfo; the command
     * name picks the branch and the option and path fields carry its arguments. Every early
     * rejection is reported as code 1 with a null payload.
     */
    @Override
    public void sendDeviceCommand(String options, final ResponseCallback callback) {
        if (callback == null) {
            Logger.info(TAG, "IWearAIDL sendDeviceCommand callback is null");
            return;
        }

        // Empty or null options text is rejected before any parsing.
        if (TextUtils.isEmpty(options)) {
            Logger.info(TAG, "IWearAIDL sendDeviceCommand commandOptions is null");
            callback.onResponse(1, null);
            return;
        }

        CommandInfo commandInfo = null;
        try {
            // Malformed JSON makes Gson throw, which is answered with code 1 below.
            commandInfo = new Gson().fromJson(options, CommandInfo.class);
        } catch (Exception e) {
            Logger.warn(TAG, "IWearAIDL sendDeviceCommand parse json exception.");
            try {
                callback.onResponse(1, null);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            return;
        }
        // Gson returns null for the JSON literal null, so this case is handled separately from a
        // parse error.
        if (commandInfo == null) {
            Logger.warn(TAG, "info == null");
            callback.onResponse(1, null);
            return;
        }
        Logger.info(TAG, newBuilder("IWearAIDL sendDeviceCommand commandInfo is: ")
                .append(commandInfo.toString()).toString());
        // A CommandInfo without a command name cannot be dispatched and is rejected with code 1.
        if (TextUtils.isEmpty(commandInfo.getCommand())) {
            Logger.warn(TAG, "no command!");
            callback.onResponse(1, null);
            return;
        }
        String command = commandInfo.getCommand();
        Context context = BaseApplication.appContext;
        switch (command) {
            // Collects the device maintenance log and streams progress, success and failure to the
            // caller, each as a code and a file path.
            case "get_log": {
                TdDeviceDfxManager dfxManager = TdDeviceDfxManager.getInstance(context);
                // Progress and success both send the progress value as the code, so the caller
                // tells them apart only by the value, while failure sends its error code.
                TransferListener transferListener = new TransferListener() {
                    @Override
                    public void onProgress(int progress, String filePath) {
                        callback.onResponse(progress, filePath);
                        Logger.warn(TAG, "COMMAND_GET_LOG onProgress RemoteException");
                    }

                    @Override
                    public void onSuccess(int progress, String filePath) {
                        callback.onResponse(progress, filePath);
                        Logger.warn(TAG, "COMMAND_GET_LOG onSuccess RemoteException");
                    }

                    @Override
                    public void onFailure(int erroCode, String filePath) {
                        callback.onResponse(erroCode, filePath);
                        Logger.warn(TAG, "COMMAND_GET_LOG onFailure RemoteException");
                    }
                };
                // Only one collection may run at a time; a second request while isCollecting is
                // true gets code 1 and changes none of the manager's fields.
                if (dfxManager.isCollecting) {
                    Logger.error("R_Dfx_TdDeviceDfxManager", "getMaintenanceFile(), collecting device log manually.");
                    callback.onResponse(1, null);
                    break;
                }
                Logger.info("TdDeviceDfxManager", "getMaintenanceFile(), level = 0, callback = " + transferListener);
                // All transfer fields of the shared manager are set before the worker thread
                // starts, because the task reads them from that same manager instance; isCancelled
                // is reset so an earlier cancel does not stop this run.
                dfxManager.fileTransferManager = CommonFileRequestManager.getInstance();
                dfxManager.level = 0;
                dfxManager.maintenanceCallback = transferListener;
                dfxManager.isCancelled = false;
                dfxManager.requestType = 1;
                dfxManager.transferMode = 1;
                dfxManager.fileType = 2;
                // The maintenance log is collected on a worker thread
                new Thread(new MaintenanceLogTask(dfxManager)).start();
                break;
            }
            // Reads the list of installed device apps from the market manager and returns it to
            // the caller as JSON.
            case "get_app_list": {
                MarketAppManager.getInstance().getAppListFromDevice(new ResultCallback2() {
                    @Override
                    public void onResult(int errorCode, Object mAppListMetaData) {
                        // Codes 100 and 101 are both accepted as success here; any other code is
                        // forwarded as-is with a null payload.
                        if (errorCode != 100 && errorCode != 101) {
                            callback.onResponse(errorCode, null);
                            return;
                        }
                        // Only elements of type TdMarketAppUninstallInfo are kept; a payload that
                        // is not a List gives an empty list, which serialises as "[]".
                        List<TdMarketAppUninstallInfo> appListMetaData =
                                new ArrayList<TdMarketAppUninstallInfo>(16);
                        if (mAppListMetaData instanceof List) {
                            for (Object object : (List)mAppListMetaData) {
                                if (object instanceof TdMarketAppUninstallInfo) {
                                    appListMetaData.add((TdMarketAppUninstallInfo)object);
                                }
                            }
                        }
                        // A successful read is always reported as code 0, whether the manager sent
                        // 100 or 101.
                        callback.onResponse(0, new Gson().toJson(appListMetaData));
                        Logger.warn(TAG, "COMMAND_GET_APP_LIST RemoteException");
                    }
                }, 0);
                break;
            }
            case "uninstall_app": {
                // The option field carries the package name to remove.
                String packageName = commandInfo.getOption();
                if (TextUtils.isEmpty(packageName)) {
                    Logger.warn(TAG, "UnInstallApp pkg name is empty");
                    callback.onResponse(1, null);
                    return;
                }
                // The reply callback is stored on a field of the shared market manager before the
                // request is sent; a later install or uninstall command replaces it, so only the
                // most recent caller receives the reply.
                TdAppMarketManger.getInstance(BaseApplication.appContext).mCallback = new ResultCallback2() {
                    @Override
                    public void onResult(int arg1, Object arg2) {
                        callback.onResponse(arg1, String.valueOf(arg2));
                        Logger.warn(TAG, "COMMAND_UNINSTALL_APP RemoteException");
                    }
                };
                TdAppMarketManger.getInstance(BaseApplication.appContext).sendUninstallApp(packageName);
                break;
            }
            case "install_app": {
                // For install the path field is read into packageName and the option into param;
                // both must be non-empty.
                String packageName = commandInfo.getPath();
                String param = commandInfo.getOption();
                if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(param)) {
                    Logger.warn(TAG, "COMMAND_INSTALL_APP name or path is empty");
                    callback.onResponse(1, null);
                    return;
                }
                TdAppMarketManger.getInstance(BaseApplication.appContext).mCallback = new ResultCallback2() {
                    @Override
                    public void onResult(int arg1, Object arg2) {
                        callback.onResponse(arg1, String.valueOf(arg2));
                        Logger.warn(TAG, "COMMAND_INSTALL_APP RemoteException");
                    }
                };
                // Both strings are handed to transferComplete together with the fixed values 1 and
                // 18; the reply comes through the callback stored just above.
                TdAppMarketManger.getInstance(BaseApplication.appContext).transferComplete(1,
                        param, packageName, 18);
                break;
            }
            case "factory_reset": {
                try {
                    // DeviceConfigManager answers the caller itself; a RemoteException is only
                    // printed, and the caller then gets no reply.
                    DeviceConfigManager.getInstance().factoryReset(callback);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                break;
            }
            case "remove_def_music": {
                MusicManager.getInstance().queryMusicList(new ResultCallback2() {
                    @Override
                    public void onResult(int arg1, Object arg2) {
                        callback.onResponse(arg1, String.valueOf(arg2));
                    }
                });
                break;
            }
            case "set_log_level": {
                // The option holds the requested log level as decimal text.
                String logLevel = commandInfo.getOption();
                TdDeviceDfxManager dfxManager = TdDeviceDfxManager.getInstance(context);
                // With no option the manager's default level is applied instead of a parsed value.
                if (TextUtils.isEmpty(logLevel)) {
                    Logger.warn(TAG, "no option!");
                    dfxManager.setLogLevelDefault(callback);
                    break;
                }
                // 4 is used when the option is not a number; for example option "abc" yields 4
                // before any inversion below.
                int logLevelValue = 4;
                try {
                    logLevelValue = Integer.parseInt(logLevel);
                } catch (NumberFormatException e) {
                }
                // finalLogLevelValue starts equal to the parsed level and is changed only by the
                // inversions below; logLevelValue keeps the requested value for the log line.
                int finalLogLevelValue = logLevelValue;

                // Some products take the log level inverted (2 <-> 4)
                DeviceInfo currentDevInfo = GlobalUtils.getCurDeviceInfo(context);
                if (currentDevInfo != null) {
                    int productType = currentDevInfo.getProductType();
                    // For product types 72, 73, 77 and 81 the level is inverted: 2 becomes 4 and
                    // every other value becomes 2, so a request for 4 sends 2 and a request for 3
                    // also sends 2.
                    if (productType == 72
                            || productType == 73
                            || productType == 77
                            || productType == 81) {
                        if (logLevelValue == 2) {
                            finalLogLevelValue = 4;

                        } else {
                            finalLogLevelValue = 2;
                        }
                        Logger.warn("CommonUtil", " logLevel inversion .. ");
                    }

                    String deviceName = currentDevInfo.getDeviceName();
                    productType = currentDevInfo.getProductType();
                    Logger.debug("CommonUtil", "isHA580Product " + productType + deviceName);
                    // The second inversion needs one of four device-name prefixes and product type
                    // 71, 79 or -1. These types are disjoint from the four above, so at most one
                    // inversion applies to any device.
                    boolean is580Ver = deviceName.startsWith("HUAWEI Band 8-")
                            || deviceName.startsWith("HUAWEI Band BA-580-")
                            || deviceName.startsWith("HUAWEI Band HA580-")
                            || deviceName.startsWith("CMB590659");
                    boolean isTypeValid = productType == 71
                            || productType == 79
                            || productType == -1;
                    boolean isHa580Product = is580Ver && isTypeValid;
                    if (isHa580Product) {
                        // Same mapping as above: 2 becomes 4 and anything else becomes 2.
                        if (finalLogLevelValue == 2) {
                            finalLogLevelValue = 4;
                        } else {
                            finalLogLevelValue = 2;
                        }
                        Logger.warn("CommonUtil", " logLevel inversion .. ");
                    }
                }



                Logger.warn(TAG, concatMixed(" logLevelValue = ", logLevelValue, "-->",
                        finalLogLevelValue));
                // The manager answers the caller with the result of setting the possibly inverted
                // level.
                dfxManager.setLogLevel(finalLogLevelValue, callback);
                break;
            }
            default:
                // Unknown commands get code 1 with the text "Not Support:" followed by the command
                // name.
                callback.onResponse(1, newBuilder("Not Support:").append(commandInfo.getCommand())
                        .toString());
                break;
        }
    }

    /**
     * Stops BLE scanning through the scan service's AIDL interface and reports code 0 on success
     * or 1 when the interface is missing or the remote call fails; the payload is the literal text
     * "null".
     */
    @Override
    public void stopLeScan(final ResponseCallback callback)
    {
        if (callback == null)
        {
            Logger.info(TAG, "IWearAIDL stopLeScan callback is null");
            return;
        }
        final DeviceConfigManager deviceConfigManager = DeviceConfigManager.getInstance();
        // The scan service is bound before its interface field is read; the field is read
        // immediately afterwards, so if it is still null this call reports code 1.
        deviceConfigManager.bindBleScanService();

        // reval becomes true only after stopBleScan returns without a RemoteException.
        boolean reval = false;
        IBleScanAidlCallback scanCallback = deviceConfigManager.mBleScanAidlCallback;
        if (scanCallback != null)
        {
            try
            {
                scanCallback.stopBleScan();
                reval = true;
            }
            catch (RemoteException e)
            {
                Logger.warn("TdDeviceConfigManager", "stopBleScan RemoteException");
            }
        }

        if (reval)
        {
            try
            {
                callback.onResponse(0, "null");
            }
            catch (Exception e)
            {
                Logger.warn(TAG, "IWearAIDL stopLeScan Exception." + e.getMessage());
            }
            return;
        }

        try
        {
            callback.onResponse(1, "null");
        }
        catch (Exception e)
        {
            Logger.warn(TAG, appendError(e, newBuilder("IWearAIDL stopLeScan Exception.")));
        }
    }

    /**
     * Turns one device event report on for the address; "item" names the event, and
     * "liveBreathHrvData" registers the callback for streamed data instead.
     */
    @Override
    public void subscribeApi(String address, String requestHeader, String requestInfo, final ResponseCallback callback)
    {
        Logger.info(TAG, "Enter subscribeAPI().");
        if (callback == null)
        {
            Logger.warn(TAG, "callback is null in subscribeAPI.");
            return;
        }
        Map<String, String> paraMap = parseReqInfoMap(requestInfo);
        String item = paraMap.get("item");
        String realParams = paraMap.get("value");
        if (!checkCommonParams(requestHeader, item, callback))
        {
            Logger.error(TAG, "common check not pass in subscribeAPI");
            return;
        }
        // Guards the switch below, which throws on a null string.
        if (item == null)
        {
            Logger.warn(TAG, "subscribeAPI item is null");

            return;
        }
        switch (item)
        {
            // Breath HRV data is registered with both the address and the request header, whereas
            // unsubscribeApi removes it by address alone.
            case "liveBreathHrvData":
                TdGeneralServiceDataManager.getInstance().registerBreathHrvCallback(address,
                        requestHeader, callback);
                break;
            case "batteryStatus":
                // The second argument is 1 in every subscribe branch and 2 in the matching
                // unsubscribe branch; the third is the event code, with battery 1, wear 2,
                // exercise 3, sleep 4 and charge 7.
                GeneralEventReportManager.getInstance().changeDevEventReport(address, 1, 1, callback);
                break;

            case "wearStatus":
                GeneralEventReportManager.getInstance().changeDevEventReport(address, 1, 2, callback);
                break;

            case "sleepStatus":
                GeneralEventReportManager.getInstance().changeDevEventReport(address, 1, 4, callback);
                break;

            case "exerciseStatus":
                GeneralEventReportManager.getInstance().changeDevEventReport(address, 1, 3, callback);
                break;

            case "chargeStatus":
                GeneralEventReportManager.getInstance().changeDevEventReport(address, 1, 7, callback);
                break;

            default:
                // Unlisted items are answered with 1003.
                FitnessTlvUtil.invokeCallbackByCode(1003, callback);
                break;
        }
    }

    /**
     * Flattens a one-level JSON object into a map of key to string value, read with getString.
     * Callers rely on an empty map, never null, for missing or broken input, so a map lookup such
     * as get("item") simply returns null.
     */
    public final Map<String ,String> parseReqInfoMap(String jsonParams) {
        Logger.info(TAG, "Enter parseReqInfoMap(), info: " + jsonParams);
        Map<String ,String> paramMap = new HashMap<>();
        // Null or empty input returns the fresh empty map without trying to parse.
        if (TextUtils.isEmpty(jsonParams)) {
            Logger.warn(TAG, "jsonParams is empty in parseReqInfoMap.");

            return paramMap;
        }

        try {
            JSONObject jsonObject = new JSONObject(jsonParams);
            Iterator<String> iter = jsonObject.keys();
            while (iter.hasNext()) {
                String key = iter.next();
                String value = jsonObject.getString(key);
                paramMap.put(key, value);
            }
        } catch (JSONException jsonException) {
            Logger.warn(TAG, "Parse requestInfo error in parseReqInfoMap.");
            // A parse error clears any keys added before the failure, so input such as {"item":
            // with nothing after it yields an empty map rather than a partial one.
            paramMap.clear();
        }
        return paramMap;
    }

    /**
     * Sends the white-list JSON to its manager unchanged and forwards the result code and payload
     * text.
     */
    @Override
    public void setNotificationWhiteList(String deviceListJson, final ResponseCallback callback)
    {
        if (callback == null)
        {
            Logger.info(TAG, "IWearAIDL setNotificationWhiteList callback is null");
            return;
        }
        NotificationWhiteListManager.getInstance().setWhiteList(deviceListJson, new ResultCallback2() {
            @Override
            public void onResult(int arg1, Object arg2) {
                try {
                    callback.onResponse(arg1, String.valueOf(arg2));
                } catch (Exception e) {
                    Logger.warn(TAG, appendError(e, newBuilder("IWearAIDL " +
                            "setNotificationWhiteList Exception.")));
                }
            }
        });
    }

    /**
     * Sets or clears the blood oxygen alarm: switchStatus 1 sets it with heartRate as the
     * threshold, and every other value disables it. This method accepts a null callback and checks
     * it only when the result arrives.
     */
    @Override
    public void measureHeartRate(int switchStatus, int heartRate, final ResponseCallback callback)
    {
        final CountDownLatch latch = new CountDownLatch(1);
        if (switchStatus == 1)
        {
            int threshold = heartRate;
            TdFitnessManager.getInstance().setBloodOxygenAlarm(threshold,
                    new ResultCallback2() {
                        @Override
                        public void onResult(int arg1, Object arg2) {
                            // Success codes 0 and 100000 release the latch before the optional
                            // callback runs.
                            if (arg1 == 0 || arg1 == 100000) {
                                latch.countDown();
                            }
                            if (callback != null) {
                                callback.onResponse(arg1, String.valueOf(arg2));
                            }
                        }
                    }, latch);
        }
        else
        {
            // Any switchStatus other than 1, including 0 and 2, takes this disable branch.
            TdFitnessManager.getInstance().disableBloodOxygenAlarm(new ResultCallback2() {
                @Override
                public void onResult(int arg1, Object arg2) {
                    if (arg1 == 0 || arg1 == 100000) {
                        latch.countDown();
                    }
                    if (callback != null) {
                        callback.onResponse(arg1, String.valueOf(arg2));
                    }
                }
            }, latch);
        }
    }

    /**
     * Mirror of subscribeApi that turns the same event reports off, using 2 as the second argument
     * of changeDevEventReport.
     */
    @Override
    public void unsubscribeApi(String address, String requestHeader, String requestInfo, final ResponseCallback callback)
    {
        Logger.info(TAG, "Enter unsubscribeAPI().");
        if (callback == null)
        {
            Logger.warn(TAG, "callback is null in unsubscribeAPI.");
            return;
        }
        Map<String, String> paraMap = parseReqInfoMap(requestInfo);
        String item = paraMap.get("item");
        String realParams = paraMap.get("value");
        if (!checkCommonParams(requestHeader, item, callback))
        {
            Logger.error(TAG, "common check not pass in unsubscribeAPI");
            return;
        }
        if (item == null)
        {
            Logger.warn(TAG, "unsubscribeAPI item is null");

            return;
        }
        switch (item)
        {
            // Removal is keyed by address only; the request header is not passed here.
            case "liveBreathHrvData":
                TdGeneralServiceDataManager.getInstance().unregisterBreathHrvCallback(address,
                        callback);
                break;

            case "batteryStatus":
                GeneralEventReportManager.getInstance().changeDevEventReport(address, 2, 1, callback);
                break;

            case "wearStatus":
                GeneralEventReportManager.getInstance().changeDevEventReport(address, 2, 2, callback);
                break;

            case "sleepStatus":
                GeneralEventReportManager.getInstance().changeDevEventReport(address, 2, 4, callback);
                break;

            case "exerciseStatus":
                GeneralEventReportManager.getInstance().changeDevEventReport(address, 2, 3, callback);
                break;

            case "chargeStatus":
                GeneralEventReportManager.getInstance().changeDevEventReport(address, 2, 7, callback);
                break;

            default:
                FitnessTlvUtil.invokeCallbackByCode(1003, callback);
                break;
        }
    }

    /**
     * Passes all three numeric arguments through to GpsManager unchanged and forwards its code and
     * payload text.
     */
    @Override
    public void getGpsData(int variant, long startTime, long variant1, final ResponseCallback callback)
    {
        if (callback == null)
        {
            Logger.info(TAG, "IWearAIDL getGpsData baseCommonCallback is null");
            return;
        }
        GpsManager.getInstance().getGpsData(variant, startTime, variant1, new ResultCallback2() {
            @Override
            public void onResult(int arg1, Object arg2) {
                try {
                    callback.onResponse(arg1, String.valueOf(arg2));
                } catch (Exception e) {
                    Logger.warn(TAG, appendError(e,
                            newBuilder("IWearAIDL getGpsData Exception.")));
                }
            }
        });
    }

    /**
     * Registers the caller's callback with DeviceSwitchManager for the address, then turns the
     * sleep warning switch on; the same callback also receives the switch result.
     */
    @Override
    public void startSleepWarning(String address, final ResponseCallback callback)
    {
        if (callback == null)
        {
            Logger.warn(TAG, "IWearAIDL startSleepWarning callback is null");
            return;
        }
        if (DeviceManager.getInstance().getCurrentDeviceInfo() == null)
        {
            Logger.warn(TAG, "startSleepWarning deviceInfo == null");
            callback.onResponse(1, "OpenOrClose state");
            Logger.warn(TAG, "startSleepWarning deviceInfo == null RemoteException.");
            return;
        }

        // Registration comes before the switch is turned on, so the callback is already in place
        // when warnings begin.
        DeviceSwitchManager.getInstance().registerCallback(address, callback);

        final CountDownLatch latch = new CountDownLatch(1);
        // The switch is addressed by its key "sleep_warning_enable"; stopSleepWarning sends the
        // same key with false.
        DeviceSwitchManager.getInstance().setDeviceSwitchEnable("sleep_warning_enable", true, new ResultCallback2() {
            @Override
            public void onResult(int arg1, Object arg2) {
                try {
                    if (arg1 == 0 || arg1 == 100000) {
                        latch.countDown();
                    }
                    // The switch reply keeps its code and replaces the payload with the fixed
                    // status text.
                    callback.onResponse(arg1, "OpenOrClose state");
                } catch (Exception e) {
                    Logger.warn(TAG, appendError(e, newBuilder("IWearAIDL startSleepWarning e: ")));
                }
            }
        }, latch);
    }

    /**
     * Sets the continuous heart-rate mode; only 0, 1 and 2 are accepted, so 3 or -1 get -1 and are
     * not sent.
     */
    @Override
    public void setContinueMeasureHeartRateEnable(int measureModle, final ResponseCallback callback)
    {
        if (callback == null)
        {
            Logger.info(TAG, "IWearAIDL setContinueMeasureHeartRateEnable callback is null");
            return;
        }

        if (measureModle < 0 || measureModle > 2)
        {
            Logger.info(TAG, "IWearAIDL setContinueMeasureHeartRateEnable status is invalid");
            try
            {
                callback.onResponse(-1, null);
            }
            catch (Exception e)
            {
                Logger.warn(TAG, appendError(e, newBuilder("IWearAIDL setContinueMeasureHeartRateEnable " +
                        "Exception.")));
            }
            return;
        }

        final CountDownLatch latch = new CountDownLatch(1);
        TdFitnessManager.getInstance().setContinueMeasureHeartRate(measureModle, new ResultCallback2() {
            @Override
            public void onResult(int arg1, Object arg2) {
                try {
                    // Success codes 0 and 100000 release the latch before the reply is forwarded.
                    if (arg1 == 0 || arg1 == 100000) {
                        latch.countDown();
                    }
                    callback.onResponse(arg1, String.valueOf(arg2));
                } catch (Exception e) {
                    Logger.warn(TAG, appendError(e, newBuilder("IWearAIDL " +
                            "setContinueMeasureHeartRateEnable Exception.")));
                }
            }
        }, latch);
    }

    /**
     * Removes the acceleration listener for the address and then switches the sensor off, the
     * reverse of the start order.
     */
    @Override
    public void stopReadingAcceleration(String address, final ResponseCallback callback)
    {
        if (callback == null)
        {
            Logger.warn(TAG, "IWearAIDL stopReadingAcceleration callback is null");
            return;
        }

        Context context = BaseApplication.appContext;
        if (DeviceManager.getInstance().getCurrentDeviceInfo() == null)
        {
            Logger.warn(TAG, "stopReadingAcceleration deviceInfo == null");
            callback.onResponse(1, "OpenOrClose state");
            Logger.warn(TAG, "stopReadingAcceleration deviceInfo == null RemoteException.");
            return;
        }

        // The listener is removed before the close command, so no sample is delivered to it after
        // the stop request.
        SensorManager2.getInstance().removeAccelerationListener(address);
        SensorManager2.getInstance().setSwitchAccelerationClosed(new ResultCallback2() {
            @Override
            public void onResult(int arg1, Object arg2) {
                try {
                    callback.onResponse(arg1, "OpenOrClose state");
                } catch (Exception e) {
                    Logger.warn(TAG, appendError(e, newBuilder("IWearAIDL " +
                            "setSwitchAccelerationClosed state e: ")));
                }
            }
        }, address);
    }

    /**
     * Requests core sleep results for the time span with the timestamp and item mask passed
     * through unchanged, and forwards code and payload text.
     */
    @Override
    public void execQueryCoreSleepResult(long startTime, long endTime, int timestamp, int items, final ResponseCallback callback) {
        Logger.info(TAG, "execQueryCoreSleepResult enter.");
        if (callback == null)
        {
            Logger.info(TAG, "IWearAIDL execQueryCoreSleepResult baseCommonCallback is null");
            return;
        }
        TdCoreSleepManager.getInstance().requestCoreSleepResult(startTime, endTime, timestamp, items, new ResultCallback2() {
            @Override
            public void onResult(int arg1, Object arg2) {
                try {
                    Logger.error(TAG, "examplesoft startGetCoreSleepResult_onResponse errorCode = " + arg1 + ", result = " + arg2);
                    callback.onResponse(arg1, String.valueOf(arg2));
                } catch (Exception e) {
                    Logger.warn(TAG, appendError(e,
                            newBuilder("IWearAIDL execQueryCoreSleepResult Exception.")));
                }
            }
        });
    }

    /**
     * Barometric counterpart of stopReadingAcceleration: the listener is removed first, then the
     * sensor is closed and the reply reaches the caller with the fixed status text.
     */
    @Override
    public void stopReadingBarometricPressure(String address, final ResponseCallback callback)
    {
        if (callback == null)
        {
            Logger.warn(TAG, "IWearAIDL stopReadingBarometricPressure callback is null");
            return;
        }

        Context context = BaseApplication.appContext;
        if (DeviceManager.getInstance().getCurrentDeviceInfo() == null)
        {
            Logger.warn(TAG, "stopReadingBarometricPressure deviceInfo == null");
            callback.onResponse(1, "OpenOrClose state");
            Logger.warn(TAG, "stopReadingBarometricPressure deviceInfo == null RemoteException.");
            return;
        }

        SensorManager2.getInstance().removeBarometricListener(address);
        SensorManager2.getInstance().closeBarometricPressure(new ResultCallback2() {
            @Override
            public void onResult(int arg1, Object arg2) {
                try {
                    callback.onResponse(arg1, "OpenOrClose state");
                } catch (Exception e) {
                    Logger.warn(TAG, appendError(e, newBuilder("IWearAIDL " +
                            "setSwitchBarometricPressureClosed state e: ")));
                }
            }
        }, address);
    }

    /**
     * Queries records for the time span with a fixed first argument of false and forwards code and
     * payload text.
     */
    @Override
    public void getObvaVia(long startTime, long endTime, final ResponseCallback callback)
    {
        if (callback == null)
        {
            Logger.info(TAG, "IWearAIDL getObvaVia baseCommonCallback is null");
            return;
        }
        ObvaViaSync.getInstance().queryRecord(false, startTime, endTime, new ResultCallback2() {
            @Override
            public void onResult(int arg1, Object arg2) {
                try {
                    callback.onResponse(arg1, String.valueOf(arg2));
                } catch (Exception e) {
                    Logger.warn(TAG, appendError(e,
                            newBuilder("IWearAIDL getObvaVia Exception.")));
                }
            }
        });
    }

    /**
     * Gyro counterpart of stopReadingAcceleration: the listener is removed before the switch-off
     * command.
     */
    @Override
    public void stopReadingGyro(String address, final ResponseCallback callback)
    {
        if (callback == null)
        {
            Logger.warn(TAG, "IWearAIDL stopReadingGyro callback is null");
            return;
        }

        Context context = BaseApplication.appContext;
        if (DeviceManager.getInstance().getCurrentDeviceInfo() == null)
        {
            Logger.warn(TAG, "stopReadingGyro deviceInfo == null");
            callback.onResponse(1, "OpenOrClose state");
            Logger.warn(TAG, "stopReadingGyro deviceInfo == null RemoteException.");
            return;
        }
        SensorManager2.getInstance().removeGyroListener(address);
        SensorManager2.getInstance().setSwitchGyroClosed(new ResultCallback2() {
            @Override
            public void onResult(int arg1, Object arg2) {
                try {
                    callback.onResponse(arg1, "OpenOrClose state");
                } catch (Exception e) {
                    Logger.warn(TAG, appendError(e, newBuilder("IWearAIDL setSwitchGyroClosed " +
                            "state e: ")));
                }
            }
        }, address);
    }

    /**
     * Requests ECG history for the time span, with raw samples only when containRawData is true,
     * and forwards the result; the trailing true is a fixed argument of requestEcgData.
     */
    @Override
    public void queryHistoryEcgData(long startTime, long endTime, boolean containRawData, final ResponseCallback callback)
    {
        Logger.info(TAG, "queryHistoryEcgData enter.");
        if (callback == null)
        {
            Logger.info(TAG, "IWearAIDL queryHistoryEcgData baseCommonCallback is null");
            return;
        }

        TdEcgManager.getInstance().requestEcgData(startTime, endTime, containRawData,
                new ResultCallback2() {
                    @Override
                    public void onResult(int arg1, Object arg2) {
                        try {
                            Logger.error(TAG, "examplesoft queryHistoryEcgData errorCode = " + arg1 + ", result = " + arg2);
                            callback.onResponse(arg1, String.valueOf(arg2));
                        } catch (Exception e) {
                            Logger.warn(TAG, appendError(e, newBuilder("IWearAIDL " +
                                    "queryHistoryEcgData Exception.")));
                        }
                    }
                }, true);
    }

    /**
     * Removes the registered callback for the address and then turns the sleep warning switch off;
     * the reply still reaches the caller because it is given directly to this request.
     */
    @Override
    public void stopSleepWarning(String address, final ResponseCallback callback)
    {
        if (callback == null)
        {
            Logger.warn(TAG, "IWearAIDL stopSleepWarning callback is null");
            return;
        }
        Context context = BaseApplication.appContext;
        if (DeviceManager.getInstance().getCurrentDeviceInfo() == null)
        {
            Logger.warn(TAG, "stopSleepWarning deviceInfo == null");
            callback.onResponse(1, "OpenOrClose state");
            Logger.warn(TAG, "stopSleepWarning deviceInfo == null RemoteException.");
            return;
        }
        DeviceSwitchManager.getInstance().removeCallback(address);

        final CountDownLatch latch = new CountDownLatch(1);
        DeviceSwitchManager.getInstance().setDeviceSwitchEnable("sleep_warning_enable",
                false, new ResultCallback2() {
                    @Override
                    public void onResult(int arg1, Object arg2) {
                        try {
                            if (arg1 == 0 || arg1 == 100000) {
                                latch.countDown();
                            }
                            callback.onResponse(arg1, "OpenOrClose state");
                        } catch (Exception e) {
                            Logger.warn(TAG, appendError(e, newBuilder("IWearAIDL stopSleepWarning " +
                                    "e: ")));
                        }
                    }
                }, latch);
    }

    @Override
    public void sendNotificationToDevice(Bundle notification, final ResponseCallback callback)
    {
        if (callback == null)
        {
            Logger.info(TAG, "IWearAIDL sendNotificationToDevice baseCommonCallback is null");
            return;
        }
        // A null bundle is reported as code 1 instead of being forwarded to the manager.
        if (notification == null)
        {
            Logger.info(TAG, "IWearAIDL sendNotificationToDevice bundle is null");
            try
            {
                callback.onResponse(1, null);
            }
            catch (Exception e)
            {
                Logger.warn(TAG, appendError(e, newBuilder("IWearAIDL sendNotificationToDevice " +
                        "Exception.")));
            }
            return;
        }
        NotificationWhiteListManager.getInstance().sendNotification(notification, new ResultCallback2() {
            @Override
            public void onResult(int arg1, Object arg2) {
                try {
                    callback.onResponse(arg1, String.valueOf(arg2));
                } catch (Exception e) {
                    Logger.warn(TAG, appendError(e, newBuilder("IWearAIDL " +
                            "sendNotificationToDevice Exception.")));
                }
            }
        });
    }

    /**
     * Synchronous unbind whose boolean result becomes code 0 or 1 with a null payload.
     */
    @Override
    public void unbindDevice(String address, final ResponseCallback callback)
    {
        if (callback == null)
        {
            Logger.info(TAG, "IWearAIDL unbindDevice callback is null");
            return;
        }
        boolean result = DeviceConfigManager.getInstance().unbindDevice(address);
        try
        {
            if (result)
            {
                callback.onResponse(0, null);
            }
            else
            {
                callback.onResponse(1, null);
            }
        }
        catch (Exception e)
        {
            Logger.warn(TAG, appendError(e, newBuilder("IWearAIDL unbindDevice Exception.")));
        }
    }

    /**
     * Requests fitness data for the time span and reports through DeviceResultCallback with fixed
     * third value 4000; the int argument is not used.
     */
    @Override
    public void getFitnessData(HiDataReadOption options, int unUsed, final DeviceResultCallback callback)
    {
        Logger.info(TAG, "getFitnessData enter.");
        if (callback == null)
        {
            Logger.warn(TAG, "IWearAIDL getFitnessData callback is null");
            return;
        }

        TdFitnessManager.getInstance().startGetFitnessData(options.getStartTime(), options.getEndTime(),
                new ResultCallback2() {
            @Override
            public void onResult(int errorCode, Object obj) {
                try {
                    callback.onResult(String.valueOf(obj), errorCode,
                            4000);
                } catch (Exception e) {
                    Logger.warn(TAG, appendError(e, newBuilder("IWearAIDL getFitnessData " +
                            "Exception.")));
                }
            }
        });
    }

    /**
     * Copies height, weight, gender and birthday from HiHealthWearData into a UserInfomation and
     * sends it; the first rejected field stops the request with -1 and the text
     * "number_format_error".
     */
    @Override
    public void setDeviceUserInfo(HiHealthWearData hiHealthData, final ResponseCallback callback)
    {
        if (callback == null)
        {
            Logger.info(TAG, "IWearAIDL setDeviceUserInfo baseCommonCallback is null");
            return;
        }

        // Missing data returns without answering the callback, unlike the field checks below.
        if (hiHealthData == null)
        {
            Logger.info(TAG, "IWearAIDL setDeviceUserInfo hiHealthWearData is null");
            return;
        }

        UserInfomation infomation = new UserInfomation();

        // Negative height is rejected; 0 passes.
        int heightValue = hiHealthData.getInt("height");
        if (heightValue < 0)
        {
            try
            {
                callback.onResponse(-1, "number_format_error");
            }
            catch (Exception e)
            {
                Logger.warn(TAG, appendError(e, newBuilder("IWearAIDL setDeviceUserInfo " +
                        "Exception1.")));
            }
            return;
        }
        else
        {
            infomation.setMetricHeight(heightValue);
        }

        // Weight is read as a float and rounded to the nearest whole number, so 70.4 becomes 70
        // and 70.5 becomes 71; only negative values are rejected.
        float weightValue = hiHealthData.getFloat("weight");
        if (weightValue < 0)
        {
            try
            {
                callback.onResponse(-1, "number_format_error");
            }
            catch (Exception e)
            {
                Logger.warn(TAG, appendError(e, newBuilder("IWearAIDL setDeviceUserInfo " +
                        "Exception2.")));
            }
            return;
        }
        else
        {
            infomation.setMetricWeight(Math.round(weightValue));
        }

        // Gender must be 0, 1 or 2.
        int genderCode = hiHealthData.getInt("gender");
        if (genderCode < 0 || genderCode > 2)
        {
            try
            {
                callback.onResponse(-1, "number_format_error");
            }
            catch (Exception e)
            {
                Logger.warn(TAG, appendError(e, newBuilder("IWearAIDL setDeviceUserInfo " +
                        "Exception3.")));
            }
            return;
        }
        else
        {
            infomation.setGender(genderCode);
        }

        // The birthday key is read as an int and sent as its decimal text, so 19900101 becomes
        // "19900101"; only negative values are rejected.
        int ageValue = hiHealthData.getInt("birthday");
        if (ageValue < 0)
        {
            try
            {
                callback.onResponse(-1, "number_format_error");
            }
            catch (Exception e)
            {
                Logger.warn(TAG, appendError(e, newBuilder("IWearAIDL setDeviceUserInfo " +
                        "Exception4.")));
            }
            return;
        }
        else
        {
            infomation.setBirthday("" + ageValue);
        }

        TdFitnessManager.getInstance().setDeviceUserInfo(infomation, new ResultCallback2() {
            @Override
            public void onResult(int arg1, Object arg2) {
                try {
                    callback.onResponse(arg1, String.valueOf(arg2));
                } catch (Exception e) {
                    Logger.warn(TAG, appendError(e, newBuilder("IWearAIDL setDeviceUserInfo " +
                            "Exception.")));
                }
            }
        });
    }

    /**
     * Passes the read option and serial number to the data manager and reports through
     * DeviceResultCallback with fixed third value 2299.
     */
    @Override
    public void getTdData(TdDataReadOption options, String serialNumber, final DeviceResultCallback callback)
    {
        Logger.info(TAG, "getTdData enter.");
        if (callback == null)
        {
            Logger.warn(TAG, "IWearAIDL getTdData callback is null");
            return;
        }

        DeviceTdDataManager.getInstance().startGetDeviceTdData(options, serialNumber, new ResultCallback2() {
            @Override
            public void onResult(int errorCode, Object obj) {
                try {
                    callback.onResult(String.valueOf(obj), errorCode,
                            2299);
                } catch (Exception e) {
                    Logger.warn(TAG, appendError(e, newBuilder("IWearAIDL getTdData Exception.")));
                }
            }
        });
    }

    /**
     * Sends a raw request described by type, length and hex text to the current device and relays
     * intermediate messages as events and the final reply as the result.
     */
    @Override
    public void sendDeviceRequest(String address, int type, int len, String hex, boolean reqResult, final StatusCallback callback)
    {
        Context context = BaseApplication.appContext;
        DeviceInfo devInfo = DeviceManager.getInstance().getCurrentDeviceInfo();
        // Without a current device the StatusCallback gets code 1 and the fixed status text.
        if (devInfo == null)
        {
            callback.onResult(1, "OpenOrClose state");
            return;
        }

        P2PMsgCallback p2pMsgCallback = new P2PMsgCallback() {
            @Override
            public void onMessage(int arg1, String arg2) {
                callback.onEvent(arg1, arg2);
            }

            @Override
            public void onResult(int arg1, String arg2) {
                callback.onResult(arg1, arg2);
            }
        };
        Context mContext = BaseApplication.appContext;
        // The request is sent to the device held by DeviceManager; reqResult is passed through
        // with the other request fields.
        DeviceManager.getInstance().sendRequest(type, len, hex, reqResult, p2pMsgCallback);
    }

    /**
     * Starts or stops one live measurement chosen by dataType, then separately queries the
     * measurement state and reports that as the reply; operatorType is used only for that state
     * query.
     */
    @Override
    public void getRealTimeData(String address, int operatorType, int dataType, final ResponseCallback callback)
    {
        Log.i(TAG, "getRealTimeData");
        if (callback == null)
        {
            Logger.warn(TAG, "IWearAIDL getRealTimeData callback is null");
            return;
        }

        Context context = BaseApplication.appContext;
        if (DeviceManager.getInstance().getCurrentDeviceInfo() == null)
        {
            Logger.error(TAG, "getRealTimeData deviceInfo == null");
            // Without a current device the reply is 9998 and no measurement command is sent.
            FitnessTlvUtil.invokeBaseCallback(9998, "OpenOrClose state", callback);
            return;
        }

        Logger.info(TAG, concatWithInt("getRealTimeData operatorType = ", dataType));
        // Start and stop pairs are 20/21 blood oxygen, 1/2 heart rate, 3/4 RRI, 44/45 blood
        // pressure and 46/47 body temperature; the start cases register a wrapper holding this
        // instance and the caller's callback.
        switch (dataType)
        {
            case 20:
                TdGeneralServiceCommander.getInstance().startBloodOxygenMeasure(address, new BloodOxygenCallback(this, callback));
                break;
            case 21:
                TdGeneralServiceCommander.getInstance().stopBloodOxygenMeasure(address);
                break;
            case 1:
                TdGeneralServiceCommander.getInstance().startHeartRateMeasure(address, new HeartRateCallback(this, callback));
                break;
            case 2:
                TdGeneralServiceCommander.getInstance().stopHeartRateMeasure(address);
                break;
            case 3:
                TdGeneralServiceCommander.getInstance().startRriMeasure(address, new RriCallback(this, callback));
                break;
            case 4:
                TdGeneralServiceCommander.getInstance().stopRriMeasure(address);
                break;
            case 10:
                // dataType 10 and 12 both start a measurement whose reply goes straight to the
                // caller's callback; 11 stops it.
                TdGeneralServiceCommander.getInstance().startMeasureWithResponse(address,  callback);
                break;
            case 11:
                TdGeneralServiceCommander.getInstance().stopRealTimeMeasure(address);
                break;
            case 12:
                TdGeneralServiceCommander.getInstance().startMeasureWithResponse(address,  callback);
                break;
            case 44:
                TdGeneralServiceDataManager.getInstance().registerBloodPressureCallback(address, new BloodPressureCallback(this, callback));
                break;
            case 45:
                TdGeneralServiceDataManager.getInstance().unregisterBloodPressureCallback(address);
                break;
            case 46:
                TdGeneralServiceDataManager.getInstance().registerBodyTemperatureCallback(address,
                        new BodyTemperatureCallback(this, callback));
                break;
            case 47:
                TdGeneralServiceDataManager.getInstance().unregisterBodyTemperatureCallback(address);
                break;
            default:
                // An unknown dataType sends no command, but the state query below still runs and
                // answers the caller.
                Logger.info(TAG, "IWearAIDL openOrClose is unkown");
                break;
        }
        // The state reply keeps its code and replaces the payload with the fixed status text; it
        // runs after the switch for every dataType.
        TdGeneralServiceCommander.getInstance().queryMeasureState(operatorType, dataType, new ResultCallback2() {
            @Override
            public void onResult(int arg1, Object arg2) {
                try {
                    callback.onResponse(arg1, "OpenOrClose state");
                } catch (Exception e) {
                    Logger.warn(TAG, appendError(e, newBuilder("IWearAIDL getRealTimeData state " +
                            "e: ")));
                }
            }
        });
    }

    /**
     * Adds the barometric listener for the address, then opens the sensor with the given interval;
     * the open result goes to the caller with the fixed status text.
     */
    @Override
    public void startReadingBarometricPressure(String address, int interval, final ResponseCallback callback)
    {
        if (callback == null)
        {
            Logger.warn(TAG, "IWearAIDL startReadingBarometricPressure callback is null");
            return;
        }
        Context context = BaseApplication.appContext;
        if (DeviceManager.getInstance().getCurrentDeviceInfo() == null)
        {
            Logger.warn(TAG, "startReadingBarometricPressure deviceInfo == null");
            callback.onResponse(1, "OpenOrClose state");
            Logger.warn(TAG, "startReadingBarometricPressure deviceInfo == null RemoteException.");
            return;
        }
        SensorManager2.getInstance().addBarometricListener(address,
                new BarometricPressureCallback(this, callback));
        SensorManager2.getInstance().openBarometricPressure(interval, new ResultCallback2() {
            @Override
            public void onResult(int arg1, Object arg2) {
                try {
                    callback.onResponse(arg1, "OpenOrClose state");
                } catch (Exception e) {
                    Logger.warn(TAG, appendError(e, newBuilder("IWearAIDL " +
                            "startReadingBarometricPressure state e: ")));
                }
            }
        }, address);
    }

    /**
     * Requests the segmented sleep file for the time span and forwards code and payload text; the
     * address argument is not passed on.
     */
    @Override
    public void execQuerySegmentSleep(String address, long startTime, long endTime, final ResponseCallback callback)
    {
        Logger.info(TAG, "execQuerySegmentSleep enter.");
        if (callback == null) {
            Logger.info(TAG, "IWearAIDL execQuerySegmentSleep baseCommonCallback is null");
            return;
        }
        TdSegmentSleepMgr.getInstance().requestSleepFile(startTime, endTime, new ResultCallback2() {
            @Override
            public void onResult(int arg1, Object arg2) {
                try {
                    Logger.error(TAG, "requestSegSleepData errorCode = " + arg1 + ", result = " + arg2);
                    callback.onResponse(arg1, String.valueOf(arg2));
                } catch (Exception e) {
                    Logger.warn(TAG, appendError(e, newBuilder("requestSegSleepData Exception.")));
                }
            }
        });
    }

    /**
     * Answers every query with 1003 without looking at its arguments.
     */
    @Override
    public void queryApiUnsupported(String address, String requestHeader, String requestInfo, ResponseCallback callback) {
        FitnessTlvUtil.invokeCallbackByCode(1003, callback);
    }

    /**
     * Subscribes to P2P messages for the address and requestInfo; streamed messages go to onEvent
     * and the final outcome to onResult.
     */
    @Override
    public void queryDeviceLog(final String address, String requestInfo, final StatusCallback callback)
    {
        P2PMsgCallback p2pMsgCallback = new P2PMsgCallback() {
            @Override
            public void onMessage(int arg1, String arg2) {
                callback.onEvent(arg1, arg2);
            }

            @Override
            public void onResult(int arg1, String arg2) {
                callback.onResult(arg1, arg2);
            }
        };
        P2PMsgManager.getInstance().subscribeP2PMsg(address, requestInfo, p2pMsgCallback);
    }

    /**
     * Registers a reminder callback under the given name and reports success to the caller at
     * once, before any reminder has arrived; later reminders are delivered as events.
     */
    @Override
    public void startBloodOxygenRemind(String name, final StatusCallback callback)
    {
        TdGeneralServiceDataManager.getInstance().registerBloodOxygenRemindCallback(name, new ResultCallback2() {
            @Override
            public void onResult(int arg1, Object arg2) {
                // Reminders without a payload are dropped without notifying the caller.
                if (arg2 != null) {
                    Logger.info(TAG, concatWithInt("IWearAIDL BloodOxygenRemind state: ", arg1));
                    Logger.info(TAG, "IWearAIDL BloodOxygenRemind objectData: " + arg2);
                    try {
                        // The payload's text must be a JSON object with a "value" entry; only that
                        // entry's text is passed on as the event. A missing key or non-JSON text
                        // is only logged.
                        JSONObject json = new JSONObject(arg2.toString());
                        String data = json.getString("value");
                        callback.onEvent(arg1, data);
                    } catch (final JSONException tr) {
                        Logger.warn(TAG, "IWearAIDL BloodOxygenRemind JSONException");
                    } catch (Exception e) {
                        Logger.warn(TAG, appendError(e, newBuilder("IWearAIDL BloodOxygenRemind " +
                                "e: ")));
                    }
                }
            }
        });
        // Success here means only that the registration call returned, not that the device
        // accepted the reminder.
        callback.onResult(0, "success");
    }

    @Override
    public void stopBloodOxygenRemind(String name, ResponseCallback callback)
    {
        // Removes the reminder registration by name and replies success at once.
        TdGeneralServiceDataManager.getInstance().unregisterBloodOxygenRemindCallback(name);
        callback.onResponse(0, "success");
    }

    /**
     * Sets a heart-rate reminder of the named type; an empty type is answered with -1, otherwise
     * type, enable flag and threshold go to TdFitnessManager with a latch.
     */
    @Override
    public void setHeartRateRemind(String type, boolean enable, int threshold, final ResponseCallback callback)
    {
        if (callback == null)
        {
            Logger.info(TAG, "IWearAIDL setHeartRateRemind callback is null");
            return;
        }

        if (TextUtils.isEmpty(type))
        {
            Logger.info(TAG, "IWearAIDL setHeartRateRemind type is null");
            try
            {
                callback.onResponse(-1, null);
            }
            catch (Exception e)
            {
                Logger.warn(TAG, appendError(e, newBuilder("IWearAIDL setHeartRateRemind " +
                        "Exception.")));
            }
            return;
        }

        final CountDownLatch latch = new CountDownLatch(1);
        TdFitnessManager.getInstance().setHeartRateRemind(type, enable, threshold, new ResultCallback2() {
            @Override
            public void onResult(int arg1, Object arg2) {
                try {
                    // Success codes 0 and 100000 release the latch before the reply is forwarded.
                    if (arg1 == 0 || arg1 == 100000) {
                        latch.countDown();
                    }
                    callback.onResponse(arg1, String.valueOf(arg2));
                } catch (Exception e) {
                    Logger.warn(TAG, appendError(e, newBuilder("IWearAIDL setHeartRateRemind " +
                            "Exception.")));
                }
            }
        }, latch);
    }

    /**
     * Turns any device switch named by type on or off through DeviceSwitchManager; the switch name
     * is not checked here.
     */
    @Override
    public void setDeviceSwitchEnable(String type, boolean enable, final ResponseCallback callback)
    {
        if (callback == null)
        {
            Logger.info(TAG, "IWearAIDL setDeviceSwitchEnable callback is null");
            return;
        }
        final CountDownLatch latch = new CountDownLatch(1);
        ResultCallback2 resultCallback = new ResultCallback2() {
            @Override
            public void onResult(int arg1, Object arg2) {
                // As in the other latched setters, only codes 0 and 100000 release the latch, and
                // this happens before the caller is called.
                if (arg1 == 0 || arg1 == 100000) {
                    latch.countDown();
                }
                try {
                    callback.onResponse(arg1, String.valueOf(arg2));
                } catch (Exception e) {
                    Logger.warn(TAG, appendError(e, newBuilder("IWearAIDL " +
                            "setDeviceSwitchEnable Exception.")));
                }
            }
        };
        DeviceSwitchManager.getInstance().setDeviceSwitchEnable(type, enable, resultCallback, latch);
    }

    /**
     * Starts a BLE scan for the given service ids through the scan service's AIDL interface;
     * discoveries and the start result reach the caller through BleScanDiscoverCallback, which
     * wraps the same adapter.
     */
    @Override
    public void startLeScan(List<String> serviceIds, int filter, final ResponseCallback callback)
    {
        if (callback == null)
        {
            Logger.info(TAG, "IWearAIDL startLeScan callback is null");
            return;
        }

        final DeviceConfigManager deviceConfigManager = DeviceConfigManager.getInstance();
        ResultCallback2 resultCallback = new ResultCallback2() {
            @Override
            public void onResult(int arg1, Object arg2) {
                try {
                    callback.onResponse(arg1, String.valueOf(arg2));
                } catch (Exception e) {
                    Logger.warn(TAG, appendError(e, newBuilder("IWearAIDL startLeScan Exception.")));
                }
            }
        };
        // The service is bound first and its interface field is read immediately afterwards; if
        // the field is still null the scan is reported as code 1.
        deviceConfigManager.bindBleScanService();
        try {
            if (deviceConfigManager.mBleScanAidlCallback == null) {
                resultCallback.onResult(1, null);
            } else {
                // filter must be 0, 1 or 2; other values are reported as code 1 without starting a
                // scan.
                if (filter < 0 || filter > 2) {
                    resultCallback.onResult(1, null);
                } else {
                    // The caller key from getBleKey is captured now and handed to the discover
                    // callback together with the service ids.
                    String callerKey = deviceConfigManager.getBleKey();
                    deviceConfigManager.mBleScanAidlCallback.startBleScan(serviceIds, filter,
                            new BleScanDiscoverCallback(deviceConfigManager, serviceIds, callerKey, resultCallback));
                }
            }
        } catch (RemoteException tr) {
            // A failed remote call is reported as code 1 through the same adapter as every other
            // outcome.
            Logger.warn("TdDeviceConfigManager", "startBleScan RemoteException");
            resultCallback.onResult(1, null);
        }
    }

    /**
     * Queries the current device's status asynchronously; without a current device the reply is
     * code 1 with the fixed status text.
     */
    @Override
    public void getDeviceStatus(final ResponseCallback stateCallback)
    {
        if (DeviceManager.getInstance().getCurrentDeviceInfo() == null)
        {
            stateCallback.onResponse(1, "OpenOrClose state");
            return;
        }
        Context context = BaseApplication.appContext;
        DeviceManager.getInstance().queryDeviceStatus(new ResultCallback2() {
            @Override
            public void onResult(int arg1, Object arg2) {
                // The payload is turned into text with toString.
                stateCallback.onResponse(arg1, arg2.toString());
            }
        });
    }

    /**
     * Accepts a callback but only logs that the feature is not supported; nothing is registered.
     */
    @Override
    public void registerRealTimeSportCallback(SportCallback callback)
    {
        if (callback == null)
        {
            Logger.info(TAG, "IWearAIDL registerRealTimeSportCallback realtimeSportCallback is null");
            return;
        }
        Logger.info(TAG, "IWearAIDL registerRealTimeSportCallback is not support");
    }

    /**
     * Passes the real-time configuration flags to DeviceManager once a current device exists and
     * forwards its reply code and payload text.
     */
    @Override
    public void setRealTimeConfig(boolean startType, int type, int operatorType, int status, final ResponseCallback stateCallback) {
        if (DeviceManager.getInstance().getCurrentDeviceInfo() == null) {
            stateCallback.onResponse(1, "OpenOrClose state");
            return;
        }
        Context context = BaseApplication.appContext;
        DeviceManager.getInstance().setRealTimeConfig(startType, type,operatorType, status, new ResultCallback2() {
            @Override
            public void onResult(int arg1, Object arg2) {
                stateCallback.onResponse(arg1, arg2.toString());
            }
        });
    }

    /**
     * Passes the enable flag and threshold array to StressManager unchanged and forwards its
     * result code and payload text.
     */
    @Override
    public void enableStressAutoMonitor(boolean enable, float[] thresholds, final ResponseCallback callback)
    {
        if (callback == null)
        {
            Logger.info(TAG, "IWearAIDL enableStressAutoMonitor callback is null");
            return;
        }

        StressManager.getInstance().enableAutoMonitor(enable, thresholds, new ResultCallback2() {
            @Override
            public void onResult(int arg1, Object arg2) {
                try {
                    callback.onResponse(arg1, String.valueOf(arg2));
                } catch (Exception e) {
                    Logger.warn(TAG, appendError(e, newBuilder("IWearAIDL enableStressAutoMonitor " +
                            "Exception.")));
                }
            }
        });
    }
}
