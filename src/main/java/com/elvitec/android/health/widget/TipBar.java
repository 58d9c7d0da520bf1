/*
 * Shows a text banner at the top of a screen and removes it after a set number of seconds. make
 * finds the screen's content frame from any view and builds a white-on-dark TextView. show adds
 * that view at the top and posts its own dismiss, and dismiss removes the view only while it still
 * has a parent, so an early manual dismiss and the timed one don't clash.
 */
package com.elvitec.android.health.widget;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 顶部提示条(如权限使用说明): 显示在界面内容的顶部, 到时自动移除
 */
public class TipBar {

    private final ViewGroup container;
    private final TextView tipView;
    private final int seconds;

    private TipBar(ViewGroup container, CharSequence text, int seconds, int maxLines) {
        this.container = container;
        this.seconds = seconds;
        tipView = new TextView(container.getContext());
        tipView.setText(text);
        tipView.setMaxLines(maxLines);
        tipView.setTextColor(Color.WHITE);
        tipView.setBackgroundColor(0xCC333333);
        // The padding is in raw pixels, not density-independent units.
        tipView.setPadding(24, 24, 24, 24);
    }

    /**
     * @param view     界面中的任一控件, 提示条加到它所在界面内容的顶部
     * @param text     提示文字
     * @param seconds  显示的秒数
     * @param maxLines 最多显示的行数
     */
    public static TipBar make(View view, CharSequence text, int seconds, int maxLines) {
        View root = view.getRootView().findViewById(android.R.id.content);
        // Falls back to the root view when the content frame is missing or is not a ViewGroup.
        ViewGroup container = root instanceof ViewGroup ? (ViewGroup) root : (ViewGroup) view.getRootView();
        return new TipBar(container, text, seconds, maxLines);
    }

    public void show() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP);
        // Calling show a second time while the bar is still attached throws IllegalStateException,
        // because the view already has a parent.
        container.addView(tipView, params);
        tipView.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, seconds * 1000L);
    }

    public void dismiss() {
        if (tipView.getParent() != null) {
            container.removeView(tipView);
        }
    }
}
