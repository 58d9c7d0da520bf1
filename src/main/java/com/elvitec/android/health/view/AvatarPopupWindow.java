/*
 * A full-width, wrap-content, focusable popup whose three buttons all share one click listener
 * from the caller, so the caller must tell them apart by the clicked view's id.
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
 * 修改头像的弹出菜单: 拍照、从相册选择、取消, 点击交给调用界面处理
 */
public class AvatarPopupWindow extends PopupWindow {

    public AvatarPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
        super(LayoutInflater.from(context).inflate(R.layout.popup_avatar, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        View view = getContentView();
        view.findViewById(R.id.btn_take_photo).setOnClickListener(itemsOnClick);
        view.findViewById(R.id.btn_pick_photo).setOnClickListener(itemsOnClick);
        view.findViewById(R.id.btn_cancel).setOnClickListener(itemsOnClick);
        // A transparent background with outside-touchable lets a tap outside close the popup. The
        // buttons do not close it themselves.
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setOutsideTouchable(true);
    }
}
