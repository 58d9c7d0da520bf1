/*
 * Shows a paged list of recipes for the application's current category, requested with sortType
 * "1", with pull-to-refresh and load-more. onCreateView builds the recipe list, then calls
 * findViews (which also creates the adapter), setupViews and autoRefresh in that order. The
 * refresh that autoRefresh starts reaches loadData(true) through the refresh handler. Each page
 * comes from "/discovery/recipe" and is appended to both recipes and the adapter, and tapping a
 * row opens WebTestItem_activity for that recipe. The refresh path, the load-more path and the
 * async callbacks all share page, refreshGen and recipes.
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
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.elvitec.android.health.KYunHealthApplication;
import com.elvitec.android.health.R;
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

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class MostCollectedRecipeFragment extends Fragment {
    private ListView listView;
    private PtrFrameLayout refreshLayout;
    private LoadMoreListViewContainer loadMoreContainer;
    private RecipeTypeAdapter2 adapter;
    private KYunHealthApplication app;
    /**
     * Mirrors the adapter's items in the same order, because row clicks look up
     * recipes.get(position). Both lists are cleared and appended together.
     */
    List<ResipeTypeListDataItemEntity> recipes;
    /**
     * Next page to request. It is post-incremented when the request is built and decremented on
     * failure, so a failed page is requested again.
     */
    private int page = 1;
    /**
     * Bumped on every refresh so that responses to requests made before it are ignored.
     */
    private int refreshGen = 0;
    private boolean created = false;

    /**
     * isRefresh true clears everything and starts again at page 1; false fetches the page after
     * the last one requested. Example: refresh sends 1 (page becomes 2), load-more sends 2 (page
     * 3), a failure on 2 sets page back to 2.
     */
    private void loadData(final boolean isRefresh) {
        if (isRefresh) {
            // Bumped first so that an older load-more still in flight is ignored when it returns,
            // rather than appending rows or decrementing the reset page.
            refreshGen++;
            page = 1;
            recipes.clear();
            adapter.clearRecipes();
            adapter.notifyDataSetChanged();
            // Disabled until a callback or the offline branch re-enables it, so rows cannot be
            // tapped while recipes is empty.
            listView.setEnabled(false);
        }
        // The generation this request belongs to; each callback returns early if a refresh has
        // happened since.
        final int gen = refreshGen;
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            // Same endpoint and parameters as the category list, except sortType is "1". pageNo
            // sends the current page and then advances it.
            HttpRequestFactory.getApiRequest("/discovery/recipe")
                    .addParams("categoryId",app.getCatgoryId())
                    .addParams("sortType","1")
                    .addParams("pageNo",page++ + "")
                    .addParams("userId",app.getLoginId())
                    .build().execute(new StringCallback() {
                @Override
                public void onResponse(String response, int id) {
                    // A stale response leaves views, page and lists untouched.
                    if (gen != refreshGen) {
                        return;
                    }
                    listView.setEnabled(true);
                    refreshLayout.refreshComplete();
                    if (!StringUtils.isEmpty(response)) {
                       // The whole raw response body is logged before parsing.
                       Logger.d("收藏最多"+response);
                            // A parse failure is caught and becomes null, which then follows the
                            // non-200 path.
                            BaseEntity<List<ResipeTypeListDataItemEntity>> data;
                            try {
                                data = new Gson()
                                    .fromJson(response, new TypeToken<BaseEntity<List<ResipeTypeListDataItemEntity>>>() {
                                    }.getType());
                            } catch (JsonParseException e) {
                                data = null;
                            }
                            // Only code "200" counts as success. An unreadable body or any other
                            // code ends paging and shows the retry toast.
                            if (data != null && "200".equals(data.getCode())) {
                                // Only a non-empty detail list appends rows; an empty or null one
                                // finishes load-more with false instead of true and keeps page
                                // advanced.
                                if (data.getDetail() != null && data.getDetail().size() > 0) {
                                    recipes.addAll(data.getDetail());
                                    adapter.addRecipes(data.getDetail());
                                    Logger.d("collectsize"+data.getDetail().size());
                                    loadMoreContainer.loadMoreFinish(false, true);
                                    adapter.notifyDataSetChanged();
                                } else {
                                    loadMoreContainer.loadMoreFinish(false, false);
                                }
                            } else {
                                // Returns the page number this failed request consumed.
                                page--;
                                loadMoreContainer.loadMoreFinish(false, false);
                                ToastUtil.showToastResource(getActivity(), R.string.ky_toast_net_failed_again);
                            }
                    }
                }

                @Override
                public void onError(Call call, Exception e, int id) {
                    // Logged even when the request is stale, because the check comes after.
                    e.printStackTrace();
                    if (gen != refreshGen) {
                        return;
                    }
                    page--;
                    listView.setEnabled(true);
                    // Puts the footer into an error state with the given text; refreshComplete
                    // also stops the header when this was a refresh.
                    loadMoreContainer.loadMoreError(0,"加载失败，点击加载更多");
                    refreshLayout.refreshComplete();
                    ToastUtil.showToastResource(getActivity(), R.string.ky_toast_net_failed_again);
                }
            });
        } else {
            // Offline, page is not advanced and no request is sent; the list and header are
            // released so the UI does not stay locked.
            listView.setEnabled(true);
            refreshLayout.refreshComplete();
            ToastUtil.showToastResource(getActivity(), R.string.ky_toast_net_failed_again);
        }
    }

    /**
     * Relies on findViews having created the adapter and found the views; calling it first would
     * attach a null adapter.
     */
    private void setupViews(){
        listView.setAdapter(adapter);
        //refresh view
        refreshLayout.setLoadingMinTime(1000);
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadData(true);
            }
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts a refresh only when listView cannot scroll further up.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
            }
        });
        //listview
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();

                // Without a url the activity is still started, just with no extras.
                if(!StringUtils.isEmpty(recipes.get(position).getUrl())){
                    intent.putExtra("url",recipes.get(position).getUrl());
                    intent.putExtra("isCollect",recipes.get(position).getIsCollected());
                    intent.putExtra("collectUrl","/discovery/recipe/collect/");
                    intent.putExtra("cancelcollectUrl","/discovery/recipe/collect/cancel/");
                    intent.putExtra("itemId",recipes.get(position).getId());
                    intent.putExtra("title",recipes.get(position).getName());
                    intent.putExtra("shareUrl",recipes.get(position).getShareUrl());
                    intent.putExtra("flag","1");
                    intent.putExtra("sharetitle","养生食谱");
                    intent.putExtra("shareImgUrl",recipes.get(position).getIcon());
                    intent.putExtra("sharePoint","20");// 分享送积分
                }
                intent.setClass(getContext(), WebTestItem_activity.class);
                startActivity(intent);
            }
        });
        //load more
        loadMoreContainer.useDefaultFooter();
        loadMoreContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                // Loads the page after the last one requested, keeping rows already shown.
                loadData(false);
            }
        });
    }

    private void findViews(View view){
        // Header is both the visible header view and a registered UI handler for pull state
        // changes.
        refreshLayout = (PtrFrameLayout)view.findViewById(R.id.ptr_frame_search_collect_list);
        KYunFrameLayoutHeader header = new KYunFrameLayoutHeader(getActivity());
        refreshLayout.setHeaderView(header);
        refreshLayout.addPtrUIHandler(header);

        loadMoreContainer = (LoadMoreListViewContainer) view.findViewById(R.id.load_more_list_view_container);
        listView = (ListView) view.findViewById(R.id.lv_data_collect);
        // The adapter is created here, so findViews must precede setupViews.
        adapter = new RecipeTypeAdapter2(getActivity());
    }


    private void autoRefresh(){
        refreshLayout.autoRefresh();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.created = true;
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        View view = inflater.inflate(R.layout.recipecollectfragmentlayout, container, false);
        // app and recipes are set before the views and autoRefresh, since loadData reads app and
        // clears recipes.
        app = KYunHealthApplication.getInstance();
        recipes = new ArrayList<>();
        initData();
        findViews(view);
        setupViews();
        autoRefresh();
        return view;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();


    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the page started in onResume under the same class-name key.
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
    }

    @Override
    public void onResume() {
        super.onResume();

        MobclickAgent.onPageStart(this.getClass().getSimpleName());

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    private void initData(){

    }
}
