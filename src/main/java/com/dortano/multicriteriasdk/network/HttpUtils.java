/*
 * Holds the SDK's cloud calls, each made by creating an anonymous HttpClient and overriding its
 * callbacks. startAuth posts the app's access key, package name and signature to the auth
 * endpoint, stores the returned token, and sets the shared PharmacyConfig.loaded flag that
 * short-circuits later auth calls. uploadDetectionResult checks that auth has succeeded, then
 * turns one device reading into a ResultUploadRequest: it picks the indicators by the device's
 * data-protocol code, signs the request, and passes its JSON to uploadDetectRecord.
 * requestStandardBodyData forwards a GET lookup's result to a caller-supplied BaseCallBack. All
 * callbacks arrive on HttpClient's pool thread.
 */
package com.dortano.multicriteriasdk.network;

import app.device.AppUtils;
import com.dortano.multicriteriasdk.utils.AuthPreferences;
import app.device.CaesarCipher;
import app.device.ParseUtils;
import app.device.PharmacyConfig;
import app.multicriteria.MulticriteriaSdkManager;

import android.text.TextUtils;

import com.dortano.multicriteriasdk.utils.TimeUtils;

import com.dortano.multicriteriasdk.auth.AuthRequest;
import com.dortano.multicriteriasdk.auth.AuthStatusListener;
import com.dortano.multicriteriasdk.auth.AuthUtils;
import com.dortano.multicriteriasdk.auth.BaseHttpResult;
import com.dortano.multicriteriasdk.auth.BaseThirdHttpResult;
import com.dortano.multicriteriasdk.bean.BaseDetectionData;
import com.dortano.multicriteriasdk.bean.DeviceDetectionData;
import com.dortano.multicriteriasdk.bean.StandardBodyData;
import com.dortano.multicriteriasdk.entity.DetectionResultInfo;
import com.dortano.multicriteriasdk.entity.IndicatorResultsInfo;
import com.dortano.multicriteriasdk.entity.ResultUploadRequest;
import com.dortano.multicriteriasdk.entity.ResutInfo;
import com.dortano.multicriteriasdk.entity.SNDevice;
import com.dortano.multicriteriasdk.utils.AuthStatus;
import com.dortano.multicriteriasdk.utils.LogUtils;

import java.text.DecimalFormat;

import app.resources.TextKeys;

import com.dortano.multicriteriasdk.utils.JsonUtils;

public class HttpUtils {
    public static final String TAG = "HttpUtils";

    /**
     * SDK 云服务地址（测试与本机运行时指向本机的替身服务）
     */
    public static String serverUrl = "https://iot.vendor.example";

    /**
     * Inside the anonymous HttpClient subclasses below, a bare TAG resolves to the inherited
     * HttpClient.TAG, not this class's field. Calling getTag() there logs under "HttpUtils".
     */
    public static String getTag() {
        return TAG;
    }


