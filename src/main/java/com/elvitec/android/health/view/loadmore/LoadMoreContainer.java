/*
 * The contract a scrolling list implements so a LoadMoreHandler can report each page's outcome or
 * error back to it.
 */
package com.elvitec.android.health.view.loadmore;

/**
 * 加载更多的容器。
 */
public interface LoadMoreContainer {
    void setLoadMoreHandler(LoadMoreHandler handler);

    /**
     * 一页加载完成：emptyResult 表示没有任何数据，hasMore 表示还有下一页。
     */
    void loadMoreFinish(boolean emptyResult, boolean hasMore);

    void loadMoreError(int errorCode, String errorMessage);
}
