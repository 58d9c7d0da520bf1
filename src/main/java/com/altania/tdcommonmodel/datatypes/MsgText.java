/*
 * Pairs an integer text id with a string and moves them through a Parcel. writeToParcel writes the
 * id and then the text, and the Parcel constructor reads them back in that order. A null text
 * survives the round trip as null.
 */
package com.altania.tdcommonmodel.datatypes;

import android.os.Parcel;
import android.os.Parcelable;

public class MsgText implements Parcelable {
	public int textId;
	public String text;

	public MsgText(Parcel in) {
		this.textId = in.readInt();
		this.text = in.readString();
	}

	public MsgText() {

	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(android.os.Parcel dest, int flags) {
		dest.writeInt(this.textId );
		dest.writeString(this.text);
	}

	public static final Parcelable.Creator<MsgText> CREATOR = new Creator() {
		public Object[] newArray(int size) {
			return new MsgText[size];
		}

		public Object createFromParcel(Parcel source) {
			return new MsgText(source);
		}
	};

	public String getText() {
		return this.text;
	}

	public int getTextId() {
		return this.textId;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setTextId(int textId) {
		this.textId = textId;
	}

}
