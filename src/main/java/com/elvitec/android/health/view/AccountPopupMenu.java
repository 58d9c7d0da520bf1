/*
 * A focusable, wrap-content popup of three rows that reports taps to a PopupMenuListener by an
 * integer code. Add and delete close the popup before they report. Closing fires the dismiss
 * listener, so the listener gets onDismiss before onItemSelected. Search reports without closing.
 * showMenuItems and hideMenuItems change only the add and delete rows.
 */
package com.elvitec.android.health.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.elvitec.android.health.R;

/**
 * 账号管理的更多菜单: 搜索(-1)、添加账号(1)、删除账号(2)
 */
public class AccountPopupMenu extends PopupWindow {

    /**
     * onDismiss runs on every dismissal, whether it comes from a row tap or a touch outside.
     */
    public interface PopupMenuListener {
        void onItemSelected(int index);

        void onDismiss();
    }

    private final View addItem;
    private final View deleteItem;

    public AccountPopupMenu(Activity context, final PopupMenuListener listener) {
        super(LayoutInflater.from(context).inflate(R.layout.popup_account_menu, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        View view = getContentView();
        addItem = view.findViewById(R.id.account_menu_add);
        deleteItem = view.findViewById(R.id.account_menu_delete);
        // Search leaves the popup open, so no onDismiss comes before this callback.
        view.findViewById(R.id.account_menu_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemSelected(-1);
            }
        });
        addItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing first means the listener sees onDismiss and then onItemSelected(1).
                closeMenu();
                listener.onItemSelected(1);
            }
        });
        deleteItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeMenu();
                listener.onItemSelected(2);
            }
        });
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                listener.onDismiss();
            }
        });
        // A transparent background together with outside-touchable lets a tap outside the popup
        // dismiss it without drawing a visible frame.
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setOutsideTouchable(true);
    }

    public void showMenuItems() {
        addItem.setVisibility(View.VISIBLE);
        deleteItem.setVisibility(View.VISIBLE);
    }

    /**
     * GONE takes the rows out of layout, so the wrap-content popup shrinks to the search row.
     */
    public void hideMenuItems() {
        addItem.setVisibility(View.GONE);
        deleteItem.setVisibility(View.GONE);
    }

    public void closeMenu() {
        dismiss();
    }
}
