/*
 * Shows one graph as three tabbed pages from GraphPagerAdapter in a ViewPager. A tab listener and
 * a page listener keep the selected tab and the visible page on the same index. The action bar's
 * share button finds the WebView of the current page through WebViewFragment.CURVE_IDS, captures
 * it as a bitmap and passes that to the share board together with sharePoint.
 */
package com.elvitec.android.health.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.CommonTabLayout;
import com.elvitec.android.health.R;
import com.elvitec.android.health.adapter.GraphPagerAdapter;
import com.elvitec.android.health.base.BaseFragmentActivity;
import com.elvitec.android.health.entity.TabEntity;
import com.elvitec.android.health.fragment.WebViewFragment;
import com.elvitec.android.health.utils.ScreenshotUtils;
import com.elvitec.android.health.utils.ShareUtils;
import com.elvitec.android.widget.ActionBar;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;

import ui.tab.CustomTabEntity;
import ui.tab.OnTabSelectListener;

/**
 * 数据统计：日、周、月三页曲线，extras 中 "graph" 为 WebViewFragment.CURVE_IDS 的行，
 * "title" 为标题，"sharePoint" 为分享类型
 */
public class GraphActivity extends BaseFragmentActivity {

    /**
     * These three titles make three tabs, and tab positions are used directly as pager positions,
     * so the adapter's page order must match them.
     */
    private String[] titles = {"日平均", "周平均", "月平均"};
    private ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();
    private CommonTabLayout tabLayout;
    private ViewPager viewPager;
    private int graph;
    private String sharePoint;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_graph);
        Bundle extras = getIntent().getExtras();
        // Missing extras give graph 0 and sharePoint null; graph later indexes a row of CURVE_IDS,
        // so it must be a valid row.
        graph = extras == null ? 0 : extras.getInt("graph");
        sharePoint = extras == null ? null : extras.getString("sharePoint");
        ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
        actionBar.setTitle(extras == null ? "" : extras.getString("title"));
        actionBar.setBackAction(new ActionBar.ViewAction() {
            @Override
            public void performAction(View view) {
                finish();
            }
        });
        actionBar.setViewPlusAction(new ActionBar.Action() {
            @Override
            public int getDrawable() {
                return R.drawable.share_iv_seletor;
            }

            @Override
            public void performAction(View view) {
                shareGraph();
            }
        });

        for (String title : titles) {
            tabEntities.add(new TabEntity(title, 0, 0));
        }
        tabLayout = (CommonTabLayout) findViewById(R.id.tab_layout);
        viewPager = (ViewPager) findViewById(R.id.view_pager_graph);
        // graph is read first so the adapter builds pages for that row.
        viewPager.setAdapter(new GraphPagerAdapter(getSupportFragmentManager(), graph));
        tabLayout.setTabData(tabEntities);
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // A tab click moves the pager, and a swipe moves the tab indicator.
                viewPager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                tabLayout.setCurrentTab(position);
            }
        });
    }

    /**
     * 截取当前页的曲线并分享
     */
    private void shareGraph() {
        // For example, graph 1 on the second tab looks up CURVE_IDS[1][1]. The lookup finds the
        // WebView only while its page view is attached, and a missing view yields null so nothing
        // is shared.
        WebView webView = (WebView) findViewById(WebViewFragment.CURVE_IDS[graph][viewPager.getCurrentItem()]);
        // A failed capture also gives null, and the share is skipped without any message.
        Bitmap bitmap = webView == null ? null : ScreenshotUtils.captureWebView(webView);
        if (bitmap != null) {
            ShareUtils.showImageShareBoard(this, new UMImage(this, bitmap), sharePoint);
        }
    }
}
