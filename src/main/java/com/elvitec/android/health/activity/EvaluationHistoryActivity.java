/*
 * Shows a paged list of self-test reports fetched by POST to "/selfTest/list" with the current
 * page number and the id from app.getLoginId(), with pull-to-refresh and pull-up load-more. The
 * reports list and pageNo are shared by the adapter, the refresh listener and loadReports: a
 * refresh resets both, and a successful response appends a page and advances pageNo. After each
 * request updateEmptyState swaps the list for the empty view when nothing is loaded. Tapping a row
 * opens the report's result in a web page only when the launching intent passed tag 1.
 */
package com.elvitec.android.health.activity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elvitec.android.health.ApiConfig;
import com.elvitec.android.health.KYunHealthApplication;
import com.elvitec.android.health.R;
import com.elvitec.android.health.base.BaseActivity;
import com.elvitec.android.health.entity.BaseEntity;
import com.elvitec.android.health.entity.ReportEntity;
import com.elvitec.android.health.utils.HttpRequestFactory;
import com.elvitec.android.health.utils.NetworkUtils;
import com.elvitec.android.health.utils.StringUtils;
import com.elvitec.android.health.utils.ToastUtil;
import com.elvitec.android.widget.ActionBar;
import com.elvitec.android.health.view.DividerItemDecoration;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import net.idik.lib.slimadapter.viewinjector.IViewInjector;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import okhttp3.Call;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

public class EvaluationHistoryActivity extends BaseActivity {
    private KYunHealthApplication app;
    private net.idik.lib.slimadapter.SlimAdapter adapter;
    /**
     * Filled only by loadReports, which clears it on refresh and appends each page; the field is
     * never reassigned.
     */
    private List<ReportEntity> reports = new ArrayList<>();

    private RecyclerView recyclerView;
    private LinearLayout emptyView;
    private SmartRefreshLayout refreshLayout;
    private int tag = 0;//为1时点击条目打开自测结果页
    /**
     * Next page to request, starting at 1; it moves forward only after a response with code "200".
     */
    private int pageNo = 1;

    @Override
    protected void initVariables() {
        // getExtras() is dereferenced directly, so the launching intent must carry at least one
        // extra; a missing "tag" gives 0, and then row taps do nothing.
        tag = this.getIntent().getExtras().getInt("tag", 0);
        ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
        actionBar.setTitle(getResources().getString(R.string.str_evaluation_history));
        actionBar.setBackAction(new ActionBar.Action() {
            @Override
            public int getDrawable() {
                return -1;
            }

            @Override
            public void performAction(View v) {
                finish();
            }
        });

        app = KYunHealthApplication.getInstance();
    }

    @Override
    protected void initViews() {
        //获取view
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.consult_smartLayout);
        emptyView = (LinearLayout) findViewById(R.id.ll_empty);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        //初始化recyclerview
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(getResources(), R.color.default_background_dark_color, R.dimen.ky_dimen_dp_10, 1));

        //recyclerview-adapter
        adapter = net.idik.lib.slimadapter.SlimAdapter.create()
                .register(R.layout.item_evaluate_result, new net.idik.lib.slimadapter.SlimInjector<ReportEntity>() {
                    @Override
                    public void onInject(final ReportEntity data, IViewInjector injector) {
                        // Each row shows only the report date; the click handler captures this
                        // row's data, so the URL uses the tapped report's id.
                        injector.text(R.id.tv_item_evaluate_result_date, data.getDate());
                        injector.clicked(R.id.cl_item_evaluate_result, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (tag == 1) {
                                    Intent intent = new Intent(EvaluationHistoryActivity.this, WebViewActivity.class);
                                    // The result page is chosen by appending the report id as
                                    // recordId, e.g. id 42 gives
                                    // "/survey/self-test/result.html?recordId=42" after
                                    // webBaseUrl.
                                    intent.putExtra("url", ApiConfig.webBaseUrl + "/survey/self-test/result.html?recordId=" + data.getId());
                                    intent.putExtra("title", getString(R.string.ky_str_health_test_self));
                                    intent.putExtra("useSelfTitle", getString(R.string.ky_str_health_test_self));
                                    startActivity(intent);
                                }
                            }
                        });
                    }
                }).attachTo(recyclerView)
                .updateData(reports);

        // Pull-down maps to a full reload and pull-up to the next page, both through loadReports.
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loadReports(false);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                loadReports(true);
            }
        });

        // Starts a refresh once the views are set up, which reaches onRefresh and loads page 1
        // without user action.
        refreshLayout.autoRefresh();
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData() {

    }


    /**
     * isRefresh true means a full reload and false means fetching the next page. For example,
     * after pages 1 and 2 loaded, a refresh asks for page 1 again on an emptied list.
     */
    private void loadReports(boolean isRefresh) {
        if (isRefresh) {
            pageNo = 1;
            reports.clear();
            // Redraws the emptied list at once so old rows are not shown while the request is
            // pending.
            adapter.notifyDataSetChanged();
        }

        // Offline, no request is sent, so pageNo and the list keep their values and only the empty
        // view is updated.
        if (NetworkUtils.isNetworkAvailable(EvaluationHistoryActivity.this)) {
            HttpRequestFactory.postApiRequest("/selfTest/list")
                    .addParams("pageNo", pageNo + "")
                    .addParams("userId", app.getLoginId())
                    .build().execute(new StringCallback() {
                @Override
                public void onResponse(String response, int id) {
                    if (!StringUtils.isEmpty(response)) {
                        // The TypeToken keeps the nested generic type, so Gson builds a List of
                        // ReportEntity inside BaseEntity.
                        BaseEntity<List<ReportEntity>> result = new Gson().fromJson(response, new TypeToken<BaseEntity<List<ReportEntity>>>() {
                        }.getType());
                        // The code is compared as a string. pageNo advances only here, so a failed
                        // load-more asks for the same page again; e.g. after page 1 succeeds
                        // pageNo is 2 and the next load-more requests page 2.
                        if ("200".equals(result.getCode())) {
                            pageNo++;
                            reports.addAll(result.getDetail());
                            adapter.updateData(reports);
                        } else {
                            ToastUtil.showToast(getApplicationContext(), result.getDescription());
                        }
                    } else {
                        ToastUtil.showToastResource(getApplicationContext(), R.string.ky_toast_net_failed_again);
                    }
                }

                @Override
                public void onAfter(int id) {
                    super.onAfter(id);
                    if (isRefresh)
                        refreshLayout.finishRefresh();
                    else
                        refreshLayout.finishLoadMore();

                    updateEmptyState();
                }

                @Override
                public void onError(Call call, Exception e, int id) {
                    e.printStackTrace();
                    ToastUtil.showToastResource(getApplicationContext(), R.string.ky_toast_net_failed_again);
                }
            });
        } else {
            ToastUtil.showToastResource(getApplicationContext(), R.string.ky_toast_net_failed_again);
            updateEmptyState();
        }
    }

    private void updateEmptyState() {
        // With no items only the empty view is visible; otherwise only the list.
        if (reports != null && reports.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_evaluation_history;
    }
}
