/*
 * Describes one case record with number, url, department and in and out dates, and substitutes
 * defaults for an empty type or external-data flag.
 */
package com.elvitec.android.health.entity;

import android.text.TextUtils;

public class CaseEntity {
	private String number;
    private String url;
	private String department;
	private String inDate;
	private String outDate;
	private String type;				//类别，为空时返回""
    private String isExternalData;  //是否是外部数据，为空时返回"0"

	public String getDepartment() {
		return department;
	}

	public String getInDate() {
		return inDate;
	}




	public String getNumber() {
		return number;
	}

	public String getOutDate() {
		return outDate;
	}

	/**
	 * TextUtils.isEmpty covers both null and "", so callers always get a non-null string here; no
	 * setter or constructor in this class assigns type.
	 */
	public String getType() {
		return TextUtils.isEmpty(type)?"":type;
	}

	public String getUrl() {
		return url;
	}

	public void setDepartment(String department) {
		this.department = department;
	}

	public void setInDate(String inDate) {
		this.inDate = inDate;
	}

    public String getIsExternalData() {
        // Null or "" becomes "0"; any other value, even " ", is returned as is.
        return TextUtils.isEmpty(isExternalData)?"0":isExternalData;
    }

    public void setNumber(String number) {
		this.number = number;
	}

	public void setOutDate(String outDate) {
		this.outDate = outDate;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * Argument order is number, url, inDate, department, outDate, not the field order; type and
	 * isExternalData stay null.
	 */
	public CaseEntity(String number, String url, String inDate, String department, String outDate) {
		super();
		this.number = number;
		this.url = url;
		this.inDate = inDate;
		this.department = department;
		this.outDate = outDate;
	}

	public CaseEntity() {
		super();
	}

}
