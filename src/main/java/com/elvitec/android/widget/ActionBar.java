/*
 * Title bar view that inflates its layout into itself and binds five child views by id. Each
 * set...Action method routes clicks through bind, which installs a listener calling
 * Action.performAction, or clears the listener when the action is null. The back button and the
 * first right-hand button are shown only when an action is given, while setViewPlusTwoAction shows
 * its button even for a null action.
 */
package com.elvitec.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvitec.android.health.R;

/**
 * 标题栏: 返回按钮、标题、加载进度、右侧一个或两个操作按钮
 */
public class ActionBar extends RelativeLayout {

    private final ImageButton backView;
    private final TextView titleView;
    private final ProgressBar progressView;
    private final TextView plusView;
    private final ImageView plusTwoView;

    public ActionBar(Context context) {
        this(context, null);
    }

    public ActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.widget_action_bar, this, true);
        // This runs after super(context, attrs), so the primary colour replaces any background
        // given by XML attributes.
        setBackgroundColor(context.getResources().getColor(R.color.colorPrimary));
        backView = findViewById(R.id.actionbar_home_back);
        titleView = findViewById(R.id.actionbar_title_text);
        progressView = findViewById(R.id.actionbar_loading);
        plusView = findViewById(R.id.actionbar_plus);
        plusTwoView = findViewById(R.id.actionbar_plus_two);
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setTitle(int resId) {
        titleView.setText(resId);
    }

    /**
     * 返回按钮的图标与点击事件
     */
    public void setBackAction(final Action action) {
        // bind runs first, so a null action also clears the old click listener, but the button's
        // visibility is left as it was.
        bind(backView, action);
        // 给了返回动作才显示返回按钮(首页、计划等标签页没有返回动作, 不显示点了没反应的箭头)
        if (action != null) {
            backView.setVisibility(View.VISIBLE);
        }
        // A drawable id of 0 or below, such as ViewAction's -1, keeps the icon from the layout.
        if (action != null && action.getDrawable() > 0) {
            backView.setImageResource(action.getDrawable());
        }
    }

    /**
     * 是否显示返回按钮
     */
    public void settDisplayBackAsUpEnabled(boolean show) {
        backView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setProgressBarVisibility(boolean show) {
        progressView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * 右侧按钮的图标与点击事件
     */
    public void setViewPlusAction(final Action action) {
        bind(plusView, action);
        // 给了动作就显示按钮, 否则按钮一直是GONE, 点不到
        if (action != null) {
            plusView.setVisibility(View.VISIBLE);
        }
        if (action != null && action.getDrawable() > 0) {
            // This right-hand button is a TextView, so its icon goes in as a background, not as an
            // image.
            plusView.setBackgroundResource(action.getDrawable());
        }
    }

    public void setViewPlusVisibility(boolean show) {
        plusView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setViewPlusActionText(CharSequence text) {
        plusView.setText(text);
    }

    public void setViewPlusActionBackground(int resId) {
        plusView.setBackgroundResource(resId);
    }

    /**
     * 右侧第二个按钮
     */
    public void setViewPlusTwoAction(final Action action) {
        // Shown before binding and whatever the action is, unlike the other two buttons.
        plusTwoView.setVisibility(View.VISIBLE);
        bind(plusTwoView, action);
        if (action != null && action.getDrawable() > 0) {
            plusTwoView.setImageResource(action.getDrawable());
        }
    }

    public void setViewPlusTwoActionBackground(int resId) {
        // This sets the image, the same slot that setViewPlusTwoAction fills, not the background.
        plusTwoView.setImageResource(resId);
    }

    public void setViewPlusTwoClickEvent(boolean enabled) {
        plusTwoView.setEnabled(enabled);
    }

    public View getViewPlusTwo() {
        return plusTwoView;
    }

    private static void bind(View view, final Action action) {
        view.setOnClickListener(action == null ? null : new OnClickListener() {
            @Override
            public void onClick(View v) {
                action.performAction(v);
            }
        });
    }

    /**
     * 标题栏上的一个操作: 图标(小于等于0时不设置)与点击后执行的动作
     */
    public interface Action {
        int getDrawable();

        void performAction(View view);
    }

    /**
     * 只有点击动作、不设置图标的操作
     */
    public static abstract class ViewAction implements Action {
        @Override
        public int getDrawable() {
            // A value of -1 fails the greater-than-zero check in each set...Action method, so the
            // icon from the layout stays.
            return -1;
        }
    }
}
