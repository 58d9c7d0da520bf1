/*
 * Describes one health-data read request: a message type, a data-type id and a start and end time,
 * all held as plain fields. The request can be built directly or with setters, and crosses process
 * boundaries as an Android Parcelable. writeToParcel writes the four fields and the Parcel
 * constructor reads them back in the same order.
 */
package com.altania.iwear;

import android.os.Parcel;
import android.os.Parcelable;

public class TdHealthDataQuery implements Parcelable {
    private int mMsgType;
    // 数据类型ID
    private int mDigiTypeId;
    // 要读取的开始时间点
    private long mStartTime;
    // 要读取的结束时间点
    private long mEndTime;

    /**
     * Reads in the exact order writeToParcel writes (int, int, long, long); changing either side
     * alone misaligns every field after it.
     */
    protected TdHealthDataQuery(Parcel in) {
        mMsgType = in.readInt();
        mDigiTypeId = in.readInt();
        mStartTime = in.readLong();
        mEndTime = in.readLong();
    }
    public TdHealthDataQuery(int msgType, int digiTypeId, long startTime, long endTime) {
        mMsgType = msgType;
        mDigiTypeId = digiTypeId;
        mStartTime = startTime;
        mEndTime = endTime;
    }
    /**
     * Leaves every field at zero, so setters must fill it before it is sent.
     */
    public TdHealthDataQuery() {

    }
    /**
     * Android uses this creator to rebuild queries from a Parcel, singly or as arrays.
     */
    public static final Creator<TdHealthDataQuery> CREATOR = new Creator<TdHealthDataQuery>() {
        @Override
        public TdHealthDataQuery createFromParcel(Parcel in) {
            return new TdHealthDataQuery(in);
        }

        @Override
        public TdHealthDataQuery[] newArray(int size) {
            return new TdHealthDataQuery[size];
        }
    };

    public int getDigiTypeId() {
        return mDigiTypeId;
    }

    public long getEndTime() {
        return mEndTime;
    }

    public int getMsgType() {
        return mMsgType;
    }

    public long getStartTime() {
        return mStartTime;
    }

    public void setDigiTypeId(int digiTypeId) {
        mDigiTypeId = digiTypeId;
    }

    public void setEndTime(long endTime) {
        mEndTime = endTime;
    }

    public void setMsgType(int msgType) {
        mMsgType = msgType;
    }

    public void setStartTime(long startTime) {
        mStartTime = startTime;
    }

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mMsgType);
        dest.writeInt(mDigiTypeId);
        dest.writeLong(mStartTime);
        dest.writeLong(mEndTime);
    }
}
