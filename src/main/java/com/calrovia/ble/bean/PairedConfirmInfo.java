/*
 * Carries the answer to a pairing confirmation: the state is fixed when the object is built, while
 * the user number can be set afterwards.
 */
package com.calrovia.ble.bean;

import com.calrovia.ble.bean.constant.PairedConfirmState;

/**
 * 配对确认：确认结果与选用的用户编号
 */
public class PairedConfirmInfo {
    private PairedConfirmState confirmState;
    /**
     * Stays zero unless setUserNumber is called.
     */
    private int userNumber;

    /**
     * No setter exists for confirmState, so each instance keeps the state it was constructed with.
     */
    public PairedConfirmInfo(PairedConfirmState confirmState) {
        this.confirmState = confirmState;
    }

    public PairedConfirmState getConfirmState() {
        return confirmState;
    }

    public int getUserNumber() {
        return userNumber;
    }

    public void setUserNumber(int userNumber) {
        this.userNumber = userNumber;
    }

    @Override
    public String toString() {
        return "PairedConfirmInfo{" +
                "confirmState=" + confirmState +
                ", userNumber=" + userNumber +
                '}';
    }
}
