package com.elvitec.android.health.entity;

import java.io.Serializable;

/**
 * 群成员
 */
public class MemberInfoEntity implements Serializable {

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
}
