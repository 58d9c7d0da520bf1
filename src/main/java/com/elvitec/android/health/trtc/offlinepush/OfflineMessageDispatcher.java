/*
 * Turns an offline push tap into an OfflineMessageBean. It reads the "ext" string extra and parses
 * it with Gson into a container. It returns the entity only when the version and action are
 * supported; every other case returns null.
 */
package com.elvitec.android.health.trtc.offlinepush;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.orhanobut.logger.Logger;

/**
 * 解析离线推送点击后带来的扩展字段 ext: {"entity": OfflineMessageBean}
 */
public class OfflineMessageDispatcher {

    public static OfflineMessageBean parseOfflineMessage(Intent intent) {
        Bundle bundle = intent == null ? null : intent.getExtras();
        // A null intent, or one without extras, yields null.
        if (bundle == null) {
            return null;
        }
        return getOfflineMessageBeanFromContainer(bundle.getString("ext"));
    }

    public static OfflineMessageBean getOfflineMessageBeanFromContainer(String ext) {
        if (TextUtils.isEmpty(ext)) {
            return null;
        }
        OfflineMessageContainerBean container = null;
        try {
            container = new Gson().fromJson(ext, OfflineMessageContainerBean.class);
        } catch (Exception e) {
            // Malformed JSON is logged and then handled like a missing entity.
            Logger.e("离线推送扩展字段解析失败:" + e.getMessage());
        }
        if (container == null || container.entity == null) {
            return null;
        }
        OfflineMessageBean bean = container.entity;
        // 只处理当前版本、打开聊天或通话的消息
        if (bean.version != OfflineMessageBean.DEFAULT_VERSION
                || (bean.action != OfflineMessageBean.REDIRECT_ACTION_CHAT
                && bean.action != OfflineMessageBean.REDIRECT_ACTION_CALL)) {
            // For example, version 2 returns null, and so does version 1 with action 3; version 1
            // with action 2 is returned.
            return null;
        }
        return bean;
    }
}
