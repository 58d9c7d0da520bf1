/*
 * Carries details of the testing site and the person tested as public Strings that have getters
 * but no setters. Callers therefore fill it by direct field assignment or through a name-based
 * JSON mapper.
 */
package com.dortano.multicriteriasdk.entity;

/**
 * 药店（检测机构）与受检人信息，随检测结果上传
 */
public class PharmacyInfo {
    public String inspectorPhone;
    public String pharmacyName;
    public String pharmacyLicenseNumber;
    public String patientName;
    public String patientSex;
    public String patientBirthday;
    public String patientPhone;
    /**
     * Height and weight are Strings, so no unit, number format or range is enforced here.
     */
    public String patienHeight;
    public String patienWeight;
    public String deviceSN;

    /**
     * Each getter returns the field as stored, which is null when the field was never assigned.
     */
    public String getInspectorPhone() {
        return inspectorPhone;
    }

    public String getPharmacyName() {
        return pharmacyName;
    }

    public String getPharmacyLicenseNumber() {
        return pharmacyLicenseNumber;
    }

    public String getPatientName() {
        return patientName;
    }

    public String getPatientSex() {
        return patientSex;
    }

    public String getPatientBirthday() {
        return patientBirthday;
    }

    public String getPatientPhone() {
        return patientPhone;
    }

    public String getPatienHeight() {
        return patienHeight;
    }

    public String getPatienWeight() {
        return patienWeight;
    }

    public String getDeviceSN() {
        return deviceSN;
    }
}
