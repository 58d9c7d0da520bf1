/*
 * Shows an organization's health-consultant offer and sends the user's confirm or reject answer to
 * the server. The offer is an IsVipEntity, either passed in the intent or fetched from
 * /rest/vip/isVipNew in initData. When it is fetched, its status picks the path: "1" fills the
 * screen through showOrgInfo, "2" moves straight on through navigateToOrgScreen, and any other
 * value opens EmptyActivity. Both buttons go through submitConfirm, which posts to
 * /rest/vip/confirmNew and, on an accepted reply, moves on through navigateToOrgScreen or to
 * doctor search. showOrgInfo and onClick use the views found in initViews, so initViews must have
 * run before initData can display anything.
 */
package com.elvitec.android.health.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elvitec.android.health.KYunHealthApplication;
import com.elvitec.android.health.R;
import com.elvitec.android.health.base.BaseActivity;
import com.elvitec.android.health.entity.IsAgreeVip;
import com.elvitec.android.health.entity.IsVipEntity;
import com.elvitec.android.health.entity.ServerBaseEntity;
import com.elvitec.android.health.utils.DialogUtil;
import com.elvitec.android.health.utils.HttpRequestFactory;
import com.elvitec.android.health.utils.PrefKeys;
import com.elvitec.android.health.utils.ToastUtil;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;
import okhttp3.Request;

public class BeOpenedHealthConsultantActivity extends BaseActivity {

