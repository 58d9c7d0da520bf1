/*
 * Holds the fields of a login reply: the response text, user id, nickname, token, a basic info
 * flag kept as text, and a chat account name and password.
 */
package com.elvitec.android.health.login;

/**
 * 登录结果
 */
public class LoginInfo {

	private String response;
	private String userId;
	private String nickName;
	private String token;
	private String isBasicInfo;
	private String hxUsername;
	private String hxPassword;

	public String getResponse() {
		return response;
	}

	public void setResponse(String response) {
		this.response = response;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getIsBasicInfo() {
		return isBasicInfo;
	}

	public void setIsBasicInfo(String isBasicInfo) {
		this.isBasicInfo = isBasicInfo;
	}

	/**
	 * 聊天账号(环信)
	 */
	public String getUsername() {
		// getUsername and getPassword return the same fields as getHxUsername and getHxPassword;
		// they have no setters of their own.
		return hxUsername;
	}

	public String getPassword() {
		return hxPassword;
	}

	public String getHxUsername() {
		return hxUsername;
	}

	public void setHxUsername(String hxUsername) {
		this.hxUsername = hxUsername;
	}

	public String getHxPassword() {
		return hxPassword;
	}

	public void setHxPassword(String hxPassword) {
		this.hxPassword = hxPassword;
	}
}
