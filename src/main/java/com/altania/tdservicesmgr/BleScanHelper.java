package com.altania.tdservicesmgr;

/**
 * Helper slot of BleScanService for a scan run by another component; BleScanService scans itself
 * and leaves it empty.
 */
public class BleScanHelper {
}
