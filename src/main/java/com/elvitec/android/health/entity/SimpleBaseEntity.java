/*
 * Holds a few unrelated values (brand, point, token, a list of day numbers and an int total) in
 * one Serializable object with a fixed version id.
 */
package com.elvitec.android.health.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 简单的Base_Entity
 */
public class SimpleBaseEntity implements Serializable {

	private static final long serialVersionUID = -1747396142306482157L;

	/** 品牌 */
	private String brand;
	/** 日期 */
	private List<Integer> days;
	/** 积分 */
	private String point;
	/** Token */
	private String token;
	/** 个数 */
	private int total;

	public String getBrand() {
		return brand;
	}

	/**
	 * days has no setter, so it stays null unless filled by reflection; the list is returned as
	 * stored, not copied.
	 */
	public List<Integer> getDays() {
		return days;
	}

	public String getPoint() {
		return point;
	}

	public String getToken() {
		return token;
	}

	public int getTotal() {
		return total;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public void setPoint(String point) {
		this.point = point;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setTotal(int total) {
		this.total = total;
	}

}
