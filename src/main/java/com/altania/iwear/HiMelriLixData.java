/*
 * Wraps one Bundle of int and float values by key and parcels it as a single bundle. The put and
 * get methods delegate to the Bundle, and the Parcel constructor replaces it completely.
 */
package com.altania.iwear;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Keyed values a caller hands to the wear API (user info, heart rate zones). A key that was never
 * put reads as 0.
 */
public class HiMelriLixData implements Parcelable {
    /**
     * This field is public, so callers can also put other types straight into the Bundle,
     * bypassing putInt and putFloat.
     */
    public Bundle values = new Bundle();

    public HiMelriLixData() {
    }

    /**
     * A repeated key overwrites the earlier value, even one of another type; after putFloat("k",
     * 1.5f), getInt("k") gives 0, because Bundle returns the default on a type mismatch.
     */
    public void putInt(String key, int value) {
        values.putInt(key, value);
    }

    public int getInt(String key) {
        return values.getInt(key);
    }

    public void putFloat(String key, float value) {
        values.putFloat(key, value);
    }

    public float getFloat(String key) {
        return values.getFloat(key);
    }

    public HiMelriLixData(Parcel in) {
        // Replaces the Bundle created by the field initializer; the loader lets Bundle resolve any
        // Parcelable values it contains.
        values = in.readBundle(HiMelriLixData.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeBundle(values);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<HiMelriLixData> CREATOR = new Creator<HiMelriLixData>() {
        @Override
        public HiMelriLixData createFromParcel(Parcel in) {
            return new HiMelriLixData(in);
        }

        @Override
        public HiMelriLixData[] newArray(int size) {
            return new HiMelriLixData[size];
        }
    };
}
