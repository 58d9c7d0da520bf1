/*
 * Logs one info line, then calls clear() on every entry in LogConfig's static entry list, in list
 * order.
 */
package log.file;

import android.util.Log;

import java.util.List;

import com.base.sdk.log.LogConfig;

public class ClearLogMemoryTask implements Runnable {

    @Override
    public void run() {
        Log.i("TdLogUtil_LogConfig", "clearNativeMemoryAndFilesLogAsync memory");
        for (LogConfig.LogFileEntry entry : (List<LogConfig.LogFileEntry>) (List) LogConfig.entries) {
            entry.clear();
        }
    }
}
