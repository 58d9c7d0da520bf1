/*
 * Serializable holder pairing a city's id with its name, both plain strings set and read through
 * accessors.
 */
package com.elvitec.android.health.datepicker;

import java.io.Serializable;

public class Cityinfo implements Serializable{
	private String id;
	private String cityName;


	public String getCityName() {
		return this.cityName;
	}
	public String getId() {
		return this.id;
	}

	public void setCityName(String city_name) {
		this.cityName = city_name;
	}
	public void setId(String string) {
		this.id = string;
	}
	@Override
	public String toString() {
		// The name prints under the key city_name.
		return "Cityinfo [id=" + id + ", city_name=" + cityName + "]";
	}

}
