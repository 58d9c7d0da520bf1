/*
 * Groups two lists returned together by a title-and-department query, departments and user titles,
 * both holding DoctorTitleDeparmentEntity items.
 */
package com.elvitec.android.health.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 查询职称科室的 entity 中间表
 */
public class DoctorTitleDepartmentMiddleEntity implements Serializable {

    private static final long serialVersionUID = 6825684484683956067L;

    /**
     * Both lists start null. Serializing requires their elements to be Serializable, and the
     * getters hand back the stored references.
     */
    private  List<DoctorTitleDeparmentEntity> deparments;

    private List<DoctorTitleDeparmentEntity> userTitles;
    public List<DoctorTitleDeparmentEntity> getDeparments() {
        return deparments;
    }

    public List<DoctorTitleDeparmentEntity> getUserTitles() {
        return userTitles;
    }

    public void setDeparments(List<DoctorTitleDeparmentEntity> deparments) {
        this.deparments = deparments;
    }

    public void setUserTitles(List<DoctorTitleDeparmentEntity> userTitles) {
        this.userTitles = userTitles;
    }
}
