/*
 * Fills the child rows of a blood-lipid history list, one row per BloodLipidHistoryEntity, inside
 * the grouped list that HistoryExpandableAdapter builds. The base class inflates the shared child
 * frame, adds the layout from getChildLayoutId into it and then calls bindChildView. bindChildView
 * copies the record's time, the TC, TG, LDL and HDL values with their summaries, an overall
 * description and the source name into views found through the holder's cache. The delete button
 * only passes the row to the listener's confirmDelete and does not remove anything itself.
 */
package com.elvitec.android.health.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.elvitec.android.health.R;
import com.elvitec.android.health.entity.BloodLipidHistoryEntity;

public class BloodLipidHistoryAdapter extends HistoryExpandableAdapter<BloodLipidHistoryEntity> {

	/**
	 * Leaves the group title to the base class's fixed default text.
	 */
	public BloodLipidHistoryAdapter(Context context, int groupIconRes, int groupTextColorRes, int leftDrawableRes,
			int rightDrawableRes) {
		super(context, groupIconRes, groupTextColorRes, leftDrawableRes, rightDrawableRes);
	}

	/**
	 * The title is read from this string resource once, at construction.
	 */
	public BloodLipidHistoryAdapter(Context context, int titleRes, int groupIconRes, int groupTextColorRes,
			int leftDrawableRes, int rightDrawableRes) {
		super(context, titleRes, groupIconRes, groupTextColorRes, leftDrawableRes, rightDrawableRes);
	}

	/**
	 * Here titleRes is the title text itself and is stored as given.
	 */
	public BloodLipidHistoryAdapter(Context context, String titleRes, int groupIconRes, int groupTextColorRes,
			int leftDrawableRes, int rightDrawableRes) {
		super(context, titleRes, groupIconRes, groupTextColorRes, leftDrawableRes, rightDrawableRes);
	}

	@Override
	public int getChildLayoutId() {
		return R.layout.blood_lipid_history_child_item;
	}

	@Override
	public View bindChildView(final int groupPosition, final int childPosition, final boolean isLastChild, View childView,
			ChildViewHolder childViewHolder) {
		TextView time_text = childViewHolder.findView(R.id.tvContentTime);
		final BloodLipidHistoryEntity bloodLipidBean = getChild(groupPosition, childPosition);
		// Keeps every character from index 11 to the end of the record date, so a date string
		// shorter than 11 characters throws StringIndexOutOfBoundsException.
		time_text.setText(bloodLipidBean.getRecordDate().substring(11));
		TextView tc_value_text = childViewHolder.findView(R.id.tvValueTC);
		TextView tc_content_text = childViewHolder.findView(R.id.tvSummaryTC);
		tc_value_text.setText(bloodLipidBean.getTc());
		tc_content_text.setText(bloodLipidBean.getTcDescription());
		TextView tg_value_text = childViewHolder.findView(R.id.tvValueTG);
		TextView tg_content_text = childViewHolder.findView(R.id.tvSummaryTG);
		tg_value_text.setText(bloodLipidBean.getTg());
		tg_content_text.setText(bloodLipidBean.getTgDescription());
		TextView ldl_value_text = childViewHolder.findView(R.id.tvValueLDL);
		TextView ldl_content_text = childViewHolder.findView(R.id.tvSummaryLDL);
		ldl_value_text.setText(bloodLipidBean.getLdl());
		ldl_content_text.setText(bloodLipidBean.getLdlDescription());
		TextView hdl_value_text = childViewHolder.findView(R.id.tvValueHDL);
		TextView hdl_content_text = childViewHolder.findView(R.id.tvSummaryHDL);
		hdl_value_text.setText(bloodLipidBean.getHdl());
		hdl_content_text.setText(bloodLipidBean.getHdlDescription());
		TextView disease_text = childViewHolder.findView(R.id.tvSummaryDisease);
		disease_text.setText(bloodLipidBean.getDescription());
		TextView source_text=childViewHolder.findView(R.id.tv_from);
		source_text.setText(bloodLipidBean.getSourceName());
		
		ImageButton deleteBtn = childViewHolder.findView(R.id.btn_delete);
		deleteBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Looks the child up again at click time from the captured positions instead of
				// reusing bloodLipidBean, so the listener gets whatever entity sits at those
				// positions when the button is pressed.
				listener.confirmDelete(groupPosition, childPosition, isLastChild, getChild(groupPosition, childPosition));
			}
		});

		return childView;
	}
}
