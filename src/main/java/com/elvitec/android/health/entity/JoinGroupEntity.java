package com.elvitec.android.health.entity;

/**
 * Result of joining a group: the group's id, name, description, avatar and member count.
 */
public class JoinGroupEntity {


    /**
     * groupId : 466
     * memberNumber : 5
     */

    private String avatar;
    private String groupDesc;
    /**
     * groupId is a String even though the sample value (466) is numeric.
     */
    private String groupId;
    private String groupName;
    private int memberNumber;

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

    /**
     * memberNumber is the only int field, so it reads 0 when unset while the String fields read
     * null.
     */
    public int getMemberNumber() {
        return memberNumber;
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

    public void setMemberNumber(int memberNumber) {
        this.memberNumber = memberNumber;
    }
}
