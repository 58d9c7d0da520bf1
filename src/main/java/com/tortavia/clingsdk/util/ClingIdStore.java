package com.tortavia.clingsdk.util;

/**
 * The band bound to each user of this phone: its cling id and MAC address, kept in the SDK's
 * preferences (missing from the tree; written from its callers).
 */
public class ClingIdStore {
    private static ClingIdStore instance;

    public static synchronized ClingIdStore getInstance() {
        if (instance == null) {
            instance = new ClingIdStore();
        }
        return instance;
    }

    public void saveBinding(int userId, String clingId, String mac) {
        SharedPrefsUtil prefs = SharedPrefsUtil.getInstance();
        prefs.putString("cling_bound_id_" + userId, clingId);
        prefs.putString("cling_bound_mac_" + userId, mac);
    }

    public String getClingId(int userId) {
        return SharedPrefsUtil.getInstance().getString("cling_bound_id_" + userId);
    }

    public String getClingIdByUserId(int userId) {
        return getClingId(userId);
    }

    public String getDeviceMac(int userId) {
        return SharedPrefsUtil.getInstance().getString("cling_bound_mac_" + userId);
    }

    public void clearClingId(int userId) {
        SharedPrefsUtil.getInstance().putString("cling_bound_id_" + userId, null);
    }
}
