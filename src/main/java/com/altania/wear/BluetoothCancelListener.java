package com.altania.wear;

import android.content.DialogInterface;

/**
 * "Cancel" of the Bluetooth prompt: without Bluetooth the search page closes.
 */
public class BluetoothCancelListener implements DialogInterface.OnClickListener {
    public final SearchPageCallback page;

    public BluetoothCancelListener(SearchPageCallback page) {
        this.page = page;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        DialogUtil.bluetoothDialog = null;
        page.exitPage();
    }
}
