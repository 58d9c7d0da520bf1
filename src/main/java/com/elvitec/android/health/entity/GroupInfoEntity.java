/*
 * Holds one group's details: name, description, avatar, leader name, member count, the caller's
 * role, join permission, invitation code and member list. Every scalar is a String, including the
 * count and flags, and the list is kept by reference.
 */
package com.elvitec.android.health.entity;

import java.util.List;

/**
 * 群组信息
 */
public class GroupInfoEntity {

    private String groupName;
    private String groupDesc;
    private String avatar;
    /**
     * The count is a separate string, not derived from memberList, so it can differ from the
     * list's size.
     */
    private String memberNumber;
    private String masterName;
    /**
     * The flags are strings, so test them with equals on the text value; == compares references
     * and can fail for equal text.
     */
    private String isMaster;//0：成员 1：组长
    /**
     * A further string flag; this class gives it no meaning.
     */
    private String top;
    private String isAllowed;//是否允许组员加入
    private String invitationCode;//邀请号

    /**
     * Null until setMemberList is called; getMemberList returns the same list, so changes made
     * through it affect this object.
     */
    private List<MemberInfoEntity> memberList;

    public String getAvatar() {
        return avatar;
    }

    public String getGroupDesc() {
        return groupDesc;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getInvitationCode() {
        return invitationCode;
    }

    public String getIsAllowed() {
        return isAllowed;
    }

    public String getIsMaster() {
        return isMaster;
    }

    public String getMasterName() {
        return masterName;
    }

    public List<MemberInfoEntity> getMemberList() {
        return memberList;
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

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setInvitationCode(String invitationCode) {
        this.invitationCode = invitationCode;
    }

    public void setIsAllowed(String isAllowed) {
        this.isAllowed = isAllowed;
    }

    public void setIsMaster(String isMaster) {
        this.isMaster = isMaster;
    }

    public void setMasterName(String masterName) {
        this.masterName = masterName;
    }

    public void setMemberList(List<MemberInfoEntity> memberList) {
        this.memberList = memberList;
    }

    public void setMemberNumber(String memberNumber) {
        this.memberNumber = memberNumber;
    }

    public void setTop(String top) {
        this.top = top;
    }
}
