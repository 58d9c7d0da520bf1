/*
 * Holds one electrocardiogram record as public string fields that are read and written directly,
 * with no accessors, defaults or checks.
 */
package com.elvitec.android.health.entity;

/**
 * 心电
 */
public class EcgEntity {
    public String heartRate;
    public String result;
    public String description;
    public String type;
    public String id;
    public String recordDate;
    public String sourceName;
    public String fileUrl;
}
