/*
 * Lists the stored alarms and adds new ones. Setup seeds the built-in alarms once, binds an
 * AlarmAdapter and fills it from the database in the background through AlarmLoader, which
 * replaces the adapter's data on the main thread. When the editor returns with request code 1, a
 * STATE_UPDATED result means a new alarm, which is inserted, scheduled and followed by a reload.
 * STATE_DELETED means an existing alarm was edited, so the list only reloads.
 */
package com.elvitec.android.health.more.alarm;

import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.elvitec.android.health.R;
import com.elvitec.android.health.baseview.BaseActivity;
import com.elvitec.android.health.baseview.KYHealthApplication;
import com.elvitec.android.health.db.AlarmItem;
import com.elvitec.android.health.db.DatabaseHelper;
import app.fitness.TaskRunner;
import com.elvitec.android.widget.ActionBar;
import com.kyleduo.switchbutton.SwitchButton;

import java.util.ArrayList;
import java.util.List;

public class KYAlarmActivity extends BaseActivity {

	private ListView listView;
	
	private DatabaseHelper alarmDao;
	
	private List<AlarmItem> alarms;
	
	AlarmAdapter adapter;
	
	
	@Override
	protected void initContentView() {
		setContentView(R.layout.kyun_activity_more_alarm);
		
		ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
		actionBar.setTitle(R.string.ky_str_health_plan_alarm);
		actionBar.setBackAction(new BackActionListener(this, actionBar));
		actionBar.setViewPlusActionBackground(R.drawable.kyun_actionbar_add_btn_icon);
		actionBar.setViewPlusAction(new AddActionListener(this));
		
		// The DAO must be set before initDefaultAlarms writes through it, and seeding runs
		// synchronously before the first load is started, so that load can see the built-in rows.
		this.alarmDao = DatabaseHelper.getInstance(getApplicationContext());
		initDefaultAlarms();
		
		this.listView = (ListView) findViewById(R.id.ky_health_alarm_lsitview);
		// loadAlarms returns an empty list at once; the database rows reach the adapter later
		// through onPostExecute.
		this.alarms = loadAlarms();
		
		this.adapter = new AlarmAdapter(this, this.alarms);
		
		this.listView.setAdapter(this.adapter);
		
		this.listView.setOnItemClickListener(new AlarmItemClickListener(this));
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 1:
			SwitchButton button = new SwitchButton(this);
			
			String alarmTime = data.getStringExtra("alarmTime");
			String alarmWeek = data.getStringExtra("alarmWeek");
			String alarmLable = data.getStringExtra("alarmLable");
			String weekItemState = data.getStringExtra("weekItemState");
			
			// The editor reports STATE_UPDATED only when it was opened for a new alarm and not
			// left with the back key. A back-key exit reports STATE_NEW, which matches neither
			// branch, so nothing changes.
			if (KYAlarmAddActivity.STATE_UPDATED.equals(data.getStringExtra("currentState"))) {
				AlarmItem item = new AlarmItem();
				item.setTime(alarmTime);
				item.setWeek(alarmWeek);
				item.setWeekItemState(weekItemState);
				item.setLabel(alarmLable);
				item.setAlarmState(button.isChecked() ? "0" : "1");
				item.setDeleteFlag("0");
				
				this.alarms.add(item);
				
				Log.d("Zhoumk", "insert in");
				this.alarmDao.insertAlarm(item);
				Log.d("Zhoumk", "insert out");
				// Schedules the new alarm at its HH:mm time under the id the item holds after
				// insertAlarm.
				new AlarmScheduler(this).resetAlarm(alarmTime, item.getId());
				
				// The visible rows are then taken from a fresh database read. This notify runs
				// before the loader finishes, and the new rows arrive through setAlarms in
				// onPostExecute.
				this.alarms.clear();
				TaskRunner.execute(new AlarmLoader(), new Integer[] {});
				this.adapter.notifyDataSetChanged();
			} else if (KYAlarmAddActivity.STATE_DELETED.equals(data.getStringExtra("currentState"))) {
				this.alarms.clear();
				TaskRunner.execute(new AlarmLoader(), new Integer[] {});
				this.adapter.notifyDataSetChanged();
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	class AlarmLoader extends AsyncTask<Integer, Integer, List<AlarmItem>> {

		@Override
		protected List<AlarmItem> doInBackground(Integer... arg0) {
			List<AlarmItem> result = null;
			
			try {
				Log.d("Zhoumk", "getlist in");
				result = alarmDao.getAlarms();
				Log.d("Zhoumk", "getlist out");
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			return result;
		}
		
		@Override
		protected void onPostExecute(List<AlarmItem> result) {
			showAlarms(result);
		}
		
		protected void showAlarms(List<AlarmItem> alarms) {
			// A null or empty result is only logged, and setAlarms is not called.
			if (alarms != null && alarms.size() > 0) {
				Log.d("Zhoumk", "load in");
				adapter.setAlarms(alarms);
				adapter.notifyDataSetChanged();
			} else {
				Log.e("Zhoumk", "load failed...");
			}
		}
	}
	
	// Stores the three built-in alarms the first time this screen is opened
	private void initDefaultAlarms() {
		// The application flag is cleared only after all three inserts, so the built-ins are
		// written once. Their fixed ids 1 to 3 are what the editor treats as built-in when
		// deleting. Each repeats on all days ("1111111") with alarmState STATE_UPDATED and
		// deleteFlag "0".
		KYHealthApplication app = (KYHealthApplication) getApplication();
		if (app.isFirstAlarmSetup()) {
			AlarmItem item = new AlarmItem();
			item.setId(1);
			item.setTime("19:00");
			item.setWeek("每天");
			item.setWeekItemState("1111111");
			item.setLabel("晚餐后2小时至睡觉前跑步");
			item.setAlarmState(KYAlarmAddActivity.STATE_UPDATED);
			item.setDeleteFlag("0");
			this.alarmDao.insertAlarm(item);
			
			AlarmItem item1 = new AlarmItem();
			item1.setId(2);
			item1.setTime("21:00");
			item1.setWeek("每天");
			item1.setWeekItemState("1111111");
			item1.setLabel("睡眠时间");
			item1.setAlarmState(KYAlarmAddActivity.STATE_UPDATED);
			item1.setDeleteFlag("0");
			this.alarmDao.insertAlarm(item1);
			
			AlarmItem item2 = new AlarmItem();
			item2.setId(3);
			item2.setTime("06:30");
			item2.setWeek("每天");
			item2.setWeekItemState("1111111");
			item2.setLabel("喝水");
			item2.setAlarmState(KYAlarmAddActivity.STATE_UPDATED);
			item2.setDeleteFlag("0");
			this.alarmDao.insertAlarm(item2);
			
			app.setFirstAlarmSetup(false);
		}
	}
	
	private List<AlarmItem> loadAlarms() {
		// Replaces the field with a new empty list before starting the loader. The loader hands
		// its result to the adapter, not to this list.
		this.alarms = new ArrayList<AlarmItem>();
		TaskRunner.execute(new AlarmLoader(), new Integer[] {});
		
		return this.alarms;
	}

	@Override
	protected void initViews() {
		
	}

	@Override
	public void onClick(View v) {
		
	}
}
