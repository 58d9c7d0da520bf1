/*
 * Holds two mutable counts, a total and how many have been sent; no check ties sendCount to total.
 */
package com.elvitec.android.health.pillow.bean;

public class SendGjBean {
    //总计
    private long total;
    //已发送
    private long sendCount;

    public SendGjBean(long total, long sendCount) {
        this.total = total;
        this.sendCount = sendCount;
    }

    public long getSendCount() {
        return sendCount;
    }

    public long getTotal() {
        return total;
    }

    public void setSendCount(long sendCount) {
        this.sendCount = sendCount;
    }

    public void setTotal(long total) {
        this.total = total;
    }
}
