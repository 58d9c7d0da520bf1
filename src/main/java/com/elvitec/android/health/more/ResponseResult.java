/*
 * Holds only the raw response string returned by a server call.
 */
package com.elvitec.android.health.more;

/**
 * 接口结果
 */
public class ResponseResult {

	private String response;

	public String getResponse() {
		return response;
	}

	public void setResponse(String response) {
		this.response = response;
	}

	/**
	 * 清空结果（解析失败时）
	 */
	public void clear() {
		response = null;
	}
}
