/*
 * Holds one body-composition record as a mutable bean. Every field is a String that starts as
 * null. Callers fill it through setters and read it back through getters, with no conversion,
 * checking or copying in between. Most measurements come as a group: a value field plus matching
 * Description and State fields, such as bf, bfDescription and bfState. A few fields, such as
 * bodily, grade or height, stand alone. Because values are text, any numeric work happens outside
 * this class, and since equals and hashCode are not overridden, two records with the same contents
 * still compare unequal.
 */
package com.elvitec.android.health.entity;

/**
 * No constructor is declared, so Java supplies the public no-argument one, and a new instance has
 * every field null until a setter runs.
 */
public class WeightItemEntity {

    /**
     * The bf group shows the pattern most metrics follow: the raw value, a Description text and a
     * State text. Each is set and read independently, so nothing keeps the three consistent;
     * setting bf does not clear an older bfState.
     */
    private String bf;
    private String bfDescription;
    private String bfState;
    /**
     * bmi has a State field but, unlike most of its neighbours, no Description field.
     */
    private String bmi;
    private String bmiState;
    private String bmr;
    private String bmrDescription;
    private String bmrState;
    /**
     * bodily stands alone, with no Description or State companion.
     */
    private String bodily;
    private String bodyAge;
    private String bodyAgeDescription;
    private String bodyAgeState;
    private String bone;
    private String boneDescription;
    private String boneState;
    /**
     * description applies to the whole record and is separate from the per-metric Description
     * fields such as boneDescription.
     */
    private String description;
    private String fatControl;
    private String fatControlDescription;
    private String fatControlState;
    private String fatMass;
    private String fatMassDescription;
    private String fatMassState;
    private String ffm;
    private String ffmDescription;
    private String ffmState;
    /**
     * grade, height and id are single text values; id is copied in and out unchanged, so any
     * format rules for it must be kept by whoever assigns it.
     */
    private String grade;
    private String height;
    private String id;
    private String infat;
    private String infatDescription;
    private String infatState;
    private String muscle;
    private String muscleDescription;
    private String muscleMass;
    private String muscleMassDescription;
    private String muscleMassState;
    private String muscleState;
    private String muscularControl;
    private String muscularControlDescription;
    private String muscularControlState;
    private String protein;
    private String proteinDescription;
    private String proteinState;
    /**
     * recordDate is plain text, so ordering or comparing records by it follows String rules unless
     * the caller parses it first.
     */
    private String recordDate;
    private String sfat;
    private String sfatDescription;
    private String sfatState;
    private String skeletalMuscle;
    private String skeletalMuscleDescription;
    private String skeletalMuscleState;
    /**
     * type is free text; nothing here restricts it to a fixed set of values.
     */
    private String type;
    private String water;
    private String waterDescription;
    private String waterState;
    /**
     * weight is text like the rest. A caller holding the double 72.5 stores String.valueOf(72.5),
     * which is "72.5", and must parse it back with Double.parseDouble. That call throws
     * NumberFormatException for non-numeric text and NullPointerException when the field was never
     * set.
     */
    private String weight;
    /**
     * These four fields come after the metric groups; sourceName has a getter here but no setter,
     * so only code that writes the field directly can give it a value.
     */
    private String sourceName;
    private String uploadType;
    private String gender;
    private String age;

    /**
     * Every getter returns the stored reference as is, so a field never set reads back as null,
     * and callers must check for that before parsing or displaying it.
     */
    public String getSourceName() {
        return sourceName;
    }

    public String getUploadType() {
        return uploadType;
    }

    public String getGender() {
        return gender;
    }

    public String getAge() {
        return age;
    }

    public String getBf() {
        return bf;
    }

    public String getBfDescription() {
        return bfDescription;
    }

    public String getBfState() {
        return bfState;
    }

    public String getBmi() {
        return bmi;
    }

    public String getBmiState() {
        return bmiState;
    }

    public String getBmr() {
        return bmr;
    }

    public String getBmrDescription() {
        return bmrDescription;
    }

    public String getBmrState() {
        return bmrState;
    }

    public String getBodily() {
        return bodily;
    }

