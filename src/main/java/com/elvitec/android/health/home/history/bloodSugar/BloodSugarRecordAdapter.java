/*
 * Adapter over one day's BloodSugarRecord list. Each row shows the time, fasting value, after-meal
 * value and state text, and a recycled row view is reused when one is offered. A null list shows
 * zero rows.
 */
package com.elvitec.android.health.home.history.bloodSugar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvitec.android.health.R;

import java.util.ArrayList;

/**
 * 血糖历史记录中一天内各条记录的列表：时间、空腹血糖、餐后血糖、状态
 */
public class BloodSugarRecordAdapter extends BaseAdapter {
	private ArrayList<BloodSugarRecord> records;
	private LayoutInflater inflater;

	public BloodSugarRecordAdapter(Context context, ArrayList<BloodSugarRecord> records) {
		this.records = records;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return records == null ? 0 : records.size();
	}

	@Override
	public Object getItem(int position) {
		// getCount is 0 for a null list, so the list never asks for an item or a view in that
		// case.
		return records.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflating with a null root drops the layout's root layout params. Because views are
			// recycled, every field below is rewritten on each call.
			convertView = inflater.inflate(R.layout.ky_home_history_bloodsugar_record_item, null);
		}
		BloodSugarRecord record = records.get(position);
		// Null values or values shorter than 16 characters are shown as they are instead of being
		// cut, which avoids an index error.
		String date = record.getRecordDate();
		// 只显示时间部分, 例如 "yyyy-MM-dd HH:mm:ss" 显示 "HH:mm"
		((TextView) convertView.findViewById(R.id.hist_sugar_time)).setText(date != null && date.length() >= 16 ? date.substring(11, 16) : date);
		((TextView) convertView.findViewById(R.id.hist_sugar_empty)).setText(record.getEmptyBloodSugar());
		((TextView) convertView.findViewById(R.id.hist_sugar_after)).setText(record.getBloodSugar());
		((TextView) convertView.findViewById(R.id.hist_sugar_state)).setText(stateText(record.getType()));
		return convertView;
	}

	/**
	 * Maps the type code to state text. Null or unknown codes give an empty string, which also
	 * clears state text left over in a recycled row.
	 */
	private String stateText(String type) {
		if ("0".equals(type)) {
			return "正常";
		} else if ("1".equals(type)) {
			return "偏高";
		} else if ("2".equals(type)) {
			return "偏低";
		} else if ("3".equals(type)) {
			return "危险";
		}
		return "";
	}
}
