package ui.listener;

/**
 * 动画
 */
public interface AnimationEndListener {
    /**
     * 动画结束
     */
    void onAnimationEnd();
}
