/*
 * Shows a paged list of recipes for the application's current category, requested with sortType
 * "0", with pull-to-refresh and load-more. onCreateView builds the recipe list, then calls
 * findViews, setupViews and autoRefresh in that order: setupViews needs the found views, and
 * autoRefresh starts a refresh that the handler turns into loadData(true). loadData asks
 * "/discovery/recipe" for one page and appends the result to both recipes and the adapter. Tapping
 * a row opens WebTestItem_activity with that recipe's details. The refresh path, the load-more
 * path and the async callbacks all share page, refreshGen and recipes.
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

public class ComprehensiveRecipeFragment extends Fragment {
    private ListView listView;
    private PtrFrameLayout refreshLayout;
    private LoadMoreListViewContainer loadMoreContainer;
    private RecipeTypeAdapter2 adapter;
    private KYunHealthApplication app;
    /**
     * Holds the same items, in the same order, as the adapter, so a tapped row position indexes it
     * directly. Every clear and every append must touch both lists together.
     */
    List<ResipeTypeListDataItemEntity> recipes;
    /**
     * Next page number to request, starting at 1. It is post-incremented when a request is built
     * and decremented when that request fails, so the same page is asked for again.
     */
    private int page = 1;
    /**
     * Bumped on every refresh so that responses to requests made before it are ignored.
     */
    private int refreshGen = 0;
    private boolean created = false;

    /**
     * With isRefresh true it resets to page 1 and empties the list first; with false it appends
     * the next page. Example: a refresh sends pageNo=1 and leaves page at 2, a load-more sends 2
     * and leaves 3, and if that one fails page returns to 2 so the retry asks for 2 again.
     */
    private void loadData(final boolean isRefresh) {
        if (isRefresh) {
            // The generation is bumped before anything else. A load-more response still in flight
            // from the old list then fails the gen check instead of appending stale rows or
            // decrementing the freshly reset page.
            refreshGen++;
            page = 1;
            adapter.clearRecipes();
            recipes.clear();
            adapter.notifyDataSetChanged();
            // Row taps are blocked while recipes is empty and reloading. Every callback path and
            // the offline branch re-enable the list.
            listView.setEnabled(false);
        }
        // Captures the generation this request belongs to; both callbacks compare it with
        // refreshGen before touching any state.
        final int gen = refreshGen;
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            // categoryId and userId are read from the application object at request time, so it
            // must already be set.
            HttpRequestFactory.getApiRequest("/discovery/recipe")
                    .addParams("categoryId",app.getCatgoryId())
                    .addParams("sortType","0")
                    .addParams("pageNo",page++ + "")
                    .addParams("userId",app.getLoginId())
                    .build().execute(new StringCallback() {
                @Override
                public void onResponse(String response, int id) {
                    // A response to a request made before a later refresh is dropped entirely,
                    // leaving views, page and lists untouched.
                    if (gen != refreshGen) {
                        return;
                    }
                    listView.setEnabled(true);
                    refreshLayout.refreshComplete();
                    if (!StringUtils.isEmpty(response)) {

                            // A body Gson cannot parse becomes null and then takes the same path
                            // as a non-200 code.
                            BaseEntity<List<ResipeTypeListDataItemEntity>> data;
                            try {
                                data = new Gson()
                                    .fromJson(response, new TypeToken<BaseEntity<List<ResipeTypeListDataItemEntity>>>() {
                                    }.getType());
                            } catch (JsonParseException e) {
                                data = null;
                            }
                            // An unreadable body or any code other than "200" ends paging and
                            // shows the retry toast.
                            if (data != null && "200".equals(data.getCode())) {
                                // A null or empty detail list finishes load-more with false in
                                // place of true and keeps page advanced, so the next load-more
                                // asks for the following page.
                                if (data.getDetail() != null && data.getDetail().size() > 0) {
                                    recipes.addAll(data.getDetail());
                                    adapter.addRecipes(data.getDetail());
                                    Logger.d("综合排序size"+data.getDetail().size());
                                    loadMoreContainer.loadMoreFinish(false, true);
                                    adapter.notifyDataSetChanged();
                                } else {
                                    loadMoreContainer.loadMoreFinish(false, false);
                                }
                            } else {
                                // Gives back the page number this request consumed.
                                page--;
                                loadMoreContainer.loadMoreFinish(false, false);
                                ToastUtil.showToastResource(getActivity(), R.string.ky_toast_net_failed_again);
                            }
                    }
                }

                @Override
                public void onError(Call call, Exception e, int id) {
                    // The stack trace is printed before the generation check, so failures of stale
                    // requests are still logged.
                    e.printStackTrace();
                    if (gen != refreshGen) {
                        return;
                    }
                    page--;
                    listView.setEnabled(true);
                    // The footer gets an error state with the given text, and refreshComplete
                    // stops the pull-to-refresh header if this was a refresh.
                    loadMoreContainer.loadMoreError(0,"加载失败，点击加载更多");
                    refreshLayout.refreshComplete();
                    ToastUtil.showToastResource(getActivity(), R.string.ky_toast_net_failed_again);
                }
            });
        } else {
            // Offline, no request is made and page is not advanced, but the list is re-enabled and
            // the refresh header stopped, so the UI is not left locked.
            listView.setEnabled(true);
            refreshLayout.refreshComplete();
            ToastUtil.showToastResource(getActivity(), R.string.ky_toast_net_failed_again);
        }
    }

    /**
     * Must run after findViews, since it wires listeners onto the found views; the adapter is
     * created here before being attached.
     */
    private void setupViews(){
        adapter = new RecipeTypeAdapter2(getActivity());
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
                // A pull starts a refresh only when the list itself cannot scroll further up, as
                // judged against listView.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
            }
        });
        //listview
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();

                // A recipe with an empty url still opens WebTestItem_activity, but with no extras
                // attached.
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
                // Appends the next page without clearing; page already points at it from the
                // previous request.
                loadData(false);
            }
        });
    }

    /**
     * The custom header is set as the header view and also added as a UI handler, so it both draws
     * and reacts to pull states.
     */
    private void findViews(View view){
        refreshLayout = (PtrFrameLayout)view.findViewById(R.id.ptr_frame_search_reciptylist);
        KYunFrameLayoutHeader header = new KYunFrameLayoutHeader(getActivity());
        refreshLayout.setHeaderView(header);
        refreshLayout.addPtrUIHandler(header);
        loadMoreContainer = (LoadMoreListViewContainer) view.findViewById(R.id.load_more_list_view_container);
        listView = (ListView) view.findViewById(R.id.lv_data);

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

        View view = inflater.inflate(R.layout.reciptypelistfragmentlayout, container, false);
        // app and recipes must exist before autoRefresh, since loadData reads app and clears
        // recipes.
        app = KYunHealthApplication.getInstance();
        recipes = new ArrayList<>();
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
        // Paired with onPageStart in onResume, using the same class simple name as the page key.
        MobclickAgent.onPageEnd(getClass().getSimpleName());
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
}
