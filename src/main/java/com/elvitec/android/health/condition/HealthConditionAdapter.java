/*
 * Adapter for an expandable list of health condition groups, where each group is a list of items
 * shown by name. The caller fills it with setGroups and can empty it with clearGroups.
 * refreshGroups replaces null groups with empty ones so that every position can be drawn. Group
 * titles come from a string resource array and group icons from asset files, both picked by group
 * position.
 */
package com.elvitec.android.health.condition;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvitec.android.health.R;
import com.elvitec.android.health.util.HttpUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 健康状态的分组列表: 每组一类(健康趋势、疾病、疾病风险、健康风险), 组内是各项名称。
 * 组的名称、图标按序号取。
 */
public class HealthConditionAdapter extends BaseExpandableListAdapter {

	/** 各组的图标(assets 中的文件), 按屏幕宽度分小、中、大三套 */
	public static final String[] ICON_SMALL = { "condition/icon_trend_s.png", "condition/icon_disease_s.png",
			"condition/icon_disease_risk_s.png", "condition/icon_health_risk_s.png" };
	public static final String[] ICON_MEDIUM = { "condition/icon_trend_m.png", "condition/icon_disease_m.png",
			"condition/icon_disease_risk_m.png", "condition/icon_health_risk_m.png" };
	public static final String[] ICON_LARGE = { "condition/icon_trend_l.png", "condition/icon_disease_l.png",
			"condition/icon_disease_risk_l.png", "condition/icon_health_risk_l.png" };

	private final Context context;
	private final String[] groupNames;
	/**
	 * Never null: setGroups swaps a null argument for an empty list, and clearGroups installs a
	 * new empty list.
	 */
	private List<List<HealthConditionItem>> groups = new ArrayList<List<HealthConditionItem>>();

	public HealthConditionAdapter(Context context) {
		this.context = context;
		// Titles are looked up by position, so the order of the resource array must match the
		// group order in the data.
		this.groupNames = context.getResources().getStringArray(R.array.ky_health_condition_groups);
	}

	public void setGroups(List<List<HealthConditionItem>> groups) {
		this.groups = groups == null ? new ArrayList<List<HealthConditionItem>>() : groups;
	}

	public void clearGroups() {
		groups = new ArrayList<List<HealthConditionItem>>();
	}

	/**
	 * 没有项目的组留在原位(空组), 各组的名称、图标、颜色都按序号取
	 */
	public void refreshGroups() {
		// Builds a new outer list instead of editing in place, so the list passed to setGroups is
		// not modified. A null group becomes an empty one and keeps its position, so titles and
		// icons stay aligned.
		List<List<HealthConditionItem>> shown = new ArrayList<List<HealthConditionItem>>();
		for (List<HealthConditionItem> group : groups) {
			shown.add(group != null ? group : new ArrayList<HealthConditionItem>());
		}
		groups = shown;
	}

	public String getGroupName(int groupPosition) {
		// Positions past the end of the title array get an empty title instead of throwing.
		return groupPosition < groupNames.length ? groupNames[groupPosition] : "";
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Each group at a valid position must be non-null here, which refreshGroups ensures.
		return groupPosition < groups.size() ? groups.get(groupPosition).size() : 0;
	}

	@Override
	public List<HealthConditionItem> getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public HealthConditionItem getChild(int groupPosition, int childPosition) {
		return groups.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are just positions and change whenever the groups change, so returning false tells
		// the list not to rely on them.
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.kyun_item_health_condition_group, parent, false);
		}
		((TextView) convertView.findViewById(R.id.ky_expandable_list_group_name)).setText(getGroupName(groupPosition));
		ImageView icon = (ImageView) convertView.findViewById(R.id.ky_expandable_list_item_icon);
		try {
			// The position wraps with modulo, so a fifth group at position 4 reuses icon 0. Any
			// exception while loading leaves the icon empty instead of breaking the row.
			icon.setImageBitmap(HttpUtil.loadBitmap(context, ICON_SMALL[groupPosition % ICON_SMALL.length]));
		} catch (Exception e) {
			icon.setImageBitmap(null);
		}
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.kyun_item_health_condition_child, parent, false);
		}
		((TextView) convertView).setText(getChild(groupPosition, childPosition).getName());
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
