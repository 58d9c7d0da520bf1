package process;

import android.app.Application;

/**
 * The name of the running process.
 */
public class ProcessName {

    public static String current() {
        return Application.getProcessName();
    }
}
