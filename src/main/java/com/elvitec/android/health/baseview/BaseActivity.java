package com.elvitec.android.health.baseview;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

/**
 * 旧版页面的基类：创建时调用 initialize()，由它设置布局并调用 initViews() 初始化控件。
 */
public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {

    /** 当前页面 */
    protected Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        initialize();
        initContent();
        initContentView();
        initView();
        initActivity();
        initActionBar();
        init();
    }

    /**
     * 设置布局并初始化页面; 页面只实现 initialize、initContent、initContentView、initView、initActivity、initActionBar、init 其中一个
     */
    protected void initialize() {
    }

    protected void initContent() {
    }

    protected void initContentView() {
    }

    protected void initView() {
    }

    protected void initActivity() {
    }

    protected void initActionBar() {
    }

    protected void init() {
    }

    /**
     * 初始化控件
     */
    protected void initViews() {
    }

    protected void bindClicks() {
    }

    protected void bindViews() {
    }

    protected void findViews() {
    }

    /**
     * 设置控件的监听
     */
    protected void initListeners() {
    }

    /**
     * 初始化数据
     */
    protected void initData() {
    }
}
