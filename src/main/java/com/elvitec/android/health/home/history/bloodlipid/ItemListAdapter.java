/*
 * Adapter over one day's BloodLipidItem list. Each row shows the time, then total cholesterol,
 * triglyceride, LDL and HDL, each followed by its state text. A recycled row view is reused when
 * one is offered, and a null list shows zero rows.
 */
package com.elvitec.android.health.home.history.bloodlipid;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvitec.android.health.R;

import java.util.ArrayList;

/**
 * 血脂历史记录中一天内各条记录的列表：时间、总胆固醇、甘油三酯、低密度、高密度脂蛋白
 */
public class ItemListAdapter extends BaseAdapter {
	private ArrayList<BloodLipidItem> records;
	private LayoutInflater inflater;

	public ItemListAdapter(Context context, ArrayList<BloodLipidItem> records) {
		this.records = records;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return records == null ? 0 : records.size();
	}

	@Override
	public Object getItem(int position) {
		// getCount is 0 for a null list, so the list never requests an item or a view in that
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
			convertView = inflater.inflate(R.layout.ky_home_history_bloodlipid_record_item, null);
		}
		BloodLipidItem record = records.get(position);
		// Null dates or dates shorter than 16 characters are shown as they are, avoiding an index
		// error in substring.
		String date = record.getRecordDate();
		// 只显示时间部分, 例如 "yyyy-MM-dd HH:mm:ss" 显示 "HH:mm"
		((TextView) convertView.findViewById(R.id.hist_lipid_time)).setText(date != null && date.length() >= 16 ? date.substring(11, 16) : date);
		((TextView) convertView.findViewById(R.id.hist_lipid_tc)).setText(record.getTc() + " " + stateText(record.getTcType()));
		((TextView) convertView.findViewById(R.id.hist_lipid_tg)).setText(record.getTg() + " " + stateText(record.getTgType()));
		((TextView) convertView.findViewById(R.id.hist_lipid_ldl)).setText(record.getLdl() + " " + stateText(record.getLdlType()));
		((TextView) convertView.findViewById(R.id.hist_lipid_hdl)).setText(record.getHdl() + " " + stateText(record.getHdlType()));
		return convertView;
	}

	/**
	 * Maps a state code to text, and unknown codes to an empty string. For example, tc "4.5" with
	 * tcType "1" produces the row text "4.5 偏高".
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
