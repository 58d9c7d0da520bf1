/*
 * Holds the server's response text and the member list from a group member query. members stays
 * null until set.
 */
package com.elvitec.android.health.more;

import java.util.List;

/**
 * 群组成员的查询结果
 */
public class GroupMembersResponse {

	private String response;
	private List<GroupMember> members;

	public String getResponse() {
		return response;
	}

	public void setResponse(String response) {
		this.response = response;
	}

	public List<GroupMember> getMembers() {
		return members;
	}

	public void setMembers(List<GroupMember> members) {
		this.members = members;
	}
}
