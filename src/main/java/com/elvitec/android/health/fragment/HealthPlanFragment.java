package com.elvitec.android.health.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elvitec.android.health.KYunHealthApplication;
import com.elvitec.android.health.R;
import com.elvitec.android.health.activity.AddHealthPlanActivity;
import com.elvitec.android.health.activity.HealthPlanDetailActivity;
import com.elvitec.android.health.activity.HelpImgActivity;
import com.elvitec.android.health.activity.MyMessageActivity;
import com.elvitec.android.health.adapter.HealthPlanAdapter;
import com.elvitec.android.health.entity.BaseEntity;
import com.elvitec.android.health.entity.HealthPlanEntity;
import com.elvitec.android.health.header.KYunFrameLayoutHeader;
import com.elvitec.android.health.utils.HttpRequestFactory;
import com.elvitec.android.health.utils.ToastUtil;
import com.elvitec.android.widget.ActionBar;
import com.elvitec.android.health.view.BadgeView;
import com.orhanobut.logger.Logger;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.callback.StringCallback;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.List;

import okhttp3.Call;

/**
 * 健康计划列表
 */
public class HealthPlanFragment extends Fragment {

	private PtrFrameLayout ptrFrameLayout;
	private ListView listView;
	private HealthPlanAdapter adapter;
	private View emptyView;
	private BadgeView badgeView;
	private boolean isFirst = true;
	private LocalBroadcastManager localBroadcastManager;
	private UnreadCountReceiver unreadCountReceiver;

	/**
	 * Fetches the current user's plans from /plan. The refresh flag is cleared only on a "200"
	 * reply, so after any failure the next onResume tries again.
	 */
	private void loadPlans() {
		HttpRequestFactory.getApiRequest("/plan").
				addParams("userId", KYunHealthApplication.getInstance().getLoginId()).
				build().
				execute(new StringCallback() {
					@Override
					public void onResponse(String s, int i) {
						// Runs first on every reply, before parsing, so a parse exception cannot
						// skip it. onError makes the same call.
						ptrFrameLayout.refreshComplete();
						// Gson yields null for an empty body, and that case takes the first
						// branch.
						BaseEntity<List<HealthPlanEntity>> baseEntity = new Gson().fromJson(s, new TypeToken<BaseEntity<List<HealthPlanEntity>>>() {
						}.getType());
						if (baseEntity == null) {
							ToastUtil.showToastResource(getActivity(),
									R.string.default_toast_server_back_error);
						} else if ("200".equals(baseEntity.getCode())) {
							KYunHealthApplication.getInstance().setRefreshHealthPlan(false);
							// A null or empty detail list shows the empty view and leaves the
							// adapter as it is.
							if (baseEntity.getDetail() != null && baseEntity.getDetail().size() > 0) {
								emptyView.setVisibility(View.INVISIBLE);
								adapter.setPlans(baseEntity.getDetail());
							} else {
								emptyView.setVisibility(View.VISIBLE);
								listView.setEmptyView(emptyView);
							}
						} else {
							ToastUtil.showToast(getActivity(), baseEntity.getDescription());
						}
					}

					@Override
					public void onError(Call call, Exception e, int i) {
						ToastUtil.showToastResource(getActivity(), R.string.default_toast_net_request_failed);
						ptrFrameLayout.refreshComplete();
					}
				});
	}

	/**
	 * Any non-zero count is shown as text, a negative one included. Only zero hides the badge.
	 */
	private void updateBadge() {
		int count = KYunHealthApplication.getInstance().getNewNotiMessageCount();
		if (count != 0) {
			badgeView.setText(String.valueOf(count));
			badgeView.show();
		} else {
			badgeView.hide();
		}
	}

	private void initViews(View view) {
		badgeView = new BadgeView(getActivity(), (TextView) view.findViewById(R.id.actionbar_plus));
		badgeView.setTextSize(9);
		badgeView.setBadgeMargin(0, 0);
		ActionBar actionBar = (ActionBar) view.findViewById(R.id.actionbar);
		actionBar.setTitle(R.string.ky_str_health_plan);
		actionBar.setViewPlusAction(new ActionBar.Action() {
			@Override
			public void performAction(View v) {
				startActivity(new Intent(getActivity(), MyMessageActivity.class));
			}

			@Override
			public int getDrawable() {
				return R.drawable.tab_btn_remaind_btn_selector;
			}
		});

		FloatingActionButton addPlan = (FloatingActionButton) view.findViewById(R.id.fab_health_plan_to_add);
		addPlan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(),
						AddHealthPlanActivity.class));
			}
		});

		emptyView = view.findViewById(R.id.rlayout_health_plan_empty_view);
		listView = (ListView) view.findViewById(R.id.listview_health_plan);
		ptrFrameLayout = (PtrFrameLayout) view.findViewById(R.id.ptr_frame_layout);
		// Keeps the refresh header up for at least 1000 ms, even when the reply comes sooner.
		ptrFrameLayout.setLoadingMinTime(1000);
		KYunFrameLayoutHeader header = new KYunFrameLayoutHeader(getActivity());
		ptrFrameLayout.setHeaderView(header);
		ptrFrameLayout.addPtrUIHandler(header);
		ptrFrameLayout.setPtrHandler(new PtrHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				loadPlans();
			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content,
							 View header) {
				// Tests the list rather than the content argument, so a pull starts only when the
				// list is scrolled to its top.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
			}
		});

		adapter = new HealthPlanAdapter(getActivity(), 0);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				Intent intent = new Intent(getActivity(),
						HealthPlanDetailActivity.class);
				Bundle bundle = new Bundle();
				// The detail screen receives the tapped plan as a Serializable under "healthPlan",
				// plus tag 1.
				bundle.putSerializable("healthPlan", adapter.getItem(position));
				bundle.putInt("tag", 1);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

		// The first load runs after the adapter is attached, because the reply writes into it.
		loadPlans();
	}

	class UnreadCountReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// This action string must match the IntentFilter built in onResume.
			if ("com.elvitec.android.health.unreadCount".equals(intent.getAction())) {
				updateBadge();
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_health_plan,
				container, false);
		isFirst = false;
		// Created here because onResume and onPause both use it, and both run after this.
		localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
		unreadCountReceiver = new UnreadCountReceiver();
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

		Logger.d("onHiddenChanged:" + hidden);

		// Only the change from hidden to shown opens the help overlay, and only while
		// isHelpImgFour() is false.
		if (!hidden) {
			if (!KYunHealthApplication.getInstance().isHelpImgFour()) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), HelpImgActivity.class);
				intent.putExtra("thisLayout", "4");
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			}
		}

	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("HealthPlanFragment");
		localBroadcastManager.unregisterReceiver(unreadCountReceiver);

	}

	@Override
	public void onResume() {
		super.onResume();
		Logger.d("onResume  isHidden:" + isHidden());
		MobclickAgent.onPageStart("HealthPlanFragment");
		// While the fragment is hidden, neither the flagged refresh nor the badge update runs.
		if (!isHidden()) {
			if (KYunHealthApplication.getInstance().isRefreshHealthPlan()) {
				ptrFrameLayout.autoRefresh();
			}
			updateBadge();
		}
		// Registered on every resume, hidden or not, to pair with the unconditional unregister in
		// onPause. Broadcasts sent while paused are not received, which is why the badge is
		// updated just above.
		localBroadcastManager.registerReceiver(unreadCountReceiver, new IntentFilter("com.elvitec.android.health.unreadCount"));
	}
}
