/*
 * Caps the new-password field after each edit.
 */
package com.elvitec.android.health.more;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 修改密码页面：新密码最多 18 位，超出的部分不输入。
 */
class NewPasswordWatcher implements TextWatcher {
    private static final int MAX_LENGTH = 18;

    NewPasswordWatcher(KYEditPswActivity activity) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s.length() > MAX_LENGTH) {
            // Trims everything past the limit, including pasted text: 20 characters become the
            // first 18. The delete calls this watcher again, but the length is then 18 and nothing
            // changes.
            s.delete(MAX_LENGTH, s.length());
        }
    }
}
