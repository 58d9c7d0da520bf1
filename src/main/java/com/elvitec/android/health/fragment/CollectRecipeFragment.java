/*
 * Shows the signed-in user's collected recipes in a pull-to-refresh list that appends further
 * pages from the recipe collect endpoint. loadData drives both a refresh, which restarts at page
 * one, and load-more, and both share pageNo and the recipes list with the adapter. onResume
 * refreshes only on the first resume after the view is built or when the application flags a
 * change in a recipe's collected state. Deleting a row is handed to RecipeDeleteConfirmListener
 * and RecipeDeleteCallback, which reach back through the package-private getters and the recipes
 * field.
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
import com.elvitec.android.health.activity.WebViewCookBookActivity;
import com.elvitec.android.health.adapter.DietRecipeAdapter;
import com.elvitec.android.health.entity.BaseEntity;
import com.elvitec.android.health.entity.HealthRecipeItemEntity;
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

import collect.CollectStateListener;
import okhttp3.Call;

/**
 * 收藏的食谱
 */
public class CollectRecipeFragment extends Fragment
        implements DietRecipeAdapter.RecipeDeleteListener {

    private PtrFrameLayout refreshLayout;
    /**
     * Rows loaded so far; package-private so the delete listener and callback can read an item's
     * id and name by position.
     */
    List<HealthRecipeItemEntity> recipes;
    private ListView listView;
    private LoadMoreListViewContainer loadMoreContainer;
    private DietRecipeAdapter adapter;
    private KYunHealthApplication app;
    /** data翻页页数 */
    private int pageNo = 1;
    /**
     * Host activity, cast in onCreateView, so that cast throws unless the fragment sits in
     * MyCollectActivity.
     */
    private MyCollectActivity activity;
    private LinearLayout emptyView;
    /** 是否调用过oncreate */
    private boolean created = false;
    /** 下次onResume时是否需要刷新 */
    private boolean pendingRefresh;


    /**
     * 加载收藏的食谱列表，flag为true时从第一页重新加载
     */
    private void loadData(final boolean flag) {
        // A refresh restarts at page 1, empties the rows and disables taps until one of the
        // response paths enables the list again.
        if (flag) {
            pageNo = 1;
            recipes.clear();
            adapter.notifyDataSetChanged();
            listView.setEnabled(false);

        }
        // With no network no request is built, so pageNo stays put and the next attempt asks for
        // the same page.
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            Logger.d("getid" + app.getCatgoryId());

            // pageNo is sent and then advanced: the first call sends 1 and leaves pageNo at 2,
            // and a failed request steps it back.
            HttpRequestFactory.getApiRequest("/recipe/collect")
                    .addParams("pageNo", String.valueOf(pageNo++))
                    .addParams("userId", app.getLoginId())
                    .build()
                    .execute(new StringCallback() {

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            e.printStackTrace();
                            // Undoes the advance made when the request was built. For example, a
                            // failed page 2 request had left pageNo at 3, and this puts it back to
                            // 2.
                            pageNo--;
                            listView.setEnabled(true);
                            // A failed page leaves the footer in its error state, so tapping it
                            // tries the same page again.
                            loadMoreContainer.loadMoreError(0, "加载失败，点击加载更多");
                            refreshLayout.refreshComplete();
                            ToastUtil.showToastResource(getActivity(), R.string.ky_toast_net_failed_again);
                        }

                        @Override
                        public void onResponse(String responseBody, int id) {
                            // The list is enabled again and the spinner stopped before parsing, so
                            // both recover on a blank or error reply too.
                            listView.setEnabled(true);
                            refreshLayout.refreshComplete();
                            // 做json转换
                            if (!StringUtils.isEmpty(responseBody)) {
                                BaseEntity<List<HealthRecipeItemEntity>> baseEntity = new Gson().fromJson(
                                        responseBody, new TypeToken<BaseEntity<List<HealthRecipeItemEntity>>>() {}.getType());
                                // Only the code "200" counts as success; any other code ends
                                // paging and shows the server's description.
                                if ("200".equals(baseEntity.getCode())) {
                                    if (baseEntity.getDetail() != null && baseEntity.getDetail().size() > 0) {
                                        refreshLayout.setVisibility(View.VISIBLE);
                                        emptyView.setVisibility(View.GONE);
                                        recipes.addAll(baseEntity.getDetail());
                                        Logger.d("综合排序size" + baseEntity.getDetail().size());
                                        // A non-empty page is the only case that passes true as
                                        // the second argument; empty, error and blank replies pass
                                        // false.
                                        loadMoreContainer.loadMoreFinish(false, true);
                                        adapter.notifyDataSetChanged();
                                    } else {
                                        // An empty later page only ends paging; the empty view
                                        // appears only when a refresh (flag true) finds nothing.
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
                                // A blank body ends paging but leaves the list and empty view as
                                // they were.
                                loadMoreContainer.loadMoreFinish(false, false);
                            }

                        }

                    });
        } else {
            // 网络未连接
            listView.setEnabled(true);
            refreshLayout.refreshComplete();
            // Same error footer as a failed request, so tapping it asks again for the page pageNo
            // points at.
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
        adapter = new DietRecipeAdapter(getActivity(), recipes);
        // The adapter reports delete taps back through onDelete.
        adapter.setDeleteListener(this);
        listView.setAdapter(adapter);

        KYunFrameLayoutHeader header = new KYunFrameLayoutHeader(getActivity());
        refreshLayout.setHeaderView(header);
        refreshLayout.addPtrUIHandler(header);
        // Keeps the refresh header showing for at least 1000 ms even when the reply is faster.
        refreshLayout.setLoadingMinTime(1000);
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                // Reached from a pull gesture or from refreshData's autoRefresh, and always
                // reloads from page one.
                loadData(true);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View content, View header) {
                // Pulling down is allowed only when listView is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(ptrFrameLayout, listView, header);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                Intent intent = new Intent();

                // A recipe without a URL still opens the cookbook activity, just with no extras.
                if (!StringUtils.isEmpty(recipes.get(position).getUrl())) {
                    intent.putExtra("url", recipes.get(position).getUrl());
                    intent.putExtra("isCollect", "1");
                    intent.putExtra("itemId", recipes.get(position).getId());
                    intent.putExtra("title", recipes.get(position).getName());
                }
                intent.setClass(getContext(),WebViewCookBookActivity.class);
                startActivity(intent);
            }
        });

        loadMoreContainer.useDefaultFooter();
        loadMoreContainer.setLoadMoreHandler(new LoadMoreHandler() {

            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                // Reaching the end of the list appends the next page to the rows already loaded.
                loadData(false);
            }
        });

    }

    private void bindViews(View root){
        emptyView = (LinearLayout)root.findViewById(R.id.ll_empty);
        refreshLayout = (PtrFrameLayout)root.findViewById(R.id.ptr_frame_search_reciptylist);
        KYunFrameLayoutHeader header = new KYunFrameLayoutHeader(getActivity());
        refreshLayout.setHeaderView(header);
        refreshLayout.addPtrUIHandler(header);
        loadMoreContainer = (LoadMoreListViewContainer)root.findViewById(R.id.load_more_list_view_container);
        listView = (ListView) root.findViewById(R.id.lv_data);
        // adapter is assigned later in initListView, so this relies on the callback not firing
        // before then. A state change only redraws rows; nothing is reloaded.
        activity.setStateListener(new CollectStateListener() {
            @Override
            public void onStateChanged(String tag) {
                adapter.notifyDataSetChanged();

            }
        });

    }


    /**
     * 网络请求刷新
     */
    private void refreshData() {
        // Shows the refresh header programmatically, which reaches loadData(true) through
        // onRefreshBegin.
        refreshLayout.autoRefresh();

    }


    @Override
    public void onDelete(final int position) {
        // Nothing is sent unless the user confirms; cancel only closes the dialog.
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
        // The confirm handler keeps this fragment, the row position and the dialog, and its result
        // callback later removes that same position.
        dialog.setConfirmListener(new RecipeDeleteConfirmListener(this, position,dialog));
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
        recipes = new ArrayList<HealthRecipeItemEntity>();
        activity = (MyCollectActivity) getActivity();
        prepareViews(view);
        bindViews(view);
        initListView();

        // Set after the list is wired, so the first onResume after the view is built always loads.
        pendingRefresh = true;
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
        // Either trigger gives a single refresh. Both flags are cleared before loading, so later
        // resumes skip the reload until the application flag is set again.
        if (this.pendingRefresh || this.app.isRecipeStateChanged()){
            this.pendingRefresh = false;
            this.app.setRecipeStateChanged(false);
            refreshData();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Package-private accessors read by RecipeDeleteCallback when a delete reply arrives.
     */
    DietRecipeAdapter getAdapter() {
        return adapter;
    }

    KYunHealthApplication getApp() {
        return app;
    }

    LinearLayout getEmptyView() {
        return emptyView;
    }

    PtrFrameLayout getRefreshLayout() {
        return refreshLayout;
    }

}
