/*
 * Counts down the wait after a password reset code request. The task reposts itself on the
 * activity's handler every second and shows the remaining seconds on the button.
 */
package com.elvitec.android.health.login;

import android.os.Handler;
import android.widget.Button;

/**
 * 找回密码时获取验证码后的 60 秒倒计时：每秒在按钮上显示剩余秒数；
 * 到 0 时按钮恢复原来的文字，可以再次获取。
 */
class FindPswCountdownTask implements Runnable {
    private final KYFindPswCaptchaActivity activity;
    private final Button button;
    private final Handler handler;
    private final CharSequence text;

    FindPswCountdownTask(KYFindPswCaptchaActivity activity) {
        this.activity = activity;
        this.button = activity.getCaptchaButton;
        this.handler = activity.handler;
        this.text = button.getText();
    }

    @Override
    public void run() {
        // Because of the pre-decrement, a start of 60 shows 59秒 first. At 0 the original label and
        // clickability come back and countdown resets to 60.
        int seconds = --activity.countdown;
        if (seconds > 0) {
            button.setText(seconds + "秒");
            handler.postDelayed(this, 1000L);
            return;
        }
        button.setText(text);
        button.setClickable(true);
        activity.countdown = 60;
    }
}
