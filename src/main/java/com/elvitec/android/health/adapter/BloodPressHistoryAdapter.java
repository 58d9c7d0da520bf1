/*
 * Fills the child rows of a blood-pressure history list inside the grouped list that
 * HistoryExpandableAdapter builds, one row per BloodPressHistoryEntity. The base class wraps the
 * layout from getChildLayoutId in a shared frame and calls bindChildView. That method writes the
 * record's time, the high and low pressure, pulse, conclusion and source name, then wires the
 * delete button to the listener's confirmDelete.
 */
package com.elvitec.android.health.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.elvitec.android.health.R;
import com.elvitec.android.health.entity.BloodPressHistoryEntity;

public class BloodPressHistoryAdapter extends HistoryExpandableAdapter<BloodPressHistoryEntity> {

	/**
	 * Leaves the group title to the base class's fixed default text.
	 */
	public BloodPressHistoryAdapter(Context context, int groupIconRes, int groupTextColorRes,
                                    int leftDrawableRes, int rightDrawableRes) {
		super(context, groupIconRes, groupTextColorRes, leftDrawableRes, rightDrawableRes);
	}

	/**
	 * The title is read from this string resource once, at construction.
	 */
	public BloodPressHistoryAdapter(Context context, int titleRes, int groupIconRes,
                                    int groupTextColorRes, int leftDrawableRes, int rightDrawableRes) {
		super(context, titleRes, groupIconRes, groupTextColorRes, leftDrawableRes, rightDrawableRes);
	}

	/**
	 * Here titleRes is the title text itself and is stored as given.
	 */
	public BloodPressHistoryAdapter(Context context, String titleRes, int groupIconRes,
                                    int groupTextColorRes, int leftDrawableRes, int rightDrawableRes) {
		super(context, titleRes, groupIconRes, groupTextColorRes, leftDrawableRes, rightDrawableRes);
	}

	@Override
	public int getChildLayoutId() {
		return R.layout.blood_press_listitem_history;
	}

	@Override
	public View bindChildView(final int groupPosition, final int childPosition,
                              final boolean isLastChild, View childView, ChildViewHolder childViewHolder) {
		TextView time_text = childViewHolder.findView(R.id.tv_time);
		final BloodPressHistoryEntity bloodPressBean = getChild(groupPosition, childPosition);
		// substring(11, 19) keeps exactly 8 characters, indices 11 through 18, so the record date
		// must be at least 19 characters long or this throws StringIndexOutOfBoundsException.
		time_text.setText(bloodPressBean.getRecordDate().substring(11, 19));
		TextView high_value_text = childViewHolder.findView(R.id.tv_high_value);
		high_value_text.setText(bloodPressBean.getHighPress());
		TextView low_value_text = childViewHolder.findView(R.id.tv_low_valuue);
		low_value_text.setText(bloodPressBean.getLowPress());
		TextView conclusion_text = childViewHolder.findView(R.id.tv_conclusion);
		conclusion_text.setText(bloodPressBean.getDescription());
		TextView pluse_text = childViewHolder.findView(R.id.tv_pluse_value);
		pluse_text.setText(bloodPressBean.getPulse());
		TextView source_text=childViewHolder.findView(R.id.tv_from);
		source_text.setText(bloodPressBean.getSourceName());

		ImageButton deleteBtn = childViewHolder.findView(R.id.btn_delete);
		deleteBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes the entity captured when this row was bound, so the listener gets the
				// record the row showed. The listener is replaced on every bind, so a recycled row
				// never keeps an older entity.
				listener.confirmDelete(groupPosition, childPosition, isLastChild, bloodPressBean);
			}
		});

		return childView;
	}
}