    public String getBodyAge() {
        return bodyAge;
    }

    public String getBodyAgeDescription() {
        return bodyAgeDescription;
    }

    public String getBodyAgeState() {
        return bodyAgeState;
    }

    public String getBone() {
        return bone;
    }

    public String getBoneDescription() {
        return boneDescription;
    }

    public String getBoneState() {
        return boneState;
    }

    /**
     * Returns the record-wide text, not any metric's own Description field.
     */
    public String getDescription() {
        return description;
    }

    public String getFatControl() {
        return fatControl;
    }

    public String getFatControlDescription() {
        return fatControlDescription;
    }

    public String getFatControlState() {
        return fatControlState;
    }

    public String getFatMass() {
        return fatMass;
    }

    public String getFatMassDescription() {
        return fatMassDescription;
    }

    public String getFatMassState() {
        return fatMassState;
    }

    public String getFfm() {
        return ffm;
    }

    public String getFfmDescription() {
        return ffmDescription;
    }

    public String getFfmState() {
        return ffmState;
    }

    public String getGrade() {
        return grade;
    }

    public String getHeight() {
        return height;
    }

    public String getId() {
        return id;
    }

    public String getInfat() {
        return infat;
    }

    public String getInfatDescription() {
        return infatDescription;
    }

    public String getInfatState() {
        return infatState;
    }

    public String getMuscle() {
        return muscle;
    }

    public String getMuscleDescription() {
        return muscleDescription;
    }

    public String getMuscleMass() {
        return muscleMass;
    }

    public String getMuscleMassDescription() {
        return muscleMassDescription;
    }

    public String getMuscleMassState() {
        return muscleMassState;
    }

    public String getMuscleState() {
        return muscleState;
    }

    public String getMuscularControl() {
        return muscularControl;
    }

    public String getMuscularControlDescription() {
        return muscularControlDescription;
    }

    public String getMuscularControlState() {
        return muscularControlState;
    }

    public String getProtein() {
        return protein;
    }

    public String getProteinDescription() {
        return proteinDescription;
    }

    public String getProteinState() {
        return proteinState;
    }

    /**
     * Returns the date text exactly as stored; no parsing or time-zone handling takes place here.
     */
    public String getRecordDate() {
        return recordDate;
    }

    public String getSfat() {
        return sfat;
    }

    public String getSfatDescription() {
        return sfatDescription;
    }

    public String getSfatState() {
        return sfatState;
    }

    public String getSkeletalMuscle() {
        return skeletalMuscle;
    }

    public String getSkeletalMuscleDescription() {
        return skeletalMuscleDescription;
    }

    public String getSkeletalMuscleState() {
        return skeletalMuscleState;
    }

    public String getType() {
        return type;
    }

    public String getWater() {
        return water;
    }

    public String getWaterDescription() {
        return waterDescription;
    }

    public String getWaterState() {
        return waterState;
    }

    public String getWeight() {
        return weight;
    }



    /**
     * Setters assign the argument without trimming or validation; passing null clears a field, and
     * an empty String is stored as given.
     */
    public void setAge(String age) {
        this.age = age;
    }

    public void setBf(String bf) {
        this.bf = bf;
    }

    public void setBfDescription(String bfDescription) {
        this.bfDescription = bfDescription;
    }

    public void setBfState(String bfState) {
        this.bfState = bfState;
    }

    public void setBmi(String bmi) {
        this.bmi = bmi;
    }

    /**
     * Only the State can be set for bmi, because the class has no bmiDescription field.
     */
    public void setBmiState(String bmiState) {
        this.bmiState = bmiState;
    }

    public void setBmr(String bmr) {
        this.bmr = bmr;
    }

    public void setBmrDescription(String bmrDescription) {
        this.bmrDescription = bmrDescription;
    }

    public void setBmrState(String bmrState) {
        this.bmrState = bmrState;
    }

    public void setBodily(String bodily) {
        this.bodily = bodily;
    }

    public void setBodyAge(String bodyAge) {
        this.bodyAge = bodyAge;
    }

    public void setBodyAgeDescription(String bodyAgeDescription) {
        this.bodyAgeDescription = bodyAgeDescription;
    }

