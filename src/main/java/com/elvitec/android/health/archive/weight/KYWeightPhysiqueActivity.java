/*
 * Shows the archive's body-indicator menu, where five tappable rows each open their own detail
 * screen: BMI, muscle and body fat, visceral fat, body water, or basal metabolism. initView
 * inflates the layout, sets the action bar title and back action, then wires the rows to this
 * activity's onClick. onClick maps the tapped view's id to the target activity class. onResume and
 * onPause report the screen to Umeng analytics.
 */
package com.elvitec.android.health.archive.weight;

import android.content.Intent;
import android.view.View;

import com.elvitec.android.health.R;
import com.elvitec.android.health.archive.weight.bmi.KYWeightBmiActivity;
import com.elvitec.android.health.archive.weight.bmr.KYBmrActivity;
import com.elvitec.android.health.archive.weight.muscle.KYMuscleActivity;
import com.elvitec.android.health.archive.weight.visceral.KYVisceralActivity;
import com.elvitec.android.health.archive.weight.water.KYWaterActivity;
import com.elvitec.android.health.baseview.BaseActivity;
import com.elvitec.android.widget.ActionBar;
import com.umeng.analytics.MobclickAgent;

/**
 * 档案中身体指标检测界面
 *
 */
public class KYWeightPhysiqueActivity extends BaseActivity {

    @Override
    protected void initView() {
        setContentView(R.layout.kyun_activity_more_archive_weight);
        ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
        actionBar.setTitle(R.string.ky_str_archive_weight_title);
        actionBar.setBackAction(new PhysiqueBackAction(this, actionBar));
        // Runs after setContentView so the five row ids resolve in the inflated layout; before it,
        // findViewById would return null and setOnClickListener would throw.
        bindClicks();
    }

    @Override
    protected void bindClicks() {
        findViewById(R.id.ky_archive_weight_bmi_layout).setOnClickListener(this);
        findViewById(R.id.ky_archive_muscle_body_fat_layout).setOnClickListener(this);
        findViewById(R.id.ky_archive_visceral_fat_layout).setOnClickListener(this);
        findViewById(R.id.ky_archive_water_layout).setOnClickListener(this);
        findViewById(R.id.ky_archive_bmr_layout).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A blank Intent is built per tap, and only a matched case gives it a target class, so a
        // click from any other view starts nothing.
        Intent itent = new Intent();
        switch (v.getId()) {
            case R.id.ky_archive_weight_bmi_layout:
                itent.setClass(this, KYWeightBmiActivity.class);
                startActivity(itent);
                break;
            case R.id.ky_archive_muscle_body_fat_layout:
                itent.setClass(this, KYMuscleActivity.class);
                startActivity(itent);
                break;
            case R.id.ky_archive_visceral_fat_layout:
                itent.setClass(this, KYVisceralActivity.class);
                startActivity(itent);
                break;

            case R.id.ky_archive_water_layout:
                itent.setClass(this, KYWaterActivity.class);
                startActivity(itent);
                break;
            case R.id.ky_archive_bmr_layout:
                itent.setClass(this, KYBmrActivity.class);
                startActivity(itent);
                break;

        }
    }
	@Override
	public void onResume() {
		super.onResume();
		// Umeng session tracking needs onResume and onPause paired for each screen; both run after
		// the super call.
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
