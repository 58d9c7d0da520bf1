package ui.listener;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;

/*
    融合 底部 头部 刷新接口
 */
public interface OnMultiPurposeListener extends OnAttachListener, OnStateChangedListener {
    /**
     * 头部 完成
     * @param header
     * @param success
     */
    void onHeaderFinish(RefreshHeader header, boolean success);

    /**
     * 头部 下拉
     * @param header
     * @param percent
     * @param offset
     * @param headerHeight
     * @param extendHeight
     */
    void onHeaderPulling(RefreshHeader header, float percent, int offset, int headerHeight, int extendHeight);

    /**
     * 底部 上拉
     * @param footer
     * @param percent
     * @param offset
     * @param footerHeight
     * @param extendHeight
     */
    void onFooterPulling(RefreshFooter footer, float percent, int offset, int footerHeight, int extendHeight);

    /**
     * 头部 释放
     * @param header
     * @param percent
     * @param offset
     * @param footerHeight
     * @param extendHeight
     */
    void onHeaderReleasing(RefreshHeader header, float percent, int offset, int footerHeight, int extendHeight);

    /**
     * 底部 完成
     * @param footer
     * @param success
     */
    void onFooterFinish(RefreshFooter footer, boolean success);

    /**
     * 头部 开始动画
     * @param header
     * @param headerHeight
     * @param extendHeight
     */
    void onHeaderStartAnimator(RefreshHeader header, int headerHeight, int extendHeight);

    /**
     * 底部 释放
     * @param footer
     * @param percent
     * @param offset
     * @param footerHeight
     * @param extendHeight
     */
    void onFooterReleasing(RefreshFooter footer, float percent, int offset, int footerHeight, int extendHeight);

    /**
     * 底部 开始动画
     * @param footer
     * @param footerHeight
     * @param extendHeight
     */
    void onFooterStartAnimator(RefreshFooter footer, int footerHeight, int extendHeight);
}
