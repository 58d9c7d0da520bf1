/*
 * Shows a paged list of news items of one type in a RecyclerView inside a SmartRefreshLayout, and
 * opens a tapped article in WebTestItem_activity. Pull-to-refresh calls fetchNews(true), which
 * restarts at page 1 and replaces the adapter items. Load-more calls fetchNews(false), which
 * requests the next page and appends the results. The page counter is shared state: each request
 * sends the current value and advances it, and a failed request steps it back. The first load is
 * lazy: lazyLoad starts an automatic refresh only once the view exists, the fragment is visible,
 * and no response has arrived yet.
 */
package com.elvitec.android.health.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elvitec.android.health.KYunHealthApplication;
import com.elvitec.android.health.R;
import com.elvitec.android.health.activity.WebTestItem_activity;
import com.elvitec.android.health.adapter.RecommendAdapter;
import com.elvitec.android.health.base.BaseFragment;
import com.elvitec.android.health.entity.BaseEntity;
import com.elvitec.android.health.entity.RecommendEntity;
import com.elvitec.android.health.utils.HttpRequestFactory;
import com.elvitec.android.health.utils.NetworkUtils;
import com.elvitec.android.health.utils.StringUtils;
import com.elvitec.android.health.utils.ToastUtil;
import com.elvitec.android.health.view.DividerItemDecoration;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

/**
 * 资讯
 */
public class ConsultFragment extends BaseFragment {
    private static final String TAG = "ConsultFragment";

    private RecommendAdapter adapter;

    /**
     * News type sent with every request. It is read from the "param1" argument, defaults to "1",
     * and stays null when no arguments were set.
     */
    private String type;

    /**
     * Next page number to request; it starts at 1 and is reset to 1 on each refresh.
     */
    private int page = 1;
    private boolean viewCreated;
    /**
     * Set by the first response of any kind, successful or not; after that, lazyLoad no longer
     * triggers a refresh.
     */
    private boolean dataLoaded;

    private static final String ARG_PARAM1 = "param1";
    private boolean created = false;

    private SmartRefreshLayout refreshLayout;

    public static ConsultFragment newInstance(String param1) {
        ConsultFragment fragment = new ConsultFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onInvisible() {

    }

    @Override
    protected void lazyLoad() {
        // Also called from onCreateView after viewCreated is set. All three conditions must hold,
        // so a call made before the view exists or while the fragment is hidden does nothing.
        if (viewCreated && isVisible && !dataLoaded) {
            // autoRefresh with a 200 ms delay plays the refresh animation and fires onRefresh,
            // which performs fetchNews(true).
            refreshLayout.autoRefresh(200);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            type = getArguments().getString(ARG_PARAM1, "1");
            page = 1;
        }
        created = true;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_consult, container, false);
        initView(view);
        // viewCreated must be set before lazyLoad runs, or its guard would skip the first load.
        viewCreated = true;
        lazyLoad();
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    private void initView(View view) {
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.consult_smartLayout);
        RecyclerView mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        adapter = new RecommendAdapter(getActivity());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getResources(),
                R.color.ky_color_e5e5e5, R.dimen.actionbar_below_divider_height, 1));
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new RecommendAdapter.OnRecommendClickListener() {
            @Override
            public void onItemClick(RecommendEntity recommendEntity) {
                // The extras describe the article page: the article URL, the collect and
                // cancel-collect endpoints, and the item id, title and share data taken from the
                // tapped entity.
                Intent intent = new Intent();
                intent.putExtra("url", recommendEntity.getArticleUrl());
                //收藏请求接口
                intent.putExtra("collectUrl", "/discovery/news/collect/");
                intent.putExtra("cancelcollectUrl", "/discovery/news/collect/cancel/");
                intent.putExtra("itemId", recommendEntity.getId());
                intent.putExtra("flag", "3");
                intent.putExtra("title", recommendEntity.getTitle());
                intent.putExtra("shareUrl", recommendEntity.getShareUrl());
                intent.putExtra("shareImgUrl", recommendEntity.getImageUrl());
                intent.putExtra("shareContent", recommendEntity.getSummary());
                intent.putExtra("sharePoint", "20");
                intent.setClass(ConsultFragment.this.getActivity(), WebTestItem_activity.class);
                ConsultFragment.this.startActivity(intent);
            }
        });
        // One listener covers both gestures; the boolean passed to fetchNews separates refresh
        // (true) from load-more (false).
        refreshLayout.setOnRefreshLoadMoreListener(new com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
                fetchNews(false);
            }

            @Override
            public void onRefresh(com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
                fetchNews(true);
            }
        });
    }

    /**
     * byLoadMore is true only when called from onRefresh; then page restarts at 1 and the results
     * replace the list. When it is false, the next page is appended. Example: a refresh sends
     * pageNo 1 and leaves page at 2, and the following load-more sends 2 and leaves page at 3.
     */
    private void fetchNews(final boolean byLoadMore) {
        if (byLoadMore) {
            page = 1;
        }
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            HttpRequestFactory.getApiRequest("/discovery/news/")
                    .addParams("userId", KYunHealthApplication.getInstance().getLoginId())
                    .addParams("type", type)
                    .addParams("pageNo", String.valueOf(page++))
                    .addParams("folderId", "1")
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onResponse(String response, int id) {
                            dataLoaded = true;
                            if (!StringUtils.isEmpty(response)) {
                                BaseEntity<List<RecommendEntity>> status = new Gson().fromJson(response, new TypeToken<BaseEntity<List<RecommendEntity>>>() {
                                }.getType());
                                // Success is signalled by the description field being equal to
                                // "success"; any other description is shown as a toast.
                                if ("success".equals(status.getDescription())) {
                                    // A missing or empty detail list marks the end of the data, so
                                    // the layout is told there is nothing more to load.
                                    if (status.getDetail() != null && status.getDetail().size() > 0) {
                                        if (byLoadMore) {
                                            adapter.setItems(status.getDetail());
                                        } else {
                                            adapter.addItems(status.getDetail());
                                        }
                                    } else {
                                        //没有更多数据了
                                        refreshLayout.setNoMoreData(true);
                                        ToastUtil.showToast(getActivity(), "没有更多数据！");
                                    }
                                } else {
                                    ToastUtil.showToast(getActivity(), status.getDescription());
                                }

                            } else {
                                ToastUtil.showToastResource(getActivity(), R.string.ky_toast_net_failed_again);
                            }
                        }

                        @Override
                        public void onAfter(int id) {
                            super.onAfter(id);
                            refreshLayout.finishRefresh();
                            refreshLayout.finishLoadMore();
                        }

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            // page was already advanced when the request was built, and it is
                            // rolled back here so the same page is requested again.
                            page--;
                            ToastUtil.showToastResource(getActivity(), R.string.ky_toast_net_failed_again);

                        }
                    });
        } else {
            // With no network, no request is sent and no callback will run, so the indicators are
            // stopped here directly and page is not advanced.
            ToastUtil.showToastResource(getActivity(), R.string.ky_toast_net_failed_again);
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
        }
    }
}
