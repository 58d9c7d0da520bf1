/*
 * Downloads the PDF named by the "url" extra and shows it one page at a time in a pager, with a
 * percentage label while loading and previous/next arrows that follow the current page.
 * initListeners builds the RemotePDFViewPager with this activity as its download listener, so it
 * depends on pdfUrl already being read in initVariables. The library reports back through
 * onProgressUpdate and then onSuccess or onFailure. onSuccess creates the adapter, puts the pager
 * into the container and stores pageCount, which the page-change listener reads to hide an arrow
 * at either end; onDestroy closes the adapter.
 */
package com.elvitec.android.health.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.viewpager.widget.ViewPager;

import com.elvitec.android.health.R;
import com.elvitec.android.health.base.BaseActivity;
import com.elvitec.android.health.utils.ToastUtil;
import com.elvitec.android.widget.ActionBar;
import com.orhanobut.logger.Logger;

import es.voghdev.pdfviewpager.library.RemotePDFViewPager;
import es.voghdev.pdfviewpager.library.adapter.PDFPagerAdapter;
import es.voghdev.pdfviewpager.library.remote.DownloadFile;

public class RemotePDFActivity extends BaseActivity implements DownloadFile.Listener {

    private String                            pdfUrl;
    private RemotePDFViewPager pdfViewPager;
    private PDFPagerAdapter pdfAdapter;
    /**
     * Set only in onSuccess, so it stays 0 until a download succeeds.
     */
    private int                               pageCount;
    private LinearLayout pdfContainer;
    private ImageView prevButton;
    private ImageView nextButton;
    private Group pdfProgressGroup;
    private TextView pdfProgressTv;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_remote_pdf;
    }

    @Override
    protected void initVariables() {
        pdfUrl = getIntent().getStringExtra("url");
        ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
        actionBar.setTitle(getIntent().getStringExtra("title"));
        actionBar.setBackAction(new ActionBar.Action() {
            @Override
            public int getDrawable() {
                return -1;
            }

            @Override
            public void performAction(View backView) {
                finish();
            }
        });

    }

    @Override

    protected void onDestroy() {
        // pdfAdapter is still null if onSuccess never ran, for example after a failed download.
        if (pdfAdapter != null) {
            pdfAdapter.close();
        }
        super.onDestroy();
    }

    @Override
    protected void initViews() {
        pdfContainer = (LinearLayout) findViewById(R.id.ll_pdf);
        prevButton = (ImageView) findViewById(R.id.iv_left);
        nextButton = (ImageView) findViewById(R.id.iv_right);
        pdfProgressGroup = (Group) findViewById(R.id.group_pb);
        pdfProgressTv = (TextView) findViewById(R.id.tv_pb);
    }

    @Override
    protected void initListeners() {
        // Passing this activity as the listener routes the download callbacks below to this
        // screen.
        pdfViewPager = new RemotePDFViewPager(getApplicationContext(), pdfUrl, this);


        pdfViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Example with 5 pages: position 0 hides prev, position 4 (4 + 1 == 5) hides next,
                // and positions 1 to 3 show both.
                if (position == 0) {//第一页
                    prevButton.setVisibility(View.GONE);
                    nextButton.setVisibility(View.VISIBLE);
                } else if (position + 1 == pageCount) {//最后一页
                    prevButton.setVisibility(View.VISIBLE);
                    nextButton.setVisibility(View.GONE);
                } else {
                    prevButton.setVisibility(View.VISIBLE);
                    nextButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onSuccess(String fileName, String pdfPdh) {
        Logger.d("onSuccess:" + pdfPdh);
        pdfProgressGroup.setVisibility(View.GONE);
        pdfAdapter = new PDFPagerAdapter(getApplicationContext(), pdfPdh);
        pdfViewPager.setAdapter(pdfAdapter);
        // Clears the container's existing children so the pager is its only child.
        pdfContainer.removeAllViews();
        pdfContainer.addView(pdfViewPager);

        pageCount = pdfAdapter.getCount();

        // An empty document hides both arrows; otherwise the pager starts on the first page, so
        // only next is shown.
        if (pageCount == 0) {
            prevButton.setVisibility(View.GONE);
            nextButton.setVisibility(View.GONE);
        } else {
            prevButton.setVisibility(View.GONE);
            nextButton.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onFailure(Exception e) {
        Logger.d("onFailure:" + e.getMessage());
        // The progress group is hidden on failure as well as on success, so it never stays on
        // screen after loading ends.
        pdfProgressGroup.setVisibility(View.GONE);
        ToastUtil.showToast(getApplicationContext(), "加载失败:" + e.getMessage());
    }

    @Override
    public void onProgressUpdate(int progress, int total) {
        Logger.d("onProgressUpdate:" + progress);
        // Skips updates while total is 0, which would give a non-finite ratio. Example: 512 of
        // 2048 gives 0.25 * 100 = 25, shown as "25%"; Math.round returns a long, hence the int
        // cast.
        if (total != 0) {
            int percent = (int) Math.round((((double) progress / total) * 100));
            pdfProgressTv.setText("正在加载: " + percent + "%");
        }
    }
}
