/*
 * Binds one temperature history record into each child row of the expandable history list,
 * supplying the row layout and filling in time, value, conclusion and source; the delete button
 * forwards the tapped record and its positions to the listener inherited from
 * HistoryExpandableAdapter.
 */
package com.elvitec.android.health.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.elvitec.android.health.R;
import com.elvitec.android.health.entity.UTWHistoryEntity;

/**
 * 文件描述：体温历史数据适配器
 */
public class GhHistoryAdapter extends HistoryExpandableAdapter<UTWHistoryEntity> {

	public GhHistoryAdapter(Context context, String title, int groupResId, int groupColor, int imgUp, int imgDown) {
		super(context, title, groupResId, groupColor, imgUp, imgDown);
	}

	public GhHistoryAdapter(Context context, int groupResId, int groupColor, int imgUp, int imgDown) {
		super(context, groupResId, groupColor, imgUp, imgDown);
	}

	public GhHistoryAdapter(Context context, int groupResId, int groupColor, int imgUp, int imgDown, int dataOrder) {
		super(context, groupResId, groupColor, imgUp, imgDown, dataOrder);
	}

	@Override
	public int getChildLayoutId() {
		return R.layout.listitem_gh_history;
	}

	@Override
	public View bindChildView(final int groupPosition, 
			final int childPosition, final boolean isLastChild, 
			View convertView, HistoryExpandableAdapter<UTWHistoryEntity>.ChildViewHolder holder) {
		
		TextView timeView = (TextView) holder.findView(R.id.tv_time);
		TextView conclusionView = (TextView) holder.findView(R.id.tv_conclusion);
		TextView valueView = (TextView) holder.findView(R.id.tv_value);
		TextView hintView = (TextView) holder.findView(R.id.tv_hint);
		TextView fromView = (TextView) holder.findView(R.id.tv_from);
		ImageButton deleteButton = (ImageButton) holder.findView(R.id.btn_delete);
		
		hintView.setText("体温");

        final UTWHistoryEntity entity = getChild(groupPosition,childPosition);

		fromView.setText(entity.getSourceName());
        // Takes characters 11 to 18 of the record date, so a value shaped like yyyy-MM-dd HH:mm:ss
        // yields HH:mm:ss; a string shorter than 19 characters throws
        // StringIndexOutOfBoundsException.
        timeView.setText(entity.getRecordDate().substring(11, 19));
		valueView.setText(entity.getTemperature());
		conclusionView.setText(entity.getDescription());
		// The listener is reattached on every bind so a recycled row reports its current positions
		// and entity, not those it was first built for.
		deleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.confirmDelete(groupPosition, childPosition, isLastChild, entity);
			}
		});
		return convertView;
	}
}
