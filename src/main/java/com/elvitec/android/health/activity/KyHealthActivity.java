/*
 * Loads the user's health reports from the server and shows them grouped by year in an expandable
 * list that supports pull-to-refresh. Each onResume calls autoRefresh, which leads through
 * onRefreshBegin to fetchHealthReports. That method parses the reply, sorts the reports by end
 * date with the newest first, and cuts them into year groups. The groups go both to the adapter
 * and to historyList, and the child click handler reads historyList to open a report URL in
 * WebTestItem_activity. An empty result hides the refresh layout and shows the empty view, while
 * network, parse and status failures show a toast.
 */
package com.elvitec.android.health.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.elvitec.android.health.KYunHealthApplication;
import com.elvitec.android.health.R;
import com.elvitec.android.health.adapter.HealthReportAdapter;
import com.elvitec.android.health.base.BaseActivity;
import com.elvitec.android.health.entity.BaseHistoryEntity;
import com.elvitec.android.health.entity.ServerBaseEntity;
import com.elvitec.android.health.entity.KyHealthEntity;
import com.elvitec.android.health.header.KYunFrameLayoutHeader;
import com.elvitec.android.health.utils.HttpRequestFactory;
import com.elvitec.android.health.utils.ToastUtil;
import com.elvitec.android.widget.ActionBar;
import com.elvitec.android.health.view.loadmore.LoadMoreListViewContainer;
import com.orhanobut.logger.Logger;
import com.zhy.http.okhttp.callback.StringCallback;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import okhttp3.Call;

public class KyHealthActivity extends BaseActivity{
    private KYunHealthApplication app;

    private List<KyHealthEntity> healthList;

    private PtrFrameLayout ptrLayout;

    private ExpandableListView listView;
    private HealthReportAdapter historyAdapter;//适配器
    /**
     * Holds the same year groups as the adapter so that a clicked group and child position can be
     * turned into a report URL. It is replaced only after a successful, non-empty load.
     */
    List<BaseHistoryEntity<KyHealthEntity>> historyList = new ArrayList<>();//列表
    private ImageView postIcon;
    private TextView postText;
    private LinearLayout emptyLayout;
    private ImageView nullDataIcon;
    private TextView nullDataText;
    private LoadMoreListViewContainer loadMoreContainer;
    /**
     * Set from the action bar title in initVariables and later passed as the "title" extra of each
     * opened report.
     */
    private String title;

    @Override
    protected void initVariables() {
        ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
        // The assignment inside the call stores the title string in the field and puts it on the
        // action bar in one step.
        actionBar.setTitle(title = getString(R.string.person_center_my_health_record));
        actionBar.setBackAction(new ActionBar.Action() {
            @Override
            public int getDrawable() {
                return -1;
            }

            @Override
            public void performAction(View v) {
                KyHealthActivity.this.finish();
            }
        });
    }

