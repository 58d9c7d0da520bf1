/*
 * Carries one blood lipid result as strings: an overall type, a description and a point, plus a
 * type value for each of the four lipid measures. Every field starts null and changes only through
 * its setter, and nothing is parsed or checked here.
 */
package com.elvitec.android.health.entity;

import java.io.Serializable;

public class BloodLipidEntity implements Serializable {

	/**
	 * A fixed version id keeps serialized instances readable as long as the field layout stays
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;
	private String type;
	private String description;
	private String point;
	private String tgType; // 甘油三酯
	private String tcType; // 总胆固醇
	private String hdlType; // 高密度
	private String ldlType; // 低密度

	public String getDescription() {
		return description;
	}

	public String getHdlType() {
		return hdlType;
	}

	public String getLdlType() {
		return ldlType;
	}

	public String getPoint() {
		return point;
	}

	public String getTcType() {
		return tcType;
	}

	public String getTgType() {
		return tgType;
	}

	public String getType() {
		return type;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setHdlType(String hdlType) {
		this.hdlType = hdlType;
	}

	public void setLdlType(String ldlType) {
		this.ldlType = ldlType;
	}

	/**
	 * The point is kept as a String, so any numeric use needs parsing by the caller.
	 */
	public void setPoint(String point) {
		this.point = point;
	}

	public void setTcType(String tcType) {
		this.tcType = tcType;
	}

	public void setTgType(String tgType) {
		this.tgType = tgType;
	}

	public void setType(String type) {
		this.type = type;
	}
}
