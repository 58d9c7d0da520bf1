/*
 * Edits one alarm's time, repeat days and label in one of two modes chosen from the launch intent.
 * A tag extra equal to STATE_NEW starts from the current time; any other launch fills the fields
 * from the alarmTime, alarmWeek, alarmLable, alarmState, weekItemState and alarmId extras. The
 * repeat and label rows open pickers with request codes 1 and 2, and their results update
 * weekItemState and the label text. These texts and weekItemState are the working state. finish
 * returns them with resultState to the list, and the delete button and saveAlarm write them to the
 * database and reschedule through AlarmScheduler.
 */
package com.elvitec.android.health.more.alarm;

import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.elvitec.android.health.R;
import com.elvitec.android.health.baseview.BaseActivity;
import com.elvitec.android.health.db.AlarmItem;
import com.elvitec.android.health.db.DatabaseHelper;
import com.elvitec.android.health.util.HttpUtil;
import com.elvitec.android.widget.ActionBar;

import java.util.Calendar;

public class KYAlarmAddActivity extends BaseActivity {

	/**
	 * Values of resultState as the alarm list reads them: STATE_UPDATED asks it to insert a new
	 * alarm and STATE_DELETED asks it only to reload. STATE_NEW, the initial value, matches
	 * neither. STATE_UPDATED is also the default alarmState.
	 */
	public static final String STATE_NEW = "0";
	public static final String STATE_UPDATED = "1";
    public static final String STATE_DELETED = "2";
	
	String resultState = STATE_NEW;
	
	private DatabaseHelper alarmDao;
	
	private Calendar calendar = Calendar.getInstance();
	
	private TimePicker timePicker = null;
	
	TextView timeText = null;
	
	private TextView weekText = null;
	
	private TextView labelText = null;
	
	/**
	 * Stays empty in new mode. In edit mode it holds the alarmId extra as a decimal string, parsed
	 * with HttpUtil.parseInt wherever an int is needed.
	 */
	private String alarmId = "";
	private String alarmState = STATE_UPDATED;
	private String weekSummary = "";
	/**
	 * Seven characters, one per weekday, where '0' means off and any other character means on.
	 */
	private String weekItemState = "";
	
	private AlarmScheduler scheduler;
	
	private Intent intent;
	
	@Override
	protected void initContentView() {
		setContentView(R.layout.kyun_activity_more_alarm_add);
		
		initViews();
		
		this.alarmDao = DatabaseHelper.getInstance(getApplicationContext());
		
		this.scheduler = new AlarmScheduler(this);
		
		ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
		actionBar.setViewPlusActionBackground(R.drawable.kyun_actionbar_done_btn_icon);
		
		timePicker.setIs24HourView(true);
		
		timePicker.setOnTimeChangedListener(new TimeChangeListener(this));
		
		this.intent = getIntent();
		
		this.intent.getStringExtra("tag");
		
		// New mode needs the tag extra to equal STATE_NEW; a missing tag leads to edit mode.
		if (this.intent.getStringExtra("tag") != null && STATE_NEW.equals(this.intent.getStringExtra("tag"))) {
			actionBar.setTitle(R.string.ky_str_health_plan_alarm_add);
			weekText.setText(R.string.ky_str_health_plan_alarm_hint);
			
			int hour = calendar.get(Calendar.HOUR_OF_DAY);
			int minute = calendar.get(Calendar.MINUTE);
			
			// Zero-pads to two digits so timeText reads HH:mm. For example, 7:05 gives "07" and
			// "05", shown as "07:05", and the picker is then set from those same strings.
			String strTimeHour= hour < 10 ? "0" + hour : "" + hour;
			String strTimeMinute = minute < 10 ?  "0" + minute : "" + minute;
			
			timeText.setText(strTimeHour + ':' + strTimeMinute);
			
			timePicker.setCurrentHour(HttpUtil.parseInt(strTimeHour));
			
			timePicker.setCurrentMinute(HttpUtil.parseInt(strTimeMinute));
			
			this.resultState = STATE_UPDATED;
			
			// A new alarm repeats on all seven days, which updateWeekText shows as the hint text.
			this.weekItemState = "1111111";
			
			updateWeekText(this.weekItemState);
		} else {
			actionBar.setTitle(R.string.ky_str_health_plan_alarm_edit);
			// A missing alarmId extra falls back to 1.
			this.alarmId = String.valueOf(this.intent.getIntExtra("alarmId", 1));
			
			timeText.setText(this.intent.getStringExtra("alarmTime"));
			weekText.setText(this.intent.getStringExtra("alarmWeek"));
			labelText.setText(this.intent.getStringExtra("alarmLable"));
			this.alarmState = this.intent.getStringExtra("alarmState");
			
			this.weekItemState = this.intent.getStringExtra("weekItemState");
			updateWeekText(this.weekItemState);
			
			// Expects alarmTime as HH:mm with a two-digit hour. For example, "06:30" takes the
			// hour from "06" and the minute from substring(3), "30".
			timePicker.setCurrentHour(HttpUtil.parseInt(this.intent.getStringExtra("alarmTime").substring(0, 2)));
			timePicker.setCurrentMinute(HttpUtil.parseInt(this.intent.getStringExtra("alarmTime").substring(3)));
			// Edit mode returns STATE_DELETED, so the list reloads from the database instead of
			// inserting, whether the alarm was saved or deleted here.
			this.resultState = STATE_DELETED;
			
			// Only edit mode shows the delete button and routes its clicks to onClick.
			Button deleteBtn = (Button) findViewById(R.id.ky_health_alarm_delete);
			deleteBtn.setVisibility(View.VISIBLE);
			deleteBtn.setOnClickListener(this);
		}
		
		actionBar.setBackAction(new AddBackActionListener(this, actionBar));
		actionBar.setViewPlusAction(new AddDoneActionListener(this));
	}
	
