/*
 * Phases of a history-data sync, in order: start, ongoing, end.
 */
package com.calrovia.ble.bean.constant;

/**
 * 历史数据同步进度
 */
public enum DataSyncingState {
    START,
    SYNCING,
    END
}
