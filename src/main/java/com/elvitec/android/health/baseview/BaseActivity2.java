package com.elvitec.android.health.baseview;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

/**
 * 旧版页面的基类(第二版)：创建时调用页面的初始化方法，由它设置布局并继续初始化控件。
 * <p>
 * 各页面给初始化方法起的名字不同(initialize、initContent、initContentView、initView、
 * initActionBar)，每个页面只实现其中一个；后续的控件初始化(initViews、bindViews、initPager、
 * initListeners)由页面自己调用。
 */
public class BaseActivity2 extends FragmentActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initialize();
        initContent();
        initContentView();
        initView();
        initActionBar();
    }

    /**
     * 设置布局并初始化页面
     */
    protected void initialize() {
    }

    protected void initContent() {
    }

    protected void initContentView() {
    }

    protected void initView() {
    }

    protected void initActionBar() {
    }

    /**
     * 初始化控件
     */
    protected void initViews() {
    }

    protected void bindViews() {
    }

    protected void initPager() {
    }

    protected void setupPager() {
    }

    protected void initListeners() {
    }

    @Override
    public void onClick(View v) {
    }
}
