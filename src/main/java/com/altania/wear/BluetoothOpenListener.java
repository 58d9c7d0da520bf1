package com.altania.wear;

import android.content.DialogInterface;

/**
 * "Turn on" of the Bluetooth prompt: asks the system to switch Bluetooth on.
 */
public class BluetoothOpenListener implements DialogInterface.OnClickListener {
    public final SearchPageCallback page;

    public BluetoothOpenListener(SearchPageCallback page) {
        this.page = page;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        DialogUtil.bluetoothDialog = null;
        page.requestEnableBluetooth();
    }
}
