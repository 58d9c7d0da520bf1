/*
 * A generic holder that pairs a date string with a list of entries of type T.
 */
package com.elvitec.android.health.entity;

import java.util.List;

/**
 * 历史记录的基本Entity
 * 
 * @param <T>
 */
public class BaseHistoryEntity<T> {
	private List<T> data;
	private String date;

	/**
	 * Returns the stored list itself rather than a copy, so changes made by a caller show here.
	 */
	public List<T> getData() {
		return data;
	}

	public String getDate() {
		return date;
	}

	public void setData(List<T> data) {
		this.data = data;
	}

	public void setDate(String date) {
		this.date = date;
	}

}
