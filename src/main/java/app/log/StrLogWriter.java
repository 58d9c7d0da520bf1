/*
 * Appends a string's UTF-8 bytes to the given file, and only does so after creating a LogFileLock
 * on the current config's lock file.
 */
package app.log;

import android.util.Log;

import com.base.sdk.log.LogConfig;

import java.io.File;
import java.io.UnsupportedEncodingException;

import logcore.LogFileLock;

public class StrLogWriter implements LogWriter {

    /**
     * Returns false for null content, a failed encoding, a missing lock file or a failed write;
     * isAppending is not read, and the data is always appended.
     */
    @Override
    public boolean write(File externalCacheDir, String content, boolean isAppending) {
        if (content == null) {
            Log.w("LogUtil_StrWriterImpl", "write null");
            return false;
        }

        byte[] data = null;
        try {
            data = content.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            Log.w("LogUtil_StrWriterImpl", "write file failed");
        }

        if (data != null) {
            boolean writeSuccess = false;
            LogFileLock fileLock = null;
            File lockFile = LogConfig.getCurrent().getLockFile();
            if (lockFile == null) {
                Log.w("LogUtil_LockManager", "tryWriteLock4LocalProc file null,return null");
            } else {
                fileLock = new LogFileLock(lockFile);
            }
            if (fileLock != null) {
                writeSuccess = fileio.FileHelper.writeFile(externalCacheDir, data, true);
                // clear() runs right after the write, whatever its result.
                fileLock.clear();
            }
            return writeSuccess;
        }

        return false;
    }


    @Override
    public void flush() {
    }


}
