/*
 * Horizontal pair of ScrollerNumberPickers: one column for whole numbers 0 to 300 and one for a
 * single decimal digit, joined into a string such as "60.5". Both columns share one listener,
 * which reports the joined value to the OnSelectingListener when a drag ends. setPosition does the
 * reverse, splitting a string back into the two selections.
 */
package com.elvitec.android.health.datepicker;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.ArrayList;

/**
 * 两级 滚轮 选择器：整数部分(0-300)与一位小数(0-9)，例如体重 "60.5"
 */
public class TwoStagePicker extends LinearLayout {

	private ScrollerNumberPicker integerPicker;
	private ScrollerNumberPicker decimalPicker;
	private OnSelectingListener listener;

	private ArrayList<String> integers = new ArrayList<>();
	private ArrayList<String> decimals = new ArrayList<>();

	public TwoStagePicker(Context context) {
		super(context);
		init();
	}

	public TwoStagePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setOrientation(HORIZONTAL);
		for (int i = 0; i <= 300; i++) {
			integers.add(i + "");
		}
		for (int i = 0; i <= 9; i++) {
			decimals.add(i + "");
		}
		// Each column is 200 dp tall, and the two split the width equally by weight.
		int height = (int) (200 * getResources().getDisplayMetrics().density);
		integerPicker = new ScrollerNumberPicker(getContext());
		integerPicker.setData(integers);
		// Starts the whole-number column at index 60, which holds "60" because each index equals
		// its value.
		integerPicker.setDefault(60);
		addView(integerPicker, new LayoutParams(0, height, 1));
		decimalPicker = new ScrollerNumberPicker(getContext());
		decimalPicker.setData(decimals);
		addView(decimalPicker, new LayoutParams(0, height, 1));
		ScrollerNumberPicker.OnSelectListener select = new ScrollerNumberPicker.OnSelectListener() {

			@Override
			public void endSelect(int id, String text) {
				// Skips the report when the column that finished has no selected text, which
				// happens only when its data is empty.
				if (listener != null && !"".equals(text)) {
					listener.onSelected(getCity_string());
				}
			}

			@Override
			public void selecting(int id, String text) {
			}
		};
		integerPicker.setOnSelectListener(select);
		decimalPicker.setOnSelectListener(select);
	}

	/**
	 * 选中的值, 例如 "60.5"
	 */
	public String getCity_string() {
		return integerPicker.getSelectedText() + "." + decimalPicker.getSelectedText();
	}

	public void setOnSelectingListener(OnSelectingListener listener) {
		this.listener = listener;
	}

	public interface OnSelectingListener {

		void onSelected(String value);
	}

	/**
	 * 设置默认选中项, 例如 "60.5"; 没有小数时小数为 0
	 */
	public void setPosition(String selection) {
		if (TextUtils.isEmpty(selection)) {
			return;
		}
		// Splits on a literal dot, so "72.35" gives "72" and "35", and only the first decimal
		// digit, 3, is used.
		String[] parts = selection.split("\\.");
		int integer = integers.indexOf(parts[0]);
		// A whole part outside 0 to 300 or with leading zeros, such as "060", is not found and
		// leaves that column as it was.
		if (integer >= 0) {
			integerPicker.setDefault(integer);
		}
		// A value with no decimal part, such as "72", resets the decimal column to 0.
		int decimal = parts.length > 1 && parts[1].length() > 0 ? decimals.indexOf(parts[1].substring(0, 1)) : 0;
		decimalPicker.setDefault(Math.max(decimal, 0));
	}
}
