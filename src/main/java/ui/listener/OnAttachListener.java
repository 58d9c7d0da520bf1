package ui.listener;

/**
 * 绑定监听 融合 头部与底部 监听
 */
public interface OnAttachListener extends OnFooterAttachListener, OnHeaderAttachListener {}
