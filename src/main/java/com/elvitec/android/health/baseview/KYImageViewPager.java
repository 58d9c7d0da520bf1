/*
 * A ViewPager that can build a row of page-indicator dots in a given ViewGroup and stops its
 * parent from intercepting its touches. attachIndicators installs a PageIndicatorListener sized
 * from the adapter's page count, so the adapter must be set before it is called. The listener
 * keeps exactly one dot focused and writes the selected page to currentPage. AutoScrollTask
 * advances that same field and posts message 0 to autoScrollHandler.
 */
package com.elvitec.android.health.baseview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elvitec.android.health.R;

public class KYImageViewPager extends ViewPager {

	public KYImageViewPager(Context context) {
		super(context);
	}

	public KYImageViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Read when the dots are built and on every page change, so setIndicatorResources should come
	 * before attachIndicators for the first dots to match.
	 */
	private int indicatorRes = R.drawable.page_indicator;
	private int focusedIndicatorRes = R.drawable.page_indicator_focused;

	public void setIndicatorResources(int focusedRes, int res) {
		this.focusedIndicatorRes = focusedRes;
		this.indicatorRes = res;
	}

	/**
	 * Shared by AutoScrollTask and PageIndicatorListener, so auto-scrolling carries on from
	 * whichever page the user last selected.
	 */
	int currentPage = 0;

	@SuppressLint("HandlerLeak")
	private Handler autoScrollHandler = new AutoScrollHandler(this);

	public class AutoScrollTask implements Runnable {

		public void run() {
			// Wraps past the last page: with 3 pages, 2 becomes 0. An adapter with zero pages
			// makes the modulo throw ArithmeticException.
			currentPage = (currentPage + 1) % getAdapter().getCount();
			autoScrollHandler.sendEmptyMessage(0);
		}
	}

	public void attachIndicators(boolean autoSroll, ViewGroup indictatorViewGroup) {
		if (autoSroll) {
			// Indicators are only built when the flag is true; false leaves the group untouched.
			this.setOnPageChangeListener(new PageIndicatorListener(indictatorViewGroup, this.getAdapter().getCount()));
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// 禁止父容器拦截触摸事件
		getParent().requestDisallowInterceptTouchEvent(true);
		super.dispatchTouchEvent(ev);
		// Returns true whatever super returned, so this pager claims every event, and the parent
		// is told before dispatch not to intercept.
		return true;
	}

	/**
	 * 根据页数生成指示点，并随页面切换更新选中状态
	 */
	class PageIndicatorListener implements ViewPager.OnPageChangeListener {
		private ImageView[] indicators;

		public PageIndicatorListener(ViewGroup indictatorsGroup, int size) {
			indicators = new ImageView[size];
			for (int i = 0; i < size; i++) {
				ImageView indicator = new ImageView(indictatorsGroup.getContext());
				indicator.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				indicators[i] = indicator;
				// The first dot starts focused because a fresh pager shows page 0.
				if (i == 0) {
					indicators[i].setBackgroundResource(focusedIndicatorRes);
				} else {
					indicators[i].setBackgroundResource(indicatorRes);
				}
				indictatorsGroup.addView(indicators[i]);
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			for (int i = 0; i < indicators.length; i++) {
				// Refocusing the selected dot on each pass while resetting every other index still
				// leaves exactly one focused; position must be below the dot count.
				indicators[position].setBackgroundResource(focusedIndicatorRes);
				if (position != i) {
					indicators[i].setBackgroundResource(indicatorRes);
				}
			}
			// Keeps the auto-scroll counter in step with swipes made by hand.
			currentPage = position;
		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}

	}

}
