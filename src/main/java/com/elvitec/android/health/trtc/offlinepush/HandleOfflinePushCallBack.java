package com.elvitec.android.health.trtc.offlinepush;

/**
 * 此回调跟离线推送消息相关
 */
public interface HandleOfflinePushCallBack {
    /**
     * 处理离线推送消息回调接口
     */
    void onHandleOfflinePush(boolean isSuccess);
}
