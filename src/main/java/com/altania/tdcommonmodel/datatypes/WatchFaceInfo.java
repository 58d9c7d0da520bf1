/*
 * Describes a device's watch face support: version strings, screen width and height, an enabled
 * flag, supported file types, preset and non-preset resource lists and the current resource, each
 * resource being a WatchResourcesInfo. writeToParcel and the Parcel constructor move the fields in
 * one fixed order. The resource lists and the current resource go through WatchResourcesInfo's own
 * parcel code. screen is not parcelled, so it reads back as null.
 */
package com.altania.tdcommonmodel.datatypes;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class WatchFaceInfo implements Parcelable {
	public String maxVersion;
	public int width;
	public int height;
	public boolean enabled;
	public String otherVersion;
	public List<Integer> supportedFileTypes;
	public List<WatchResourcesInfo> presetList = new ArrayList<WatchResourcesInfo>(20);
	public List<WatchResourcesInfo> noPresetList = new ArrayList(20);
	public WatchResourcesInfo currentInfo;
	public String screen;

	public void setHeight(int height) {
		this.height = height;
	}

	public void setMaxVersion(String maxVersion) {
		this.maxVersion = maxVersion;
	}

	public String getMaxVersion() {
        return maxVersion;
    }

	/**
	 * Joins height and width with '*', height first: a height of 454 and a width of 390 give
	 * "454*390".
	 */
	public String getSort() {
		return String.valueOf(this.height) + "*" + String.valueOf(this.width);
	}

	public List<Integer> getSupportedFileTypes() {
		return this.supportedFileTypes;
	}

	public int getWidth() {
		return this.width;
	}

	public boolean isEnabled() {
		return this.enabled;
	}

	/**
	 * Creates currentInfo so that toString can call it; the two resource lists come from their
	 * field initializers.
	 */
	public WatchFaceInfo() {
		currentInfo = new WatchResourcesInfo();
	}

	@Override
	public String toString() {
		// presetList, noPresetList and currentInfo must be non-null, since size() and toString()
		// are called on them.
		return "WatchFaceInfo{" + "WatchFace_MaxVersion=" + this.maxVersion + ", WatchFace_Width="
				+ this.width + ", WatchFace_Height=" + this.height + ", " + "WatchFace_Screen="
				+ this.screen + ", " + "WatchFace_Sort=" + this.getSort() + ", " + "WatchFace_SupportFileType="
				+ this.supportedFileTypes + ", " + "watchFace_OtherWatchFace_Version="
				+ this.otherVersion + ", mPresetList=" + this.presetList.size() + ", mNoPresetList="
				+ this.noPresetList.size() + ", mCurrentInfo=" + this.currentInfo.toString() + "}";
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(maxVersion);
        dest.writeInt(width);
        dest.writeInt(height);
        // The boolean is written as one byte, 1 or 0, and read back as true for any nonzero byte.
        dest.writeByte((byte)(enabled?1:0));
        dest.writeString(otherVersion);
        dest.writeList(supportedFileTypes);
        dest.writeTypedList(presetList);
        dest.writeTypedList(noPresetList);
        dest.writeParcelable(currentInfo, flags);
	}

    public void setEnabled(boolean _enabled) {
		this.enabled = _enabled;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public String getOtherVersion() {
		return this.otherVersion;
	}

	public void setOtherVersion(String otherVersion) {
		this.otherVersion = otherVersion;
	}

    public int getHeight() {
        return height;
    }

    public static final Parcelable.Creator<WatchFaceInfo> CREATOR = new Creator() {
		public Object[] newArray(int size) {
			return new WatchFaceInfo[size];
		}

		public Object createFromParcel(Parcel source) {
			return new WatchFaceInfo(source);
		}
	};

	/**
	 * Reads in the write order of writeToParcel; the typed list reads replace the lists made by
	 * the field initializers.
	 */
	public WatchFaceInfo(Parcel in) {
		maxVersion = in.readString();
		width = in.readInt();
		height = in.readInt();
		enabled = in.readByte()!=0;
		otherVersion = in.readString();
		// readList appends, so a new list is created to receive the elements; 20 is only its
		// starting capacity.
		supportedFileTypes = new ArrayList(20);
		in.readList(supportedFileTypes, Integer.class.getClassLoader());
		presetList = in.createTypedArrayList(WatchResourcesInfo.CREATOR);
		noPresetList = in.createTypedArrayList(WatchResourcesInfo.CREATOR);
        currentInfo = in.readParcelable(WatchResourcesInfo.class.getClassLoader());
	}

    public void setSupportedFileTypes(List<Integer> supportedFileTypes) {
        this.supportedFileTypes = supportedFileTypes;
    }
}
