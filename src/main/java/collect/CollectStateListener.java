package collect;

/**
 * 我的收藏页编辑状态变化的监听器。
 */
public interface CollectStateListener {
    void onStateChanged(String state);
}
