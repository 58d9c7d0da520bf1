/*
 * Group member record with an id, name, avatar, master marker and selection flag. It can move
 * between components by Java serialization or as an Android Parcel. The Parcel constructor reads
 * the fields in exactly the order writeToParcel writes them, so the two methods must change
 * together.
 */
package com.elvitec.android.health.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 群成员
 */
public class MemberInfoEntity implements Serializable, Parcelable {

    /**
     * Kept fixed so that serialized members stay readable after compatible field changes.
     */
    private static final long serialVersionUID = 1L;

    /** 成员ID */
    private String id;
    /** 名称 */
    private String name;
    /** 头像 */
    private String avatar;
    /** 是否群主(0:是) */
    private String isMaster;
    /** 是否勾选 */
    private boolean flag;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getIsMaster() {
        return isMaster;
    }

    public void setIsMaster(String isMaster) {
        this.isMaster = isMaster;
    }

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public MemberInfoEntity() {
    }

    /**
     * Reads the four strings and then one byte, in writeToParcel order. Any nonzero byte gives
     * true.
     */
    protected MemberInfoEntity(Parcel in) {
        id = in.readString();
        name = in.readString();
        avatar = in.readString();
        isMaster = in.readString();
        flag = in.readByte() != 0;
    }

    /**
     * Parcelable unmarshalling uses this to rebuild single members and arrays, so it must stay a
     * public static field named CREATOR.
     */
    public static final Creator<MemberInfoEntity> CREATOR = new Creator<MemberInfoEntity>() {
        @Override
        public MemberInfoEntity createFromParcel(Parcel in) {
            return new MemberInfoEntity(in);
        }

        @Override
        public MemberInfoEntity[] newArray(int size) {
            return new MemberInfoEntity[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are flattened into the parcel, so this is 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(avatar);
        dest.writeString(isMaster);
        // The boolean is written as one byte, 1 for true and 0 for false, to match the readByte
        // check in the constructor.
        dest.writeByte((byte) (flag ? 1 : 0));
    }
}
