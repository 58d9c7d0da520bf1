/*
 * Lets the oximeter library read received device bytes through Ireader by forwarding each call to
 * a BleSession buffer. After close the session reference is dropped, so read and available return
 * 0 and clean does nothing.
 */
package com.elvitec.android.health.healforse.service;

import com.creative.base.Ireader;

/**
 * 血氧仪数据的读取端: 从连接会话的缓冲读出设备发来的数据
 */
public class BleConnection implements Ireader {

    private BleSession session;

    public BleConnection(BleSession session) {
        this.session = session;
    }

    @Override
    public int read(byte[] buffer) {
        return session == null ? 0 : session.read(buffer);
    }

    @Override
    public void close() {
        session = null;
    }

    @Override
    public void clean() {
        if (session != null) {
            session.clean();
        }
    }

    @Override
    public int available() {
        return session == null ? 0 : session.available();
    }

    /** 清空未读的数据 */
    public void release() {
        // Same as clean: it discards unread bytes but keeps the session attached.
        clean();
    }
}