    /**
     * 开始鉴权
     * 鉴权成功后要保存鉴权token
     */
    public static void startAuth(final AuthStatusListener authStatusListener) {
        // Ends by firing an async POST and returns before the result is known. The listener, when
        // given, hears the outcome later on the pool thread.
        LogUtils.info(TAG, "---start auth---" + authStatusListener);
        // When auth has already succeeded and a listener is given, success is reported at once
        // without a request. With a null listener, the request is made again even if auth already
        // succeeded.
        if (PharmacyConfig.loaded && authStatusListener != null) {
            authStatusListener.onAuthStatus(new AuthStatus(10000,MulticriteriaSdkManager.getStringRes(TextKeys.ResourceKeys.authSuccess)));
            return;
        }

        //以K开头时先做位移变换
        if (PharmacyConfig.encodedValue.startsWith("K")) {
            // Overwrites the shared PharmacyConfig.encodedValue in place, so every later reader
            // sees the shifted value.
            PharmacyConfig.encodedValue = CaesarCipher.shift(PharmacyConfig.encodedValue, 2);
        }
        String accessKey = AppUtils.getMetaData("sino_minute_access_key");
        //鉴权URL
        String authUrl = serverUrl + "/api/deviceaccess/sdk/authentication";

        // The request body carries the meta-data access key, this app's package name and the value
        // returned by AppUtils.getSignatureSha1.
        final AuthRequest authRequest = new AuthRequest(accessKey, MulticriteriaSdkManager.getContext().getPackageName(), AppUtils.getSignatureSha1());
        String authGson = JsonUtils.toJson(authRequest);
        LogUtils.info(TAG, "---auth---");

        new HttpClient() {
            @Override
            public void onSuccess(BaseHttpResult httpResult) {
                // The response's data field is converted to a String token and saved before loaded
                // is set. This ordering means code that sees loaded as true can already read the
                // token.
                String authToken = JsonUtils.fromObject(httpResult.getData(), String.class);
                //保存鉴权Token
                AuthPreferences.getInstance().saveAuthToken(authToken);
                //SDK鉴权成功
                PharmacyConfig.loaded = true;
                //回调鉴权结果
                if (authStatusListener != null) {
                    LogUtils.log(TAG, MulticriteriaSdkManager.getStringRes(TextKeys.ResourceKeys.authSuccess));
                    authStatusListener.onAuthStatus(new AuthStatus(10000,MulticriteriaSdkManager.getStringRes(TextKeys.ResourceKeys.authSuccess)));
                }
            }

            @Override
            public void onError(final int errorCode, final String errorMsg) {
                // Only these three codes clear the stored token. Any other code, including 10004
                // from a network failure, leaves an existing token in place and is only logged.
                switch (errorCode) {
                    case 1080031007:
                    case 1080031008:
                    case 1080031009:
                        AuthPreferences.getInstance().clearAuthToken();
                        LogUtils.log(getTag(), "SDK鉴权失败： errorCode: "+ errorCode +" errorMsg: "+ errorMsg);
                        break;
                    default:
                        LogUtils.log(getTag(), "SDK鉴权异常，errorCode: "+ errorCode +" errorMsg: "+ errorMsg);
                        break;
                }

                // loaded is reset only when a listener was given. With a null listener, a failed
                // call leaves the flag as it was.
                if (authStatusListener != null) {
                    PharmacyConfig.loaded = false;
                    authStatusListener.onAuthStatus(new AuthStatus(errorCode,errorMsg));
                }

            }
        }.requestDataByPost(authUrl, authGson);
    }


