/*
 * Binds uric-acid records as child rows of an expandable history list, in a layout shared with
 * waistline history. Each row shows the time of day, the value with its unit, a conclusion and the
 * data source. Its delete button hands the record to the base class's listener for confirmation.
 */
package com.elvitec.android.health.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.elvitec.android.health.R;
import com.elvitec.android.health.entity.UTWHistoryEntity;

public class UricAcidHistoryAdapter extends HistoryExpandableAdapter<UTWHistoryEntity> {

	/**
	 * Each constructor passes its arguments unchanged to the base class.
	 */
	public UricAcidHistoryAdapter(Context context, String title, int iconResId, int textColorResId, int menuTextResId,
                                  int alertMsgRes) {
		super(context, title, iconResId, textColorResId, menuTextResId, alertMsgRes);
	}

	public UricAcidHistoryAdapter(Context context, int iconResId, int textColorResId, int menuTextResId,
                                  int alertMsgRes, int titleResId) {
		super(context, iconResId, textColorResId, menuTextResId, alertMsgRes, titleResId);
	}

	public UricAcidHistoryAdapter(Context context, int imageResId, int textColorResId, int menuResId,
                                  int alertMsgRes) {
		super(context, imageResId, textColorResId, menuResId, alertMsgRes);
	}

	@Override
	public View bindChildView(final int groupPosition, final int childPosition, final boolean isLastChild, View convertView,
                                 HistoryExpandableAdapter<UTWHistoryEntity>.ChildViewHolder holder) {
		// Views are found through the base class's holder, which looks them up within this child's
		// layout.
		TextView time = (TextView) holder.findView(R.id.tv_time);
		TextView status = (TextView) holder.findView(R.id.tv_conclusion);
		TextView value = (TextView) holder.findView(R.id.tv_value);
		TextView hint = (TextView) holder.findView(R.id.tv_hint);
		TextView from = (TextView) holder.findView(R.id.tv_from);
		// The shared layout has a generic label, so each bind sets it to the uric-acid name.
		hint.setText("尿酸");
		final UTWHistoryEntity entity = this.getChild(groupPosition, childPosition);
		// Characters 11 to 18 are kept. For a "yyyy-MM-dd HH:mm:ss" string that is the HH:mm:ss
		// part. A string shorter than 19 characters throws StringIndexOutOfBoundsException.
		time.setText(entity.getRecordDate().substring(11, 19));
		// The value is shown with the μmol/L unit appended, e.g. 420 shows as "420 μmol/L".
		value.setText(entity.getUricAcid() + " μmol/L");
		status.setText(entity.getDescription());
		from.setText(entity.getSourceName());
		ImageButton btnDelete = (ImageButton) holder.findView(R.id.btn_delete);
		// The click passes the positions, the last-child flag and the record to the listener.
		// Removing it is left to the listener.
		btnDelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				listener.confirmDelete(groupPosition, childPosition, isLastChild, entity);
			}
		});
		return convertView;
	}

	@Override
	public int getChildLayoutId() {
		return R.layout.listitem_gh_history;
	}

}
