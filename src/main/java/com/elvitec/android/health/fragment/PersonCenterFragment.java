/*
 * Shows the signed-in user's personal center. It has a header with avatar, name, points,
 * favourites, group count, VIP icon, check-in state and an unread-message badge, plus entries that
 * open other screens or web pages. Header values come from fields cached on the application
 * object. loadPersonInfo fetches the profile from the server, writes those fields and the account
 * table, then calls refreshHeader to redraw. Refreshing runs on resume and whenever the fragment
 * is shown again, and a local broadcast receiver, registered between onResume and onPause, updates
 * the badge.
 */
package com.elvitec.android.health.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.jpush.android.api.JPushInterface;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.easemob.EMCallBack;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elvitec.android.health.ApiConfig;
import com.elvitec.android.health.KYunHealthApplication;
import com.elvitec.android.health.R;
import com.elvitec.android.health.activity.BeOpenedHealthConsultantActivity;
import com.elvitec.android.health.activity.ContainerActivity;
import com.elvitec.android.health.activity.EmptyActivity;
import com.elvitec.android.health.activity.EverydaySignActivity;
import com.elvitec.android.health.activity.FeedBackActivity;
import com.elvitec.android.health.activity.HealthPsqsActivity;
import com.elvitec.android.health.activity.HelpImgActivity;
import com.elvitec.android.health.activity.KyHealthActivity;
import com.elvitec.android.health.activity.LoginActivity;
import com.elvitec.android.health.activity.MyCollectActivity;
import com.elvitec.android.health.activity.MyGroupActivity;
import com.elvitec.android.health.activity.MyHealthConsultantActivity;
import com.elvitec.android.health.activity.MyMessageActivity;
import com.elvitec.android.health.activity.MyPhysicalExamActivity;
import com.elvitec.android.health.activity.MyPointActivity;
import com.elvitec.android.health.activity.MyServiceOrgActivity;
import com.elvitec.android.health.activity.SettingActivity;
import com.elvitec.android.health.activity.WebViewActivity;
import com.elvitec.android.health.activity.personal.AlertPersonalInfoActivity;
import com.elvitec.android.health.adapter.ServiceOrgAdapter;
import com.elvitec.android.health.db.AccountTableItem;
import com.elvitec.android.health.db.DataBaseManager;
import com.elvitec.android.health.entity.BaseEntity;
import com.elvitec.android.health.entity.IsVipEntity;
import com.elvitec.android.health.entity.PersonInfoEntity;
import com.elvitec.android.health.entity.ServerBaseEntity;
import com.elvitec.android.health.entity.ServiceOrgEntity;
import com.elvitec.android.health.entity.SignEntity;
import com.elvitec.android.health.stepcounter.StepCounterHelper;
import com.elvitec.android.health.utils.ActivityStackManager;
import com.elvitec.android.health.utils.AppUtils2;
import com.elvitec.android.health.utils.DialogUtil;
import com.elvitec.android.health.utils.HttpRequestFactory;
import com.elvitec.android.health.utils.NetworkUtils;
import com.elvitec.android.health.utils.PrefKeys;
import com.elvitec.android.health.utils.ToastUtil;
import com.elvitec.android.health.view.BadgeView;
import com.elvitec.android.health.view.CircleImageView;
import com.elvitec.android.health.view.dialog.OrgPickerDialog;
import com.elvitec.android.health.widget.dialog.ConfirmDialog;
import com.orhanobut.logger.Logger;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.callback.StringCallback;

