/*
 * Holds the status a device reports: identifier, model and Bluetooth version strings, product
 * type, connection state, handshake and OTA flags, names and versions, manufacturer, certificate
 * model, UUID, PHD UDID and a DeviceCapability. Every field is public, with a plain getter and
 * setter and no checks, so readers must handle the defaults. Some strings start empty, others
 * null; product type starts at -1, connection state at 3, both flags false, and the capability as
 * a fresh DeviceCapability.
 */
package com.altania.tddevicemgr.dmsdatatype.datatype;

import com.altania.tdcommonmodel.datatypes.DeviceCapability;

/**
 * 功能描述：设备上报包类 <br>
 */
public class DeviceStatusPackageData {
    /**
     * 蓝牙版本;
     */
    public String mBluetoothVersion = "";
    /**
     * 设备标识码;
     */
    public String mDeviceIdentify = "";
    /**
     * 设备型号;
     */
    public String mDeviceModel = "";
    /**
     * 产品类型;
     */
    public int mProductType = -1;
    /**
     * 设备连接状态;
     */
    public int mDeviceConnectState = 3;

    /**
     * 是否处于握手过程中;
     */
    public boolean mIsDuringHandshake = false;
    /**
     * 标识OTA状态;
     */
    public boolean mIsOta = false;
    /**
     * 设备名称;
     */
    public String mDeviceName;
    /**
     * 设备版本号;
     */
    public String mDeviceVersion;
    // 设备软件版本号
    public String mDeviceSoftVersion;
    /**
     * These four start null, unlike the empty-string defaults above, so callers must check for
     * null before using them.
     */
    public String mManufacturer;
    public String mHiLinkDeviceId;
    public String mDeviceCertModel;
    public String mUuid;
    // 设备能力集
    public DeviceCapability mDeviceCapability = new DeviceCapability();
    /**
     * PHD设备UDID;
     */
    public String mPhdDeviceUdid = "";

    /**
     * 功能描述：获取蓝牙版本;
     */
    public String getBluetoothVersion() {
        // Starts as an empty string and is null only if null is passed to the setter.
        return mBluetoothVersion;
    }

    /**
     * 功能描述：设置蓝牙版本; <br>
     *
     * @param bluetoothVersion bluetoothVersion
     */
    public void setBluetoothVersion(final String bluetoothVersion) {
        // Stores the argument as given, null included, with no trimming or checks.
        this.mBluetoothVersion = bluetoothVersion;
    }

    /**
     * 功能描述：获取设备标识码;
     */
    public String getDeviceIdentify() {
        // Empty both before any set and after an empty string is set, so the two cases can't be
        // told apart.
        return mDeviceIdentify;
    }

    /**
     * 功能描述：设置设备标识码; <br>
     *
     * @param deviceIdentify deviceIdentify
     */
    public void setDeviceIdentify(final String deviceIdentify) {
        this.mDeviceIdentify = deviceIdentify;
    }

    /**
     * 功能描述：获取设备型号;
     */
    public String getDeviceModel() {
        return mDeviceModel;
    }

    /**
     * 功能描述：设置设备型号; <br>
     *
     * @param deviceModel deviceModel
     */
    public void setDeviceModel(final String deviceModel) {
        this.mDeviceModel = deviceModel;
    }

    /**
     * 功能描述：获取产品类型;
     */
    public int getProductType() {
        // -1 until setProductType is called.
        return mProductType;
    }

    /**
     * 功能描述：设置产品类型; <br>
     *
     * @param productType productType
     */
    public void setProductType(final int productType) {
        this.mProductType = productType;
    }

    /**
     * 功能描述：获取设备连接状态; <br>
     *
     * @return int
     */
    public int getDeviceConnectState() {
        // Returns 3 until a state is set.
        return mDeviceConnectState;
    }

    /**
     * 功能描述：设置设备连接状态; <br>
     *
     * @param deviceConnectState deviceConnectState
     */
    public void setDeviceConnectState(final int deviceConnectState) {
        this.mDeviceConnectState = deviceConnectState;
    }

    /**
     * 功能描述：获取设备是否处于握手过程中; <br>
     *
     * @return boolean
     */
    public boolean isDuringHandshake() {
        return mIsDuringHandshake;
    }

