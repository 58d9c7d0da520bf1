/*
 * Holds one glycated hemoglobin record: the HbA1c value, description, id, record date, source name
 * and type. All are strings with plain accessors, and none is parsed or validated.
 */
package com.elvitec.android.health.entity;

/**
 * 糖化血红蛋白
 */
public class GlycosylatedHemoglobinEntity {
    private String description;
    /**
     * The reading is text; callers must parse it before comparing or charting, and a non-numeric
     * value fails only at that point.
     */
    private String hbA1c;
    private String id;
    /**
     * The date is also text in whatever format was stored, so sorting by it gives string order,
     * not date order.
     */
    private String recordDate;
    private String sourceName;
    private String type;

    public String getDescription() {
        return description;
    }

    public String getHbA1c() {
        return hbA1c;
    }

    public String getId() {
        return id;
    }

    public String getRecordDate() {
        return recordDate;
    }

    public String getSourceName() {
        return sourceName;
    }

    public String getType() {
        return type;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setHbA1c(String hbA1c) {
        this.hbA1c = hbA1c;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setRecordDate(String recordDate) {
        this.recordDate = recordDate;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public void setType(String type) {
        this.type = type;
    }
}
