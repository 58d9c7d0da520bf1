/*
 * A red, rounded TextView that splices itself in next to a target view when it is built. The
 * target is removed from its parent, and a FrameLayout takes its place at the same index with the
 * same layout params. The target and the badge then go inside it, with the badge at top-right. The
 * badge starts GONE, and show and hide toggle it. The margin and position setters only work once
 * this wrapping has happened.
 */
package com.elvitec.android.health.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 角标: 显示在目标控件右上角的数字。创建时把目标控件放进一个 FrameLayout, 角标叠在它的右上角, 默认隐藏。
 */
public class BadgeView extends TextView {

    private final View target;

    public BadgeView(Context context, View target) {
        super(context);
        this.target = target;
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
        // 4dp in pixels, e.g. 8 px at density 2. The corner radius is twice that, 16 px, which
        // rounds the ends.
        int padding = (int) (4 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, 0, padding, 0);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.RED);
        background.setCornerRadius(padding * 2);
        setBackground(background);
        setVisibility(View.GONE);
        attach();
    }

    private void attach() {
        ViewGroup parent = (ViewGroup) target.getParent();
        // A target that is not yet in a layout is left alone and the badge is never added. Its
        // layout params are then not FrameLayout params, so the setters below do nothing.
        if (parent == null) {
            return;
        }
        // Index and params are read before the removal, so the container takes exactly the
        // target's old slot with the same size rules.
        int index = parent.indexOfChild(target);
        ViewGroup.LayoutParams params = target.getLayoutParams();
        parent.removeView(target);
        FrameLayout container = new FrameLayout(getContext());
        parent.addView(container, index, params);
        // Inside the container the target now gets wrap-content params, not its original ones.
        container.addView(target, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        container.addView(this, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.RIGHT));
    }

    /**
     * 角标相对右上角的边距(像素)
     */
    public void setBadgeMargin(int horizontal, int vertical) {
        // Margins count from the top and right edges only, to match the default TOP|RIGHT gravity;
        // left and bottom are reset to 0.
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) params).setMargins(0, vertical, horizontal, 0);
            setLayoutParams(params);
        }
    }

    /**
     * 角标的位置(1 左上, 2 右上, 3 左下, 4 右下, 其他 居中)与边距(像素)
     */
    public void setPosition(int position, int margin) {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params instanceof FrameLayout.LayoutParams) {
            // Index 0 is the fallback. Position 3 selects BOTTOM|LEFT, while 0 or 7 falls to
            // CENTER. The margin is then applied to all four sides.
            int[] gravity = {Gravity.CENTER, Gravity.TOP | Gravity.LEFT, Gravity.TOP | Gravity.RIGHT,
                    Gravity.BOTTOM | Gravity.LEFT, Gravity.BOTTOM | Gravity.RIGHT};
            ((FrameLayout.LayoutParams) params).gravity = position >= 1 && position <= 4 ? gravity[position] : Gravity.CENTER;
            ((FrameLayout.LayoutParams) params).setMargins(margin, margin, margin, margin);
            setLayoutParams(params);
        }
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }
}
