/*
 * Shows the logged-in user's health plans and lets them add a plan, cancel one after confirming,
 * or open its details. loadPlanList fetches the plans from "/plan/list" and fills the adapter. It
 * runs shortly after every onResume, on each pull-to-refresh, and after an add or cancel succeeds.
 * Both the add and cancel requests set the application's refresh-plan flag before reloading. The
 * base class must call initViews before onResume runs, because onResume and every response handler
 * use refreshLayout.
 */
package com.elvitec.android.health.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elvitec.android.health.KYunHealthApplication;
import com.elvitec.android.health.R;
import com.elvitec.android.health.adapter.HealthPlanAdapter;
import com.elvitec.android.health.base.BaseActivity;
import com.elvitec.android.health.callback.EntityCallback;
import com.elvitec.android.health.entity.BaseEntity;
import com.elvitec.android.health.entity.HealthPlanEntity;
import com.elvitec.android.health.entity.SimpleBaseEntity;
import com.elvitec.android.health.header.KYunFrameLayoutHeader;
import com.elvitec.android.health.utils.ToastUtil;
import com.elvitec.android.health.utils.HttpRequestFactory;
import com.elvitec.android.widget.ActionBar;
import com.elvitec.android.health.widget.dialog.ConfirmDialog;
import com.orhanobut.logger.Logger;
import com.zhy.http.okhttp.callback.StringCallback;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.List;

import okhttp3.Call;

public class AddHealthPlanActivity extends BaseActivity {
    /**
     * Holds the plans the list shows and reports add and delete taps back through its listener; it
     * is replaced only when the server returns a non-empty list.
     */
    private HealthPlanAdapter healthPlanAdapter;
    private ListView planListView;
    private PtrFrameLayout refreshLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_health_plan;
    }

    @Override
    protected void initVariables() {
        ActionBar bar = (ActionBar) findViewById(R.id.actionbar);
        bar.setTitle("管理健康计划");
        bar.setBackAction(new ActionBar.Action() {
            @Override
            public void performAction(View v) {
                finish();
            }

            @Override
            public int getDrawable() {
                return -1;
            }
        });
    }

    @Override
    protected void initViews() {
        planListView = (ListView) findViewById(R.id.listview_health_plan);
        refreshLayout = (PtrFrameLayout) findViewById(R.id.ptr_frame_layout);
        // The pull-to-refresh indicator stays visible for at least 1000 ms, even when the request
        // returns sooner.
        refreshLayout.setLoadingMinTime(1000);
        KYunFrameLayoutHeader header = new KYunFrameLayoutHeader(this);
        refreshLayout.setHeaderView(header);
        // The header is set as the view and also registered as a UI handler, so it gets the pull
        // and refresh state changes it has to draw.
        refreshLayout.addPtrUIHandler(header);
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadPlanList();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts a refresh only when planListView itself is scrolled to the top;
                // otherwise the gesture scrolls the list.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, planListView, header);
            }
        });
        healthPlanAdapter = new HealthPlanAdapter(this, 1);
        healthPlanAdapter.setOnPlanActionListener(new HealthPlanAdapter.OnPlanActionListener() {
            @Override
            public void onPlanAdd(String planId) {
                addPlan(planId);
            }

            @Override
            public void onPlanDelete(String planId) {
                // A delete tap does not cancel the plan right away; the request is sent only if
                // the user confirms in the dialog.
                showCancelPlanDialog(planId);
            }
        });
        planListView.setAdapter(healthPlanAdapter);
        planListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(AddHealthPlanActivity.this, HealthPlanDetailActivity.class);
                Bundle bundle = new Bundle();
                // The adapter item goes in the Bundle as a Serializable under "healthPlan", with
                // an int "tag" of 0, for the detail screen to read.
                bundle.putSerializable("healthPlan",healthPlanAdapter.getItem(position));
                bundle.putInt("tag",0);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData() {
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Posted through refreshLayout so the load runs on the UI thread 100 ms after each resume,
        // both on first display and on returning from the detail screen, so the list matches the
        // server.
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadPlanList();
            }
        }, 100);
    }

    private void addPlan(String planId) {
        HttpRequestFactory.postApiRequest("/plan/add")
                .addParams("userId", KYunHealthApplication.getInstance().getLoginId())
                .addParams("planId", planId)
                .build()
                .execute(new EntityCallback<SimpleBaseEntity>(this, new Gson()) {
                    @Override
                    protected void onSuccess(BaseEntity data) {
                        // Records in the application object that the plans changed, then reloads
                        // this list so the added plan shows its new state.
                        KYunHealthApplication.getInstance().setRefreshHealthPlan(true);
                        loadPlanList();
                        ToastUtil.showToast(AddHealthPlanActivity.this, "添加成功");
                    }
                });
    }

    private void showCancelPlanDialog(final String planId) {
        Logger.d("取消健康计划id:" + planId);
        final ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setTitle("温馨提示");
        dialog.setMessage("确认取消该计划");
        dialog.setConfirmText("确定");
        dialog.setCancelText("取消");
        dialog.setConfirmListener(new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onClick(ConfirmDialog source) {
                // The dialog closes before the request is sent, so the cancel request runs with no
                // dialog on screen.
                dialog.dismiss();

                HttpRequestFactory.postApiRequest("/plan/cancel")
                        .addParams("userId", KYunHealthApplication.getInstance().getLoginId())
                        .addParams("planId", planId)
                        .build()
                        .execute(new EntityCallback(AddHealthPlanActivity.this, new Gson()) {
                            @Override
                            protected void onSuccess(BaseEntity data) {
                                // Same follow-up as a successful add, but with no toast: flag the
                                // change and reload the list.
                                KYunHealthApplication.getInstance().setRefreshHealthPlan(true);
                                loadPlanList();
                            }
                        });
            }
        });
        dialog.setCancelListener(new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onClick(ConfirmDialog source) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void loadPlanList() {
        HttpRequestFactory.getApiRequest("/plan/list")
                .addParams("userId", KYunHealthApplication.getInstance().getLoginId())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String data, int id) {
                        // Stops the refresh indicator on every HTTP response, whichever of the
                        // branches below then handles the body.
                        refreshLayout.refreshComplete();

                        Gson gson = new Gson();
                        // The TypeToken keeps the generic List<HealthPlanEntity> type, so detail
                        // is parsed as a list of entities rather than untyped maps.
                        BaseEntity<List<HealthPlanEntity>> info = gson.fromJson(data, new TypeToken<BaseEntity<List<HealthPlanEntity>>>() {
                        }.getType());
                        // Gson returns null for an empty body, and that case shows the generic
                        // server-error toast.
                        if (info == null) {
                            ToastUtil.showToastResource(AddHealthPlanActivity.this, R.string.default_toast_server_back_error);
                        } else if ("200".equals(info.getCode())) {
                            // A null or empty detail list leaves the adapter unchanged, so the
                            // plans shown before stay on screen.
                            if (info.getDetail() != null && info.getDetail().size() > 0) {
                                healthPlanAdapter.setPlans(info.getDetail());
                            }
                        } else {
                            // Any code other than "200" shows the server's own description as the
                            // toast text.
                            ToastUtil.showToast(AddHealthPlanActivity.this, info.getDescription());
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A network failure shows the request-failed toast and also stops the
                        // refresh indicator, so the pull never stays stuck in its loading state.
                        ToastUtil.showToastResource(AddHealthPlanActivity.this, R.string.default_toast_net_request_failed);
                        refreshLayout.refreshComplete();
                    }
                });
    }

}
