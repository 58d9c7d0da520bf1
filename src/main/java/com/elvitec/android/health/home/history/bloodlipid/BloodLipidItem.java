/*
 * Plain holder for one blood lipid reading. It keeps four measured values, each with its own state
 * code, plus an overall type, all as strings; ItemListAdapter shows the date and the four
 * value-and-state pairs.
 */
package com.elvitec.android.health.home.history.bloodlipid;

/**
 * 一次血脂记录
 */
public class BloodLipidItem {

	private String comment;
	private String hdl;
	/**
	 * Each *Type field uses codes "0" to "3", which ItemListAdapter shows after the value as
	 * normal, high, low or danger text. Any other code leaves only the trailing space.
	 */
	private String hdlType;
	private String id;
	private String ldl;
	private String ldlType;
	/**
	 * ItemListAdapter shows characters 11 to 15 when the string has at least 16 characters, and
	 * the whole string otherwise.
	 */
	private String recordDate;
	private String tc;
	private String tcType;
	private String tg;
	private String tgType;
	private String type;

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getHdl() {
		return hdl;
	}

	public void setHdl(String hdl) {
		this.hdl = hdl;
	}

	public String getHdlType() {
		return hdlType;
	}

	public void setHdlType(String hdlType) {
		this.hdlType = hdlType;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getLdl() {
		return ldl;
	}

	public void setLdl(String ldl) {
		this.ldl = ldl;
	}

	public String getLdlType() {
		return ldlType;
	}

	public void setLdlType(String ldlType) {
		this.ldlType = ldlType;
	}

	public String getRecordDate() {
		return recordDate;
	}

	public void setRecordDate(String recordDate) {
		this.recordDate = recordDate;
	}

	public String getTc() {
		return tc;
	}

	public void setTc(String tc) {
		this.tc = tc;
	}

	public String getTcType() {
		return tcType;
	}

	public void setTcType(String tcType) {
		this.tcType = tcType;
	}

	public String getTg() {
		return tg;
	}

	public void setTg(String tg) {
		this.tg = tg;
	}

	public String getTgType() {
		return tgType;
	}

	public void setTgType(String tgType) {
		this.tgType = tgType;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
