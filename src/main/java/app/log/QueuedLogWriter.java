package app.log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Writes through to another writer; what it fails to write is queued and written again on flush,
 * in order.
 */
public class QueuedLogWriter implements LogWriter {

    private final LogWriter writer;
    private final List<Object[]> queue = new ArrayList<>();

    public QueuedLogWriter(LogWriter writer) {
        this.writer = writer;
    }

    @Override
    public synchronized boolean write(File logFile, String o, boolean append) {
        if (!queue.isEmpty()) {
            flush();
        }
        if (queue.isEmpty() && writer.write(logFile, o, append)) {
            return true;
        }
        queue.add(new Object[]{logFile, o, append});
        return false;
    }

    @Override
    public synchronized void flush() {
        while (!queue.isEmpty()) {
            Object[] item = queue.get(0);
            if (!writer.write((File) item[0], (String) item[1], (Boolean) item[2])) {
                break;
            }
            queue.remove(0);
        }
        writer.flush();
    }
}
