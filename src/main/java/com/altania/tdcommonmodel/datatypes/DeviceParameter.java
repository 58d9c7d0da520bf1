package com.altania.tdcommonmodel.datatypes;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable device description; every string field may be null, and readString gives null back
 * for a written null.
 */
public class DeviceParameter implements Parcelable {

    public static final Creator<DeviceParameter> CREATOR = new Creator<DeviceParameter>() {
        @Override
        public DeviceParameter createFromParcel(Parcel in) {
            // Reads fields in the same order writeToParcel writes them: productType, connectState,
            // deviceName, softVersion, deviceMac, uuid.
            DeviceParameter deviceParameter = new DeviceParameter();
            deviceParameter.setProductType(in.readInt());
            deviceParameter.setConnectState(in.readInt());
            deviceParameter.setDeviceName(in.readString());
            deviceParameter.setSoftVersion(in.readString());
            deviceParameter.setDeviceMac(in.readString());
            deviceParameter.setUuid(in.readString());
            return deviceParameter;
        }

        @Override
        public DeviceParameter[] newArray(int size) {
            return new DeviceParameter[size];
        }
    };
    public int productType;
    public int connectState;
    public String deviceName;
    public String softVersion;
    public String deviceMac;
    public String uuid;

    /**
     * get  the value of ProductType
     *
     * @return Returns the productType.
     */
    public int getProductType() {
        return productType;
    }

    /**
     * set the value of ProductType
     *
     * @param productType
     *      The productType to set.
     */
    public void setProductType(int productType) {
        this.productType = productType;
    }

    /**
     * get  the value of ConnectState
     *
     * @return Returns the connectState.
     */
    public int getConnectState() {
        return connectState;
    }

    /**
     * set the value of ConnectState
     *
     * @param connectState
     *      The connectState to set.
     */
    public void setConnectState(int connectState) {
        this.connectState = connectState;
    }

    /**
     * get  the value of DeviceName
     *
     * @return Returns the deviceName.
     */
    public String getDeviceName() {
        return deviceName;
    }

    /**
     * set the value of DeviceName
     *
     * @param deviceName
     *      The deviceName to set.
     */
    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    /**
     * get  the value of SoftVersion
     *
     * @return Returns the softVersion.
     */
    public String getSoftVersion() {
        return softVersion;
    }

    /**
     * set the value of SoftVersion
     *
     * @param softVersion
     *      The softVersion to set.
     */
    public void setSoftVersion(String softVersion) {
        this.softVersion = softVersion;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Keep this order identical to createFromParcel; adding a field means adding it at the
        // same position in both, otherwise every later field is read into the wrong slot.
        dest.writeInt(productType);
        dest.writeInt(connectState);
        dest.writeString(deviceName);
        dest.writeString(softVersion);
        dest.writeString(deviceMac);
        dest.writeString(uuid);
    }

    public String getDeviceMac() {
        return deviceMac;
    }

    public void setDeviceMac(String deviceMac) {
        this.deviceMac = deviceMac;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
