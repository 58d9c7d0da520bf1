/*
 * Serializable payload behind the home page: an activity, a daily recommendation, a health
 * condition and a list of health detection items, plus beatUser, healthScore and isAssessed as
 * Strings. The setters only assign and the getters return the same references, so a list passed in
 * is neither copied nor checked. Serializing an instance also serializes the nested objects, so
 * each of them must be serializable or writing fails with NotSerializableException.
 */
package com.elvitec.android.health.entity;

import java.io.Serializable;
import java.util.List;

public class HomePageEntity implements Serializable {
    private ActivityEntity activity;
    private String beatUser;
    private DailyRecommendEntity dailyRecommend;
    private HealthCondition healthCondition;
    private List<HealthDetectionList> healthDetection;
    /**
     * The score is kept as text, so parse it before doing any arithmetic with it.
     */
    private String healthScore;
    /**
     * This assessment flag is text, and this class defines none of its values.
     */
    private String isAssessed;

    public ActivityEntity getActivity() {
        return activity;
    }

    public String getBeatUser() {
        return beatUser;
    }

    public DailyRecommendEntity getDailyRecommend() {
        return dailyRecommend;
    }

    public HealthCondition getHealthCondition() {
        return healthCondition;
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it show up in this object.
     */
    public List<HealthDetectionList> getHealthDetection() {
        return healthDetection;
    }

    public String getHealthScore() {
        return healthScore;
    }

    public String getIsAssessed() {
        return isAssessed;
    }

    public void setActivity(ActivityEntity activity) {
        this.activity = activity;
    }

    public void setBeatUser(String beatUser) {
        this.beatUser = beatUser;
    }

    public void setDailyRecommend(DailyRecommendEntity dailyRecommend) {
        this.dailyRecommend = dailyRecommend;
    }

    public void setHealthCondition(HealthCondition healthCondition) {
        this.healthCondition = healthCondition;
    }

    public void setHealthDetection(List<HealthDetectionList> healthDetection) {
        this.healthDetection = healthDetection;
    }

    public void setHealthScore(String healthScore) {
        this.healthScore = healthScore;
    }

    public void setIsAssessed(String isAssessed) {
        this.isAssessed = isAssessed;
    }
}
