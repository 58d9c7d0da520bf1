/*
 * Shows only an alert dialog, with no layout of its own, reminding the user to take medicine and
 * giving the current date and time. The close button's handling is left to AlarmDialogListener.
 */
package com.elvitec.android.health.more.alarm;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.elvitec.android.health.R;

import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class AlarmMessage extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		new AlertDialog.Builder(this)
				.setIcon(R.drawable.ic_launcher)
				.setTitle("该吃药了 ！")
				.setMessage(
						"现在时间："
								+ new SimpleDateFormat("yyyy年MM月dd日 HH时mm分")
										.format(new Date(System
												.currentTimeMillis())))
				.setPositiveButton("关闭", new AlarmDialogListener(this)).show();
	}

	public void exit(View view) {
		finish();
	}

	@Override
	protected void onDestroy() {
		// Stopping the service here ties the alarm sound to this activity, however it ends,
		// including through exit.
		stopService(new Intent(this, AlarmMusic.class));
		super.onDestroy();
	}
}
