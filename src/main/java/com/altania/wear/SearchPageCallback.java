package com.altania.wear;

/**
 * What the Bluetooth prompt of the search page can ask of the page.
 */
public interface SearchPageCallback {
    void exitPage();

    void requestEnableBluetooth();
}
