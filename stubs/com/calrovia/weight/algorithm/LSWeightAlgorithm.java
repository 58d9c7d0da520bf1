package com.calrovia.weight.algorithm;

/**
 * Stand-in for the scale maker's body composition library (not served anywhere), computing the
 * composition with common published estimates: fat-free mass from bioimpedance
 * (0.485 * height(cm)^2 / impedance + 0.338 * weight + 5.32 men / 3.66 women), or from BMI and age
 * when there is no impedance (Deurenberg); basal metabolism by Mifflin-St Jeor; the other shares
 * as fixed fractions of the fat-free mass.
 */
public class LSWeightAlgorithm {

    public static WeightStatus calculateWeight(double weight, double height, int age, boolean male, double impedance) {
        WeightStatus s = new WeightStatus();
        if (weight <= 0 || height <= 0) {
            return s;
        }
        double heightCm = height * 100;
        s.bmi = weight / (height * height);
        if (impedance > 0) {
            s.ffm = 0.485 * heightCm * heightCm / impedance + 0.338 * weight + (male ? 5.32 : 3.66);
        } else {
            s.ffm = weight * (1 - (1.2 * s.bmi + 0.23 * age - 10.8 * (male ? 1 : 0) - 5.4) / 100);
        }
        s.ffm = Math.max(weight * 0.3, Math.min(weight * 0.97, s.ffm));
        s.bfm = weight - s.ffm;
        s.pbf = s.bfm / weight * 100;
        s.water = s.ffm * 0.73 / weight * 100;
        s.muscle = s.ffm * 0.95;
        s.skeletonMuscle = s.muscle * 0.55;
        s.bone = s.ffm - s.muscle;
        s.protein = s.ffm * 0.19 / weight * 100;
        s.rateOfMuscle = s.muscle / weight * 100;
        double idealPbf = male ? 15 : 22;
        s.visceralFat = Math.max(1, s.pbf / 2 - (male ? 5 : 8));
        s.fatControl = s.bfm - weight * idealPbf / 100;
        s.basalMetabolism = 10 * weight + 6.25 * heightCm - 5 * age + (male ? 5 : -161);
        s.bodyAge = Math.max(18, (int) Math.round(age + (s.pbf - idealPbf) / 2));
        s.bodyScore = (int) Math.max(50, Math.min(100, Math.round(100 - Math.abs(s.pbf - idealPbf) * 2)));
        int fatLevel = s.pbf < idealPbf - 5 ? 0 : s.pbf <= idealPbf + 5 ? 1 : 2;
        int bmiLevel = s.bmi < 18.5 ? 0 : s.bmi < 24 ? 1 : 2;
        s.bodyType = 1 + fatLevel * 3 + bmiLevel;
        return s;
    }
}
