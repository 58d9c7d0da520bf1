/*
 * Carries a body-composition record together with its State and Description texts, plus point,
 * score, refId and userId, all as String fields. It can be built empty and filled field by field,
 * or built from nineteen raw metric values through the long constructor. Only eight fields have
 * setters: bmi, description, height, id, point, type, userId and weight. The rest are read through
 * getters only. Unless the constructor sets them, those fields stay null unless something writes
 * the field directly, for instance through reflection. equals and hashCode come from Object, so
 * instances compare by identity.
 */
package com.elvitec.android.health.entity;

public class WeightStateEntity {

    private String bfDescription;
    private String bfState;
    private String bmiState;
    private String bmrDescription;
    private String bmrState;
    private String bodyAgeDescription;
    private String bodyAgeState;
    private String boneDescription;
    private String boneState;
    private String description;
    private String fatControlState;
    private String fatMassDescription;
    private String fatMassState;
    private String ffmDescription;
    private String ffmState;
    private String gender;
    private String height;
    private String id;
    private String infatDescription;
    private String infatState;
    private String muscleDescription;
    private String muscleMassDescription;
    private String muscleMassState;
    private String muscleState;
    private String muscularControlState;
    /**
     * point, refId, score and userId appear here but not in WeightItemEntity; of these, refId and
     * score have no setter.
     */
    private String point;
    private String proteinDescription;
    private String proteinState;
    private String recordDate;
    private String refId;
    private String score;
    private String sfatDescription;
    private String sfatState;
    private String skeletalMuscleDescription;
    private String skeletalMuscleState;
    private String type;
    private String userId;
    private String waterDescription;
    private String waterState;
    private String weight;
    /**
     * The fields from age down to sfat hold raw values; the long constructor sets every one of
     * them except age and sfat.
     */
    private String age;
    private String bmr;
    private String protein;
    private String bodily;
    private String skeletalMuscle;
    private String ffm;
    private String fatControl;
    private String water;
    private String grade;
    private String bodyAge;
    private String muscleMass;
    private String muscularControl;
    private String bf;
    private String muscle;
    private String uploadType;
    private String fatMass;
    private String bone;
    private String infat;
    private String bmi;
    private String sfat;

    /**
     * Getters return the stored reference unchanged; any field never assigned reads as null.
     */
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

    public String getDescription() {
        return description;
    }

    public String getFatControl() {
        return fatControl;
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

    public String getGender() {
        return gender;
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

    public String getMuscularControlState() {
        return muscularControlState;
    }

    /**
     * point is settable but not a constructor parameter, so it must be set after construction.
     */
    public String getPoint() {
        return point;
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

    public String getRecordDate() {
        return recordDate;
    }

    public String getRefId() {
        return refId;
    }

    public String getScore() {
        return score;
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

    public String getUploadType() {
        return uploadType;
    }

    public String getUserId() {
        return userId;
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
     * Calling this after the long constructor overwrites the bmi passed there.
     */
    public void setBmi(String bmi) {
        this.bmi = bmi;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPoint(String point) {
        this.point = point;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * userId is stored as given; nothing in this class links it to id or refId.
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    /**
     * Declared explicitly because the long constructor exists; without it Java would supply no
     * no-argument constructor, and new WeightStateEntity() would not compile. Every field starts
     * null.
     */
    public WeightStateEntity() {}

    /**
     * All parameters are String, and their order differs from the field order: weight is fifth and
     * bmi is last. Swapped arguments therefore compile without error; passing the bmi value fifth,
     * for example, stores it in weight. States, descriptions, age, sfat, gender, height, id,
     * point, recordDate, refId, score, type and userId are left null.
     */
    public WeightStateEntity(String bmr, String protein, String bodily, String skeletalMuscle, String weight, String ffm, String fatControl, String water, String grade, String bodyAge, String muscleMass, String muscularControl, String bf, String muscle, String uploadType, String fatMass, String bone, String infat, String bmi) {
        this.bmr = bmr;
        this.protein = protein;
        this.bodily = bodily;
        this.skeletalMuscle = skeletalMuscle;
        this.weight = weight;
        this.ffm = ffm;
        this.fatControl = fatControl;
        this.water = water;
        this.grade = grade;
        this.bodyAge = bodyAge;
        this.muscleMass = muscleMass;
        this.muscularControl = muscularControl;
        this.bf = bf;
        this.muscle = muscle;
        this.uploadType = uploadType;
        this.fatMass = fatMass;
        this.bone = bone;
        this.infat = infat;
        this.bmi = bmi;
    }
}
