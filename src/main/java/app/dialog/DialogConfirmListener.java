package app.dialog;

import android.content.DialogInterface;

/**
 * 确认按钮：关闭对话框
 */
public class DialogConfirmListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
