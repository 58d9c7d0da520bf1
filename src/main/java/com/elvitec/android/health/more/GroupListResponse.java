/*
 * A holder for the my-groups query reply: a response string and the list of GroupInfo rows. Both
 * stay null until set.
 */
package com.elvitec.android.health.more;

import java.util.List;

/**
 * 我的群组的查询结果
 */
public class GroupListResponse {

	private String response;
	private List<GroupInfo> groupList;

	public String getResponse() {
		return response;
	}

	public void setResponse(String response) {
		this.response = response;
	}

	public List<GroupInfo> getGroupList() {
		return groupList;
	}

	public void setGroupList(List<GroupInfo> groupList) {
		this.groupList = groupList;
	}
}
