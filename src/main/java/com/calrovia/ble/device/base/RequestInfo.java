/*
 * Carries the identifier of one characteristic read or write request.
 */
package com.calrovia.ble.device.base;

/**
 * 一次特征值读写请求
 */
public class RequestInfo {
    public String requestId;
}
