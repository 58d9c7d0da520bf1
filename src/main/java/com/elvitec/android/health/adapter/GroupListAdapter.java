/*
 * Shows the user's groups as list rows, reusing inflated rows through a view holder stored in each
 * row's tag. Each bind fills avatar, owner badge, name, member count and description from the
 * GroupListEntity at that position, falling back to default text and drawables when fields are
 * empty, and tints pinned rows. Tapping the info icon opens GroupInfoActivity and tapping the
 * ranking area opens GroupRankingActivity, both with the group id under the extra key groupId.
 */
package com.elvitec.android.health.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.elvitec.android.health.R;
import com.elvitec.android.health.activity.GroupInfoActivity;
import com.elvitec.android.health.activity.GroupRankingActivity;
import com.elvitec.android.health.entity.GroupListEntity;
import com.elvitec.android.health.utils.StringUtils;
import com.elvitec.android.health.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述:我的群组列表适配器
 */
public class GroupListAdapter extends BaseAdapter {
	private Context context;
	private List<GroupListEntity> groups;
	private List<View> views = new ArrayList<View>();
	public GroupListAdapter(Context context, List<GroupListEntity> groups) {
		this.context = context;
		this.groups = groups;
	}
	
	@Override
	public int getCount() {
		return groups.size();
	}
	
	@Override
	public Object getItem(int position) {
		// Returns the position index itself, not the GroupListEntity; read the entity from the
		// list instead.
		return position;
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GroupViewHolder holder = null;
		// A null convertView means no recycled row is available, so the layout is inflated once
		// and its child views are cached in the holder; later binds read them back from the tag.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_mygroup_list,
					null);
			holder = new GroupViewHolder();
			holder.rankingLayout = (LinearLayout) convertView.findViewById(R.id.group_ranking);
			holder.icon = (CircleImageView) convertView.findViewById(R.id.my_group_item_icon);
			holder.headIcon = (ImageView) convertView.findViewById(R.id.my_group_item_icon_head);
			holder.nameView = (TextView) convertView.findViewById(R.id.group_name);
			holder.numView = (TextView) convertView.findViewById(R.id.group_num);
			holder.introView = (TextView) convertView.findViewById(R.id.group_introduction);
			holder.infoButton = (ImageView) convertView.findViewById(R.id.group_info);
			holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.item);
			convertView.setTag(holder);
		} else {
			holder = (GroupViewHolder) convertView.getTag();
		}
		final GroupListEntity entity = groups.get(position);
		// Badge and bitmap are reset first because a recycled row may still show the previous
		// group's owner badge or avatar while Glide loads the new one.
		holder.headIcon.setVisibility(View.INVISIBLE);
		holder.icon.setImageBitmap(null);
		// With no avatar URL a bundled drawable is loaded instead: the manager image when isMaster
		// is "0", the member image otherwise.
		if ( StringUtils.isEmpty(entity.getAvatar())) {
			if ("0".equals(entity.getIsMaster())) {
				holder.headIcon.setVisibility(View.VISIBLE);
				((RequestBuilder) Glide.with(context).load(R.drawable.home_group_icon_head_manage).centerCrop())
						.into(holder.icon);
			} else {
				((RequestBuilder) Glide.with(context).load(R.drawable.home_group_icon_head_member).centerCrop())
						.into(holder.icon);
				holder.headIcon.setVisibility(View.INVISIBLE);
			}
		} else {
			// An isMaster of "0" marks the group owner, who gets the visible badge over the
			// avatar; any other value hides it.
			if ("0".equals(entity.getIsMaster())) {
				holder.headIcon.setVisibility(View.VISIBLE);
				((RequestBuilder) Glide.with(context)
						.load(entity.getAvatar()).centerCrop())
						.into(holder.icon);
			} else {
				((RequestBuilder) Glide.with(context)
						.load(entity.getAvatar()).centerCrop())
						.into(holder.icon);
				holder.headIcon.setVisibility(View.INVISIBLE);
			}
		}
		if (StringUtils.isEmpty(entity.getGroupName())) {
			holder.nameView.setText("还没有群名称");
		} else {
			holder.nameView.setText(entity.getGroupName());
		}
		// The count is wrapped in brackets and followed by 人, so 12 becomes "[12人]".
		holder.numView.setText("[" + entity.getMemberNumber() + "人]");
		if (StringUtils.isEmpty(entity.getGroupDesc())) {
			holder.introView.setText("还没有群简介。");
		} else {
			holder.introView.setText(entity.getGroupDesc());
		}

		// Both click listeners are replaced on every bind so they capture this row's entity rather
		// than the one a recycled row last showed.
		holder.infoButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("groupId",entity.getGroupId());
				intent.setClass(context, GroupInfoActivity.class);
				context.startActivity(intent);
			}
		});

		holder.rankingLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(context, GroupRankingActivity.class);
				Bundle bundle=new Bundle();
				bundle.putString("groupId",entity.getGroupId());
				intent.putExtras(bundle);
				context.startActivity(intent);
			}
		});

		// A top value of "0" gives the pinned highlight colour; every other value resets the row
		// to white, which also clears a highlight left on a recycled row.
		if("0".equals(entity.getTop())){
			holder.itemLayout.setBackgroundColor(context.getResources().getColor(R.color.ky_color_group_top_f7fff2));
		}else{
			holder.itemLayout.setBackgroundColor(context.getResources().getColor(R.color.default_white));
		}
		return convertView;
	}
	
	private class GroupViewHolder {
		LinearLayout rankingLayout;
		CircleImageView icon;// 头像
		ImageView headIcon;//群主标识
		TextView nameView;// 群名称
		TextView numView;// 群人数
		TextView introView;//群组简介
		ImageView infoButton;//群组详情按钮
		LinearLayout itemLayout;
	}
}
