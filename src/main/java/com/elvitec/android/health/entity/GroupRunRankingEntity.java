/*
 * Holds the current member's step count, rank and date range, together with the ranked step list
 * for the group.
 */
package com.elvitec.android.health.entity;

import java.util.List;

/**
 * 当前成员运动封面
 */
public class GroupRunRankingEntity {

    /**
     * The ints stay 0 until set, so an unset rank or step count reads as 0.
     */
    private int runSteps;
    /**
     * date and startDate are plain strings; this class neither parses them nor checks that one
     * comes after the other.
     */
    private String date;
    private int rank;
    private String startDate;

    private List<GroupRunRankingListEntity> list;

    public int getRunSteps() {
        return runSteps;
    }

    public String getDate() {
        return date;
    }

    public int getRank() {
        return rank;
    }

    public String getStartDate() {
        return startDate;
    }

    public List<GroupRunRankingListEntity> getList() {
        return list;
    }

    public void setRunSteps(int runSteps) {
        this.runSteps = runSteps;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setList(List<GroupRunRankingListEntity> list) {
        this.list = list;
    }
}
