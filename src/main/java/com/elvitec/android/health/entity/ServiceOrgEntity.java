/*
 * Holds one service organization entry: id, interface prefix, a long-consultation flag, name, VIP
 * id and an int unread count. Only the unread count has a setter; the rest have getters only.
 */
package com.elvitec.android.health.entity;

/**
 * 机构列表返回值
 */

public class ServiceOrgEntity {
    /** 医院id */
    private String id;
    /** 连接前缀 */
    private String interfacePrefix;
    /** 是否开通长连接 */
    private String longConsultation;
    /** 机构名称 */
    private String orgName;
    /** 未读信息 */
    private int unReadCount;
    /** vipid */
    private String vipId;
    public String getId() {
        return id;
    }

    public String getInterfacePrefix() {
        return interfacePrefix;
    }

    public String getLongConsultation() {
        return longConsultation;
    }

    public String getOrgName() {
        return orgName;
    }

    public int getUnReadCount() {
        return unReadCount;
    }

    public String getVipId() {
        return vipId;
    }
    /**
     * Lets callers update the unread count in place; as an int it reads 0 when never set.
     */
    public void setUnReadCount(int unReadCount) {
        this.unReadCount = unReadCount;
    }
}
