// Stand-in for SwipeMenuListView (com.baoyz.swipemenulistview, not on Maven Central): a ListView
// whose rows have a menu made by the creator; swiping a row to the left shows its menu buttons
// over the row's right end, and a tap on one tells the listener.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

public class SwipeMenuListView extends ListView {
    private SwipeMenuCreator mMenuCreator;
    private OnMenuItemClickListener mOnMenuItemClickListener;
    private float mDownX;
    private int mTouchPosition = INVALID_POSITION;

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        mMenuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
        mOnMenuItemClickListener = onMenuItemClickListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The real list slides the row while dragging; here only the release counts: a leftward
        // move over a quarter of the width, over 270 px on a 1080 px list, opens a popup menu.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
            mTouchPosition = pointToPosition((int) ev.getX(), (int) ev.getY());
        } else if (ev.getAction() == MotionEvent.ACTION_UP && mTouchPosition != INVALID_POSITION
                && mDownX - ev.getX() > getWidth() / 4f) {
            openMenu(mTouchPosition);
            mTouchPosition = INVALID_POSITION;
            return true;
        }
        return super.onTouchEvent(ev);
    }

    private void openMenu(final int position) {
        if (mMenuCreator == null) {
            return;
        }
        final SwipeMenu menu = new SwipeMenu(getContext());
        menu.setViewType(getAdapter().getItemViewType(position));
        mMenuCreator.create(menu);
        if (menu.getMenuItems().isEmpty()) {
            return;
        }
        View row = getChildAt(position - getFirstVisiblePosition());
        LinearLayout layout = new LinearLayout(getContext());
        final PopupWindow popup = new PopupWindow(layout, LinearLayout.LayoutParams.WRAP_CONTENT, row.getHeight(), true);
        for (int i = 0; i < menu.getMenuItems().size(); i++) {
            final int index = i;
            SwipeMenuItem item = menu.getMenuItem(i);
            TextView button = new TextView(getContext());
            button.setGravity(Gravity.CENTER);
            button.setText(item.getTitle());
            if (item.getTitleSize() > 0) {
                button.setTextSize(item.getTitleSize());
            }
            button.setTextColor(item.getTitleColor());
            button.setBackground(item.getBackground());
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This closes the popup before the listener runs and ignores its result; the
                    // real list keeps the menu open when the listener returns true.
                    popup.dismiss();
                    if (mOnMenuItemClickListener != null) {
                        mOnMenuItemClickListener.onMenuItemClick(position, menu, index);
                    }
                }
            });
            layout.addView(button, new LinearLayout.LayoutParams(item.getWidth() > 0 ? item.getWidth() : LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }
        popup.showAsDropDown(row, getWidth(), -row.getHeight(), Gravity.END);
    }
}