import app.listener.ItemClickCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class PersonCenterFragment extends Fragment implements View.OnClickListener {

	private static final String TAG = PersonCenterFragment.class.getSimpleName();
    /**
     * Starts true and is cleared in onCreateView, so onHiddenChanged skips refreshing until the
     * views it touches exist.
     */
    private boolean viewCreated = true;// 视图创建前为true

	/**
	 * Created from the application context in onCreateView and used only to register and
	 * unregister unreadReceiver.
	 */
	private LocalBroadcastManager broadcastManager;// 广播接受者接受转发的未读消息
	private UnreadCountReceiver unreadReceiver;
	private TextView pointNumber, collectNumber, groupNumber;
	private TextView nameView;
	private CircleImageView avatarView;
	private TextView signView;
	private ImageView vipIcon;
	private BadgeView badge;
	private OrgPickerDialog orgDialog;
	private ServiceOrgAdapter orgAdapter;

	private DataBaseManager dbManager;
	private KYunHealthApplication app;
	private TextView healthOrgView;
	/**
	 * Id of the service organization shown in the header label. Empty means not yet resolved, and
	 * refreshHeader reads the stored organization only while it is empty; the picker sets it again
	 * when the user chooses.
	 */
	private String selectedOrgId = "";

	/**
	 * Request types for checkVipStatus: GO_OPEN_CONSULTANT always opens the opening screen, while
	 * GO_MY_CONSULTANT branches on the returned VIP status.
	 */
	private static final int GO_MY_CONSULTANT = 2;// 去我的健康顾问
	private static final int GO_OPEN_CONSULTANT = 1;// 开通健康顾问

	private void clearLocalTables() {
		// If the cached manager reports closed, a fresh instance is fetched before the deletes
		// below run.
		if (dbManager.isClosed()) {
			dbManager = DataBaseManager.getInstance();
		}
		// Empties both tables entirely rather than single rows; called during logout after the
		// account row is removed.
		dbManager.DelTableAllData("FITBAND_TABLE");
		dbManager.DelTableAllData("SPLASH_IMAGE_TABLE");
	}

	// 刷新头部界面
	private void refreshHeader() {
        // Counts are read from values loadPersonInfo cached on the application object, so before
        // the profile request returns they show whatever was stored earlier.
        pointNumber.setText(app.getShareGroupPoint());
        collectNumber.setText(app.getShareGroupCollect());
        groupNumber.setText(app.getShareGroupNumber());
		// With an avatar URL, Glide loads it center-cropped without animation, showing the
		// placeholder while loading and on error; with no URL a fixed default head image is set.
		if (!TextUtils.isEmpty(app.getShareAvatar())) {
			Glide.with(getActivity()).load(app.getShareAvatar())
					.apply(new RequestOptions()
							.placeholder(R.drawable.ic_be_opened_health_consultant)
							.error(R.drawable.ic_be_opened_health_consultant)
							.centerCrop().dontAnimate()
					)
					.into(avatarView);
        } else {
			avatarView.setImageResource(R.drawable.ic_be_opened_health_consultant_head);
        }

		// The real name wins; the nickname is shown only when the real name is empty or null.
		if (!TextUtils.isEmpty(app.getShareRealname())) {
			nameView.setText(app.getShareRealname());
		} else {
			nameView.setText(app.getLoginNickName());
		}

		// The VIP icon is visible only when the cached flag is the string "0"; any other value,
		// including null, hides it.
		vipIcon.setVisibility("0".equals(app.getShareIsVip()) ? View.VISIBLE : View.GONE);

		// 绑定服务机构相关
		List<ServiceOrgEntity> orgList = PrefKeys.serviceOrgList;
		// The organization label needs a non-empty organization list in PrefKeys; otherwise it is
		// hidden.
		if (orgList != null && orgList.size() > 0) {
			// Runs only while selectedOrgId is empty. Once it is set, here or by the picker, later
			// calls leave the label untouched. Example: the stored organization has id "A", so the
			// first refresh sets selectedOrgId to "A" and the next refresh skips this block.
			if (TextUtils.isEmpty(selectedOrgId)) {
				String orgName = "";
				// Failures reading the stored organization are only printed; orgName then stays
				// empty, and with several organizations showOrgName hides the label.
				try {
					ServiceOrgEntity serviceOrg = app.getServiceOrg();
					if (serviceOrg != null) {
						selectedOrgId = serviceOrg.getId();
						orgName = serviceOrg.getOrgName();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The label is offered only when there is a choice to make; with exactly one
				// organization it stays hidden.
				if (PrefKeys.serviceOrgList.size() > 1) {
					showOrgName(orgName);
				} else {
					healthOrgView.setVisibility(View.GONE);
				}
			}
		} else {
			healthOrgView.setVisibility(View.GONE);
		}
	}

	// 刷新未读消息提示
	private void refreshBadge() {
		// The count lives on the application instance, so the receiver and lifecycle refreshes
		// share one source. Zero hides the badge, and any other value is shown as its decimal
		// text.
		int count = KYunHealthApplication.getInstance().getNewNotiMessageCount();
		if (count != 0) {
			badge.setText(String.valueOf(count));
			badge.show();
		} else {
			badge.hide();
		}
	}

	/**
	 * Binds views and listeners and fetches the shared singletons. Every refresh method depends on
	 * the fields assigned here, so this must run before the first refresh; every clickable entry
	 * routes to onClick, which switches on the view id.
	 */
	private void initViews(View view) {
		dbManager = DataBaseManager.getInstance();
		// The badge is attached to the same action-bar view that opens the message list, so it
		// marks that button.
		badge = new BadgeView(getActivity(), (TextView) view.findViewById(R.id.actionbar_plus));
		badge.setTextSize(9f);
		badge.setBadgeMargin(0, 0);

		app = KYunHealthApplication.getInstance();

		view.findViewById(R.id.llayout_person_center_point).setOnClickListener(this); // 积分
		view.findViewById(R.id.llayout_person_center_collect).setOnClickListener(this); // 收藏
		view.findViewById(R.id.llayout_person_center_group_number).setOnClickListener(this); // 小组
		view.findViewById(R.id.actionbar_plus).setOnClickListener(this); // 跳转未读消息

		view.findViewById(R.id.tv_person_center_edit).setOnClickListener(this); // 编辑

		view.findViewById(R.id.tv_center_my_consultant).setOnClickListener(this); // 我的健康顾问
		view.findViewById(R.id.tv_center_my_questionnaire).setOnClickListener(this); // 我的问卷
		view.findViewById(R.id.tv_center_my_appointment).setOnClickListener(this); // 我的预约
		view.findViewById(R.id.tv_center_my_health_record).setOnClickListener(this); // 我的健康卡

		view.findViewById(R.id.tv_center_my_medical_report).setOnClickListener(this); // 我的体检报告
		view.findViewById(R.id.tv_center_feedback).setOnClickListener(this); // 意见反馈
		view.findViewById(R.id.tv_center_settings).setOnClickListener(this); // 设置

		view.findViewById(R.id.tv_center_my_follow).setOnClickListener(this); // 我 的 随访
		view.findViewById(R.id.tv_center_my_case).setOnClickListener(this); // 我 的 病历
		view.findViewById(R.id.tv_center_care_plan).setOnClickListener(this); // 护理计划
		view.findViewById(R.id.tv_center_care_execute).setOnClickListener(this); // 护理执行
		view.findViewById(R.id.tv_center_medical_advice).setOnClickListener(this); // 医嘱单
		view.findViewById(R.id.tv_center_my_bill).setOnClickListener(this); // 账单
		view.findViewById(R.id.tv_center_doctor_round).setOnClickListener(this); // 医生巡诊

		healthOrgView = (TextView) view.findViewById(R.id.tv_center_health_org);
		healthOrgView.setOnClickListener(this);

		pointNumber = (TextView) view.findViewById(R.id.tv_person_center_point_number);
		collectNumber = (TextView) view.findViewById(R.id.tv_person_center_collect_number);
		groupNumber = (TextView) view.findViewById(R.id.tv_person_center_group_number);
		nameView = (TextView) view.findViewById(R.id.tv_person_center_name);
		vipIcon = (ImageView) view.findViewById(R.id.imgView_person_center_vip);

		avatarView = (CircleImageView) view.findViewById(R.id.imgView_person_center_logo);
		vipIcon.setOnClickListener(this);

		// Only created here; registration happens in onResume and removal in onPause.
		unreadReceiver = new UnreadCountReceiver();

		signView = (TextView) view.findViewById(R.id.sign);
		signView.setOnClickListener(this);

		View logoutView = view.findViewById(R.id.btn_person_center_logout);
		// Logout is offered from this screen only on tablets. On other devices the button is
		// hidden and never gets a listener, so its onClick case cannot fire.
		if (AppUtils2.isTablet(getActivity())) {
			logoutView.setOnClickListener(this);
		} else {
			logoutView.setVisibility(View.GONE);
		}
	}

	// type 1：开通服务 2:我的顾问
	private void checkVipStatus(int type) {

		// Asks the server for the user's VIP state in the current organization. Navigation happens
		// in the callback after the request returns, not when the entry is tapped.
		HttpRequestFactory.getConfigRequest("/rest/vip/isVipNew")
				.addParams("userId", app.getLoginId())
				.addParams("orgId", app.getOrgId())
				.build()
				.execute(new StringCallback() {
					@Override
					public void onResponse(String response, int id) {
						// A null parse result is reported as a server error, a "success" status is
						// routed by type and data status, and any other status shows the server's
						// error message.
						ServerBaseEntity<IsVipEntity> noticeEntity = new Gson().fromJson(response, new TypeToken<ServerBaseEntity<IsVipEntity>>() {
						}.getType());
						Intent intent = new Intent();
						if (noticeEntity == null) {
							ToastUtil.showToastResource(getActivity(), R.string.default_toast_server_back_error);
						} else if ("success".equals(noticeEntity.getStatus())) {
							IsVipEntity data = noticeEntity.getData();
							// Opening from the VIP icon always shows the opening screen with the
							// returned data, whatever the status.
							if (type == GO_OPEN_CONSULTANT) {
								intent.setClass(getActivity(), BeOpenedHealthConsultantActivity.class);
								intent.putExtra("isVipEntity", data);
								startActivity(intent);
							} else if ("1".equals(data.getStatus())) {
								intent.setClass(getActivity(), BeOpenedHealthConsultantActivity.class);
								intent.putExtra("isVipEntity", data);
								startActivity(intent);
							} else if ("0".equals(data.getStatus())) {
								startActivity(new Intent(getActivity(), EmptyActivity.class));
							} else if ("2".equals(data.getStatus())) {
								List<ServiceOrgEntity> orgList = PrefKeys.serviceOrgList;
								if (orgList != null && orgList.size() > 0) {
									// With exactly one organization the consultant screen opens
									// directly for the current orgId. With several, the user first
									// chooses an organization, and with none the empty page is
									// shown.
									if (PrefKeys.serviceOrgList.size() == 1) {
										Intent intentConsultant = new Intent(getActivity(), MyHealthConsultantActivity.class);
										intentConsultant.putExtra("orgId", app.getOrgId());
										startActivity(intentConsultant);
									} else {
										startActivity(new Intent(getActivity(), MyServiceOrgActivity.class));
									}
								} else {
									startActivity(new Intent(getActivity(), EmptyActivity.class));
								}
							}
						} else {
							ToastUtil.showToast(getActivity(), noticeEntity.getErrorMsg());
						}
					}

					@Override
					public void onError(Call call, Exception e, int id) {
						// Network failures only show a toast and do not navigate.
						ToastUtil.showToastResource(getActivity(), R.string.default_toast_net_request_failed);
					}
				});
	}

	// 加载签到状态
	private void loadSignStatus() {
		// Skips the request when offline and tells the user to retry instead.
		if (NetworkUtils.isNetworkAvailable(getActivity())) {
			HttpRequestFactory.getApiRequest("/user/sign")
					.addParams("userId", app.getLoginId())
					.build()
					.execute(new StringCallback() {
						@Override
						public void onResponse(String response, int id) {
							Logger.d("是否签到:" + response);
							BaseEntity<SignEntity> baseEntity = new Gson().fromJson(response, new TypeToken<BaseEntity<SignEntity>>() {
							}.getType());

							if (baseEntity == null) {
								ToastUtil.showToastResource(getActivity(), R.string.default_toast_server_back_error);
							} else if ("200".equals(baseEntity.getCode())) {
								SignEntity loadData = baseEntity.getDetail();
								// An isSigned value of "0" shows the signed text; any other value,
								// including null, shows the sign-in prompt.
								if ("0".equals(loadData.getIsSigned())) {
									signView.setText(R.string.person_center_signed);
								} else {
									signView.setText(R.string.person_center_sign);
								}
								loadData.getData();
							} else {
								ToastUtil.showToast(getActivity(), baseEntity.getDescription());
							}
						}

						@Override
						public void onError(Call call, Exception e, int id) {
							ToastUtil.showToastResource(getActivity(), R.string.default_toast_net_request_failed);
						}
					});
		} else {
			ToastUtil.showToastResource(getActivity(), R.string.ky_toast_net_failed_again);
		}
	}

	// 弹出确认退出窗口
	private void confirmLogout() {
		// Cancelling only dismisses the dialog; confirming starts the logout sequence below.
		final ConfirmDialog dialog = new ConfirmDialog(getActivity());
		dialog.setTitle("");
		dialog.setMessage("您确定要退出登录吗？");
		dialog.setCancelText(getString(R.string.ky_str_dialog_cancle));
		dialog.setConfirmText(getString(R.string.ky_str_dialog_confirm));
		dialog.setCancelable(true);
		dialog.setCancelListener(new ConfirmDialog.ConfirmDialogListener() {
			@Override
			public void onClick(ConfirmDialog source) {
				dialog.dismiss();
			}
		});

		dialog.setConfirmListener(new ConfirmDialog.ConfirmDialogListener() {

			@Override
			public void onClick(ConfirmDialog source) {

				dialog.dismiss();
				// The progress dialog stays up until logout succeeds or fails, and both outcomes
				// dismiss it.
				DialogUtil.showProgressDialog(getActivity(), true, "正在退出...");
				// Local data is cleared only after the callback reports success, so a failed
				// logout leaves the account row, preferences and tables in place.
				KYunHealthApplication.getInstance().logout(true, new EMCallBack() {
					@Override
					public void onSuccess() {
						// The cleanup touches views, dialogs and activities, so it is posted to
						// the UI thread instead of running on the callback's thread.
						getActivity().runOnUiThread(new Runnable() {

							@Override
							public void run() {
								// 断开jpush推送。
								JPushInterface.stopPush(getActivity());
								// Removes this account's stored row, keyed by the current login
								// id.
								dbManager.DelAccountDataItem(app.getLoginId());
								// 清空计划
								app.clearPlanPreferences();
								// 清空计划执行情况
								app.clearLogPreferences();
								// 清空本地表数据
								clearLocalTables();
								AppUtils2.clearWebViewCache(getActivity());
								DialogUtil.dismissProgressDialog();
								StepCounterHelper.stopCounting(getActivity().getApplicationContext());
								Intent intent = new Intent();
								intent.setClass(getActivity(), LoginActivity.class);
								// Other activities in the stack are finished first, then the login
								// screen is started and the host activity finished, so back
								// navigation does not return to signed-in screens.
								ActivityStackManager.getInstance()
										.finishAllButTop();
								startActivity(intent);
								getActivity().finish();
							}
						});


					}

					@Override
					public void onProgress(int progress, String status) {
					}

					@Override
					public void onError(int code, String message) {
						// On failure only the progress dialog is closed and the server message is
						// appended to the toast.
						DialogUtil.dismissProgressDialog();
						ToastUtil.showToast(getActivity(), "退出失败," + message);
					}
				});
			}
		}).show();
	}

	/**
	 * Shows the organization name in the header label, or hides the label for an empty or null
	 * name. Names longer than ten characters keep five characters from each end around an
	 * ellipsis: the 12-character "ABCDEFGHIJKL" becomes "ABCDE...HIJKL", while a 10-character name
	 * is shown whole.
	 */
	private void showOrgName(String orgName) {
		if (!TextUtils.isEmpty(orgName)) {
			int length = orgName.length();
			String name = orgName;
			if (length > 10) {
				name = orgName.substring(0, 5) + "..." + orgName.substring(length - 5, length);
			}

			healthOrgView.setText(name);
			healthOrgView.setVisibility(View.VISIBLE);
		} else {
			healthOrgView.setVisibility(View.GONE);
		}
	}

	// 显示机构选择Dialog
	private void showOrgPicker() {
		// The dialog and adapter are built once and reused on later taps; the adapter keeps the
		// list from PrefKeys as it was at creation.
		if (orgDialog == null) {

			if (orgAdapter == null) {
				orgAdapter = new ServiceOrgAdapter(getActivity(), PrefKeys.serviceOrgList);
			}

			orgDialog = new OrgPickerDialog(getActivity(), orgAdapter).setDismissible(false);
			orgDialog.setItemClickCallback(new ItemClickCallback() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// 点击后就可以选定
					orgDialog.dismiss();
					// Position indexes PrefKeys.serviceOrgList directly, which relies on the
					// adapter showing that same list in the same order.
					ServiceOrgEntity orgEntity = PrefKeys.serviceOrgList.get(position);
					showOrgName(orgEntity.getOrgName());
					selectedOrgId = orgEntity.getId();

					// The choice updates the application-wide org and VIP ids, so later requests
					// such as checkVipStatus and the web pages opened in onClick use the new
					// organization.
					app.setOrgId(selectedOrgId);
					app.setVipId(orgEntity.getVipId());

					// Persists the choice as JSON under "service_org": a map from the current
					// login id to the chosen organization's JSON.
					Map<String, String> orgMap = new HashMap<String, String>();
					orgMap.put(app.getLoginId(), new Gson().toJson(orgEntity));
					app.putStringValue("service_org", new Gson().toJson(orgMap));
				}
			});
		}

		// Marks the current organization in the list before showing, so reopening the dialog
		// reflects the last choice.
		if (!TextUtils.isEmpty(selectedOrgId)) {
			orgAdapter.setSelectedId(selectedOrgId);
		}
		orgDialog.show();
	}

	// 打开容器
	private void openContainer(String tag) {
		// Passes the screen key as the "tag" extra of ContainerActivity.
		Intent intent = new Intent(getActivity(), ContainerActivity.class);
		intent.putExtra("tag", tag);
		startActivity(intent);
	}

	// 打开webView页
	private void openWebPage(String url, String titleName) {
		// The title goes into the "useSelfTitle" extra. titleName must not be null, since contains
		// is called on it.
		Intent intent = new Intent(getActivity(), WebViewActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("url", url);
		bundle.putString("useSelfTitle", titleName);
		// Titles containing the medical-record word also get a "name" extra; among the callers
		// here only the my-records entry matches.
		if (titleName.contains("病历")) {
			bundle.putString("name", "添加");
		}
		intent.putExtras(bundle);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		// Dispatches every entry wired in initViews by view id; ids without a case reach default
		// and do nothing.
		switch (v.getId()) {
			case R.id.actionbar_plus: // 跳转到未读消息
				startActivity(new Intent(getActivity(), MyMessageActivity.class));
				break;
			case R.id.sign: // 签到
				startActivity(new Intent(getActivity(), EverydaySignActivity.class));
				break;
			case R.id.llayout_person_center_point: // 积分
				getActivity().startActivity(new Intent(getActivity(), MyPointActivity.class));
				break;
			case R.id.llayout_person_center_collect: // 收藏
				startActivity(new Intent(getActivity(), MyCollectActivity.class));
				break;
			case R.id.llayout_person_center_group_number: // 小组
				getActivity().startActivity(new Intent(getActivity(), MyGroupActivity.class));
				break;
			case R.id.tv_center_settings: // 设置
				startActivity(new Intent(getActivity(), SettingActivity.class));
				break;
			case R.id.tv_center_feedback:// 意见反馈
				startActivity(new Intent(getActivity(), FeedBackActivity.class));
				break;
			case R.id.tv_center_my_consultant: // 我的随身医生
				// The consultant entry and the VIP icon share checkVipStatus and differ only in
				// the type passed.
				checkVipStatus(GO_MY_CONSULTANT);
				break;
			case R.id.tv_center_my_questionnaire: // 我的问卷
				startActivity(new Intent(getActivity(), HealthPsqsActivity.class));
				break;
			case R.id.tv_center_my_follow: // 跳转到我的随访
				openContainer("followUp");
				break;
			case R.id.tv_center_care_plan: // 护理计划
				// Web entries build URLs from ApiConfig hosts. The records and rounds pages add
				// the current user and organization ids as query parameters, so they follow the
				// organization chosen in the picker.
				openWebPage(ApiConfig.webHost + "/pages/index/index", "护理计划");
				break;
			case R.id.tv_center_care_execute: // 护理执行
				openWebPage(ApiConfig.webHost + "/pages/care-execute/care-execute", "护理执行");
				break;
			case R.id.tv_center_medical_advice: // 医嘱单
				openWebPage(ApiConfig.webHost + "/pages/medical-advice/medical-advice", "医嘱");
				break;
			case R.id.tv_center_my_case: // 跳转到我的病历
				openWebPage(ApiConfig.kBaseUrl + String.format("/rest/medicalRecord/myMedicalrecordList?userId=%s&orgId=%s", app.getLoginId(), app.getOrgId()), "我的病历");
				break;
			case R.id.tv_center_my_bill: // 账单
				openWebPage(ApiConfig.webHost + "/pages/bill/bill", "账单");
				break;
			case R.id.tv_center_doctor_round: // 医生巡诊
				openWebPage(ApiConfig.webHost + String.format("/pages/doctorRound/doctorRound?userId=%s&oId=%s", app.getLoginId(), app.getOrgId()),
						"医生巡诊");
				break;
			case R.id.tv_center_my_appointment: // 我的预约
				// Appointments need a mobile number, which loadPersonInfo caches; without one only
				// a toast is shown.
				String mobile = app.getShareMobile();
				if (!TextUtils.isEmpty(mobile)) {
					openWebPage(ApiConfig.webBaseUrl + "/reservation/home.html?userId=" + app.getLoginId() + "&mobile=" + mobile, "我的预约");
				} else {
					ToastUtil.showToast(app, "请先绑定手机号！");
				}
				break;
			case R.id.tv_center_my_health_record: // 打开我的健康卡
				startActivity(new Intent(getActivity(), KyHealthActivity.class));
				break;
			case R.id.tv_person_center_edit:// 打开个人信息编辑界面
				startActivity(new Intent(getActivity(), AlertPersonalInfoActivity.class));
				break;
			case R.id.imgView_person_center_vip: // 健康顾问
				checkVipStatus(GO_OPEN_CONSULTANT);
				break;
			case R.id.tv_center_my_medical_report: // 我的体检报告
				startActivity(new Intent(getActivity(), MyPhysicalExamActivity.class));
				break;
			case R.id.btn_person_center_logout:
				confirmLogout();
				break;
			case R.id.tv_center_health_org:
				List<ServiceOrgEntity> orgList = PrefKeys.serviceOrgList;
				// The picker opens only when organizations are loaded; with none, tapping the
				// label does nothing.
				if (orgList != null && orgList.size() > 0) {
					showOrgPicker();
				}
				break;
			default:
				break;
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// viewCreated is cleared before initViews with no refresh in between; the first refresh
		// comes from onResume.
		View view = inflater.inflate(R.layout.fragment_person_center, container, false);
		viewCreated = false;
		broadcastManager = LocalBroadcastManager.getInstance(getActivity().getApplicationContext());
		initViews(view);
		return view;
	}
	
	@Override
    public void onDestroy() {
	    super.onDestroy();
    }

	@Override
    public void onHiddenChanged(boolean hidden) {
	    super.onHiddenChanged(hidden);
	    // Showing a hidden fragment does not trigger onResume, so the same refresh runs here when
	    // it becomes visible after its view exists.
	    if (!viewCreated && !hidden){
            refreshHeader();
            loadPersonInfo();
            refreshBadge();
        }
    }

	/**
	 * Refreshes check-in state, then fetches the profile; the two requests are independent and
	 * their callbacks may return in either order. On code "200" each profile field is copied to
	 * the application object, the account row is updated and refreshHeader redraws. A null parse
	 * or other code shows a dialog, and network errors are only printed.
	 */
	private void loadPersonInfo() {

        loadSignStatus();

		// This local shadows the field; both come from KYunHealthApplication.getInstance().
		final KYunHealthApplication app = KYunHealthApplication.getInstance();
		if (NetworkUtils.isNetworkAvailable(getActivity())) {
			HttpRequestFactory.getApiRequest("/user/" + app.getLoginId()).build().execute(new StringCallback() {
				@Override
				public void onResponse(String response, int id) {
					Logger.d("个人资料:" + response);
					BaseEntity<PersonInfoEntity> node = new Gson().fromJson(response, new TypeToken<BaseEntity<PersonInfoEntity>>() {
					}.getType());
					if (node == null) {
						final ConfirmDialog dialog = new ConfirmDialog(getActivity());
						dialog.setTitle("温馨提示");
						dialog.setMessage("初始化个人信息失败！");
						dialog.setConfirmText("知道了");
						dialog.setConfirmListener(new ConfirmDialog.ConfirmDialogListener() {
							@Override
							public void onClick(ConfirmDialog source) {
								dialog.dismiss();
							}
						});
						dialog.show();
					} else if ("200".equals(node.getCode())) {
						PersonInfoEntity loadData = node.getDetail();

						app.setShareAvatar(loadData.getAvatar());
						app.setUserSexBirthday(loadData.getGender(), loadData.getBirthday());
						app.setShareHeight(loadData.getHeight());
						app.setShareWeight(loadData.getWeight());
						app.setShareIsVip(loadData.getIsVip());
						app.setShareSecurityId(loadData.getSecurityID());
						app.setLoginNickName(loadData.getNickName());

						app.setShareEmail(loadData.getEmail());
						app.setIdentityCard(loadData.getIdentityCard());
						app.setShareRealname(loadData.getRealName());
						app.setShareMobile(loadData.getMobile());

						app.setShareGroupNumber(loadData.getGroupNumber());
						app.setShareGroupPoint(loadData.getPoint());
						app.setShareGroupCollect(loadData.getCollect());

						//设置数据库昵称
						AccountTableItem accountItem = new AccountTableItem();
						accountItem.setUserId(app.getLoginId().trim());
						accountItem.setNickName(loadData.getNickName());
						accountItem.setHeadImg(loadData.getAvatar());
						accountItem.setIsVip(loadData.getIsVip());
						//头像等信息重新保存到数据库
						DataBaseManager.getInstance().UpdateAccountNickNameAndHead(accountItem);

						// Redraws only after every field above is written, since refreshHeader
						// reads them from the application object.
						refreshHeader();

						//第7个帮助页
						if (!KYunHealthApplication.getInstance().isHelpImgSeven() && !isHidden()){
							Intent intHelp = new Intent();
							intHelp.setClass(getActivity(), HelpImgActivity.class);
							intHelp.putExtra("thisLayout", "7");
							startActivity(intHelp);
							getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
						}
					} else {
						final ConfirmDialog dialog = new ConfirmDialog(getActivity());
						dialog.setTitle("温馨提示");
						dialog.setMessage(node.getDescription());
						dialog.setConfirmText("知道了");
						dialog.setConfirmListener(new ConfirmDialog.ConfirmDialogListener() {
							@Override
							public void onClick(ConfirmDialog source) {
								dialog.dismiss();
							}
						});
						dialog.show();
					}
				}

				@Override
				public void onError(Call call, Exception e, int id) {
					// Request errors are only printed; the header keeps its cached values.
					e.printStackTrace();
				}
			});
		} else {
			ToastUtil.showToastResource(getActivity(), R.string.connect_failuer_toast);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("PersonCenterFragment");
		// Unregistered here to pair with the registration in onResume, so the receiver is active
		// only while the fragment is resumed.
		broadcastManager.unregisterReceiver(unreadReceiver);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page start and end analytics calls pair across onResume and onPause.
		MobclickAgent.onPageStart("PersonCenterFragment");
		// Hidden fragments skip the refresh; onHiddenChanged performs it when they are shown.
		if (!isHidden()) {
			refreshHeader();
			loadPersonInfo();// 刷新个人资料
			refreshBadge();
		}
		// The action string must match the one checked in UnreadCountReceiver and the one the
		// broadcast is sent with.
		broadcastManager.registerReceiver(unreadReceiver, new IntentFilter("com.elvitec.android.health.unreadCount"));
	}

	/**
	 * Refreshes the badge on the unread-count broadcast; the action is checked again before acting
	 * on any intent delivered.
	 */
	class UnreadCountReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("com.elvitec.android.health.unreadCount".equals(intent.getAction())) {
				refreshBadge();
			}
		}
	}


}
