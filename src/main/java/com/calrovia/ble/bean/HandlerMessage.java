/*
 * Bundles in one mutable object the fields a single dispatch may need: the device and its address,
 * a connection state, the protocol handler, a packet type or user info type with an untyped
 * payload and its source text, and GATT service and characteristic UUIDs. A sender fills only the
 * fields that fit the message; unset object fields stay null, so a reader must check the ones that
 * match the message kind before using them.
 */
package com.calrovia.ble.bean;

import com.calrovia.ble.bean.constant.DeviceConnectState;
import com.calrovia.ble.bean.constant.PacketProfile;
import com.calrovia.ble.bean.constant.ProductUserInfoType;
import com.calrovia.ble.protocol.gatt.ProtocolHandler;
import java.util.UUID;

/**
 * 分发给 CallbackHandler 的一条消息
 */
public class HandlerMessage {
    /**
     * Full device record; macAddress is a separate field, so a message can name a device by
     * address alone.
     */
    private LsDeviceInfo lsDevice;
    private String macAddress;
    private DeviceConnectState connectState;
    /**
     * Carries the protocol handler that produced or should process the message.
     */
    private ProtocolHandler protocolHandler;
    private PacketProfile packetType;
    private ProductUserInfoType userInfoType;
    /**
     * Untyped payload; the receiving hooks pair an Object with a PacketProfile, so the cast should
     * follow packetType, or userInfoType for user info messages.
     */
    private Object data;
    /**
     * Source text kept next to the parsed data, matching the srcData argument of
     * onWeightScaleInfoUpdate.
     */
    private String srcData;
    /**
     * The GATT service this message concerns, held as a UUID.
     */
    private UUID serviceName;
    /**
     * The GATT characteristic within serviceName, held as a UUID.
     */
    private UUID characteristicName;

    public LsDeviceInfo getLsDevice() {
        return lsDevice;
    }

    public void setLsDevice(LsDeviceInfo lsDevice) {
        this.lsDevice = lsDevice;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public DeviceConnectState getConnectState() {
        return connectState;
    }

    public void setConnectState(DeviceConnectState connectState) {
        this.connectState = connectState;
    }

    public ProtocolHandler getProtocolHandler() {
        return protocolHandler;
    }

    public void setProtocolHandler(ProtocolHandler protocolHandler) {
        this.protocolHandler = protocolHandler;
    }

    public PacketProfile getPacketType() {
        return packetType;
    }

    public void setPacketType(PacketProfile packetType) {
        this.packetType = packetType;
    }

    public ProductUserInfoType getUserInfoType() {
        return userInfoType;
    }

    public void setUserInfoType(ProductUserInfoType userInfoType) {
        this.userInfoType = userInfoType;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public String getSrcData() {
        return srcData;
    }

    public void setSrcData(String srcData) {
        this.srcData = srcData;
    }

    public UUID getServiceName() {
        return serviceName;
    }

    public void setServiceName(UUID serviceName) {
        this.serviceName = serviceName;
    }

    public UUID getCharacteristicName() {
        return characteristicName;
    }

    public void setCharacteristicName(UUID characteristicName) {
        this.characteristicName = characteristicName;
    }
}
