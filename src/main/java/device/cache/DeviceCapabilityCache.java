/*
 * Process-wide static cache of device capabilities: a map keyed by package name and a single
 * current capability. Both are read and written inside blocks synchronized on capabilityLock.
 */
package device.cache;

import android.text.TextUtils;

import com.altania.tdcommonmodel.datatypes.DeviceCapability;
import com.altania.tdcommonmodel.datatypes.DeviceInfo;

import java.util.HashMap;
import java.util.Map;

public class DeviceCapabilityCache {
    public static DeviceCapability currentCapability;
    public static Object capabilityLock = new Object();
    public static Object infoLock = new Object();
    public static Map<String, DeviceCapability> capabilityMap = new HashMap<>(16);

    public DeviceCapabilityCache() {
    }

    public static synchronized Object getInfoLock() {
        return infoLock;
    }

    public static synchronized Object getCapabilityLock() {
        return capabilityLock;
    }

    public static void syncOnInfo(DeviceInfo info) {
        synchronized (getInfoLock()) {
        }
    }

    /**
     * A null or empty map is ignored, so the cached map is never cleared this way; otherwise the
     * caller's map object itself replaces the cached one.
     */
    public static void setCapabilityMap(Map<String, DeviceCapability> mCapabilityMap) {
        if (mCapabilityMap == null || mCapabilityMap.size() == 0) {
            return;
        }
        synchronized (getCapabilityLock()) {
            capabilityMap = mCapabilityMap;
        }

    }

    public static DeviceCapability getCurrentCapability() {
        synchronized (getCapabilityLock()) {
            return currentCapability;
        }
    }

    /**
     * Null is ignored, so once the current capability is set it can only be replaced, never
     * cleared.
     */
    public static void setCurrentCapability(DeviceCapability capability) {
        synchronized (getCapabilityLock()) {
            if (capability != null) {
                currentCapability = capability;
            }

        }
    }

    /**
     * An empty or null name returns null without locking, and an unknown name also returns null
     * from the map.
     */
    public static DeviceCapability getCapability(String bfdPackageName) {
        if (TextUtils.isEmpty(bfdPackageName)) {
            return null;
        } else {
            synchronized (getCapabilityLock()) {
                return capabilityMap.get(bfdPackageName);
            }
        }
    }
}
