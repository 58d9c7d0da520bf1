/*
 * Shows a menu of body-composition rows and opens GraphActivity with a Bundle built for the row
 * that was tapped. initVariables binds the views and sets the title and the back action. The
 * binding class routes taps on the ten row ids to onViewClicked, which builds the Bundle. Each
 * Bundle carries an int "graph" code, a "title" string and a "sharePoint" string, which is "14"
 * for every row.
 */
package com.elvitec.android.health.activity;

import android.os.Bundle;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvitec.android.health.R;
import com.elvitec.android.health.base.BaseActivity;
import com.elvitec.android.widget.ActionBar;

public class LSWeightDataCountActivity extends BaseActivity{

    /**
     * Filled in by the binding during ButterKnife.bind, so it is null before initVariables runs
     * and after unbinding.
     */
    @BindView(R.id.actionbar)
    ActionBar actionBar;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_lsweight_data_count;
    }

    @Override
    protected void initVariables() {
        // Binding must come first because actionBar is dereferenced on the next line.
        ButterKnife.bind(this);
        actionBar.setTitle("体重体脂数据统计");
        // The back action only closes this screen; getDrawable returns -1 instead of a drawable
        // resource id.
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

    }

    @Override
    protected void initListeners() {
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initViews() {

    }

    /**
     * Left empty because taps on the statistic rows reach onViewClicked through the annotation
     * below, not through this method.
     */
    @Override
    public void onClick(View v) {

    }

    /**
     * Wired through the binder's debounced listeners; an id listed here but missing from the
     * switch would fall to default and do nothing.
     */
    @OnClick({R.id.ky_archive_weight_bmi_layout, R.id.ky_archive_body_fat_layout, R.id.ky_archive_muscle_layout, R.id.ky_archive_water_layout, R.id.ky_archive_bone_layout, R.id.ky_archive_control_layout, R.id.ky_archive_visceral_fat_layout, R.id.ky_archive_body_age_layout, R.id.ky_archive_body_score_layout, R.id.ky_archive_bmr_layout})
    public void onViewClicked(View view) {
        // Stays null for an unmatched id, in which case nothing is opened.
        Bundle bundle = null;
        // The cases differ only in graph code and title. For example, the muscle row gives
        // graph=20, a title made of the str_archive_muscle text plus the suffix, and sharePoint
        // "14", then opens GraphActivity. The codes used run from 15 to 24, one per row, with none
        // repeated.
        switch (view.getId()) {
            case R.id.ky_archive_body_score_layout:
                bundle = new Bundle();
                bundle.putInt("graph", 24);
                // Each title is the localized resource text with a fixed suffix appended, so the
                // suffix itself does not change with the resource's locale.
                bundle.putString("title", this.getResources().getString(R.string.str_body_score) + "数据统计");
                bundle.putString("sharePoint", "14");
                openActivity(GraphActivity.class, bundle);
                break;
            case R.id.ky_archive_weight_bmi_layout:
                bundle = new Bundle();
                bundle.putInt("graph", 15);
                bundle.putString("title", this.getResources().getString(R.string.ky_str_archive_weight_bmi_title) + "数据统计");
                bundle.putString("sharePoint", "14");
                openActivity(GraphActivity.class, bundle);
                break;
            case R.id.ky_archive_body_fat_layout:
                bundle = new Bundle();
                bundle.putInt("graph", 16);
                bundle.putString("title", this.getResources().getString(R.string.ky_str_archive_fat_title) + "数据统计");
                bundle.putString("sharePoint", "14");
                openActivity(GraphActivity.class, bundle);
                break;
            case R.id.ky_archive_muscle_layout:
                bundle = new Bundle();
                bundle.putInt("graph", 20);
                bundle.putString("title", this.getResources().getString(R.string.str_archive_muscle) + "数据统计");
                bundle.putString("sharePoint", "14");
                openActivity(GraphActivity.class, bundle);
                break;
            case R.id.ky_archive_water_layout:
                bundle = new Bundle();
                bundle.putInt("graph", 18);
                bundle.putString("title", this.getResources().getString(R.string.ky_str_archive_water_title) + "数据统计");
                bundle.putString("sharePoint", "14");
                openActivity(GraphActivity.class, bundle);
                break;
            case R.id.ky_archive_visceral_fat_layout:
                bundle = new Bundle();
                bundle.putInt("graph", 17);
                bundle.putString("title", this.getResources().getString(R.string.ky_str_archive_visceral_fat_title) + "数据统计");
                bundle.putString("sharePoint", "14");
                openActivity(GraphActivity.class, bundle);
                break;
            case R.id.ky_archive_bmr_layout:
                bundle = new Bundle();
                bundle.putInt("graph", 19);
                bundle.putString("title", this.getResources().getString(R.string.ky_str_archive_bmr_title) + "数据统计");
                bundle.putString("sharePoint", "14");
                openActivity(GraphActivity.class, bundle);
                break;
            case R.id.ky_archive_body_age_layout:
                bundle = new Bundle();
                bundle.putInt("graph", 23);
                bundle.putString("title", this.getResources().getString(R.string.ky_str_physique_body_age) + "数据统计");
                bundle.putString("sharePoint", "14");
                openActivity(GraphActivity.class, bundle);
                break;
            case R.id.ky_archive_bone_layout:
                bundle = new Bundle();
                bundle.putInt("graph", 21);
                bundle.putString("title", this.getResources().getString(R.string.str_archive_bone) + "数据统计");
                bundle.putString("sharePoint", "14");
                openActivity(GraphActivity.class, bundle);
                break;
            case R.id.ky_archive_control_layout:
                bundle = new Bundle();
                bundle.putInt("graph", 22);
                // This row uses a literal title instead of a string resource, so its text does not
                // follow the device locale.
                bundle.putString("title", "脂肪控制.肌肉控制数据统计");
                bundle.putString("sharePoint", "14");
                openActivity(GraphActivity.class, bundle);
                break;
            // Not reached for the annotated ids, because every one of them has a case.
            default:
                break;
        }
    }
}