    /**
     * 功能描述：设置设备是否处于握手过程中; <br>
     *
     * @param isDuringHandshake isDuringHandshake
     */
    public void setIsDuringHandshake(final boolean isDuringHandshake) {
        // The handshake and OTA flags are independent; nothing here stops both being true at once.
        this.mIsDuringHandshake = isDuringHandshake;
    }

    /**
     * 功能描述：获取设备是否处于OTA状态;
     */
    public boolean isOta() {
        return mIsOta;
    }

    /**
     * 功能描述：设置设备是否处于OTA状态; <br>
     *
     * @param ota ota
     */
    public void setIsOta(final boolean ota) {
        this.mIsOta = ota;
    }

    /**
     * 功能描述：获取设备名称;
     */
    public String getDeviceName() {
        // Null until set, unlike the empty-string fields.
        return mDeviceName;
    }

    /**
     * 功能描述：设置设备名称; <br>
     *
     * @param devicename devicename
     */
    public void setDeviceName(final String devicename) {
        this.mDeviceName = devicename;
    }

    /**
     * 功能描述：获取设备版本号;
     */
    public String getDeviceVersion() {
        return mDeviceVersion;
    }

    /**
     * 功能描述：设置设备版本号; <br>
     *
     * @param deviceVersion deviceVersion
     */
    public void setDeviceVersion(final String deviceVersion) {
        this.mDeviceVersion = deviceVersion;
    }

    /**
     * 功能描述：获取设备软件版本号;
     */
    public String getDeviceSoftVersion() {
        // Kept apart from mDeviceVersion; neither setter touches the other's field.
        return mDeviceSoftVersion;
    }

    /**
     * 功能描述：设置设备软件版本号; <br>
     *
     * @param deviceSoftVersion deviceSoftVersion
     */
    public void setDeviceSoftVersion(final String deviceSoftVersion) {
        this.mDeviceSoftVersion = deviceSoftVersion;
    }

    public void setManufacturer(final String manufacturer) {
        this.mManufacturer = manufacturer;
    }

    public String getManufacturer() {
        return mManufacturer;
    }

    /**
     * 功能描述：设置设备ID; <br>
     *
     * @param hiLinkDeviceId hiLinkDeviceId
     */
    public void setHiLinkDeviceId(final String hiLinkDeviceId) {
        this.mHiLinkDeviceId = hiLinkDeviceId;
    }

    /**
     * 功能:获取设备ID
     *
     * @return the hiLinkDeviceId
     */
    public String getHiLinkDeviceId() {
        // Null until setHiLinkDeviceId is called.
        return mHiLinkDeviceId;
    }

    /**
     * 功能描述：设置设备证书型号; <br>
     *
     * @param deviceCertModel deviceCertModel
     */
    public void setDeviceCertModel(final String deviceCertModel) {
        this.mDeviceCertModel = deviceCertModel;
    }

    /**
     * 功能描述：获取设备证书型号;
     */

    public String getDeviceCertModel() {
        return mDeviceCertModel;
    }

    /**
     * 功能描述：设置设备能力集; <br>
     *
     * @param deviceCapability deviceCapability
     */

    public void setDeviceCapability(final DeviceCapability deviceCapability) {
        // Replaces the default capability object; passing null makes getDeviceCapability return
        // null.
        this.mDeviceCapability = deviceCapability;
    }

    /**
     * 功能描述：获取设备能力集;
     */

    public DeviceCapability getDeviceCapability() {
        // Returns the stored object itself, so changes made through it alter this package's
        // capability.
        return mDeviceCapability;
    }

    public String getPhdDeviceUdid() {
        // Starts as an empty string; a null passed to setPhdDeviceUdid is kept as is.
        return mPhdDeviceUdid;
    }

    public void setPhdDeviceUdid(final String mPhdDeviceUdid) {
        // The parameter shares the field's name, so this. is needed; without it the assignment
        // would change only the parameter.
        this.mPhdDeviceUdid = mPhdDeviceUdid;
    }

    public String getUuid() {
        // Null until setUuid is called.
        return mUuid;
    }

    public void setUuid(final String uuid) {
        this.mUuid = uuid;
    }

}
