/*
 * Holds an unread message count as a string, so callers parse it before doing arithmetic.
 */
package com.elvitec.android.health.entity;

public class UnReadMsgEntity {
    private String unReadNum;

    public String getUnReadNum() {
        return unReadNum;
    }

    public void setUnReadNum(String unReadNum) {
        this.unReadNum = unReadNum;
    }
}
