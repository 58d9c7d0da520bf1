/*
 * Describes one member's row in a group health ranking: identity, name and avatar, plus score,
 * rank, like count and like flag, each with a getter and setter; being Serializable, a row can be
 * written out whole.
 */
package com.elvitec.android.health.entity;

import java.io.Serializable;

/**
 * 群组健康排行中的一名成员
 */
public class GroupHealthRankingListEntity implements Serializable {

    /**
     * A constant version ID keeps serialized rows compatible as long as the fields are unchanged.
     */
    private static final long serialVersionUID = 1L;

    /** 群成员ID */
    private String groupUserId;
    /** 名称 */
    private String userName;
    /** 头像 */
    private String avatar;
    /** 健康分数 */
    private int score;
    /** 名次 */
    private int rank;
    /** 点赞数 */
    private int likeNum;
    /** 是否已点赞(0:已点赞) */
    private String isLiked;

    public String getGroupUserId() {
        return groupUserId;
    }

    public void setGroupUserId(String groupUserId) {
        this.groupUserId = groupUserId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    /**
     * Score, rank and like count are primitives, so a row never given them reads as 0, not null,
     * which cannot be told apart from a real zero.
     */
    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public int getLikeNum() {
        return likeNum;
    }

    public void setLikeNum(int likeNum) {
        this.likeNum = likeNum;
    }

    /**
     * Returns the raw flag text; since it is a string rather than a boolean, test it by string
     * comparison with "0".
     */
    public String getIsLiked() {
        return isLiked;
    }

    public void setIsLiked(String isLiked) {
        this.isLiked = isLiked;
    }
}
