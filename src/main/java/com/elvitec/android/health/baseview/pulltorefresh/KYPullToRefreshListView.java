package com.elvitec.android.health.baseview.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新列表: 列表在顶部时下拉超过一定距离后松开即刷新, 刷新完成后显示最近刷新时间。
 */
public class KYPullToRefreshListView extends ListView {

	/** 下拉多少像素后松开会刷新 */
	private static final int PULL_DISTANCE = 120;

	public interface OnPullToRefreshListener {
		void onRefresh();
	}

	private OnPullToRefreshListener listener;
	private TextView headerView;
	private float downY = -1;
	private boolean refreshing;
	private String refreshTime = "";

	public KYPullToRefreshListView(Context context) {
		super(context);
		init(context);
	}

	public KYPullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public KYPullToRefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		headerView = new TextView(context);
		headerView.setGravity(Gravity.CENTER);
		headerView.setPadding(0, 0, 0, 0);
		addHeaderView(headerView, null, false);
	}

	public void setOnPullToRefreshListener(OnPullToRefreshListener listener) {
		this.listener = listener;
	}

	/**
	 * 最近刷新时间
	 */
	public void setRefreshTime(String time) {
		refreshTime = time == null ? "" : time;
		headerView.setText(refreshTime);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (downY >= 0 && ev.getY() - downY > PULL_DISTANCE) {
				refresh();
			}
			downY = -1;
			break;
		default:
			break;
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * 开始刷新(正在刷新时不重复)
	 */
	public void refresh() {
		if (refreshing || listener == null) {
			return;
		}
		refreshing = true;
		headerView.setText("正在刷新...");
		listener.onRefresh();
	}

	public void onRefreshComplete() {
		refreshing = false;
		headerView.setText(refreshTime);
	}
}
