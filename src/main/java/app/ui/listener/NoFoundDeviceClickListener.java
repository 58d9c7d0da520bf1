/*
 * Handles the "device not found" button on the search results screen. After the debounce check it
 * builds a non-cancelable help dialog, pins it to the bottom of the screen at full display width,
 * and shows it.
 */
package app.ui.listener;

import android.app.AlertDialog;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.altania.wear.R;
import com.altania.wear.SearchReusltActivity;

import app.dialog.DialogConfirmListener;
import log.Logger;

/**
 * 未搜索到设备按钮点击事件监听器
 */
public class NoFoundDeviceClickListener implements View.OnClickListener {

    public final SearchReusltActivity activity;

    public NoFoundDeviceClickListener(SearchReusltActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        Logger.info("Aar-WearUI-SearchReusltActivity", "no Found My DeviceButton click");
        // Debounced by the no_found_mydevice id, so repeat taps only log and open no second
        // dialog.
        if (!activity.isFastDoubleClick(R.id.no_found_mydevice))
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(R.string.paired_boot);
            builder.setMessage(R.string.paired_boot_message);
            // Back and outside taps do not close the dialog, so only the confirm button, handled
            // by DialogConfirmListener, can dismiss it.
            builder.setCancelable(false);
            builder.setPositiveButton(R.string.confirm, new DialogConfirmListener());
            AlertDialog alertDialog = builder.create();
            Window window = alertDialog.getWindow();
            window.setGravity(Gravity.BOTTOM);
            Display d = window.getWindowManager().getDefaultDisplay();
            // The width changes only after setAttributes writes these layout params back. They are
            // set after create() and before show() so the dialog appears already sized.
            WindowManager.LayoutParams p = alertDialog.getWindow().getAttributes();
            p.width = d.getWidth();
            alertDialog.getWindow().setAttributes(p);
            alertDialog.show();
        }
        else
        {
            Logger.info("Aar-WearUI-SearchReusltActivity", "no found device button click repeat");
        }

    }
}
