/*
 * A plain holder for a create-group reply, with a response string and a data string that stay null
 * until set.
 */
package com.elvitec.android.health.more;

/**
 * 创建群组的结果
 */
public class CreateGroupResult {

	private String response;
	private String data;

	public String getResponse() {
		return response;
	}

	public void setResponse(String response) {
		this.response = response;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}
}
