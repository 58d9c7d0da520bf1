/*
 * Grid adapter that adds nothing to AdvisorGridAdapter and only passes the context up.
 */
package com.elvitec.android.health.chat;

import android.content.Context;

/**
 * 医生表格：与健管师表格相同的格子。
 */
class DoctorGridAdapter extends AdvisorGridAdapter {

	DoctorGridAdapter(Context context) {
		super(context);
	}
}
