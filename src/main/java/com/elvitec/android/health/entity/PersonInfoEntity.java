/*
 * Holds a user's profile as plain Strings: avatar, birthday, collection count, email, gender,
 * family group number, height, ID card number, VIP flag, mobile number, nickname, points, real
 * name, a security code and weight. Each field has one getter and one setter that store and return
 * the value unchanged, and nothing is parsed, trimmed or checked, so every field is null until it
 * is set.
 */
package com.elvitec.android.health.entity;

/**
 * 个人信息
 */
public class PersonInfoEntity {

	/** 头像 */
	private String avatar;
	/** 生日 */
	private String birthday;
	/** 累计收藏 */
	private String collect;
	/** 邮箱 */
	private String email;
	/** 性别 */
	private String gender;
	/** 家庭分组 */
	private String groupNumber;
	/** 身高 */
	private String height;
	/** 身份证 */
	private String identityCard;
	/** isVip */
	private String isVip;
	/** mobile */
	private String mobile;
	/** 昵称 */
	private String nickName;
	/** 积分 */
	private String point;
	/** 真实姓名 */
	private String realName;
	/** 安全加密码 */
	private String securityID;
	/** 体重 */
	private String weight;

	public String getAvatar() {
		return avatar;
	}

	public String getBirthday() {
		return birthday;
	}

	/**
	 * The collection count is text, not a number; parse it before comparing or adding.
	 */
	public String getCollect() {
		return collect;
	}

	public String getEmail() {
		return email;
	}

	public String getGender() {
		return gender;
	}

	public String getGroupNumber() {
		return groupNumber;
	}

	/**
	 * Height and weight are both plain text with no unit stored, so the caller must know which
	 * unit applies.
	 */
	public String getHeight() {
		return height;
	}

	public String getIdentityCard() {
		return identityCard;
	}

	/**
	 * The VIP flag is returned as raw text; this class gives no rule for which values mean true.
	 */
	public String getIsVip() {
		return isVip;
	}

	public String getMobile() {
		return mobile;
	}

	public String getNickName() {
		return nickName;
	}

	public String getPoint() {
		return point;
	}

	public String getRealName() {
		return realName;
	}

	public String getSecurityID() {
		return securityID;
	}

	public String getWeight() {
		return weight;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public void setCollect(String collect) {
		this.collect = collect;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public void setGroupNumber(String groupNumber) {
		this.groupNumber = groupNumber;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public void setIdentityCard(String identityCard) {
		this.identityCard = identityCard;
	}

	public void setIsVip(String isVip) {
		this.isVip = isVip;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public void setPoint(String point) {
		this.point = point;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public void setSecurityID(String securityID) {
		this.securityID = securityID;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}
}
