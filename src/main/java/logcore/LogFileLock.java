/*
 * Takes an exclusive lock on a file when constructed, creating its parent directories first. It
 * keeps the lock until clear releases it and closes the file.
 */
package logcore;

import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;

/**
 * Holds the lock on the shared lock file while a log file is written; clear releases it.
 */
public class LogFileLock {

    private RandomAccessFile file;
    private FileLock lock;

    public LogFileLock(File lockFile) {
        try {
            File dir = lockFile.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            file = new RandomAccessFile(lockFile, "rw");
            // FileChannel.lock blocks until no other process holds the file. On failure it only
            // logs, leaving lock null.
            lock = file.getChannel().lock();
        } catch (IOException e) {
            Log.w("LogUtil_LockManager", "lock failed " + e.getMessage());
        }
    }

    public void clear() {
        try {
            if (lock != null) {
                lock.release();
            }
            if (file != null) {
                file.close();
            }
        } catch (IOException e) {
            Log.w("LogUtil_LockManager", "unlock failed " + e.getMessage());
        }
        // These are reset even when release fails, so a repeated clear does nothing.
        lock = null;
        file = null;
    }
}
