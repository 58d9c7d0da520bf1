/*
 * Static helpers for app dialogs: one tracked progress dialog, short alert popups for points and
 * blood-lipid warnings, and a VIP status check that sends the user to a screen. The progress
 * dialog is held only through a static weak reference, so dismissProgressDialog reaches only the
 * most recently shown one. The blood-lipid alert's confirm button calls checkVipAndNavigate, which
 * queries the server over HTTP and, in its callback, either opens an activity or shows a toast.
 */
package com.elvitec.android.health.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elvitec.android.health.KYunHealthApplication;
import com.elvitec.android.health.R;
import com.elvitec.android.health.activity.BeOpenedHealthConsultantActivity;
import com.elvitec.android.health.activity.MyHealthConsultantActivity;
import com.elvitec.android.health.activity.MyServiceOrgActivity;
import com.elvitec.android.health.activity.SearchDoctorActivity;
import com.elvitec.android.health.entity.IsVipEntity;
import com.elvitec.android.health.entity.ServerBaseEntity;
import com.orhanobut.logger.Logger;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

public class DialogUtil {
	/**
	 * Replaced on every show call, so an earlier dialog that is still on screen can no longer be
	 * dismissed through this class.
	 */
	private static WeakReference<ProgressDialog> progressDialogRef;

	public static void dismissProgressDialog() {
		if (progressDialogRef != null && progressDialogRef.get() != null) {
			progressDialogRef.get().dismiss();
		}
	}

	/**
	 * Sends the user id and the application's org id to the VIP endpoint and picks a destination
	 * from the reply. Status "1" opens the activation screen with the data attached. Status "2"
	 * opens the consultant page when exactly one service org is cached, the org list when there
	 * are several, and doctor search when there are none. Any other status also opens doctor
	 * search.
	 */
	public static void checkVipAndNavigate(final Activity activity,
			final String userId) {

		if (NetworkUtils.isNetworkAvailable(activity)) {

			HttpRequestFactory
					.getConfigRequest("/rest/vip/isVipNew")
					.addParams("userId",userId)
					.addParams("orgId", KYunHealthApplication
							.getInstance().getOrgId()).build()
					.execute(new StringCallback() {

						@Override
						public void onResponse(String response, int tag) {
							Logger.d("isVip:" + response);

							Gson gson = new Gson();
							ServerBaseEntity<IsVipEntity> serverBaseEntity = gson
									.fromJson(
											response,
											new TypeToken<ServerBaseEntity<IsVipEntity>>() {
											}.getType());
							Intent intent = new Intent();

							// Gson returns null for an empty body, which leads to the generic
							// server error toast.
							if (serverBaseEntity == null) {
								ToastUtil
										.showToastResource(
												activity,
												R.string.default_toast_server_back_error);
							} else {
								if ("success"
										.equals(serverBaseEntity.getStatus())) {
									if ("1".equals(serverBaseEntity.getData()
											.getStatus())) {
										// 跳转至健康顾问开通界面
										intent.setClass(activity,
												BeOpenedHealthConsultantActivity.class);
										// The cast requires IsVipEntity to be Serializable;
										// otherwise it throws before the activity starts.
										intent.putExtra("isVipEntity",
												(Serializable) serverBaseEntity.getData());
										activity.startActivity(intent);
									} else if ("2".equals(serverBaseEntity
											.getData().getStatus())) {
										// 跳转至个人中心我的健康顾问界面
										if (PrefKeys.serviceOrgList != null
												&& PrefKeys.serviceOrgList
														.size() > 0) {

											if (PrefKeys.serviceOrgList.size() == 1) {
												Intent intent2 = new Intent(
														activity,
														MyHealthConsultantActivity.class);
												intent2.putExtra(
														"orgId",
														PrefKeys.serviceOrgList
																.get(0).getId());
												activity.startActivity(intent2);
											} else {
												activity.startActivity(new Intent(
														activity,
														MyServiceOrgActivity.class));
											}
										} else {
											activity.startActivity(new Intent(
													activity,
													SearchDoctorActivity.class));
										}
									} else {
										activity.startActivity(new Intent(
												activity,
												SearchDoctorActivity.class));
									}
								} else {
									// A reply whose status is not "success" shows the server's own
									// error text.
									ToastUtil.showToast(activity,
											serverBaseEntity.getErrorMsg());
								}
							}
						}

						@Override
						public void onError(Call arg0, Exception arg1, int arg2) {
							ToastUtil.showToastResource(activity,
									R.string.default_toast_net_request_failed);
						}
					});

		} else {
			// When offline, no request is sent and only a toast is shown.
			ToastUtil.showToastResource(activity, R.string.connect_failuer_toast);
		}

	}

