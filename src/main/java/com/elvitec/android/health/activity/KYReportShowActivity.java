/*
 * Shows a report's photos as swipeable, zoomable pages and lets the user delete the report.
 * parseIntentData splits the "showUrl" extra on ';' into one ReportEntity per URL, and
 * ReportPagerAdapter builds a fresh page for each position through createPageView, which holds a
 * PhotoView and an "n/total" counter. initVariables reads the "title" extra and wires the back
 * button, an optional title-detail button and a delete button. Confirming the delete dialog posts
 * a delete request for the "reportId" extra and, on code "200", sets
 * MyPhysicalExamReportFragment.needReload and finishes.
 */
package com.elvitec.android.health.activity;

import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elvitec.android.health.R;
import com.elvitec.android.health.base.BaseActivity;
import com.elvitec.android.health.chatuidemo.widget.photoview.PhotoView;
import com.elvitec.android.health.entity.BaseEntity;
import com.elvitec.android.health.entity.ReportEntity;
import com.elvitec.android.health.fragment.MyPhysicalExamReportFragment;
import com.elvitec.android.health.utils.DensityUtils;
import com.elvitec.android.health.utils.HttpRequestFactory;
import com.elvitec.android.health.utils.NetworkUtils;
import com.elvitec.android.health.utils.StringUtils;
import com.elvitec.android.health.utils.ToastUtil;
import com.elvitec.android.widget.ActionBar;
import com.elvitec.android.health.photoView.ViewPagerFixed;
import com.elvitec.android.health.widget.dialog.ConfirmDialog;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 查看大图的时候，大图切换的效果
 */
public class KYReportShowActivity extends BaseActivity {

    /**
     * Pieces of showUrl after splitting on ';', one per page.
     */
    private String[] photoUrls;
    private ViewPagerFixed viewPager;
    private ReportPagerAdapter pagerAdapter;
    /**
     * Page shown first; pageChangeListener updates it whenever a page is selected.
     */
    private int currentIndex = 0;
    /**
     * One entity per photo URL; its size is both the pager's page count and the counter's total.
     */
    private List<ReportEntity> reports = new ArrayList<ReportEntity>();
    private ActionBar actionBar;
    private String showUrl = null;
    private ArrayList<View> pageViews = new ArrayList<View>();
    /**
     * Report id appended to the delete request path.
     */
    private String reportId = "";
    private String title = "";


    @Override
    protected int getLayoutId() {
        return R.layout.act_zoom;
    }

    @Override
    protected void initVariables() {
        title = getIntent().getStringExtra("title");
        actionBar = (ActionBar) findViewById(R.id.actionbar);
        actionBar.setTitle(title);
        actionBar.setBackAction(new ActionBar.Action() {

            @Override
            public void performAction(View v) {
                finish();
            }

            @Override
            public int getDrawable() {
                return -1;
            }
        });
        // The title-detail button appears only for titles longer than ten characters whose text
        // after the tenth character is not empty per StringUtils.isEmpty; e.g. a 12-character
        // title shows it, a 10-character one does not.
        if (!StringUtils.isEmpty(title) && title.length() > 10 && !StringUtils.isEmpty(title.substring(10))) {
            actionBar.setViewPlusVisibility(true);
            TextView viewTv = (TextView) findViewById(R.id.actionbar_plus);
            actionBar.setViewPlusAction(new ActionBar.Action() {

                @Override
                public void performAction(View v) {
                    // Passes the full title on to the detail screen.
                    Intent intent = new Intent(KYReportShowActivity.this, TjTitleDeteilActivity.class);
                    intent.putExtra("title", title);
                    startActivity(intent);
                }

                @Override
                public int getDrawable() {
                    return R.drawable.ky_title_detail_btn_bg_selector;
                }
            });
        }


        //可以常驻
        actionBar.setViewPlusTwoAction(new ActionBar.Action() {

            @Override
            public void performAction(View v) {
                // The delete button is registered for every title and only opens the confirmation
                // dialog.
                showDeleteDialog();
            }

            @Override
            public int getDrawable() {
                return R.drawable.button_selector_delete_picture;
            }
        });

    }

