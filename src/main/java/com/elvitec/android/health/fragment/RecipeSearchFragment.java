/*
 * Shows recipe search results for a keyword, paged, with pull-to-refresh and load-more. The
 * keyword starts as the application's shared keyword. It is replaced whenever the hosting
 * RegimenGoodActivity reports a new one through the listener registered in findViews, which
 * triggers a new search. search sends keywords and the page to "/discovery/recipe/search" and
 * appends each returned page to both recipes and the adapter. Tapping a row opens
 * WebTestItem_activity for that recipe. page, keyword and recipes are shared by the refresh,
 * load-more and keyword paths and by the async callbacks.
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
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.callback.StringCallback;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler;

import java.util.ArrayList;
import java.util.List;

import listener.KeywordListener;
import okhttp3.Call;

public class RecipeSearchFragment extends Fragment {
    private ListView listView;
    private PtrFrameLayout refreshLayout;
    private LoadMoreListViewContainer loadMoreContainer;
    private RecipeTypeAdapter2 adapter;
    private KYunHealthApplication app;
    /**
     * Parallels the adapter's items in order, so a row position indexes it directly in
     * onItemClick.
     */
    List<ResipeTypeListDataItemEntity> recipes;
    private int page = 1;
    /**
     * The current search term. Refresh and load-more both reuse it, and only the keyword listener
     * changes it after creation.
     */
    private String keyword = "";
    private boolean created = false;

    /**
     * isRefresh true resets to page 1 and clears the list before requesting; false requests the
     * next page on top of what is shown.
     */
    private void search(final boolean isRefresh,String keyword) {
        if (isRefresh) {
            page = 1;
            adapter.clearRecipes();
            recipes.clear();
            adapter.notifyDataSetChanged();
            // Blocks row taps while the list is empty; the callbacks and the offline branch
            // re-enable it.
            listView.setEnabled(false);
        }
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            // Unlike the category lists, this request sends keywords instead of categoryId. pageNo
            // sends the current page and then advances it; a failed request gives its page back.
            // Without a network the request is skipped and page stays as it was.
            final int requestPage = page++;
            HttpRequestFactory.getApiRequest("/discovery/recipe/search")
                    .addParams("keywords",keyword)
                    .addParams("sortType","1")
                    .addParams("pageNo",requestPage + "")
                    .addParams("userId",app.getLoginId())
                    .build().execute(new StringCallback() {
                @Override
                public void onResponse(String response, int id) {
                    listView.setEnabled(true);
                    refreshLayout.refreshComplete();
                    if (!StringUtils.isEmpty(response)) {
                        BaseEntity<List<ResipeTypeListDataItemEntity>> data = new Gson()
                                .fromJson(response, new TypeToken<BaseEntity<List<ResipeTypeListDataItemEntity>>>() {
                                }.getType());
                        // Any code other than "200" shows the server's own description text
                        // instead of the generic retry toast.
                        if ("200".equals(data.getCode())) {
                            // An empty or null detail list finishes load-more with false in place
                            // of true, leaving page advanced.
                            if (data.getDetail() != null && data.getDetail().size() > 0) {
                                adapter.addRecipes(data.getDetail());
                                recipes.addAll(data.getDetail());
                                loadMoreContainer.loadMoreFinish(false, true);
                                adapter.notifyDataSetChanged();
                            } else {
                                loadMoreContainer.loadMoreFinish(false, false);
                            }
                        } else {
                            // Restores the page only if nothing has advanced it since. Example:
                            // requesting 2 leaves page at 3, and on failure 3 == 2+1 so page goes
                            // back to 2. If a later request has already moved page to 4, it is
                            // left alone.
                            if (page == requestPage + 1) page = requestPage;
                            loadMoreContainer.loadMoreFinish(false, false);
                            ToastUtil.showToast(getActivity(), data.getDescription());
                        }

                    }
                }

                @Override
                public void onError(Call call, Exception e, int id) {
                    e.printStackTrace();
                    if (page == requestPage + 1) page = requestPage;
                    listView.setEnabled(true);
                    // Footer shows an error state with the given text; refreshComplete also stops
                    // the header if a refresh was running.
                    loadMoreContainer.loadMoreError(0,"加载失败，点击加载更多");
                    refreshLayout.refreshComplete();
                    ToastUtil.showToastResource(getActivity(), R.string.ky_toast_net_failed_again);
                }
            });
        } else {
            // Offline, the list and header are released but page is unchanged and no request is
            // sent.
            listView.setEnabled(true);
            refreshLayout.refreshComplete();
            ToastUtil.showToastResource(getActivity(), R.string.ky_toast_net_failed_again);
        }
    }

    private void setupViews(){
        listView.setAdapter(adapter);
        //refresh view
        refreshLayout.setLoadingMinTime(1000);
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Refreshes with the stored keyword, so a pull repeats the latest search from page
                // 1.
                search(true,keyword);
            }
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A refresh may start only when listView is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
            }
        });
        //listview
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();

                // With no url, WebTestItem_activity still starts but gets no extras.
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
                // Continues the current keyword's results from the next page.
                search(false,keyword);
            }
        });
    }

    /**
     * Besides finding views and creating the adapter, this registers the keyword listener. The
     * cast requires the host activity to be a RegimenGoodActivity.
     */
    private void findViews(View view){
        refreshLayout = (PtrFrameLayout)view.findViewById(R.id.ptr_frame_search_collect_list);
        KYunFrameLayoutHeader header = new KYunFrameLayoutHeader(getActivity());
        refreshLayout.setHeaderView(header);
        refreshLayout.addPtrUIHandler(header);

        loadMoreContainer = (LoadMoreListViewContainer) view.findViewById(R.id.load_more_list_view_container);
        listView = (ListView) view.findViewById(R.id.lv_data_collect);
        adapter = new RecipeTypeAdapter2(getActivity());
       ((RegimenGoodActivity)getActivity()).setKeywordListener(new KeywordListener() {
           @Override
           public void onKeywordChanged(String string) {
               // The listener does the reset itself and then calls search with isRefresh false.
               // The new request sends pageNo 1, and its results are appended to the emptied
               // lists.
               page =1;
               adapter.clearRecipes();
               recipes.clear();
               keyword = string;
               search(false,string);
           }
       });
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
        app = KYunHealthApplication.getInstance();
        recipes = new ArrayList<>();
        // Taken before findViews and autoRefresh, so the first automatic refresh searches for the
        // shared keyword.
        keyword = app.getShareKeyword();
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
        // Closes the page started in onResume under the same class-name key.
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

    private void initData(){

    }


}
