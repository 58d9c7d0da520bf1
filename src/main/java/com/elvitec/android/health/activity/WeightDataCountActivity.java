/*
 * Presents five body-composition statistic rows. Tapping a row opens GraphActivity with a graph
 * number from 1 to 5, a page title and a sharePoint value. The action bar back action closes the
 * screen.
 */
package com.elvitec.android.health.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.elvitec.android.health.R;
import com.elvitec.android.health.base.BaseActivity;
import com.elvitec.android.widget.ActionBar;

public class WeightDataCountActivity extends BaseActivity {


    @Override
    protected void initVariables() {
        ActionBar actionBar = findViewById(R.id.actionbar);
        actionBar.setTitle("体重体脂数据统计");
        // The back action ignores the view it is given and simply finishes this activity.
        actionBar.setBackAction(new ActionBar.Action() {
            @Override
            public int getDrawable() {
                return -1;
            }

            @Override
            public void performAction(View view) {
                WeightDataCountActivity.this.finish();
            }
        });
    }

    @Override
    protected void initViews() {
        RelativeLayout weightBmiLayout = findViewById(R.id.ky_archive_weight_bmi_layout);
        RelativeLayout muscleBodyFatLayout = findViewById(R.id.ky_archive_muscle_body_fat_layout);
        RelativeLayout visceralFatLayout = findViewById(R.id.ky_archive_visceral_fat_layout);
        RelativeLayout waterLayout = findViewById(R.id.ky_archive_water_layout);
        RelativeLayout bmrLayout = findViewById(R.id.ky_archive_bmr_layout);
        // All five rows register this activity as their click listener, so onClick below is their
        // single handler.
        weightBmiLayout.setOnClickListener(this);
        muscleBodyFatLayout.setOnClickListener(this);
        visceralFatLayout.setOnClickListener(this);
        waterLayout.setOnClickListener(this);
        bmrLayout.setOnClickListener(this);
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_weight_data_count;
    }

    @Override
    public void onClick(View view) {
        // Each row id maps to a graph number: weight/BMI 1, muscle/body fat 2, visceral fat 3,
        // water 4, BMR 5. Every case sends the same "sharePoint" value, "14". An unknown id falls
        // to default and does nothing.
        switch (view.getId()) {
            case R.id.ky_archive_weight_bmi_layout: {//体重BMI信息
                Bundle bundle = new Bundle();
                bundle.putInt("graph", 1);
                bundle.putString("title", "体重数据统计");
                bundle.putString("sharePoint", "14");
                // The bundle carries "graph", "title" and "sharePoint" to GraphActivity, which
                // must read these exact keys.
                openActivity(GraphActivity.class, bundle);
            }
            break;
            case R.id.ky_archive_muscle_body_fat_layout: {//肌肉体脂率
                Bundle bundle = new Bundle();
                bundle.putInt("graph", 2);
                bundle.putString("title", "肌肉·体脂率数据统计");
                bundle.putString("sharePoint", "14");
                openActivity(GraphActivity.class, bundle);
            }
            break;
            case R.id.ky_archive_visceral_fat_layout: {//内脏脂肪
                Bundle bundle = new Bundle();
                bundle.putInt("graph", 3);
                bundle.putString("title", "皮下·内脏脂肪数据统计");
                bundle.putString("sharePoint", "14");
                openActivity(GraphActivity.class, bundle);
            }
            break;
            case R.id.ky_archive_water_layout: {//水分
                Bundle bundle = new Bundle();
                bundle.putInt("graph", 4);
                bundle.putString("title", "水含量数据统计");
                bundle.putString("sharePoint", "14");
                openActivity(GraphActivity.class, bundle);
            }
            break;
            case R.id.ky_archive_bmr_layout: {//基础新陈代谢
                Bundle bundle = new Bundle();
                bundle.putInt("graph", 5);
                bundle.putString("title", "基础新陈代谢数据统计");
                bundle.putString("sharePoint", "14");
                openActivity(GraphActivity.class, bundle);
            }
            break;
            default:
        }
    }
}
