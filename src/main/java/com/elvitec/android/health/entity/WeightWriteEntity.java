/*
 * Holds the values for writing one weight reading: weight and bmi as double, the other fields as
 * String state and text labels, each with a plain getter and setter.
 */
package com.elvitec.android.health.entity;

public class WeightWriteEntity {
    /**
     * weight and bmi are primitives, so they start at 0.0 and can never be null; an unset value
     * cannot be told apart from a stored 0.0.
     */
    private double weight;// 体重
    private double bmi;// 体质指数
    private String bmiState;// 体质指数状态
    /**
     * type and point are free text with no checks.
     */
    private String type;
    private String muscleState;// 肌肉状态
    private String point;
    private String description;// 描述
    private String bodyAgeState;// 身体年龄状态
    private String sfatState;// 皮下脂肪状态
    private String waterState;// 水分状态
    private String infatState;// 内脏脂肪状态
    private String bmrState;// 基础代谢状态
    private String boneState;// 骨骼状态
    private String bfState;// 脂肪率状态

    public String getBfState() {
        return bfState;
    }

    /**
     * Each setter overwrites its field with no validation; the String fields accept null.
     */
    public void setBfState(String bfState) {
        this.bfState = bfState;
    }

    public double getBmi() {
        return bmi;
    }

    /**
     * Takes a double, unlike the String bmi in the other entities, so values from them must be
     * parsed first; Double.parseDouble("22.5") gives 22.5.
     */
    public void setBmi(double bmi) {
        this.bmi = bmi;
    }

    public String getBmiState() {
        return bmiState;
    }

    public void setBmiState(String bmiState) {
        this.bmiState = bmiState;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMuscleState() {
        return muscleState;
    }

    public void setMuscleState(String muscleState) {
        this.muscleState = muscleState;
    }

    public String getPoint() {
        return point;
    }

    public void setPoint(String point) {
        this.point = point;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getBodyAgeState() {
        return bodyAgeState;
    }

    public void setBodyAgeState(String bodyAgeState) {
        this.bodyAgeState = bodyAgeState;
    }

    public String getSfatState() {
        return sfatState;
    }

    public void setSfatState(String sfatState) {
        this.sfatState = sfatState;
    }

    public String getWaterState() {
        return waterState;
    }

    public void setWaterState(String waterState) {
        this.waterState = waterState;
    }

    public String getInfatState() {
        return infatState;
    }

    public void setInfatState(String infatState) {
        this.infatState = infatState;
    }

    public String getBmrState() {
        return bmrState;
    }

    public void setBmrState(String bmrState) {
        this.bmrState = bmrState;
    }

    public double getWeight() {

        return weight;
    }

    /**
     * Changing weight does not recompute bmi; the two are set separately.
     */
    public void setWeight(double weight) {
        this.weight = weight;
    }

    public String getBoneState() {
        return boneState;
    }

    public void setBoneState(String boneState) {
        this.boneState = boneState;
    }

}
