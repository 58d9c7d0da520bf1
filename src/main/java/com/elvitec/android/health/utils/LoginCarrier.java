/*
 * Holds an activity class name plus optional extras so that screen can be started later, and lets
 * the pair travel inside a Parcel. launch builds an explicit Intent from the two fields.
 * writeToParcel and the Parcel constructor must keep the same order (className, then extras) so
 * that CREATOR rebuilds an equal carrier.
 */
package com.elvitec.android.health.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class LoginCarrier implements Parcelable {
    public String className;
    public Bundle extras;

    public LoginCarrier(String className, Bundle extras) {
        this.className = className;
        this.extras = extras;
    }

    public void launch(Context context) {
        Intent intent = new Intent();
        intent.setClassName(context, className);
        if (extras != null) {
            intent.putExtras(extras);
        }
        // NEW_TASK lets launch work from a non-activity Context; CLEAR_TOP removes activities
        // above an existing instance of the target.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(className);
        dest.writeParcelable(extras, flags);
    }

    public LoginCarrier(Parcel in) {
        className = in.readString();
        extras = in.readParcelable(Bundle.class.getClassLoader());
    }

    public static final Creator<LoginCarrier> CREATOR = new Creator<LoginCarrier>() {
        @Override
        public LoginCarrier createFromParcel(Parcel source) {
            return new LoginCarrier(source);
        }

        @Override
        public LoginCarrier[] newArray(int size) {
            return new LoginCarrier[size];
        }
    };
}
