/*
 * Shows the signed-in user's collected news articles in a pull-to-refresh list that appends
 * further pages as the user scrolls. Both pull-to-refresh and the load-more footer go through
 * loadData. A refresh restarts at page one; otherwise loadData appends the next page, and both
 * paths share the pageNo counter and the articles list with the adapter. Tapping a row opens the
 * article in a web activity, and the adapter's delete callback asks for confirmation before
 * posting a cancel request for that row. onCreateView binds views before initListView wires them,
 * and onResume starts a refresh every time the fragment comes back to the foreground.
 */
package com.elvitec.android.health.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elvitec.android.health.KYunHealthApplication;
import com.elvitec.android.health.R;
import com.elvitec.android.health.activity.MyCollectActivity;
import com.elvitec.android.health.activity.WebTestItem_activity;
import com.elvitec.android.health.adapter.RecommendAdapter2;
import com.elvitec.android.health.entity.BaseEntity;
import com.elvitec.android.health.entity.RecommendEntity;
import com.elvitec.android.health.header.KYunFrameLayoutHeader;
import com.elvitec.android.health.utils.HttpRequestFactory;
import com.elvitec.android.health.utils.NetworkUtils;
import com.elvitec.android.health.utils.StringUtils;
import com.elvitec.android.health.utils.ToastUtil;
import com.elvitec.android.health.view.loadmore.LoadMoreContainer;
import com.elvitec.android.health.view.loadmore.LoadMoreHandler;
import com.elvitec.android.health.view.loadmore.LoadMoreListViewContainer;
import com.elvitec.android.health.widget.dialog.ConfirmDialog;
import com.orhanobut.logger.Logger;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.callback.StringCallback;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import collect.CollectSelectionListener;
import okhttp3.Call;

/**
 * 新闻收藏
 */
public class CollectNewsFragment extends Fragment implements RecommendAdapter2.RecommendDeleteListener {

    /**
     * Application singleton, set in onCreateView and read for the login id sent with each request.
     */
    private KYunHealthApplication app;

    private PtrFrameLayout refreshLayout;
    /**
     * Rows loaded so far, handed to the adapter; loadData clears it on a refresh and appends each
     * returned page to it.
     */
    List<RecommendEntity> articles;
    private ListView listView;
    private LoadMoreListViewContainer loadMoreContainer;
    private RecommendAdapter2 adapter;
    /** data翻页页数 */
    private int pageNo = 1;
    /**
     * Host activity, cast in onCreateView, so that cast throws if the fragment is placed in any
     * other activity.
     */
    private MyCollectActivity activity;
    /**
     * Takes the list's place when a refresh returns no articles or the last row is deleted.
     */
    private LinearLayout emptyView;
    /** 是否调用过oncreate */
    private boolean created = false;


