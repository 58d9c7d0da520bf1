/*
 * Keeps one ResultCallback2 per integer id in a shared static map. Registration and lookup both
 * synchronize on the same lock object, so these two methods never interleave their reads and
 * writes of the map.
 */
package app.device2;

import java.util.HashMap;
import java.util.Map;

import app.base.ResultCallback2;
import log.Logger;
import app.text.CommandHelper;

public class ServiceCallbackRegistry {
    public static final Object lock = new Object();
    /**
     * Save the module according to the module ID callback (registry)
     */
    public static Map<Integer, ResultCallback2> callbackMap = new HashMap<>(16);

    public static ResultCallback2 defaultCallback = null;

    /**
     * 根据模块id获取对应的Callback
     *
     * @param moduleId 模块id
     */
    public static ResultCallback2 getServiceCallback(int moduleId) {
        Logger.info("ServiceCallback", CommandHelper.concatWithInt("Enter getServiceCallback method. moduleId=", moduleId));
        synchronized (lock) {
            if (callbackMap.containsKey(moduleId)) {
                return callbackMap.get(moduleId);
            }
            return null;
        }
    }

    /**
     * Registering again under the same id logs a warning and replaces the earlier callback; a null
     * callback is stored as given.
     */
    public static void registerBaseResponseCallback(int serviceId, ResultCallback2 callback) {
        Logger.info("ServiceCallback", CommandHelper.concatWithInt("Enter registerBaseResponseCallback method. serviceId=", serviceId));
        synchronized (lock) {
            if (callbackMap.get(serviceId) != null) {
                Logger.warn("ServiceCallback", "mServiceCallbackMap.get(serviceId) != null");
                callbackMap.remove(serviceId);
            }
            callbackMap.put(serviceId, callback);
        }
    }
}
