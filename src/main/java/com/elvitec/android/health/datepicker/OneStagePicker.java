/*
 * Single-wheel picker offering the strings "0" to "300" and reporting the one chosen. The
 * constructors fill the list, onFinishInflate inflates the wheel, loads the list and preselects
 * index 51, and each finished scroll goes through a Handler to the OnSelectingListener.
 * setPosition moves the wheel to the entry matching the text before the first dot.
 */
package com.elvitec.android.health.datepicker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.elvitec.android.health.R;

import java.util.ArrayList;

/**
 * 单个 滚轮 选择器
 */
public class OneStagePicker extends LinearLayout {

	private ScrollerNumberPicker provincePicker;
	private OnSelectingListener listener;
	private Context context;
	private String city;

	private ArrayList<String> items = new ArrayList<>();

	private static final int MSG_SELECT = 1;

	/**
	 * Handler() takes the looper of the thread building the view, so onSelected runs there after
	 * endSelect has returned.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			case MSG_SELECT:
				if (listener != null)
					listener.onSelected((String) msg.obj);
				break;
			default:
				break;
			}
		}

	};

	public OneStagePicker(Context context) {
		super(context);
		this.context = context;
		getaddressinfo();
	}

	public OneStagePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		getaddressinfo();

	}

	private void getaddressinfo() {
		// Index equals value: 301 entries where items.get(i) is the string of i.
		for(int i = 0; i <= 300 ; i++) {
			items.add( i + "");
		}
	}

	public String getCity_string() {
		// provincePicker exists only after onFinishInflate; before that there is no wheel to read.
		return provincePicker.getSelectedText();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		LayoutInflater.from(getContext()).inflate(R.layout.one_stage_picker, this);
		provincePicker = (ScrollerNumberPicker) findViewById(R.id.province);
		provincePicker.setData(items);
		// Index 51 holds "51", so the wheel starts at 51.
		provincePicker.setDefault(51);
		provincePicker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {

			@Override
			public void endSelect(int id, String text) {
				// An empty text ends the selection without notifying the listener.
				if (text.equals("")) {
					return;
				}

				Message msg = new Message();
				msg.what = MSG_SELECT;
				// The message carries the wheel's selected text, read again rather than the text
				// passed in.
				msg.obj = getCity_string();
				handler.sendMessage(msg);
			}

			@Override
			public void selecting(int id, String text) {

			}
		});
	}

	public void setOnSelectingListener(OnSelectingListener listener) {
		this.listener = listener;
	}

	public interface OnSelectingListener {

		void onSelected(String city);
	}

	/**
	 * 设置默认选中项
	 */
	public void setPosition(String selection) {

		if(selection != null && !TextUtils.isEmpty(selection)){

			// Only the part before a dot is matched, e.g. "65.5" selects "65" without rounding.
			String[] seletionSinlge = selection.split("\\.");

			int count = 0;
			for (int i = 0 ; i < items.size() ; i++){
				if (seletionSinlge[0].equals(items.get(i))){
					count = i;
					break;
				}
			}
			// With no match count stays 0, so the wheel goes to "0"; this needs onFinishInflate to
			// have run.
			provincePicker.setDefault(count);
		}

	}

}
