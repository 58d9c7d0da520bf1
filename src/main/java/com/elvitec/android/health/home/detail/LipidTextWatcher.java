package com.elvitec.android.health.home.detail;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 血脂输入框的监听：小数点后最多保留 digits 位，多输入的位数被删去。
 */
class LipidTextWatcher implements TextWatcher {
    private final BloodLipidHandActivity activity;
    private final int digits;

    LipidTextWatcher(BloodLipidHandActivity activity, int digits) {
        this.activity = activity;
        this.digits = digits;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        int dot = s.toString().indexOf(".");
        if (dot >= 0 && s.length() - dot - 1 > digits) {
            s.delete(dot + digits + 1, s.length());
        }
    }
}
