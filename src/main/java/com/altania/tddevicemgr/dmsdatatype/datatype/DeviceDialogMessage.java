/*
 * Carries a dialog raised on the device side between processes as a Parcelable: a type code,
 * whether it may be closed, a timestamp, the content text, a result code and a result message.
 * writeToParcel and the Parcel constructor, reached through CREATOR, must write and read the six
 * fields in the same order and with the same types, or every later field is misread. resultCode
 * starts at -1 and has a getter but no setter, so it changes only through the public field or a
 * Parcel.
 */
package com.altania.tddevicemgr.dmsdatatype.datatype;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 设备弹窗信息类
 */
public class DeviceDialogMessage implements Parcelable {

    /**
     * 弹窗类型编码
     */
    public int code;
    /**
     * 弹窗信息是否可关闭
     */
    public boolean dismissible;
    /**
     * 设备侧传过来的弹窗信息时间戳
     */
    public long timestamp;
    /**
     * 弹窗信息内容字符串
     */
    public String content;
    /**
     * 弹窗操作结果
     */
    public int resultCode = -1; // 默认为无结果
    /**
     * 操作结果码的信息内容
     */
    public String message;

    /**
     * Function:参数为空的构造函数
     */
    public DeviceDialogMessage() {
    }

    /**
     * Function:弹窗类型编码值设置接口
     */
    public void setCode(int code) {
        this.code = code;
    }

    /**
     * Function:弹窗操作结果码的信息内容设置接口
     */
    public void setMessage(final String message) {
        this.message = message;
    }

    /**
     * Function:弹窗类型编码取值接口
     */
    public int getCode() {
        return code;
    }

    /**
     * Function:设备侧传过来的弹窗信息时间戳取值接口
     */
    public long getTimestamp() {
        return timestamp;
    }

    /**
     * Function:弹窗操作结果码的信息内容取值接口
     *
     */
    public String getMessage() {
        return message;
    }

    /**
     * Function:弹窗信息是否可关闭的取值接口
     *
     */
    public boolean isDismissible() {
        return dismissible;
    }

    /**
     * Function:WriteToParcel
     *
     */
    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // Field order here is the wire format: int code, byte flag, long timestamp, string
        // content, int resultCode, string message; the Parcel constructor reads it back in exactly
        // this order.
        dest.writeInt(code);
        // The flag goes out as one byte, 1 for true and 0 for false.
        dest.writeByte((byte) (dismissible ? 1 : 0));
        dest.writeLong(timestamp);
        // content and message may be null; writeString and readString carry a null through
        // unchanged.
        dest.writeString(content);
        dest.writeInt(resultCode);
        dest.writeString(message);
    }

    /**
     * Function:弹窗信息是否可关闭的设置接口
     *
     */
    public void setDismissible(final boolean dismissible) {
        this.dismissible = dismissible;
    }

    /**
     * Function:弹窗信息内容字符串的取值接口
     *
     */
    public String getContent() {
        return content;
    }

    /**
     * Function:创建并返回一个有给定特征描述的封包容器的描述对象
     */
    public static final Parcelable.Creator<DeviceDialogMessage> CREATOR =
        new Parcelable.Creator<DeviceDialogMessage>() {
            /**
             * Function: 产生一个新的DeviceDialogMessage
             *
             */
            @Override
            public DeviceDialogMessage createFromParcel(final Parcel source) {
                // Delegates to the Parcel constructor so the read order lives in one place.
                return new DeviceDialogMessage(source);
            }

            /**
             * Function: 产生一个新的数组，
             *           size为数组大小
             *
             */
            @Override
            public DeviceDialogMessage[] newArray(final int size) {
                // The returned array's slots all start as null.
                return new DeviceDialogMessage[size];
            }
        };

    /**
     * Function:构造函数
     *
     */
    public DeviceDialogMessage(final Parcel source) {
        this.code = source.readInt();
        // Any non-zero byte reads as true, matching the 1 or 0 written by writeToParcel.
        this.dismissible = source.readByte() != 0;
        this.timestamp = source.readLong();
        this.content = source.readString();
        // Overwrites the -1 default with the written value, so an unset result comes back as -1.
        this.resultCode = source.readInt();
        this.message = source.readString();
    }

    /**
     * Function:描述包含在封包容器实例中的特殊对象的类
     *
     */
    @Override
    public int describeContents() {
        // 0 means the parcel holds no special contents such as file descriptors.
        return 0;
    }

    /**
     * Function:弹窗信息内容字符串的设置接口
     *
     */
    public void setContent(final String content) {
        this.content = content;
    }

    /**
     * Function:设备侧传过来的弹窗信息时间戳设置接口
     *
     */
    public void setTimestamp(final long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Function:弹窗操作结果取值接口
     *
     */
    public int getResultCode() {
        return resultCode;
    }

}
