/*
 * Plain holder for a locally stored login account, read from and written to the account table by
 * DatabaseHelper. Every field is a string, including the VIP flag and status. Null fields are left
 * out when the row is written.
 */
package com.elvitec.android.health.db;

/**
 * 本地保存的登录账号
 */
public class Account {

	private String userId;
	private String loginName;
	private String nickName;
	private String password;
	private String mobile;
	private String token;
	private String isVip;
	private String status;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	/**
	 * 登录 id 即用户 id
	 */
	public void setLoginId(String loginId) {
		// Writes the same userId field as setUserId, so either setter fills the table's primary
		// key.
		this.userId = loginId;
	}

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getIsVip() {
		return isVip;
	}

	public void setIsVip(String isVip) {
		this.isVip = isVip;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
