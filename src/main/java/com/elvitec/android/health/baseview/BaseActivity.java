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
    }

    /**
     * 设置布局并初始化页面
     */
    protected abstract void initialize();

    /**
     * 初始化控件
     */
    protected abstract void initViews();
}
