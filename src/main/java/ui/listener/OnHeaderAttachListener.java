package ui.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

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
