package com.elvitec.android.health.baseview;

import android.view.animation.Animation;

/**
 * 标签指示条移动动画结束后, 把指示条放到新位置(动画本身不改变布局)。
 */
class IndicatorAnimationListener implements Animation.AnimationListener {

	final KYTabIndicatorWidget widget;
	final int interval;

	IndicatorAnimationListener(KYTabIndicatorWidget widget, int interval) {
		this.widget = widget;
		this.interval = interval;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		widget.indicator.clearAnimation();
		widget.indicator.layout(widget.indicator.getLeft() + interval, widget.indicator.getTop(),
				widget.indicator.getRight() + interval, widget.indicator.getBottom());
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
