/*
 * Shows the health managers the user can pick as an advisor, split into two grids by category id,
 * after fetching them from the server in the background. The flow is `initialize` → `initViews` →
 * `loadAdvisors`. `loadAdvisors` runs `AdvisorListTask` with the login id. The task posts the
 * request and parses the JSON into an `AdvisorListResult` off the main thread, then `handleResult`
 * either shows a toast or passes the result to `showAdvisors`. Tapping a cell opens the profile
 * screen for result with request code 1. When that screen reports a change, this screen closes and
 * opens the chat screen.
 */
package com.elvitec.android.health.chat;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.TextView;

import com.elvitec.android.health.mimc.ui.ChatActivity;
import com.elvitec.android.health.R;
import com.elvitec.android.health.baseview.BaseActivity;
import com.elvitec.android.health.baseview.KYHealthApplication;
import com.elvitec.android.health.util.HttpUtil;
import app.fitness.TaskRunner;
import com.elvitec.android.health.utils.ToastUtil;
import com.elvitec.android.widget.ActionBar;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KYHealthManagersActivity extends BaseActivity{
	
	ActionBar actionBar;
	/**
	 * Holds the managers of the category whose id is "0"; `doctorAdapter` holds those of category
	 * "1".
	 */
	AdvisorGridAdapter advisorAdapter;
	private GridView advisorGrid;
	DoctorGridAdapter doctorAdapter;
	private GridView doctorGrid;
	/**
	 * Made visible only when the response holds two or more categories, so it separates the two
	 * grid sections.
	 */
	private View divideView;
	private TextView doctorSortView;
	private TextView sortView;

	@Override
	protected void initialize() {
		setContentView(R.layout.kyun_activity_health_managers);
		actionBar = (ActionBar) findViewById(R.id.actionbar);
		actionBar.setTitle("更换咨询专家");
		actionBar.setBackAction(new BackAction(this) {
			@Override
			public void performAction(View view) {
				finish();
			}
		});
		initViews();
	}

	@Override
	protected void initViews() {
		doctorSortView = (TextView) findViewById(R.id.ky_activity_health_managers_doc_sort);
		doctorGrid = (GridView) findViewById(R.id.ky_activity_health_managers_doctor_grid_view);
		doctorAdapter =new DoctorGridAdapter(getApplicationContext());
		doctorGrid.setAdapter(doctorAdapter);
		doctorGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
		doctorGrid.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
				// The clicked manager comes from the tag on the cell's photo view, so this relies
				// on the adapter setting that tag when it binds each cell.
				HealthManager manager = (HealthManager)v.findViewById(R.id.ky_health_managers_item_photo).getTag();
				Intent intent=new Intent(KYHealthManagersActivity.this,KYHealthMangerProfileActivity.class);
				Bundle bundle=new Bundle();
				bundle.putSerializable("manager", manager);
				intent.putExtras(bundle);
				// Request code 1 is the only code `onActivityResult` acts on; the doctor and
				// advisor grids both use it.
				startActivityForResult(intent, 1);
			}
		});
		divideView = findViewById(R.id.ky_activity_health_managers_divide);
		sortView = (TextView) findViewById(R.id.ky_activity_health_managers_sort);
		advisorGrid = (GridView) findViewById(R.id.ky_activity_health_managers_grid_view);
		advisorAdapter =new AdvisorGridAdapter(getApplicationContext());
		advisorGrid.setAdapter(advisorAdapter);
		advisorGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
		advisorGrid.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
				HealthManager manager = (HealthManager)v.findViewById(R.id.ky_health_managers_item_photo).getTag();
				Intent intent=new Intent(KYHealthManagersActivity.this,KYHealthMangerProfileActivity.class);
				Bundle bundle=new Bundle();
				bundle.putSerializable("manager", manager);
				intent.putExtras(bundle);
				startActivityForResult(intent, 1);
				
			}
		});
		// Runs last, so both grids and adapters exist before the task's result can reach
		// `showAdvisors`.
		loadAdvisors();
	}
	
	public void loadAdvisors(){
		AdvisorListTask task=new AdvisorListTask();
		// The login id becomes `values[0]` in `requestAdvisors` and is posted as the `userId`
		// parameter.
		TaskRunner.execute(task,new String[]{((KYHealthApplication) getApplication()).getLoginId()});
	}

	@Override
	public void onClick(View clickView) {
	}
	
	private void showAdvisors(AdvisorListResult result){
		List<AdvisorCategory> categories=result.getCategories();
		// For example, a response with categories "0" and "1" shows the divider and both sections,
		// while one with only "0" shows the advisor section alone.
		if (categories.size()>=2) {
			divideView.setVisibility(View.VISIBLE);
		}
		// Categories with any other id are skipped. If an id repeats, the later category
		// overwrites the header text and adapter data of the earlier one.
		for (int i = 0; i < categories.size(); i++) {
			if ("0".equals(categories.get(i).getCategoryId())) {
				sortView.setVisibility(View.VISIBLE);
				advisorGrid.setVisibility(View.VISIBLE);
				sortView.setText( categories.get(i).getCategoryName());
				advisorAdapter.setData(categories.get(i).getManagers());
				advisorAdapter.notifyDataSetChanged();
			}else if ("1".equals(categories.get(i).getCategoryId())) {
				doctorSortView.setVisibility(View.VISIBLE);
				doctorGrid.setVisibility(View.VISIBLE);
				doctorSortView.setText( categories.get(i).getCategoryName());
				doctorAdapter.setData(categories.get(i).getManagers());
				doctorAdapter.notifyDataSetChanged();
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result that carries no intent is ignored and only passed to the superclass.
		if(data != null){
			switch (requestCode) {
			case 1:
				// The profile screen sets "change" to "1" after a successful advisor change or
				// after clearing a chat; any other value leaves this screen open.
				if ("1".equals(data.getStringExtra("change"))) {
					// Finishing before starting the chat screen keeps this list off the back
					// stack, so going back from the chat does not return here.
					finish();
					Intent intent=new Intent(getApplicationContext(),ChatActivity.class);
					intent.putExtra("userId", HttpUtil.getInstance().getUserId());
					startActivity(intent);
				}
				break;

			default:
				break;
		}
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * `doInBackground` runs `fetchAdvisors` → `requestAdvisors` → `parseAdvisors` on a worker
	 * thread. `onPostExecute` then hands the result to `handleResult` on the main thread, where
	 * views may be touched.
	 */
	class AdvisorListTask extends AsyncTask<String, Integer, AdvisorListResult> {

		private static final String USER_ID_PARAM = "userId";

		private static final String ADVISOR_LIST_PATH = "/getHealthAdvisorList";

		/**
		 * Value the server puts in the "response" field on success; any other value is shown to
		 * the user as the error text.
		 */
		private static final String ADVISOR_LIST_RESPONSE = "getHealthAdvisorList";

		@Override
		protected void onPostExecute(AdvisorListResult result) {
			handleResult(result);
		}

		/**
		 * Any exception from the request or parsing becomes a null result, which `handleResult`
		 * reports with the network-failure toast.
		 */
		protected AdvisorListResult fetchAdvisors(String... values) {
			AdvisorListResult result = null;
			try {
				result = requestAdvisors(values);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		protected void handleResult(AdvisorListResult result) {
			actionBar.setProgressBarVisibility(false);
			if (result != null) {
				// A parsed reply whose "response" field differs from the expected value is treated
				// as a server error message and shown as-is.
				if (!ADVISOR_LIST_RESPONSE.equals(result.getResponse())) {
					ToastUtil.showToast(KYHealthManagersActivity.this, result.getResponse());
				} else {
					showAdvisors(result);
				}
			} else {
				ToastUtil.showToastResource(KYHealthManagersActivity.this, R.string.ky_toast_net_failed_again);
			}
		}

		private AdvisorListResult requestAdvisors(String... values) {
			AdvisorListResult result = null;
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			params.add(new BasicNameValuePair(USER_ID_PARAM, values[0]));
			String response = HttpUtil.post(ADVISOR_LIST_PATH, params);
			// A null or empty body yields a null result rather than a parse attempt.
			if (response != null && !"".equals(response)) {
				result = parseAdvisors(response);
			}
			return result;
		}

		/**
		 * Absent keys leave the matching fields unset. Any `JSONException`, including a missing
		 * "response" key, discards the whole result.
		 */
		private AdvisorListResult parseAdvisors(String response) {
			AdvisorListResult result = new AdvisorListResult();
			try {
				JSONObject object = new JSONObject(response);
				result.setResponse(object.getString("response"));
				// When "advisorList" is missing or empty, the categories are never set on the
				// result.
				if (object.has("advisorList")) {
					if (! TextUtils.isEmpty(object.getString("advisorList"))) {
						JSONArray cates = object.getJSONArray("advisorList");
						List<AdvisorCategory> categories = new ArrayList<AdvisorCategory>();
						for (int i = 0, count = cates.length(); i < count; i++) {
							AdvisorCategory category = new AdvisorCategory();
							JSONObject cate = cates.getJSONObject(i);
							if (cate.has("category"))
								category.setCategory(cate.getString("category"));
							if (cate.has("categoryId"))
								category.setCategoryId(cate.getString("categoryId"));
							if (cate.has("list")) {
								// Reading the field as a string and re-parsing it accepts both a
								// real JSON array and a string that holds array text.
								JSONArray list = new JSONArray(cate.getString("list"));
								List<HealthManager> managers = new ArrayList<HealthManager>();
								for (int j = 0; j < list.length(); j++) {
									HealthManager manager = new HealthManager();
									JSONObject man = list.getJSONObject(j);
									if (man.has("id"))
										manager.setId(man.getString("id"));
									if (man.has("name"))
										manager.setName(man.getString("name"));
									if (man.has("hxUserName"))
										manager.setHxUserName(man.getString("hxUserName"));
									if (man.has("brief"))
										manager.setBrief(man.getString("brief"));
									if (man.has("photoUrl"))
										manager.setPhotoUrl(man.getString("photoUrl"));
									if (man.has("selected"))
										manager.setSelected(man.getString("selected"));
									if (man.has("goodAt"))
										manager.setGoodAt(man.getString("goodAt"));
									if (man.has("jobTitle"))
										manager.setJobTitle(man.getString("jobTitle"));
									managers.add(manager);
								}
								category.setManagers(managers);
							}
							categories.add(category);
						}
						result.setCategories(categories);
					} else {
						Log.e("Hds", "value for managers list null");
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
				// A partly filled result is dropped, so the caller sees the same null as a network
				// failure.
				result = null;
			}
			return result;
		}

		@Override
		protected AdvisorListResult doInBackground(String... params) {
			return fetchAdvisors(params);
		}
	}

}
