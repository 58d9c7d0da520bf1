/*
 * Holds three immutable ints once built, since there are no setters. They travel through a Parcel
 * in the fixed order order, offset, limit.
 */
package com.altania.iwear;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Paging of a health data query: sort order, offset of the first record and the most records.
 */
public class HiHealthDataQueryOption implements Parcelable {
    private int mOrder;
    private int mOffset;
    private int mLimit;

    /**
     * Every value stays 0 here.
     */
    public HiHealthDataQueryOption() {
    }

    /**
     * The arguments come in the order limit, offset, order, which differs from the Parcel order.
     * For example, new HiHealthDataQueryOption(10, 20, 1) writes 1, 20, 10 and reads back limit
     * 10, offset 20, order 1.
     */
    public HiHealthDataQueryOption(int limit, int offset, int order) {
        mLimit = limit;
        mOffset = offset;
        mOrder = order;
    }

    /**
     * Must mirror writeToParcel exactly: order first, then offset, then limit.
     */
    protected HiHealthDataQueryOption(Parcel in) {
        mOrder = in.readInt();
        mOffset = in.readInt();
        mLimit = in.readInt();
    }

    public static final Creator<HiHealthDataQueryOption> CREATOR = new Creator<HiHealthDataQueryOption>() {
        @Override
        public HiHealthDataQueryOption createFromParcel(Parcel in) {
            return new HiHealthDataQueryOption(in);
        }

        @Override
        public HiHealthDataQueryOption[] newArray(int size) {
            return new HiHealthDataQueryOption[size];
        }
    };

    public int getOrder() {
        return mOrder;
    }

    public int getOffset() {
        return mOffset;
    }

    public int getLimit() {
        return mLimit;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mOrder);
        dest.writeInt(mOffset);
        dest.writeInt(mLimit);
    }
}
