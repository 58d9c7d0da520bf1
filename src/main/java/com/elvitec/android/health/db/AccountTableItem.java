/*
 * Holds one account row as a map keyed by the ACCOUNT_TABLE column names. Each getter and setter
 * reads or writes the entry under its column constant. The same constants serve as column names
 * when the database manager builds ContentValues and reads cursors.
 */
package com.elvitec.android.health.db;

import java.util.HashMap;

/**
 * Getters cast the stored value to String, so a missing key gives null. A non-String value stored
 * through the inherited put would make the matching getter throw ClassCastException.
 */
public class AccountTableItem extends HashMap<String, Object> {

	public static final String USER_ID = "user_id";
	public static final String USER_NAME = "user_name";
	public static final String NICK_NAME = "nick_name";
	public static final String TOKEN = "token";
	public static final String HEAD_IMG = "head_img";
	public static final String IS_VIP = "is_vip";
	public static final String APP_URL = "app_url";
	public static final String WEB_URL = "web_url";
	
	private static final long serialVersionUID = 1L;

	public String getAppUrl() {
		return (String)get(APP_URL);
	}

	public String getHeadImg() {
		return (String)get(HEAD_IMG);
	}

	/**
	 * The VIP flag is kept as text, exactly as it is stored in the is_vip column.
	 */
	public String getIsVip() {
		return (String)get(IS_VIP);
	}
	
	public String getNickName() {
		return (String)get(NICK_NAME);
	}
	
	public String getToken(){
		return (String)get(TOKEN);
	}

	public String getUserId() {
		return (String)get(USER_ID);
	}

	public String getUserName() {
		return (String)get(USER_NAME);
	}

	public void setAppUrl(String appUrl) {
		put(APP_URL, appUrl);
	}
	
	public void setHeadImg(String headImg) {
		put(HEAD_IMG, headImg);
	}

	public void setIsVip(String isVip) {
		put(IS_VIP, isVip);
	}
	
	public void setNickName(String nickName) {
		put(NICK_NAME, nickName);
	}
	
	public void setToken(String token) {
		put(TOKEN, token);
	}
	
	public void setUserId(String userId) {
		put(USER_ID, userId);
	}

	public void setUserName(String userName) {
		put(USER_NAME, userName);
	}

	public String getWebUrl() {
		return (String)get(WEB_URL);
	}

	public void setWebUrl(String webUrl) {
		put(WEB_URL, webUrl);
	}
}
