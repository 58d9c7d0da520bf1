package com.altania.wear;

import android.app.Dialog;

/**
 * The open "Bluetooth is off" prompt of the search page, so that turning Bluetooth on by any
 * route closes it.
 */
public class DialogUtil {
    public static Dialog bluetoothDialog;
}
