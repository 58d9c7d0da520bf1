/*
 * Applies a remote request to change the SDK's logging: when enabled it calls save() on the
 * logger's session state and maps the requested level onto the logger's scale; when disabled it
 * turns logging off. The callback then gets 0 on success, or 1 if any exception escaped that work.
 */
package wear.api2;

import android.content.Context;
import android.os.RemoteException;
import android.util.Log;

import com.altania.iwear.ICommonCallback;

import bluetooth.util.BluetoothHelper;
import log.Logger;

public class SetLogLevelTask implements Runnable {

    public final boolean enableLog;
    public final int logLevel;
    public final ICommonCallback callback;

    public SetLogLevelTask(boolean enableLog, int logLevel, ICommonCallback callback) {
        this.enableLog = enableLog;
        this.logLevel = logLevel;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            boolean enableLog = this.enableLog;
            int requestedLevel = this.logLevel;
            int level = Logger.sessionState.logLevel;
            if (enableLog) {
                Logger.sessionState.save();
                // Map the requested level onto the logger's own levels; unknown values keep the current one
                switch (requestedLevel) {
                    // Requested levels 2 through 6 map to 0 through 4, e.g. 5 becomes 3; 7 shares
                    // level 4 with 6, and values such as 1 or 8 fall to default.
                    case 2:
                        level = 0;
                        break;
                    case 3:
                        level = 1;
                        break;
                    case 4:
                        level = 2;
                        break;
                    case 5:
                        level = 3;
                        break;
                    case 6:
                    case 7:
                        level = 4;
                        break;
                    default:
                        break;
                }
                Logger.sessionState.logLevel = level;
            } else {
                Context context = Logger.context;
                // Uses the logger's stored context and its package name; a null context throws
                // here, and the outer catch reports 1 to the callback.
                Logger.disableLogging(context, context.getPackageName());
            }
            try {
                // Success is reported only after the enable or disable step finished without
                // throwing; a RemoteException from this report is logged and does not trigger the
                // failure report.
                callback.onResult(0, null);
            } catch (RemoteException e) {
                Log.e("WearAPI", "setSDKLogEnableAndLevel RemoteException");
            }
        } catch (Exception e) {
            Log.e("WearAPI", BluetoothHelper.newStringBuilder("setSDKLogEnableAndLevel Exception: ").append(e.getMessage()).toString());
            try {
                callback.onResult(1, null);
            } catch (RemoteException remoteException) {
                Log.e("WearAPI", "setSDKLogEnableAndLevel RemoteException");
            }
        }
    }
}
