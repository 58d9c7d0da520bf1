package com.elvitec.android.health.home.history.sport;

import android.view.View;

/**
 * 运动历史记录的条目点击：展开或收起当日详情，列表刷新时按记录的状态重画该行。
 */
class SportItemClickListener implements View.OnClickListener {
	private final KYHistorySportActivity.SportAdapter adapter;
	private final SportRecord record;

	/** holder is the row's views; the row is redrawn from the record by the adapter. */
	SportItemClickListener(KYHistorySportActivity.SportAdapter adapter, KYHistorySportActivity.SportItemHolder holder,
			SportRecord record) {
		this.adapter = adapter;
		this.record = record;
	}

	@Override
	public void onClick(View v) {
		record.setExpanded(!record.isExpanded());
		adapter.notifyDataSetChanged();
	}
}
