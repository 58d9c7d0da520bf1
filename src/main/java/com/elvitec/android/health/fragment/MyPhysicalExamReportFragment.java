/*
 * Shows the logged-in user's physical exam report history in a pull-to-refresh expandable list,
 * with an empty-state panel and a button that opens the report-adding screen. onCreateView binds
 * the views, and initViews builds the adapter and the refresh handler and starts an auto refresh.
 * Every refresh, whether it comes from a pull, from lazyLoad or from onResume, runs loadReports.
 * loadReports fetches the list over HTTP, parses it with Gson and fills both the adapter and
 * historyList. The viewReady and dataLoaded flags and the static needReload flag decide whether a
 * later visibility change or resume loads the data again.
 */
package com.elvitec.android.health.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elvitec.android.health.ApiConfig;
import com.elvitec.android.health.KYunHealthApplication;
import com.elvitec.android.health.R;
import com.elvitec.android.health.activity.AddTJReportActivity;
import com.elvitec.android.health.adapter.ReportAdapter;
import com.elvitec.android.health.base.BaseFragment;
import com.elvitec.android.health.entity.BaseEntity;
import com.elvitec.android.health.entity.BaseHistoryEntity;
import com.elvitec.android.health.entity.ReportEntity;
import com.elvitec.android.health.header.KYunFrameLayoutHeader;
import com.elvitec.android.health.utils.HttpRequestFactory;
import com.elvitec.android.health.utils.ToastUtil;
import com.orhanobut.logger.Logger;
import com.zhy.http.okhttp.callback.StringCallback;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * Description    :体检报告
 */
public class MyPhysicalExamReportFragment extends BaseFragment {
    // 如果需要重新加载数据的话
    public static boolean needReload = false;
    /**
     * Holds the records from the last successful response that had data; it is replaced only in
     * that branch.
     */
    private List<BaseHistoryEntity<ReportEntity>> historyList = new ArrayList<>();
    private ReportAdapter adapter;

    /**
     * viewReady is true between the end of onCreateView and onDestroyView. dataLoaded becomes true
     * on the first response of the current view, and lazyLoad checks it.
     */
    private boolean viewReady = false;
    private boolean dataLoaded = false;
    private boolean created = false;
    private KYunHealthApplication app;
    private Unbinder unbinder;
    @BindView(R.id.listview_glycosylated_hemoglobin)
    ExpandableListView expandableListView;
    @BindView(R.id.ptr_frame_layout)
    in.srain.cube.views.ptr.PtrFrameLayout mPtrFrameLayout;
    @BindView(R.id.rl_post_report)
    RelativeLayout rl_post_report;
    @BindView(R.id.ll_empty)
    LinearLayout ll_empty;

