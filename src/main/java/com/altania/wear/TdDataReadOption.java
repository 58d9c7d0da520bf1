package com.altania.wear;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The fields are written and read as int, int, long, long. writeToParcel and the Parcel
 * constructor must keep that same order, or every field after a mismatch is misread.
 */
public class TdDataReadOption implements Parcelable {
    public int dataType;
    public int dataLength;
    public long startTime;
    public long endTime;

    /**
     * Get data length
     *
     * @return int dataLength
     */
    public int getDataLength() {
        return dataLength;
    }

    /**
     * Set data type
     *
     * @param dataType data type
     */
    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    /**
     * Get data type
     *
     * @return int dataType
     */
    public int getDataType() {
        return dataType;
    }

    /**
     * Get start time
     *
     * @return long startTime
     */
    public long getStartTime() {
        return startTime;
    }

    /**
     * Writes to the provided Parcel
     *
     * @param dest Parcel
     * @param flags int
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(dataType);
        dest.writeInt(dataLength);
        dest.writeLong(startTime);
        dest.writeLong(endTime);
    }

    /**
     * Describes content
     *
     * @return int flags
     */
    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    public void setDataLength(int dataLength) {
        this.dataLength = dataLength;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public TdDataReadOption(Parcel parcel) {
        dataType = parcel.readInt();
        dataLength = parcel.readInt();
        startTime = parcel.readLong();
        endTime = parcel.readLong();
    }

    public TdDataReadOption() {
    }

    /**
     * Required by Parcelable, which uses CREATOR to rebuild instances on the receiving side.
     */
    public static final Creator<TdDataReadOption> CREATOR = new Creator() {
        public TdDataReadOption createFromParcel(Parcel parcel) {
            return new TdDataReadOption(parcel);
        }

        public TdDataReadOption[] newArray(int size) {
            return new TdDataReadOption[size];
        }
    };
}
