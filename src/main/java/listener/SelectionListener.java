/*
 * A single callback that receives the query text when a search is confirmed.
 */
package listener;

/**
 * 搜索确认的监听器：输入查询条件并点击确定、搜索等按钮时回调。
 */
public interface SelectionListener {
    void onSelected(String input);
}
