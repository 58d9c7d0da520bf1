package com.tortavia.clingsdk.bleservice;

/**
 * Reads the device name out of a BLE advertisement (missing from the tree; written from its
 * callers).
 */
public class ScanRecordParser {

    public static class ScanRecordName {
        private final String name;

        ScanRecordName(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    // the complete (0x09) or short (0x08) local name; null when the record has none
    public static ScanRecordName parse(byte[] scanRecord) {
        int i = 0;
        while (scanRecord != null && i < scanRecord.length - 1) {
            int length = scanRecord[i] & 0xFF;
            if (length == 0 || i + length >= scanRecord.length) {
                break;
            }
            int type = scanRecord[i + 1] & 0xFF;
            if (type == 0x09 || type == 0x08) {
                return new ScanRecordName(new String(scanRecord, i + 2, length - 1));
            }
            i += length + 1;
        }
        return null;
    }
}
