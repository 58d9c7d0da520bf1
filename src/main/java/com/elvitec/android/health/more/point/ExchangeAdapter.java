/*
 * Adapter for the point exchange list. Each row is a bare TextView showing the gift name, two
 * spaces, then its point cost followed by 积分.
 */
package com.elvitec.android.health.more.point;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 积分兑换列表：每行显示礼品名与所需积分。
 */
class ExchangeAdapter extends BaseAdapter {

	private final Context context;
	private List<ExchangeItem> items = new ArrayList<ExchangeItem>();

	ExchangeAdapter(Context context) {
		this.context = context;
	}

	void setItems(List<ExchangeItem> items) {
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public ExchangeItem getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused only when it is a TextView, otherwise a new one is built; a
		// gift costing "200" reads "name  200积分".
		TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		ExchangeItem item = items.get(position);
		row.setText(item.getGiftName() + "  " + item.getGiftPoint() + "积分");
		return row;
	}
}
