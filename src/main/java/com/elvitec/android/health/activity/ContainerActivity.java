/*
 * Hosts either the follow-up record list or the case list in one container, chosen by the string
 * extra "tag". Only the value "followUp" picks the follow-up title and FollowUpRecordFragment. Any
 * other value, including a missing extra, picks the case-list title and CaseListFragment.
 * initListeners depends on tag having been read in initVariables, so the two must run in that
 * order.
 */
package com.elvitec.android.health.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.elvitec.android.health.R;
import com.elvitec.android.health.base.BaseActivity;
import com.elvitec.android.health.fragment.CaseListFragment;
import com.elvitec.android.health.fragment.FollowUpRecordFragment;
import com.elvitec.android.widget.ActionBar;

/**
 * 我的病历、我的随访记录 容器 Activity
 */
public class ContainerActivity extends BaseActivity {

    /**
     * Holds the intent's "tag" extra. It stays null when the intent or the extra is absent, which
     * leads to the case-list branch.
     */
    private String tag;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_container;
    }

    @Override
    protected void initVariables() {
        Intent intent = getIntent();
        if (intent != null) {
            tag = intent.getStringExtra("tag");
          }

        ActionBar actionbar = findViewById(R.id.actionbar);
        // The isEmpty test guards against null before equals is called. For example, tag null or
        // "" gives the 我的病历 title.
        if (!TextUtils.isEmpty(tag) && tag.equals("followUp")) {
            actionbar.setTitle("我的随访记录");
        } else {
            actionbar.setTitle("我的病历");
        }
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

    }

    @Override
    protected void initListeners() {

        FragmentManager manager = getSupportFragmentManager();

        if (!TextUtils.isEmpty(tag) && tag.equals("followUp")) {
            FollowUpRecordFragment fragment = FollowUpRecordFragment.newInstance();
            // replace removes any fragment already in fl_container, so the container holds only
            // one list at a time.
            manager.beginTransaction().replace(R.id.fl_container, fragment).commit();
        } else {
            CaseListFragment fragment = CaseListFragment.newInstance();
            manager.beginTransaction().replace(R.id.fl_container, fragment).commit();
        }

    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {

    }
}
