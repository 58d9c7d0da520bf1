/*
 * Shows a blood-lipid result passed in through the launching Intent: the four readings as text, a
 * coloured summary sentence, and one state icon per reading. The icons are chosen from the type
 * codes of the first entity in the "blood" list. The action bar offers back and share; share
 * captures the result layout to an image and opens the share board, and onActivityResult forwards
 * activity results to the share library. Tapping the each-index icon asks the server for the
 * user's VIP status. Depending on the answer and on the cached service-organisation list in
 * PrefKeys, it then opens a consultant, organisation or search screen.
 */
package com.elvitec.android.health.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elvitec.android.health.KYunHealthApplication;
import com.elvitec.android.health.R;
import com.elvitec.android.health.base.BaseActivity;
import com.elvitec.android.health.entity.BloodLipidEntity;
import com.elvitec.android.health.entity.IsVipEntity;
import com.elvitec.android.health.entity.ServerBaseEntity;
import com.elvitec.android.health.utils.HttpRequestFactory;
import com.elvitec.android.health.utils.NetworkUtils;
import com.elvitec.android.health.utils.PrefKeys;
import com.elvitec.android.health.utils.ScreenshotUtils;
import com.elvitec.android.health.utils.ShareUtils;
import com.elvitec.android.health.utils.StringUtils;
import com.elvitec.android.health.utils.ToastUtil;
import com.elvitec.android.widget.ActionBar;
import com.elvitec.android.health.widget.TipBar;
import com.orhanobut.logger.Logger;
import com.tbruyelle.rxpermissions3.RxPermissions;
import com.tencent.qcloud.tim.tuiofflinepush.utils.BrandUtil;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.media.UMImage;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

import okhttp3.Call;

/**
 * 血脂结果
 */
