/*
 * Lists the user's physical-exam reports in an expandable list with pull-to-refresh and opens the
 * one the user taps. Each onResume starts an automatic refresh, which the ptr library passes to
 * onRefreshBegin and so to loadReports. A successful, non-empty response replaces the adapter's
 * data and the groups list together. The child-click handler looks up the tapped entry in groups,
 * so it depends on both holding the same data. initListeners uses refreshLayout, listView and
 * adapter, which initViews assigns, so initViews must run first. The post button opens the
 * add-report screen, and coming back triggers a fresh load.
 */
package com.elvitec.android.health.activity.history;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elvitec.android.health.ApiConfig;
import com.elvitec.android.health.KYunHealthApplication;
import com.elvitec.android.health.R;
import com.elvitec.android.health.activity.AddTJReportActivity;
import com.elvitec.android.health.activity.KYReportShowActivity;
import com.elvitec.android.health.activity.WebTestItem_activity;
import com.elvitec.android.health.adapter.ReportAdapter;
import com.elvitec.android.health.base.BaseActivity;
import com.elvitec.android.health.entity.BaseEntity;
import com.elvitec.android.health.entity.BaseHistoryEntity;
import com.elvitec.android.health.entity.ReportEntity;
import com.elvitec.android.health.header.KYunFrameLayoutHeader;
import com.elvitec.android.health.utils.HttpRequestFactory;
import com.elvitec.android.health.utils.ToastUtil;
import com.elvitec.android.widget.ActionBar;
import com.orhanobut.logger.Logger;
import com.zhy.http.okhttp.callback.StringCallback;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class KYPhysicalReportActivity extends BaseActivity {

    private KYunHealthApplication app;

    private PtrFrameLayout refreshLayout;
    private LinearLayout emptyLayout;
    private ImageView emptyImage;
    private TextView emptyText;
    private ExpandableListView listView;
    private ReportAdapter adapter;
    private List<ReportEntity> reports;

    private RelativeLayout postReportLayout;
    private ImageView postIcon;
    private TextView postText;

    /**
     * A copy of the groups shown by the adapter, indexed by group and child position in the click
     * handler. It is replaced only on a successful, non-empty load.
     */
    List<BaseHistoryEntity<ReportEntity>> groups = new ArrayList<>();

    /**
     * Requests the reports for the logged-in user's id through HttpRequestFactory. It sends the
     * organisation id and the configured base URL as parameters and handles the reply on the
     * callback below.
     */
    private void loadReports() {
        Logger.d("userId"+app.getLoginId());
        HttpRequestFactory.getApiRequest("/report/physical/" +app.getLoginId()).addParams("orgId", app.getOrgId()).addParams("serverAddress", ApiConfig.kBaseUrl).build().
                execute(new StringCallback() {
                            @Override
                            public void onResponse(String response, int id) {
                                // Ends the refresh animation before any check, so every outcome
                                // below leaves the pull header closed.
                                getRefreshLayout(KYPhysicalReportActivity.this).refreshComplete();
                                Gson gson = new Gson();
                                BaseEntity<List<BaseHistoryEntity<ReportEntity>>> base=gson.fromJson(response,new TypeToken<BaseEntity<List<BaseHistoryEntity<ReportEntity>>>>(){}.getType());
                                Logger.d(""+response);
                                // A body Gson cannot turn into an object, such as an empty one,
                                // gives null and shows a retry toast.
                                if (base==null) {
                                    ToastUtil.showToastResource(KYPhysicalReportActivity.this, R.string.ky_toast_net_failed_again);
                                    return;
                                }
                                // The status code is compared as the string "200", not as a
                                // number.
                                if("200".equals(base.getCode())){
                                    // With data, the list is shown, the empty view is hidden, the
                                    // adapter's contents are replaced and groups is updated to
                                    // match. With no data, only the visibility changes, and the
                                    // adapter and groups keep their earlier contents.
                                    if (base.getDetail()!=null&&base.getDetail().size()>0) {
                                        getRefreshLayout(KYPhysicalReportActivity.this).setVisibility(View.VISIBLE);
                                        getEmptyLayout(KYPhysicalReportActivity.this).setVisibility(View.GONE);
                                        getAdapter(KYPhysicalReportActivity.this).clearData();
                                        getAdapter(KYPhysicalReportActivity.this).addData(base.getDetail());
                                        // Index 0 exists here because the size was checked above,
                                        // so the first group always opens expanded.
                                        getListView(KYPhysicalReportActivity.this).expandGroup(0);
                                        groups.clear();
                                        groups.addAll(base.getDetail());
                                    }else {
                                        getRefreshLayout(KYPhysicalReportActivity.this).setVisibility(View.GONE);
                                        getEmptyLayout(KYPhysicalReportActivity.this).setVisibility(View.VISIBLE);
                                    }
                                }else {
                                    // For any other code the server's description is shown and the
                                    // list stays as it was.
                                    ToastUtil.showToast(KYPhysicalReportActivity.this,base.getDescription());
                                }
                            }
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                // On a network failure, the refresh stops and a toast appears; the
                                // list is not touched.
                                getRefreshLayout(KYPhysicalReportActivity.this).refreshComplete();
                                ToastUtil.showToastResource(KYPhysicalReportActivity.this, R.string.default_toast_net_request_failed);
                            }
                        }
                );
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_glycosylated_hemoglobin;
    }

    @Override
    protected void initVariables() {
        ActionBar ac = (ActionBar) this.findViewById(R.id.actionbar);
        ac.setTitle(getResources().getString(R.string.person_center_my_medical_report));
        ac.setBackAction(new ActionBar.Action() {
            @Override
            public int getDrawable() {
                return -1;
            }

            @Override
            public void performAction(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initListeners() {
        // Keeps the refresh header visible for at least 1000 ms, even when the reply comes sooner.
        refreshLayout.setLoadingMinTime(1000);
        KYunFrameLayoutHeader header = new KYunFrameLayoutHeader(this);
        refreshLayout.setHeaderView(header);
        // The header is both the view shown and a UI handler, so it gets the pull and refresh
        // progress callbacks and can draw itself.
        refreshLayout.addPtrUIHandler(header);

        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadReports();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts a refresh only when the list cannot scroll further up. Until then,
                // a downward drag scrolls the list.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, getListView(KYPhysicalReportActivity.this), header);
            }
        });


        listView.setAdapter(adapter);
        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView arg0, View arg1, int groupPosition,
                                        int childPosition, long id) {
                // Flag "1" opens the entry's URL in WebTestItem_activity. Any other value opens
                // KYReportShowActivity with the entry's photos and id.
                if ("1".equals(groups.get(groupPosition).getData().get(childPosition).getFlag())) {//1 网页
                    Intent it = new Intent(KYPhysicalReportActivity.this, WebTestItem_activity.class);
                    it.putExtra("title", groups.get(groupPosition).getData().get(childPosition).getTitle());
                    it.putExtra("url", groups.get(groupPosition).getData().get(childPosition).getUrl());
                    // The collection and share extras are passed empty, with sharePoint "0".
                    it.putExtra("isCollect", "");
                    it.putExtra("collectUrl", "");
                    it.putExtra("cancelcollectUrl", "");
                    it.putExtra("itemId", "");
                    it.putExtra("sharePoint", "0");
                    it.putExtra("sharetitle", "体检报告");
                    startActivity(it);
                } else {//照片
                    Intent it = new Intent(KYPhysicalReportActivity.this, KYReportShowActivity.class);
                    Logger.d("tjtitle" + groups.get(groupPosition).getData().get(childPosition).getTitle());
                    it.putExtra("title", groups.get(groupPosition).getData().get(childPosition).getTitle());
                    it.putExtra("showUrl", groups.get(groupPosition).getData().get(childPosition).getPhotos());
                    it.putExtra("reportId", groups.get(groupPosition).getData().get(childPosition).getId());
                    startActivity(it);
                }
                // Returning true marks the click as handled.
                return true;
            }
        });
    }

    @Override
    protected void initViews() {
        app = KYunHealthApplication.getInstance();
        reports = new ArrayList<>();
        emptyLayout = (LinearLayout)findViewById(R.id.ll_empty);
        emptyImage = (ImageView)findViewById(R.id.iv_nullData);
        emptyText = (TextView)findViewById(R.id.tv_opened_customers_empty_view);
        refreshLayout = (PtrFrameLayout)findViewById(R.id.ptr_frame_layout);
        listView = (ExpandableListView)findViewById(R.id.listview_glycosylated_hemoglobin);
        // The adapter is built here and attached to the list in initListeners.
        adapter = new ReportAdapter(this, "年 体检报告", R.drawable.each_history_group_left_ic_selector,
                R.color.listitem_each_history_group_content_text_color, R.drawable.each_history_group_middle_ic_selector,
                R.drawable.each_history_group_right_ic_selector);
        postReportLayout = (RelativeLayout) findViewById(R.id.rl_post_report);
        // Clicks on the post layout go to this activity's onClick.
        postReportLayout.setOnClickListener(this);
        postIcon = (ImageView) findViewById(R.id.iv_post);
        postText = (TextView)findViewById(R.id.tv_post);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_post_report) {
            // Opens the add-report screen. onResume reloads the list when the user comes back.
            startActivity(new Intent(KYPhysicalReportActivity.this, AddTJReportActivity.class));
        }
    }

    @Override
    protected void onResume() {
        // autoRefresh runs on every resume, including the first, so the list loads without a
        // manual pull and reloads after a report is added.
        refreshLayout.autoRefresh();
        super.onResume();
    }

    /**
     * Static accessors that take the activity instance. The anonymous callbacks reach the views
     * and adapter through these.
     */
    static ReportAdapter getAdapter(KYPhysicalReportActivity activity){
        return activity.adapter;
    }

    static ExpandableListView getListView(KYPhysicalReportActivity activity){
        return activity.listView;
    }

    static LinearLayout getEmptyLayout(KYPhysicalReportActivity activity){
        return activity.emptyLayout;
    }

    static PtrFrameLayout getRefreshLayout(KYPhysicalReportActivity activity){
        return activity.refreshLayout;
    }

    /**
     * Starts loadReports directly, without going through the refresh animation.
     */
    static void reloadReports(KYPhysicalReportActivity activity){
        activity.loadReports();
    }
}
