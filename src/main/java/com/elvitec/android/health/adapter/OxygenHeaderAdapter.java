/*
 * Fills the child rows of the expandable blood oxygen history. HistoryExpandableAdapter supplies
 * grouping, view holders and the delete listener. Each row shows the time of day, the SpO2 value
 * with a % sign, the description and the source name. The delete button passes the row's position
 * and entity to the listener's confirmDelete.
 */
package com.elvitec.android.health.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.elvitec.android.health.R;
import com.elvitec.android.health.entity.OxygenEntity;

/**
 * Expandable history of blood oxygen readings. Each child row shows the time, SpO2, description and
 * source, and has a delete button.
 */
public class OxygenHeaderAdapter extends HistoryExpandableAdapter<OxygenEntity> {

	public OxygenHeaderAdapter(Context context, String title, int iconResId, int textColorResId, int menuTextResId,
			int alertMsgRes) {
		super(context, title, iconResId, textColorResId, menuTextResId, alertMsgRes);
	}

	@Override
	public View bindChildView(final int groupPosition, final int childPosition, final boolean isLastChild, View convertView,
			HistoryExpandableAdapter<OxygenEntity>.ChildViewHolder holder) {
		TextView time = (TextView) holder.findView(R.id.tv_time);
		TextView status = (TextView) holder.findView(R.id.tv_conclusion);
		TextView value = (TextView) holder.findView(R.id.tv_value);
		TextView hint = (TextView) holder.findView(R.id.tv_hint);
		TextView from = (TextView) holder.findView(R.id.tv_from);
		hint.setText("血氧");
		final OxygenEntity entity = this.getChild(groupPosition, childPosition);
		// Takes characters 11 to 18 of a "yyyy-MM-dd HH:mm:ss" string, which is the HH:mm:ss part;
		// a shorter string throws StringIndexOutOfBoundsException.
		time.setText(entity.getRecordDate().substring(11, 19));
		value.setText(entity.getSpo2() + " %");
		status.setText(entity.getDescription());
		from.setText(entity.getSourceName());
		ImageButton btnDelete = (ImageButton) holder.findView(R.id.btn_delete);
		// A new click listener is set on every bind, so a recycled row always deletes the entity
		// it is currently showing.
		btnDelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Passes the group and child position, whether the row is last, and the entity, so
				// the listener can confirm the delete and then remove the right row.
				listener.confirmDelete(groupPosition, childPosition, isLastChild, entity);
			}
		});
		// The views were filled through the holder, so the same convertView is returned unchanged.
		return convertView;
	}

	@Override
	public int getChildLayoutId() {
		return R.layout.listitem_gh_history;
	}

}
