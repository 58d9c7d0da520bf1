/*
 * A ViewGroup that holds one stretched ImageView indicator, one tab wide, and slides it
 * horizontally to the selected tab. The tab count comes from the first indicatorwidget attribute
 * and sets the indicator's width in onLayout. setSelectedTab records the index and starts a linear
 * TranslateAnimation from the indicator's laid-out left edge to index times its width. An
 * IndicatorAnimationListener receives this view and the distance moved.
 */
package com.elvitec.android.health.baseview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.elvitec.android.health.R;

public class KYTabIndicatorWidget extends ViewGroup {

	/**
	 * The divisor for the indicator width in onLayout. It stays 1, which makes the indicator full
	 * width, when the attribute is absent or 0.
	 */
	private int tabNum = 1;
	/**
	 * Holds the index most recently passed to setSelectedTab; it starts at 1.
	 */
	private int preTab = 1;

	ImageView indicator;

	public KYTabIndicatorWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		// step 1: init
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.indicatorwidget);
		// Index 0 is the first attribute declared in the indicatorwidget styleable.
		int num = a.getInt(0, 0);
		if (num != 0) {
			this.setTabNum(num);
		}
		a.recycle();

		// step2: set up ImageView
		indicator = new ImageView(context);
		indicator.setScaleType(ImageView.ScaleType.FIT_XY);
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		indicator.setLayoutParams(lp);
		indicator.setImageResource(R.drawable.kyun_tab_bar_indicator);
		addView(indicator);
	}
	
	public void setTabNum(int num) {
		tabNum = num;
	}

	public void setSelectedTab(int index) {
		this.preTab = index;
		animateIndicator(index);
	}
	
	public int getPreTab(){
		return preTab;
	}

	void animateIndicator(int index) {
		Animation anim;

		int curLeft = indicator.getLeft();
		// The target left is the indicator width times the index. For example, width 180 and index
		// 2 give 360; from left 0 that is a 360-pixel move lasting 360 ms. Moving left gives a
		// negative distance, and abs keeps the duration positive.
		int afterLeft = indicator.getWidth() * index;

		int interval = afterLeft - curLeft;

		int duration = 1 * Math.abs(interval);
		anim = new TranslateAnimation(0, interval, 0, 0);
		anim.setDuration(duration);
		anim.setInterpolator(new LinearInterpolator());
		anim.setAnimationListener(new IndicatorAnimationListener(this, interval));
		
		indicator.startAnimation(anim);

	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// The indicator is resized only when the bounds change, so it keeps its size across other
		// layout passes.
		if (changed) {
			// step 3: layout view
			int parentW = r - l;
			int parentH = b - t;
			indicator.layout(0, 0, parentW / tabNum, parentH);
		}
	}

}
