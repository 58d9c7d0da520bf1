/*
 * Fills the child rows of the expandable snore pillow history. HistoryExpandableAdapter supplies
 * grouping and view holders. Each row shows the time of day, the snore count, the snore share as a
 * percentage and the source name. The delete button is hidden on these rows.
 */
package com.elvitec.android.health.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.elvitec.android.health.R;
import com.elvitec.android.health.entity.PillowHistoryEntity;

/**
 * Expandable history of snore pillow nights. Each child row shows the time, snore count, description and
 * source, and has a delete button.
 */
public class PillowHeaderAdapter extends HistoryExpandableAdapter<PillowHistoryEntity> {

	public PillowHeaderAdapter(Context context, String title, int iconResId, int textColorResId, int menuTextResId,
			int alertMsgRes) {
		super(context, title, iconResId, textColorResId, menuTextResId, alertMsgRes);
	}

	@Override
	public View bindChildView(final int groupPosition, final int childPosition, final boolean isLastChild, View convertView,
			HistoryExpandableAdapter<PillowHistoryEntity>.ChildViewHolder holder) {
		TextView time = (TextView) holder.findView(R.id.tv_time);
		TextView status = (TextView) holder.findView(R.id.tv_conclusion);
		TextView value = (TextView) holder.findView(R.id.tv_value);
		TextView hint = (TextView) holder.findView(R.id.tv_hint);
		TextView from = (TextView) holder.findView(R.id.tv_from);
		hint.setText("打鼾次数");
		final PillowHistoryEntity entity = this.getChild(groupPosition, childPosition);
		// Characters 11 to 18 of a "yyyy-MM-dd HH:mm:ss" string give HH:mm:ss; a shorter string
		// throws StringIndexOutOfBoundsException.
		time.setText(entity.getDataTime().substring(11, 19));
		value.setText(entity.getSnoreCount());
		// The conclusion field shows the snore share with a % sign instead of a text description.
		status.setText("打鼾占比 " + entity.getSnoreRate() + "%");
		from.setText(entity.getSourceName());
		// No click listener is set on this button; it is only hidden.
		ImageButton btnDelete = (ImageButton) holder.findView(R.id.btn_delete);
		// Pillow nights have no delete path.
		btnDelete.setVisibility(View.GONE);
		// All views were filled through the holder, so convertView is returned as is.
		return convertView;
	}

	@Override
	public int getChildLayoutId() {
		return R.layout.listitem_gh_history;
	}

}
