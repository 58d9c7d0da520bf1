/*
 * Shows the user's collected items in two tabs, recipes and articles, each one a page of a view
 * pager. One edit button toggles an edit mode that is shared through the application singleton's
 * edit flag: "1" while editing, "0" otherwise. Fragments register a state listener and a selection
 * listener here. Every tab switch or edit toggle resets or flips the flag, updates the button
 * text, then pushes "1" to both listeners. initViews creates the adapter and finds the views that
 * initListeners then wires, so initViews has to run first.
 */
package com.elvitec.android.health.activity;

import android.view.View;
import android.widget.TextView;

import com.flyco.tablayout.CommonTabLayout;
import com.elvitec.android.health.KYunHealthApplication;
import com.elvitec.android.health.R;
import com.elvitec.android.health.adapter.ContentPagerAdapter;
import com.elvitec.android.health.base.BaseActivity;
import com.elvitec.android.health.base.KYParentViewPager;
import com.elvitec.android.health.entity.TabEntity;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;

import collect.CollectSelectionListener;
import collect.CollectStateListener;
import ui.tab.CustomTabEntity;
import ui.tab.OnTabSelectListener;

/**
 * 我的收藏页，分菜谱和文章两个标签
 */
public class MyCollectActivity extends BaseActivity {

    private CommonTabLayout tabLayout;
    private ContentPagerAdapter pagerAdapter;

    private TextView editButton;
    /**
     * True means not editing: the button offers 编辑, and the next press enters edit mode. It starts
     * true to match the "0" flag set in initVariables.
     */
    private boolean editing = true;
    private TextView backButton;
    private KYParentViewPager fragmentPager;
    private KYunHealthApplication app;

    /**
     * Only one listener of each kind is held, so a second setter call replaces the first rather
     * than adding to it.
     */
    private CollectStateListener stateListener;
    private CollectSelectionListener selectionListener;

    private ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();
    private String[] tabTitles = {"菜谱", "文章"};

    @Override
    protected void initData() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_collect;
    }


    @Override
    protected void initVariables() {
        // Both shared flags are reset because the application object outlives this screen. Without
        // the reset, an edit flag left at "1" from an earlier visit would open the screen already
        // in edit mode.
        app = KYunHealthApplication.getInstance();
        app.setEdit("0");
        app.setChange("0");

    }

    @Override
    protected void initListeners() {
        // Relies on fields assigned in initViews. If this runs before initViews, fragmentPager is
        // still null and this line throws.
        fragmentPager.setAdapter(pagerAdapter);
        editButton.setOnClickListener(MyCollectActivity.this);
        backButton.setOnClickListener(MyCollectActivity.this);
    }

    /**
     * Null-safe: before any fragment registers, a state change is dropped rather than queued.
     */
    public void dispatchState(String state) {
        if (stateListener != null) {
            stateListener.onStateChanged(state);
        }
    }

    public void dispatchSelection(String selection) {
        if (selectionListener != null) {
            selectionListener.onSelectionChanged(selection);
        }
    }

    public void setStateListener(CollectStateListener stateListener) {
        this.stateListener = stateListener;
    }

    public void setSelectionListener(CollectSelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    @Override
    protected void initViews() {
        for (int i = 0; i < tabTitles.length; i++) {
            tabEntities.add(new TabEntity(tabTitles[i], 0, 0));
        }
        tabLayout = findViewById(R.id.tab_layout);
        pagerAdapter = new ContentPagerAdapter(getSupportFragmentManager());
        editButton = findViewById(R.id.tv_edit);
        backButton = findViewById(R.id.actionbar_home_is_back);
        fragmentPager = findViewById(R.id.ky_fragment_pager);
        tabLayout.setTabData(tabEntities);

        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabReselect(int position) {

            }

            // Switching tabs always drops edit mode. For example, pressing 编辑 on recipes sets the
            // flag to "1", and selecting articles then sets it back to "0", restores the button
            // text and notifies both listeners before the pager moves.
            @Override
            public void onTabSelect(int position) {
                Logger.e("position" + position);
                if (position == 0) {
                    editButton.setText("编辑");
                    app.setEdit("0");
                    editing = true;
                    dispatchSelection("1");
                    dispatchState("1");
                } else if (1 == position) {
                    editButton.setText("编辑");
                    app.setEdit("0");
                    editing = true;
                    dispatchSelection("1");
                    dispatchState("1");

                }
                // The pager follows the tab index directly, so the order of tabTitles must match
                // the adapter's page order.
                fragmentPager.setCurrentItem(position);
            }
        });
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            // Each radio case resets edit mode, moves the pager straight to its page, and notifies
            // listeners just as a tab switch does.
            case R.id.ky_health_plan_recipe_synthesize_radio_btn:
                editButton.setText("编辑");
                app.setEdit("0");
                fragmentPager.setCurrentItem(0);
                dispatchSelection("1");
                dispatchState("1");
                break;
            case R.id.ky_health_plan_recipe_collect_radio_btn:
                editButton.setText("编辑");
                app.setEdit("0");
                fragmentPager.setCurrentItem(1);
                dispatchSelection("1");
                dispatchState("1");

                break;
            case R.id.actionbar_home_is_back:
                // Back only closes the screen; the shared edit flag stays as it is until
                // initVariables resets it on the next visit.
                this.finish();
                break;
            case R.id.tv_edit:

                // Toggles in both directions: with editing true the flag becomes "1" and the
                // button reads 取消, and pressing again restores "0" and 编辑. Listeners are notified
                // after either branch.
                if (editing) {
                    editButton.setText("取消");
                    app.setEdit("1");
                    editing = false;
                } else if (!editing) {
                    editButton.setText("编辑");
                    app.setEdit("0");
                    editing = true;
                }
                dispatchSelection("1");
                dispatchState("1");
                break;
        }
    }

}
