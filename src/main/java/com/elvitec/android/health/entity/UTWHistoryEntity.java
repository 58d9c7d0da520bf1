/*
 * Carries one history entry of uric acid, temperature and waistline readings plus a normal range,
 * all kept as strings, so callers parse any number themselves. It does not implement Serializable.
 */
package com.elvitec.android.health.entity;

public class UTWHistoryEntity {

	private String recordDate;
	private String type;
	/**
	 * sourceName has a getter but no setter here, so it stays null unless the field is written
	 * directly.
	 */
	private String sourceName;
	private String description;
	/**
	 * normalRange is stored as free text; nothing here checks a reading against it.
	 */
	private String normalRange;
	private String uricAcid;
	private String temperature;
	private String id;
	private String waistline;
	
	public String getRecordDate() {
		return recordDate;
	}
	public String getType() {
		return type;
	}
	public String getSourceName() {
		return sourceName;
	}
	public String getDescription() {
		return description;
	}
	public String getNormalRange() {
		return normalRange;
	}
	public String getUricAcid() {
		return uricAcid;
	}
	public String getTemperature() {
		return temperature;
	}
	public String getId() {
		return id;
	}
	public String getWaistline() {
		return waistline;
	}
	public void setRecordDate(String recordDate) {
		this.recordDate = recordDate;
	}
	public void setType(String type) {
		this.type = type;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public void setNormalRange(String normalRange) {
		this.normalRange = normalRange;
	}
	public void setUricAcid(String uricAcid) {
		this.uricAcid = uricAcid;
	}
	public void setTemperature(String temperature) {
		this.temperature = temperature;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setWaistline(String waistline) {
		this.waistline = waistline;
	}
}
