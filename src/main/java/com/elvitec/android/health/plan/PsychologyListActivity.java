/*
 * Lists psychological assessment scales passed in through the intent, colours each title from the
 * item's own colour, and marks tested or untested items with icons loaded from URLs. Tapping an
 * item opens its share URL in KYHealthPlanDetailActivity. On every later resume a background task
 * posts the login id to the scale-list endpoint, parses the JSON reply and replaces the adapter's
 * items in place. The adapter shares its list with the activity's scales field, so both see the
 * refreshed contents.
 */
package com.elvitec.android.health.plan;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elvitec.android.health.R;
import com.elvitec.android.health.baseview.BaseActivity;
import com.elvitec.android.health.baseview.KYHealthApplication;
import com.elvitec.android.health.plan.diet.MentalScale;
import com.elvitec.android.health.plan.diet.MentalScaleResult;
import com.elvitec.android.health.util.HttpUtil;
import app.fitness.TaskRunner;
import com.elvitec.android.health.utils.ToastUtil;
import com.elvitec.android.widget.ActionBar;
import com.elvitec.android.widget.ActionBar.Action;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PsychologyListActivity extends BaseActivity{
	
	/**
	 * From the "type" extra: 0 skips the list setup entirely, 1 fills the adapter from the intent
	 * list, and any other value gives an adapter with no items.
	 */
	private int type = -1;	
	List<MentalScale> scales;
	private ListView listView;
	private PsychologyListAdapter adapter;
	private Picasso imageLoader;
	Context context;
	private String doneIconUrl = "";
	private String undoneIconUrl = "";
	/**
	 * Lets the first onResume skip the server request, since the first list comes from the intent.
	 */
	private boolean firstLaunch = true;
	
	@Override
	protected void initialize() {
		setContentView(R.layout.kyun_activity_plan_psychology_list);
		
		ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
		String title = getIntent().getStringExtra("title");
		type = getIntent().getIntExtra("type", -1);
		doneIconUrl = getIntent().getStringExtra("done_icon");
		undoneIconUrl = getIntent().getStringExtra("undone_icon");

		context = this;
		actionBar.setTitle(title);
		actionBar.setBackAction(new Action() {

			@Override
			public int getDrawable() {
				return R.drawable.ky_actionbar_back_selector;
			}
			@Override
			public void performAction(View view) {
				PsychologyListActivity.this.finish();
				PsychologyListActivity.this.overridePendingTransition(R.anim.go_in, R.anim.go_out);
			}
		});
		actionBar.setViewPlusVisibility(true);
		
		listView = (ListView) findViewById(R.id.kyun_health_more_list_view);
		imageLoader = Picasso.with(context);
		
		if(type != 0){
			scales = new ArrayList<MentalScale>();
			// Replaces the empty list made on the line above with the "list" extra.
			scales = (List<MentalScale>) this.getIntent().getSerializableExtra("list");
			
			adapter = new PsychologyListAdapter(context);
			listView.setAdapter(adapter);
			
			listView.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
					Intent intent = new Intent(PsychologyListActivity.this, KYHealthPlanDetailActivity.class);
					// The detail screen is opened on the item's share URL; only the "share" extra
					// depends on the tested state.
					intent.putExtra("url", ((MentalScale) adapter.items.get(position)).getShareUrl());
					intent.putExtra("title", "心理评测");
					// Items not yet tested ("no") pass their share URL as the share extra; all
					// others pass their name.
					if(((MentalScale) adapter.items.get(position)).getHasTested().equals("no")){
						
						intent.putExtra("share", ((MentalScale) adapter.items.get(position)).getShareUrl());
					}else{
						intent.putExtra("share", ((MentalScale) adapter.items.get(position)).getName());
					}
					PsychologyListActivity.this.startActivity(intent);
					PsychologyListActivity.this.overridePendingTransition(R.anim.go_in, R.anim.go_out);
				}
			
			});
			
		}
		
	}

	@Override
	protected void initViews() {
	}
	
	@Override
	protected void onResume() {
		super.onResume();	
		if(firstLaunch == false){
			// The login id is the only parameter and ends up as the "userId" field of the POST.
			TaskRunner.execute(new ScaleListTask(), new String[]{((KYHealthApplication)this.getApplication()).getLoginId()});
		}
		firstLaunch = false;
	}
	
	@Override
	public void onClick(View v) {
		
	}
	
	class PsychologyListAdapter<T> extends BaseAdapter{
		
		public LayoutInflater inflater;
		ArrayList<T> items;
		
	    public PsychologyListAdapter(Context context) {	
			if(type == 0){
				
			}else if(type == 1){
				// Casts and keeps the same list object as scales, so clearing or adding to items
				// changes the activity's list too.
				this.items = (ArrayList<T>) scales;
			}
			inflater = LayoutInflater.from(context);			
		}

		@Override
		public int getCount() {
			return this.items == null ? 0 : this.items.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the scale; the click listener reads adapter.items directly
			// instead.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ScaleViewHolder viewHolder = null;
			// Rows are inflated only when no recycled view is given; recycled rows reuse the
			// holder stored in their tag.
			if(convertView == null){
				viewHolder = new ScaleViewHolder();
				convertView = inflater.inflate(R.layout.kyun_view_plan_psychology_list_item, null);
				viewHolder.title = (TextView) convertView.findViewById(R.id.text_Title);
				viewHolder.mark = (ImageView) convertView.findViewById(R.id.img_Mark);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ScaleViewHolder) convertView.getTag();
			}
			if(type == 0){
				
			}else if(type == 1){
				viewHolder.title.setText(((MentalScale)this.items.get(position)).getName());
				// The colour string must be one Color.parseColor accepts, such as "#RRGGBB".
				viewHolder.title.setTextColor(Color.parseColor(((MentalScale)this.items.get(position)).getColor()));
				
				// Only the exact string "no" gets the undone icon; any other value, null included,
				// gets the done icon.
				if("no".equals(((MentalScale)this.items.get(position)).getHasTested())){
					imageLoader.load(undoneIconUrl).into(viewHolder.mark);
				}else{
					imageLoader.load(doneIconUrl).into(viewHolder.mark);
				}
			}
			
			return convertView;
		}
	}
	
	public class ScaleViewHolder{
		public ImageView mark;
		public TextView title;
	}
	
	class ScaleListTask extends AsyncTask<Object, Object, Object>{

		private static final String LIST_KEY = "mentalScaleList";
		private static final String RESPONSE_KEY = "response";
		private static final String LIST_PATH = "/getMentalScaleList";
		@Override
		protected Object doInBackground(Object... params) {
			// Relies on the caller passing a String[], as onResume does, since the array is cast
			// as a whole.
			return requestScaleList((String[])params);
		}
		
		@Override
		protected void onCancelled(Object result) {
			handleCancelled((MentalScaleResult)result);
		}
		
		@Override
		protected void onPostExecute(Object result) {
			handleResult((MentalScaleResult)result);
		}		
		
		@SuppressLint("NewApi")
		protected void handleCancelled(MentalScaleResult result){
			super.onCancelled(result);
		}
		
		protected void handleResult(MentalScaleResult result){
			super.onPostExecute(result);
			if(result!=null){
				
				// A reply counts as success only when its response field equals
				// "getMentalScaleList"; any other response text is shown to the user as a toast.
				if("getMentalScaleList".equals(result.getResponse())){
					// Drops the result when there is no adapter or no item list, which is the case
					// for type 0 and for types other than 1.
					if(adapter == null || adapter.items == null) return;
					// Clears and refills the existing list rather than replacing it, keeping the
					// adapter and the scales field pointed at one list.
					adapter.items.clear();
					for(int i=0 ; i < result.getScales().size(); i++){
						adapter.items.add(result.getScales().get(i));
					}
					adapter.notifyDataSetChanged();
				}else{
					ToastUtil.showToast(PsychologyListActivity.this, result.getResponse());
				}
			}else{
				// A null result, from an empty or missing HTTP body, is reported as a network
				// failure.
				ToastUtil.showToastResource(PsychologyListActivity.this, R.string.ky_toast_net_failed_again);
			}
			
		}
		protected MentalScaleResult requestScaleList(String... params){
			return postScaleRequest(params);
		}
		
		private MentalScaleResult postScaleRequest(String... params){
			List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
			
			list.add(new BasicNameValuePair("userId", params[0]));
			String entity = HttpUtil.post(LIST_PATH, list);
			// A null or empty body yields null, which handleResult reports as a network failure.
			return entity != null && !"".equals(entity) ? 
					parseScaleList(entity) : null;
		}
		public MentalScaleResult parseScaleList(String entity) {
			MentalScaleResult scaleResult = new MentalScaleResult();
			try {
				JSONObject jsonObject = new JSONObject(entity);
				// getString throws if response, done_icon or undone_icon is absent, which sends
				// the whole parse to the catch block.
				scaleResult.setResponse(jsonObject.getString(RESPONSE_KEY));
				
				scaleResult.setDoneIcon(jsonObject.getString("done_icon"));
				scaleResult.setUndoneIcon(jsonObject.getString("undone_icon"));
				
				// The list is read only when the key exists and its text is not empty; otherwise
				// setScales is never called.
				if(jsonObject.has(LIST_KEY) && !TextUtils.isEmpty(jsonObject.getString(LIST_KEY))){
					JSONArray jsonArray = jsonObject.getJSONArray(LIST_KEY);
					List<MentalScale> lists = new ArrayList<MentalScale>();
					for(int i=0 ; i < jsonArray.length(); i++){
						MentalScale scale = new MentalScale();
						JSONObject json = jsonArray.getJSONObject(i);
						
						scale.setName(json.getString("name"));
						scale.setUrl(json.getString("url"));
						scale.setColor(json.getString("color"));
						scale.setShareUrl(json.getString("shareUrl"));
						scale.setHasTested(json.getString("hasTested"));
						
						lists.add(scale);
					}
					scaleResult.setScales(lists);
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
				// The cleared result is still returned, not null, so handleResult does not show
				// the network-failure toast for a reply it could not parse.
				scaleResult.clear();
			}
			
			return scaleResult;
		}
		
	}
	
}