	public static void showProgressDialogById(Context context,
			boolean canceledOnTouchOutside, int resId) {
		// Delegates with the back key left able to cancel.
		showProgressDialog(context, canceledOnTouchOutside, context
				.getResources().getString(resId));
	}

	public static void showProgressDialogByIdCancelable(Context context,
			boolean canceledOnTouchOutside, int resId,
			boolean isCancelableByBackkey) {
		showProgressDialogWithOptions(context, canceledOnTouchOutside, context
				.getResources().getString(resId), isCancelableByBackkey);
	}

	public static void showProgressDialog(Context context,
			boolean canceledOnTouchOutside, String message) {
		showProgressDialogWithOptions(context, canceledOnTouchOutside, message,
				true);
	}

	/**
	 * Every call builds a new dialog and overwrites the stored reference, so only the latest one
	 * can be closed through dismissProgressDialog.
	 */
	public static void showProgressDialogWithOptions(Context context,
			boolean canceledOnTouchOutside, String message,
			boolean isCancelableByBackkey) {
		progressDialogRef = new WeakReference<ProgressDialog>(
				new ProgressDialog(context));
		ProgressDialog dialog = progressDialogRef.get();
		dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
		dialog.setCancelable(isCancelableByBackkey);
		dialog.setMessage(message);
		dialog.show();
	}

	
	public static void showPointsAlert(String points, Activity activity) {
		// Empty input, "0" and the literal text "null" all mean there are no points, and nothing
		// is shown.
		if("0".equals(points) || TextUtils.isEmpty(points) || "null".equals(points)){
			return;
		}

		// A finishing or absent activity cannot host a new window, so the popup is skipped.
		if (activity == null)
			return;
		if (activity.isFinishing())
			return;

		AlertDialog.Builder builder = new AlertDialog.Builder(activity);

		View view = activity.getLayoutInflater().inflate(
				R.layout.kyun_point_alert_dialog, null);

		TextView textView = (TextView) view.findViewById(R.id.tv_point_dialog_num);
		textView.setText(points);
		builder.setView(view);

		final AlertDialog alertDialog = builder.create();
		alertDialog.show();

		// Closes the popup after one second; the task cancels its own timer so that the timer's
		// thread ends.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				timer.cancel();
				alertDialog.dismiss();
			}
		}, 1000);
	}
	
	public static void showBloodLipidAlert(String disease, Activity activity,
			final String userId) {
		// Uses the same no-value rule as the points popup.
		if("0".equals(disease) || TextUtils.isEmpty(disease) || "null".equals(disease)){
			return;
		}

		if (activity == null)
			return;
		if (activity.isFinishing())
			return;

		AlertDialog.Builder builder = new AlertDialog.Builder(activity);

		View view = activity.getLayoutInflater().inflate(
				R.layout.simple_alert_dialog_blood_lipid, null);

		TextView content = (TextView) view.findViewById(R.id.content_text);
		TextView cancel = (TextView) view.findViewById(R.id.cancel_button);
		TextView confirm = (TextView) view.findViewById(R.id.confirm_button);
		String message = "您可能患有" + disease + "，建议您可向专家咨询或去医院就医！";
		SpannableStringBuilder ssb = new SpannableStringBuilder(message);
		// Colours only the disease name: the span starts at index 5, just past the five-character
		// prefix, and ends at the first full-width comma. For example, a three-character disease
		// name colours indices 5 to 8.
		ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#f95f46")), 5, message.indexOf("，"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		content.setText(ssb);
		content.setGravity(Gravity.NO_GRAVITY);
		builder.setView(view);
		
		confirm.setText("去咨询");
		cancel.setText("取消");

		final AlertDialog alertDialog = builder.create();
		alertDialog.show();

		// Confirm starts the VIP check and then closes the alert; the check's result arrives
		// later, through its callback.
		confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				checkVipAndNavigate(activity, userId);
				alertDialog.dismiss();
			}
		});

		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});
	}
}
