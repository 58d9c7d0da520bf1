/*
 * Adapter over one day's PressureRecord list. Each row shows the time, high and low pressure,
 * pulse and state text, and a recycled row view is reused when one is offered. A null list shows
 * zero rows.
 */
package com.elvitec.android.health.home.history.bloodpressure;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvitec.android.health.R;

import java.util.ArrayList;

/**
 * 血压历史记录中一天内各条记录的列表：时间、高压、低压、脉搏、状态
 */
public class PressureDetailAdapter extends BaseAdapter {
	private ArrayList<PressureRecord> records;
	private LayoutInflater inflater;

	public PressureDetailAdapter(Context context, ArrayList<PressureRecord> records) {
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
			// Inflating with a null root drops the layout's root layout params. Recycled rows are
			// reused, so every field below is rewritten on each call.
			convertView = inflater.inflate(R.layout.ky_home_history_bloodpressure_record_item, null);
		}
		PressureRecord record = records.get(position);
		// Null dates or dates shorter than 16 characters are shown as they are, which avoids an
		// index error.
		String date = record.getRecordDate();
		// 只显示时间部分, 例如 "yyyy-MM-dd HH:mm:ss" 显示 "HH:mm"
		((TextView) convertView.findViewById(R.id.hist_press_time)).setText(date != null && date.length() >= 16 ? date.substring(11, 16) : date);
		((TextView) convertView.findViewById(R.id.hist_press_high)).setText(record.getHighPress());
		((TextView) convertView.findViewById(R.id.hist_press_low)).setText(record.getLowPress());
		((TextView) convertView.findViewById(R.id.hist_press_pulse)).setText(record.getPulse());
		((TextView) convertView.findViewById(R.id.hist_press_state)).setText(stateText(record.getType()));
		return convertView;
	}

	/**
	 * Codes "0" to "3" map to normal, high, low and danger. Null or unknown codes give an empty
	 * string, which clears the state text of a recycled row.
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
