/*
 * Handles the record-list reply for a GPS request started by GpsManager.getGpsData. It writes the
 * list and counters directly into the manager's public fields and then starts the first file
 * transfer. Each final outcome reports to the caller and clears the manager's pendingCallback so
 * that a new request can begin.
 */
package app.gps;

import app.base.ResultCallback2;

import log.Logger;

public class RecordCallback implements ResultCallback2 {
    public final GpsManager manager;
    public final ResultCallback2 callback;

    public RecordCallback(GpsManager manager, ResultCallback2 callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void onResult(int errorCode, Object object) {
        // The record list has arrived, so the pending timeout message is cancelled; after this,
        // only the transfer chain ends the request.
        if (manager.handler != null && manager.handler.hasMessages(1)) {
            manager.handler.removeMessages(1);
        }
        if (errorCode != 0) {
            if (null != callback) {
                callback.onResult(errorCode, object);
                manager.pendingCallback = null;
            }
        } else {
            if (null != object && object instanceof com.altania.tdworkoutrecordmgr.bean.ObvaVia) {
                manager.obvaVia = (com.altania.tdworkoutrecordmgr.bean.ObvaVia) object;
                // The list is usable only if both the count and the struct list show at least one
                // entry; otherwise the caller gets code 0 with no gps data.
                if (manager.obvaVia.getObvaViaCount() > 0 && manager.obvaVia.getObvaViaStructList() != null
                        && manager.obvaVia.getObvaViaStructList().size() > 0) {
                    manager.totalCount = manager.obvaVia.getObvaViaStructList().size();
                    // 运动记录的总数量
                    Logger.info("TdGpsManager", "workOutTotalCount：" + manager.totalCount);
                    manager.currentIndex = 0;
                    if (manager.totalCount > 0) {
                        manager.sendRecordFile(manager.currentIndex, manager.obvaVia);
                    }
                } else {
                    if (null != callback) {
                        callback.onResult(errorCode, "no gps data");
                        manager.pendingCallback = null;
                    }
                }
            } else {
                if (null != callback) {
                    callback.onResult(errorCode, "no gps data");
                    manager.pendingCallback = null;
                }
            }
        }
    }
}
