package com.elvitec.android.health.home.history.bloodlipid;

import android.view.View;

/**
 * 血脂历史记录的条目点击：展开或收起当日记录，列表刷新时按记录的状态重画该行。
 */
class RecordClickListener implements View.OnClickListener {
	private final KYHistoryBloodLipidActivity.HistoryAdapter adapter;
	private final BloodLipidRecord record;

	/** position and holder are the row's; the row is redrawn from the record by the adapter. */
	RecordClickListener(KYHistoryBloodLipidActivity.HistoryAdapter adapter, int position,
			KYHistoryBloodLipidActivity.ViewHolder holder, BloodLipidRecord record) {
		this.adapter = adapter;
		this.record = record;
	}

	@Override
	public void onClick(View v) {
		record.setExpanded(!record.isExpanded());
		adapter.notifyDataSetChanged();
	}
}