public class BloodLipidResultActivity extends BaseActivity {
    /**
     * Value views for the four readings and the summary sentence, filled in initData from the
     * Intent extras and the entity.
     */
    private TextView tcData, tgData, ldlData, hdlData, introduceText, decPreView, decNameView, decNextView;
    /**
     * One state icon per reading, its background picked from the entity's matching type code;
     * eachIndexIcon starts the VIP check when tapped.
     */
    private ImageView tcStateIcon, tgStateIcon, ldlStateIcon, hdlStateIcon, eachIndexIcon;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_blood_lipid_result;
    }

    @Override
    protected void initVariables() {
        ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
        actionBar.setTitle("血脂结果");
        // Back only finishes the activity; this action returns -1 from getDrawable, while the
        // share action below supplies its own drawable.
        actionBar.setBackAction(new ActionBar.Action() {

            @Override
            public void performAction(View mView) {
                finish();
            }

            @Override
            public int getDrawable() {
                return -1;
            }
        });
        // The same layout is both the parent the permission tip is shown on and the view captured
        // for sharing.
        final LinearLayout screenShotLayout = (LinearLayout) findViewById(R.id.ky_screen_shot_layout);
        actionBar.setViewPlusAction(new ActionBar.Action() {
            @Override
            public void performAction(View mView) {
                /**华为手机未授予读写存储权限时，显示权限使用说明*/
                RxPermissions mRxPermission = new RxPermissions(BloodLipidResultActivity.this);
                // The tip appears only on the brand BrandUtil checks for, and only when either
                // storage permission is missing; it does not stop the share, which continues below
                // in every case.
                if (BrandUtil.isBrandHuawei() && (!mRxPermission.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE) || !mRxPermission.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE))) {
                    String tip = "读写存储权限使用说明:\n使用分享功能";
                    TipBar.make(screenShotLayout, tip, 4, 2).show();
                }
                // Capture runs first, then the image is built from the fixed cache file under
                // SHARE_IMAGE_DIR and handed to the share board with the code "3".
                ScreenshotUtils.saveViewImage(screenShotLayout);
                UMImage image = new UMImage(BloodLipidResultActivity.this, new File(ScreenshotUtils.SHARE_IMAGE_DIR + "share_img_temp.cache"));
                ShareUtils.showImageShareBoard(BloodLipidResultActivity.this, image, "3");
            }

            @Override
            public int getDrawable() {
                return R.drawable.share_iv_seletor;
            }
        });

    }

    @Override
    protected void initViews() {
        tcData = (TextView) findViewById(R.id.ky_blood_lipid_tc_data);
        tgData = (TextView) findViewById(R.id.ky_blood_lipid_tg_data);
        ldlData = (TextView) findViewById(R.id.ky_blood_lipid_ldl_data);
        hdlData = (TextView) findViewById(R.id.ky_blood_lipid_hdl_data);
        tcStateIcon = (ImageView) findViewById(R.id.tc_state);
        tgStateIcon = (ImageView) findViewById(R.id.tg_state);
        ldlStateIcon = (ImageView) findViewById(R.id.ldl_state);
        hdlStateIcon = (ImageView) findViewById(R.id.hdl_state);
        introduceText = (TextView) findViewById(R.id.ky_blood_lipid_introduce);
        decPreView = (TextView) findViewById(R.id.dec_pre);
        decNameView = (TextView) findViewById(R.id.dec_name);
        decNextView = (TextView) findViewById(R.id.dec_next);
        eachIndexIcon = (ImageView) findViewById(R.id.ky_blood_lipid_each_index);
        // Each tap sends its own VIP status request through checkVipStatus.
        eachIndexIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkVipStatus();
            }
        });
    }

    @Override
    protected void initData() {
        // The launcher must supply "blood" as a serialisable list whose first element is a
        // BloodLipidEntity, plus the tc, tg, ldl and hdl display strings.
        ArrayList<?> blood = (ArrayList<?>) getIntent().getSerializableExtra("blood");
        String tc = getIntent().getStringExtra("tc");
        String tg = getIntent().getStringExtra("tg");
        String ldl = getIntent().getStringExtra("ldl");
        String hdl = getIntent().getStringExtra("hdl");
        tcData.setText(tc);
        tgData.setText(tg);
        // ldl and hdl fall back to an empty string when StringUtils reports them empty, while tc
        // and tg are shown exactly as received.
        if (!StringUtils.isEmpty(ldl)) {
            ldlData.setText(ldl);
        } else {
            ldlData.setText("");
        }
        if (!StringUtils.isEmpty(hdl)) {
            hdlData.setText(hdl);
        } else {
            hdlData.setText("");
        }
        BloodLipidEntity bloodEntity = (BloodLipidEntity) blood.get(0);
        // Entity type "0" gives the fixed sentence; any other value, including null, takes the
        // else branch built from the entity's description.
        if ("0".equals(bloodEntity.getType())) {
            String summary = "您的血脂指标正常，请继续保持！";
            SpannableStringBuilder builder = new SpannableStringBuilder(summary);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#81bf0d"));
            // Span 6 to 8, end exclusive, colours the two characters at indexes 6 and 7 of the
            // fixed sentence, so these indexes must change whenever the sentence text changes.
            builder.setSpan(colorSpan, 6, 8, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            introduceText.setText(builder);
            introduceText.setGravity(Gravity.LEFT);
        } else {
            String summary = "您可能患有" + bloodEntity.getDescription() + "，需要及时调整，建议您可向专家咨询或去医院就医！";
            SpannableStringBuilder builder = new SpannableStringBuilder(summary);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#f0398f"));
            // The span starts at 5, just after the five-character lead-in, and ends at the first
            // full-width comma; e.g. with description "X" the comma sits at index 6, so only "X"
            // is coloured. If the description itself holds a full-width comma, the colour stops
            // there.
            int commaIndex = summary.indexOf("，");
            builder.setSpan(colorSpan, 5, commaIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            introduceText.setText(builder);
            introduceText.setGravity(Gravity.LEFT);
        }
        // Each reading's type code picks its icon: "0" record_icon_small, "1" record_icon_normal,
        // "2" record_icon_pian, "3" record_icon_big; any other code leaves the icon's background
        // unchanged.
        if ("0".equals(bloodEntity.getTcType())) {
            tcStateIcon.setBackgroundResource(R.drawable.record_icon_small);
        } else if ("1".equals(bloodEntity.getTcType())) {
            tcStateIcon.setBackgroundResource(R.drawable.record_icon_normal);
        } else if ("2".equals(bloodEntity.getTcType())) {
            tcStateIcon.setBackgroundResource(R.drawable.record_icon_pian);
        } else if ("3".equals(bloodEntity.getTcType())) {
            tcStateIcon.setBackgroundResource(R.drawable.record_icon_big);
        }
        // Same code-to-icon mapping for TG, then LDL and HDL below.
        if ("0".equals(bloodEntity.getTgType())) {
            tgStateIcon.setBackgroundResource(R.drawable.record_icon_small);
        } else if ("1".equals(bloodEntity.getTgType())) {
            tgStateIcon.setBackgroundResource(R.drawable.record_icon_normal);
        } else if ("2".equals(bloodEntity.getTgType())) {
            tgStateIcon.setBackgroundResource(R.drawable.record_icon_pian);
        } else if ("3".equals(bloodEntity.getTgType())) {
            tgStateIcon.setBackgroundResource(R.drawable.record_icon_big);
        }
        if ("0".equals(bloodEntity.getLdlType())) {
            ldlStateIcon.setBackgroundResource(R.drawable.record_icon_small);
        } else if ("1".equals(bloodEntity.getLdlType())) {
            ldlStateIcon.setBackgroundResource(R.drawable.record_icon_normal);
        } else if ("2".equals(bloodEntity.getLdlType())) {
            ldlStateIcon.setBackgroundResource(R.drawable.record_icon_pian);
        } else if ("3".equals(bloodEntity.getLdlType())) {
            ldlStateIcon.setBackgroundResource(R.drawable.record_icon_big);
        }
        if ("0".equals(bloodEntity.getHdlType())) {
            hdlStateIcon.setBackgroundResource(R.drawable.record_icon_small);
        } else if ("1".equals(bloodEntity.getHdlType())) {
            hdlStateIcon.setBackgroundResource(R.drawable.record_icon_normal);
        } else if ("2".equals(bloodEntity.getHdlType())) {
            hdlStateIcon.setBackgroundResource(R.drawable.record_icon_pian);
        } else if ("3".equals(bloodEntity.getHdlType())) {
            hdlStateIcon.setBackgroundResource(R.drawable.record_icon_big);
        }
    }

    @Override
    protected void initListeners() {

    }

    @Override
    public void onClick(View view) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes every result on to the share library, which needs it for the activities its share
        // flow starts.
        UMShareAPI.get(BloodLipidResultActivity.this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Closes the ShareUtils progress indicator each time the activity returns to the
        // foreground, such as after leaving the share flow.
        ShareUtils.dismissProgress();
    }


        /**
         * 检查VIP状态
         */
        private void checkVipStatus() {
            // userId and orgId both come from the application singleton; without a network
            // connection no request is made and only the connection-failure toast is shown.
            final KYunHealthApplication appContext = KYunHealthApplication.getInstance();
            Context context = BloodLipidResultActivity.this;
            if (NetworkUtils.isNetworkAvailable(context)) {
                HttpRequestFactory.getConfigRequest("/rest/vip/isVipNew").addParams("userId", appContext.getLoginId()).addParams("orgId",appContext.getOrgId())
                        .build().execute(new StringCallback() {
                    @Override
                    public void onResponse(String s, int i) {
                        Logger.d("是否是VIP:" + s);
                        // Gson returns null for an empty body, and the null check below reports
                        // that as a server error.
                        ServerBaseEntity<IsVipEntity> isVipBaseEntity = new Gson().fromJson(s,
                                new TypeToken<ServerBaseEntity<IsVipEntity>>() {
                                }.getType());
                        Intent intent=new Intent();
                        if (isVipBaseEntity == null) {
                            ToastUtil.showToastResource(BloodLipidResultActivity.this, R.string.default_toast_server_back_error);
                        } else {
                            // Only a "success" envelope is inspected further; data status "1"
                            // opens BeOpenedHealthConsultantActivity with the IsVipEntity passed
                            // as a Serializable extra.
                            if ("success".equals(isVipBaseEntity.getStatus())) {
                                if ("1".equals(isVipBaseEntity.getData().getStatus())) {
                                    intent.setClass(BloodLipidResultActivity.this, BeOpenedHealthConsultantActivity.class);
                                    intent.putExtra("isVipEntity", (Serializable) isVipBaseEntity.getData());
                                    startActivity(intent);
                                } else {
                                    // Any data status other than "1" or "2" ends at
                                    // SearchDoctorActivity.
                                    if ("2".equals(isVipBaseEntity.getData().getStatus())) {
                                        // For status "2" the cached PrefKeys.serviceOrgList
                                        // decides: exactly one organisation opens
                                        // MyHealthConsultantActivity with that organisation's id,
                                        // several open MyServiceOrgActivity, and a null or empty
                                        // list falls back to SearchDoctorActivity.
                                        if (PrefKeys.serviceOrgList != null && PrefKeys.serviceOrgList.size() > 0) {
                                            if (PrefKeys.serviceOrgList.size() == 1) {
                                                Intent intent1 = new Intent(BloodLipidResultActivity.this, MyHealthConsultantActivity.class);
                                                intent1.putExtra("orgId", PrefKeys.serviceOrgList.get(0).getId());
                                                startActivity(intent1);
                                            } else {
                                                startActivity(new Intent(BloodLipidResultActivity.this, MyServiceOrgActivity.class));
                                            }
                                        } else {
                                            startActivity(new Intent(BloodLipidResultActivity.this, SearchDoctorActivity.class));
                                        }
                                    } else {
                                        //查询开通
                                        startActivity(new Intent(BloodLipidResultActivity.this, SearchDoctorActivity.class));
                                    }
                                }
                            } else {
                                // A non-success envelope shows the server's errorMsg as the toast
                                // text.
                                ToastUtil.showToast(BloodLipidResultActivity.this, isVipBaseEntity.getErrorMsg());
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int i) {
                        // Transport failures show a generic request-failed toast and open no
                        // screen.
                        ToastUtil.showToastResource(BloodLipidResultActivity.this, R.string.default_toast_net_request_failed);
                    }
                });
            } else {
                ToastUtil.showToastResource(this, R.string.connect_failuer_toast);
            }
        }
}
