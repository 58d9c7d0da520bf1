package collect;

/**
 * 我的收藏页标签切换的监听器。
 */
public interface CollectSelectionListener {
    void onSelectionChanged(String selection);
}
