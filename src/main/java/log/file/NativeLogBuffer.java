/*
 * Plain holder for a handle object and a path, both null until assigned.
 */
package log.file;

public class NativeLogBuffer {

    public Object handle = null;
    public String path = null;

    public NativeLogBuffer() {
    }
}
