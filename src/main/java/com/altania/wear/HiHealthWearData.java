/*
 * Parcelable carrier for numeric readings keyed by string, plus an int type and an untyped extras
 * map. Readings are stored in ContentValues. The Parcel constructor reads fields in the same order
 * that writeToParcel writes them: values, type, extras.
 */
package com.altania.wear;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

public class HiHealthWearData implements Parcelable {
    public ContentValues values;

    public int type;

    public Map extras;

    /**
     * Starts with an empty set of values and an empty extras map; type stays 0 until it is
     * assigned.
     */
    public HiHealthWearData() {
        this.values = new ContentValues();
        this.extras = new HashMap(16);
    }

    /**
     * Must read in the same order as writeToParcel; changing one without the other misaligns every
     * later field.
     */
    public HiHealthWearData(Parcel parcel) {
        this.values = (ContentValues) parcel.readParcelable(ContentValues.class.getClassLoader());
        this.type = parcel.readInt();
        this.extras = parcel.readHashMap(HashMap.class.getClassLoader());
    }

    public void putInt(String key, int value) {
        this.values.put(key, Integer.valueOf(value));
    }

    public final void putFloat(String key, float value) {
        this.values.put(key, Float.valueOf(value));
    }

    /**
     * A missing key gives 0. ContentValues.getAsInteger also converts numbers stored under other
     * types, e.g. 2.7 stored with putFloat comes back as 2.
     */
    public int getInt(String key) {
        Integer value = this.values.getAsInteger(key);
        return null == value ? 0 : value.intValue();
    }

    /**
     * Returns 0.0 for a missing key or for a value that ContentValues cannot convert to a float.
     */
    public float getFloat(String key) {
        Float value = this.values.getAsFloat(key);
        return null == value ? 0.0F : value.floatValue();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeParcelable(this.values, flags);
        parcel.writeInt(this.type);
        parcel.writeMap(this.extras);
    }

    /**
     * Lets Android rebuild single instances through the Parcel constructor and create typed arrays
     * of a given size.
     */
    public static final Parcelable.Creator<HiHealthWearData> CREATOR = new Parcelable.Creator() {
        @Override
        public HiHealthWearData createFromParcel(Parcel source) {
            return new HiHealthWearData(source);
        }

        @Override
        public HiHealthWearData[] newArray(int size) {
            return new HiHealthWearData[size];
        }
    };
}
