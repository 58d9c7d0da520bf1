/*
 * Gives any list view a transparent selector and turns off overscroll; configure is only a second
 * entry point to setup.
 */
package com.elvitec.android.health.util;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AbsListView;

/**
 * 旧版列表的统一外观: 不显示点击背景, 不显示滑到头时的拉伸效果。
 */
public class ExpandableListUtil {

	public static void setup(AbsListView list) {
		list.setSelector(new ColorDrawable(Color.TRANSPARENT));
		list.setOverScrollMode(View.OVER_SCROLL_NEVER);
	}

	public static void configure(AbsListView list) {
		setup(list);
	}
}
