/*
 * Shows the user's notification messages as a paged list with pull-to-refresh and load-more, and
 * opens a related screen when one is tapped. A pull-down refresh and the load-more footer both
 * call fetchMessages, which requests one page from /notice, appends its rows to messageList (the
 * list the adapter reads) and then calls notifyDataSetChanged. initData starts the first refresh
 * automatically. initViews must run before initListeners, because the handlers are attached to the
 * views it looks up. Tapping a row marks it read and hands it to jumpToTarget, which picks the
 * target from the entry's url or module.
 */
package com.elvitec.android.health.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elvitec.android.health.KYunHealthApplication;
import com.elvitec.android.health.R;
import com.elvitec.android.health.adapter.PushMessageAdapter;
import com.elvitec.android.health.base.BaseActivity;
import com.elvitec.android.health.db.DataBaseManager;
import com.elvitec.android.health.entity.BaseEntity;
import com.elvitec.android.health.entity.PushMessageEntity;
import com.elvitec.android.health.header.KYunFrameLayoutHeader;
import com.elvitec.android.health.utils.HttpRequestFactory;
import com.elvitec.android.health.utils.NetworkUtils;
import com.elvitec.android.health.utils.ToastUtil;
import com.elvitec.android.widget.ActionBar;
import com.elvitec.android.health.view.loadmore.LoadMoreContainer;
import com.elvitec.android.health.view.loadmore.LoadMoreHandler;
import com.elvitec.android.health.view.loadmore.LoadMoreListViewContainer;
import com.orhanobut.logger.Logger;
import com.zhy.http.okhttp.callback.StringCallback;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 我的消息界面
 *
 */
public class MyMessageActivity extends BaseActivity {

	private ListView messageListView;
	private View emptyView;// 没有消息时显示的view
	private DataBaseManager dataBaseManager;
	private PushMessageAdapter adapter;
	/**
	 * Shared by reference with the adapter built in initViews, so rows change by mutating this
	 * list and calling notifyDataSetChanged; assigning a new list would leave the adapter showing
	 * the old one.
	 */
	private List<PushMessageEntity> messageList = new ArrayList<>();
	private PtrFrameLayout ptrFrameLayout;
	private LoadMoreListViewContainer loadMoreContainer;
	private ListView listView;
	/**
	 * Next page number to request. A refresh resets it to 1, and it advances as each request is
	 * built and steps back when that request fails.
	 */
	private int pageNo = 1;

	@Override
	public void onClick(View v) {
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_my_message;
	}

	@Override
	protected void initVariables() {
		dataBaseManager = DataBaseManager.getInstance();
		ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
		actionBar.setTitle("我的消息");
		actionBar.setBackAction(new ActionBar.Action() {
			@Override
			public void performAction(View arg0) {
				finish();
			}

			@Override
			public int getDrawable() {
				return -1;
			}
		});
		// Entering the screen resets the application-wide new-notification count to zero; the log
		// line then reads it back.
		KYunHealthApplication.getInstance().setNewNotiMessageCount(0);
		Logger.e("进入我的消息获取的消息数：" + KYunHealthApplication.getInstance().getNewNotiMessageCount());
	}

