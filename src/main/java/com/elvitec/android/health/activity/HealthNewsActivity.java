/*
 * Shows a paged list of health news with pull-to-refresh and load-more. initData starts an
 * automatic refresh, and the refresh handler calls loadNews(true), which resets to page 1 and
 * clears the list. Reaching the end of the list calls loadNews(false) for the next page. Both
 * paths share pageNo and newsList, and the adapter reads newsList directly, so each change is
 * followed by notifyDataSetChanged. Tapping an item opens WebTestItem_activity with the article's
 * URLs, share data and collect endpoints as extras.
 */
package com.elvitec.android.health.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elvitec.android.health.KYunHealthApplication;
import com.elvitec.android.health.R;
import com.elvitec.android.health.adapter.RecommendAdapter3;
import com.elvitec.android.health.base.BaseActivity;
import com.elvitec.android.health.entity.BaseEntity;
import com.elvitec.android.health.entity.RecommendEntity;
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

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 健康资讯
 */
public class HealthNewsActivity extends BaseActivity {
	/** 资讯列表 */
	private List<RecommendEntity > newsList;
	/** 资讯列表适配器 */
	private RecommendAdapter3 adapter;
	/** PtrFrameLayout */
	private PtrFrameLayout ptrFrame;
	/**
	 * ptrFrame and listView are found in initViews; initListeners uses ptrFrame, so initViews
	 * needs to have run first.
	 */
	private ListView listView;
	private LoadMoreListViewContainer loadMoreContainer;
	private ActionBar actionBar;
	private static final String USER_ID_KEY = "userId";
	private static final String PAGE_NO_KEY = "pageNo";
	/** 分页从第一页开始 */
	private int pageNo = 1;
	/**
	 * Taken from the application in initViews; its login id is sent with every page request.
	 */
	private KYunHealthApplication app;

	@Override
	protected void initVariables() {
		actionBar = (ActionBar) findViewById(R.id.actionBar);
		actionBar.setTitle(R.string.ky_str_found_home);
		actionBar.setBackAction(new ActionBar.Action() {
			@Override
			public int getDrawable() {
				return -1;
			}

			@Override
			public void performAction(View backImageView) {
				finish();
			}
		});
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_health_news;
	}

