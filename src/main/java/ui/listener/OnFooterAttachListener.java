package ui.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

/**
 * 底部添加 监听
 */
public interface OnFooterAttachListener {
    /**
     * 底部已添加
     * @param refreshLayout
     */
    void onFooterAttached(RefreshLayout refreshLayout);
}
