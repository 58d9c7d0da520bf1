/*
 * Parcelable that pairs a four-digit sample code with a Chinese description. The constructor that
 * takes a code fills the description through a switch over the code constants. The Parcel
 * constructor reads both strings directly and skips that switch. SampleTypeValue is a
 * source-retention marker annotation with no members, so it does not limit which strings are
 * passed.
 */
package com.dortano.multicriteriasdk.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 取样种类
 *
 */
public class SampleType implements Parcelable {
    /**
     * Codes are strings, not numbers, so leading zeros matter: "1" matches no case, but "0001"
     * does.
     */
    public static final String SAMPLE_CODE_0001 = "0001";
    public static final String SAMPLE_CODE_0002 = "0002";
    public static final String SAMPLE_CODE_0003 = "0003";
    public static final String SAMPLE_CODE_0004 = "0004";
    public static final String SAMPLE_CODE_0005 = "0005";
    public static final String SAMPLE_CODE_0006 = "0006";
    public static final String SAMPLE_CODE_0007 = "0007";
    public static final String SAMPLE_CODE_0008 = "0008";
    public static final String SAMPLE_CODE_0009 = "0009";
    public static final String SAMPLE_CODE_0010 = "0010";
    public static final String SAMPLE_CODE_0011 = "0011";
    public static final String SAMPLE_CODE_9999 = "9999";

    /**
     * Source retention drops the annotation from class files, and with no members it lists no
     * allowed values; it only marks parameters and return values for readers and tools.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SampleTypeValue {
    }

    /**
     * 取样描述
     */
    public String description;

    /**
     * 取样值
     * 0001:血糖
     * 0002:血糖质控液
     * 0003:血酮
     * 0004:血酮质控液
     * 0005:尿酸
     * 0006:尿酸质控液
     * 0007:糖化血红蛋白
     * 0008:糖化血红蛋白质控液
     * 0009:尿液
     * 0010:肌酐
     * 0011:肌酐质控液
     * 9999:其他
     */
    @SampleTypeValue
    public String value;

    /**
     * value must be non-null, because switching on a null String throws NullPointerException.
     */
    public SampleType(@SampleTypeValue String value) {
        this.value = value;
        resolveDescription();
    }

    private void applyDescription(String description) {
        this.description = description;
    }

    private void resolveDescription() {
        // A code outside the twelve constants matches no case, so description stays null; for
        // example "0012" leaves it null.
        switch(value){
            case SAMPLE_CODE_0001:
                applyDescription("血糖");
                break;
            case SAMPLE_CODE_0002:
                applyDescription("血糖质控液");
                break;
            case SAMPLE_CODE_0003:
                applyDescription("血酮");
                break;
            case SAMPLE_CODE_0004:
                applyDescription("血酮质控液");
                break;
            case SAMPLE_CODE_0005:
                applyDescription("尿酸");
                break;
            case SAMPLE_CODE_0006:
                applyDescription("尿酸质控液");
                break;
            case SAMPLE_CODE_0007:
                applyDescription("糖化血红蛋白");
                break;
            case SAMPLE_CODE_0008:
                applyDescription("糖化血红蛋白质控液");
                break;
            case SAMPLE_CODE_0009:
                applyDescription("尿液");
                break;
            case SAMPLE_CODE_0010:
                applyDescription("肌酐");
                break;
            case SAMPLE_CODE_0011:
                applyDescription("肌酐质控液");
                break;
            case SAMPLE_CODE_9999:
                applyDescription("其他");
                break;
        }
    }

    public String getDescription() {
        return description;
    }

    @SampleTypeValue
    public String getValue() {
        return value;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Does not run resolveDescription again, so description keeps the text for the previous code
     * unless setDescription is also called.
     */
    public void setValue(@SampleTypeValue String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return "SampleType{" +
                "desc='" + description + '\'' +
                ", value='" + value + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written as description then value; the Parcel constructor reads them in the same order.
        dest.writeString(this.description);
        dest.writeString(this.value);
    }

    /**
     * Takes the parceled description as is, without the switch, so it is restored even if it does
     * not match value.
     */
    public SampleType(Parcel in) {
        this.description = in.readString();
        this.value = in.readString();
    }

    public static final Creator<SampleType> CREATOR = new Creator<SampleType>() {
        @Override
        public SampleType createFromParcel(Parcel source) {
            return new SampleType(source);
        }

        @Override
        public SampleType[] newArray(int size) {
            return new SampleType[size];
        }
    };
}
