/*
 * Lets the user pick or type an alarm label. The edit box starts with the label from the
 * alarmLable extra. In the background, LableLoader reads a stored JSON string through
 * HttpUtil.readString, parses it into groups of label names and shows them, all expanded, in an
 * expandable list. finish returns the edit box text as lableName and resultState as currentState
 * with result code 2. The alarm editor applies the text only when currentState is STATE_SELECTED.
 */
package com.elvitec.android.health.more.alarm;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;

import com.elvitec.android.health.R;
import com.elvitec.android.health.baseview.BaseActivity;
import com.elvitec.android.health.util.ExpandableListUtil;
import com.elvitec.android.health.util.HttpUtil;
import app.fitness.TaskRunner;
import com.elvitec.android.health.utils.ToastUtil;
import com.elvitec.android.widget.ActionBar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KYAlarmLableActivity extends BaseActivity {

	/**
	 * Values for resultState; the alarm editor takes the returned label only for STATE_SELECTED.
	 */
	public static final String STATE_IDLE = "0";
	public static final String STATE_CHANGED = "1";
    public static final String STATE_SELECTED = "2";
    
    /**
     * Serves as the storage key the loader reads, the value the JSON response field must have, and
     * the name of the group array.
     */
    private static final String ALARM_LABEL_KEY = "alarmLable";
	
    private ExpandableListView lableList;
    
    LableAdapter adapter;
    
    EditText lableEdit;
    
    String resultState = STATE_IDLE;
    
    String lableName = "";
    
	@Override
	protected void initContentView() {
		setContentView(R.layout.kyun_activity_more_alarm_lable);
		
		ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
		actionBar.setTitle(R.string.ky_str_health_plan_alarm_label_info_actionbar);
		actionBar.setBackAction(new LableBackActionListener(this, actionBar));
		
		actionBar.setViewPlusActionBackground(R.drawable.kyun_actionbar_done_btn_icon);
		actionBar.setViewPlusAction(new LableDoneActionListener(this));
		
		this.lableEdit = (EditText) findViewById(R.id.ky_health_alarm_lable_edit);
		
		Intent intent = getIntent();
		this.lableEdit.setText(intent.getStringExtra("alarmLable"));
		
		this.lableList = (ExpandableListView) findViewById(R.id.ky_health_alarm_lable_expandable_list);
		this.adapter = new LableAdapter(this);
		this.lableList.setAdapter(this.adapter);
		
		ExpandableListUtil.setup(this.lableList);
		
		this.lableList.setOnChildClickListener(new LableChildClickListener(this));
		
		this.lableList.setOnGroupClickListener(new LableGroupClickListener(this));
		
		// Loading starts after the adapter and listeners are in place, so onPostExecute can fill
		// and expand the list directly.
		TaskRunner.execute(new LableLoader(), new String[] {});
	}
	
	@Override
	public void finish() {
		// Returns its extras on the launch intent; lableName is whatever the edit box holds, typed
		// or picked.
		Intent intent = getIntent();
		intent.putExtra("currentState", resultState);
		intent.putExtra("lableName", lableEdit.getText().toString());
		setResult(2, intent);
		
		super.finish();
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
	
	class LableLoader extends AsyncTask<String, Integer, LableGroupList> {

		@Override
		protected LableGroupList doInBackground(String... params) {
			LableGroupList result = null;
			
			try {
				// A null or empty stored string, or any exception, yields null, which showLables
				// treats as a failure.
				String lables = HttpUtil.readString(KYAlarmLableActivity.this, ALARM_LABEL_KEY);

	            if (lables != null && !"".equals(lables)) {
	                result = validate(lables);
	            }
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
			
			return result;
		}
		
		@Override
		protected void onPostExecute(LableGroupList result) {
			showLables(result);
		}
		
		/**
		 * A non-empty parse result whose response field differs from ALARM_LABEL_KEY is cleared,
		 * so only data tagged with that key is shown.
		 */
		protected LableGroupList validate(String jsonStr) {
	        LableGroupList result = parseLables(jsonStr);

	        if (result != null && result.size() > 0) {
	            if (!ALARM_LABEL_KEY.equals(result.getResponse())) {
	                result.clear();
	            }
	        }

	        return result;
	    }
		
		/**
		 * Expected shape: an object with a "response" string and an "alarmLable" array of groups,
		 * each with "group_name" and a "child_list" array of objects carrying "lable_name". A
		 * missing key or wrong type throws JSONException, which clears the list. Groups are
		 * attached only after the whole array is read, so setGroups never gets partial data.
		 */
		protected LableGroupList parseLables(String jsonStr) {
	        LableGroupList lableGroupList = new LableGroupList();

	        try {
	            JSONObject json = new JSONObject(jsonStr);

	            lableGroupList.setResponse(json.getString("response"));
	            
	            JSONArray groupArr = json.getJSONArray(ALARM_LABEL_KEY);
	            
	            LableGroup group = null;
	            JSONObject subJson = null;
	            JSONArray subGroupArr = null;
	            LableChild lable = null;
	            List<LableChild> lables = null;
	            List<LableGroup> groups = new ArrayList<LableGroup>();
	            
	            for (int i = 0; i < groupArr.length(); i++) {
	            	group = new LableGroup();
	            	
	                subJson = groupArr.getJSONObject(i);
	                group.setGroupName(subJson.getString("group_name"));
	                
	                subGroupArr = subJson.getJSONArray("child_list");
	                
	                lables = new ArrayList<LableChild>();
	                
	                for (int j = 0; j < subGroupArr.length(); j++) {
	                	lable = new LableChild();
	                    subJson = subGroupArr.getJSONObject(j);
	                    lable.setLableName(subJson.getString("lable_name"));
	                    
	                    lables.add(lable);
	                }
	                
	                group.setChildren(lables);
	                
	                groups.add(group);
	            }
	            lableGroupList.setGroups(groups);
	        } catch (JSONException e) {
	            e.printStackTrace();
	            lableGroupList.clear();
	        }

	        return lableGroupList;
	    }
		
		/**
		 * A null or size-zero result shows the network-failure toast, and a result with no groups
		 * shows nothing. Otherwise the adapter gets the groups, and group positions 0 to count-1
		 * are expanded, where count is the list's item count read before the loop.
		 */
		protected void showLables(LableGroupList lableGroups) {
	        if (lableGroups != null && lableGroups.size() > 0) {
	            List<LableGroup> group = lableGroups.getGroups();

	            if (group.size() > 0) {
	            	showGroups(group);
	            	
	            	int count = lableList.getCount();
	            	
	            	for (int i = 0; i < count; i++) {
						lableList.expandGroup(i);
					}
	            }
	        } else {
	            ToastUtil.showToastResource(KYAlarmLableActivity.this, R.string.ky_toast_net_failed_again);
	        }
	    }
	}
	
	/**
	 * Called on the main thread from onPostExecute, so the adapter can be changed and notified
	 * directly.
	 */
	private void showGroups(List<LableGroup> groups) {
        adapter.setGroups(groups);
        adapter.notifyDataSetChanged();
    }
	
	@Override
	public void onClick(View v) {
		
	}

	@Override
	protected void initViews() {
		
	}
}
