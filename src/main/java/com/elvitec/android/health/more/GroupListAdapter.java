/*
 * An adapter that backs the my-groups list from a List of GroupInfo. getView fills a recycled or
 * new row with the group's texts and master badge, then tags the detail button with the group id.
 * The adapter itself is the button's click listener and forwards each click to the owner's
 * callClick, which can read the group id from the view's tag.
 */
package com.elvitec.android.health.more;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvitec.android.health.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的群组列表：每行显示群名称、简介、人数和组长标记；行内的“详情”按钮以群组 id 为 tag 交给监听者。
 */
class GroupListAdapter extends BaseAdapter implements View.OnClickListener {

	/**
	 * The owner implements this to receive detail-button clicks. The clicked view carries the
	 * group id as its tag.
	 */
	interface GroupListAdapterListener {
		void callClick(View v);
	}

	private final Context context;
	private final GroupListAdapterListener listener;
	/**
	 * The list starts empty, so getCount returns 0 before setGroups is called.
	 */
	private List<GroupInfo> groups = new ArrayList<GroupInfo>();

	GroupListAdapter(Context context, GroupListAdapterListener listener) {
		this.context = context;
		this.listener = listener;
	}

	/**
	 * This stores the given list itself and does not call notifyDataSetChanged; the caller must do
	 * that.
	 */
	public void setGroups(List<GroupInfo> groups) {
		this.groups = groups;
	}

	/**
	 * The old list is replaced rather than cleared, and the view is refreshed at once.
	 */
	public void clearGroups() {
		groups = new ArrayList<GroupInfo>();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return groups.size();
	}

	@Override
	public Object getItem(int position) {
		return groups.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused, so every field below is set again for each position.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.kyun_item_more_my_group, parent, false);
		}
		GroupInfo group = groups.get(position);
		((TextView) convertView.findViewById(R.id.ky_my_group_item_name)).setText(group.getGroupName());
		((TextView) convertView.findViewById(R.id.ky_my_group_item_desc)).setText(group.getGroupDesc());
		((TextView) convertView.findViewById(R.id.ky_my_group_item_numbers)).setText(group.getGroupNumbers());
		// "0": 我是组长
		convertView.findViewById(R.id.ky_my_group_item_master).setVisibility("0".equals(group.getIsMaster()) ? View.VISIBLE : View.GONE);
		View detail = convertView.findViewById(R.id.ky_my_group_item_detail_btn);
		// Resetting the tag matters on recycled rows; otherwise a reused button would carry an
		// earlier group's id.
		detail.setTag(group.getGroupId());
		// A single listener, this adapter, serves every row's button.
		detail.setOnClickListener(this);
		return convertView;
	}

	@Override
	public void onClick(View v) {
		listener.callClick(v);
	}
}
