/*
 * Backs the message list with an in-memory list of notice JSON objects. NoticeResponseHandler
 * appends fetched notices through addItems, and clearItems empties the list. Each row uses the
 * platform two-line layout, with the title on top and the date and content below.
 */
package com.elvitec.android.health.push;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的消息列表: 每行显示消息的标题, 下面是日期和内容。
 */
class NoticeAdapter extends BaseAdapter {
	private final Context context;
	private final List<JSONObject> items = new ArrayList<JSONObject>();

	NoticeAdapter(Context context) {
		this.context = context;
	}

	void addItems(List<JSONObject> notices) {
		items.addAll(notices);
		// Both mutators notify the adapter so the ListView redraws instead of showing stale rows.
		notifyDataSetChanged();
	}

	void clearItems() {
		items.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public JSONObject getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift after clearItems and addItems.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A recycled row is reused as it is, and only a null convertView inflates a new one.
			convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
		}
		// Missing keys show as empty text because optString returns "". For example, date "D" and
		// content "C" show as "D  C", with two spaces between them.
		JSONObject notice = items.get(position);
		((TextView) convertView.findViewById(android.R.id.text1)).setText(notice.optString("title"));
		((TextView) convertView.findViewById(android.R.id.text2))
				.setText(notice.optString("date") + "  " + notice.optString("content"));
		return convertView;
	}
}
