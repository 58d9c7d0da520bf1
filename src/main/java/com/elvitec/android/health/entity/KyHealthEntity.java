package com.elvitec.android.health.entity;

import java.io.Serializable;

/**
 * Serializable entry for one health report: its id and name, the start and end dates it covers, a
 * newly-uploaded flag and a URL, all kept as Strings.
 */
public class KyHealthEntity implements Serializable {
    /**
     * Fixed serialization version id; keep it unchanged so that previously serialized reports can
     * still be read.
     */
    private static final long serialVersionUID = 6509235956476525470L;

    /**
     * 结束时间
     */
    private String endDate;
    /**
     * 新上传（0：没有 1：有）
     */
    private String isNew;
    /**
     * 报告编号
     */
    private String reportId;
    /**
     * 报告名称
     */
    private String reportName;
    /**
     * 开始时间
     */
    private String startDate;
    /**
     * /download?id=...
     */
    private String url;

    public String getEndDate() {
        return endDate;
    }

    /**
     * The flag is text: "1" means a new upload and "0" means none.
     */
    public String getIsNew() {
        return isNew;
    }

    public String getReportId() {
        return reportId;
    }

    public String getReportName() {
        return reportName;
    }

    public String getStartDate() {
        return startDate;
    }

    /**
     * The field comment shows a path starting with /download?id= that has no host part.
     */
    public String getUrl() {
        return url;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setIsNew(String isNew) {
        this.isNew = isNew;
    }

    public void setReportId(String reportId) {
        this.reportId = reportId;
    }

    public void setReportName(String reportName) {
        this.reportName = reportName;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setUrl(String url) {
        this.url = url;
    }


}