    /**
     * Holds the offer whose logo, name, status, times and duration drive the screen; it must be
     * non-null whenever showOrgInfo runs.
     */
    private IsVipEntity vipEntity;
    private Button btnConfirm;
    private Button btnReject;
    private ImageView ivLogo;
    private TextView tvOrgName;
    private TextView tvStartTime;
    private TextView tvDurationLabel;
    private TextView tvEndTime;
    private TextView tvBack;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_be_opened_health_consultant;
    }

    @Override
    protected void initVariables() {
        // This is null when the starter passed no "isVipEntity" extra. initData() then fetches the entity
        // from the server instead of showing it.
        vipEntity = (IsVipEntity) getIntent().getSerializableExtra("isVipEntity");
    }

    @Override
    protected void initListeners() {
        tvBack.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
        btnReject.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Only a missing intent extra triggers the network lookup; with an extra, the server is
        // not asked about the current status.
        if (vipEntity == null) {
            //请求服务端接口
            HttpRequestFactory.getConfigRequest("/rest/vip/isVipNew")
                    .addParams("userId", KYunHealthApplication.getInstance().getLoginId())
                    .addParams("orgId", KYunHealthApplication.getInstance().getOrgId())
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            ToastUtil.showToastResource(getApplicationContext(),R.string.default_toast_net_request_failed);
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            // The TypeToken makes Gson build the data field as an IsVipEntity,
                            // which is why the raw getData() results below can be cast to it.
                            ServerBaseEntity entity = new Gson().fromJson(response, new TypeToken<ServerBaseEntity<IsVipEntity>>() {
                            }.getType());
                            if (entity == null) {
                                ToastUtil.showToastResource(getApplicationContext(),R.string.default_toast_server_back_error);
                            } else {
                                // A top-level "success" only means the request worked; the nested
                                // status of the data then chooses between showing, skipping and
                                // the empty screen.
                                if ("success".equals(entity.getStatus())) {
                                    //显示该组织信息
                                    if ("1".equals(((IsVipEntity) entity.getData()).getStatus())) {
                                        // The entity is stored before showOrgInfo because
                                        // showOrgInfo reads only the field. With status "1" it
                                        // takes the duration branch and keeps both buttons
                                        // visible.
                                        vipEntity = (IsVipEntity) entity.getData();
                                        showOrgInfo();
                                    } else if ("2".equals(((IsVipEntity) entity.getData()).getStatus())) {
                                        //直接进入我的服务组织界面
                                        navigateToOrgScreen();
                                        // The screen closes after navigating so that going back
                                        // from the next screen does not return to an offer that is
                                        // already active.
                                        finish();
                                    } else {
                                        //进入空页面
                                        startActivity(new Intent(getApplicationContext(), EmptyActivity.class));
                                        finish();
                                    }
                                } else {
                                    // A non-success reply leaves the screen open but empty and
                                    // shows the server's own error text.
                                    ToastUtil.showToast(getApplicationContext(), entity.getErrorMsg());   //请求失败
                                }
                            }
                        }
                    });
        } else {
            // An entity from the intent can carry status "2", in which case showOrgInfo shows its
            // start and end dates and hides both buttons.
            showOrgInfo();
        }
    }

    @Override
    protected void initViews() {
        tvBack = (TextView) findViewById(R.id.actionbar_be_opened_ha_back);
        ivLogo = (ImageView) findViewById(R.id.imgView_be_opened_ha_logo);
        tvOrgName = (TextView) findViewById(R.id.tv_be_opened_ha_title);
        tvStartTime = (TextView) findViewById(R.id.tv_be_opened_ha_start_time);
        btnConfirm = (Button) findViewById(R.id.btn_be_opened_ha_confirm);
        btnReject = (Button) findViewById(R.id.btn_be_opened_ha_reject);
        tvDurationLabel = (TextView) findViewById(R.id.tv_be_opened_ha_otime_to);
        tvEndTime = (TextView) findViewById(R.id.tv_be_opened_ha_end_time);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_be_opened_ha_confirm:
                submitConfirm(true);
                break;
            case R.id.btn_be_opened_ha_reject:
                submitConfirm(false);
                break;
            case R.id.actionbar_be_opened_ha_back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Sends the answer as result "1" for confirm and "0" for reject, using the same userId and
     * orgId as the status lookup.
     */
    private void submitConfirm(final boolean isConfirm) {
        HttpRequestFactory.postConfigRequest("/rest/vip/confirmNew")
                .addParams("userId", KYunHealthApplication.getInstance().getLoginId())
                .addParams("orgId", KYunHealthApplication.getInstance().getOrgId())
                .addParams("result", (isConfirm ? "1" : "0"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onBefore(Request request, int id) {
                        super.onBefore(request, id);
                        // The progress dialog opens before the request is sent and is closed in
                        // onAfter, so a failed request does not leave it on screen.
                        DialogUtil.showProgressDialog(BeOpenedHealthConsultantActivity.this, true, "提交中...");
                    }

                    @Override
                    public void onAfter(int id) {
                        super.onAfter(id);
                        DialogUtil.dismissProgressDialog();
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On a network failure the screen stays open, so the user can press a
                        // button again.
                        ToastUtil.showToastResource(BeOpenedHealthConsultantActivity.this, R.string.default_toast_net_request_failed);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        ServerBaseEntity entity = new Gson().fromJson(response, new TypeToken<ServerBaseEntity<IsAgreeVip>>() {
                        }.getType());
                        if (entity == null) {
                            ToastUtil.showToastResource(BeOpenedHealthConsultantActivity.this, R.string.default_toast_server_back_error);
                        } else {
                            // The server's message is shown as a toast whatever the nested status
                            // is, so a refusal still gives the user feedback.
                            if ("success".equals(entity.getStatus())) {
                                ToastUtil.showToast(BeOpenedHealthConsultantActivity.this, ((IsAgreeVip) entity.getData()).getMsg());
                                // Only nested status "1" moves on and closes the screen; for
                                // example, status "0" shows the message and leaves both buttons
                                // available.
                                if ("1".equals(((IsAgreeVip) entity.getData()).getStatus())) {
                                    if (isConfirm) {   //确认定制
                                        navigateToOrgScreen();
                                    } else {           //不确认定制
                                        // A rejected offer sends the user to doctor search instead
                                        // of the organization screens.
                                        startActivity(new Intent(BeOpenedHealthConsultantActivity.this, SearchDoctorActivity.class));
                                    }
                                    finish();
                                }
                            } else {
                                ToastUtil.showToast(BeOpenedHealthConsultantActivity.this, entity.getErrorMsg());
                            }
                        }
                    }
                });
    }

    /**
     * Requires a non-null vipEntity and views bound by initViews; it changes views only and starts
     * no request.
     */
    private void showOrgInfo() {
        if (!TextUtils.isEmpty(vipEntity.getOrgLogoUrl())) {
            // Glide loads the remote logo and falls back to the bundled head icon if loading
            // fails, matching the icon used when no URL is given.
            Glide.with(this)
                    .load(vipEntity.getOrgLogoUrl())
                    .error(R.drawable.ic_be_opened_health_consultant_head)
                    .centerCrop()
                    .into(ivLogo);
        } else {
            ivLogo.setImageResource(R.drawable.ic_be_opened_health_consultant_head);
        }
        // The isEmpty check turns a null organization name into an empty label instead of passing
        // null to setText.
        tvOrgName.setText((TextUtils.isEmpty(vipEntity.getOrgName()) ? "" : vipEntity.getOrgName()));

        //状态为2时显示起止时间并隐藏按钮，否则开始时间显示开通时长，结束时间隐藏
        if ("2".equals(vipEntity.getStatus())) {
            tvStartTime.setText(vipEntity.getStartTime());
            tvEndTime.setText(vipEntity.getEndTime());
            btnConfirm.setVisibility(View.GONE);
            btnReject.setVisibility(View.GONE);
        } else {
            // The start-time view is reused for the plan length, so a duration of 6 reads "6个月",
            // and the "to" label and the end-time view are hidden.
            tvStartTime.setText(vipEntity.getDuration() + "个月");
            tvDurationLabel.setVisibility(View.GONE);
            tvEndTime.setVisibility(View.GONE);
        }
    }

    /**
     * 进入我的服务组织界面，没有服务组织时进入搜索医生界面
     */

    private void navigateToOrgScreen() {
        // Reads the shared static PrefKeys.serviceOrgList. A null or empty list goes to doctor
        // search, exactly one entry opens that organization directly, and two or more open the
        // organization list.
        if (PrefKeys.serviceOrgList != null && PrefKeys.serviceOrgList.size() > 0) {
            if (PrefKeys.serviceOrgList.size() == 1) {
                Intent myHealthConsultantIntent = new Intent(BeOpenedHealthConsultantActivity.this, MyHealthConsultantActivity.class);
                // With a single organization, its id is passed as "orgId" so the consultant screen
                // can open it without a list step.
                myHealthConsultantIntent.putExtra("orgId", PrefKeys.serviceOrgList.get(0).getId());
                startActivity(myHealthConsultantIntent);
            } else {
                startActivity(new Intent(BeOpenedHealthConsultantActivity.this, MyServiceOrgActivity.class));
            }
        } else {
            startActivity(new Intent(BeOpenedHealthConsultantActivity.this, SearchDoctorActivity.class));
        }
    }
}
