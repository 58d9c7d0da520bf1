package com.elvitec.android.health.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PayProvinceSelectEntity implements Serializable {

	/**
	 * A fixed serialVersionUID keeps serialized instances readable across builds. Change it only
	 * when the field layout changes incompatibly.
	 */
	private static final long serialVersionUID = 7233786495102687960L;
	/**
	 * Key names equal to the field names id, text and citys.
	 */
	public static final String ID = "id";
	public static final String TEXT = "text";
	public static final String CITYS = "citys";
	/**
	 * 地区ID
	 */
	private String id;
	/**
	 * 地区名称
	 */
	private String text;
	/**
	 * 下级地区
	 */
	private List<PayCitySelectEntity> citys;

	/**
	 * A default instance holds empty strings and an empty list, never null.
	 */
	public PayProvinceSelectEntity() {
		citys = new ArrayList<PayCitySelectEntity>();
		id = "";
		text = "";
	}

	public PayProvinceSelectEntity(String id, String text, List<PayCitySelectEntity> citys) {
		this.citys = new ArrayList<PayCitySelectEntity>();
		this.id = id;
		this.text = text;
		// The given list is stored itself, not copied; a null argument leaves citys null.
		this.citys = citys;
	}

	/**
	 * @return the citys
	 */
	public List<PayCitySelectEntity> getCitys() {

		return citys;
	}

	/**
	 * @return the id
	 */
	public String getId() {
		return id;
	}

	/**
	 * @return the text
	 */
	public String getText() {
		return text;
	}

	/**
	 * @param citys
	 *            the citys to set
	 */
	public void setCitys(List<PayCitySelectEntity> citys) {
		this.citys = citys;
	}

	/**
	 * @param id
	 *            the id to set
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * @param text
	 *            the text to set
	 */
	public void setText(String text) {
		this.text = text;
	}

}
