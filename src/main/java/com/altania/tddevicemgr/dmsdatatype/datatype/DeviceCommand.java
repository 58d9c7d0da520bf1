package com.altania.tddevicemgr.dmsdatatype.datatype;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

import app.util.BelbeLorLiteCommandUtil;

/**
 * 功能描述：放置与bt进行通信的命令
 */
public class DeviceCommand implements Parcelable {
    //服务id描述
    public int serviceId;

    //命令字描述
    public int commandId;

    //数据长度描述
    public int dataLength;

    //数据内容描述
    public byte[] dataContents;

    //命令的标记值
    public String label;
    // 需要重试的次数
    public int retryCount = 1;
    // 是否要等待设备的handle response
    public boolean requiresResponse = false;
    // 当发送失败是否要重试
    public boolean autoRetry = true;

    /** The device the command is meant for; not parcelled. */
    public String deviceIdentify;

    public void setDeviceIdentify(String deviceIdentify) {
        this.deviceIdentify = deviceIdentify;
    }

    /** How the command is sent (2 waits for the device's answer); not parcelled. */
    public int commandType;

    public void setCommandType(int commandType) {
        this.commandType = commandType;
    }

    /**
     * 功能描述：取命令的标记值 <br>
     */
    public String getLabel() {

        return label;
    }

    /**
     * 功能描述：为命令的标记值赋值 <br>
     *
     * @param value ，命令的标记值 <br>
     */
    public void setLabelValue(String value) {
        // Has the same effect as setLabel. createFromParcel calls this one.
        this.label = value;
    }

    /**
     * 功能描述：为命令的标记值赋值 <br>
     *
     * @param label ，命令的标记值 <br>
     */
    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * 功能描述：取命令字值 用于传给设备的命令字 <br>
     */
    public int getCommandId() {
        return this.commandId;
    }

    /**
     * 功能描述：为命令字赋值 用于传给设备的命令字 <br>
     *
     * @param value ，命令字值 <br>
     */
    public void setCommandIdValue(int value) {
        // Has the same effect as setCommandId.
        this.commandId = value;
    }

    /**
     * 功能描述：为命令字赋值 用于传给设备的命令字 <br>
     *
     * @param value： 命令字值 <br>
     */
    public void setCommandId(int value) {
        this.commandId = value;
    }

    /**
     * 功能描述：取数据长度内容 <br>
     */
    public int getDataLength() {
        return this.dataLength;
    }

    /**
     * 功能描述：为数据长度赋值 <br>
     *
     * @param value ，数据长度赋值 <br>
     */
    public void setDataLengthValue(int value) {
        this.dataLength = value;
    }

    /**
     * 功能描述：为数据长度赋值 <br>
     *
     * @param value ，数据长度赋值 <br>
     */

    public void setDataLength(int value) {
        this.dataLength = value;
    }

    /**
     * 功能描述：取数据内容 <br>
     */
    public byte[] getDataContents() {
        // Returns a copy, so edits to the result never reach this command. A null field yields an
        // empty array, never null.
        return dataContents != null ? Arrays.copyOf(dataContents, dataContents.length) : new byte[0];
    }

    /**
     * 功能描述：为数据内容赋值 用于传给设备的命令字 <br>
     *
     * @param dataContents ，数据内容 <br>
     */
    public void setDataContents(byte[] dataContents) {
        // Null is ignored and the previous contents stay; otherwise the array is copied.
        // dataLength is not updated here and must be set on its own.
        if (dataContents != null) {
            this.dataContents = Arrays.copyOf(dataContents, dataContents.length);
        }
    }

    /**
     * 功能描述：取服务id <br>
     */
    public int getServiceId() {
        return this.serviceId;
    }

    /**
     * 功能描述：设置服务Id <br>
     *
     * @param sId 为服务id <br>
     */
    public void setServiceId(int sId) {
        this.serviceId = sId;
    }

