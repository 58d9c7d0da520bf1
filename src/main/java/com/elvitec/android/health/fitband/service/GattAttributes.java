package com.elvitec.android.health.fitband.service;

/**
 * GATT attributes used by the Bluetooth services.
 */
public class GattAttributes {
    /** Client characteristic configuration descriptor, written to turn notifications on. */
    public static final String CLIENT_CHARACTERISTIC_CONFIG = "00002902-0000-1000-8000-00805f9b34fb";
}
