/*
 * Describes one watch face resource: id, version, type, name, brief text, size and a failure
 * count. writeToParcel writes the seven fields in declaration order and the Parcel constructor
 * reads them back in the same order, so the two must change together. WatchFaceInfo uses CREATOR
 * to parcel lists of these, and the no-argument constructor leaves the strings null and the
 * numbers 0.
 */
package com.altania.tdcommonmodel.datatypes;

import android.os.Parcel;
import android.os.Parcelable;

public class WatchResourcesInfo implements Parcelable {
	public String resourceId;
	public String version;
	public int type;
	public String name;
	public String brief;
	public int size;
	public int failedNum;

	public void setBrief(String brief) {
		this.brief = brief;
	}

	public void setResourceId(String resourceId) {
		this.resourceId = resourceId;
	}

	public String getResourceId() {
		return this.resourceId;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public int getSize() {
		return this.size;
	}

	public int getType() {
		return this.type;
	}

	public String getVersion() {
		return this.version;
	}

	@Override
	public String toString() {
		// Lists every field; a null string prints as "null" through string concatenation.
		return "WatchResourcesInfo{" + "WatchInfo_Id=" + this.resourceId + ", WatchInfo_Version="
				+ this.version + ", WatchInfo_Type=" + this.type + ", WatchInfo_Name=" + this.name
				+ ", WatchInfo_Brief=" + this.brief + ", WatchInfo_Size=" + this.size + ", mFailedNum="
				+ this.failedNum + "}";
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(resourceId);
		dest.writeString(version);
		dest.writeInt(type);
		dest.writeString(name);
		dest.writeString(brief);
		dest.writeInt(size);
		dest.writeInt(failedNum);
	}

	/**
	 * createFromParcel delegates to the Parcel constructor; WatchFaceInfo passes this creator to
	 * createTypedArrayList to rebuild its resource lists.
	 */
	public static final Parcelable.Creator<WatchResourcesInfo> CREATOR = new Creator() {
		public Object[] newArray(int size) {
			return new WatchResourcesInfo[size];
		}

		public Object createFromParcel(Parcel source) {
			return new WatchResourcesInfo(source);
		}
	};

	/**
	 * Each read matches the write at the same position in writeToParcel; a string written as null
	 * comes back null.
	 */
	public WatchResourcesInfo(Parcel in) {
		resourceId = in.readString();
		version = in.readString();
		type = in.readInt();
		name = in.readString();
		brief = in.readString();
		size = in.readInt();
		failedNum = in.readInt();
	}

	public WatchResourcesInfo() {
	}

	public int getFailedNum() {
        return failedNum;
    }

    public String getBrief() {
        return brief;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setFailedNum(int failedNum) {
        this.failedNum = failedNum;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setName(String name) {
        this.name = name;
    }
}
