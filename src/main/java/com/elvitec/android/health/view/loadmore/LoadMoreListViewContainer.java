/*
 * Finds its ListView child after inflation and asks the handler for more whenever the last row
 * comes into view, guarded by a loading flag and a hasMore flag. The handler has to answer with
 * loadMoreFinish or loadMoreError on this container, which clears loading; until then, further
 * scroll triggers are ignored. The optional footer shows status text and, because it is clickable,
 * retries through the same guarded path.
 */
package com.elvitec.android.health.view.loadmore;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 包着一个 ListView 的加载更多容器：滚动到最后一项时调用 LoadMoreHandler，
 * 底部文字显示加载中、没有更多或加载失败（点击重试）。
 */
public class LoadMoreListViewContainer extends LinearLayout implements LoadMoreContainer {

    private ListView listView;
    private TextView footerView;
    private LoadMoreHandler loadMoreHandler;
    private boolean loading;
    private boolean hasMore = true;

    public LoadMoreListViewContainer(Context context) {
        super(context);
    }

    public LoadMoreListViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // If there are several ListView children, the last one wins. With none, no scroll listener
        // is set and loading never starts.
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof ListView) {
                listView = (ListView) getChildAt(i);
            }
        }
        if (listView == null) {
            return;
        }
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // onScroll fires again and again near the bottom, and the loading flag in
                // tryLoadMore stops repeat calls. After useDefaultFooter the footer counts in
                // totalItemCount, so its coming into view is what triggers a load.
                if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    tryLoadMore();
                }
            }
        });
    }

    /**
     * 在列表底部加上默认的提示文字。
     */
    public void useDefaultFooter() {
        if (listView == null || footerView != null) {
            return;
        }
        footerView = new TextView(getContext());
        footerView.setPadding(0, 30, 0, 30);
        footerView.setGravity(android.view.Gravity.CENTER);
        footerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                tryLoadMore();
            }
        });
        // Added as a non-selectable footer, but it stays clickable through its own listener.
        listView.addFooterView(footerView, null, false);
    }

    @Override
    public void setLoadMoreHandler(LoadMoreHandler handler) {
        this.loadMoreHandler = handler;
    }

    private void tryLoadMore() {
        if (loading || !hasMore || loadMoreHandler == null) {
            return;
        }
        loading = true;
        setFooterText("加载中...");
        loadMoreHandler.onLoadMore(this);
    }

    @Override
    public void loadMoreFinish(boolean emptyResult, boolean hasMore) {
        loading = false;
        this.hasMore = hasMore;
        setFooterText(hasMore ? "" : (emptyResult ? "暂无数据" : "没有更多了"));
    }

    @Override
    public void loadMoreError(int errorCode, String errorMessage) {
        loading = false;
        // hasMore goes back to true, so a tap on the footer, which now shows the error message,
        // can retry.
        hasMore = true;
        setFooterText(errorMessage);
    }

    private void setFooterText(String text) {
        if (footerView != null) {
            footerView.setText(text);
        }
    }
}
