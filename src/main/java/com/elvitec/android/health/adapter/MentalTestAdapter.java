/*
 * Shows a list of mental test entries. Each row has a title, an image loaded by Glide, a summary,
 * a view count, an action label chosen by the adapter-wide type and a state icon chosen by the
 * entry's tested flag. Views are found once per inflated row and kept in a MentalTestViewHolder
 * set as the row's tag.
 */
package com.elvitec.android.health.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.elvitec.android.health.R;
import com.elvitec.android.health.entity.MentalTestEntity;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

public class MentalTestAdapter extends BaseAdapter {

	private Context context;
	private List<MentalTestEntity> items = new ArrayList<MentalTestEntity>();
	private MentalTestEntity lastEntity;
	private String type;

	public MentalTestAdapter(Context context, List<MentalTestEntity> items, String type) {
		this.context = context;
		// Keeps the caller's list itself, not a copy, so later changes to it show after
		// notifyDataSetChanged. items must be non-null because its size is logged on the next
		// line.
		this.items = items;
		this.type = type;
		Logger.d("a" + items.size());
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		MentalTestViewHolder holder;
		if (null == convertView) {
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.health_test_item_adapter, null);
			holder = new MentalTestViewHolder();
			holder.divider = convertView.findViewById(R.id.view);
			holder.title = (TextView) convertView.findViewById(R.id.tv_risk_title);
			holder.icon = (ImageView) convertView.findViewById(R.id.iv_risk_test_item);
			holder.summary = (TextView) convertView.findViewById(R.id.risk_item_message);
			holder.pageView = (TextView) convertView.findViewById(R.id.tv_read_number);
			holder.stateIcon = (ImageView) convertView.findViewById(R.id.iv_risk_test_state);
			holder.actionText = (TextView) convertView.findViewById(R.id.tv_util);

			convertView.setTag(holder);
		} else {
			holder = (MentalTestViewHolder) convertView.getTag();
		}
		holder.title.setText(items.get(position).getTitle());
		// The placeholder shows while the image loads. Glide ties the request to the ImageView, so
		// a recycled row's earlier load is replaced.
		Glide.with(context).load(items.get(position).getImage())
				.apply(new RequestOptions().placeholder(R.drawable.home_img_assess)).into(holder.icon);
		holder.summary.setText(items.get(position).getSummary());
		holder.pageView.setText(items.get(position).getPageView());
		// Type "1" labels the action 评估 and "0" labels it 测试. Any other value leaves whatever
		// label a recycled row already had.
		if ("1".equals(type)) {
			holder.actionText.setText("评估");
		} else if ("0".equals(type)) {
			holder.actionText.setText("测试");
		}
		// isTested "0" shows the state icon and "1" hides it. Other values keep the recycled row's
		// visibility.
		if ("0".equals(items.get(position).getIsTested())) {
			holder.stateIcon.setVisibility(View.VISIBLE);
		} else if ("1".equals(items.get(position).getIsTested())) {
			holder.stateIcon.setVisibility(View.GONE);
		}

		return convertView;
	}

	public class MentalTestViewHolder {
		public View divider;
		public TextView title;
		public ImageView icon;
		public TextView summary;
		public TextView pageView;
		public ImageView stateIcon;
		public TextView actionText;

	}
}
