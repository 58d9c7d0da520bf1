/*
 * Holds a team's doctor roster: a list of DoctorInfoEntity items and one OrgBean for the
 * organization. Plain getters and setters store and return the same references without copying.
 * DoctorListBean is a nested, serializable record of one doctor's profile, account, verification
 * and pricing fields, plus a selected flag. OrgBean carries the organization's name, description
 * and logo as strings. None of these classes computes or validates anything. Every value is what
 * the last setter or a mapping step put in, and unset fields keep Java defaults: null for
 * references, 0 for ints, false for the boolean.
 */
package com.elvitec.android.health.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 团队医生
 */
public class DoctorsEntity {

    /**
     * Elements are DoctorInfoEntity objects; the nested DoctorListBean below is a separate type
     * and is not what this list holds.
     */
    private List<DoctorInfoEntity> doctorList;
    /**
     * Stays null until setOrg is called; this class never creates an OrgBean itself.
     */
    private OrgBean org;

    /**
     * Returns the stored list itself, so adding or removing items through the result changes this
     * entity.
     */
    public List<DoctorInfoEntity> getDoctorList() {
        return doctorList;
    }

    public OrgBean getOrg() {
        return org;
    }


    /**
     * Keeps the caller's list reference, so later changes to that list show through getDoctorList;
     * passing null is accepted and clears it.
     */
    public void setDoctorList(List<DoctorInfoEntity> doctorList) {
        this.doctorList = doctorList;
    }

    public void setOrg(OrgBean org) {
        this.org = org;
    }

    /**
     * Implements Serializable without declaring a serialVersionUID, so the JVM derives one from
     * the class shape. Adding, removing or retyping a field changes that id and stops older
     * serialized copies from being read back. Every Object-typed field must hold a serializable
     * value at write time, or writing throws NotSerializableException.
     */
    public static class DoctorListBean implements Serializable {

        /**
         * Ids such as id, departmentId, orgId and hospitalId are ints, so an unset one reads as 0
         * and cannot be told apart from a real 0.
         */
        private int id;
        private String name;
        private String username;
        private int sex;
        private String telephone;
        private String userPhoto;
        private String hxUserName;
        /**
         * The Object-typed fields (hxUserPwd, brief, endTime, startTime, serviceUrl, period,
         * price, priceList) accept any value; callers must check the runtime type before casting,
         * or a wrong cast throws ClassCastException.
         */
        private Object hxUserPwd;
        private Object brief;
        private String userTypeId;
        private String userType;
        private String userTitleId;
        private String userTitle;
        private String departmentName;
        private int departmentId;
        private String hospitalName;
        /**
         * cityId and provinceId are strings while departmentId and hospitalId are ints, so
         * comparing across these ids needs explicit conversion.
         */
        private String cityId;
        private String provinceId;
        private String eduBackground;
        /**
         * Plain int with no range check; whatever setScore receives is kept as is.
         */
        private int score;
        private String workTime;
        private int orgId;
        private int hospitalId;
        private String achievements;
        private String userCode;
        private Object endTime;
        private Object startTime;
        private String alipayUsername;
        private String alipayName;
        /**
         * hasTxPwd, hasOpenVipPermission, bindingedMobile and verifyed are int flags, not
         * booleans; this class assigns no meaning to their values.
         */
        private int hasTxPwd;
        private String certificateUrl;
        private Object serviceUrl;
        private Object period;
        private Object price;
        private int hasOpenVipPermission;
        private String userGoodAt;
        private int bindingedMobile;
        private String verifyFailReason;
        private int verifyed;
        private Object priceList;
        private String userNameMd5;
        /**
         * The only boolean field; it defaults to false and changes only through setSelected.
         */
        private boolean selected;

        public String getAchievements() {
            return achievements;
        }

        public String getAlipayName() {
            return alipayName;
        }

        public String getAlipayUsername() {
            return alipayUsername;
        }

        public int getBindingedMobile() {
            return bindingedMobile;
        }

        public Object getBrief() {
            return brief;
        }

        public String getCertificateUrl() {
            return certificateUrl;
        }

        public String getCityId() {
            return cityId;
        }

        public int getDepartmentId() {
            return departmentId;
        }

        public String getDepartmentName() {
            return departmentName;
        }

        public String getEduBackground() {
            return eduBackground;
        }

        public Object getEndTime() {
            return endTime;
        }

        public int getHasOpenVipPermission() {
            return hasOpenVipPermission;
        }

        public int getHasTxPwd() {
            return hasTxPwd;
        }

        public int getHospitalId() {
            return hospitalId;
        }

        public String getHospitalName() {
            return hospitalName;
        }

        public String getHxUserName() {
            return hxUserName;
        }

