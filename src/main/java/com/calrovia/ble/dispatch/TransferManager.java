/*
 * Tracks history-data synchronisation per device MAC for A5-protocol devices and reports START,
 * SYNCING and END with a percentage through ReceiveDataCallback.onHistoryDataNotify. onHistoryData
 * is the entry point: a PedometerInfo packet announces how many items to expect, later data
 * packets add to a received count that drives the progress, and the sync ends when the count is
 * reached or when no packet arrives before the timeout. Each device has at most one pending
 * SyncTimeoutTask, posted on the supplied Handler and re-armed on each counted packet. The four
 * maps are raw HashMaps keyed by MAC address.
 */
package com.calrovia.ble.dispatch;

import android.os.Handler;

import com.calrovia.ble.ReceiveDataCallback;
import com.calrovia.ble.bean.LsDeviceInfo;
import com.calrovia.ble.bean.PedometerHeartRateData;
import com.calrovia.ble.bean.PedometerInfo;
import com.calrovia.ble.bean.PedometerRunningCalorieData;
import com.calrovia.ble.bean.PedometerSleepData;
import com.calrovia.ble.bean.PedometerSportsCalorieData;
import com.calrovia.ble.bean.PedometerSportsHeartRateData;
import com.calrovia.ble.bean.PedometerSportsPace;
import com.calrovia.ble.bean.constant.DataSyncingState;
import com.calrovia.ble.bean.constant.ProtocolType;
import com.calrovia.ble.core.log.LogManager;
import com.calrovia.ble.core.log.model.LogMessageType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TransferManager {

    /**
     * Last reported DataSyncingState per MAC; it decides which transitions notifySyncState lets
     * through.
     */
    private Map syncStates = new HashMap();

    /**
     * Pending SyncTimeoutTask per MAC, visible to the package so the task can remove its own entry
     * when it fires.
     */
    Map timeoutTasks = new HashMap();

    /**
     * Item count announced by the device's PedometerInfo; when an entry is present, onHistoryData
     * reports counted progress.
     */
    private Map expectedCounts = new HashMap();

    /**
     * Running total of items counted by countItems since the last PedometerInfo.
     */
    private Map receivedCounts = new HashMap();

    private Handler handler;

    /**
     * Each counted packet pushes the END deadline 2000 ms ahead, so a sync that never reaches its
     * count ends two seconds after its last packet.
     */
    private final long timeoutMillis = 2000;

    public TransferManager(Handler h) {
        handler = h;
    }

    /**
     * Converts one data packet into an item count for the progress total: sleep, heart-rate and
     * sports heart-rate lists count one per entry, calorie and pace lists two per entry, and any
     * other type uses the raw packet length minus one. For example, a running-calorie packet with
     * 3 entries adds 6, and a 20-byte packet of another type adds 19. Other types need a non-null
     * array; an exception here is caught and logged by onHistoryData.
     */
    private int countItems(Object data, byte[] array) {

        List measuredDataList = null;
        if (data instanceof PedometerSleepData) measuredDataList = ((PedometerSleepData) data).getSleeps();
        else if (data instanceof PedometerHeartRateData) measuredDataList = ((PedometerHeartRateData) data).getHeartRates();
        else if (data instanceof PedometerRunningCalorieData) {
            PedometerRunningCalorieData runningData = (PedometerRunningCalorieData) data;
            return runningData.getCalories().size()*2;
        } else if (data instanceof PedometerSportsCalorieData) {
            PedometerSportsCalorieData sportsData = (PedometerSportsCalorieData) data;
            return sportsData.getCalories().size()*2;
        } else if (data instanceof PedometerSportsHeartRateData) {
            measuredDataList = ((PedometerSportsHeartRateData) data).getHeartRates();
        } else if (data instanceof PedometerSportsPace) {
            measuredDataList = ((PedometerSportsPace) data).getPaces();
            return measuredDataList.size()*2;
        } else return array.length-1;
        return measuredDataList.size();
    }

    /**
     * Works as a small state machine: START is reported only when the device has no recorded
     * state, while SYNCING and END are reported only after START or SYNCING. Once END is stored,
     * every later call is ignored until onHistoryData clears the entry on a new PedometerInfo, so
     * a timeout firing after a normal END does not report twice.
     */
    void notifySyncState(ReceiveDataCallback callback, String macAddress, DataSyncingState state, int process) {

        DataSyncingState bufferState = (DataSyncingState) syncStates.get(macAddress);

        switch (state) {
            case START:
                if (null == bufferState) {
                    syncStates.put(macAddress, state);
                    callback.onHistoryDataNotify(macAddress, state, process);
                    logSyncError(macAddress, "callback sync history state " + state);
                }
                break;

            case SYNCING:
                if (bufferState == DataSyncingState.START || bufferState == DataSyncingState.SYNCING) {
                    syncStates.put(macAddress, state);
                    callback.onHistoryDataNotify(macAddress, state, process);
                }
                break;

            case END:
                if (bufferState == DataSyncingState.START || bufferState == DataSyncingState.SYNCING) {
                    syncStates.put(macAddress, state);
                    callback.onHistoryDataNotify(macAddress, state, process);
                    logSyncError(macAddress, "callback sync history state " + state);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Every caller cancels the existing task first, so the map and the Handler queue hold at most
     * one timeout per MAC.
     */
    private void scheduleTimeout(String macAddress, ReceiveDataCallback callback) {
        SyncTimeoutTask timeOut = new SyncTimeoutTask(this, macAddress, callback);
        timeoutTasks.put(macAddress, timeOut);
        handler.postDelayed(timeOut, timeoutMillis);
    }

    private void logSyncError(String macAddress, String errorMessage) {

        logSyncMessage(macAddress, errorMessage, true);
    }

    private void logSyncMessage(String macAddress, String errorMessage, boolean save) {
        LogManager.getInstance().addLog(macAddress, LogMessageType.Warning_Message, save, errorMessage, null);
    }

    /**
     * Five or more sleep or heart-rate entries count as the start of a sync when no PedometerInfo
     * has announced a size; no other type qualifies.
     */
    private boolean hasEnoughData(Object data) {
        if (data == null) return false;
        if (data instanceof PedometerSleepData) {
            return ((PedometerSleepData) data).getSleeps().size() > 4;
        } else if (data instanceof PedometerHeartRateData) {
            return ((PedometerHeartRateData) data).getHeartRates().size() > 4;
        }
        return false;
    }

    private boolean isSyncEnded(String macAddress){
        return syncStates.get(macAddress) != null && syncStates.get(macAddress) == DataSyncingState.END;
    }

    /**
     * Example: "AABBCCDDEEFF" gets colons at indexes 2, 5, 8, 11 and 14 as the string grows,
     * giving "AA:BB:CC:DD:EE:FF"; null or empty input gives null.
     */
    private String formatMacAddress(String broadcastID) {
        if (broadcastID == null || broadcastID.equals("")) return null;
        StringBuilder macAddress = new StringBuilder(broadcastID);
        // each inserted ':' shifts the following pairs by one
        for (int i = 2; i < macAddress.length(); i++, i += 2) {
            macAddress.insert(i, ':');
        }
        return macAddress.toString();
    }

    private void cancelTimeout(String macAddress) {
        SyncTimeoutTask timeOut = (SyncTimeoutTask) timeoutTasks.get(macAddress);
        if (timeOut != null) {
            handler.removeCallbacks(timeOut);
            timeoutTasks.remove(macAddress);
        }
    }

    /**
     * Cancels every pending timeout without reporting END, so devices left in START or SYNCING
     * keep that stored state.
     */
    public void cancelAllTimeouts() {
        for (Object item : timeoutTasks.keySet()) {
            String macAddress = (String) item;
            SyncTimeoutTask timeOut = (SyncTimeoutTask) timeoutTasks.get(macAddress);
            if (timeOut != null) {
                handler.removeCallbacks(timeOut);
            }
        }
        timeoutTasks.clear();
    }

    public void onHistoryData(LsDeviceInfo deviceInfo, Object data, ReceiveDataCallback callback, byte[] array) {
        if (deviceInfo == null || data == null || callback == null) {
            return;
        }
        try {
            // Only A5-protocol devices are tracked, and the name comparison ignores case.
            if (!ProtocolType.A5.toString().equalsIgnoreCase(deviceInfo.getProtocolType())) {
                return;
            }
            String macAddress = deviceInfo.getMacAddress();
            // A PedometerInfo starts a fresh round: the earlier state and received count are
            // cleared first so that START can be reported again. A missing or zero size stops the
            // round there without START, and expectedCounts keeps any earlier value.
            if (data instanceof PedometerInfo) {
                if (syncStates.containsKey(macAddress)) {
                    syncStates.remove(macAddress);
                }
                receivedCounts.remove(macAddress);
                PedometerInfo dataWrapper = (PedometerInfo) data;
                Integer dataSize = dataWrapper.getMeasurementDataSize();
                if (dataSize == null || dataSize == 0){
                    return;
                }else {
                    notifySyncState(callback, macAddress, DataSyncingState.START, 0);
                    expectedCounts.put(macAddress, dataSize);
                    cancelTimeout(macAddress);
                    scheduleTimeout(macAddress, callback);
                }
            } else {
                // Counted mode. Example: with 10 expected, packets adding 3 and then 4 report
                // SYNCING at 30 and 70, and a packet that brings the total to 10 or more cancels
                // the timer and reports END at 100. Progress is capped at 99, so 100 appears only
                // with END.
                if (expectedCounts.get(macAddress) != null) {
                    // Packets arriving after END are ignored until the next PedometerInfo resets
                    // the state.
                    if(isSyncEnded(macAddress)){
                        return;
                    }
                    int getItemsNum = receivedCounts.get(macAddress) == null ? 0 : (Integer) receivedCounts.get(macAddress);
                    getItemsNum += countItems(data, array);
                    receivedCounts.put(macAddress, getItemsNum);
                    int process = (getItemsNum * 100) / (Integer) expectedCounts.get(macAddress);
                    int progress = Math.min(process, 99);
                    int remainNum = (Integer) expectedCounts.get(macAddress) - (Integer) receivedCounts.get(macAddress);
                    if (remainNum > 0) {
                        cancelTimeout(macAddress);
                        scheduleTimeout(macAddress, callback);
                        notifySyncState(callback, macAddress, DataSyncingState.SYNCING, progress);
                    } else {
                        cancelTimeout(macAddress);
                        notifySyncState(callback, macAddress, DataSyncingState.END, 100);
                    }
                } else {
                    // Uncounted mode: with no announced size, a large sleep or heart-rate packet
                    // reports START and arms the timeout, and only that timeout can later report
                    // END; no progress is sent in this mode.
                    if ((data instanceof PedometerSleepData || data instanceof PedometerHeartRateData) && hasEnoughData(data)) {
                        if(isSyncEnded(macAddress)){
                            return;
                        }
                        notifySyncState(callback, macAddress, DataSyncingState.START, 0);
                        cancelTimeout(macAddress);
                        scheduleTimeout(macAddress, callback);
                    }
                }
            }
        } catch (Exception e) {
            // Any exception, such as a failed cast or a null list, is logged unsaved instead of
            // reaching the caller.
            String errorMessage = "start receive historyData err, " + e.toString();
            logSyncMessage(deviceInfo.getMacAddress(), errorMessage, false);
        }
    }

    /**
     * Cancels the pending timeout for a device given by its broadcast ID, which formatMacAddress
     * turns into the colon form used as the map key; it reports no END and leaves the stored sync
     * state unchanged.
     */
    public void stopReceiving(String broadcastID) {
        String macAddress = formatMacAddress(broadcastID);
        try {
            if (macAddress != null){
                SyncTimeoutTask timeOut = (SyncTimeoutTask) timeoutTasks.get(macAddress);
                if (timeOut != null) {
                    handler.removeCallbacks(timeOut);
                    timeoutTasks.remove(macAddress);
                }
            }else
                logSyncError(macAddress, "stop receive history data err, broadcastID=" + broadcastID);
        } catch (Exception e) {
            String errorMessage = "stop receive history data err," + e.toString();
            logSyncMessage(macAddress, errorMessage, false);
        }
    }
}
