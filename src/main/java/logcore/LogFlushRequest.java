package logcore;

/**
 * A request to write a log buffer (handle, the text) to the files of the config named by path.
 */
public class LogFlushRequest {

    public Object handle;
    public String path;

    public LogFlushRequest(Object handle, String path) {
        this.handle = handle;
        this.path = path;
    }
}
