/*
 * Bundles a status snapshot (state, type, error code, retry count, count, signal, name and flag)
 * that callers read through getters.
 */
package app.bluetooth.model;

public class StatusInfo {
    public int state;
    public int type;
    public int errorCode;
    public int retryCount;
    public int count;
    public int signal;
    public String name;
    public int flag;

    /**
     * Defaults differ by field: state, error code, retry count and signal start at -1; type, count
     * and flag start at 0; name starts null.
     */
    public StatusInfo() {
        this.state = -1;
        this.errorCode = -1;
        this.retryCount = -1;
        this.signal = -1;
        this.type = 0;
        this.name = null;
        this.count = 0;
        this.flag = 0;
    }

    public int getType() {
        return Integer.valueOf(this.type);
    }

    public int getState() {
        return Integer.valueOf(this.state);
    }

    public int getSignal() {
        return Integer.valueOf(this.signal);
    }

    public int getErrorCode() {
        return Integer.valueOf(this.errorCode);
    }

    public int getRetryCount() {
        return Integer.valueOf(this.retryCount);
    }

    public int getCount() {
        return Integer.valueOf(this.count);
    }

    /**
     * Returns null when no name was assigned.
     */
    public String getName() {
        return this.name;
    }

    public int getFlag() {
        return Integer.valueOf(this.flag);
    }
}
