package app.base;

import android.content.Context;

/**
 * Base of the managers that serve one module (service id) of the wear device: holds the
 * context they were made with and names the module they serve.
 */
public abstract class BaseManager {

    public Context context;

    public BaseManager(Context context) {
        this.context = context;
    }

    /**
     * The id of the module (service) this manager serves.
     */
    public abstract Integer getModuleId();
}