	@Override
	protected void initListeners() {
		final KYunFrameLayoutHeader header = new KYunFrameLayoutHeader(this);
		ptrFrame.setHeaderView(header);
		ptrFrame.addPtrUIHandler(header);
		// The refresh header stays visible for at least 1000 ms, even when the response arrives
		// sooner.
		ptrFrame.setLoadingMinTime(1000);
		ptrFrame.setPtrHandler(new PtrHandler() {
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				// A pull starts a refresh only when the list is scrolled to its top.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
			}

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				loadNews(true);
			}
		});

		// load more container
		loadMoreContainer = (LoadMoreListViewContainer) findViewById(R.id.load_more_list_view_container);
		loadMoreContainer.useDefaultFooter();
		loadMoreContainer.setLoadMoreHandler(new LoadMoreHandler() {
			@Override
			public void onLoadMore(LoadMoreContainer loadMoreContainer) {
				loadNews(false);
			}
		});
	}

	@Override
	protected void initViews() {
		app = KYunHealthApplication.getInstance();
		// The adapter holds this same list instance, so loadNews changes what is shown by mutating
		// it rather than replacing it.
		newsList = new ArrayList<>();
		ptrFrame = (PtrFrameLayout) findViewById(R.id.ptr_frame_layout);
		listView = (ListView) findViewById(R.id.lv_data);
		adapter = new RecommendAdapter3(getApplicationContext(), newsList);
		listView.setAdapter(adapter);
		listView.setDividerHeight(0);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				// position indexes newsList directly, since the list has no header rows.
				intent.putExtra("url", newsList.get(position).getArticleUrl());
				intent.putExtra("collectUrl", "/discovery/news/collect/");
				intent.putExtra("cancelcollectUrl", "/discovery/news/collect/cancel/");
				intent.putExtra("itemId", newsList.get(position).getId());
				intent.putExtra("flag", "3");
				intent.putExtra("title", newsList.get(position).getTitle());
				intent.putExtra("shareUrl", newsList.get(position).getShareUrl());
				intent.putExtra("shareContent", newsList.get(position).getSummary());
				intent.putExtra("shareImgUrl", newsList.get(position).getImageUrl());
				intent.putExtra("sharePoint", "20");
				Logger.d("image" + newsList.get(position).getImageUrl());
				intent.setClass(HealthNewsActivity.this, WebTestItem_activity.class);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void initData() {
		// autoRefresh is posted 100 ms later rather than called at once; it triggers
		// onRefreshBegin, which loads page 1.
		ptrFrame.postDelayed(new Runnable() {
			@Override
			public void run() {
				ptrFrame.autoRefresh();
			}
		}, 100);
	}

	/**
	 * 加载数据
	 * @param refresh true:刷新数据；false:加载更多数据
	 */
	private void loadNews(boolean refresh) {
		if (NetworkUtils.isNetworkAvailable(this)) {
			if (refresh) {
				// A refresh empties the list at once and disables taps until a response arrives,
				// so a tap can't index an entry that is being replaced.
				pageNo = 1;
				newsList.clear();
				adapter.notifyDataSetChanged();
				listView.setEnabled(false);
			}

			HttpRequestFactory.getApiRequest("/discovery/news/").
					addParams(USER_ID_KEY, app.getLoginId()).
					addParams(PAGE_NO_KEY, String.valueOf(pageNo++)).
					addParams("folderId", "2").build().
					execute(new StringCallback() {
						@Override
						public void onResponse(String response, int id) {
							ptrFrame.refreshComplete();
							listView.setEnabled(true);
							ptrFrame.refreshComplete();
							Gson gson = new Gson();
							Type type = new TypeToken<BaseEntity<List<RecommendEntity>>>() {
							}.getType();
							BaseEntity<List<RecommendEntity>> entity = gson.fromJson(response, type);
							Logger.d("健康咨询" + response);
							// A null result from Gson is handled as a failed page that returns no
							// items.
							if (entity == null) {
								loadMoreContainer.loadMoreFinish(false, false);
								ToastUtil.showToastResource(HealthNewsActivity.this, R.string.default_toast_server_back_error);
							} else if ("200".equals(entity.getCode())) {
								// Only a code "200" reply with at least one item appends rows and
								// calls loadMoreFinish with true as its second argument; an empty
								// page, a null result and any other code all pass false.
								if (entity.getDetail() != null && entity.getDetail().size() > 0) {
									newsList.addAll(entity.getDetail());
									adapter.notifyDataSetChanged();
									loadMoreContainer.loadMoreFinish(false, true);
								} else {
									loadMoreContainer.loadMoreFinish(false, false);
								}
							} else {
								loadMoreContainer.loadMoreFinish(false, false);
								// Any code other than "200" shows the server's own description.
								ToastUtil.showToast(HealthNewsActivity.this, entity.getDescription());
							}
						}

						@Override
						public void onError(Call call, Exception e, int id) {
							ptrFrame.refreshComplete();
							// Undoes the earlier increment so that a retry asks for the same page
							// again. Example: page 3 fails, pageNo goes from 4 back to 3.
							pageNo--;
							loadMoreContainer.loadMoreError(0, "加载失败，请点击重试！");
							ToastUtil.showToastResource(HealthNewsActivity.this, R.string.default_toast_net_request_failed);
						}
					});
		} else {
			// With no network nothing is requested and pageNo and the list stay as they were.
			ToastUtil.showToastResource(HealthNewsActivity.this, R.string.ky_toast_net_failed_again);
		}
	}

	@Override
	public void onClick(View v) {
	}
}
