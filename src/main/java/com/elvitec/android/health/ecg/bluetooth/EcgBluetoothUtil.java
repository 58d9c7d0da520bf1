/*
 * Declares an empty final class that has no fields or methods.
 */
package com.elvitec.android.health.ecg.bluetooth;

public final class EcgBluetoothUtil {
}
