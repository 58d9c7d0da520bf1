/*
 * A final class with no fields or methods, and it cannot be subclassed.
 */
package com.elvitec.android.health.ecg.recvdata;

public final class EcgDataReceiver {
}
