/*
 * Carries step, calorie and distance totals plus a list of per-motion FitnessTotalData entries.
 * The constructor zeroes the totals and creates an empty list. The list getter hands out that same
 * list, so callers can add entries to it directly or replace it through the setter.
 */
package com.altania.tdfitnessmgr.deviceadapter.datatype;

import java.util.ArrayList;
import java.util.List;

public class ReverseSyncData {
    public int step;
    public int calorie;
    public int distance;
    public List<FitnessTotalData> motionDataList;

    public ReverseSyncData() {
        this.step = 0;
        this.calorie = 0;
        this.distance = 0;
        this.motionDataList = new ArrayList<>(16);
    }

    public int getCalorie() {
        // Integer.valueOf boxes the value and the return unboxes it, so it comes back unchanged;
        // the setters below make the same round trip.
        return Integer.valueOf(this.calorie);
    }

    public int getDistance() {
        return Integer.valueOf(this.distance);
    }

    public List<FitnessTotalData> getMotionDataList() {
        return this.motionDataList;
    }

    public int getStep() {
        return Integer.valueOf(this.step);
    }

    public void setCalorie(int calorie) {
        this.calorie = Integer.valueOf(calorie);
    }

    public void setDistance(int distance) {
        this.distance = Integer.valueOf(distance);
    }

    public void setMotionDataList(List<FitnessTotalData> motionDataList) {
        this.motionDataList = motionDataList;
    }

    public void setStep(int step) {
        this.step = Integer.valueOf(step);
    }

    @Override
    public String toString() {
        StringBuilder temp = new StringBuilder();
        temp.append("ReverseSyncData{step=");
        temp.append(this.step);
        temp.append(", calorie=");
        temp.append(this.calorie);
        temp.append(", distance=");
        temp.append(this.distance);
        temp.append(", totalData=");
        // Prints the list through its own toString, and since FitnessTotalData declares none, each
        // entry appears as class name and hash code.
        temp.append(this.motionDataList);
        temp.append('}');
        return temp.toString();
    }
}