        public Object getHxUserPwd() {
            return hxUserPwd;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public int getOrgId() {
            return orgId;
        }

        public Object getPeriod() {
            return period;
        }

        public Object getPrice() {
            return price;
        }

        public Object getPriceList() {
            return priceList;
        }

        public String getProvinceId() {
            return provinceId;
        }

        public int getScore() {
            return score;
        }

        public Object getServiceUrl() {
            return serviceUrl;
        }

        public int getSex() {
            return sex;
        }

        public Object getStartTime() {
            return startTime;
        }

        public String getTelephone() {
            return telephone;
        }

        public String getUserCode() {
            return userCode;
        }

        public String getUserGoodAt() {
            return userGoodAt;
        }

        public String getUserNameMd5() {
            return userNameMd5;
        }

        public String getUserPhoto() {
            return userPhoto;
        }

        public String getUserTitle() {
            return userTitle;
        }

        public String getUserTitleId() {
            return userTitleId;
        }

        public String getUserType() {
            return userType;
        }

        public String getUserTypeId() {
            return userTypeId;
        }

        public String getUsername() {
            return username;
        }

        public String getVerifyFailReason() {
            return verifyFailReason;
        }

        public int getVerifyed() {
            return verifyed;
        }

        public String getWorkTime() {
            return workTime;
        }

        /**
         * Uses the is-prefix JavaBean form for a boolean, so bean-based tools see the property as
         * selected.
         */
        public boolean isSelected() {
            return selected;
        }


        public void setAchievements(String achievements) {
            this.achievements = achievements;
        }

        public void setAlipayName(String alipayName) {
            this.alipayName = alipayName;
        }

        public void setAlipayUsername(String alipayUsername) {
            this.alipayUsername = alipayUsername;
        }

        public void setBindingedMobile(int bindingedMobile) {
            this.bindingedMobile = bindingedMobile;
        }

        public void setBrief(Object brief) {
            this.brief = brief;
        }

        public void setCertificateUrl(String certificateUrl) {
            this.certificateUrl = certificateUrl;
        }

        public void setCityId(String cityId) {
            this.cityId = cityId;
        }

        public void setDepartmentId(int departmentId) {
            this.departmentId = departmentId;
        }

        public void setDepartmentName(String departmentName) {
            this.departmentName = departmentName;
        }

        public void setEduBackground(String eduBackground) {
            this.eduBackground = eduBackground;
        }

        public void setEndTime(Object endTime) {
            this.endTime = endTime;
        }

        public void setHasOpenVipPermission(int hasOpenVipPermission) {
            this.hasOpenVipPermission = hasOpenVipPermission;
        }

        public void setHasTxPwd(int hasTxPwd) {
            this.hasTxPwd = hasTxPwd;
        }

        public void setHospitalId(int hospitalId) {
            this.hospitalId = hospitalId;
        }

        public void setHospitalName(String hospitalName) {
            this.hospitalName = hospitalName;
        }

        public void setHxUserName(String hxUserName) {
            this.hxUserName = hxUserName;
        }

        public void setHxUserPwd(Object hxUserPwd) {
            this.hxUserPwd = hxUserPwd;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setOrgId(int orgId) {
            this.orgId = orgId;
        }

        public void setPeriod(Object period) {
            this.period = period;
        }

        public void setPrice(Object price) {
            this.price = price;
        }

        public void setPriceList(Object priceList) {
            this.priceList = priceList;
        }

        public void setProvinceId(String provinceId) {
            this.provinceId = provinceId;
        }

        public void setScore(int score) {
            this.score = score;
        }

        /**
         * Sets only this flag; no other field in the bean reacts to it.
         */
        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public void setServiceUrl(Object serviceUrl) {
            this.serviceUrl = serviceUrl;
        }

        public void setSex(int sex) {
            this.sex = sex;
        }

        public void setStartTime(Object startTime) {
            this.startTime = startTime;
        }

        public void setTelephone(String telephone) {
            this.telephone = telephone;
        }

        public void setUserCode(String userCode) {
            this.userCode = userCode;
        }

        public void setUserGoodAt(String userGoodAt) {
            this.userGoodAt = userGoodAt;
        }

        public void setUserNameMd5(String userNameMd5) {
            this.userNameMd5 = userNameMd5;
        }

        public void setUserPhoto(String userPhoto) {
            this.userPhoto = userPhoto;
        }

        public void setUserTitle(String userTitle) {
            this.userTitle = userTitle;
        }

        public void setUserTitleId(String userTitleId) {
            this.userTitleId = userTitleId;
        }

        public void setUserType(String userType) {
            this.userType = userType;
        }

        public void setUserTypeId(String userTypeId) {
            this.userTypeId = userTypeId;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public void setVerifyFailReason(String verifyFailReason) {
            this.verifyFailReason = verifyFailReason;
        }

        public void setVerifyed(int verifyed) {
            this.verifyed = verifyed;
        }

        public void setWorkTime(String workTime) {
            this.workTime = workTime;
        }

    }

    /**
     * Not Serializable, unlike DoctorListBean, so Java serialization cannot write an OrgBean alone
     * or as a field of a serializable object.
     */
    public static class OrgBean {
        private String orgDesc;
        private String orgLogo;
        private String orgName;

        public String getOrgDesc() {
            return orgDesc;
        }

        public String getOrgLogo() {
            return orgLogo;
        }

        public String getOrgName() {
            return orgName;
        }


        public void setOrgDesc(String orgDesc) {
            this.orgDesc = orgDesc;
        }

        public void setOrgLogo(String orgLogo) {
            this.orgLogo = orgLogo;
        }

        public void setOrgName(String orgName) {
            this.orgName = orgName;
        }
    }
}
