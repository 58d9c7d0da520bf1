/*
 * Closes whichever dialog the button belongs to and does nothing else.
 */
package app.ui.listener;

import android.content.DialogInterface;

import com.altania.wear.MainActivity;

/**
 * 取消弹窗按钮点击事件监听器
 */
public class DismissDialogClickListener implements DialogInterface.OnClickListener {

    public DismissDialogClickListener(MainActivity activity){
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The null guard makes a click with no dialog a no-op.
        if (null != dialog) {
            dialog.dismiss();
        }
    }
}
