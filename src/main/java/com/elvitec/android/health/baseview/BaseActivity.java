package com.elvitec.android.health.baseview;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

/**
 * 旧版页面的基类：创建时调用 initialize()，由它设置布局并调用 initViews() 初始化控件。
 */
public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initialize();
        initContent();
        initContentView();
    }

    /**
     * 设置布局并初始化页面; 页面只实现 initialize、initContent、initContentView 其中一个
     */
    protected void initialize() {
    }

    protected void initContent() {
    }

    protected void initContentView() {
    }

    /**
     * 初始化控件
     */
    protected void initViews() {
    }
}
