/*
 * Builds and signs the upload of one detection result. The constructor stores org, MAC address, SN
 * and protocol code, adds a nonce, timestamp and phone and package details, and copies staff and
 * patient fields from the static PharmacyConfig.pharmacyInfo when it is set. Signing is a separate
 * step: callers fill result fields such as testTime, originalResult and indexData, then call
 * setSign. setSign makes a fresh RSA-wrapped AES key and an encrypted salt, then MD5-hashes all
 * listed fields plus the plain salt. Fields changed after setSign are not reflected in sign.
 */
package com.dortano.multicriteriasdk.entity;

import app.device.AppUtils;
import app.device.CryptoUtils;
import com.dortano.multicriteriasdk.utils.DeviceInfoUtils;
import app.device.Md5Utils;
import app.device.PharmacyConfig;
import com.dortano.multicriteriasdk.utils.QueryStringUtils;
import app.device.RsaCrypto;

import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import app.multicriteria.MulticriteriaSdkManager;

import com.dortano.multicriteriasdk.utils.JsonUtils;

import com.dortano.multicriteriasdk.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class ResultUploadRequest extends ResultAgencyInfo {
    /**
     * 检测机构标识
     */
    public String orgId;

    /**
     * 设备MAC地址
     */
    public String deviceMac;

    /**
     * 终端类型
     */
    public final String terminalType = "1";

    /**
     * 手机操作系统版本
     */
    public String osVersion;

    /**
     * 手机制造商
     */
    public String mobileManufacturer;

    /**
     * 手机型号
     */
    public String mobileType;

    /**
     * 上传检测结果SDK版本号
     */
    public String sdkVersion;

    /**
     * 设备SN
     */
    public String sn;

    /**
     * 数字签名
     */
    public String sign;

    /**
     * 随机数
     */
    public String nonce;

    /**
     * 时间戳
     */
    public String timestamp;

    /**
     * 此次会话的AES密钥，RSA加密后的字符串
     */
    public String aesKey;

    /**
     * 签名使用的参数，使用aesKey密钥AES加密后的hex字符串
     */
    public String salt;

    /**
     * 空腹状态
     */
    public final String foodStatus = "3";

    /**
     * 身高
     */
    public String heightResult;

    /**
     * 体重
     */
    public String weightResult;

    /**
     * 检测时间
     */
    public String testTime;

    /**
     * 检测指标数据
     */
    public DetectionResultInfo indexData;

    /**
     * 检测设备定制上传结果
     */
    public String originalResult;


    /**
     * 数据协议代码
     */
    public String dataProtocolCode;

    /**
     * 校正码
     */
    public String calibrationCode;

    /**
     * 红细胞比容
     */
    public String hematocrit;

    public String getCalibrationCode() {
        return calibrationCode;
    }

    public String getDataProtocolCode() {
        return dataProtocolCode;
    }

    public String getHeightResult() {
        return heightResult;
    }

    public String getHematocrit() {
        return hematocrit;
    }

    public String getOriginalResult() {
        return originalResult;
    }

    public String getTestTime() {
        return testTime;
    }

    public String getWeightResult() {
        return weightResult;
    }

    /**
     * Accessors for indexData go under the names getndexMap and setIndexMap; getSign puts
     * indexData into the sign as JSON.
     */
    public DetectionResultInfo getndexMap() {
        return indexData;
    }

    public void setCalibrationCode(String calibrationCode) {
        this.calibrationCode = calibrationCode;
    }

    public void setDataProtocolCode(String dataProtocolCode) {
        this.dataProtocolCode = dataProtocolCode;
    }

    public void setHeightResult(String heightResult) {
        this.heightResult = heightResult;
    }

    public void setHematocrit(String hematocrit) {
        this.hematocrit = hematocrit;
    }

    public void setIndexMap(DetectionResultInfo indexData) {
        this.indexData = indexData;
    }

    public void setOriginalResult(String originalResult) {
        this.originalResult = originalResult;
    }


    public void setTestTime(String testTime) {
        this.testTime = testTime;
    }

    public void setWeightResult(String weightResult) {
        this.weightResult = weightResult;
    }

    /**
     * Any exception is only logged; fields set before the failure keep their values and later ones
     * stay at their defaults.
     */
    public ResultUploadRequest(String orgId, String deviceMac, String sn, String dataProtocolCode) {
        try {
            this.orgId = orgId;
            this.deviceMac = deviceMac;
            this.sn = sn;

            //通用
            this.nonce = UUID.randomUUID().toString().replaceAll("-", "");
            this.timestamp = System.currentTimeMillis() + "";
            this.osVersion = DeviceInfoUtils.getOsVersion();
            this.mobileManufacturer = DeviceInfoUtils.getManufacturer();
            this.mobileType = DeviceInfoUtils.getMobileType();
            try {
                // Version name of the package given by AppUtils.getPackageName2, looked up through
                // the SDK manager's context; if the package is not found, sdkVersion stays null.
                this.sdkVersion = MulticriteriaSdkManager.getContext().getPackageManager().getPackageInfo(AppUtils.getPackageName2(), 0).versionName;
                Log.d("VERSION_NAME", sdkVersion);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            //自定义
            this.dataProtocolCode = dataProtocolCode;

            //自定义
            PharmacyInfo pharmacyInfo = PharmacyConfig.pharmacyInfo;
            // With no pharmacy info configured, the staff, organization and patient fields keep
            // their defaults.
            if (pharmacyInfo != null) {
                this.surveyorPhone = pharmacyInfo.getInspectorPhone();
                this.detectOrgName = pharmacyInfo.getPharmacyName();
                this.detectOrgBusLicense = pharmacyInfo.getPharmacyLicenseNumber();

                this.name = pharmacyInfo.getPatientName();
                this.sex = pharmacyInfo.getPatientSex();
                this.birthday = pharmacyInfo.getPatientBirthday();
                // The user identifier is filled from the patient's phone number.
                this.uid = pharmacyInfo.getPatientPhone();
                this.heightResult = pharmacyInfo.getPatienHeight();
                this.weightResult = pharmacyInfo.getPatienWeight();

                // A non-empty device SN from pharmacy info replaces the sn argument; a null or
                // empty value keeps the argument.
                if (!TextUtils.isEmpty(pharmacyInfo.getDeviceSN())){
                    this.sn = pharmacyInfo.getDeviceSN();
                }
            }
        } catch (Exception e) {
            LogUtils.log("ResultUploadRequest" + e.getMessage());
        }
    }

    private String getRandomNonce() {
        // nextInt(26) + 65 yields codes 65..90, a single uppercase letter A to Z.
        char c = (char) (new Random().nextInt(26) + 65);
        return c + "";
    }

    private String getSalt() {
        // One uppercase letter followed by the current milliseconds as digits.
        return getRandomNonce() + System.currentTimeMillis();
    }

    private String getSign(String originSalt) {
        // Inherited fields such as surveyorPhone, name and uid are included; sign itself is not,
        // and aesKey and salt must already be set because their encrypted values are hashed.
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("terminalType", terminalType);
        paramsMap.put("osVersion", osVersion);
        paramsMap.put("mobileManufacturer", mobileManufacturer);
        paramsMap.put("mobileType", mobileType);
        paramsMap.put("sdkVersion", sdkVersion);
        paramsMap.put("orgId", orgId);
        paramsMap.put("originalResult", originalResult);
        paramsMap.put("sn", sn);
        paramsMap.put("deviceMac", deviceMac);
        paramsMap.put("nonce", nonce);
        paramsMap.put("timestamp", timestamp);
        paramsMap.put("aesKey", aesKey);
        paramsMap.put("salt", salt);
        paramsMap.put("foodStatus", foodStatus);

        paramsMap.put("heightResult", heightResult);
        paramsMap.put("weightResult", weightResult);

        paramsMap.put("testTime", testTime);
        paramsMap.put("surveyorPhone", surveyorPhone);

        paramsMap.put("detectOrgName", detectOrgName);
        paramsMap.put("detectOrgBusLicense", detectOrgBusLicense);

        paramsMap.put("name", name);
        paramsMap.put("sex", sex);
        paramsMap.put("birthday", birthday);
        paramsMap.put("uid", uid);

        paramsMap.put("dataProtocolCode", dataProtocolCode);

        paramsMap.put("calibrationCode", calibrationCode);
        paramsMap.put("hematocrit", hematocrit);

        // Only indexData is skipped when null; every other key is put even when its value is null.
        if (indexData != null){
            paramsMap.put("indexData", JsonUtils.toJson(indexData));
        }
        // The plain salt is appended after the query string, which already carries the encrypted
        // salt under the same key, and the MD5 of the result is the sign.
        String str = QueryStringUtils.toQueryString(paramsMap) + "&salt=" + originSalt;
        return Md5Utils.md5(str);
    }

    /**
     * Call this after every signed field has its final value; each call makes a new key, salt and
     * sign, so two calls give different values.
     */
    public void setSign() {
        try {
            String originAesKey = CryptoUtils.generateRandomHex();
            String originSalt = getSalt();
            this.aesKey = RsaCrypto.encrypt(originAesKey, PharmacyConfig.encodedValue);
            this.salt = CryptoUtils.aesEncryptHex(originSalt, originAesKey);
            this.sign = getSign(originSalt);
        } catch (Exception e) {
            // On failure only a log line is written; any of aesKey, salt and sign assigned before
            // the exception keep their new values.
            Log.e("HttpUtils", e.toString());
        }
    }

    @Override
    public String toString() {
        // Lists this class's own fields only: the inherited fields, calibrationCode and hematocrit
        // are not printed.
        return "ResultUploadRequest{" +
                "orgId='" + orgId + '\'' +
                ", deviceMac='" + deviceMac + '\'' +
                ", terminalType='" + terminalType + '\'' +
                ", osVersion='" + osVersion + '\'' +
                ", mobileManufacturer='" + mobileManufacturer + '\'' +
                ", mobileType='" + mobileType + '\'' +
                ", sdkVersion='" + sdkVersion + '\'' +
                ", sn='" + sn + '\'' +
                ", timestamp='" + timestamp + '\'' +
                ", sign='" + sign + '\'' +
                ", nonce='" + nonce + '\'' +
                ", salt='" + salt + '\'' +
                ", aesKey='" + aesKey + '\'' +
                ", foodStatus='" + foodStatus + '\'' +
                ", heightResult='" + heightResult + '\'' +
                ", weightResult='" + weightResult + '\'' +
                ", testTime='" + testTime + '\'' +
                ", indexData=" + indexData +
                ", originalResult='" + originalResult + '\'' +
                ", dataProtocolCode='" + dataProtocolCode + '\'' +
                '}';
    }
}