    /**
     * Sends a GET and relays the result unchanged to baseCallBack. A null baseCallBack makes the
     * call fire-and-forget.
     */
    public static void requestStandardBodyData(StandardBodyData  standardBodyData, final BaseCallBack baseCallBack) {

        // The query string is whatever StandardBodyData.toString() returns. It is appended after
        // "?" as is, with no extra encoding here.
        final String url = standardBodyData.toString();


        new HttpClient() {
            @Override
            public void onSuccess(BaseThirdHttpResult httpResult) {
                if (baseCallBack != null) {
                    baseCallBack.onSuccess(httpResult);
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                if (baseCallBack != null) {
                    baseCallBack.onError(errorCode, errorMsg);
                }
            }
        }.requestDataByGet("https://body-data.example/quick-app/api/getStandardBodyData?" + url);
    }

    /**
     * 构建检测结果上传实体使用
     */
    public static ResutInfo buildResultInfo(String value, String unit, String resutName) {
        // Returns null only when value is null or empty and unit is null at the same time. For
        // example ("", "mmol/L", null) still yields an entry with an empty result and a unit,
        // while ("5.6", null, null) yields a result with no unit.
        if (TextUtils.isEmpty(value) && unit == null) return null;

        ResutInfo resutInfo = new ResutInfo();
        resutInfo.setResult(value);
        if (unit != null) {
            resutInfo.setUnit(unit);
        }
        if (resutName != null) {
            resutInfo.setIndicatorOriginalResult(resutName);
        }
        return resutInfo;
    }



    /**
     * 粘贴设备结果上传
     */
    public static void uploadDetectionResult(SNDevice device, final BaseDetectionData baseDetectionInfo,String originalResult) {

        // Any failed guard returns silently with nothing logged and no upload. The guards are: a
        // null device or data, no authentication, an empty original result, data that does not
        // parse, or a missing result block.
        if (device != null && baseDetectionInfo != null) {

            if (!AuthUtils.isAuthenticated()) {

                return;
            }

            if (TextUtils.isEmpty(originalResult)) {

                return;
            }

            // Colons are stripped from the MAC, so "AA:BB:CC:DD:EE:FF" is sent as "AABBCCDDEEFF".
            ResultUploadRequest resultUploadRequest = new ResultUploadRequest(AuthUtils.getAccessToken(), device.getMac().replaceAll(":", ""), device.getSn(), device.getDataProtocolCode());

            if (!TextUtils.isEmpty(originalResult)){
                resultUploadRequest.setOriginalResult(originalResult);
            }

            // baseDetectionInfo.getData() is expected to be JSON for DeviceDetectionData; the
            // indicator values are all read from that parsed object.
            DeviceDetectionData deviceDetectionData = JsonUtils.fromJson(baseDetectionInfo.getData(), DeviceDetectionData.class);

            if (deviceDetectionData == null) {

                return;
            }

            // A reading with no test time of its own is stamped with the phone's current time.
            if (TextUtils.isEmpty(deviceDetectionData.getTestTime())) {

                resultUploadRequest.setTestTime(TimeUtils.getCurrentTime());
            } else {
                resultUploadRequest.setTestTime(deviceDetectionData.getTestTime());
            }


            IndicatorResultsInfo indicatorResultsInfo = deviceDetectionData.getResult();

            if (indicatorResultsInfo == null) {

                return;
            }

            // Only readings whose code is "04" or "0E" are uploaded; any other code ends here
            // without a request.
            if (baseDetectionInfo.getCode().equals("04") || baseDetectionInfo.getCode().equals("0E")) {

                DetectionResultInfo resultMap = new DetectionResultInfo();
                // There is no default branch, so a protocol code not listed here produces no
                // upload.
                switch (device.getDataProtocolCode()) {

                    case "slx_120_ble":

                        // Fills the lipid and glucose set that fillIndicatorResults copies,
                        // keeping each indicator's original result.
                        fillIndicatorResults(resultMap, indicatorResultsInfo);
                        resultUploadRequest.setIndexMap(resultMap);
                        resultUploadRequest.setSign();
                        uploadDetectRecord(JsonUtils.toJson(resultUploadRequest));
                        break;

                    case "ea_ka_ble":

                    case "gold_aq_ble":

                    case "wl_one_general_ble":

                    case "ug_11_ble":

                    case "safe_aq_air_ble":

                    case "gold_aq_air_ble":

                    case "true_metrix_air_ble":

                    case "jin_wen_air_ble":

                        // Only the first present indicator is added, checked in the order GLU, UA,
                        // KET. If all three are null, setIndexMap is never called but the request
                        // is still signed and uploaded.
                        if (indicatorResultsInfo.getGLU() != null) {
                            resultMap.setGLU(buildResultInfo(indicatorResultsInfo.getGLU().getValue(), indicatorResultsInfo.getGLU().getUnit(), indicatorResultsInfo.getGLU().getIndicatorOriginalResult()));

                            resultUploadRequest.setIndexMap(resultMap);
                        } else if (indicatorResultsInfo.getUA() != null) {

                            resultMap.setUA(buildResultInfo(indicatorResultsInfo.getUA().getValue(), indicatorResultsInfo.getUA().getUnit(), indicatorResultsInfo.getUA().getIndicatorOriginalResult()));
                            resultUploadRequest.setIndexMap(resultMap);
                        } else if (indicatorResultsInfo.getKET() != null) {

                            resultMap.setKET(buildResultInfo(indicatorResultsInfo.getKET().getValue(), indicatorResultsInfo.getKET().getUnit(), indicatorResultsInfo.getKET().getIndicatorOriginalResult()));
                            resultUploadRequest.setIndexMap(resultMap);
                        }

                        resultUploadRequest.setSign();
                        uploadDetectRecord(JsonUtils.toJson(resultUploadRequest));
                        break;

                    case "sino_standard_ble_01":


                        // Starts from the shared lipid and glucose set, then adds hematocrit,
                        // calibration code, HbA1c, Crea, and one of UA or KET.
                        fillIndicatorResults(resultMap, indicatorResultsInfo);

                        if (deviceDetectionData.getHematocrit() != null) {
                            resultUploadRequest.setHematocrit(deviceDetectionData.getHematocrit());
                        }

                        if (deviceDetectionData.getCalibrationCode() != null) {
                            resultUploadRequest.setCalibrationCode(deviceDetectionData.getCalibrationCode());
                        }

                        if (indicatorResultsInfo.getHbA1c() != null) {
                            resultMap.setHbA1c(buildResultInfo(indicatorResultsInfo.getHbA1c().getValue(), indicatorResultsInfo.getHbA1c().getUnit(), indicatorResultsInfo.getHbA1c().getIndicatorOriginalResult()));
                        }


                        if (indicatorResultsInfo.getCrea() != null) {
                            resultMap.setCrea(buildResultInfo(indicatorResultsInfo.getCrea().getValue(), indicatorResultsInfo.getCrea().getUnit(), indicatorResultsInfo.getCrea().getIndicatorOriginalResult()));
                        }


                        // UA or KET is added to the map when present, with UA taking priority.
                        if (indicatorResultsInfo.getUA() != null) {
                            resultMap.setUA(buildResultInfo(indicatorResultsInfo.getUA().getValue(), indicatorResultsInfo.getUA().getUnit(), indicatorResultsInfo.getUA().getIndicatorOriginalResult()));
                            resultUploadRequest.setIndexMap(resultMap);
                        } else if (indicatorResultsInfo.getKET() != null) {

                            resultMap.setKET(buildResultInfo(indicatorResultsInfo.getKET().getValue(), indicatorResultsInfo.getKET().getUnit(), indicatorResultsInfo.getKET().getIndicatorOriginalResult()));
                            resultUploadRequest.setIndexMap(resultMap);
                        }

                        // Attaches the map even when neither UA nor KET is present, so the entries
                        // filled above are always sent.
                        resultUploadRequest.setIndexMap(resultMap);
                        // In every branch, setSign runs only after all the setters on the request
                        // have been called, and before the request is turned into JSON.
                        resultUploadRequest.setSign();
                        uploadDetectRecord(JsonUtils.toJson(resultUploadRequest));

                        break;
                    case "sino_body_scale_ble":

                        if (indicatorResultsInfo.getWeight() != null) {

                            // Scale readings carry no original-result text, so null is passed for
                            // it.
                            resultMap.setWEIGHT(buildResultInfo(indicatorResultsInfo.getWeight().getValue(), indicatorResultsInfo.getWeight().getUnit(), null));
                        }


                        if (indicatorResultsInfo.getHeight() != null) {

                            resultMap.setHEIGHT(buildResultInfo(indicatorResultsInfo.getHeight().getValue(), indicatorResultsInfo.getHeight().getUnit(), null));
                        }

                        resultUploadRequest.setIndexMap(resultMap);
                        resultUploadRequest.setSign();
                        uploadDetectRecord(JsonUtils.toJson(resultUploadRequest));
                        break;
                    case "CMS50D_oximeter_ble":


                        if (indicatorResultsInfo.getSPO2() != null) {
                            resultMap.setSPO2(buildResultInfo(indicatorResultsInfo.getSPO2().getValue(), indicatorResultsInfo.getSPO2().getUnit(), null));
                        }

                        if (indicatorResultsInfo.getP() != null) {
                            resultMap.setP(buildResultInfo(indicatorResultsInfo.getP().getValue(), indicatorResultsInfo.getP().getUnit(), null));
                        }


                        if (indicatorResultsInfo.getT() != null) {
                            // Temperature is sent without a unit, even though the source indicator
                            // may have one.
                            resultMap.setT(buildResultInfo(indicatorResultsInfo.getT().getValue(), null, null));
                        }

                        resultUploadRequest.setIndexMap(resultMap);
                        resultUploadRequest.setSign();
                        uploadDetectRecord(JsonUtils.toJson(resultUploadRequest));
                        break;
                    case "one_test_BPG_ble":
                        if (indicatorResultsInfo.getBloodMeasureHigh() != null && indicatorResultsInfo.getBloodMeasureLow() != null) {
                            // Both readings are needed. They are joined as high/low, so 120 and 80
                            // become "120/80", and the unit is taken from the low reading.
                            resultMap.setBP(buildResultInfo(indicatorResultsInfo.getBloodMeasureHigh().getValue() + "/" + indicatorResultsInfo.getBloodMeasureLow().getValue(), indicatorResultsInfo.getBloodMeasureLow().getUnit(), null));
                        }

                        if (indicatorResultsInfo.getP() != null) {
                            resultMap.setP(buildResultInfo(indicatorResultsInfo.getP().getValue(), indicatorResultsInfo.getP().getUnit(), null));
                        }
                        resultUploadRequest.setIndexMap(resultMap);
                        resultUploadRequest.setSign();
                        uploadDetectRecord(JsonUtils.toJson(resultUploadRequest));
                        break;

                    case "AET_exergen_ble_new":
                    case "AET_exergen_ble":

                        // Here, and in the two pch cases, the upload happens only when the
                        // indicator is present; otherwise nothing is sent.
                        if (indicatorResultsInfo.getT() != null) {
                            resultMap.setT(buildResultInfo(indicatorResultsInfo.getT().getValue(), null, null));
                            resultUploadRequest.setIndexMap(resultMap);
                            resultUploadRequest.setSign();
                            uploadDetectRecord(JsonUtils.toJson(resultUploadRequest));
                        }
                        break;

                    case "pch_100_ble":
                        if (indicatorResultsInfo.getHbA1c() != null) {

                            resultMap.setHbA1c(buildResultInfo(indicatorResultsInfo.getHbA1c().getValue(), indicatorResultsInfo.getHbA1c().getUnit(), null));
                            resultUploadRequest.setIndexMap(resultMap);
                            resultUploadRequest.setSign();
                            uploadDetectRecord(JsonUtils.toJson(resultUploadRequest));
                        }
                        break;

                    case "pch_50_ble":


                        if (indicatorResultsInfo.getHbA1c() != null) {


                            // A value already in "mmol/mol" is sent as is. Any other unit,
                            // including null, goes through the conversion below but keeps its
                            // original unit label.
                            if ("mmol/mol".equals(indicatorResultsInfo.getHbA1c().getUnit())) {

                                resultMap.setHbA1c(buildResultInfo(indicatorResultsInfo.getHbA1c().getValue(), indicatorResultsInfo.getHbA1c().getUnit(), null));

                            } else {

                                DecimalFormat decimalFormat = new DecimalFormat("#.00");

                                // Example: "50" gives 50 × 0.09148 + 2.152 = 6.726, which "#.00"
                                // formats as "6.73". Float.valueOf throws NumberFormatException on
                                // a non-numeric value, and nothing here catches it.
                                double tmpValue = Float.valueOf(indicatorResultsInfo.getHbA1c().getValue()) * 0.09148 + 2.152;


                                resultMap.setHbA1c(buildResultInfo(decimalFormat.format(tmpValue), indicatorResultsInfo.getHbA1c().getUnit(), null));

                            }


                            resultUploadRequest.setIndexMap(resultMap);
                            resultUploadRequest.setSign();
                            uploadDetectRecord(JsonUtils.toJson(resultUploadRequest));
                        }

                        break;

                    case "Cardio_Chek_ble":

                        if (indicatorResultsInfo.getCHOL() != null) {
                            String CHOLText = indicatorResultsInfo.getCHOL().getValue();

                            // Values starting with "<" are kept as they are. Otherwise ">" is
                            // removed and anything above 10.36 is capped: ">12" becomes "12" and
                            // then ">10.36", while "8.2" stays "8.2".
                            if (!CHOLText.contains("<")) {
                                CHOLText = CHOLText.replace(">", "");

                                if (ParseUtils.parseFloatSafe(CHOLText) > 10.36) {
                                    CHOLText = ">10.36";
                                }
                            }

                            resultMap.setCHOL(buildResultInfo(CHOLText, indicatorResultsInfo.getCHOL().getUnit(), null));
                        }

                        if (indicatorResultsInfo.getTG() != null) {
                            resultMap.setTG(buildResultInfo(indicatorResultsInfo.getTG().getValue(), indicatorResultsInfo.getTG().getUnit(), null));
                        }
                        if (indicatorResultsInfo.getHDLC() != null) {
                            resultMap.setHDLC(buildResultInfo(indicatorResultsInfo.getHDLC().getValue(), indicatorResultsInfo.getHDLC().getUnit(), null));
                        }
                        if (indicatorResultsInfo.getLDLC() != null) {
                            resultMap.setLDLC(buildResultInfo(indicatorResultsInfo.getLDLC().getValue(), indicatorResultsInfo.getLDLC().getUnit(), null));
                        }
                        if (indicatorResultsInfo.getTCHDLC() != null) {
                            resultMap.setTCHDLC(buildResultInfo(indicatorResultsInfo.getTCHDLC().getValue(), indicatorResultsInfo.getTCHDLC().getUnit(), null));
                        }
                        if (indicatorResultsInfo.getGLU() != null) {
                            resultMap.setGLU(buildResultInfo(indicatorResultsInfo.getGLU().getValue(), indicatorResultsInfo.getGLU().getUnit(), null));
                        }
                        resultUploadRequest.setIndexMap(resultMap);
                        resultUploadRequest.setSign();
                        uploadDetectRecord(JsonUtils.toJson(resultUploadRequest));
                        break;
                }
            }
        }
    }


    /**
     * 设置血脂上传结果
     */
    public static void fillIndicatorResults(DetectionResultInfo resultMap, IndicatorResultsInfo indicatorResultsInfo) {

        // Copies up to eight indicators (CHOL, TG, HDLC, GLU, LDLC, TCHDLC, LDLCHDLC, NONHDLC)
        // together with their original results. Each one is set only when present, and a set
        // overwrites whatever that field held before. Other fields of resultMap are left
        // untouched.
        if (indicatorResultsInfo.getCHOL() != null) {

            resultMap.setCHOL(buildResultInfo(indicatorResultsInfo.getCHOL().getValue(), indicatorResultsInfo.getCHOL().getUnit(), indicatorResultsInfo.getCHOL().getIndicatorOriginalResult()));
        }

        if (indicatorResultsInfo.getTG() != null) {
            resultMap.setTG(buildResultInfo(indicatorResultsInfo.getTG().getValue(), indicatorResultsInfo.getTG().getUnit(), indicatorResultsInfo.getTG().getIndicatorOriginalResult()));
        }
        if (indicatorResultsInfo.getHDLC() != null) {
            resultMap.setHDLC(buildResultInfo(indicatorResultsInfo.getHDLC().getValue(), indicatorResultsInfo.getHDLC().getUnit(), indicatorResultsInfo.getHDLC().getIndicatorOriginalResult()));
        }
        if (indicatorResultsInfo.getGLU() != null) {
            resultMap.setGLU(buildResultInfo(indicatorResultsInfo.getGLU().getValue(), indicatorResultsInfo.getGLU().getUnit(), indicatorResultsInfo.getGLU().getIndicatorOriginalResult()));
        }
        if (indicatorResultsInfo.getLDLC() != null) {
            resultMap.setLDLC(buildResultInfo(indicatorResultsInfo.getLDLC().getValue(), indicatorResultsInfo.getLDLC().getUnit(), indicatorResultsInfo.getLDLC().getIndicatorOriginalResult()));
        }
        if (indicatorResultsInfo.getTCHDLC() != null) {
            resultMap.setTCHDLC(buildResultInfo(indicatorResultsInfo.getTCHDLC().getValue(), indicatorResultsInfo.getTCHDLC().getUnit(), indicatorResultsInfo.getTCHDLC().getIndicatorOriginalResult()));
        }

        if (indicatorResultsInfo.getLDLCHDLC() != null) {
            resultMap.setLDLCHDLC(buildResultInfo(indicatorResultsInfo.getLDLCHDLC().getValue(), indicatorResultsInfo.getLDLCHDLC().getUnit(), indicatorResultsInfo.getLDLCHDLC().getIndicatorOriginalResult()));
        }


        if (indicatorResultsInfo.getNONHDLC() != null) {
            resultMap.setNONHDLC(buildResultInfo(indicatorResultsInfo.getNONHDLC().getValue(), indicatorResultsInfo.getNONHDLC().getUnit(), indicatorResultsInfo.getNONHDLC().getIndicatorOriginalResult()));
        }
    }


    /**
     * 检测记录上传
     */
    public static void uploadDetectRecord(final String resultUploadRequestGson) {

        // Logs the full request JSON before sending it.
        LogUtils.log(TAG, resultUploadRequestGson);
        String detectionResultUrl = serverUrl + "/api/deviceaccess/sdk/upload-detect-record";
        // The outcome is only logged. There is no retry, and the caller is never told whether the
        // upload succeeded.
        new HttpClient() {
            @Override
            public void onError(int errorCode, String errorMsg) {

                LogUtils.log(getTag(), errorMsg + "");
            }


            @Override
            public void onSuccess(BaseHttpResult httpResult) {

                //上传成功
                LogUtils.log(getTag(), httpResult.toString());
            }
        }.requestDataByPost(detectionResultUrl, resultUploadRequestGson);
    }
}