	@Override
	protected void initViews() {
		// Called first in initContentView because the mode branch there writes to these views, so
		// they must already be found.
		timePicker = (TimePicker) findViewById(R.id.ky_health_alarm_time_picker);
		
		timeText = (TextView) findViewById(R.id.ky_health_alarm_time_info);
		
		weekText = (TextView) findViewById(R.id.ky_health_alarm_repetition_week_time);
		labelText = (TextView) findViewById(R.id.ky_health_alarm_label_week_time);
		
		RelativeLayout labelLayout = (RelativeLayout) findViewById(R.id.ky_health_alarm_label_layout);
		labelLayout.setOnClickListener(this);
		
		RelativeLayout repetitionLayout = (RelativeLayout) findViewById(R.id.ky_health_alarm_repetition_layout);
		repetitionLayout.setOnClickListener(this);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		com.umeng.analytics.MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		com.umeng.analytics.MobclickAgent.onPause(this);
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.ky_health_alarm_repetition_layout:
			intent.setClass(getApplicationContext(), KYAlarmWeekItemActivity.class);
			intent.putExtra("weekItemState", this.weekItemState);
			// Request code 1 is matched in onActivityResult to read weekItemState back.
			startActivityForResult(intent, 1);
			
			break;
		case R.id.ky_health_alarm_label_layout:
			intent.setClass(getApplicationContext(), KYAlarmLableActivity.class);
			
			intent.putExtra("alarmLable", labelText.getText().toString());
			
			// Request code 2 brings back lableName and currentState from the label picker.
			startActivityForResult(intent, 2);
			
			break;
		case R.id.ky_health_alarm_delete:
			
			Log.d("Zhoumk", "id " + this.alarmId);
			
			// Ids 1 to 3 are the built-ins seeded by the list screen. For example, id "4" is
			// removed with deleteAlarm, while id "2" is rewritten below.
			if (HttpUtil.parseInt(this.alarmId) > 3) {
				this.alarmDao.deleteAlarm(alarmId);// 删除闹钟
			} else {
				// Built-in alarms are kept in the database and only flagged as deleted
				AlarmItem item = new AlarmItem();
				item.setId(HttpUtil.parseInt(this.alarmId));
				item.setTime(this.timeText.getText().toString());
				item.setWeek(weekText.getText().toString());
				item.setWeekItemState(weekItemState);
				// The built-in keeps its shown time, week and label but is stored with alarmState
				// "1" and deleteFlag "1".
				item.setAlarmState("1");
				item.setLabel(labelText.getText().toString());
				item.setDeleteFlag("1");
				
				Log.d("Zhoumk", "update in");
				this.alarmDao.updateAlarm(item);
				Log.d("Zhoumk", "update out");
			}
			
			// Both branches reschedule with the displayed time and id before finish returns
			// STATE_DELETED to the list.
			this.scheduler.resetAlarm(timeText.getText().toString(), HttpUtil.parseInt(this.alarmId));
			
			finish();
			
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 1:
			// The field takes the returned value even when it is empty; only the text refresh is
			// skipped then.
			this.weekItemState = data.getStringExtra("weekItemState");
			
			if (!"".equals(this.weekItemState)) {
				updateWeekText(this.weekItemState);
			}
			break;
		case 2:
			String tag = data.getStringExtra("lableName");
			String lableState = data.getStringExtra("currentState");
			
			// The label changes only when the picker reports STATE_SELECTED with a non-empty name;
			// any other result keeps the current label.
			if (!"".equals(tag) && KYAlarmLableActivity.STATE_SELECTED.equals(lableState)) {
				labelText.setText(tag);
			}
			
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void finish() {
		// Writes the result extras onto the launch intent and returns that same intent, so launch
		// extras not overwritten here, such as alarmState, travel back as well. The result code is
		// always 1; the list switches on the request code instead.
		Intent intent = getIntent();
		intent.putExtra("alarmId", this.alarmId);
		intent.putExtra("alarmTime", this.timeText.getText().toString());
		intent.putExtra("alarmWeek", this.weekText.getText().toString());
		intent.putExtra("weekItemState", this.weekItemState);
		intent.putExtra("alarmLable", this.labelText.getText().toString());
		intent.putExtra("currentState", resultState);
		
		setResult(1, intent);
		super.finish();
	}
	
	final void saveAlarm() {
		// Reschedules first, then updates the row for this id with the current fields and
		// deleteFlag "0".
		this.scheduler.resetAlarm(this.timeText.getText().toString(), HttpUtil.parseInt(this.alarmId));
		
		AlarmItem item = new AlarmItem();
		item.setId(HttpUtil.parseInt(this.alarmId));
		item.setTime(this.timeText.getText().toString());
		item.setWeek(weekText.getText().toString());
		item.setWeekItemState(this.weekItemState);
		// Comes from the alarmState extra in edit mode and keeps STATE_UPDATED in new mode.
		item.setAlarmState(this.alarmState);
		item.setLabel(labelText.getText().toString());
		item.setDeleteFlag("0");
		
		Log.d("Zhoumk", "update in");
		this.alarmDao.updateAlarm(item);
		Log.d("Zhoumk", "update out");
	}
	
	// Each character of weekItemState marks one weekday, Monday first
	private void updateWeekText(String weekItemState) {
		// weekSummary is a field, so it is reset before each rebuild.
		weekSummary = "";
		
		// All days and no days both show the hint text. Otherwise each day not marked '0' adds its
		// name; for example, "1010000" yields the Monday name, a space, the Wednesday name and a
		// space. The string needs at least seven characters.
		if ("1111111".equals(weekItemState) || "0000000".equals(weekItemState)) {
			this.weekText.setText(R.string.ky_str_health_plan_alarm_hint);
		} else {
			weekSummary += '0' == weekItemState.charAt(0) ? "" : getResources().getString(R.string.ky_str_health_plan_alarm_monday) + " ";
			weekSummary += '0' == weekItemState.charAt(1) ? "" : getResources().getString(R.string.ky_str_health_plan_alarm_tuesday) + " ";
			weekSummary += '0' == weekItemState.charAt(2) ? "" : getResources().getString(R.string.ky_str_health_plan_alarm_wednesday) + " ";
			weekSummary += '0' == weekItemState.charAt(3) ? "" : getResources().getString(R.string.ky_str_health_plan_alarm_thursday) + " ";
			weekSummary += '0' == weekItemState.charAt(4) ? "" : getResources().getString(R.string.ky_str_health_plan_alarm_friday) + " ";
			weekSummary += '0' == weekItemState.charAt(5) ? "" : getResources().getString(R.string.ky_str_health_plan_alarm_saturday) + " ";
			weekSummary += '0' == weekItemState.charAt(6) ? "" : getResources().getString(R.string.ky_str_health_plan_alarm_sunday);
			
			this.weekText.setText(weekSummary);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			// The back key marks the result STATE_NEW so the list neither inserts nor reloads. The
			// event still goes on to the default key handling.
			this.resultState = STATE_NEW;
		}
		
		return super.onKeyDown(keyCode, event);
	}
}
