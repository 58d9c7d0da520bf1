/*
 * Wraps a bitmap and an integer image type so they can be passed in a Parcel. writeToParcel writes
 * the bitmap first and the type second, and the Parcel constructor reads them in that order. A
 * null image is written as a null marker and read back as null.
 */
package com.altania.tdcommonmodel.datatypes;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

public class MsgImage implements Parcelable {
	public Bitmap image;
	public int imageType;

	public MsgImage(Parcel in) {
		this.image = in.readParcelable(Bitmap.class.getClassLoader());
		this.imageType = in.readInt();
	}

	public MsgImage() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(android.os.Parcel dest, int flags) {
		dest.writeParcelable(this.image, flags);
		dest.writeInt(this.imageType);
	}

	public static final Parcelable.Creator<MsgImage> CREATOR = new Creator() {
		public Object[] newArray(int size) {
			return new MsgImage[size];
		}

		public Object createFromParcel(Parcel source) {
			return new MsgImage(source);
		}
	};

	public Bitmap getImage() {
		return this.image;
	}

	public int getImageType() {
		return this.imageType;
	}
}
