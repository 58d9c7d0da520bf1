/*
 * Records one past blood lipid measurement with its id, source and recorded time. Each of the four
 * measures, total cholesterol, LDL, triglyceride and HDL, has its own value, type and description.
 * An overall type and a combined description sit on top of these. Every field is a String, so
 * numbers and dates are stored as text and left to callers to parse or format.
 */
package com.elvitec.android.health.entity;

/**
 * Unlike BloodLipidEntity, this class does not implement Serializable, so it cannot be passed
 * where a serialized object is required.
 */
public class BloodLipidHistoryEntity {

	// 数据来源
	private String sourceName;
	// id
	private String id;
	// 测量时间
	private String recordDate;
	// 总胆固醇
	private String tc;
	// 总胆固醇类型
	private String tcType;
	// 总胆固醇描述
	private String tcDescription;
	// 低密度
	private String ldl;
	// 低密度类型
	private String ldlType;
	// 低密度描述
	private String ldlDescription;
	// 甘油三酯
	private String tg;
	// 甘油三酯类型
	private String tgType;
	// 甘油三酯描述
	private String tgDescription;
	// 高密度
	private String hdl;
	// 高密度类型
	private String hdlType;
	// 高密度描述
	private String hdlDescription;
	// 综合描述
	private String description;
	// 类型
	private String type;

	/**
	 * Returns the combined description for the whole record, which is separate from the
	 * per-measure descriptions such as tcDescription.
	 */
	public String getDescription() {
		return description;
	}

	public String getHdl() {
		return hdl;
	}

	public String getHdlDescription() {
		return hdlDescription;
	}

	public String getHdlType() {
		return hdlType;
	}

	public String getId() {
		return id;
	}

	public String getLdl() {
		return ldl;
	}

	public String getLdlDescription() {
		return ldlDescription;
	}

	public String getLdlType() {
		return ldlType;
	}

	/**
	 * The recorded time is plain text; its format is whatever the setter was given.
	 */
	public String getRecordDate() {
		return recordDate;
	}

	public String getSourceName() {
		return sourceName;
	}

	/**
	 * The raw value comes back as a String that may be null if it was never set, so callers must
	 * check it before converting it to a number.
	 */
	public String getTc() {
		return tc;
	}

	public String getTcDescription() {
		return tcDescription;
	}

	public String getTcType() {
		return tcType;
	}

	public String getTg() {
		return tg;
	}

	public String getTgDescription() {
		return tgDescription;
	}

	public String getTgType() {
		return tgType;
	}

	public String getType() {
		return type;
	}

	/**
	 * Setters assign without checks, so a measure's value, type and description are set one by one
	 * and can fall out of step with each other.
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	public void setHdl(String hdl) {
		this.hdl = hdl;
	}

	public void setHdlDescription(String hdlDescription) {
		this.hdlDescription = hdlDescription;
	}

	public void setHdlType(String hdlType) {
		this.hdlType = hdlType;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setLdl(String ldl) {
		this.ldl = ldl;
	}

	public void setLdlDescription(String ldlDescription) {
		this.ldlDescription = ldlDescription;
	}

	public void setLdlType(String ldlType) {
		this.ldlType = ldlType;
	}

	public void setRecordDate(String recordDate) {
		this.recordDate = recordDate;
	}

	/**
	 * The value is stored as text, so an empty or non-numeric string is kept as given.
	 */
	public void setTc(String tc) {
		this.tc = tc;
	}

	public void setTcDescription(String tcDescription) {
		this.tcDescription = tcDescription;
	}

	public void setTcType(String tcType) {
		this.tcType = tcType;
	}

	public void setTg(String tg) {
		this.tg = tg;
	}

	public void setTgDescription(String tgDescription) {
		this.tgDescription = tgDescription;
	}

	public void setTgType(String tgType) {
		this.tgType = tgType;
	}

	public void setType(String type) {
		this.type = type;
	}
}
