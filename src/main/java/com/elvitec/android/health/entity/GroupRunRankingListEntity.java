/*
 * Holds one member's row in the step ranking: user id, name, avatar, steps, rank, like count and a
 * liked flag, each behind a plain accessor.
 */
package com.elvitec.android.health.entity;

/**
 * 当前成员运动排名信息
 */
public class GroupRunRankingListEntity {

    /**
     * The int ids and counts stay 0 until set.
     */
    private int groupUserId;
    /**
     * likeNum and isLiked are stored separately, so a like or unlike must update both; nothing
     * here keeps them in step.
     */
    private int likeNum;
    private String userName;
    private int runSteps;
    /**
     * The liked flag is a String, so compare its text with equals rather than treating it as a
     * boolean.
     */
    private String isLiked;
    private int rank;
    private String avatar;

    public String getAvatar() {
        return avatar;
    }

    public int getGroupUserId() {
        return groupUserId;
    }

    public String getIsLiked() {
        return isLiked;
    }

    public int getLikeNum() {
        return likeNum;
    }

    public int getRank() {
        return rank;
    }

    public int getRunSteps() {
        return runSteps;
    }

    public String getUserName() {
        return userName;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setGroupUserId(int groupUserId) {
        this.groupUserId = groupUserId;
    }

    public void setIsLiked(String isLiked) {
        this.isLiked = isLiked;
    }

    public void setLikeNum(int likeNum) {
        this.likeNum = likeNum;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setRunSteps(int runSteps) {
        this.runSteps = runSteps;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
