/*
 * Receives devices found by a scan; unlike the other callbacks, its single method is abstract and
 * must be implemented.
 */
package com.calrovia.ble;

import com.calrovia.ble.bean.LsDeviceInfo;

/**
 * 搜索结果回调，每台设备在一次搜索中只报告一次
 */
public abstract class SearchCallback {

    public abstract void onSearchResults(LsDeviceInfo deviceInfo);
}
