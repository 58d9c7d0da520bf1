/*
 * Holds one Bluetooth device entry, made of the platform device object plus name, address, type,
 * timestamp and remark, and carries it between components as a Parcelable. writeToParcel writes
 * the fields in a fixed order. The Parcel constructor, reached through CREATOR, reads them back in
 * that same order.
 */
package com.altania.tdbtsdk.btdatatype.datatype;

import android.bluetooth.BluetoothDevice;
import android.os.Parcel;
import android.os.Parcelable;

public class BluetoothDeviceNode implements Parcelable {
    public static final Creator<BluetoothDeviceNode> CREATOR = new Creator() {
        @Override
        public BluetoothDeviceNode createFromParcel(Parcel parcel) {
            return new BluetoothDeviceNode(parcel);
        }

        @Override
        public BluetoothDeviceNode[] newArray(int size) {
            return new BluetoothDeviceNode[size];
        }
    };
    public BluetoothDevice device;
    /**
     * With the no-arg constructor the string fields start empty. After unparcelling they hold
     * whatever was written, which may be null.
     */
    public String name = "";
    public String address = "";
    public int type;
    public long timestamp;
    public String remark = "";

    public BluetoothDeviceNode() {
    }

    /**
     * Reads must follow the exact order used in writeToParcel: name, address, device, type,
     * timestamp, remark. Adding or moving a field on one side only shifts every later read and
     * corrupts the object.
     */
    public BluetoothDeviceNode(Parcel in) {
        this.name = in.readString();
        this.address = in.readString();
        // The BluetoothDevice class loader is passed so the nested Parcelable can be recreated.
        this.device = in.readParcelable(BluetoothDevice.class.getClassLoader());
        this.type = in.readInt();
        this.timestamp = in.readLong();
        this.remark = in.readString();
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public void setDevice(BluetoothDevice device) {
        this.device = device;
    }

    /**
     * Name and address have no setters; they change only through the public fields or by
     * unparcelling.
     */
    public String getAddress() {
        return address;
    }

    public String getName() {
        return name;
    }

    public String getRemark() {
        return remark;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.address);
        dest.writeParcelable(this.device, flags);
        dest.writeInt(this.type);
        dest.writeLong(this.timestamp);
        dest.writeString(this.remark);
    }
}