	@Override
	protected void initListeners() {
		KYunFrameLayoutHeader header = new KYunFrameLayoutHeader(MyMessageActivity.this);
		ptrFrameLayout.setHeaderView(header);
		ptrFrameLayout.addPtrUIHandler(header);
		// Keeps the refresh header showing for at least 1000 ms even when the response arrives
		// sooner.
		ptrFrameLayout.setLoadingMinTime(1000);
		ptrFrameLayout.setPtrHandler(new PtrHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				fetchMessages(true);
			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				// A pull-down starts a refresh only when listView is scrolled to its top.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
			}
		});

		loadMoreContainer.useDefaultFooter();
		loadMoreContainer.setLoadMoreHandler(new LoadMoreHandler() {
			@Override
			public void onLoadMore(LoadMoreContainer loadMoreContainer) {
				// Load-more keeps the current rows and requests whatever page pageNo holds now.
				fetchMessages(false);
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				PushMessageEntity entity = adapter.getItem(position);
				boolean needRefresh = false;
				// Status 1 marks an unread entry. It is set to 0 on the in-memory entity and the
				// list is redrawn so the row shows as read; no request is sent from here.
				if (entity.getStatus() == 1) {
					entity.setStatus(0);
					needRefresh = true;

				}
				if (needRefresh) {
					adapter.notifyDataSetChanged();
				}

				jumpToTarget(entity);
			}
		});


	}

	/**
	 * A non-empty url wins over module. With both empty, or with a module not listed below, no
	 * screen is opened. The group rank modules read getParams(), so those entries need params
	 * present.
	 */
	private void jumpToTarget(PushMessageEntity entity) {
		Intent intent = new Intent();
		if (!TextUtils.isEmpty(entity.getUrl())) {
			intent.putExtra("url", entity.getUrl());
			intent.putExtra("title", "");
			intent.putExtra("sharePoint", "0");

			intent.setClass(this, WebTestItem_activity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		} else if (!TextUtils.isEmpty(entity.getModule())) {
			Bundle bundle = new Bundle();
			if ("everyday".equals(entity.getModule())) {
				// everyday and plan both open MainActivity and differ only in the position extra,
				// 2 or 1.
				bundle.putInt("position", 2);
				intent.setClass(this, MainActivity.class);
			}
			else if ("plan".equals(entity.getModule())) {
				bundle.putInt("position", 1);
				intent.setClass(this, MainActivity.class);
			} else if ("survey".equals(entity.getModule())) {
				intent.setClass(this, CHQActivity.class);
			} else if ("point".equals(entity.getModule())) {
				intent.setClass(this, MyPointActivity.class);
			} else if ("vip".equals(entity.getModule())) {
				intent.setClass(this, BeOpenedHealthConsultantActivity.class);
			} else if ("group".equals(entity.getModule())) {
				intent.setClass(this, MyGroupActivity.class);
			} else if ("groupHealthRank".equals(entity.getModule())) {
				// groupHealthRank sends only the group id with position 4; the day, week and month
				// rank cases below also pass positionDate and use positions 1, 2 and 3.
				bundle.putString("groupId", entity.getParams().getGroupId());
				bundle.putInt("position", 4);
				intent.setClass(this, GroupRankingActivity.class);
			} else if ("groupSportDayRank".equals(entity.getModule())) {
				bundle.putString("groupId", entity.getParams().getGroupId());
				bundle.putString("positionDate", entity.getParams().getDate() );
				bundle.putInt("position", 1);
				intent.setClass(this, GroupRankingActivity.class);
			} else if ("groupSportWeekRank".equals(entity.getModule())) {
				bundle.putString("groupId", entity.getParams().getGroupId());
				bundle.putString("positionDate", entity.getParams().getDate());
				bundle.putInt("position", 2);
				intent.setClass(this, GroupRankingActivity.class);
			} else if ("groupSportMonthRank".equals(entity.getModule())) {
				bundle.putString("groupId", entity.getParams().getGroupId());
				bundle.putString("positionDate", entity.getParams().getDate());
				bundle.putInt("position", 3);
				intent.setClass(this, GroupRankingActivity.class);
			} else {
				return;
			}
			// survey, point, vip and group add nothing to the bundle, so those intents carry no
			// extras.
			if (!bundle.isEmpty()) {
				intent.putExtras(bundle);
			}
			// With these flags, an existing instance of the target in the task is brought forward
			// and the activities above it are finished.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}

	}

	@Override
	protected void initData() {

		// Triggers the first refresh 100 ms later through the view's message queue; autoRefresh
		// shows the header and calls onRefreshBegin, which fetches page 1.
		ptrFrameLayout.postDelayed(new Runnable() {
			@Override
			public void run() {
				ptrFrameLayout.autoRefresh();
			}
		}, 100);

	}

	@Override
	protected void initViews() {
		emptyView = findViewById(R.id.layout_my_message_empty);
		ptrFrameLayout = (PtrFrameLayout) findViewById(R.id.ptr_frame_layout);
		loadMoreContainer = (LoadMoreListViewContainer) findViewById(R.id.load_more_container);
		listView = (ListView) findViewById(R.id.lv_data);
		adapter = new PushMessageAdapter(this, messageList);
		listView.setAdapter(adapter);
		listView.setDividerHeight(0);
		listView.setEmptyView(emptyView);
	}

	private void fetchMessages(final boolean isRefresh) {
		// Without a network, only a toast is shown; pageNo and messageList stay as they were.
		if (NetworkUtils.isNetworkAvailable(this)) {
			if (isRefresh) {
				// A refresh starts over with page 1 and an empty list, and taps stay disabled
				// until onResponse re-enables the list.
				pageNo = 1;
				messageList.clear();
				listView.setEnabled(false);
				adapter.notifyDataSetChanged();
			}

			// pageNo++ sends the current value and then advances it. After a refresh the request
			// carries "1" and pageNo becomes 2, so the next load-more asks for page 2.
			HttpRequestFactory
					.getApiRequest("/notice").addParams("userId", KYunHealthApplication.getInstance().getLoginId())
					.addParams("orgId", KYunHealthApplication.getInstance().getOrgId())
					.addParams("pageNo", "" + pageNo++).build()
					.execute(new StringCallback() {
						@Override
						public void onError(Call call, Exception e, int i) {
							// Steps pageNo back so a retry asks for the same page again; a failed
							// page 2 leaves pageNo at 2.
							pageNo--;
							ptrFrameLayout.refreshComplete();
							loadMoreContainer.loadMoreError(0, "加载失败，请点击重试！");
							ToastUtil.showToastResource(MyMessageActivity.this, R.string.default_toast_net_request_failed);

						}

						@Override
						public void onResponse(String response, int i) {
							listView.setEnabled(true);
							ptrFrameLayout.refreshComplete();
							Gson gson = new Gson();
							TypeToken<BaseEntity<List<PushMessageEntity>>> typeToken = new TypeToken<BaseEntity<List<PushMessageEntity>>>() {
							};
							// Gson returns null for an empty body and throws on malformed JSON;
							// only the null case reaches the else branch below.
							BaseEntity<List<PushMessageEntity>> baseEntity = gson.fromJson(response, typeToken.getType());
							if (baseEntity != null) {
								// The code is compared as the string "200". The second argument to
								// loadMoreFinish is true only when this page brought rows, so an
								// empty page or an error code passes false.
								if ("200".equals(baseEntity.getCode())) {
									List<PushMessageEntity> data = baseEntity.getDetail();
									if (data != null && data.size() > 0) {
										messageList.addAll(data);
										adapter.notifyDataSetChanged();
										loadMoreContainer.loadMoreFinish(false, true);
									}
									else {
										loadMoreContainer.loadMoreFinish(false, false);

									}
								}
								else {
									loadMoreContainer.loadMoreFinish(false, false);
									ToastUtil.showToast(MyMessageActivity.this, baseEntity.getDescription());
								}
							} else {
								ToastUtil.showToastResource(MyMessageActivity.this, R.string.default_toast_server_back_error);

							}
						}
					});
		}else {
			ToastUtil.showToastResource(MyMessageActivity.this, R.string.ky_toast_net_failed_again);
		}
	}

}
