/*
 * A holder for one group's details, covering the reply status, master flag and name, invitation
 * code, group name, description, numbers and a join flag. All eight fields are strings that stay
 * null until set, and nothing here validates or converts them.
 */
package com.elvitec.android.health.more;

/**
 * 群组详情
 */
public class GroupInfo2 {

	private String response;
	private String isMaster;
	private String masterName;
	private String invitationCode;
	private String groupName;
	private String groupDesc;
	private String groupNumbers;
	/**
	 * joinFlag is kept as an uninterpreted string, like every other field.
	 */
	private String joinFlag;

	public String getResponse() {
		return response;
	}

	public void setResponse(String response) {
		this.response = response;
	}

	public String getIsMaster() {
		return isMaster;
	}

	public void setIsMaster(String isMaster) {
		this.isMaster = isMaster;
	}

	public String getMasterName() {
		return masterName;
	}

	public void setMasterName(String masterName) {
		this.masterName = masterName;
	}

	public String getInvitationCode() {
		return invitationCode;
	}

	public void setInvitationCode(String invitationCode) {
		this.invitationCode = invitationCode;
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

	public String getJoinFlag() {
		return joinFlag;
	}

	public void setJoinFlag(String joinFlag) {
		this.joinFlag = joinFlag;
	}
}
