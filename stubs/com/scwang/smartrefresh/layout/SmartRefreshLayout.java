// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh, not on Maven Central): wraps one
// scrolling content view; pulling down past the top refreshes and pulling up past the bottom loads
// more (unless there is no more data), each shown with a spinner until finished.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private OnRefreshLoadMoreListener mListener;
    private RefreshState mState = RefreshState.None;
    private boolean mFooterNoMoreData;
    private ProgressBar mHeaderSpinner;
    private ProgressBar mFooterSpinner;
    private float mDownY;
    private final int mTouchSlop;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Eight times the system touch slop triggers a refresh or load, where the library instead
        // compares the drag with the header or footer height.
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop() * 8;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Plain ProgressBar spinners replace real header and footer views, and the content never
        // moves with the finger, unlike the library, which drags it while pulling.
        mHeaderSpinner = new ProgressBar(getContext());
        mHeaderSpinner.setVisibility(GONE);
        addView(mHeaderSpinner, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        mFooterSpinner = new ProgressBar(getContext());
        mFooterSpinner.setVisibility(GONE);
        addView(mFooterSpinner, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
    }

    private View content() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View content = content();
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE && content != null && mState == RefreshState.None) {
            float dy = ev.getY() - mDownY;
            if ((dy > mTouchSlop && !content.canScrollVertically(-1)) || (dy < -mTouchSlop && !content.canScrollVertically(1))) {
                return true;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP && mState == RefreshState.None) {
            float dy = ev.getY() - mDownY;
            if (dy > mTouchSlop) {
                notifyRefresh();
            } else if (dy < -mTouchSlop && !mFooterNoMoreData) {
                notifyLoadMore();
            }
        }
        return true;
    }

    private void notifyRefresh() {
        mState = RefreshState.Refreshing;
        mFooterNoMoreData = false;
        if (mHeaderSpinner != null) {
            mHeaderSpinner.setVisibility(VISIBLE);
        }
        if (mListener != null) {
            mListener.onRefresh(this);
        }
    }

    private void notifyLoadMore() {
        mState = RefreshState.Loading;
        if (mFooterSpinner != null) {
            mFooterSpinner.setVisibility(VISIBLE);
        }
        if (mListener != null) {
            mListener.onLoadMore(this);
        }
    }

    @Override
    public SmartRefreshLayout setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        mListener = listener;
        return this;
    }

    @Override
    public SmartRefreshLayout setNoMoreData(boolean noMoreData) {
        mFooterNoMoreData = noMoreData;
        return this;
    }

    @Override
    public SmartRefreshLayout finishRefresh() {
        if (mState == RefreshState.Refreshing) {
            mState = RefreshState.None;
        }
        if (mHeaderSpinner != null) {
            mHeaderSpinner.setVisibility(GONE);
        }
        return this;
    }

    @Override
    public SmartRefreshLayout finishLoadMore() {
        if (mState == RefreshState.Loading) {
            mState = RefreshState.None;
        }
        if (mFooterSpinner != null) {
            mFooterSpinner.setVisibility(GONE);
        }
        return this;
    }

    @Override
    public boolean autoRefresh() {
        return autoRefresh(0);
    }

    @Override
    public boolean autoRefresh(int delayed) {
        if (mState != RefreshState.None) {
            return false;
        }
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mState == RefreshState.None) {
                    notifyRefresh();
                }
            }
        }, delayed);
        return true;
    }
}
