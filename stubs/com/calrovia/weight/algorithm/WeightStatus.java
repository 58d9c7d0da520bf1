/*
 * Holds the composition that LSWeightAlgorithm fills in. The fields are package-private, so code
 * in this package sets them and callers read them through the getters or toString.
 */
package com.calrovia.weight.algorithm;

/**
 * Stand-in for the scale maker's body composition library: the computed composition. Masses in
 * kg, shares in percent, basal metabolism in kcal.
 */
public class WeightStatus {
    double bmi, pbf, bfm, ffm, water, muscle, skeletonMuscle, bone, protein, rateOfMuscle, visceralFat, fatControl, basalMetabolism;
    int bodyAge, bodyScore, bodyType;

    public double getBmi() { return bmi; }
    public double getPbf() { return pbf; }
    public double getBfm() { return bfm; }
    public double getFfm() { return ffm; }
    public double getWater() { return water; }
    public double getMuscle() { return muscle; }
    public double getSkeletonMuscle() { return skeletonMuscle; }
    public double getBone() { return bone; }
    public double getProtein() { return protein; }
    public double getRateOfMuscle() { return rateOfMuscle; }
    public double getVisceralFat() { return visceralFat; }
    public double getFatControl() { return fatControl; }
    public double getBasalMetabolism() { return basalMetabolism; }
    public int getBodyAge() { return bodyAge; }
    public int getBodyScore() { return bodyScore; }
    public int getBodyType() { return bodyType; }

    @Override
    public String toString() {
        return "WeightStatus{bmi=" + bmi + ", pbf=" + pbf + ", bfm=" + bfm + ", ffm=" + ffm + ", water=" + water
                + ", muscle=" + muscle + ", bone=" + bone + ", visceralFat=" + visceralFat + ", bmr=" + basalMetabolism
                + ", bodyAge=" + bodyAge + ", bodyScore=" + bodyScore + ", bodyType=" + bodyType + "}";
    }
}
