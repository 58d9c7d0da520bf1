/*
 * Shows health plans as rows, each with a background image loaded through Glide and a title. The
 * mode given at construction picks the second line. Mode 1 shows the period and the joined count,
 * plus add and remove buttons wired to OnPlanActionListener; any other mode shows progress.
 * setPlans replaces the adapter's own copy of the data and redraws. Button clicks look the plan up
 * again by row position and pass its id to the listener.
 */
package com.elvitec.android.health.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.elvitec.android.health.R;
import com.elvitec.android.health.entity.HealthPlanEntity;

import java.util.ArrayList;
import java.util.List;

public class HealthPlanAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<HealthPlanEntity> plans = new ArrayList<HealthPlanEntity>();
	private int mode = 0;// 1：显示周期、加入人数及加入按钮，其他：显示进度
	private OnPlanActionListener listener;
	private Context context;

	public HealthPlanAdapter(Context context, int mode) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.mode = mode;
	}

	/**
	 * Counts of five or more characters lose their last four digits and gain a W: "12345" becomes
	 * "1W", "123456" becomes "12W", and "9999" is unchanged. The input must not be null.
	 */
	private String formatCount(String addCount) {
		if(addCount.length() >= 5) {
			addCount = addCount.substring(0, addCount.length()-4) + "W";
		}
		return addCount;
	}
	
	/**
	 * Copies the given items into the internal list rather than keeping the caller's list, then
	 * triggers a redraw.
	 */
	public void setPlans(List<HealthPlanEntity> plans) {
		clearPlans();
		this.plans.addAll(plans);
		notifyDataSetChanged();
	}

	/**
	 * Does not notify the list by itself; setPlans relies on the redraw it issues afterwards.
	 */
	public void clearPlans() {
		plans.clear();
	}

	@Override
	public HealthPlanEntity getItem(int position) {
		return plans.get(position);
	}
	
	public void setOnPlanActionListener(OnPlanActionListener listener) {
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return plans.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = null;
		PlanViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new PlanViewHolder();
			view = inflater.inflate(R.layout.listitem_health_plan, null);
			viewHolder.imageBg = (ImageView) view.findViewById(R.id.imgView_health_plan_item_bg);
			viewHolder.titleView = (TextView) view
					.findViewById(R.id.tv_health_plan_item_title);
			viewHolder.periodView = (TextView) view
					.findViewById(R.id.tv_health_plan_item_period);
			viewHolder.completeNumView = (TextView) view
					.findViewById(R.id.tv_health_plan_item_complete_num);
			viewHolder.addButton = (TextView) view
					.findViewById(R.id.tv_health_plan_item_add);
			viewHolder.addedButton = (TextView) view
					.findViewById(R.id.tv_health_plan_item_added);
			view.setTag(viewHolder);
		} else {
			view = convertView;
			viewHolder = (PlanViewHolder) view.getTag();
		}

		HealthPlanEntity entity = plans.get(position);
		/*异步加载图片显示方式*/
		if(!TextUtils.isEmpty(entity.getImage())) {
			Glide.with(context).load(entity.getImage())
					.apply(new RequestOptions().placeholder(R.drawable.plan_pic_big)).into(viewHolder.imageBg);
		} else {
			Glide.with(context).load(R.drawable.plan_pic_big).into(viewHolder.imageBg);
		}
		viewHolder.titleView.setText(entity.getTitle());
		if (mode == 1) {
			// Handlers are attached only if a listener was set before this row is bound. Each bind
			// replaces the previous handlers, so they act on this row's position.
			if (listener != null) {
				viewHolder.addedButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						listener.onPlanDelete(getItem(position).getId());
					}
				});
				viewHolder.addButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						listener.onPlanAdd(getItem(position).getId());
					}
				});
			}
			viewHolder.periodView.setText("周期："+entity.getPeriod() + "天  " + formatCount(entity.getAddNum()) + "人加入");
			// An isAdded of "0" shows the added button and hides the add button; any other value,
			// null included, does the reverse. INVISIBLE keeps both buttons' space in the layout.
			if ("0".equals(entity.getIsAdded())) {
				viewHolder.addedButton.setVisibility(View.VISIBLE);
				viewHolder.addButton.setVisibility(View.INVISIBLE);
			} else {
				viewHolder.addedButton.setVisibility(View.INVISIBLE);
				viewHolder.addButton.setVisibility(View.VISIBLE);
			}
		} else {
			viewHolder.periodView.setText("进度："+entity.getProgress()+"天");
		}

		return view;
	}
	
	public interface OnPlanActionListener {
		void onPlanAdd(String planId);
		void onPlanDelete(String planId);
	}

	private class PlanViewHolder {
		ImageView imageBg;
		TextView titleView;
		TextView periodView;
		TextView completeNumView;
		TextView addButton;
		TextView addedButton;
	}

}