    /**
     * 删除确认弹框
     */
    protected void showDeleteDialog() {
        // Declared final so the listeners below can dismiss this same dialog.
        final ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setTitle("");
        dialog.setMessage(getString(R.string.toast_delete));

        dialog.setCancelText(getString(R.string.cancel));
        dialog.setConfirmText(getString(R.string.ok));
        dialog.show();

        dialog.setCancelListener(new ConfirmDialog.ConfirmDialogListener() {

            @Override
            public void onClick(ConfirmDialog dia) {

                dialog.dismiss();
            }
        });
        dialog.setConfirmListener(new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onClick(ConfirmDialog dia) {
                // Without a network nothing is sent and a retry toast appears; either way the
                // dialog is dismissed at the end of this handler, right after the request is
                // queued rather than when its response arrives.
                if (NetworkUtils.isNetworkAvailable(KYReportShowActivity.this)) {
                    HttpRequestFactory.postApiRequest("/report/physical/delete/" + reportId)
                            .build()
                            .execute(new StringCallback() {
                                @Override
                                public void onError(Call call, Exception e, int id) {
                                    e.printStackTrace();
                                    ToastUtil.showToastResource(KYReportShowActivity.this, R.string.default_toast_net_request_failed);
                                }

                                @Override
                                public void onResponse(String response, int id) {
                                    Gson gson = new Gson();
                                    BaseEntity<Object> entity = gson.fromJson(response, new TypeToken<BaseEntity<Object>>() {
                                    }.getType());
                                    if (null == entity) {
                                        ToastUtil.showToastResource(KYReportShowActivity.this, R.string.default_toast_server_back_error);
                                    } else if ("200".equals(entity.getCode())) {
                                        // The static flag is set before finish() is called, so it
                                        // is already true when this screen closes.
                                        MyPhysicalExamReportFragment.needReload = true;
                                        ToastUtil.showToast(getApplicationContext(), "删除成功!");
                                        finish();
                                    } else {
                                        // On a non-200 code two toasts are shown: the fixed
                                        // failure text, then the server's description.
                                        ToastUtil.showToast(getApplicationContext(), "删除失败!");
                                        ToastUtil.showToast(KYReportShowActivity.this, entity.getDescription());
                                    }
                                }
                            });
                } else {
                    ToastUtil.showToastResource(getApplicationContext(), R.string.ky_toast_net_failed_again);
                }
                dialog.dismiss();
            }
        });


    }

    @Override
    protected void initViews() {
        viewPager = (ViewPagerFixed) findViewById(R.id.viewpager);
        viewPager.setOffscreenPageLimit(0);
        // This must run before the adapter is created and attached, because getCount and
        // createPageView read reports, which it fills.
        parseIntentData();
        pagerAdapter = new ReportPagerAdapter(pageViews);
        viewPager.setOnPageChangeListener(pageChangeListener);
        viewPager.setAdapter(pagerAdapter);
        // currentIndex is still 0 here, so the pager opens on the first photo.
        viewPager.setCurrentItem(currentIndex);
    }

    private void parseIntentData() {
        showUrl = getIntent().getStringExtra("showUrl");
        reportId = getIntent().getStringExtra("reportId");
        // Each ';'-separated piece becomes one page, e.g. "a.jpg;b.jpg" gives two pages;
        // String.split drops trailing empty pieces, so "a.jpg;" gives one.
        photoUrls = showUrl.split(";");
        // Clearing first means a repeated call does not duplicate pages.
        reports.clear();
        for (int i = 0; i < photoUrls.length; i++) {
            ReportEntity entity = new ReportEntity();
            entity.setPhotos(photoUrls[i]);
            reports.add(entity);
        }
    }

    /**
     * 初始化View
     */
    private View createPageView(int position, boolean isNeedRound) {

        // 创建View
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // Each page is a full-size RelativeLayout holding the photo with a counter badge on top of
        // it.
        RelativeLayout rl_parent = new RelativeLayout(this);
        rl_parent.setLayoutParams(params);

        RelativeLayout.LayoutParams params4PhotoView = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        PhotoView imgView = new PhotoView(this);
        imgView.setLayoutParams(params4PhotoView);
        imgView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // The black fill stays until Glide supplies its placeholder or the image; an empty URL
        // leaves it black.
        imgView.setImageResource(R.color.ky_color_black);
        // When offline, a toast appears each time a page is built and no image is loaded.
        if (NetworkUtils.isNetworkAvailable(this)) {
            if (!StringUtils.isEmpty(reports.get(position).getPhotos())) {
                Glide.with(KYReportShowActivity.this).load(reports.get(position).getPhotos()).apply(new RequestOptions().centerCrop().placeholder(R.drawable.pic_loding)).into(imgView);
            }
        } else {
            ToastUtil.showToastResource(KYReportShowActivity.this, R.string.default_toast_net_request_failed);
        }

        params4PhotoView.addRule(RelativeLayout.CENTER_IN_PARENT);
        rl_parent.addView(imgView, params4PhotoView);
        RelativeLayout.LayoutParams params4RelativeLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        RelativeLayout rl_text = new RelativeLayout(this);
        // The badge sits 10dp above the bottom edge and is centred horizontally.
        params4RelativeLayout.setMargins(0, 0, 0, DensityUtils.dip2px(this, 10.0F));
        rl_text.setLayoutParams(params4RelativeLayout);
        rl_text.setBackgroundResource(R.drawable.bg_physical_browse);
        params4RelativeLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params4RelativeLayout.addRule(RelativeLayout.CENTER_HORIZONTAL);
        rl_text.setGravity(Gravity.CENTER);
        TextView tv = new TextView(this);
        // position + 1 is added as numbers before the string join, so position 0 of 3 photos shows
        // "1/3".
        tv.setText(position + 1 + "/" + reports.size());
        tv.setTextColor(Color.WHITE);
        rl_text.addView(tv);
        rl_parent.addView(rl_text);
        return rl_parent;
    }

    @Override
    protected void initListeners() {

    }

    /**
     * ViewPager.OnPageChangeListener监听器<br>
     * 当ViewPager中页面的状态发生改变时调用
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int arg0) {
            // Records the selected page index.
            currentIndex = arg0;
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }
    };

    /**
     * 填充ViewPager页面的适配器
     * 
     */
    class ReportPagerAdapter extends PagerAdapter {

        private List<View> views = new ArrayList<View>();

        public ReportPagerAdapter(List<View> views) {
            super();
            this.views = views;
            @SuppressWarnings("unused")
            int a = reports.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            // The page count comes from reports, so it matches the number of split URLs.
            return reports.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Every call builds a new page view and returns that view as its key; destroyItem
            // removes it again, so pages are rebuilt when ViewPager re-creates them.
            View view = createPageView(position, true);
            container.addView(view);
            return view;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes ViewPager drop and re-create every page whenever
            // notifyDataSetChanged is called.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Identity comparison works because instantiateItem returns the page view itself as
            // its key object.
            return arg0 == arg1;
        }

    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {

    }
}
