package com.elvitec.android.health.baseview;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;

import com.elvitec.android.health.R;

/**
 * 旧版主界面的基类: 底部一排图标标签, 每个标签页是一个页面(子 Activity)。
 * <p>
 * 子类在 initTabs 中准备标签, 并给出标签数、每个标签的键、图标和页面; 切换标签时回调 selectTabByKey。
 */
@SuppressWarnings("deprecation")
public abstract class BaseTabActivity extends ActivityGroup {

	protected TabHost tabHost;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kyun_activity_main_tab);
		initTabs();
		tabHost = (TabHost) findViewById(android.R.id.tabhost);
		tabHost.setup(getLocalActivityManager());
		LayoutInflater inflater = LayoutInflater.from(this);
		for (int i = 0; i < getTabCount(); i++) {
			View indicator = inflater.inflate(R.layout.kyun_view_main_tab_indicator, tabHost.getTabWidget(), false);
			loadTabIcon((ImageView) indicator.findViewById(R.id.tab_icon), i);
			tabHost.addTab(tabHost.newTabSpec(formatTabKey(i)).setIndicator(indicator)
					.setContent(getTabIntent(i)));
		}
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				selectTabByKey(tabId);
			}
		});
	}

	/**
	 * 显示第 position 个标签页
	 */
	protected void selectTab(int position) {
		tabHost.setCurrentTab(position);
	}

	/** 准备标签 */
	protected abstract void initTabs();

	protected abstract int getTabCount();

	protected abstract String formatTabKey(int key);

	protected abstract Intent getTabIntent(int key);

	protected abstract void loadTabIcon(ImageView view, int position);

	/** 切换到键为 key 的标签后调用 */
	protected abstract void selectTabByKey(String key);
}
