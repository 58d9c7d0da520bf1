/*
 * Processes messages for a GPS location manager on this handler's thread. Code 1 unregisters the
 * wear sport track location callback if it is registered, code 2 passes a location event to the
 * manager, and any other code is only logged. The manager is held weakly, and the state shared
 * with it is its locationCallbackRegistered flag.
 */
package app.gps.handler;

import android.os.Handler;
import android.os.Message;

import app.gps.location.TdGpsLocationManager;
import app.location.LocationServiceManager;
import log.Logger;
import app.text.CommandHelper;

import java.lang.ref.WeakReference;

public class TdGpsHandler extends Handler {
    /**
     * Weak, so a queued message won't keep the manager alive; once it is collected, messages are
     * dropped.
     */
    public WeakReference<TdGpsLocationManager> managerRef;

    public TdGpsHandler(TdGpsLocationManager manager) {
        this.managerRef = new WeakReference<>(manager);
    }

    @Override
    public void handleMessage(Message message) {
        if (message == null) {
            Logger.info("TdGpsMgrHandler", "message is null");
            return;
        }
        super.handleMessage(message);
        TdGpsLocationManager manager = managerRef.get();
        if (manager == null) {
            Logger.info("TdGpsMgrHandler", "tdGpsLocationManager is null");
            return;
        }
        Logger.i("TdGpsMgrHandler", CommandHelper.newBuilder("handleMessage message ")
                .append(message.what).toString());
        switch (message.what) {
            case 1:
                if (manager.locationCallbackRegistered) {
                    Logger.info("Track_TdGpsLocationManager", "unregisterLocationCallback");
                    LocationServiceManager tracker = LocationServiceManager.getInstance();
                    // Prepares the tracker before its locationClient is read.
                    tracker.ensureInitialized();
                    tracker.locationClient.unregisterLocationCallback("wearSportTrackLocation");
                    // Clearing the flag makes a repeated code 1 message a no-op.
                    manager.locationCallbackRegistered = false;
                    manager.onLocationCallbackUnregistered();
                    return;
                }
                return;
            case 2:
                manager.handleLocationEvent();
                return;
            default:
                Logger.info("TdGpsMgrHandler", "handleMessage default");
                return;
        }
    }
}
