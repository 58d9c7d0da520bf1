/*
 * Callback that receives a picked date as a "year-month-day" string.
 */
package com.elvitec.android.health.utils;

public interface OnDateSelectedListener {
	public void onDateSelected(String date);
}
