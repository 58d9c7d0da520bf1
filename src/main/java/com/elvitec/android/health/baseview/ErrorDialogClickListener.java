package com.elvitec.android.health.baseview;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.webkit.WebViewClient;

/**
 * 网页加载出错对话框的确定：关闭对话框所属的页面。
 */
public class ErrorDialogClickListener implements DialogInterface.OnClickListener {

    public ErrorDialogClickListener(WebViewClient client) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Activity owner = ((Dialog) dialog).getOwnerActivity();
        dialog.dismiss();
        if (owner != null) {
            owner.finish();
        }
    }
}
