/*
 * Holds a File reference that clear() drops by setting it to null.
 */
package log.file;

import java.io.File;

public class LogFileHolder {

    public File file;

    public LogFileHolder(File file) {
        this.file = file;
    }

    public void clear() {
        this.file = null;
    }
}
