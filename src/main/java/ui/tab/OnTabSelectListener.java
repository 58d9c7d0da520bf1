package ui.tab;

/**
 * Notifies by position when a tab is selected, or selected again.
 */
public interface OnTabSelectListener {
    // 选中某个
    void onTabSelect(int position);

    // 重复选中某个
    void onTabReselect(int position);
}
