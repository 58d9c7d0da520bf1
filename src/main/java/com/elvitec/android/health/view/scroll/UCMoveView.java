/*
 * Moves a FrameLayout up and down by rewriting its top margin, clamped between two stops the owner
 * sets. showStopMarginTop is the upper bound and hideStopMarginTop the lower one, and both start
 * at 0, so the setters must run before moveUp, moveDown or the offset checks give useful answers.
 * Every margin read and write goes through the view's layout params, which must be
 * MarginLayoutParams, so the view needs a parent that supplied them.
 */
package com.elvitec.android.health.view.scroll;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * UCView 中可上下移动的一层: 通过 topMargin 在展开位置(showStopMarginTop)与收起位置(hideStopMarginTop)之间移动
 */
public class UCMoveView extends FrameLayout {

    private int showStopMarginTop;
    private int hideStopMarginTop;
    /**
     * Kept for callers only; no method in this class reads it.
     */
    private int needMoveHeight;

    public UCMoveView(Context context) {
        super(context);
    }

    public void setShowStopMarginTop(int showStopMarginTop) {
        this.showStopMarginTop = showStopMarginTop;
    }

    public void setHideStopMarginTop(int hideStopMarginTop) {
        this.hideStopMarginTop = hideStopMarginTop;
    }

    public void setNeedMoveHeight(int needMoveHeight) {
        this.needMoveHeight = needMoveHeight;
    }

    public int getNeedMoveHeight() {
        return needMoveHeight;
    }

    public int getMarginTop() {
        // Throws ClassCastException when the params are not MarginLayoutParams, and
        // NullPointerException before the view has any params.
        return ((ViewGroup.MarginLayoutParams) getLayoutParams()).topMargin;
    }

    public void setMarginTop(int marginTop) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) getLayoutParams();
        params.topMargin = marginTop;
        // Setting the params back is what requests a new layout pass, so the new margin takes
        // effect on screen.
        setLayoutParams(params);
    }

    /**
     * 已离开展开位置的距离
     */
    public int getHideOffset() {
        return getMarginTop() - showStopMarginTop;
    }

    /**
     * 距收起位置的距离
     */
    public int getShowOffset() {
        return hideStopMarginTop - getMarginTop();
    }

    /**
     * 是否已到收起位置(下边界)
     */
    public boolean isAtHideStop() {
        return getMarginTop() >= hideStopMarginTop;
    }

    /**
     * 是否已到展开位置(上边界)
     */
    public boolean isAtShowStop() {
        return getMarginTop() <= showStopMarginTop;
    }

    /**
     * 向下移动, 不超过收起位置
     */
    public void moveDown(float delta) {
        // The sum is a float and the cast truncates it. Example: margin 100, delta 12.7, hide stop
        // 200 gives 112; the same margin with delta 130 is clamped to 200.
        setMarginTop((int) Math.min(getMarginTop() + delta, hideStopMarginTop));
    }

    /**
     * 向上移动, 不超过展开位置
     */
    public void moveUp(float delta) {
        setMarginTop((int) Math.max(getMarginTop() - delta, showStopMarginTop));
    }
}
