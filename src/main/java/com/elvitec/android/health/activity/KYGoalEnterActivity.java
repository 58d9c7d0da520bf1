/*
 * Hosts a two-tab goal screen for exercise and sleep goals, with pages supplied by
 * GoalPagerAdapter. onCreate calls initActionBar, which inflates the layout, sets up the action
 * bar and then calls initTabs; an intent extra can open the second page. Results from other
 * activities are forwarded to UMShareAPI, and the soft keyboard is hidden when the screen closes.
 */
package com.elvitec.android.health.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.flyco.tablayout.CommonTabLayout;
import ui.tab.CustomTabEntity;
import ui.tab.OnTabSelectListener;
import com.elvitec.android.health.R;
import com.elvitec.android.health.adapter.GoalPagerAdapter;
import com.elvitec.android.health.base.BaseFragmentActivity;
import com.elvitec.android.health.base.KYParentViewPager;
import com.elvitec.android.health.entity.TabEntity;
import com.elvitec.android.health.utils.ShareUtils;
import com.elvitec.android.widget.ActionBar;
import com.umeng.socialize.UMShareAPI;

import androidx.annotation.Nullable;

import java.util.ArrayList;

@SuppressLint("SimpleDateFormat")
public class KYGoalEnterActivity extends BaseFragmentActivity implements View.OnClickListener {

    private CommonTabLayout tabLayout;

    private GoalPagerAdapter pagerAdapter;

    private KYParentViewPager viewPager;

    private ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();

    /**
     * The order sets the indexes, exercise at 0 and sleep at 1; the "sleepGoal" branch relies on
     * index 1.
     */
    private String[] tabTitles = new String[]{"运动目标", "睡眠目标"};

    /**
     * Assigned at the end of initActionBar and used by hideKeyboard.
     */
    private InputMethodManager inputMethodManager = null;

    public ActionBar actionBar;

    protected void initActionBar() {
        setContentView(R.layout.kyun_activity_enter_goal_setting);
        actionBar = (ActionBar) findViewById(R.id.actionbar);
        actionBar.settDisplayBackAsUpEnabled(true);
        actionBar.setTitle("目标设置");
        actionBar.setBackAction(new ActionBar.Action() {

            @Override
            public int getDrawable() {
                return -1;
            }

            @Override
            public void performAction(View view) {
                // Turns off the up display before finishing.
                actionBar.settDisplayBackAsUpEnabled(false);
                finish();
            }
        });

        actionBar.setViewPlusVisibility(true);
        // Must run before the page selection below, because initTabs assigns viewPager and
        // tabLayout.
        initTabs();
        Intent intent = getIntent();
        // Comparing from the literal handles a missing extra, which leaves the screen on tab 0.
        // The pager and the tab are both set so that they agree.
        if ("sleepGoal".equals(intent.getStringExtra("goalSetting"))) {
            viewPager.setCurrentItem(1);
            tabLayout.setCurrentTab(1);
        }
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    protected void initTabs() {
        // Adds one tab entity per title, in order.
        for (int i = 0; i < tabTitles.length; i++) {
            tabEntities.add(new TabEntity(tabTitles[i], 0, 0));
        }
        tabLayout = (CommonTabLayout) findViewById(R.id.tab_layout);

        pagerAdapter = new GoalPagerAdapter(getSupportFragmentManager());
        viewPager = (KYParentViewPager) findViewById(R.id.ky_fragment_pager);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setTabData(tabEntities);
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {

            @Override
            public void onTabSelect(int position) {
                // Selecting a tab moves the pager; reselecting the current tab does nothing.
                viewPager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {
            }
        });
    }

    // 关闭时隐藏键盘
    @Override
    public void finish() {
        // The keyboard is hidden using whatever view still has focus.
        super.finish();
        hideKeyboard();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results so that the share library receives the outcome of share flows it
        // started.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Dismisses any share progress dialog still showing when the screen returns to the
        // foreground.
        ShareUtils.dismissProgress();
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * 隐藏键盘
     *
     */
    public void hideKeyboard() {
        // Does nothing when no view has focus or the focused view has no window token.
        // HIDE_NOT_ALWAYS leaves a keyboard that was shown forcibly.
        if (getCurrentFocus() != null
                && getCurrentFocus().getWindowToken() != null) {
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
                    .getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
