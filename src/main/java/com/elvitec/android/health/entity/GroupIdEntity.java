/*
 * Holds a group's numeric id and avatar string, with plain accessors.
 */
package com.elvitec.android.health.entity;

/**
 * 返回团队信息
 */
public class GroupIdEntity {
    /**
     * groupId : 1
     * avatar : www.baidu.com
     */

    private int groupId;

    /**
     * The avatar reference is stored as given, with no URL checking.
     */
    private String avatar;

    public int getGroupId() {
        return groupId;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
