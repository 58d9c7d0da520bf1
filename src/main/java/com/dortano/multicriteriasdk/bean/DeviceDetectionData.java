/*
 * Plain holder for one detection record: eighteen string fields plus one nested result object.
 * Each field is public and also has a plain getter and setter. Nothing is parsed, checked or
 * defaulted, so every field stays null until set. Numbers, times and flags are kept exactly as the
 * text supplied.
 */
package com.dortano.multicriteriasdk.bean;

import com.dortano.multicriteriasdk.entity.IndicatorResultsInfo;

/**
 * 一次检测的内容，以 JSON 放在 BaseDetectionData.data 中
 */
public class DeviceDetectionData {
    /**
     * Stored as text; callers compare or parse it themselves.
     */
    public String type;
    public String sampleType;
    /**
     * Kept as the supplied string with no format enforced, so sorting or comparing times is left
     * to the reader.
     */
    public String testTime;
    public String temperature;
    public String currentNumber;
    public String totalNumber;
    /**
     * Error code and message are independent fields; neither is derived from or checked against
     * the other.
     */
    public String errorCode;
    public String errorMsg;
    public String calibrationCode;
    public String hematocrit;
    /**
     * Start and end values are separate fields, with no check that they are both set or in order.
     */
    public String startOrderNumber;
    public String endOrderNumber;
    public String startSerialNumber;
    public String endSerialNumber;
    public String predictorFlag;
    public String firstDataFlagAfterPowerFailure;
    public String timeCalibrationFlags;
    public String historyTimeCalibrationFlags;
    /**
     * Held by reference: setResult stores the given instance, so later changes to that object show
     * through getResult.
     */
    public IndicatorResultsInfo result;

    public String getType() {
        return type;
    }

    /**
     * Setters assign without validation, and passing null clears a field.
     */
    public void setType(String type) {
        this.type = type;
    }

    public String getSampleType() {
        return sampleType;
    }

    public void setSampleType(String sampleType) {
        this.sampleType = sampleType;
    }

    public String getTestTime() {
        return testTime;
    }

    public void setTestTime(String testTime) {
        this.testTime = testTime;
    }

    public String getTemperature() {
        return temperature;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }

    public String getCurrentNumber() {
        return currentNumber;
    }

    public void setCurrentNumber(String currentNumber) {
        this.currentNumber = currentNumber;
    }

    public String getTotalNumber() {
        return totalNumber;
    }

    public void setTotalNumber(String totalNumber) {
        this.totalNumber = totalNumber;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public String getCalibrationCode() {
        return calibrationCode;
    }

    public void setCalibrationCode(String calibrationCode) {
        this.calibrationCode = calibrationCode;
    }

    public String getHematocrit() {
        return hematocrit;
    }

    public void setHematocrit(String hematocrit) {
        this.hematocrit = hematocrit;
    }

    public String getStartOrderNumber() {
        return startOrderNumber;
    }

    public void setStartOrderNumber(String startOrderNumber) {
        this.startOrderNumber = startOrderNumber;
    }

    public String getEndOrderNumber() {
        return endOrderNumber;
    }

    public void setEndOrderNumber(String endOrderNumber) {
        this.endOrderNumber = endOrderNumber;
    }

    public String getStartSerialNumber() {
        return startSerialNumber;
    }

    public void setStartSerialNumber(String startSerialNumber) {
        this.startSerialNumber = startSerialNumber;
    }

    public String getEndSerialNumber() {
        return endSerialNumber;
    }

    public void setEndSerialNumber(String endSerialNumber) {
        this.endSerialNumber = endSerialNumber;
    }

    public String getPredictorFlag() {
        return predictorFlag;
    }

    public void setPredictorFlag(String predictorFlag) {
        this.predictorFlag = predictorFlag;
    }

    public String getFirstDataFlagAfterPowerFailure() {
        return firstDataFlagAfterPowerFailure;
    }

    public void setFirstDataFlagAfterPowerFailure(String firstDataFlagAfterPowerFailure) {
        this.firstDataFlagAfterPowerFailure = firstDataFlagAfterPowerFailure;
    }

    public String getTimeCalibrationFlags() {
        return timeCalibrationFlags;
    }

    public void setTimeCalibrationFlags(String timeCalibrationFlags) {
        this.timeCalibrationFlags = timeCalibrationFlags;
    }

    public String getHistoryTimeCalibrationFlags() {
        return historyTimeCalibrationFlags;
    }

    public void setHistoryTimeCalibrationFlags(String historyTimeCalibrationFlags) {
        this.historyTimeCalibrationFlags = historyTimeCalibrationFlags;
    }

    public IndicatorResultsInfo getResult() {
        return result;
    }

    public void setResult(IndicatorResultsInfo result) {
        this.result = result;
    }
}
