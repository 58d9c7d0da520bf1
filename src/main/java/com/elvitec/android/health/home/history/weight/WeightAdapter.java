/*
 * Shows weight history as one row per day, listing that day's readings under the date. Pages are
 * appended to the list given to the constructor, so that list is shared with the caller.
 */
package com.elvitec.android.health.home.history.weight;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvitec.android.health.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 体质历史记录：每天一行，显示日期及当天各条记录的时间、体重、脂肪率、BMI
 */
public class WeightAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<WeightDayRecord> records;
	private LayoutInflater inflater;

	public WeightAdapter(Context context, ArrayList<WeightDayRecord> records) {
		this.context = context;
		this.records = records;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * 追加一页记录
	 */
	public void setRecords(List<WeightDayRecord> page) {
		// A null page is ignored; otherwise its days go after those already loaded.
		if (page != null) {
			records.addAll(page);
		}
	}

	/**
	 * 刷新时清空已加载的记录
	 */
	public void clearRecords() {
		records.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return records.size();
	}

	@Override
	public Object getItem(int position) {
		return records.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.ky_home_history_weight_item, null);
		}
		WeightDayRecord day = records.get(position);
		((TextView) convertView.findViewById(R.id.hist_weight_date)).setText(day.getDate());
		LinearLayout container = (LinearLayout) convertView.findViewById(R.id.hist_weight_records);
		// A recycled row still holds the previous day's lines, so they are removed before this
		// day's readings are added.
		container.removeAllViews();
		if (day.getRecords() != null) {
			for (WeightRecord record : day.getRecords()) {
				TextView line = new TextView(context);
				// For a recordDate laid out as yyyy-MM-dd HH:mm:ss, characters 11 to 15 are the
				// HH:mm time, and shorter strings show no time. A missing body fat value drops the
				// whole fat part of the line.
				String date = record.getRecordDate();
				// 时间 体重kg 体脂率%(未测时不显示) BMI
				line.setText((date != null && date.length() >= 16 ? date.substring(11, 16) : "") + "  体重 " + text(record.getWeight()) + "kg  "
						+ (text(record.getBodyFat()).length() > 0 ? "体脂率 " + text(record.getBodyFat()) + "%  " : "") + "BMI " + text(record.getBmi()));
				container.addView(line);
			}
		}
		return convertView;
	}

	/** 服务器可能返回字符串 "null"，显示为空 */
	private String text(String s) {
		// Turns both a real null and the literal text "null" into an empty string, so neither one
		// is printed in a row.
		return s == null || "null".equals(s) ? "" : s;
	}
}
