/*
 * A ListView meant to sit inside another ListView: while a finger is down it asks the parent given
 * by setParentView not to intercept touches, so that the inner list can scroll, and it releases
 * the parent on lift or cancel.
 */
package com.elvitec.android.health.home.history.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class InnerListView extends ListView {

	private ListView parentListView;

	public InnerListView(Context context) {
		super(context);
	}

	public InnerListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public InnerListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Must be called before the first touch, since setParentScrollAble uses the parent without a
	 * null check.
	 */
	public void setParentView(ListView view) {
		this.parentListView = view;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			this.setParentScrollAble(true);
			break;
		case MotionEvent.ACTION_DOWN:
			this.setParentScrollAble(false);
		default:
			break;
		}
		return super.onInterceptTouchEvent(event);
	}

	private void setParentScrollAble(boolean flag) {
		parentListView.requestDisallowInterceptTouchEvent(!flag);
	}

}
