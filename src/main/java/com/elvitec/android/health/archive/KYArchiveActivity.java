/*
 * Archive menu screen that wires five entries (sleep, sport, blood pressure, blood sugar and
 * weight) to this activity's click handler. onClick then opens the matching detail activity. Each
 * resume and pause is reported to Umeng analytics, and each resume also reports this page to
 * HttpUtil with the code "3".
 */
package com.elvitec.android.health.archive;

import android.content.Intent;
import android.view.View;

import com.elvitec.android.health.R;
import com.elvitec.android.health.archive.bloodpress.KYBloodPressActivity;
import com.elvitec.android.health.archive.bloodsugar.KYBloodSugarActivity;
import com.elvitec.android.health.archive.sleep.KYSleepActivity;
import com.elvitec.android.health.archive.sport.KYSportActivity;
import com.elvitec.android.health.archive.weight.KYWeightPhysiqueActivity;
import com.elvitec.android.health.baseview.BaseActivity;
import com.elvitec.android.health.util.HttpUtil;
import com.elvitec.android.widget.ActionBar;
import com.umeng.analytics.MobclickAgent;

public class KYArchiveActivity extends BaseActivity {
    @Override
    protected void initView() {
        // The layout must be set before any findViewById call below, otherwise those lookups
        // return null.
        setContentView(R.layout.kyun_activity_more_archive);
        // 设置标题栏
        ActionBar actionbar = (ActionBar) findViewById(R.id.actionbar);
        actionbar.setTitle(R.string.ky_str_tab_text_archive);// 档案
        actionbar.setBackAction(new ActionBarBackListener(this, actionbar));
        // Listeners are attached only after the layout exists, so initListeners depends on being
        // called from here, after setContentView.
        initListeners();
    }

    @Override
    protected void initListeners() {
        // 设置睡眠点击listener
        findViewById(R.id.ky_archive_sleep_layout).setOnClickListener(this);
        // 设置运动点击listener
        findViewById(R.id.ky_archive_action_layout).setOnClickListener(this);
        // 设置血压点击listener
        findViewById(R.id.ky_archive_blood_pressure_layout).setOnClickListener(this);
        // 设置血糖点击listener
        findViewById(R.id.ky_archive_blood_sugar_layout).setOnClickListener(this);
        // 设置体重点击listener
        findViewById(R.id.ky_archive_weight_layout).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A fresh explicit Intent is built for every click. Only the target class is set, so no
        // extras reach the opened screen.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.ky_archive_sleep_layout:// 睡眠
                // 跳转到睡眠界面
                intent.setClass(this, KYSleepActivity.class);
                startActivity(intent);
                break;
            case R.id.ky_archive_action_layout:// 运动
                // 跳转到运动界面
                intent.setClass(this, KYSportActivity.class);
                startActivity(intent);
                break;
            case R.id.ky_archive_blood_pressure_layout:// 血压
                // 跳转到血压界面
                intent.setClass(this, KYBloodPressActivity.class);
                startActivity(intent);
                break;
            case R.id.ky_archive_blood_sugar_layout:// 血糖
                // 跳转到血糖界面
                intent.setClass(this, KYBloodSugarActivity.class);
                startActivity(intent);
                break;
            case R.id.ky_archive_weight_layout:// 体重
                // 跳转到体重界面
                intent.setClass(this, KYWeightPhysiqueActivity.class);
                startActivity(intent);
                break;
            // Views whose id is not one of the five entries fall through here without any
            // navigation.
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with MobclickAgent.onPause in onPause so Umeng can time the visit; keep both
        // calls together.
        MobclickAgent.onResume(this);//UMENG统计代码
        // Runs on every resume, including a return from a detail screen, so the page report is
        // sent again each time.
        HttpUtil.reportPage(KYArchiveActivity.this, "3");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this); //UMENG统计代码
    }
}
