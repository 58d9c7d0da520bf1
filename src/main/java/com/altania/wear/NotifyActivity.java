/*
 * Shows a bottom-anchored confirm/cancel dialog for a device name taken from the launching intent,
 * and reports the user's choice to the wear phone service as a DeviceDialogMessage with code
 * 10028. onCreate sizes the window, binds the buttons through initViews and picks a dialog style.
 * For style 100 it also posts a DialogTimeoutTask on the shared handler, due after 60 seconds. A
 * button press cancels that pending task, sends the choice through notifyDeviceDoublePhone and
 * finishes. onDestroy clears the handler as well, so the task cannot run once the activity is
 * gone.
 */
package com.altania.wear;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.altania.tddevicemgr.dmsdatatype.datatype.DeviceDialogMessage;
import com.altania.tdservicesmgr.IWearPhoneServiceAIDL;

import app.ui.listener.DialogTimeoutTask;

import log.Logger;

import com.altania.tdservicesmgr.WearServiceHolder;

public class NotifyActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = "NotifyActivity";

    public TextView titleView;

    public Button cancelButton;

    public Button confirmButton;

    public Handler handler = new Handler();

    public String deviceName;

    public int dialogStyle;

    /**
     * Passing null removes every callback and message queued on this handler, which drops the
     * pending timeout task; calling it again on an empty queue has no further effect.
     */
    public final void cancelPendingMessages() {
        if (handler != null) {
            Logger.i(TAG, "remove handler message.");
            handler.removeCallbacksAndMessages(null);
        }
    }

    public void initViews() {
        titleView = findViewById(R.id.btdialog_title);
        cancelButton = findViewById(R.id.btdialog_cancle);
        confirmButton = findViewById(R.id.btdialog_confirm);
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The back key is swallowed so the dialog can only be closed by its buttons.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return true;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    @Override
    public void onClick(View view) {
        // Cancel sends action 1 and confirm sends action 0; each clears the pending timeout first
        // so it cannot fire after the choice has been reported.
        if (view.getId() == R.id.btdialog_cancle) {
            cancelPendingMessages();
            notifyDeviceDoublePhone(1, deviceName);
            this.finish();
        } else if (view.getId() == R.id.btdialog_confirm) {
            cancelPendingMessages();
            notifyDeviceDoublePhone(0, deviceName);
            this.finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.i(TAG, "NotifyActivity onCreate ");
        setContentView(R.layout.tdwear_btdialog_layout);
        // Anchors the window to the bottom at full width and content height; touches outside do
        // not finish it and the back key is swallowed.
        final Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(lp);
        this.setFinishOnTouchOutside(false);
        initViews();
        Intent intent = getIntent();
        if (intent == null) {
            Logger.i(TAG, "NotifyActivity intent is null");
            this.finish();
        }
        // finish() does not return early, so this separate check is what keeps a null intent from
        // being read.
        if (intent != null) {
            deviceName = intent.getStringExtra("deviceName");
            dialogStyle = intent.getIntExtra("dialog_style", 0);
            intent.getLongExtra("device_id", -1L);
            // A non-empty deviceName overrides the extra: deviceName "W1" with dialog_style 101
            // still ends up as style 100 and shows the dialog.
            if (!TextUtils.isEmpty(deviceName)) {
                dialogStyle = 100;
            }
            Logger.i(TAG, "dialogStyle:" + dialogStyle);
            // Only style 100 keeps the activity open; 101, 102 and any other value finish it at
            // once.
            switch (dialogStyle) {
                case 101:
                    this.finish();
                    break;
                case 102:
                    this.finish();
                    break;
                case 100:
                    titleView.setText(R.string.td_double_phone_dialog_content);
                    Logger.i(TAG, "Enter handleDoublePhoneTimeout.");
                    if (handler == null) {
                        Logger.warn(TAG, "handleDoublePhoneTimeout mHandler is null.");
                    } else {
                        handler.postDelayed(new DialogTimeoutTask(this), 60000);
                    }
                    break;
                default:
                    Logger.i(TAG, "unknown dialog style.");
                    this.finish();
                    break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelPendingMessages();
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.i(TAG, "onResume method excute");
    }

    /**
     * Builds a message with code 10028, timestamp 0 and the address as content, then maps action 0
     * to non-dismissible and 1 to dismissible before sending. Any other action or a null address
     * sends nothing, and a null service in WearServiceHolder skips the call without logging.
     */
    public final void notifyDeviceDoublePhone(int dialogAction, String address) {
        if (address == null) {
            Logger.i(TAG, "deviceName is null.");
            return;
        }
        Logger.i(TAG, "notifyDeviceDoublePhone deviceName:" + address + " status:" + dialogAction);
        IWearPhoneServiceAIDL mWearPhoneServiceS = WearServiceHolder.service;
        if (mWearPhoneServiceS != null) {
            try {
                DeviceDialogMessage deviceDialog = new DeviceDialogMessage();
                deviceDialog.setCode(10028);
                deviceDialog.setTimestamp(0L);
                deviceDialog.setContent(address);
                if (dialogAction == 0) {
                    deviceDialog.setDismissible(false);
                    mWearPhoneServiceS.dialogMessage(deviceDialog, null);
                } else if (dialogAction == 1) {
                    deviceDialog.setDismissible(true);
                    mWearPhoneServiceS.dialogMessage(deviceDialog, null);
                } else {
                    Logger.i(TAG, "notifyDeviceDoublePhone else branch");
                }
            } catch (RemoteException e) {
                Logger.error(TAG, "notifyDeviceDoublePhone RemoteException");
            }
        }
    }
}