    public void setBodyAgeState(String bodyAgeState) {
        this.bodyAgeState = bodyAgeState;
    }

    public void setBone(String bone) {
        this.bone = bone;
    }

    public void setBoneDescription(String boneDescription) {
        this.boneDescription = boneDescription;
    }

    public void setBoneState(String boneState) {
        this.boneState = boneState;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setFatControl(String fatControl) {
        this.fatControl = fatControl;
    }

    /**
     * This group has setters for the value and the State only; fatControlDescription is reachable
     * through its getter alone.
     */
    public void setFatControlState(String fatControlState) {
        this.fatControlState = fatControlState;
    }

    public void setFatMass(String fatMass) {
        this.fatMass = fatMass;
    }

    public void setFatMassDescription(String fatMassDescription) {
        this.fatMassDescription = fatMassDescription;
    }

    public void setFatMassState(String fatMassState) {
        this.fatMassState = fatMassState;
    }

    public void setFfm(String ffm) {
        this.ffm = ffm;
    }

    public void setFfmDescription(String ffmDescription) {
        this.ffmDescription = ffmDescription;
    }

    public void setFfmState(String ffmState) {
        this.ffmState = ffmState;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    /**
     * Stores the id as given; duplicate ids across instances are not detected here.
     */
    public void setId(String id) {
        this.id = id;
    }

    public void setInfat(String infat) {
        this.infat = infat;
    }

    public void setInfatDescription(String infatDescription) {
        this.infatDescription = infatDescription;
    }

    public void setInfatState(String infatState) {
        this.infatState = infatState;
    }

    public void setMuscle(String muscle) {
        this.muscle = muscle;
    }

    public void setMuscleDescription(String muscleDescription) {
        this.muscleDescription = muscleDescription;
    }

    public void setMuscleMass(String muscleMass) {
        this.muscleMass = muscleMass;
    }

    public void setMuscleMassDescription(String muscleMassDescription) {
        this.muscleMassDescription = muscleMassDescription;
    }

    public void setMuscleMassState(String muscleMassState) {
        this.muscleMassState = muscleMassState;
    }

    public void setMuscleState(String muscleState) {
        this.muscleState = muscleState;
    }

    public void setMuscularControl(String muscularControl) {
        this.muscularControl = muscularControl;
    }

    /**
     * As with fatControl, only the value and State have setters; muscularControlDescription is
     * exposed through its getter alone.
     */
    public void setMuscularControlState(String muscularControlState) {
        this.muscularControlState = muscularControlState;
    }

    public void setProtein(String protein) {
        this.protein = protein;
    }

    public void setProteinDescription(String proteinDescription) {
        this.proteinDescription = proteinDescription;
    }

    public void setProteinState(String proteinState) {
        this.proteinState = proteinState;
    }

    /**
     * Stores the date text unchanged; no format is enforced.
     */
    public void setRecordDate(String recordDate) {
        this.recordDate = recordDate;
    }

    public void setSfat(String sfat) {
        this.sfat = sfat;
    }

    public void setSfatDescription(String sfatDescription) {
        this.sfatDescription = sfatDescription;
    }

    public void setSfatState(String sfatState) {
        this.sfatState = sfatState;
    }

    public void setSkeletalMuscle(String skeletalMuscle) {
        this.skeletalMuscle = skeletalMuscle;
    }

    public void setSkeletalMuscleDescription(String skeletalMuscleDescription) {
        this.skeletalMuscleDescription = skeletalMuscleDescription;
    }

    public void setSkeletalMuscleState(String skeletalMuscleState) {
        this.skeletalMuscleState = skeletalMuscleState;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUploadType(String uploadType) {
        this.uploadType = uploadType;
    }

    public void setWater(String water) {
        this.water = water;
    }

    public void setWaterDescription(String waterDescription) {
        this.waterDescription = waterDescription;
    }

    public void setWaterState(String waterState) {
        this.waterState = waterState;
    }

    /**
     * Overwrites any earlier weight. Nothing ties the groups together, so changing weight leaves
     * bmi, bf and the other values as they were.
     */
    public void setWeight(String weight) {
        this.weight = weight;
    }
}
