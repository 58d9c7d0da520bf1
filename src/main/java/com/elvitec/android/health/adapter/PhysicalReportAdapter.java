/*
 * Binds each follow-up record into a child row of the expandable history list by supplying the row
 * layout and writing a single title built from the record's creation time and name.
 */
package com.elvitec.android.health.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.elvitec.android.health.R;
import com.elvitec.android.health.entity.FollowUpRecordEntity;

/**
 * 文件描述：随访记录列表适配器
 */
public class PhysicalReportAdapter extends HistoryExpandableAdapter<FollowUpRecordEntity> {

	public PhysicalReportAdapter(Context context, String title, int groupResId, int groupColor, int imgUp, int imgDown) {
		super(context, title, groupResId, groupColor, imgUp, imgDown);
	}

	public PhysicalReportAdapter(Context context, int groupResId, int groupColor, int imgUp, int imgDown) {
		super(context, groupResId, groupColor, imgUp, imgDown);
	}

	public PhysicalReportAdapter(Context context, int groupResId, int groupColor, int imgUp, int imgDown, int dataOrder) {
		super(context, groupResId, groupColor, imgUp, imgDown, dataOrder);
	}

	@Override
	public int getChildLayoutId() {
		return R.layout.listitem_physical_report;
	}

	@Override
	public View bindChildView(final int groupPosition,
									final int childPosition, final boolean isLastChild,
									View convertView, HistoryExpandableAdapter<FollowUpRecordEntity>.ChildViewHolder holder) {

		TextView orderTitleView = (TextView) holder.findView(R.id.orderTitle);
		// Characters 5 to 9 of the creation time are prefixed directly to the name, so a time
		// shaped like yyyy-MM-dd… gives an MM-dd prefix; a time shorter than 10 characters throws.
		orderTitleView.setText(getChild(groupPosition,childPosition).getCreateTime().substring(5,10)
				+ getChild(groupPosition,childPosition).getName());

		return convertView;
	}
}