    /**
     * 加载收藏的文章列表，flag为true时从第一页重新加载
     */
    private void loadData(final boolean flag) {
        // A refresh restarts at page 1 and empties the rows at once. The list is disabled so rows
        // can't be tapped while it is empty and reloading; both response paths enable it again.
        if (flag) {
            pageNo = 1;
            articles.clear();
            adapter.notifyDataSetChanged();
            listView.setEnabled(false);
        }
        // With no network no request is built, so pageNo is not advanced and the next attempt asks
        // for the same page.
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            Logger.d("getid" + app.getCatgoryId());

            // pageNo is sent and then advanced. The first call sends 1 and leaves pageNo at 2. It
            // advances when the request is built and steps back when the request fails.
            HttpRequestFactory.getApiRequest("/discovery/news/collect")
                    .addParams("userId", app.getLoginId())
                    .addParams("pageNo", String.valueOf(pageNo++))
                    .build()
                    .execute(new StringCallback() {

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            e.printStackTrace();
                            // Undoes the advance made when the request was built. For example, a
                            // failed request for page 3 had left pageNo at 4, and this puts it
                            // back to 3.
                            pageNo--;
                            listView.setEnabled(true);
                            // A failed page leaves the footer in its error state, so tapping it
                            // tries the same page again.
                            loadMoreContainer.loadMoreError(0, "加载失败，点击加载更多");
                            // Ends the pull-to-refresh animation whether this call was a refresh
                            // or a page load.
                            refreshLayout.refreshComplete();
                            ToastUtil.showToastResource(getActivity(), R.string.ky_toast_net_failed_again);
                        }

                        @Override
                        public void onResponse(String responseBody, int id) {
                            // The list is enabled again and the spinner stopped before parsing, so
                            // both recover even when the body is blank or carries an error code.
                            listView.setEnabled(true);
                            refreshLayout.refreshComplete();
                            // 做json转换
                            if (!StringUtils.isEmpty(responseBody)) {
                                // Parses the reply envelope; getDetail holds this page's articles.
                                BaseEntity<List<RecommendEntity>> baseEntity = new Gson().fromJson(
                                        responseBody, new TypeToken<BaseEntity<List<RecommendEntity>>>() {
                                        }.getType());
                                // Only the code "200" counts as success; any other code shows the
                                // server's description as a toast and ends paging.
                                if ("200".equals(baseEntity.getCode())) {
                                    if (baseEntity.getDetail() != null && baseEntity.getDetail().size() > 0) {
                                        refreshLayout.setVisibility(View.VISIBLE);
                                        emptyView.setVisibility(View.GONE);
                                        articles.addAll(baseEntity.getDetail());
                                        Logger.d("我的收藏文章" + baseEntity.getDetail().size());
                                        // A non-empty page is the only case that passes true as
                                        // the second argument; every empty, error or blank reply
                                        // passes false.
                                        loadMoreContainer.loadMoreFinish(false, true);
                                        adapter.notifyDataSetChanged();
                                    } else {
                                        // An empty page after earlier pages only ends paging. Only
                                        // on a refresh (flag true) is the list swapped for the
                                        // empty view.
                                        loadMoreContainer.loadMoreFinish(false, false);
                                        if (flag) {
                                            refreshLayout.setVisibility(View.GONE);
                                            emptyView.setVisibility(View.VISIBLE);
                                        }
                                    }
                                } else {
                                    loadMoreContainer.loadMoreFinish(false, false);
                                    ToastUtil.showToast(getActivity(), baseEntity.getDescription());
                                }
                            } else {
                                // A blank body ends paging like an empty page but never shows the
                                // empty view.
                                loadMoreContainer.loadMoreFinish(false, false);
                            }
                        }
                    });
        } else {
            // 网络未连接
            listView.setEnabled(true);
            refreshLayout.refreshComplete();
            // Same footer error as a failed request, so a tap on the footer retries the page that
            // pageNo still points at.
            loadMoreContainer.loadMoreError(0, "加载失败，点击加载更多");
            ToastUtil.showToastResource(getActivity(), R.string.ky_toast_net_failed_again);
        }
    }



    private void prepareViews(View root) {
    }

    /**
     * 初始化列表、下拉刷新和加载更多
     */
    private void initListView(){
        // The adapter reports delete taps back through onDelete.
        adapter = new RecommendAdapter2(getActivity(), articles);
        adapter.setDeleteListener(this);
        listView.setAdapter(adapter);

        KYunFrameLayoutHeader header = new KYunFrameLayoutHeader(getActivity());
        refreshLayout.setHeaderView(header);
        refreshLayout.addPtrUIHandler(header);
        // Keeps the refresh header showing for at least 1000 ms even when the reply arrives
        // sooner.
        refreshLayout.setLoadingMinTime(1000);
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                // Pull-to-refresh and the autoRefresh in onResume both land here and reload from
                // page one.
                loadData(true);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View content, View header) {
                // Pulling down is allowed only when listView itself is scrolled to the top,
                // checked against listView rather than the content view passed in.
                return PtrDefaultHandler.checkContentCanBePulledDown(ptrFrameLayout, listView, header);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                Intent intent = new Intent();

                // A row without an article URL still opens the web activity, just with no extras.
                if (!StringUtils.isEmpty(articles.get(position).getArticleUrl())) {
                    intent.putExtra("url", articles.get(position).getArticleUrl());
                    // These endpoint prefixes match the collect list request and the cancel
                    // request sent in onDelete.
                    intent.putExtra("collectUrl", "/discovery/news/collect/");
                    intent.putExtra("cancelcollectUrl", "/discovery/news/collect/cancel/");
                    intent.putExtra("itemId", articles.get(position).getId());
                    intent.putExtra("title", articles.get(position).getTitle());
                    intent.putExtra("flag", "3");
                    intent.putExtra("shareUrl", articles.get(position).getShareUrl());
                    intent.putExtra("shareImgUrl", articles.get(position).getImageUrl());
                    intent.putExtra("shareContent", articles.get(position).getSummary());
                    intent.putExtra("sharePoint", "20");
                }
                intent.setClass(getContext(),WebTestItem_activity.class);
                startActivity(intent);
            }
        });

        loadMoreContainer.useDefaultFooter();
        // Reaching the end of the list appends the next page without clearing the rows already
        // loaded.
        loadMoreContainer.setLoadMoreHandler(new LoadMoreHandler() {

            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                loadData(false);
            }
        });

    }

    private void bindViews(View root){
        emptyView = (LinearLayout)root.findViewById(R.id.ll_empty);
        refreshLayout = (PtrFrameLayout)root.findViewById(R.id.ptr_frame_search_reciptylist);
        loadMoreContainer = (LoadMoreListViewContainer)root.findViewById(R.id.load_more_list_view_container);
        listView = (ListView) root.findViewById(R.id.lv_data);
        // adapter is only assigned later in initListView, so this callback relies on not firing
        // before then. A selection change only redraws the rows; nothing is reloaded.
        activity.setSelectionListener(new CollectSelectionListener() {
            @Override
            public void onSelectionChanged(String tag) {
                adapter.notifyDataSetChanged();
            }
        });

    }


    @Override
    public void onDelete(final int position) {
        // Nothing is sent unless the user confirms; cancel just closes the dialog.
        final ConfirmDialog dialog = new ConfirmDialog(getActivity());
        dialog.setTitle("");
        dialog.setMessage(getActivity().getString(R.string.toast_delete));
        dialog.setCancelText(getActivity().getString(R.string.cancel));
        dialog.setConfirmText(getActivity().getString(R.string.ok));
        dialog.show();
        dialog.setCancelListener(new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onClick(ConfirmDialog clickedDialog) {
                dialog.dismiss();
            }
        });
        dialog.setConfirmListener(new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onClick(ConfirmDialog clickedDialog) {
                if (NetworkUtils.isNetworkAvailable(getActivity())) {
                    // The article id is read by position when confirm is tapped, and the same
                    // position is removed on success. Position must therefore still point at that
                    // article for the whole round trip.
                    HttpRequestFactory.postApiRequest("/discovery/news/collect/cancel/" + articles.get(position).getId())
                            .addParams("userId", app.getLoginId())
                            .build()
                            .execute(new StringCallback() {

                                @Override
                                public void onError(Call call, Exception e, int id) {
                                    e.printStackTrace();
                                    ToastUtil.showToastResource(getActivity(), R.string.default_toast_net_request_failed);
                                }

                                @Override
                                public void onResponse(String responseBody, int id) {

                                    // 做json转换
                                    BaseEntity<Object> baseEntity = new Gson().fromJson(
                                            responseBody, new TypeToken<BaseEntity<Object>>() {}.getType());
                                    // Gson returns null for an empty body, and that case is
                                    // reported as a server error.
                                    if (baseEntity == null) {
                                        ToastUtil.showToastResource(getActivity(), R.string.default_toast_server_back_error);
                                    } else if ("200".equals(baseEntity.getCode())) {
                                        ToastUtil.showToast(getActivity(), "删除成功!");
                                        // Checked before removal: a count of 1 means this delete
                                        // empties the list, so the empty view replaces it.
                                        if(adapter.getCount() == 1){
                                            refreshLayout.setVisibility(View.GONE);
                                            emptyView.setVisibility(View.VISIBLE);
                                        }
                                        // The row is dropped locally and the list is not reloaded.
                                        adapter.removeItem(position);
                                    } else {
                                        ToastUtil.showToast(getActivity(), "删除失败!");
                                    }
                                }

                            });
                } else {
                    ToastUtil.showToastResource(getActivity(), R.string.ky_toast_net_failed_again);
                }
                // The dialog closes right away, without waiting for the request to finish.
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        created = true;
    }

    @NonNull
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.reciptypelistfragmentlayout, container, false);
        this.app = KYunHealthApplication.getInstance();
        // The list and the activity are set before bindViews and initListView, both of which use
        // them.
        articles = new ArrayList<RecommendEntity>();
        activity = (MyCollectActivity) getActivity();
        prepareViews(view);
        // bindViews must run before initListView, which attaches the adapter and handlers to the
        // views it finds.
        bindViews(view);
        initListView();

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the analytics page view opened in onResume, keyed by the class's simple name.
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
    }

    @Override
    public void onResume() {
        // Every return to the foreground reloads from page one through onRefreshBegin; this runs
        // before super.onResume and uses the views bound in onCreateView.
        refreshLayout.autoRefresh();
        super.onResume();
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }





}
