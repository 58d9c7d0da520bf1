/*
 * Push notification record with an id, title, date, target page URL, module name and read status.
 * A nested Params object carries extra values for the target module. Params is serializable as
 * well, so the whole message can be passed on in one piece. Params has only one setter, for flag.
 */
package com.elvitec.android.health.entity;

import java.io.Serializable;

/**
 * 推送消息
 */
public class PushMessageEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 消息ID */
    private String noticeId;
    /** 标题 */
    private String title;
    /** 时间 */
    private String date;
    /** 页面地址 */
    private String url;
    /** 模块: everyday/plan/survey/inspect ... */
    private String module;
    /** 状态(1:已读) */
    private int status;
    /** 参数 */
    private Params params;

    public String getNoticeId() {
        return noticeId;
    }

    public void setNoticeId(String noticeId) {
        this.noticeId = noticeId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Any int is stored. The code reads only 1 as read.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public Params getParams() {
        return params;
    }

    /**
     * Nothing forces params to be set, so getParams can return null.
     */
    public void setParams(Params params) {
        this.params = params;
    }

    /**
     * 消息的参数
     */
    public static class Params implements Serializable {

        /**
         * Needed because Params is serialized as part of the outer message.
         */
        private static final long serialVersionUID = 1L;

        /**
         * Date, flag, group id and project id are all kept as strings.
         */
        private String date;
        private String flag;
        private String groupId;
        private String projectId;

        public String getDate() {
            return date;
        }

        public String getFlag() {
            return flag;
        }

        /**
         * The only setter in Params, so flag can be changed after the message arrives.
         */
        public void setFlag(String flag) {
            this.flag = flag;
        }

        public String getGroupId() {
            return groupId;
        }

        public String getProjectId() {
            return projectId;
        }
    }
}
