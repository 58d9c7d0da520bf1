/*
 * Shows a sleep screen with two tabs, a statistics page and a heart-rate curve page, which swap
 * inside one container by hiding and showing fragments. onCreate finds or creates both fragments,
 * and only then calls initLayout, because setupViews uses both fields. The statistics fragment is
 * added at start. The curve fragment is added the first time its tab is chosen. selectedTab
 * records the visible page, so the action bar's plus button can ask that page to share. Results
 * from other activities are also passed to the UMeng share SDK.
 */
package com.elvitec.android.health.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.flyco.tablayout.SegmentTabLayout;
import com.elvitec.android.health.R;
import com.elvitec.android.health.base.BaseFragmentActivity;
import com.elvitec.android.health.fragment.DataGraphFragment;
import com.elvitec.android.health.fragment.HealthPlanFragment;
import com.elvitec.android.health.fragment.HomePageFragment;
import com.elvitec.android.health.fragment.SleepPulseWebViewFragment;
import com.elvitec.android.health.utils.ShareUtils;
import com.umeng.socialize.UMShareAPI;

import androidx.annotation.Nullable;

import ui.tab.OnTabSelectListener;

/**
 * Both fragments are tagged when added, so after recreation onCreate can look them up again by the
 * same tags.
 */
public class GraphSleepActivity extends BaseFragmentActivity implements View.OnClickListener {

    /** 数据统计 */
    private DataGraphFragment statsFragment;
    /** 心率曲线 */
    private SleepPulseWebViewFragment curveFragment;
    /** tab 切换 */
    private SegmentTabLayout segmentTabLayout;
    /** tab 数据 */
    private String[] TAB_TITLES = {"数据统计", "心率曲线"};
    /** 默认被选择是数据统计页 */
    private int selectedTab = 0;

    /**
     * Must run after onCreate has assigned both fragments; the listeners and transactions below
     * dereference them.
     */
    protected void initLayout() {
        setContentView(R.layout.kyun_activity_graph_sleep);
        setupViews();
    }

    protected void setupViews() {
        segmentTabLayout = (SegmentTabLayout) findViewById(R.id.segment_tab_layout);
        // set data to tablayout ------------------------------
        segmentTabLayout.setTabData(TAB_TITLES);
        segmentTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabReselect(int position) {
            }

            @Override
            public void onTabSelect(int position) {
                // Position 0 is the statistics page and any other position is the curve page.
                if (position == 0) { // data Stats
                    getSupportFragmentManager().beginTransaction()
                            .hide(curveFragment)
                            .show(statsFragment)
                            .commit();
                } else {// curve
                    // The curve fragment is added only on its first selection; later selections
                    // just show it, because adding a fragment that is already added throws.
                    if (curveFragment.isAdded()) {
                        getSupportFragmentManager().beginTransaction()
                                .hide(statsFragment)
                                .show(curveFragment)
                                .commit();
                    } else {
                        getSupportFragmentManager().beginTransaction()
                                .hide(statsFragment)
                                .add(R.id.graph_sleep_container, curveFragment, HealthPlanFragment.class.getSimpleName())
                                .show(curveFragment)
                                .commit();
                    }
                }
                // Stored so that the plus button below can tell which page is visible.
                selectedTab = position;
            }
        });
        // close activity
        findViewById(R.id.actionbar_home_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // action bar plus button, handled by the visible page
        findViewById(R.id.actionbar_view_plus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With selectedTab 0 the statistics graph is shared, otherwise the heart-rate
                // chart.
                if (selectedTab == 0) {
                    statsFragment.shareGraph();
                } else {
                    curveFragment.shareChart();
                }
            }
        });
        // After recreation the FragmentManager has already re-attached statsFragment, so it is
        // added only when new.
        if (!statsFragment.isAdded()) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.graph_sleep_container, statsFragment, HomePageFragment.class.getSimpleName())
                    .commit();
        }
        // Starts on the statistics page, matching the initial selectedTab of 0.
        getSupportFragmentManager().beginTransaction()
                .hide(curveFragment)
                .show(statsFragment)
                .commit();
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to UMShareAPI so that a share started from either page can finish
        // its callback.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        // With saved state, the fragments re-attached by the FragmentManager are reused by tag,
        // which avoids creating duplicates; with no saved state both lookups are skipped and new
        // fragments are built.
        if (savedInstanceState != null) {
            statsFragment = (DataGraphFragment) getSupportFragmentManager()
                    .findFragmentByTag(HomePageFragment.class.getSimpleName());
            curveFragment = (SleepPulseWebViewFragment) getSupportFragmentManager()
                    .findFragmentByTag(HealthPlanFragment.class.getSimpleName());
        }
        if (statsFragment == null) {
            statsFragment = new DataGraphFragment();
        }
        if (curveFragment == null) {
            curveFragment = new SleepPulseWebViewFragment();
        }
        // Runs only once both fragment fields are non-null.
        initLayout();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Closes any share progress dialog still showing when the user returns here.
        ShareUtils.dismissProgress();
    }
}
