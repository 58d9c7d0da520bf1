package com.altania.tddevicedfxmanager;

/**
 * Hears whether a file transfer of the maintenance manager finished.
 */
public interface ResultNotifier {
    void notifyResult(boolean finished);
}
