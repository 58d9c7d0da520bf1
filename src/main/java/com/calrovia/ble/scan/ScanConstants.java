/*
 * Holds the message codes that ScanHandler compares with msg.arg1, plus two scan data key names.
 */
package com.calrovia.ble.scan;

public abstract class ScanConstants extends com.calrovia.ble.core.BaseComponent {

    // scan code
    final int startCode = 1, stopCode = 2, resultCode = 3, failureCode = 4, noResponseCode = 5;

    // scan data keys
    final String rssiKey = "kScanRssi", recordKey = "kScanRecord";

}
