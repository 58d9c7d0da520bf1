package ui.listener;

import refresh.RefreshLayout;

/**
 * 头部 监听
 */
public interface OnHeaderAttachListener {
    /**
     * 头部已添加
     * @param refreshLayout
     */
    void onHeaderAttached(RefreshLayout refreshLayout);
}
