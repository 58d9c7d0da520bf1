/*
 * Opens a tapped message's link in KYHealthWebViewActivity, passing it as the "url" extra along
 * with a "TAG" extra of 5; messages without a link do nothing.
 */
package com.elvitec.android.health.push;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.elvitec.android.health.baseview.KYHealthWebViewActivity;

import org.json.JSONObject;

/**
 * 点击一条消息: 带链接的消息在网页中打开(同通知点击时的 url)。
 */
class ItemClickListener implements AdapterView.OnItemClickListener {
	private final KYMoreNoticePushActivity activity;

	ItemClickListener(KYMoreNoticePushActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		JSONObject notice = (JSONObject) parent.getItemAtPosition(position);
		// A null row ends the tap, and so does an absent or empty "url", since optString returns
		// "" for a missing key.
		if (notice == null || TextUtils.isEmpty(notice.optString("url"))) {
			return;
		}
		Intent intent = new Intent();
		intent.putExtra("url", notice.optString("url"));
		intent.putExtra("TAG", 5);
		intent.setClass(activity, KYHealthWebViewActivity.class);
		activity.startActivity(intent);
	}
}
