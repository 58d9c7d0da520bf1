/*
 * Shows a tabbed chart screen and shares a screenshot of the chart on the current page. The tab
 * strip and the ViewPager each drive the other, so a tab tap changes the page and a swipe changes
 * the tab. shareGraph looks up the current page's WebView through a static ID table, captures it,
 * writes the capture to a fixed file, reads it back and hands it to a share board. onResume and
 * onPause report the page to analytics as a start and end pair.
 */
package com.elvitec.android.health.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.CommonTabLayout;
import ui.tab.CustomTabEntity;
import ui.tab.OnTabSelectListener;
import com.elvitec.android.health.R;
import com.elvitec.android.health.adapter.GraphPagerAdapter;
import com.elvitec.android.health.entity.TabEntity;
import com.elvitec.android.health.utils.ScreenshotUtils;
import com.elvitec.android.health.utils.ShareUtils;
import com.elvitec.android.health.widget.TipBar;
import com.tbruyelle.rxpermissions3.RxPermissions;
import com.tencent.qcloud.tim.tuiofflinepush.utils.BrandUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.media.UMImage;

import java.io.File;
import java.util.ArrayList;

public class DataGraphFragment extends Fragment {

    private CommonTabLayout tabLayout;
    /**
     * One tab entity is built per title, so positions 0 to 2 of the tab strip match pager items 0
     * to 2 and the three branches in shareGraph.
     */
    private String[] titles = {"日平均", "周平均", "月平均"};
    private ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();

    private View rootView;
    private ViewPager viewPager;
    private LinearLayout rootLayout;

    /**
     * Passed to the pager adapter and also used as the row index into
     * WebViewFragment.CURVE_IDS in shareGraph, so that table needs a row at this index.
     */
    private int pageCount = 8;

    private boolean initialized = true;

    public DataGraphFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_data_graph, container, false);
        initialized = false;
        initTabs(rootView);
        return rootView;
    }

    private void initTabs(View rootView) {
        // tabEntities is a field that outlives the view, so clearing it first stops a recreated
        // view from getting six or more tabs.
        tabEntities.clear();
        for (int i = 0; i < titles.length; i++) {
            tabEntities.add(new TabEntity(titles[i], 0, 0));
        }
        tabLayout = rootView.findViewById(R.id.tab_layout);
        rootLayout = rootView.findViewById(R.id.ll_root_graph);
        // The child fragment manager is used because the pages are fragments nested in this one.
        GraphPagerAdapter pagerAdapter = new GraphPagerAdapter(getChildFragmentManager(), pageCount);
        viewPager = rootView.findViewById(R.id.view_pager_graph);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setTabData(tabEntities);
        // Tab taps move the pager; the page-change listener below moves the tab back the other
        // way, keeping both on the same position.
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                viewPager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Keeps the highlighted tab in step when the user swipes instead of tapping.
                tabLayout.setCurrentTab(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * Needs onCreateView to have run first, since it reads rootView, viewPager and rootLayout.
     */
    public void shareGraph() {
        Bitmap shareBitmap = null;
        // The column is the current pager position and the row is pageCount, so with pageCount 8
        // and item 1 the ID comes from CURVE_IDS[8][1]. Any position above 2 leaves shareBitmap
        // null, and nothing is shared.
        if (viewPager.getCurrentItem() == 0) {
            // The lookup searches rootView's descendants, so it only finds the chart while that
            // page's view is attached inside the pager.
            WebView webView = rootView.findViewById(WebViewFragment.CURVE_IDS[pageCount][0]);
            shareBitmap = ScreenshotUtils.captureWebView(webView);
        } else if (viewPager.getCurrentItem() == 1) {
            WebView webView = rootView.findViewById(WebViewFragment.CURVE_IDS[pageCount][1]);
            shareBitmap = ScreenshotUtils.captureWebView(webView);
        } else if (viewPager.getCurrentItem() == 2) {
            WebView webView = rootView.findViewById(WebViewFragment.CURVE_IDS[pageCount][2]);
            shareBitmap = ScreenshotUtils.captureWebView(webView);
        }
        if (shareBitmap != null) {
            RxPermissions rxPermission = new RxPermissions(this);
            // On Huawei devices only, a tip bar explains storage use when either storage
            // permission is missing; the share still goes ahead either way.
            if (BrandUtil.isBrandHuawei()) {
                if (!rxPermission.isGranted(android.Manifest.permission.READ_EXTERNAL_STORAGE) ||
                        !rxPermission.isGranted(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    TipBar tipBar = TipBar.make(rootLayout, "读写存储权限使用说明:\n使用分享功能", 4, 2);
                    tipBar.show();
                }
            }

            // The file name is fixed, so each share overwrites the image from the previous one.
            String shareImagePath = ScreenshotUtils.SHARE_IMAGE_DIR + "share_img_temp.jpg";
            File file = new File(shareImagePath);
            ScreenshotUtils.saveBitmap(shareBitmap, file);
            // The bitmap is decoded again from the saved file rather than reusing shareBitmap, so
            // the shared image is what was actually written.
            Bitmap bitmap = BitmapFactory.decodeFile(ScreenshotUtils.SHARE_IMAGE_DIR + "share_img_temp.jpg");
            UMImage pictureMedia = new UMImage(getActivity(), bitmap);
            ShareUtils.showImageShareBoard(getActivity(), pictureMedia, "16");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("SleepDataGraphFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        // Uses the same page name as onResume so analytics can pair the start and end.
        MobclickAgent.onPageEnd("SleepDataGraphFragment");
    }

}
