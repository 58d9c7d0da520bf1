/*
 * A single callback that receives the container to report results to.
 */
package com.elvitec.android.health.view.loadmore;

/**
 * 加载更多的处理：列表滚动到底部（或点击底部重试）时回调。
 */
public interface LoadMoreHandler {
    void onLoadMore(LoadMoreContainer loadMoreContainer);
}
