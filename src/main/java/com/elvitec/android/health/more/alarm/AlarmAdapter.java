/*
 * List adapter for the alarm screen. setAlarms refills the adapter's own list from a source list,
 * dropping entries whose delete flag is "1". getView binds the time, week and label text into a
 * recycled or newly inflated row.
 */
package com.elvitec.android.health.more.alarm;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvitec.android.health.R;
import com.elvitec.android.health.db.AlarmItem;

import java.util.List;

/**
 * 闹钟列表：每行显示时间、重复的星期和标签；已删除的内置闹钟不显示。
 */
class AlarmAdapter extends BaseAdapter {
	private final Context context;
	private List<AlarmItem> alarms;

	AlarmAdapter(Context context, List<AlarmItem> alarms) {
		this.context = context;
		this.alarms = alarms;
	}

	/**
	 * Reuses the list given to the constructor, clearing and refilling it in place; the list view
	 * only redraws after the adapter is notified.
	 */
	void setAlarms(List<AlarmItem> alarms) {
		this.alarms.clear();
		for (AlarmItem item : alarms) {
			if (!"1".equals(item.getDeleteFlag())) {
				this.alarms.add(item);
			}
		}
	}

	@Override
	public int getCount() {
		return alarms.size();
	}

	@Override
	public AlarmItem getItem(int position) {
		return alarms.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are the alarms' stored ids, not positions.
		return alarms.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates only when no recycled row is offered; a reused row simply has its three texts
		// overwritten.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.kyun_listitem_alarm, parent, false);
		}
		AlarmItem item = getItem(position);
		((TextView) convertView.findViewById(R.id.ky_health_alarm_item_time)).setText(item.getTime());
		((TextView) convertView.findViewById(R.id.ky_health_alarm_item_week)).setText(item.getWeek());
		((TextView) convertView.findViewById(R.id.ky_health_alarm_item_label)).setText(item.getLabel());
		return convertView;
	}
}
