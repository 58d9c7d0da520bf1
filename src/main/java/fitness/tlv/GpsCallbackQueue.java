package fitness.tlv;

import java.util.ArrayList;
import java.util.List;

import app.base.ResultCallback2;

/**
 * The callbacks waiting for the device's GPS replies, per request kind, oldest first.
 */
public class GpsCallbackQueue {
    public static final List<ResultCallback2> locationCallbacks = new ArrayList<>();

    public static final List<ResultCallback2> paraEnableCallbacks = new ArrayList<>();

    public static final List<ResultCallback2> setParameterCallbacks = new ArrayList<>();

    public static final List<ResultCallback2> supportCallbacks = new ArrayList<>();
}