    @Override
    protected void initListeners() {
        //刷新数据
        ptrLayout.setLoadingMinTime(1000);
        KYunFrameLayoutHeader header = new KYunFrameLayoutHeader(this);
        ptrLayout.setHeaderView(header);
        // The header is also registered as a UI handler so that it follows the pull and refresh
        // states as well as being drawn.
        ptrLayout.addPtrUIHandler(header);
        ptrLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                fetchHealthReports();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // listView is passed as the content, so a pull starts a refresh only when the list
                // is already scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initViews() {
        app = KYunHealthApplication.getInstance();
        healthList = new ArrayList<>();
        ptrLayout
            = (PtrFrameLayout) findViewById(R.id.ptr_frame_layout);
        listView = (ExpandableListView) findViewById(R.id.listview_glycosylated_hemoglobin);

        // The adapter gets a fixed label string plus the selector and colour resources used for
        // the group rows.
        historyAdapter = new HealthReportAdapter(this, "年健康报告",
            R.drawable.each_history_group_left_ic_selector,
            R.color.listitem_each_history_group_content_text_color,
            R.drawable.each_history_group_middle_ic_selector,
            R.drawable.each_history_group_right_ic_selector);
        listView.setAdapter(historyAdapter);
        postIcon = (ImageView) findViewById(R.id.iv_post);
        postText = (TextView) findViewById(R.id.tv_post);
        emptyLayout = (LinearLayout) findViewById(R.id.ll_empty);
        nullDataIcon = (ImageView) findViewById(R.id.iv_nullData);
        nullDataText = (TextView) findViewById(R.id.tv_opened_customers_empty_view);
        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition,
                                        long id) {
                // Both positions index historyList, so historyList must hold the same groups in the same
                // order as the adapter.
                Intent intent = new Intent(KyHealthActivity.this, WebTestItem_activity.class);
                intent.putExtra("title", title);
                intent.putExtra("url", historyList.get(groupPosition).getData().get(childPosition).getUrl());
                intent.putExtra("isCollect", "");
                intent.putExtra("collectUrl", "");
                intent.putExtra("cancelcollectUrl", "");
                intent.putExtra("itemId", "");
                intent.putExtra("sharePoint", "0");
                startActivity(intent);
                return true;
            }
        });

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ky_health;
    }

    private void fetchHealthReports() {
        // The request sends the logged-in user id and the organisation id. Connect, read and write
        // timeouts are each 60000 ms, which is 60 seconds.
        HttpRequestFactory.getConfigRequest("/rest/mobileReport/getReportList")
                .addParams("userId", app.getLoginId())
                .addParams("orgId", app.getOrgId())
                .build()
                .connTimeOut(60000)
                .readTimeOut(60000)
                .writeTimeOut(60000)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (ptrLayout == null) {
                            return;
                        }
                        // refreshComplete runs on the error path as well as the success path so
                        // that the header leaves the refreshing state whatever the outcome.
                        ptrLayout.refreshComplete();
                        e.printStackTrace();
                        ToastUtil.showToastResource(KyHealthActivity.this, R.string.default_toast_net_request_failed);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Logger.d("健康报告" + response);
                        if (ptrLayout == null) {
                            return;
                        }
                        ptrLayout.refreshComplete();
                        Gson gson = new Gson();
                        ServerBaseEntity<List<KyHealthEntity>> basicEntity;
                        // Gson returns null for empty input, and a JsonParseException is turned
                        // into null here too. Both cases end in the server error toast below.
                        try {
                            basicEntity = gson.fromJson(response, new TypeToken<ServerBaseEntity<List<KyHealthEntity>>>() {}.getType());
                        } catch (JsonParseException e) {
                            basicEntity = null;
                        }
                        if (basicEntity == null) {
                            ToastUtil.showToastResource(KyHealthActivity.this, R.string.default_toast_server_back_error);
                        } else {
                            // Only a status of exactly "success" is shown. Any other status shows
                            // the server's error message and leaves the list as it was.
                            if("success".equals(basicEntity.getStatus())){
                                // A null or empty data list switches to the empty view instead of
                                // the list.
                                if (basicEntity.getData() != null && basicEntity.getData().size() > 0) {
                                    ptrLayout.setVisibility(View.VISIBLE);
                                    emptyLayout.setVisibility(View.GONE);
                                    List<KyHealthEntity> list = basicEntity.getData();
                                    // 按日期排序
                                    Collections.sort(list, new Comparator<KyHealthEntity>() {
                                        @Override
                                        public int compare(KyHealthEntity kyHealthEntity, KyHealthEntity t1) {
                                            // t1 is compared against the first argument, which
                                            // gives descending string order. For example
                                            // "2021-03-01" sorts before "2020-12-31". This is
                                            // newest first only while end dates share a
                                            // fixed-width year-first format.
                                            return t1.getEndDate().compareTo(kyHealthEntity.getEndDate());
                                        }
                                    });
                                    //获取年份，按年份归组
                                    List<BaseHistoryEntity<KyHealthEntity>> groups = new ArrayList<>();
                                    BaseHistoryEntity<KyHealthEntity> group = null;
                                    List<KyHealthEntity> groupData = null;
                                    String date = null;
                                    for (int i = 0; i < list.size(); i++) {
                                        String temp = null;
                                        // A new group starts whenever the first four characters of
                                        // the end date change. Because the list is sorted, each
                                        // year forms one run. Tracing end dates 2021-05, 2021-01
                                        // and 2020-07: i=0 opens group "2021"; i=1 has the same
                                        // year and is added to it; i=2 saves "2021" with two
                                        // reports and opens "2020"; i=2 is also the last index, so
                                        // "2020" is saved with one report.
                                        if (date == null || !date.equals(list.get(i).getEndDate().substring(0, 4))) {
                                            //年份变化时保存上一组
                                            if (i != 0) {
                                                group.setData(groupData);
                                                groups.add(group);
                                            }
                                            date = list.get(i).getEndDate().substring(0, 4);
                                            temp = list.get(i).getEndDate().substring(0, 4);
                                            group = new BaseHistoryEntity<>();
                                            groupData = new ArrayList<>();
                                            group.setDate(temp);
                                        }
                                        groupData.add(list.get(i));
                                        //遍历完成后添加最后一组
                                        if (i == list.size() - 1) {
                                            group.setData(groupData);
                                            groups.add(group);
                                        }
                                    }
                                    //填充数据并展开第一组
                                    historyAdapter.clearData();
                                    historyAdapter.addData(groups);
                                    // groups holds at least one entry here because the sorted list
                                    // was non-empty, so group 0 exists.
                                    listView.expandGroup(0);
                                    // historyList is refilled with the same groups that were just
                                    // given to the adapter, which keeps the click handler's
                                    // positions in step with the list.
                                    historyList.clear();
                                    historyList.addAll(groups);
                                } else {
                                    ptrLayout.setVisibility(View.GONE);
                                    emptyLayout.setVisibility(View.VISIBLE);
                                }
                            }else{
                                ToastUtil.showToast(KyHealthActivity.this, basicEntity.getErrorMsg());
                            }
                        }
                    }
                });
    }


    @Override
    protected void onResume() {
        // Refreshing on every resume also reloads the reports after returning from a report page.
        ptrLayout.autoRefresh();
        super.onResume();
    }

}
