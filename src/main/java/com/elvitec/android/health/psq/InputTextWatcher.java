/*
 * TextWatcher for numeric inputs that cuts off decimals beyond the configured count. Only
 * afterTextChanged acts, and it works on the first dot.
 */
package com.elvitec.android.health.psq;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;

/**
 * 数字输入框(健康问卷、血脂录入)的监听：小数点后最多保留 digits 位，多输入的位数被删去。
 */
public class InputTextWatcher implements TextWatcher {
	private final Activity activity;
	private final int digits;

	public InputTextWatcher(Activity activity, int digits) {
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
		// Example with digits 2 and text "12.345": dot is 2, and 6-2-1 = 3 is more than 2, so
		// characters from index 5 on are deleted, leaving "12.34". Pasted text is cut in a single
		// pass.
		if (dot >= 0 && s.length() - dot - 1 > digits) {
			s.delete(dot + digits + 1, s.length());
		}
	}
}
