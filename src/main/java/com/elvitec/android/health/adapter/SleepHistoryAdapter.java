/*
 * Binds one sleep history record into each child row of the expandable history list. Every minute
 * count becomes a zero-padded hours-and-minutes label. The detailed stage block is hidden when no
 * stage data was recorded.
 */
package com.elvitec.android.health.adapter;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvitec.android.health.R;
import com.elvitec.android.health.entity.SleepHistoryEntity;

/**
 * 文件描述：睡眠历史纪录适配器
 */
public class SleepHistoryAdapter extends HistoryExpandableAdapter<SleepHistoryEntity> {

	public SleepHistoryAdapter(Context context, String title, int groupResId, int groupColor, int imgUp, int imgDown) {
		super(context, title, groupResId, groupColor, imgUp, imgDown);
	}

	public SleepHistoryAdapter(Context context, int groupResId, int groupColor, int imgUp, int imgDown) {
		super(context, groupResId, groupColor, imgUp, imgDown);
	}

	public SleepHistoryAdapter(Context context, int groupResId, int groupColor, int imgUp, int imgDown, int dataOrder) {
		super(context, groupResId, groupColor, imgUp, imgDown, dataOrder);
	}

	/**
	 * 取分钟数中的小时部分，不足两位补零
	 */
	private String formatHours(int timeNumber) {
		// Integer division drops the remainder, so 125 minutes gives 2 and then "02"; counts of
		// 100 hours or more print all their digits.
		int hours = timeNumber / 60;
		String formatHours = "" + (hours < 10 ? "0" + hours : "" + hours);
		return formatHours;
	}

	private String formatMinutes(int timeNumber) {
		// The remainder after whole hours, so 125 minutes gives 5 and then "05".
		int minutes = timeNumber % 60;
		String formatMinutes = "" + (minutes < 10 ? "0" + minutes : "" + minutes);
		return formatMinutes;
	}

	private String formatDuration(int timeNumber) {
		// Joins both parts with the hour and minute characters, so 125 becomes "02时05分" and 0
		// becomes "00时00分".
		return formatHours(timeNumber)+"时"+formatMinutes(timeNumber)+"分";
	}

	@Override
	public int getChildLayoutId() {
		return R.layout.listitem_sleep_history;
	}

	@Override
	public View bindChildView(final int groupPosition, 
			final int childPosition, final boolean isLastChild, 
			View convertView, HistoryExpandableAdapter<SleepHistoryEntity>.ChildViewHolder holder) {

		LinearLayout clingLayout = (LinearLayout) holder.findView(R.id.ll_cling_layout);

		// Each duration field below is a minute count passed through formatDuration; progress is
		// printed as given with a percent sign appended.
		SleepHistoryEntity sleepEntity = getChild(groupPosition, childPosition);

		((TextView) holder.findView(R.id.item_sleep_time)).setText(formatDuration(sleepEntity.getSleepTime()));
		((TextView) holder.findView(R.id.item_target_time)).setText(formatDuration(sleepEntity.getSleepGoal()));
		((TextView) holder.findView(R.id.item_light_sleep_time)).setText(formatDuration(sleepEntity.getLightSleep()));
		((TextView) holder.findView(R.id.item_deep_sleep_time)).setText(formatDuration(sleepEntity.getDeepSleep()));
		((TextView) holder.findView(R.id.item_asleep_time)).setText(formatDuration(sleepEntity.getAsleepTime()));
		((TextView) holder.findView(R.id.item_dreaming_time)).setText(formatDuration(sleepEntity.getDreamTime()));
		((TextView) holder.findView(R.id.item_awake_time)).setText(formatDuration(sleepEntity.getAwakeTime()));
		((TextView) holder.findView(R.id.item_progress)).setText(sleepEntity.getProgress()+"%");
		((TextView) holder.findView(R.id.item_from)).setText(sleepEntity.getSourceName());

		// The block of asleep, dreaming and awake times is hidden only when all three are zero,
		// and a nonzero value in any one shows it; both branches are set because rows are
		// recycled.
		if(sleepEntity.getAsleepTime()==0 && sleepEntity.getAwakeTime()==0 && sleepEntity.getDreamTime()==0){
			clingLayout.setVisibility(View.GONE);
		}else{
			clingLayout.setVisibility(View.VISIBLE);
		}

		return convertView;
	}
}
