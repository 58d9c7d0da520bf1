/*
 * Backs a member list with a list of GroupMember objects, inflating or reusing one row view per
 * member. Each row first shows a default avatar, then loads the member's photo address into it
 * when one is present. Tapping a row's delete button hands the whole row view to the listener,
 * which can read the hidden id from it.
 */
package com.elvitec.android.health.more;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvitec.android.health.R;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * 群成员列表：每行显示头像、姓名和(隐藏的)成员 id；组长("0")在别人的行上有删除按钮，点击时把该行交给监听者。
 */
class GroupMembersAdapter extends BaseAdapter {

	interface OnGroupMembersClickListener {
		void groupMembersClick(View view);
	}

	private final Context context;
	private final OnGroupMembersClickListener listener;
	private final String loginId;
	private final String isMaster;
	/**
	 * Starts as an empty list, so getCount returns 0 before setData is called.
	 */
	private List<GroupMember> members = new ArrayList<GroupMember>();

	GroupMembersAdapter(Context context, OnGroupMembersClickListener listener, String loginId, String isMaster) {
		this.context = context;
		this.listener = listener;
		this.loginId = loginId;
		this.isMaster = isMaster;
	}

	/**
	 * Only swaps the reference and does not call notifyDataSetChanged, so the caller must trigger
	 * the redraw.
	 */
	public void setData(List<GroupMember> members) {
		this.members = members;
	}

	public void clear() {
		members = new ArrayList<GroupMember>();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return members.size();
	}

	@Override
	public Object getItem(int position) {
		return members.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids change whenever the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.kyun_item_more_group_members, parent, false);
		}
		final View row = convertView;
		GroupMember member = members.get(position);
		ImageView photo = (ImageView) row.findViewById(R.id.ky_health_group_members_photo);
		// Reset to the default first, because a recycled row may still show the previous member's
		// photo while Glide loads or when this member has none.
		photo.setImageResource(R.drawable.kyun_more_head_photo_icon);
		if (!TextUtils.isEmpty(member.getPhotoUrl())) {
			Glide.with(context).load(member.getPhotoUrl()).placeholder(R.drawable.kyun_more_head_photo_icon).into(photo);
		}
		((TextView) row.findViewById(R.id.ky_health_group_members_name)).setText(member.getName());
		((TextView) row.findViewById(R.id.ky_health_group_members_id)).setText(member.getId());
		View delete = row.findViewById(R.id.ky_health_group_members_delete_btn);
		// Example: with isMaster "0" and loginId "a1", the row for "b2" shows the button and the
		// row for "a1" hides it. A non-master sees no buttons at all. member.getId() must not be
		// null here.
		delete.setVisibility("0".equals(isMaster) && !member.getId().equals(loginId) ? View.VISIBLE : View.GONE);
		delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes the row rather than the button, so the listener can find the id text view
				// inside it.
				listener.groupMembersClick(row);
			}
		});
		return row;
	}
}
