/*
 * Carries the index entry of one workout record: its id and four int counts or positions (workout
 * index count, pace index count, section index and blood-oxygen index). These are public fields
 * with plain getters and setters that neither check nor convert. A new instance holds 0 in every
 * field.
 */
package com.altania.tdworkoutrecordmgr.bean;

/**
 * Index of one workout record on the device.
 */
public class ObvaViaStruct {
    public int obvaViaId;
    /**
     * No setter here checks its value; zero or negative counts are stored as given.
     */
    public int workoutIndexCount;
    public int paceIndexCount;
    public int workoutSectionIndex;
    public int workoutBloodOxygenIndex;

    public int getObvaViaId() {
        return obvaViaId;
    }

    public void setObvaViaId(int obvaViaId) {
        this.obvaViaId = obvaViaId;
    }

    public int getWorkoutIndexCount() {
        return workoutIndexCount;
    }

    public void setWorkoutIndexCount(int workoutIndexCount) {
        this.workoutIndexCount = workoutIndexCount;
    }

    public int getPaceIndexCount() {
        return paceIndexCount;
    }

    public void setPaceIndexCount(int paceIndexCount) {
        this.paceIndexCount = paceIndexCount;
    }

    public int getWorkoutSectionIndex() {
        return workoutSectionIndex;
    }

    public void setWorkoutSectionIndex(int workoutSectionIndex) {
        this.workoutSectionIndex = workoutSectionIndex;
    }

    public int getWorkoutBloodOxygenIndex() {
        return workoutBloodOxygenIndex;
    }

    public void setWorkoutBloodOxygenIndex(int workoutBloodOxygenIndex) {
        this.workoutBloodOxygenIndex = workoutBloodOxygenIndex;
    }
}
