/*
 * Carries a health query's sample type, time window and optional paging across a Parcel.
 * writeToParcel writes an int, two longs and the option, and the Parcel constructor reads them
 * back in that same order. Either side can be changed only together with the other.
 */
package com.altania.iwear;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A query for one sample type (4000 fitness, 4001 fitness extras, 5000 stress) over a time window
 * in seconds, with optional paging.
 */
public class HiHealthDataQuery implements Parcelable {
    private int mSampleType;
    private long mStartTime;
    private long mEndTime;
    private HiHealthDataQueryOption mOption;

    /**
     * Leaves the sample type and both times at 0 and the option null; set them through the setters
     * before use.
     */
    public HiHealthDataQuery() {
    }

    public HiHealthDataQuery(int sampleType, long startTime, long endTime, HiHealthDataQueryOption option) {
        mSampleType = sampleType;
        mStartTime = startTime;
        mEndTime = endTime;
        mOption = option;
    }

    /**
     * Reads fields in exactly the order that writeToParcel writes them; swapping any two reads
     * would put values into the wrong fields.
     */
    protected HiHealthDataQuery(Parcel in) {
        mSampleType = in.readInt();
        mStartTime = in.readLong();
        mEndTime = in.readLong();
        // Passing the option class's loader lets readParcelable find HiHealthDataQueryOption's
        // CREATOR. A null option written by writeParcelable comes back as null.
        mOption = in.readParcelable(HiHealthDataQueryOption.class.getClassLoader());
    }

    /**
     * Parcelable requires a public static field named CREATOR; Android uses it to rebuild single
     * objects and arrays from a Parcel.
     */
    public static final Creator<HiHealthDataQuery> CREATOR = new Creator<HiHealthDataQuery>() {
        @Override
        public HiHealthDataQuery createFromParcel(Parcel in) {
            return new HiHealthDataQuery(in);
        }

        @Override
        public HiHealthDataQuery[] newArray(int size) {
            return new HiHealthDataQuery[size];
        }
    };

    public int getSampleType() {
        return mSampleType;
    }

    public void setSampleType(int sampleType) {
        mSampleType = sampleType;
    }

    public long getStartTime() {
        return mStartTime;
    }

    public void setStartTime(long startTime) {
        mStartTime = startTime;
    }

    public long getEndTime() {
        return mEndTime;
    }

    public void setEndTime(long endTime) {
        mEndTime = endTime;
    }

    public HiHealthDataQueryOption getHiHealthDataQueryOption() {
        return mOption;
    }

    public void setHiHealthDataQueryOption(HiHealthDataQueryOption option) {
        mOption = option;
    }

    @Override
    public int describeContents() {
        // 0 means that no file descriptors are included in the parceled content.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mSampleType);
        dest.writeLong(mStartTime);
        dest.writeLong(mEndTime);
        // A null mOption is written as a null marker, so a query with no paging still parcels
        // correctly.
        dest.writeParcelable(mOption, flags);
    }
}
