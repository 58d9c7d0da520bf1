package com.elvitec.android.health.entity;

import java.io.Serializable;

/**
 * Serializable VIP status for a user: a status flag, the service start time, end time and
 * duration, and the partner organisation's name and logo URL, all kept as Strings with plain
 * accessors.
 */
public class IsVipEntity implements Serializable {
    /**
     * Fixed version id checked by Java serialization on read; changing it breaks reading of
     * previously serialized instances.
     */
    private static final long serialVersionUID = -2793033613038009576L;
    /**
     * 持续总时间
     */
    private String duration;

    /**
     * service_end_time
     */
    private String endTime;

    /**
     * 合作机构logourl
     */
    private String orgLogoUrl;

    /**
     * 商家Name
     */
    private String orgName;

    /**
     * service_start_time
     */
    private String startTime;

    /**
     * 是否VIP（0：不是VIP 1：是）
     */
    private String status;

    /**
     * The duration is text, and this class does not define its unit.
     */
    public String getDuration() {
        return duration;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getOrgLogoUrl() {
        return orgLogoUrl;
    }

    public String getOrgName() {
        return orgName;
    }

    public String getStartTime() {
        return startTime;
    }

    /**
     * Compare this with the String "1", which per the field comment means VIP, while "0" means not
     * VIP.
     */
    public String getStatus() {
        return status;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setOrgLogoUrl(String orgLogoUrl) {
        this.orgLogoUrl = orgLogoUrl;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setStatus(String status) {
        this.status = status;
    }

}
