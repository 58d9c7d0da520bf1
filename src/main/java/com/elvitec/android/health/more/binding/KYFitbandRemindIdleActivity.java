/*
 * Edits a band's sit-reminder settings: an interval, a start time, a stop time and an on/off flag.
 * An incoming "sitTime" extra such as "AT+SIT:040,1005,2000,1\r" fills the four views. Tapping a
 * view opens the shared wheel panel, and each finished scroll writes the wheel position into
 * whichever TextView selectedTimeText points at. The hour wheel does double duty: it holds 0–23
 * for start and stop, but holds the interval options, with the minute wheel hidden, when the
 * interval view is chosen. Every path through finish() rebuilds the comma line and returns it,
 * with a changed/unchanged tag, as the activity result.
 */
package com.elvitec.android.health.more.binding;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvitec.android.health.R;
import com.elvitec.android.health.baseview.BaseActivity;
import com.elvitec.android.health.baseview.KYHealthApplication;
import com.elvitec.android.health.widget.dialog.ConfirmDialog;
import com.elvitec.android.health.wheel.widget.NumericWheelAdapter;
import com.elvitec.android.health.wheel.widget.OnWheelScrollListener;
import com.elvitec.android.health.wheel.widget.WheelView;
import com.elvitec.android.widget.ActionBar;
import com.elvitec.android.widget.ActionBar.Action;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class KYFitbandRemindIdleActivity extends BaseActivity  implements OnClickListener{
	
	
	private CheckBox alertCheckBox;
	private TextView timeText, stopTimeText, startTimeText;
	private RelativeLayout wheelLayout;
	private ViewGroup timeLayout;
	
	private Button confirmButton; 
	WheelView hourWheel;
	WheelView minuteWheel;
	
	/**
	 * The TextView the wheels currently write to; applyWheelValue and the hour scroll listener
	 * branch on which of the three views it is.
	 */
	TextView selectedTimeText;
	/**
	 * The incoming extra is kept as received so saveResult can compare the edited line against it.
	 */
	private String sitTimeRaw;
	/**
	 * Fields of the incoming line after the colon; null when no extra was passed, and used only
	 * when it has exactly four entries.
	 */
	private String[] sitTimeParts;
	// minutes, matching timeLabels2
	private String[] timeValues= {"030", "060", "075", "090"};
	/**
	 * The interval labels shown in timeText. The hour wheel index in interval mode and
	 * saveResult's lookup both index this array, so it must stay aligned with timeValues.
	 */
	private String[] timeLabels2={"30分", "1小时", "1小时15分", "1小时30分"};
	private String phoneCheckBoxTag="0";

	private KYHealthApplication app=null;
	@Override
	protected void initialize() {
		setContentView(R.layout.kyun_activity_fitband_alert_sit);
		app=(KYHealthApplication)this.getApplication();
		initViews();
		ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
		actionBar.setTitle("久坐提醒设置");
		// The back action goes through finish(), so leaving this way still posts the result built
		// by saveResult.
		actionBar.setBackAction(new Action() {
			
			@Override
			public void performAction(View view) {
				finish();
			}
			
			@Override
			public int getDrawable() {
				return 0;
			}
		});
	
	}
	
	@Override
	protected void initViews() {
		alertCheckBox = (CheckBox) findViewById(R.id.checkbox_sit_alert);
		alertCheckBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(isChecked){
					phoneCheckBoxTag="1"; 
				}
				else {
					phoneCheckBoxTag="0"; 
				}
			}
		});
		
		timeText = (TextView) findViewById(R.id.tv_sit_time_set);
		timeText.setOnClickListener(this);
		stopTimeText = (TextView) findViewById(R.id.tv_sit_stop_set);
		stopTimeText.setOnClickListener(this);
		startTimeText =(TextView) findViewById(R.id.tv_sit_start_set);
		startTimeText.setOnClickListener(this);
		
		// The wheel panel starts hidden until one of the three time views is tapped.
		wheelLayout = (RelativeLayout) findViewById(R.id.ky_sleep_enter_wheelview_layout);
		wheelLayout.setVisibility(View.GONE);
		timeLayout = (ViewGroup) findViewById(R.id.ky_sleep_enter_time_layout);
		
		hourWheel = (WheelView) findViewById(R.id.ky_sleep_enter_wheelview_hour);
		hourWheel.setCyclic(true);
		// The initial selection must be non-null because selectTimeView first calls
		// setSelected(false) on it.
		selectedTimeText = stopTimeText;
		// add listener
		hourWheel.addScrollingListener(new OnWheelScrollListener() {
			public void onScrollingStarted(WheelView wheel) {
			}

			public void onScrollingFinished(WheelView wheel) { 
				// Start and stop show an hour label; the interval list carries its own text, so
				// the label is cleared for it.
				if(selectedTimeText == stopTimeText || selectedTimeText == startTimeText){
					hourWheel.setLabel(getString(R.string.ky_str_date_hour).toString());
				}else{
					//time range
					hourWheel.setLabel("");
				}
				// Copies the wheel value into the selected view, then reselects that same view so
				// it stays highlighted.
				applyWheelValue();
				selectTimeView(selectedTimeText);
			}
		});
		
		minuteWheel = (WheelView) findViewById(R.id.ky_sleep_enter_wheelview_min);
		minuteWheel.setCyclic(true);
		// add listener
		minuteWheel.addScrollingListener(new OnWheelScrollListener() {
			public void onScrollingStarted(WheelView wheel) {
			}

			public void onScrollingFinished(WheelView wheel) {
				// Minute changes only matter for start and stop; in interval mode applyWheelValue
				// reads the hour wheel alone.
				applyWheelValue();
				selectTimeView(selectedTimeText);
			}
		});
		
		confirmButton = (Button)findViewById(R.id.ky_sleep_enter_wheelview_button);
		confirmButton.setOnClickListener(this);
		
		
		sitTimeRaw=getIntent().getStringExtra("sitTime");
			// format: AT+SIT:040,1005,2000,1\r
			if(sitTimeRaw!=null){
				// CR and LF are stripped, then everything after the first colon is split on
				// commas; with no colon, indexOf gives -1 and the whole string is split.
				sitTimeParts=sitTimeRaw.replaceAll("\r|\n", "").substring(sitTimeRaw.replaceAll("\r|\n", "").indexOf(":")+1).split(",");
				// Any other field count leaves the views at their layout defaults and makes
				// saveResult skip the incoming interval.
				if(sitTimeParts.length==4){
					int sitTime=Integer.parseInt(sitTimeParts[0]);
					// The minutes become hour/minute text: 40 gives no hour part and "40分", 75
					// gives "1小时15分", and 60 gives "1小时" with no minute part. A value like 40
					// matches no entry of timeLabels2, so saveResult keeps "040".
					timeText.setText((sitTime/60>0?sitTime/60+"小时":"")+(sitTime%60>0?sitTime%60+"分":""));
					// Times are HHmm digits, so "1005" shows as "10:05"; a field shorter than two
					// characters throws here.
					startTimeText.setText(sitTimeParts[1].subSequence(0, 2)+":"+sitTimeParts[1].substring(2));
					stopTimeText.setText(sitTimeParts[2].subSequence(0, 2)+":"+sitTimeParts[2].substring(2));
					// Only "1" checks the box; the checkbox listener then sets phoneCheckBoxTag to
					// match.
					alertCheckBox.setChecked("1".equals(sitTimeParts[3])?true:false);
				}
			}
		}
	
	
	/**
	 * Toggles only the wheel panel; the pickers make timeLayout visible separately.
	 */
	public void setTimeLayoutVisible(boolean visible) {
		int v = visible ? View.VISIBLE : View.GONE;
		wheelLayout.setVisibility(v);
	}

	/**
	 * Moves the highlight: the old view is unselected before the new one is stored and selected.
	 */
	private void selectTimeView(TextView view) {
		selectedTimeText.setSelected(false);
		selectedTimeText = view;
		selectedTimeText.setSelected(true);
	}

	/**
	 * In interval mode the hour wheel index picks a label. Otherwise the two indices become
	 * zero-padded HH:mm, so items 7 and 5 give "07:05". Locale.US keeps the digits ASCII, so
	 * saveResult can strip the colon into "0705".
	 */
	private void applyWheelValue() {
		if (selectedTimeText == timeText) {
			timeText.setText(timeLabels2[hourWheel.getCurrentItem()]);
		} else {
			selectedTimeText.setText(String.format(Locale.US, "%02d:%02d", hourWheel.getCurrentItem(), minuteWheel.getCurrentItem()));
		}
	}

	
	@Override
	public void onResume() {
		super.onResume();
		// Resume and pause are reported to the analytics agent for page tracking.
		com.umeng.analytics.MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		com.umeng.analytics.MobclickAgent.onPause(this);
	}
	
	/**
	 * 页面数据传值回处理
	 */
	
	@Override
	public void finish() {
		// The result is set before super.finish(), so the caller receives it on every exit through
		// finish().
		saveResult();
		super.finish();
	}

	/**
	 * Builds "duration,start,stop,flag", for example "075,1005,2000,1". If the duration text
	 * matches no entry in timeLabels2, the incoming duration field is kept; without an incoming
	 * four-field line the duration field and its comma are left out.
	 */
	private void saveResult() {
		Intent data=new Intent();
		String tempValue="";
		boolean matched=false;
		for (int i=0;i<timeLabels2.length;i++){
			if(timeText.getText().toString().equals(timeLabels2[i])){
				tempValue+=timeValues[i]+",";
				matched=true;
				break;
			}
		}
		if(!matched&&sitTimeParts!=null&&sitTimeParts.length==4){
			tempValue+=sitTimeParts[0]+",";
		}
		tempValue+=startTimeText.getText().toString().replace(":", "")+",";
		tempValue+=stopTimeText.getText().toString().replace(":", "")+",";
		tempValue+=alertCheckBox.isChecked()?"1":"0";
		data.putExtra("sitTime",tempValue);
		// submitTag is "0" only when "AT+SIT:" plus the rebuilt line equals the incoming line
		// minus CR/LF, as with an untouched "AT+SIT:040,1005,2000,1\r". Any edit, or a missing
		// extra, gives "1".
		data.putExtra("submitTag",sitTimeRaw!=null&&sitTimeRaw.replaceAll("\r|\n", "").equals("AT+SIT:"+tempValue)?"0":"1");
		
		setResult(Activity.RESULT_OK, data);
	}

	
	private void showTimePicker(TextView v) {
		timeLayout.setVisibility(View.VISIBLE);
		minuteWheel.setVisibility(View.VISIBLE);
		// Adapters are rebuilt on each open because the interval picker replaces the hour adapter.
		hourWheel.setAdapter(new NumericWheelAdapter(0, 23, "%02d"));
		hourWheel.setLabel(getString(R.string.ky_str_date_hour).toString());
		minuteWheel.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
		minuteWheel.setLabel(getString(R.string.ky_str_date_minute).toString());

		// Empty text starts both wheels at 00:00. Otherwise the HH:mm text is parsed back into
		// wheel positions, and a ParseException leaves the positions unset.
		if (v.getText() == null || "".equals(v.getText().toString())) {
			hourWheel.setCurrentItem(0);
			minuteWheel.setCurrentItem(0);
		} else {
			SimpleDateFormat format = new SimpleDateFormat("HH:mm");
			String time = v.getText().toString();
			Calendar calendar = Calendar.getInstance();
			try {
				Date date = format.parse(time);
				calendar.setTime(date);
				int hour = calendar.get(Calendar.HOUR_OF_DAY);
				int minute = calendar.get(Calendar.MINUTE);
				hourWheel.setCurrentItem(hour);
				minuteWheel.setCurrentItem(minute);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		setTimeLayoutVisible(true);
	}
	
	private void showDurationPicker(TextView v) {
		timeLayout.setVisibility(View.VISIBLE);
		minuteWheel.setVisibility(View.GONE); 
		// The hour wheel is reused for the interval options, and the minute wheel is hidden.
		hourWheel.setAdapter(new TimeRangeAdapter()); 
		hourWheel.setLabel(""); 
		if (v.getText() == null || "".equals(v.getText().toString())) {
			hourWheel.setCurrentItem(0); 
		}else {
			// The wheel jumps to the matching label's index; text that matches no label, such as
			// an interval loaded as "40分", leaves the position unchanged.
			for(int i=0;i<timeLabels2.length;i++){
				if(v.getText().toString().equals(timeLabels2[i])){
					hourWheel.setCurrentItem(i);
					break;
				}
			}
		}
		setTimeLayoutVisible(true);
			
	}


	@Override
	public void onClick(View v) {
		Intent intent = new Intent(); 
		switch (v.getId()) {
		case R.id.tv_sit_time_set:
			selectTimeView(timeText);
			showDurationPicker(timeText); 
			break;
		case R.id.tv_sit_start_set:
			selectTimeView(startTimeText);
			showTimePicker(startTimeText);
			break;
		case R.id.tv_sit_stop_set:
			selectTimeView(stopTimeText);
			showTimePicker(stopTimeText);
			break;

		// The confirm button only hides the panel; values were already written when each scroll
		// finished.
		case R.id.ky_sleep_enter_wheelview_button:
			setTimeLayoutVisible(false);
			break;
		}
	}
	
	private void showPowerOffDialog() {
		final ConfirmDialog dialog = new ConfirmDialog(this, 3);
		dialog.setMessage("您确定手环关机？");
		dialog.setCancelText(getString(R.string.ky_str_dialog_cancle));
		dialog.setConfirmText(getString(R.string.ky_str_dialog_confirm));
		dialog.setButtonsVisible(true);
		dialog.setCancelListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
 				dialog.dismiss();

			}
		});
		dialog.setConfirmListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
 				dialog.dismiss();

			}
		}).show();
	}
	
}
