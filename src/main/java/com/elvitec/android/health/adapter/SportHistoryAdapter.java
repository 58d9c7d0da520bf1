/*
 * Binds one exercise history record into each child row of the expandable history list, writing
 * steps, distance, step goal, calories, progress and source as text with unit suffixes appended to
 * the raw values.
 */
package com.elvitec.android.health.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.elvitec.android.health.R;
import com.elvitec.android.health.entity.SportHistoryEntity;

/**
 * 文件描述：运动历史记录数据适配器
 */
public class SportHistoryAdapter extends HistoryExpandableAdapter<SportHistoryEntity> {

	public SportHistoryAdapter(Context context, String title, int groupResId, int groupColor, int imgUp, int imgDown) {
		super(context, title, groupResId, groupColor, imgUp, imgDown);
	}

	public SportHistoryAdapter(Context context, int groupResId, int groupColor, int imgUp, int imgDown) {
		super(context, groupResId, groupColor, imgUp, imgDown);
	}

	public SportHistoryAdapter(Context context, int groupResId, int groupColor, int imgUp, int imgDown, int dataOrder) {
		super(context, groupResId, groupColor, imgUp, imgDown, dataOrder);
	}

	@Override
	public int getChildLayoutId() {
		return R.layout.listitem_sport_history;
	}

	@Override
	public View bindChildView(final int groupPosition, 
			final int childPosition, final boolean isLastChild, 
			View convertView, HistoryExpandableAdapter<SportHistoryEntity>.ChildViewHolder holder) {

		TextView stepsNumView = (TextView) holder.findView(R.id.item_StepsNum);

		// Every value below is concatenated as returned, with no rounding or conversion, so a step
		// count of 3500 shows as "3500步"; distance gets 米, calories 大卡 and progress a percent
		// sign.
		SportHistoryEntity configEntity = getChild(groupPosition, childPosition);
			
		stepsNumView.setText(configEntity.getRunSteps()+"步");

		((TextView) holder.findView(R.id.item_Disdance)).setText(configEntity.getRunDistance()+"米");

		((TextView) holder.findView(R.id.item_runGoal)).setText(configEntity.getRunGoal()+"步");
		
		((TextView) holder.findView(R.id.item_Calories)).setText(configEntity.getActiveCalories()+"大卡");

		((TextView) holder.findView(R.id.item_progress)).setText(configEntity.getProgress()+"%");
		
		((TextView) holder.findView(R.id.item_from)).setText(configEntity.getSourceName());

		return convertView;
	}
}
