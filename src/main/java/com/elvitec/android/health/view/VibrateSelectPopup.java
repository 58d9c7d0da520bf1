/*
 * A bottom options popup built in code, with one centered, padded TextView per option stacked in a
 * white vertical LinearLayout, full width and as tall as its rows. A tap reports the option text
 * and index to the listener but does not dismiss the popup. Any dismissal reports onDismiss.
 */
package com.elvitec.android.health.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;

/**
 * <p>Description: 底部选项弹出框(振动时长、提醒间隔等), 点选一项后回调</p>
 */
public class VibrateSelectPopup extends PopupWindow {

    public interface VibrateSelectListener {
        /**
         * @param option 选中的选项
         * @param index 选项序号
         */
        void onSelect(String option, int index);

        void onDismiss();
    }

    public VibrateSelectPopup(Activity activity, final List<String> options, final VibrateSelectListener listener) {
        super(activity);
        LinearLayout list = new LinearLayout(activity);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(Color.WHITE);
        // Puts 14dp of padding on every side of each row, e.g. 28 px at density 2.
        int padding = (int) (14 * activity.getResources().getDisplayMetrics().density);
        for (int i = 0; i < options.size(); i++) {
            // A final copy of i is captured, so each row's lambda reports its own index.
            final int index = i;
            TextView item = new TextView(activity);
            item.setText(options.get(i));
            item.setGravity(Gravity.CENTER);
            item.setPadding(padding, padding, padding, padding);
            item.setOnClickListener(v -> listener.onSelect(options.get(index), index));
            list.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        setContentView(list);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // A transparent background together with outside-touchable lets a tap outside close the
        // popup.
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setOnDismissListener(listener::onDismiss);
    }
}
