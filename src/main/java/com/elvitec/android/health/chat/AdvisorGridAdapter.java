package com.elvitec.android.health.chat;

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
 * 健管师表格：每格显示头像和姓名，头像控件的 tag 是该格的健管师(点击时读取)。
 */
class AdvisorGridAdapter extends BaseAdapter {

	private final Context context;
	private List<HealthManager> managers = new ArrayList<HealthManager>();

	AdvisorGridAdapter(Context context) {
		this.context = context;
	}

	public void setData(List<HealthManager> managers) {
		this.managers = managers == null ? new ArrayList<HealthManager>() : managers;
	}

	@Override
	public int getCount() {
		return managers.size();
	}

	@Override
	public Object getItem(int position) {
		return managers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.kyun_item_health_managers, parent, false);
		}
		HealthManager manager = managers.get(position);
		ImageView photo = (ImageView) convertView.findViewById(R.id.ky_health_managers_item_photo);
		photo.setTag(manager);
		Glide.with(context).clear(photo);
		photo.setImageResource(R.drawable.kyun_more_head_photo_icon);
		if (!TextUtils.isEmpty(manager.getPhotoUrl())) {
			Glide.with(context).load(manager.getPhotoUrl()).placeholder(R.drawable.kyun_more_head_photo_icon).into(photo);
		}
		((TextView) convertView.findViewById(R.id.ky_health_managers_item_name)).setText(manager.getName());
		return convertView;
	}
}
