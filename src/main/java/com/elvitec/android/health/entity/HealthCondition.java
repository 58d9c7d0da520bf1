/*
 * Carries a serializable health summary made of four lists: disease, trend, health-risk and
 * disease-risk entries. Three lists share the HealthRiskList element type, and only trendList uses
 * TrendList. It can be built empty and filled by setters, or built whole by the four-list
 * constructor.
 */
package com.elvitec.android.health.entity;

import java.io.Serializable;
import java.util.List;

public class HealthCondition implements Serializable {

    /**
     * The version id is fixed, but serialization still needs the list objects and their elements
     * to be serializable.
     */
    private static final long serialVersionUID = 1L;

    public HealthCondition() {
    }

    /**
     * The parameter order (health risk, disease, trend, disease risk) differs from the field
     * order, and three parameters share one type, so swapping them compiles silently.
     */
    public HealthCondition(List<HealthRiskList> healthRiskList, List<HealthRiskList> diseaseList, List<TrendList> trendList, List<HealthRiskList> diseaseRiskList) {
        this.healthRiskList = healthRiskList;
        this.diseaseList = diseaseList;
        this.trendList = trendList;
        this.diseaseRiskList = diseaseRiskList;
    }

    public List<HealthRiskList> getDiseaseList() {
        return diseaseList;
    }

    public List<HealthRiskList> getDiseaseRiskList() {
        return diseaseRiskList;
    }

    public List<HealthRiskList> getHealthRiskList() {
        return healthRiskList;
    }

    public List<TrendList> getTrendList() {
        return trendList;
    }

    public void setDiseaseList(List<HealthRiskList> diseaseList) {
        this.diseaseList = diseaseList;
    }

    public void setDiseaseRiskList(List<HealthRiskList> diseaseRiskList) {
        this.diseaseRiskList = diseaseRiskList;
    }

    public void setHealthRiskList(List<HealthRiskList> healthRiskList) {
        this.healthRiskList = healthRiskList;
    }

    public void setTrendList(List<TrendList> trendList) {
        this.trendList = trendList;
    }

    /**
     * Fields are declared after the methods, which Java allows; each list stays null unless the
     * constructor or a setter assigns it.
     */
    private List<HealthRiskList> diseaseList;
    private List<TrendList> trendList;
    private List<HealthRiskList> healthRiskList;
    private List<HealthRiskList> diseaseRiskList;
}
