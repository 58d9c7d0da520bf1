/*
 * Wraps a single OfflineMessageBean in the public field entity.
 */
package com.elvitec.android.health.trtc.offlinepush;

/**
 * 离线消息容器类
 */
public class OfflineMessageContainerBean {
    public OfflineMessageBean entity;
}
