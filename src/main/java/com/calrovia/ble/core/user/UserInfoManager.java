/*
 * Process-wide record of the latest write result for each device and setting type, kept in nested
 * maps keyed first by MAC address, then by ProductUserInfoType.
 */
package com.calrovia.ble.core.user;

import com.calrovia.ble.bean.constant.ProductUserInfoType;

import java.util.HashMap;
import java.util.Map;

/**
 * 记录每台设备最近一次写入成功的用户信息或设置
 */
public class UserInfoManager {
    private static final UserInfoManager instance = new UserInfoManager();

    private final Map<String, Map<ProductUserInfoType, String>> updated = new HashMap<>();

    public static UserInfoManager getInstance() {
        return instance;
    }

    /**
     * Synchronized so two writers cannot both create the inner map for one device; a later result
     * for the same type replaces the earlier one, and MAC keys are compared case-sensitively.
     */
    public synchronized void updateUserInfo(ProductUserInfoType type, String macAddress, String result) {
        Map<ProductUserInfoType, String> infos = updated.get(macAddress);
        if (infos == null) {
            infos = new HashMap<>();
            updated.put(macAddress, infos);
        }
        infos.put(type, result);
    }
}
