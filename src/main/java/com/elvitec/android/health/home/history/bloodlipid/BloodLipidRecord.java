/*
 * One day's BloodLipidItem entries with an expanded flag that RecordClickListener flips before
 * redrawing the list. items stays null until it is set.
 */
package com.elvitec.android.health.home.history.bloodlipid;

import java.util.ArrayList;

/**
 * 一天的血脂记录
 */
public class BloodLipidRecord {

	private ArrayList<BloodLipidItem> items;
	private boolean expanded;

	public ArrayList<BloodLipidItem> getItems() {
		return items;
	}

	public void setItems(ArrayList<BloodLipidItem> items) {
		this.items = items;
	}

	public boolean isExpanded() {
		return expanded;
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}
}
