/*
 * Holds one row of the group list: id, name, avatar, description, member count, the caller's role
 * and a top flag. All are strings with plain accessors.
 */
package com.elvitec.android.health.entity;

/**
 * 团队列表
 */
public class GroupListEntity {

    /**
     * groupId : 0
     * groupName : 宝宝梦
     * avatar : www.baidu.com
     * groupDesc : 吉祥如意
     * memberNumber : 3
     * "isMaster":1 //是否是组长，0：成员 1：组长
     */

    private String groupId;
    private String groupName;
    private String avatar;
    private String groupDesc;
    /**
     * The member count is text; parse it before doing arithmetic.
     */
    private String memberNumber;
    /**
     * The role flag is a String, so test it with equals on the text value; == compares references
     * and can fail for equal text.
     */
    private String isMaster;
    /**
     * A string flag that this class gives no meaning and never reads.
     */
    private String top;

    public String getAvatar() {
        return avatar;
    }

    public String getGroupDesc() {
        return groupDesc;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getIsMaster() {
        return isMaster;
    }

    public String getMemberNumber() {
        return memberNumber;
    }

    public String getTop() {
        return top;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setGroupDesc(String groupDesc) {
        this.groupDesc = groupDesc;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setIsMaster(String isMaster) {
        this.isMaster = isMaster;
    }

    public void setMemberNumber(String memberNumber) {
        this.memberNumber = memberNumber;
    }

    public void setTop(String top) {
        this.top = top;
    }
}
