/*
 * Holds one row of the push message table. Each column name is a constant, and the class can be
 * serialized with a fixed serialVersionUID. A new item starts unread, with date 0, id 0 and empty
 * strings.
 */
package com.elvitec.android.health.db;

import java.io.Serializable;

public class NotiMessageTableItem implements Serializable {

    public static final String _ID = "_id";

    public static final String USER_ID = "userId";
    public static final String DATE = "date";
    public static final String MODULE = "module";
    public static final String CONTENT = "content";
    public static final String UNREAD = "unread";
    public static final String URL = "url";
    public static final String GROUP_ID = "groupId";
    /**
     * The value keeps the spelling "postionDate" because it must match the column name declared in
     * KYDbOpenHelper.
     */
    public static final String POSTION_DATE = "postionDate";

    /**
     * Keep this value fixed; if it changes, instances serialized earlier fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 4572987999960600706L;

    private Integer id = 0;
    private String url = "";
    private String module = "";
    /**
     * Maps to the integer date column and stays 0 until set.
     */
    private long date = 0;
    private String content = "";
    /**
     * Defaults to true, so a new item counts as unread until setUnread(false) is called.
     */
    private boolean unread = true;
    private String userId = "";
    private String postionDate = "";
    private String groupId = "";

    public String getContent() {
        return content;
    }

    public long getDate() {
        return date;
    }

    public String getGroupId() {
        return groupId;
    }

    public Integer getId() {
        return id;
    }

    public String getModule() {
        return module;
    }

    public String getPostionDate() {
        return postionDate;
    }

    public String getUrl() {
        return url;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isUnread() {
        return unread;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public void setPostionDate(String postionDate) {
        this.postionDate = postionDate;
    }

    public void setUnread(boolean unread) {
        this.unread = unread;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

}
