/*
 * Groups follow-up records under one year label. The year is kept as a string, and dtos holds that
 * year's FollowUpRecordEntity items; both are replaced wholesale by their setters.
 */
package com.elvitec.android.health.entity;

import java.util.List;

public class FollowUpRecordListEntity {

    private String year;

    private List<FollowUpRecordEntity> dtos;

    public String getYear() {
        return year;
    }

    public List<FollowUpRecordEntity> getDtos() {
        return dtos;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public void setDtos(List<FollowUpRecordEntity> dtos) {
        this.dtos = dtos;
    }


}
