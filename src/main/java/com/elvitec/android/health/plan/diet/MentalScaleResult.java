/*
 * Holds a list of scales, a doneIcon, an undoneIcon and the response marker.
 */
package com.elvitec.android.health.plan.diet;

import java.util.List;

/**
 * 心理量表列表的查询结果
 */
public class MentalScaleResult {

	private String response;
	private List<MentalScale> scales;
	private String doneIcon;
	private String undoneIcon;

	public String getResponse() {
		return response;
	}

	public void setResponse(String response) {
		this.response = response;
	}

	public List<MentalScale> getScales() {
		return scales;
	}

	public void setScales(List<MentalScale> scales) {
		this.scales = scales;
	}

	public String getDoneIcon() {
		return doneIcon;
	}

	public void setDoneIcon(String doneIcon) {
		this.doneIcon = doneIcon;
	}

	public String getUndoneIcon() {
		return undoneIcon;
	}

	public void setUndoneIcon(String undoneIcon) {
		this.undoneIcon = undoneIcon;
	}

	/**
	 * 解析失败时清空已读出的内容
	 */
	public void clear() {
		// Every field, including the list reference, goes back to null. Callers must therefore
		// null-check scales after clear.
		response = null;
		scales = null;
		doneIcon = null;
		undoneIcon = null;
	}
}
