/*
 * Shows a three-tab screen whose tabs switch the pages of a view pager. The titles array feeds
 * both the tab layout and the pager adapter, so tab i and page i line up. ButterKnife.bind in
 * initVariables fills the annotated view fields, so it must run before initViews uses them.
 */
package com.elvitec.android.health.activity;

import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.flyco.tablayout.CommonTabLayout;
import com.elvitec.android.health.R;
import com.elvitec.android.health.adapter.PhysicalExamPagerAdapter;
import com.elvitec.android.health.base.BaseActivity;
import com.elvitec.android.health.base.KYParentViewPager;
import com.elvitec.android.health.entity.TabEntity;
import com.elvitec.android.widget.ActionBar;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;

import ui.tab.CustomTabEntity;
import ui.tab.OnTabSelectListener;

public class MyPhysicalExamActivity extends BaseActivity {


    /**
     * Bound fields are left non-private because the view binding class assigns them directly.
     */
    @BindView(R.id.actionbar)
    ActionBar actionbar;
    @BindView(R.id.tab_layout)
    CommonTabLayout tabLayout;
    @BindView(R.id.ky_fragment_pager)
    KYParentViewPager kyFragmentPager;

    private ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();
    /**
     * The order here sets both the tab order and the page order.
     */
    private String[] titles = {"体检方案", "体检须知", "体检报告"};
    private PhysicalExamPagerAdapter pagerAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_physical_exam;
    }

    @Override
    protected void initVariables() {
        ButterKnife.bind(this);
        actionbar.setTitle(getResources().getString(R.string.person_center_my_medical_report));
        actionbar.setBackAction(new ActionBar.Action() {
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
        for (int i = 0; i < titles.length; i++) {
            tabEntities.add(new TabEntity(titles[i], 0, 0));
        }
        // The adapter receives the same titles array as the tabs, so both report the same page
        // count.
        pagerAdapter = new PhysicalExamPagerAdapter(getSupportFragmentManager(), titles);
        tabLayout.setTabData(tabEntities);
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                Logger.e("position" + position);
                // The selected tab index is used directly as the pager's page index.
                kyFragmentPager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        kyFragmentPager.setAdapter(pagerAdapter);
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
}