    /**
     * 功能描述：该类对应的toString <br>
     */
    @Override
    public String toString() {
        return "DeviceCommand{" + "serviceId='" + BelbeLorLiteCommandUtil.byteToHex(this.serviceId) + '\'' + ", commandId='"
                + BelbeLorLiteCommandUtil.byteToHex(this.commandId) + '\'' + ", dataLength='" + this.dataLength + '\''
                + ", dataContents='" + BelbeLorLiteCommandUtil.bytesToHexUpper(this.dataContents) + '\'' + '}';
    }

    /**
     * 功能描述：parcel <br>
     */
    public static final Parcelable.Creator<DeviceCommand> CREATOR = new Parcelable.Creator<DeviceCommand>() {
        /**
         * 功能描述：创建对象 <br>
         *
         * @param source source <br>
         */
        @Override
        public DeviceCommand createFromParcel(final Parcel source) {
            // Reads fields in exactly the order writeToParcel writes them: serviceId, commandId,
            // dataLength, label, content length, bytes, retryCount, requiresResponse, autoRetry.
            // Changing one side alone shifts every later field.
            DeviceCommand deviceCommand = new DeviceCommand();
            deviceCommand.setServiceId(source.readInt());
            deviceCommand.setCommandId(source.readInt());
            deviceCommand.setDataLength(source.readInt());
            deviceCommand.setLabelValue(source.readString());
            byte[] values = null;
            int length = source.readInt();
            // Bytes are read only for a positive length. For length 0, values stays null and
            // dataContents is left unset on the new command.
            if (length > 0) {
                values = new byte[length];
                source.readByteArray(values);
            }
            int count = source.readInt();
            // Any nonzero byte reads as true.
            boolean requiresResponse = source.readByte() != 0;
            boolean autoRetry = source.readByte() != 0;
            deviceCommand.setDataContents(values);
            deviceCommand.setRetryCount(count);
            deviceCommand.setRequiresResponse(requiresResponse);
            deviceCommand.setAutoRetry(autoRetry);
            return deviceCommand;
        }

        /**
         * 功能描述：返回新建数组 <br>
         *
         * @param size size <br>
         */
        @Override
        public DeviceCommand[] newArray(final int size) {
            return new DeviceCommand[size];
        }
    };

    /**
     * 功能描述：desc <br>
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * 功能描述：write to parcel <br>
     *
     * @param dest  dest <br>
     * @param flags flags <br>
     */
    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // The write order here is the read order in CREATOR, so keep both in step.
        dest.writeInt(this.serviceId);
        dest.writeInt(this.commandId);
        dest.writeInt(this.dataLength);
        dest.writeString(this.label);
        // A null array writes only the length 0 and no byte data.
        if (dataContents == null) {
            dest.writeInt(0);
        } else {
            dest.writeInt(dataContents.length);

        }
        if (dataContents != null && dataContents.length > 0) {
            dest.writeByteArray(this.dataContents);
        }
        dest.writeInt(this.retryCount);
        dest.writeByte((byte) (this.requiresResponse ? 1 : 0));
        dest.writeByte((byte) (this.autoRetry ? 1 : 0));
    }

    /**
     * Defaults to 1 when the command is built directly. autoRetry starts true and requiresResponse
     * starts false.
     */
    public int getRetryCount() {
        return retryCount;
    }

    /**
     * @param retryCount 需要重试的次数
     */
    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public boolean isRequiresResponse() {
        return requiresResponse;
    }

    /**
     * @param requiresResponse 是否要等待handle response
     */
    public void setRequiresResponse(boolean requiresResponse) {
        this.requiresResponse = requiresResponse;
    }

    public boolean isAutoRetry() {
        return autoRetry;
    }

    /**
     * @param autoRetry 当发送失败是否要重试
     */
    public void setAutoRetry(boolean autoRetry) {
        this.autoRetry = autoRetry;
    }

}
