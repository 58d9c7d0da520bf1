/*
 * Submitting the edit screen reads the trimmed input. The kind string selects a field number, and
 * the input is checked against that field's rules. The value goes back to the calling activity
 * under the field's extra key, with the field number as the result code.
 */
package com.elvitec.android.health.more;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.EditText;

/**
 * 个人信息修改页面的提交：把输入的内容按修改项交回打开它的页面（结果码为修改项编号）。
 * 1 昵称，2 手机，3 邮箱，4 群名称，5 群简介，6 真实姓名，7 社保号，8 身份证号；6 至 8 为选填。
 */
class EditSubmitListener implements View.OnClickListener {
    /**
     * KEYS[index - 1] holds the extra key for field number index, covering numbers 1 to 8.
     */
    private static final String[] KEYS = { "nickName", "mobile", "email", "groupName",
            "groupIntroduction", "realName", "securityID", "identityCard" };

    private final Activity activity;
    private final EditText input;
    private final String kind;
    private final Animation shake;

    EditSubmitListener(Activity activity, EditText input, String kind, Animation shake) {
        this.activity = activity;
        this.input = input;
        this.kind = kind;
        this.shake = shake;
    }

    @Override
    public void onClick(View v) {
        String value = input.getText().toString().trim();
        int index;
        try {
            // A non-numeric kind falls back to 0, which matches no key.
            index = Integer.parseInt(kind);
        } catch (NumberFormatException e) {
            index = 0;
        }
        // Empty input is refused unless the field is 6, 7 or 8. Example: kind "2" with empty input
        // shakes the field and keeps the screen open, while kind "7" returns "" under
        // "securityID".
        if ("".equals(value) && (index < 6 || index > 8)) {
            input.startAnimation(shake);
            input.requestFocus();
            return;
        }
        Intent data = new Intent();
        if (index >= 1 && index <= KEYS.length) {
            data.putExtra(KEYS[index - 1], value);
        }
        // Kinds 1 to 8 return that number as the result code. Any other kind returns RESULT_OK
        // with an empty Intent.
        activity.setResult(index >= 1 && index <= KEYS.length ? index : Activity.RESULT_OK, data);
        activity.finish();
    }
}
