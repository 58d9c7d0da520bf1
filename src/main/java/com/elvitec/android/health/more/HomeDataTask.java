/*
 * Scans the settings on a background thread and applies the result on the main thread.
 */
package com.elvitec.android.health.more;

import android.content.Context;
import android.os.AsyncTask;

import com.elvitec.android.health.baseview.KYHealthApplication;
import com.elvitec.android.health.util.HttpUtil;

/**
 * 读取本地保存的每日页设置(首页各项的显示标志: 血糖、睡眠、血脂), 取出当前用户的一项放到
 * HttpUtil.everydaySetting 和 HttpUtil.homeItemFlags 中, 并让首页在下次显示时按它刷新。
 */
public class HomeDataTask extends AsyncTask<String, Void, String> {

	private final KYHealthApplication app;

	public HomeDataTask(Context context) {
		this.app = (KYHealthApplication) context.getApplicationContext();
	}

	@Override
	protected String doInBackground(String... params) {
		String flags = null;
		// Walks every saved setting without stopping. If the same user appears twice, the last
		// match wins.
		for (SettingItem item : HttpUtil.getEverydaySettings()) {
			if (app.getLoginId().equals(item.getUserId())) {
				flags = item.getFlags();
			}
		}
		return flags;
	}

	@Override
	protected void onPostExecute(String flags) {
		// 没有保存过设置时保持原样
		if (flags == null) {
			// A null result means the user has no entry, so the shared fields and the refresh flag
			// are left as they were.
			return;
		}
		HttpUtil.everydaySetting = flags;
		HttpUtil.homeItemFlags = flags;
		// Raised last, after both shared fields hold the new flags.
		app.setEverydaySettingRefresh(true);
	}
}
