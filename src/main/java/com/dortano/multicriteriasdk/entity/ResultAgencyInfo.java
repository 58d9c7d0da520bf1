/*
 * A plain holder with public String fields and no methods; every field starts as null until
 * assigned.
 */
package com.dortano.multicriteriasdk.entity;

/**
 * 检测机构与受检人信息
 */
public class ResultAgencyInfo {
    /**
     * 检测人员电话
     */
    public String surveyorPhone;

    /**
     * 检测机构名称
     */
    public String detectOrgName;

    /**
     * 检测机构营业执照
     */
    public String detectOrgBusLicense;

    public String name;

    public String sex;

    public String birthday;

    public String uid;
}
