/*
 * Holder for a label group: its name is the group row's text, and its children list, which may be
 * null, supplies the rows beneath it.
 */
package com.elvitec.android.health.more.alarm;

import java.util.List;

/**
 * 闹钟标签组
 */
public class LableGroup {

	private String groupName;
	private List<LableChild> children;

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public List<LableChild> getChildren() {
		return children;
	}

	public void setChildren(List<LableChild> children) {
		this.children = children;
	}
}
