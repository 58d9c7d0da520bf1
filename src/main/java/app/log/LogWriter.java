package app.log;

import java.io.File;

/**
 * Destination for log text; LogFileHandler logs a warning whenever write returns false.
 */
public interface LogWriter {

    void flush();

    /**
     * 写
     *
     * @param logFile 日志文件
     * @param o 日志内容
     * @param append 是否追加
     * @return 写入日志文件是否成功
     */
    boolean write(File logFile, String o, boolean append);
}
