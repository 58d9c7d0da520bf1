/*
 * A holder for one row of the my-groups list, with six strings that stay null until set.
 * GroupListAdapter shows the name, description and numbers, and treats isMaster "0" as master.
 * GroupItemClickListener reads the id and name.
 */
package com.elvitec.android.health.more;

/**
 * 群组
 */
public class GroupInfo {

	private String groupId;
	private String groupName;
	private String groupDesc;
	private String groupNumbers;
	private String isMaster;
	/**
	 * The response string is stored alongside the group fields, but nothing in this class reads
	 * it.
	 */
	private String response;

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getGroupDesc() {
		return groupDesc;
	}

	public void setGroupDesc(String groupDesc) {
		this.groupDesc = groupDesc;
	}

	public String getGroupNumbers() {
		return groupNumbers;
	}

	public void setGroupNumbers(String groupNumbers) {
		this.groupNumbers = groupNumbers;
	}

	public String getIsMaster() {
		return isMaster;
	}

	public void setIsMaster(String isMaster) {
		this.isMaster = isMaster;
	}

	public String getResponse() {
		return response;
	}

	public void setResponse(String response) {
		this.response = response;
	}
}
