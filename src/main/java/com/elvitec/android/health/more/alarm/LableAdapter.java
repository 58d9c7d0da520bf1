/*
 * Expandable list adapter for alarm labels. Groups come from setGroups and each group's children
 * are its labels. Both levels show their name in the platform's one-line text row through one
 * shared helper.
 */
package com.elvitec.android.health.more.alarm;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 闹钟标签：标签组为组, 组里的标签为子项。
 */
class LableAdapter extends BaseExpandableListAdapter {
	private final Context context;
	private List<LableGroup> groups = new ArrayList<LableGroup>();

	LableAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Replaces the list reference; the list view only sees the change after the adapter is
	 * notified.
	 */
	void setGroups(List<LableGroup> groups) {
		this.groups = groups;
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A group whose children list is null reports zero children, so the list never asks
		// getChild for it.
		List<LableChild> children = groups.get(groupPosition).getChildren();
		return children == null ? 0 : children.size();
	}

	@Override
	public LableGroup getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public LableChild getChild(int groupPosition, int childPosition) {
		return groups.get(groupPosition).getChildren().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are just positions and hasStableIds is false, so the list cannot track items across
		// a reload.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		return text(convertView, parent, getGroup(groupPosition).getGroupName());
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		return text(convertView, parent, getChild(groupPosition, childPosition).getLableName());
	}

	/**
	 * Group and child rows share one layout, so a recycled view of either kind can be refilled
	 * here.
	 */
	private View text(View convertView, ViewGroup parent, String text) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		((TextView) convertView.findViewById(android.R.id.text1)).setText(text);
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
