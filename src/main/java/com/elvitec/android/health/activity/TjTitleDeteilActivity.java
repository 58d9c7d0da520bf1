/*
 * Shows a detail screen whose action bar carries the full title from the intent, while its text
 * view shows that title without its first ten characters.
 */
package com.elvitec.android.health.activity;

import android.view.View;
import android.widget.TextView;

import com.elvitec.android.health.R;
import com.elvitec.android.health.base.BaseActivity;
import com.elvitec.android.health.utils.StringUtils;
import com.elvitec.android.widget.ActionBar;

public class TjTitleDeteilActivity extends BaseActivity{
    private String title = "" ,shortTitle = "";
    private ActionBar actionBar;
    private TextView titleView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_tj_tititle_deteil;
    }

    @Override
    protected void initVariables() {
        // A missing or empty title leaves shortTitle empty, so the text view shows nothing.
        title = getIntent().getStringExtra("title");
        if (!StringUtils.isEmpty(title)){
            // Keeps everything after the first ten characters, so a 14-character title leaves its
            // last 4.
            shortTitle = title.substring(10);
        }
        actionBar = (ActionBar)findViewById(R.id.actionbar);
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
    }

    @Override
    protected void initViews() {
        titleView = (TextView)findViewById(R.id.tv_title);

        titleView.setText(shortTitle);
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
