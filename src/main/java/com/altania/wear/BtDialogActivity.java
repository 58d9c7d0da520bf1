/*
 * Bottom-anchored dialog activity whose text and confirm action depend on the "content" intent
 * extra. A value of 2 or 3 shows a GPS prompt, and confirm opens location settings. A value of 4
 * or 5 asks the wear service for a device name via dialogMessage, and confirm opens
 * SearchReusltActivity with the "device_type" extra. Any other value finishes the activity at
 * once. onCreate sizes the window and binds the views before reading the intent, so initViews must
 * run before showDialogContent. After the user returns from location settings, it logs the
 * location state and finishes.
 */
package com.altania.wear;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.RemoteException;
import android.provider.Settings;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.altania.tdservicesmgr.WearServiceHolder;

import bluetooth.util.BluetoothHelper;

import app.text.CommandHelper;

import com.altania.tddevicemgr.dmsdatatype.datatype.DeviceDialogMessage;

import log.Logger;

public class BtDialogActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = "WearUI-BtDialogActivity";

    public TextView titleView;

    public Button cancelButton;

    public Button confirmButton;

    /**
     * Set from the "content" extra in showDialogContent and read again in onClick to choose the
     * confirm action; the default of 0 finishes the dialog.
     */
    public int contentType;

    /**
     * Carried unchanged from the incoming "device_type" extra to SearchReusltActivity.
     */
    public int deviceType;

    /**
     * Missing extras default to 0, which falls into the final branch and finishes the activity.
     */
    public void showDialogContent() {
        Intent intent = getIntent();
        contentType = intent.getIntExtra("content", 0);
        deviceType =
                intent.getIntExtra("device_type", 0);

        if (contentType == 2
                || contentType == 3) {
            titleView.setText(R.string.gps_notopen);
        } else if (contentType == 4) {
            titleView.setText(R.string.device_connect_prompt);
            DeviceDialogMessage message = new DeviceDialogMessage();
            message.setCode(10007);
            String mDeviceName;
            try {
                // Without a bound service this returns early, leaving the generic prompt in place.
                if (WearServiceHolder.service == null) {
                    Logger.info(TAG, "wear service binder is null");
                    titleView.setText(R.string.device_connect_prompt);
                    return;
                } else {
                    if (WearServiceHolder.service != null) {
                        mDeviceName = WearServiceHolder.service.dialogMessage(message, null);
                        titleView.setText(String.format(getResources().getString(R.string.ids_btsdk_confirm_reconnect_content),
                                mDeviceName, mDeviceName));
                        Logger.info(TAG, "DIALOG_SHOW_HAS_BR_DEVICE mDeviceName is:" + mDeviceName);
                    }
                }
            } catch (RemoteException e) {
                Logger.info(TAG, CommandHelper.appendRemoteError(e, CommandHelper.newBuilder("RemoteException: ")));
            }
        } else if (contentType == 5) {
            titleView.setText(R.string.device_connect_prompt);
            DeviceDialogMessage message = new DeviceDialogMessage();
            message.setCode(10008);
            String mDeviceName;
            try {
                if (WearServiceHolder.service == null) {
                    Logger.info(TAG, "wear service binder is null");
                    return;
                } else {
                    if (WearServiceHolder.service != null) {
                        mDeviceName = WearServiceHolder.service.dialogMessage(message, null);
                        titleView.setText(String.format(getResources().getString(R.string.ids_btsdk_confirm_reconnect_content),
                                mDeviceName, mDeviceName));
                        Logger.info(TAG, "DIALOG_SHOW_HAS_BR_DEVICE mDeviceName:" + mDeviceName);
                    }

                }

            } catch (RemoteException e) {
                Logger.info(TAG, CommandHelper.appendRemoteError(e, CommandHelper.newBuilder("RemoteException: ")));
            }
        } else {
            finish();
        }
    }

    public void initViews() {
        titleView = (TextView) findViewById(R.id.btdialog_title);
        cancelButton = (Button) findViewById(R.id.btdialog_cancle);
        confirmButton = (Button) findViewById(R.id.btdialog_confirm);
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    /**
     * If either manufacturer check in BluetoothHelper returns true, only the GPS provider counts.
     * Otherwise location is reported on when either the GPS or the network provider is enabled.
     */
    public final boolean isGpsEnabled() {
        LocationManager locationManager = ((LocationManager) getSystemService(
                Context.LOCATION_SERVICE));

        boolean isGpsEnable = locationManager.isProviderEnabled(
                LocationManager.GPS_PROVIDER);
        Logger.info(TAG, CommandHelper.concatBoolean("isGPSLocationEnable\uff1a", isGpsEnable));

        if (BluetoothHelper.isVivo() || BluetoothHelper.isOppo()) {
            return isGpsEnable;
        }

        boolean isNetWorkEnable = locationManager.isProviderEnabled(
                LocationManager.NETWORK_PROVIDER);
        Logger.info(TAG, CommandHelper.concatBoolean("isNetWorkLocationEnable\uff1a", isNetWorkEnable));
        if (isGpsEnable || isNetWorkEnable) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Consumes every back key event, so back never reaches the activity and cannot dismiss the
     * dialog.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.info(TAG, "onCreate method excute");
        setContentView(R.layout.tdwear_btdialog_layout);
        getWindow();
        getWindow().setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(params);
        // Together with the back-key override, this keeps the dialog open until a button is
        // pressed.
        setFinishOnTouchOutside(false);

        initViews();
        showDialogContent();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btdialog_cancle) {
            finish();
        } else if (v.getId() == R.id.btdialog_confirm) {
            if (contentType == 2
                    || contentType == 3) {
                Logger.info(TAG, "open gps ");
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                // Request code 1 links the return from the settings screen to onActivityResult
                // below.
                startActivityForResult(intent, 1);
            } else if (contentType == 4
                    || contentType == 5) {
                Intent intent = new Intent(this, SearchReusltActivity.class);
                intent.putExtra("device_type", deviceType);
                startActivity(intent);
                // The dialog finishes after starting the search screen, so it is not left on the
                // back stack.
                finish();
            } else {
                finish();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.info(TAG, CommandHelper.concatWithInt("onActivityResult---activity resultCode=", resultCode));
        if (requestCode == 1) {
            // The location state is only logged; the dialog closes whatever the user chose in
            // settings.
            boolean isGpsValue = isGpsEnabled();
            Logger.info(TAG, CommandHelper.concatBoolean("onActivityResult---isGpsValue=", isGpsValue));
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.info(TAG, "onResume method excute");
    }
}
