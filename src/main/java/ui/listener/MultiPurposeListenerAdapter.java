/*
 * Gives an empty body to every callback of OnMultiPurposeListener, including those inherited from
 * the attach and state-change interfaces. A subclass then overrides only the events it needs and
 * silently ignores the rest.
 */
package ui.listener;

import com.scwang.smartrefresh.layout.constant.RefreshState;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

/**
 * The class is concrete, so it must cover all eleven methods; a new interface method would need an
 * empty override added here, or this class stops compiling.
 */
public class MultiPurposeListenerAdapter implements OnMultiPurposeListener {
    @Override
    public void onHeaderFinish(RefreshHeader header, boolean success) {}

    /**
     * The pulling and releasing callbacks receive the drag percent and pixel offsets; here they
     * are read by nothing.
     */
    @Override
    public void onHeaderPulling(RefreshHeader header, float percent, int offset, int headerHeight, int extendHeight) {}

    @Override
    public void onFooterPulling(RefreshFooter footer, float percent, int offset, int footerHeight, int extendHeight) {}

    @Override
    public void onHeaderReleasing(RefreshHeader header, float percent, int offset, int headerHeight, int extendHeight) {}

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {}

    @Override
    public void onHeaderAttached(RefreshLayout refreshLayout) {}

    @Override
    public void onFooterFinish(RefreshFooter footer, boolean success) {}

    @Override
    public void onHeaderStartAnimator(RefreshHeader header, int headerHeight, int extendHeight) {}

    @Override
    public void onFooterReleasing(RefreshFooter footer, float percent, int offset, int footerHeight, int extendHeight) {}

    @Override
    public void onFooterStartAnimator(RefreshFooter footer, int footerHeight, int extendHeight) {}

    @Override
    public void onFooterAttached(RefreshLayout refreshLayout) {}
}
