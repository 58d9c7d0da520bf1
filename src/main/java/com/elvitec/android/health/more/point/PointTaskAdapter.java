/*
 * Adapter for the points task list. Rows are plain TextViews, reused when the recycled view is
 * one, and setTasks turns null into an empty list.
 */
package com.elvitec.android.health.more.point;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 积分任务列表：每行显示任务名、可得积分，已完成("isDone" 为 "1")的标"已完成"。
 */
class PointTaskAdapter extends BaseAdapter {

	private final Context context;
	private List<PointTaskItem> tasks = new ArrayList<PointTaskItem>();

	PointTaskAdapter(Context context) {
		this.context = context;
	}

	void setTasks(List<PointTaskItem> tasks) {
		this.tasks = tasks == null ? new ArrayList<PointTaskItem>() : tasks;
	}

	@Override
	public int getCount() {
		return tasks.size();
	}

	@Override
	public PointTaskItem getItem(int position) {
		return tasks.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		PointTaskItem task = tasks.get(position);
		// Only an isDone of exactly "1" adds the done mark: task "walk" with point "10" and isDone
		// "1" reads "walk  +10  已完成", while null or "0" gives "walk  +10".
		row.setText(task.getTaskName() + "  +" + task.getPoint() + ("1".equals(task.getIsDone()) ? "  已完成" : ""));
		return row;
	}
}
