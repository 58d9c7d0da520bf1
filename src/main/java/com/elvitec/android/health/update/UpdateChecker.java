/*
 * doInBackground posts the installed versionName to the version endpoint through HttpUtil and maps
 * the JSON reply into an UpdateInfo. It returns null on any failure. onPostExecute runs on the
 * main thread and dismisses the progress dialog. It then toasts a network error, the server's
 * response text or an up-to-date message, or shows a confirm dialog whose download button starts
 * UpdateManagerService with an apk name and url.
 */
package com.elvitec.android.health.update;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;

import com.elvitec.android.health.R;
import com.elvitec.android.health.util.HttpUtil;
import com.elvitec.android.health.utils.DialogUtil;
import com.elvitec.android.health.utils.ToastUtil;
import com.elvitec.android.health.widget.dialog.ConfirmDialog;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 检查新版本(旧版"关于"页面): 把当前版本号发给服务器; 有新版本("hasNew" 为 "0")时提示下载,
 * 确定后由 UpdateManagerService 下载; 否则提示已是最新版本。调用者先显示进度框, 这里关闭它。
 */
public class UpdateChecker extends AsyncTask<String, Void, UpdateInfo> {

	private static final String VERSION_PATH = "/more/androidversion";
	private static final String VERSION_METHOD = "version";

	private final Activity activity;

	public UpdateChecker(Activity activity) {
		this.activity = activity;
	}

	@Override
	protected UpdateInfo doInBackground(String... params) {
		try {
			List<NameValuePair> data = new ArrayList<NameValuePair>();
			// versionName comes from the app's own package info; a NameNotFoundException is caught
			// below and becomes a null result.
			data.add(new BasicNameValuePair("version",
					activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName));
			String result = HttpUtil.post(VERSION_PATH, data);
			// An empty or null reply is treated like a network failure.
			if (TextUtils.isEmpty(result)) {
				return null;
			}
			JSONObject json = new JSONObject(result);
			UpdateInfo info = new UpdateInfo();
			info.setResponse(json.optString("response"));
			info.setHasNew(json.optString("hasNew"));
			info.setVersion(json.optString("version"));
			info.setContent(json.optString("content"));
			info.setUrl(json.optString("url"));
			return info;
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception, including invalid JSON, becomes null, and onPostExecute reports that
			// as a network failure.
			return null;
		}
	}

	@Override
	protected void onPostExecute(final UpdateInfo info) {
		// The progress dialog is dismissed first, so it closes on every branch.
		DialogUtil.dismissProgressDialog();
		if (info == null) {
			ToastUtil.showToastResource(activity, R.string.ky_toast_net_failed_again);
		} else if (!VERSION_METHOD.equals(info.getResponse())) {
			// A response other than "version" is toasted as received.
			ToastUtil.showToast(activity, info.getResponse());
		} else if (!"0".equals(info.getHasNew())) {
			// Any hasNew other than "0", including an empty one, counts as already up to date.
			ToastUtil.showToastResource(activity, R.string.ky_str_update_ver);
		} else {
			ConfirmDialog dialog = new ConfirmDialog(activity);
			if (!TextUtils.isEmpty(info.getContent())) {
				// Prepending "" turns the Spanned from Html.fromHtml into a plain String, so the
				// markup's styling is dropped and only its text is shown, left-aligned.
				dialog.setMessage("" + Html.fromHtml(info.getContent()));
				dialog.setMessageGravity(Gravity.LEFT);
			} else {
				// When there are no update notes, a fixed string is shown instead.
				dialog.setMessage(activity.getString(R.string.ky_str_update_ver1));
			}
			dialog.setTitle(activity.getString(R.string.ky_str_ver_find_new));
			dialog.setCancelText(activity.getString(R.string.ky_str_dialog_btn_text_cancel));
			dialog.setConfirmText(activity.getString(R.string.ky_str_dialog_btn_text_download));
			dialog.setConfirmListener(new ConfirmDialog.ConfirmDialogListener() {

				@Override
				public void onClick(ConfirmDialog confirmDialog) {
					confirmDialog.dismiss();
					Intent intent = new Intent(activity, UpdateManagerService.class);
					// The apk name is the app name followed by the new version; for example, app
					// name A and version 2.1 give A2.1.
					intent.putExtra(UpdateManagerService.EXTRA_APK_NAME, activity.getString(R.string.app_name) + info.getVersion());
					intent.putExtra(UpdateManagerService.EXTRA_APK_URL, info.getUrl());
					activity.startService(intent);
				}
			});
			dialog.show();
		}
	}
}
