package com.base.sdk.log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import log.Logger;
import log.file.LogFileHolder;
import process.ProcessName;

/**
 * Configuration of one set of log files (log.0 ... log.n under logFilePath): how large a file may
 * grow before the set is rotated and how many files are kept. Named "<process>_<path>"; the
 * default one serves every process that has none of its own.
 */
public class LogConfig {

    public static LogConfig defaultConfig = new LogConfig("default");

    public static final List<LogConfig> configs = new ArrayList<>();

    /** The log files held in memory (LogFileEntry), dropped by ClearLogMemoryTask. */
    public static final List<Object> entries = new ArrayList<>();

    /** 1 normal, 2 large files (10 MiB). */
    public static int mode = 1;

    /** 1 and 3 drop the oldest file of a new directory. */
    private static int level = 1;

    private final String name;
    public String logFilePath;
    public String fileTag = "";
    public boolean sizeLimited = true;
    public double fixedSize;
    public double extraSize;
    public int maxFileCount = 5;

    public LogConfig(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public static int getLevel() {
        return level;
    }

    /** The config named after the current process, else the default one. */
    public static LogConfig getCurrent() {
        String process = ProcessName.current();
        for (LogConfig config : configs) {
            if (config.name.equals(process)) {
                return config;
            }
        }
        return defaultConfig;
    }

    /** The directory of the files, ending with a separator: files/log/<name>[/<fileTag>]/. */
    public String buildLogPath() {
        if (Logger.context == null) {
            return null;
        }
        File dir = new File(Logger.context.getFilesDir(), "log" + File.separator + name);
        if (fileTag != null && fileTag.length() > 0) {
            dir = new File(dir, fileTag);
        }
        return dir.getPath() + File.separator;
    }

    /** The lock file that writers of all processes share; none before the logger has a context. */
    public File getLockFile() {
        if (Logger.context == null) {
            return null;
        }
        return new File(Logger.context.getFilesDir(), "log" + File.separator + "log.lock");
    }

    /** A log file held in memory. */
    public static class LogFileEntry extends LogFileHolder {

        public LogFileEntry(File file) {
            super(file);
        }
    }
}
