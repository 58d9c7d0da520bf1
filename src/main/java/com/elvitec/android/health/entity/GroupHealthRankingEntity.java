/*
 * Holds the current member's health score and rank, together with the ranked list of group
 * entries.
 */
package com.elvitec.android.health.entity;

import java.util.List;

/**
 * 当前成员健康排名信息
 */
public class GroupHealthRankingEntity {

    /**
     * Both ints stay 0 until set, so an unset rank reads as 0.
     */
    private int score;
    private int rank;

    private List<GroupHealthRankingListEntity> list;

    public int getScore() {
        return score;
    }

    public int getRank() {
        return rank;
    }

    public List<GroupHealthRankingListEntity> getList() {
        return list;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setList(List<GroupHealthRankingListEntity> list) {
        this.list = list;
    }
}
