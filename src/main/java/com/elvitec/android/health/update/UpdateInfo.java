/*
 * Mutable holder for one version check reply, filled field by field from JSON by UpdateChecker and
 * VersionCheckCallback. Every field is a String and stays null until set.
 */
package com.elvitec.android.health.update;

/**
 * 版本检查结果: 接口结果、是否有新版本("0" 有)、新版本号、更新内容、下载地址
 */
public class UpdateInfo {

	private String response;
	/**
	 * Compared as text: "0" means a new version exists, and any other value means none.
	 */
	private String hasNew;
	private String version;
	private String content;
	private String url;

	public String getResponse() {
		return response;
	}

	public void setResponse(String response) {
		this.response = response;
	}

	public String getHasNew() {
		return hasNew;
	}

	public void setHasNew(String hasNew) {
		this.hasNew = hasNew;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
