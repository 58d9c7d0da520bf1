/*
 * Parsed label group list plus the server's response field; size and clear treat a null group list
 * as empty.
 */
package com.elvitec.android.health.more.alarm;

import java.util.List;

/**
 * 闹钟标签组列表
 */
public class LableGroupList {

	private String response;
	private List<LableGroup> groups;

	public String getResponse() {
		return response;
	}

	public void setResponse(String response) {
		this.response = response;
	}

	public List<LableGroup> getGroups() {
		return groups;
	}

	public void setGroups(List<LableGroup> groups) {
		this.groups = groups;
	}

	/** 标签组的个数, 没有标签组时为 0 */
	public int size() {
		return groups == null ? 0 : groups.size();
	}

	public void clear() {
		// Empties the list in place, so anyone holding the same list reference sees it empty too.
		if (groups != null) {
			groups.clear();
		}
	}
}
