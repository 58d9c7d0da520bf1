/*
 * Runs log file writes on a looper thread, where each message either carries text to append,
 * optionally with a path that selects a config, or is a periodic tick that calls the listener.
 * Each of the three message kinds restarts the 30-second tick countdown, so the tick only fires
 * after 30 seconds without write traffic. A write picks a LogConfig and makes sure its directory
 * exists. It then rotates log.0 into numbered files once log.0 exceeds the size cap, and appends
 * through a queued wrapper around the string writer.
 */
package app.log;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.base.sdk.log.LogConfig;

import java.io.File;

import logcore.LogFlushRequest;

public class LogFileHandler extends Handler {

    private static final int LOG_TICK_FLUSH = 1000;
    private static final int LOG_TICK_OUT = 1001;
    private static final int LOG_TICK = 1002;
    private static final long LOG_TICK_TIME = 30000L;

    public LogWriter writer;
    public TickListener callback;


    public LogFileHandler(Looper looper, TickListener callback) {
        super(looper);
        // Arms the first tick; later ticks are re-armed inside handleMessage.
        sendEmptyMessageDelayed(LOG_TICK, LOG_TICK_TIME);
        writer = new QueuedLogWriter(new StrLogWriter());
        this.callback = callback;
    }


    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case LOG_TICK_FLUSH:
                // Removing before re-sending keeps a single pending tick, so flush activity
                // postpones the next listener callback.
                removeMessages(LOG_TICK);
                sendEmptyMessageDelayed(LOG_TICK, LOG_TICK_TIME);
                if (msg.obj instanceof LogFlushRequest) {
                    LogFlushRequest request = (LogFlushRequest) msg.obj;
                    // The request's handle is the text, and its path selects a per-process config
                    // in writeLog.
                    writeLog(request.handle, request.path);
                } else {
                    Log.e("LogUtil_FlushTickFileHandler", "instanceof error");
                }
                break;

            case LOG_TICK_OUT:
                removeMessages(LOG_TICK);
                sendEmptyMessageDelayed(LOG_TICK, LOG_TICK_TIME);
                // With no path, writeLog falls back to the current config.
                this.writeLog(msg.obj, null);
                break;

            case LOG_TICK:  // 每 30s 定时回调
                removeMessages(LOG_TICK);
                sendEmptyMessageDelayed(LOG_TICK, LOG_TICK_TIME);
                this.callback.onTick();
                break;
        }
    }

    public void writeLog(Object obj, String path) {
        if (obj instanceof String) {
            String s = (String) obj;
            LogConfig config;
            // With a path, the config whose name is the current process name, an underscore and
            // the path wins, e.g. process "main" and path "net" match "main_net"; otherwise
            // defaultConfig is used.
            if (!TextUtils.isEmpty(path)) {
                // 找不到对应配置时使用默认配置
                config = LogConfig.defaultConfig;
                for (LogConfig candidate : LogConfig.configs) {
                    if (TextUtils.equals(process.ProcessName.current() + "_" + path, candidate.getName())) {
                        config = candidate;
                        break;
                    }
                }
            } else {
                config = LogConfig.getCurrent();
            }

            // The directory path is built once and cached on the config for later writes.
            if (config.logFilePath == null) {
                config.logFilePath = config.buildLogPath();
                Log.d("TdLogUtil_LogConfig", "getLogFile(): logFilePath = " + config.logFilePath);
            }

            File logDir = new File(config.logFilePath);
            if (!logDir.exists()) {
                if (!logDir.mkdirs()) {
                    Log.w("TdLogUtil_LogConfig", "create log directory failed");
                }
            } else {
                // Only when the directory already existed and the config has no file tag, at
                // levels 1 or 3, is log.4 deleted before writing.
                if (TextUtils.isEmpty(config.fileTag) && (LogConfig.getLevel() == 1 || LogConfig.getLevel() == 3)) {
                    File oldLog = new File(config.logFilePath + "log.4");
                    if (oldLog.exists()) {
                        boolean deleteSuc = oldLog.delete();
                        Log.d("TdLogUtil_LogConfig", "deleteSuc = " + deleteSuc);
                    }
                }
            }


            File logFile = new File(config.logFilePath + "log.0");
            // 扩容 判断是否需要
            int mode = LogConfig.mode;
            double logFileMaxSize;
            // Unlimited configs use fixedSize as is; otherwise the cap is 5 MiB (10 MiB in mode 2)
            // plus extraSize, e.g. mode 2 with extraSize 1048576 gives 11534336 bytes.
            if (!config.sizeLimited) {
                logFileMaxSize = config.fixedSize;
            } else {
                int baseSize = 5 * 1024 * 1024;
                if (mode == 1) {
                    baseSize = 5 * 1024 * 1024;
                } else if (mode == 2) {
                    baseSize = 10 * 1024 * 1024;
                }
                logFileMaxSize = (int) (baseSize + config.extraSize);
            }

            // 分割一下文件
            if (logFile.exists() && logFile.length() > logFileMaxSize) {
                // After a successful shift, log.0 no longer exists, so the append below starts a
                // fresh log.0.
                logFile = rotateLogFile(config);
            }

            if (logFile == null) {
                Log.w("LogUtil_LogFileHandler", "get log file failed.");
            } else if (!writer.write(logFile, s, true)) {
                Log.w("LogUtil_LogFileHandler", "writer.write() in Handler failed");
            }
            return;
        } else {
            Log.e("LogUtil_LogFileHandler", "instanceof error");
            return;
        }

    }

    /**
     * Drops log.(maxFileCount-1), then shifts each log.N to log.N+1 from the highest index down so
     * no file is overwritten, e.g. with 3 files log.2 is deleted, log.1 becomes log.2 and log.0
     * becomes log.1. If the delete fails, no renames happen, and the first failed rename stops the
     * shift.
     */
    private File rotateLogFile(LogConfig config) {
        File logFile = new File(config.logFilePath + "log.0");

        int maxFiles = config.maxFileCount;
        File file = new File(config.logFilePath + "log." + (maxFiles - 1));
        if (!file.exists() || file.delete()) {
            for (int nextFileIdx = maxFiles - 2; nextFileIdx >= 0; --nextFileIdx) {
                file = new File(config.logFilePath + "log." + nextFileIdx);
                if (file.exists()) {
                    File nextFile = new File(config.logFilePath + "log." + (nextFileIdx + 1));
                    if (!file.renameTo(nextFile)) {
                        Log.w("TdLogUtil_LogConfig", "rename log file failed");
                        break;
                    }
                }
            }
        } else {
            Log.w("TdLogUtil_LogConfig", "delete log file failed");
        }

        return logFile;
    }


}
