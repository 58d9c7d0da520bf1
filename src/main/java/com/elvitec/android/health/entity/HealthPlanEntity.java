/*
 * Serializable data holder for one health plan: a template id and the plan's own detail id, title
 * and subtitle, image and share image, how many users added it, progress, finished and added
 * flags, the reasoning, the content and the total period. Every value, numbers and flags included,
 * is a String, and the getters and setters pass it through with no checks or conversion.
 */
package com.elvitec.android.health.entity;

import java.io.Serializable;

/**
 * 健康规划
 */
public class HealthPlanEntity implements Serializable {

    /**
     * Fixed version id that Java serialization checks on read; changing it makes previously
     * serialized plans fail to deserialize.
     */
    private static final long serialVersionUID = -4571854452329396662L;

    /**
     * 模板编号
     */
    private String id;
    /**
     * 健康规划编号
     */
    private String detailId;
    /**
     * 完成进度(100为完成)
     */
    private String progress;
    /**
     * 主标题
     */
    private String title;
    /**
     * 副标题
     */
    private String description;
    /**
     * 图片地址
     */
    private String image;
    /**
     * 添加的总人数
     */
    private String addNum;
    /**
     * 是否已经结束（1：是 0：否）
     */
    private String isFinished;
    /**
     * 是否已添加（1：是 0：否）
     */
    private String isAdded;
    /**
     * 分享图片地址
     */
    private String shareImage;
    /**
     * 为什么要这么做
     */
    private String summary;
    /**
     * 具体内容
     */
    private String detail;
    /**
     * 健康规划的总周期
     */
    private String period;

    /**
     * The add count is text, so it must be parsed before any arithmetic or comparison by size.
     */
    public String getAddNum() {
        return addNum;
    }

    public String getDescription() {
        return description;
    }

    public String getDetail() {
        return detail;
    }

    public String getDetailId() {
        return detailId;
    }

    public String getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    /**
     * The flag is text ("1" added, "0" not), so compare it with equals("1") rather than treating
     * it as a boolean.
     */
    public String getIsAdded() {
        return isAdded;
    }

    /**
     * The flag is text in the same "1"/"0" form as isAdded; a null result means the value was
     * never set.
     */
    public String getIsFinished() {
        return isFinished;
    }

    public String getPeriod() {
        return period;
    }

    /**
     * Progress is text and counts as complete at "100", so parse it before comparing, e.g. "100"
     * means finished while "40" does not.
     */
    public String getProgress() {
        return progress;
    }

    public String getShareImage() {
        return shareImage;
    }

    public String getSummary() {
        return summary;
    }

    public String getTitle() {
        return title;
    }

    public void setAddNum(String addNum) {
        this.addNum = addNum;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setDetailId(String detailId) {
        this.detailId = detailId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setIsAdded(String isAdded) {
        this.isAdded = isAdded;
    }

    public void setIsFinished(String isFinished) {
        this.isFinished = isFinished;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public void setProgress(String progress) {
        this.progress = progress;
    }

    public void setShareImage(String shareImage) {
        this.shareImage = shareImage;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
