/*
 * Runs a paged recipe search for a keyword and lists the results, with pull-to-refresh, load-more
 * and tap-to-open. onCreateView takes the starting keyword from the application object, wires the
 * views, then calls autoRefresh. The refresh handler, the load-more handler and the host
 * activity's keyword selection all go through loadRecipes. Each request posts the keyword, a page
 * number and the login ID. A successful page is appended both to the adapter and to the recipes
 * list, in the same order, so that a list position can be used to index recipes when an item is
 * tapped.
 */
package com.elvitec.android.health.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elvitec.android.health.KYunHealthApplication;
import com.elvitec.android.health.R;
import com.elvitec.android.health.activity.RegimenGoodActivity;
import com.elvitec.android.health.activity.WebTestItem_activity;
import com.elvitec.android.health.adapter.RecipeTypeAdapter2;
import com.elvitec.android.health.entity.BaseEntity;
import com.elvitec.android.health.entity.ResipeTypeListDataItemEntity;
import com.elvitec.android.health.header.KYunFrameLayoutHeader;
import com.elvitec.android.health.utils.HttpRequestFactory;
import com.elvitec.android.health.utils.NetworkUtils;
import com.elvitec.android.health.utils.StringUtils;
import com.elvitec.android.health.utils.ToastUtil;
import com.elvitec.android.health.view.loadmore.LoadMoreContainer;
import com.elvitec.android.health.view.loadmore.LoadMoreHandler;
import com.elvitec.android.health.view.loadmore.LoadMoreListViewContainer;
import com.orhanobut.logger.Logger;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.callback.StringCallback;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import listener.SelectionListener;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class RecipeSearchFragment2 extends Fragment {
    private boolean created=false;

    /**
     * Holds the same items as the adapter, in the same order; the click handler reads from it by
     * list position, so the two must be appended and cleared together.
     */
    List<ResipeTypeListDataItemEntity> recipes;

    /**
     * Number of the next page to request. loadRecipes sends it and increments it; a failed request
     * gives its page back.
     */
    private int page = 1;

    private ListView listView;
    // 刷新
    private PtrFrameLayout ptrFrame;
    private LoadMoreListViewContainer loadMoreContainer;
    private RecipeTypeAdapter2 adapter;

    private KYunHealthApplication app;
    private RegimenGoodActivity activity;
    /**
     * Replaced whenever the host activity reports a new keyword, so later refreshes and load-more
     * calls search for the latest one.
     */
    private String keyword = "";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        created=true;
    }

    /**
     * With refresh true, it resets to page 1 and empties both lists before loading, and disables
     * the list until the request ends. With refresh false, it appends the next page.
     */
    private void loadRecipes(boolean refresh, String keyword) {
        if (refresh) {
            page = 1;
            // recipes and adapter are cleared together so list positions keep matching recipes
            // indexes.
            recipes.clear();
            adapter.clearRecipes();
            adapter.notifyDataSetChanged();
            // Disabling the list stops taps on stale positions while the list is empty and the
            // request is still running; every exit path enables it again.
            listView.setEnabled(false);
        }
        // 网络判断
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            Logger.d("getid"+app.getCatgoryId());
            // Takes the current page and advances the counter before the request goes out, so a
            // second load started before this one returns asks for the next page. For example,
            // with page 3, this request sends 3 and leaves page at 4.
            final int requestPage = page++;

            HttpRequestFactory.getApiRequest("/discovery/recipe/search")
                    .addParams("keywords",keyword)
                    .addParams("sortType","0")
                    .addParams("pageNo", String.valueOf(requestPage))
                    .addParams("userId", app.getLoginId())
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int i) {
                            e.printStackTrace();
                            // Gives the page back only if no later load has moved the counter
                            // since. With requestPage 3, page is still 4, so it drops to 3 and the
                            // next load retries page 3; if another load already moved page to 5,
                            // it is left alone.
                            if (page == requestPage + 1) page = requestPage;
                            listView.setEnabled(true);
                            loadMoreContainer.loadMoreError(0, "加载失败，点击加载更多");
                            ptrFrame.refreshComplete();
                            ToastUtil.showToastResource(getActivity(), R.string.ky_toast_net_failed_again);
                        }

                        @Override
                        public void onResponse(String response, int i) {
                            listView.setEnabled(true);
                            // Runs before the body check, so an empty response still ends the
                            // refresh animation and enables the list, but adds nothing and leaves
                            // page advanced.
                            ptrFrame.refreshComplete();
                            // 网络请求数据成功
                            if (!StringUtils.isEmpty(response)) {
                                Gson gson = new Gson();
                                // Parses the response as a generic wrapper whose detail is a list
                                // of recipe items; the casts below depend on that type token.
                                BaseEntity entity = gson.fromJson(response, new TypeToken<BaseEntity<List<ResipeTypeListDataItemEntity>>>() {}.getType());
                                // The server code is compared as the string "200"; any other code
                                // counts as a failed page.
                                if ("200".equals(entity.getCode())) {
                                    // A null or empty detail is reported to the load-more footer
                                    // with false as the second argument, instead of appending
                                    // nothing.
                                    if (entity.getDetail()!=null && ((List<ResipeTypeListDataItemEntity>) entity.getDetail()).size() > 0) {
                                        adapter.addRecipes((List<ResipeTypeListDataItemEntity>) entity.getDetail());
                                        recipes.addAll(((List<ResipeTypeListDataItemEntity>) entity.getDetail()));
                                        loadMoreContainer.loadMoreFinish(false, true);
                                        adapter.notifyDataSetChanged();
                                    } else {
                                        loadMoreContainer.loadMoreFinish(false, false);
                                    }
                                } else {
                                    // Same rollback rule as onError, so the failed page number is
                                    // requested again next time.
                                    if (page == requestPage + 1) page = requestPage;
                                    loadMoreContainer.loadMoreFinish(false, false);
                                    ToastUtil.showToast(getActivity(), entity.getDescription());
                                }
                            }
                        }
                    });
        } else {
            // With no network, no request is sent and page is not advanced; the list is enabled
            // and the refresh ends so the UI does not stay stuck loading.
            listView.setEnabled(true);
            ptrFrame.refreshComplete();
            ToastUtil.showToastResource(getActivity(), R.string.ky_toast_net_failed_again);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.reciptypelistfragmentlayout, container, false);
        // app and recipes must be set before setupViews and autoRefresh, because the refresh they
        // start reads both.
        app = KYunHealthApplication.getInstance();
        recipes = new ArrayList<>();
        // The host must be a RegimenGoodActivity; bindViews registers the keyword listener on it.
        activity= (RegimenGoodActivity) getActivity();
        keyword=app.getShareKeyword();

        bindViews(root);
        setupViews();
        // Must come after setupViews, since the pull-to-refresh handler that calls
        // loadRecipes(true, keyword) is only set there.
        autoRefresh();
        return root;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    private void bindViews(View root) {
        // 下拉刷新
        ptrFrame = (PtrFrameLayout) root.findViewById(R.id.ptr_frame_search_reciptylist);
        KYunFrameLayoutHeader header = new KYunFrameLayoutHeader(getActivity());
        ptrFrame.setHeaderView(header);
        ptrFrame.addPtrUIHandler(header);

        // 加载更多
        loadMoreContainer = (LoadMoreListViewContainer) root.findViewById(R.id.load_more_list_view_container);

        // 处理数据
        listView = (ListView) root.findViewById(R.id.lv_data);
         // A new keyword resets paging and empties both lists, then loads page 1 through the
         // non-refresh path, so the list stays enabled and no pull-to-refresh animation runs.
         activity.setSelectionListener(new SelectionListener() {
             @Override
             public void onSelected(String keyword2) {
                 page = 1;
                 adapter.clearRecipes();
                 recipes.clear();
                 keyword=keyword2;
                 loadRecipes(false, keyword2);
            }
        });
    }
    private void setupViews() {
        adapter = new RecipeTypeAdapter2(getActivity());
        listView.setAdapter(adapter);

        // 下拉刷新
        ptrFrame.setLoadingMinTime(1000);
        ptrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                loadRecipes(true, keyword);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View content, View header) {
                // Allows a pull only when the list is scrolled to its top, so pulling down
                // mid-list scrolls instead of refreshing.
                return PtrDefaultHandler.checkContentCanBePulledDown(ptrFrameLayout, listView, header);
            }
        });

        // 处理数据
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent = new Intent();
                // Extras are only added when the recipe has a URL; otherwise the detail activity
                // is still started, but with no extras.
                if (!StringUtils.isEmpty(recipes.get(position).getUrl())) {
                    intent.putExtra("url", recipes.get(position).getUrl());
                    intent.putExtra("isCollect",recipes.get(position).getIsCollected());
                    intent.putExtra("collectUrl", "/discovery/recipe/collect/");
                    intent.putExtra("cancelcollectUrl", "/discovery/recipe/collect/cancel/");
                    intent.putExtra("itemId", recipes.get(position).getId());
                    intent.putExtra("title", recipes.get(position).getName());
                    intent.putExtra("shareUrl", recipes.get(position).getShareUrl());
                    intent.putExtra("sharetitle", "养生食谱");
                    intent.putExtra("flag", "1");
                    intent.putExtra("shareImgUrl", recipes.get(position).getIcon());
                    intent.putExtra("sharePoint","20");
                }
                intent.setClass(getContext(), WebTestItem_activity.class);
                startActivity(intent);
            }
        });

        // 加载更多
        loadMoreContainer.useDefaultFooter();
        loadMoreContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                // Uses the stored keyword, so paging continues the current search rather than the
                // one from creation.
                loadRecipes(false, keyword);
            }
        });
    }
    private void autoRefresh() {
        ptrFrame.autoRefresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

    }

}
