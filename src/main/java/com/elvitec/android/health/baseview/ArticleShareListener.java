package com.elvitec.android.health.baseview;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.elvitec.android.health.R;
import com.elvitec.android.health.utils.ShareUtils;
import com.elvitec.android.widget.ActionBar;

/**
 * 文章页面标题栏的分享：分享文章的标题与地址。
 */
public class ArticleShareListener implements ActionBar.Action {
    private final Activity activity;
    private final String title;
    private final String url;

    public ArticleShareListener(Activity activity, TextView plusView, String title, String url) {
        this.activity = activity;
        this.title = title;
        this.url = url;
    }

    @Override
    public int getDrawable() {
        return R.drawable.tab_btn_share_btn_selector;
    }

    @Override
    public void performAction(View view) {
        ShareUtils.showWebShareBoardWithLogo(activity, title, title, url, "0");
    }
}
