// Stand-in for FlycoDialog's button listener (com.flyco.dialog, not on Maven Central).
package com.flyco.dialog.listener;

public interface OnBtnClickL {
    void onBtnClick();
}
