package com.elvitec.android.health.baseview;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 图片轮播: 自动翻页的任务在主线程把页面切到当前页。
 */
class AutoScrollHandler extends Handler {

	final KYImageViewPager pager;

	AutoScrollHandler(KYImageViewPager pager) {
		super(Looper.getMainLooper());
		this.pager = pager;
	}

	@Override
	public void handleMessage(Message msg) {
		pager.setCurrentItem(pager.currentPage);
	}
}
