package com.elvitec.android.health.base;

/**
 * 含 Fragment 的界面基类(getSupportFragmentManager)
 */
public class BaseFragmentActivity extends YunBaseActivity {
}
