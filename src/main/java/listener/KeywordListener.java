/*
 * A single callback that receives the keyword chosen for a search.
 */
package listener;

/**
 * 搜索关键字的监听器：选定关键字时回调。
 */
public interface KeywordListener {
    void onKeywordChanged(String keyword);
}
