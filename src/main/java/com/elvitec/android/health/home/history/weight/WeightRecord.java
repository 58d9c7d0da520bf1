/*
 * Holds one body composition reading as a bean in which every value, numbers included, is a
 * String, and most measurements have a companion State string. Nothing here parses or checks them.
 * WeightAdapter reads only weight, bodyFat, bmi and recordDate, and treats null and the text
 * "null" alike as missing.
 */
package com.elvitec.android.health.home.history.weight;

/**
 * 一次体重记录
 */
public class WeightRecord {

	/**
	 * Each State field sits beside the value it describes, but no code here links the two, so
	 * setting one leaves the other unchanged.
	 */
	private String weightState;
	/**
	 * A null or "null" value here makes the history row leave out the body fat part entirely
	 * instead of showing an empty figure.
	 */
	private String bodyFat;
	private String bmi;
	/**
	 * The history row prints this with a kg suffix, so it should hold a bare kilogram figure
	 * without its own unit.
	 */
	private String weight;
	/**
	 * The history row takes characters 11 to 15 as the time, so a yyyy-MM-dd HH:mm:ss layout is
	 * expected; strings shorter than 16 characters show no time.
	 */
	private String recordDate;
	private String bmiState;
	private String bodyAge;
	private String bodyAgeState;
	private String bodyFatState;
	private String bmr;
	private String bmrState;
	private String muscle;
	private String muscleState;
	private String bone;
	private String boneState;
	private String subcutaneousFat;
	private String subcutaneousFatState;
	private String visceralFat;
	private String visceralFatState;
	private String water;
	private String waterState;

	public String getWeightState() {
		return weightState;
	}

	public void setWeightState(String weightState) {
		this.weightState = weightState;
	}

	public String getBodyFat() {
		return bodyFat;
	}

	public void setBodyFat(String bodyFat) {
		this.bodyFat = bodyFat;
	}

	public String getBmi() {
		return bmi;
	}

	public void setBmi(String bmi) {
		this.bmi = bmi;
	}

	public String getWeight() {
		return weight;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}

	public String getRecordDate() {
		return recordDate;
	}

	public void setRecordDate(String recordDate) {
		this.recordDate = recordDate;
	}

	public String getBmiState() {
		return bmiState;
	}

	public void setBmiState(String bmiState) {
		this.bmiState = bmiState;
	}

	public String getBodyAge() {
		return bodyAge;
	}

	public void setBodyAge(String bodyAge) {
		this.bodyAge = bodyAge;
	}

	public String getBodyAgeState() {
		return bodyAgeState;
	}

	public void setBodyAgeState(String bodyAgeState) {
		this.bodyAgeState = bodyAgeState;
	}

	public String getBodyFatState() {
		return bodyFatState;
	}

	public void setBodyFatState(String bodyFatState) {
		this.bodyFatState = bodyFatState;
	}

	public String getBmr() {
		return bmr;
	}

	public void setBmr(String bmr) {
		this.bmr = bmr;
	}

	public String getBmrState() {
		return bmrState;
	}

	public void setBmrState(String bmrState) {
		this.bmrState = bmrState;
	}

	public String getMuscle() {
		return muscle;
	}

	public void setMuscle(String muscle) {
		this.muscle = muscle;
	}

	public String getMuscleState() {
		return muscleState;
	}

	public void setMuscleState(String muscleState) {
		this.muscleState = muscleState;
	}

	public String getBone() {
		return bone;
	}

	public void setBone(String bone) {
		this.bone = bone;
	}

	public String getBoneState() {
		return boneState;
	}

	public void setBoneState(String boneState) {
		this.boneState = boneState;
	}

	public String getSubcutaneousFat() {
		return subcutaneousFat;
	}

	public void setSubcutaneousFat(String subcutaneousFat) {
		this.subcutaneousFat = subcutaneousFat;
	}

	public String getSubcutaneousFatState() {
		return subcutaneousFatState;
	}

	public void setSubcutaneousFatState(String subcutaneousFatState) {
		this.subcutaneousFatState = subcutaneousFatState;
	}

	public String getVisceralFat() {
		return visceralFat;
	}

	public void setVisceralFat(String visceralFat) {
		this.visceralFat = visceralFat;
	}

	public String getVisceralFatState() {
		return visceralFatState;
	}

	public void setVisceralFatState(String visceralFatState) {
		this.visceralFatState = visceralFatState;
	}

	public String getWater() {
		return water;
	}

	public void setWater(String water) {
		this.water = water;
	}

	public String getWaterState() {
		return waterState;
	}

	public void setWaterState(String waterState) {
		this.waterState = waterState;
	}
}
