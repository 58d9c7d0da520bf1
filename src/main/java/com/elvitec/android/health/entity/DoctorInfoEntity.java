/*
 * Describes one doctor: identity, title, hospital and department, profile texts, price data and a
 * service period. Every String field starts as "" rather than null, so getters return "" until a
 * setter runs, while priceList starts null and selected starts false. getPeriodJustResult turns
 * the numeric period code into its display unit through the periodJust table. The class is
 * Serializable, so a whole instance, including priceList, can be written out and read back.
 */
package com.elvitec.android.health.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 医生个人信息
 */
public class DoctorInfoEntity implements Serializable {

    /**
     * Changing this value makes instances serialized before the change fail to deserialize.
     */
    private static final long serialVersionUID = -9035340693194910024L;

    // type: 1 "年"; 2"月"; 3"季度"
    private static final String[] periodJust = new String[] { "", "年", "月", "季度" };

    private String id = ""; // 医生Id

    private String name = ""; // 医生名称

    private String sex = ""; // 医生性别

    private String userType = ""; // 用户分类

    private String brief = ""; // 简介

    private String userCode = ""; // 用户职称Id

    private String userTitle = ""; // 用户职称

    private String userGoodAt = ""; // 专长

    private String workTime = ""; // workTime

    private String score = ""; // 评分

    private String userPhoto = ""; // 医生头像图片url

    private String eduBackground = ""; // 最高学历

    private String achievements = ""; // 成就

    private String hospitalId = ""; // 医院Id

    private String hospitalName = ""; // 医院名称

    private String departmentId = ""; // 科室Id

    private String departmentName = ""; // 科室名称

    /**
     * Starts false and changes only through setSelected.
     */
    private boolean selected = false;

    private String price = ""; // 价格

    private String hxUserName = "";// 环信登录id

    /**
     * No default, so getPriceList returns null until set; when this object is serialized, the
     * list's elements must be Serializable or writeObject throws NotSerializableException.
     */
    private List<PriceListItemEntity> priceList;

    /**
     * Must hold "0" to "3" for getPeriodJustResult to succeed; the "" default does not.
     */
    private String period = ""; // 周期类型，对应 periodJust 的下标

    private String serviceUrl = ""; // 服务说明相关

    private String startTime = ""; // 起始时间

    private String endTime = ""; // 终止时间

    private String username = ""; // 用户名

    private String orgId = ""; // 组织Id

    /**
     * Held as text; parse it before adding or comparing counts.
     */
    private String unReadCount = ""; // 未读消息的数量

    public String getAchievements() {
        return achievements;
    }

    public String getBrief() {
        return brief;
    }

    public String getDepartmentId() {
        return departmentId;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public String getEduBackground() {
        return eduBackground;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getHospitalId() {
        return hospitalId;
    }

    public String getHospitalName() {
        return hospitalName;
    }

    public String getHxUserName() {
        return hxUserName;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getOrgId() {
        return orgId;
    }

    public String getPeriod() {
        return period;
    }

    /**
     * Parses period and indexes periodJust: "2" gives index 2 and returns "月", and "0" returns "".
     * The default "" or any non-number makes Integer.parseInt throw NumberFormatException, and a
     * code above 3 or below 0 throws ArrayIndexOutOfBoundsException, so set period before calling.
     */
    public String getPeriodJustResult() {
        return periodJust[Integer.parseInt(getPeriod())];
    }

    public String getPrice() {
        return price;
    }

    /**
     * Returns the stored list directly, so a caller that modifies it changes this entity's list.
     */
    public List<PriceListItemEntity> getPriceList() {
        return priceList;
    }

    public String getScore() {
        return score;
    }

    public String getServiceUrl() {
        return serviceUrl;
    }

    public String getSex() {
        return sex;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getUnReadCount() {
        return unReadCount;
    }

    public String getUserCode() {
        return userCode;
    }

    public String getUserGoodAt() {
        return userGoodAt;
    }

    public String getUserPhoto() {
        return userPhoto;
    }

    public String getUserTitle() {
        return userTitle;
    }

    public String getUserType() {
        return userType;
    }

    public String getUsername() {
        return username;
    }

    public String getWorkTime() {
        return workTime;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setAchievements(String achievements) {
        this.achievements = achievements;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public void setDepartmentId(String departmentId) {
        this.departmentId = departmentId;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public void setEduBackground(String eduBackground) {
        this.eduBackground = eduBackground;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setHospitalId(String hospitalId) {
        this.hospitalId = hospitalId;
    }

    public void setHospitalName(String hospitalName) {
        this.hospitalName = hospitalName;
    }

    public void setHxUserName(String hxUserName) {
        this.hxUserName = hxUserName;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    /**
     * Accepts any string; validity is checked only when getPeriodJustResult parses it.
     */
    public void setPeriod(String period) {
        this.period = period;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    /**
     * Stores the given list reference itself, so later changes to that list show through
     * getPriceList.
     */
    public void setPriceList(List<PriceListItemEntity> priceList) {
        this.priceList = priceList;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setServiceUrl(String serviceUrl) {
        this.serviceUrl = serviceUrl;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setUnReadCount(String unReadCount) {
        this.unReadCount = unReadCount;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public void setUserGoodAt(String userGoodAt) {
        this.userGoodAt = userGoodAt;
    }

    public void setUserPhoto(String userPhoto) {
        this.userPhoto = userPhoto;
    }

    public void setUserTitle(String userTitle) {
        this.userTitle = userTitle;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setWorkTime(String workTime) {
        this.workTime = workTime;
    }
}
