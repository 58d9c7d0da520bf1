package com.altania.tdcommonmodel.utils.permission;

/**
 * Permission检查结果
 */
public enum  Permissions {
    // 已授权
    GRANTED,
    // 未授权
    DENIED,
    // 找不到权限
    NOT_FOUND,
}
