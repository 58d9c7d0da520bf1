/*
 * Describes one device as thirteen public fields with getters and setters, and carries it between
 * components as a Parcelable. writeToParcel puts the seven strings first and the six ints after
 * them, and the Parcel constructor reads them back in that same order. toString prints only three
 * of the fields.
 */
package com.altania.tdcommonmodel.datatypes;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A watch or band known to the phone: its name, its Bluetooth address (deviceIdentify), its kind
 * and its connect state. Passed between the wear screens and WearService as the "deviceinfo" extra.
 */
public class DeviceInfo implements Parcelable {
    /**
     * The fields are public, so callers can bypass the setters; no setter checks or converts its
     * value.
     */
    public String deviceName;
    public String deviceIdentify;
    public String deviceModel;
    public String softVersion;
    public String hiLinkDeviceId;
    public String nodeId;
    public String secDeviceID;
    /**
     * The int fields stay 0 on a new instance until set, so 0 cannot be told apart from a value
     * that was never set.
     */
    public int productType;
    public int deviceProtocol;
    public int deviceBTType;
    public int deviceConnectState;
    public int deviceActiveState;
    public int encryptType;

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceIdentify() {
        return deviceIdentify;
    }

    public void setDeviceIdentify(String deviceIdentify) {
        this.deviceIdentify = deviceIdentify;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public String getSoftVersion() {
        return softVersion;
    }

    public void setSoftVersion(String softVersion) {
        this.softVersion = softVersion;
    }

    public String getHiLinkDeviceId() {
        return hiLinkDeviceId;
    }

    public void setHiLinkDeviceId(String hiLinkDeviceId) {
        this.hiLinkDeviceId = hiLinkDeviceId;
    }

    public String getNodeId() {
        return nodeId;
    }

    public void setNodeId(String nodeId) {
        this.nodeId = nodeId;
    }

    public String getSecDeviceID() {
        return secDeviceID;
    }

    public void setSecDeviceID(String secDeviceID) {
        this.secDeviceID = secDeviceID;
    }

    public int getProductType() {
        return productType;
    }

    public void setProductType(int productType) {
        this.productType = productType;
    }

    public int getDeviceProtocol() {
        return deviceProtocol;
    }

    public void setDeviceProtocol(int deviceProtocol) {
        this.deviceProtocol = deviceProtocol;
    }

    public int getDeviceBTType() {
        return deviceBTType;
    }

    public void setDeviceBTType(int deviceBTType) {
        this.deviceBTType = deviceBTType;
    }

    public int getDeviceConnectState() {
        return deviceConnectState;
    }

    public void setDeviceConnectState(int deviceConnectState) {
        this.deviceConnectState = deviceConnectState;
    }

    public int getDeviceActiveState() {
        return deviceActiveState;
    }

    public void setDeviceActiveState(int deviceActiveState) {
        this.deviceActiveState = deviceActiveState;
    }

    public int getEncryptType() {
        return encryptType;
    }

    public void setEncryptType(int encryptType) {
        this.encryptType = encryptType;
    }

    /**
     * Leaves every string null and every int 0; writeString and readString carry null strings
     * through a parcel unchanged.
     */
    public DeviceInfo() {
    }

    /**
     * Must read in exactly the writeToParcel order; swapping two readString calls would, for
     * example, silently swap deviceName and deviceIdentify.
     */
    public DeviceInfo(Parcel in) {
        deviceName = in.readString();
        deviceIdentify = in.readString();
        deviceModel = in.readString();
        softVersion = in.readString();
        hiLinkDeviceId = in.readString();
        nodeId = in.readString();
        secDeviceID = in.readString();
        // The ints follow all seven strings, matching the write order.
        productType = in.readInt();
        deviceProtocol = in.readInt();
        deviceBTType = in.readInt();
        deviceConnectState = in.readInt();
        deviceActiveState = in.readInt();
        encryptType = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the parcel layout; a new field has to be added at the same position here
        // and in the Parcel constructor.
        dest.writeString(deviceName);
        dest.writeString(deviceIdentify);
        dest.writeString(deviceModel);
        dest.writeString(softVersion);
        dest.writeString(hiLinkDeviceId);
        dest.writeString(nodeId);
        dest.writeString(secDeviceID);
        dest.writeInt(productType);
        dest.writeInt(deviceProtocol);
        dest.writeInt(deviceBTType);
        dest.writeInt(deviceConnectState);
        dest.writeInt(deviceActiveState);
        dest.writeInt(encryptType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Used by Parcel and Intent extras to rebuild instances through the Parcel constructor.
     */
    public static final Creator<DeviceInfo> CREATOR = new Creator<DeviceInfo>() {
        @Override
        public DeviceInfo createFromParcel(Parcel in) {
            return new DeviceInfo(in);
        }

        @Override
        public DeviceInfo[] newArray(int size) {
            return new DeviceInfo[size];
        }
    };

    @Override
    public String toString() {
        // Only three fields are shown, so a new instance prints "DeviceInfo{deviceName=null,
        // productType=0, deviceConnectState=0}" and the address and ids never appear in the text.
        return "DeviceInfo{deviceName=" + deviceName + ", productType=" + productType + ", deviceConnectState=" + deviceConnectState + "}";
    }
}
