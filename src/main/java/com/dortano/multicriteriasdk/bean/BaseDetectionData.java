/*
 * Parcelable holder of three strings, so a detection result can be passed in a Bundle.
 * writeToParcel and the Parcel constructor must keep the same field order.
 */
package com.dortano.multicriteriasdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 检测数据外层：code 为数据类型码，data 为 DeviceDetectionData 的 JSON
 */
public class BaseDetectionData implements Parcelable {
    public String code;
    public String msg;
    public String data;

    public BaseDetectionData() {
    }

    /**
     * Reads in the order writeToParcel writes: code, msg, data. Changing one order without the
     * other swaps field values. Null fields come back as null.
     */
    protected BaseDetectionData(Parcel in) {
        code = in.readString();
        msg = in.readString();
        data = in.readString();
    }

    /**
     * Android uses CREATOR to rebuild single instances and arrays when unparcelling.
     */
    public static final Creator<BaseDetectionData> CREATOR = new Creator<BaseDetectionData>() {
        @Override
        public BaseDetectionData createFromParcel(Parcel in) {
            return new BaseDetectionData(in);
        }

        @Override
        public BaseDetectionData[] newArray(int size) {
            return new BaseDetectionData[size];
        }
    };

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeString(msg);
        dest.writeString(data);
    }

    @Override
    public String toString() {
        return "BaseDetectionData{" +
                "code='" + code + '\'' +
                ", msg='" + msg + '\'' +
                ", data='" + data + '\'' +
                '}';
    }
}