    /**
     * Requests the report list for the login id, with orgId and serverAddress parameters and
     * 60-second timeouts. Both callbacks return early when mPtrFrameLayout is null, because unbind
     * in onDestroyView nulls the bound views and a reply can arrive after the view is gone.
     */
    private void loadReports() {
        HttpRequestFactory.getApiRequest("/report/physical/" + app.getLoginId())
                .addParams("orgId", app.getOrgId())
                .addParams("serverAddress", ApiConfig.kBaseUrl)
                .build()
                .connTimeOut(60000)
                .readTimeOut(60000)
                .writeTimeOut(60000)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (mPtrFrameLayout == null) {
                            return;
                        }
                        mPtrFrameLayout.refreshComplete();
                        ToastUtil.showToastResource(getActivity(), R.string.default_toast_net_request_failed);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (mPtrFrameLayout == null) {
                            return;
                        }
                        // Both flags change on any response, even one with a non-200 code, so
                        // lazyLoad won't reload until the view is recreated.
                        needReload = false;
                        dataLoaded = true;
                        mPtrFrameLayout.refreshComplete();
                        Gson gson = new Gson();
                        Type type = new TypeToken<BaseEntity<List<BaseHistoryEntity<ReportEntity>>>>() {
                        }.getType();
                        BaseEntity<List<BaseHistoryEntity<ReportEntity>>> resultEntity = gson.fromJson(response, type);
                        Logger.d("我的体检报告记录:" + response);
                        // Gson yields null for an empty response body, which is handled here with
                        // a retry toast.
                        if (resultEntity == null) {
                            ToastUtil.showToastResource(getActivity(), R.string.ky_toast_net_failed_again);
                        } else if ("200".equals(resultEntity.getCode())) {
                            // With at least one record, the list is shown and the adapter's data
                            // is replaced; clearing the adapter first keeps repeated refreshes
                            // from appending duplicates. With a null or empty detail, the list
                            // hides and ll_empty shows.
                            if (resultEntity.getDetail() != null && resultEntity.getDetail().size() > 0) {//有数据
                                mPtrFrameLayout.setVisibility(View.VISIBLE);
                                ll_empty.setVisibility(View.GONE);
                                adapter.clearData();
                                adapter.addData(resultEntity.getDetail());
                                // expandGroup(0) runs only in this branch, where group 0 is known
                                // to exist.
                                expandableListView.expandGroup(0);
                                historyList.clear();
                                historyList.addAll(resultEntity.getDetail());
                            } else {//无数据
                                mPtrFrameLayout.setVisibility(View.GONE);
                                ll_empty.setVisibility(View.VISIBLE);
                            }
                        } else {
                            // A non-200 code shows the server's description, and the list keeps
                            // whatever it showed before.
                            ToastUtil.showToast(getActivity(), resultEntity.getDescription());
                        }
                    }
                });

    }

    /**
     * Must run after ButterKnife.bind because it uses the bound views. setLoadingMinTime(1000)
     * keeps the refresh header visible for at least one second. Registering the header as a UI
     * handler lets it follow the pull progress.
     */
    private void initViews() {
        app = KYunHealthApplication.getInstance();
        adapter = new ReportAdapter(getActivity(),
                "年 体检报告",
                R.drawable.each_history_group_left_ic_selector,
                R.color.listitem_each_history_group_content_text_color,
                R.drawable.each_history_group_middle_ic_selector,
                R.drawable.each_history_group_right_ic_selector);

        mPtrFrameLayout.setLoadingMinTime(1000);
        final KYunFrameLayoutHeader header = new KYunFrameLayoutHeader(getActivity());
        mPtrFrameLayout.setHeaderView(header);
        mPtrFrameLayout.addPtrUIHandler(header);

        mPtrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadReports();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull-down is allowed only when expandableListView is scrolled to its top. The
                // list is tested directly instead of the content view passed in.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, expandableListView, header);
            }
        });

        expandableListView.setAdapter(adapter);
        //发表体检报告
        rl_post_report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), AddTJReportActivity.class));
            }
        });

        // Each new view starts one load here whether or not the fragment is visible. lazyLoad,
        // called right afterwards, may request another load if no response has arrived yet.
        mPtrFrameLayout.autoRefresh();
    }

    public MyPhysicalExamReportFragment() {

    }

    public static MyPhysicalExamReportFragment newInstance() {

        MyPhysicalExamReportFragment fragment = new MyPhysicalExamReportFragment();
        return fragment;
    }

    @Override
    protected void lazyLoad() {
        if (viewReady && isVisible &&
                !dataLoaded) {
            mPtrFrameLayout.autoRefresh();
        }
    }

    @Override
    protected void onInvisible() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        created = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.activity_glycosylated_hemoglobin, container, false);
        unbinder = ButterKnife.bind(this, root);
        initViews();
        viewReady = true;
        lazyLoad();
        return root;
    }

    @Override
    public void onDestroyView() {
        dataLoaded = false;
        viewReady = false;
        unbinder.unbind();
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (needReload) {
            mPtrFrameLayout.autoRefresh();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }
}
