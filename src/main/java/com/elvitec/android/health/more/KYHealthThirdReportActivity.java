/*
 * Lists third-party questionnaires in a pull-to-refresh list and opens a tapped one in the in-app
 * web view. Both onResume and onRefresh start a SurveyListTask with the login id. The task fetches
 * the list in the background, caches a successful reply, and falls back to the cached JSON when
 * the fetch or reply fails. onPostExecute then refills the single ArrayList that is shared by the
 * activity, the adapter and the click listener. The click listener maps list positions past the
 * header rows to entries in that list.
 */
package com.elvitec.android.health.more;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvitec.android.health.R;
import com.elvitec.android.health.baseview.BaseActivity;
import com.elvitec.android.health.baseview.KYHealthApplication;
import com.elvitec.android.health.baseview.KYHealthWebViewActivity;
import com.elvitec.android.health.baseview.pulltorefresh.KYPullToRefreshListView;
import com.elvitec.android.health.util.HttpUtil;
import app.fitness.TaskRunner;
import com.elvitec.android.health.utils.ToastUtil;
import com.elvitec.android.widget.ActionBar;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KYHealthThirdReportActivity extends BaseActivity implements
		View.OnClickListener, KYPullToRefreshListView.OnPullToRefreshListener {

	private KYPullToRefreshListView  listView;
	/**
	 * This same instance is handed to the adapter, so the clear and addAll in showResult are
	 * exactly what onItemClick later reads.
	 */
	ArrayList<Survey> surveys;

	private SurveyAdapter adapter;
	@Override
	protected void initialize() {
		setContentView(R.layout.kyun_activity_more_report1);
		
		ActionBar actionbar = (ActionBar) findViewById(R.id.actionbar);
		actionbar.setTitle("第三方问卷");
		actionbar.setBackAction(new BackActionListener2(this, actionbar));
		actionbar.setViewPlusVisibility(true);

		listView =  (KYPullToRefreshListView) findViewById(R.id.kyun_health_more_list_view);
		surveys = new ArrayList<Survey>();
		adapter = new SurveyAdapter(this, surveys);
		listView.setAdapter(adapter);
		listView.setOnPullToRefreshListener(this);
		listView.setOnItemClickListener(new ItemClickListener(this));
	}

	@Override
	protected void initViews() {

	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onResume() {
		super.onResume();
		com.umeng.analytics.MobclickAgent.onResume(this);
		// Reloads the list on every resume as well as on pull-to-refresh; the login id is the only
		// request parameter.
		TaskRunner
				.execute(new SurveyListTask(),
						new String[] { ((KYHealthApplication) getApplication())
								.getLoginId() });
	}

	@Override
	public void onPause() {
		super.onPause();
		com.umeng.analytics.MobclickAgent.onPause(this);
	}

	public class ViewHolder {
		public TextView nameView;
		public TextView descView;
		public ImageView iconView;

	}

	/**
	 * Draws each Survey as its name plus a done or pending icon; getItem returns the position, not
	 * the Survey.
	 */
	class SurveyAdapter extends BaseAdapter {
		ArrayList<Survey> surveys;
		public LayoutInflater inflater;

		public SurveyAdapter(Context context, ArrayList<Survey> surveys) {
			super();
			this.surveys = surveys;
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return surveys.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View v, ViewGroup parent) {
			ViewHolder holder = null;
			// Inflates and caches child views only for a new row; recycled rows reuse the holder
			// stored in their tag.
			if (v == null) {
				holder = new ViewHolder();
				v = inflater.inflate(R.layout.kyun_view_more_report_list_item,
						null);
				holder.nameView = (TextView) v.findViewById(R.id.item_name);
				holder.iconView = (ImageView) v.findViewById(R.id.item_img);
				v.setTag(holder);
			} else {
				holder = (ViewHolder) v.getTag();
			}

			holder.nameView.setText(surveys.get(position).getName());
			// 根据是否已完成设置图标
			if("done".equals(surveys.get(position).getHasDone())){
				holder.iconView.setImageResource(R.drawable.icon_yice);
			}else{
				holder.iconView.setImageResource(R.drawable.icon_weice);
			}
			return v;
		}
	}

	class SurveyListTask extends AsyncTask<Object, Void, SurveyResponse> {

		// 问卷列表信息地址
		private static final String SURVEY_LIST_PATH = "/getSurveyList";
		// 问卷列表信息key
		private static final String SURVEY_LIST_KEY = "surveyList";
		// 返回信息key
		private static final String RESPONSE_KEY = "response";

		@Override
		protected SurveyResponse doInBackground(Object... params) {
			return requestSurveys((String[]) params);
		}

		@Override
		protected void onPostExecute(SurveyResponse result) {
			showResult(result);
		}

		/**
		 * 显示结果
		 */
		protected void showResult(SurveyResponse sr) {
			super.onPostExecute(sr);
			// Ends the pull spinner before branching, so it stops on success, on a server message
			// and on a network failure alike.
			listView.onRefreshComplete();
			if (sr != null) {
				// On success the server echoes "getSurveyList" as its response; any other value is
				// shown to the user as the message.
				if (!"getSurveyList".equals(sr.getResponse())) {
					ToastUtil.showToast(KYHealthThirdReportActivity.this, sr.getResponse());
				} else {
					List<Survey> ss = sr.getSurveys();
					if (ss != null) {
						// An empty list leaves the previous rows on screen; only a non-empty list
						// replaces them.
						if (ss.size() > 0) {
							adapter.surveys.clear();
							adapter.surveys.addAll(ss);
							adapter.notifyDataSetChanged();

						}
					} else {
						// Reached when the reply succeeded but carried no usable survey array.
						String warning = "第三方问卷正在抢救，敬请期待~";
						ToastUtil.showToast(KYHealthThirdReportActivity.this, warning);
					}
				}
			} else {
				// A null result means the task produced no response at all, so a generic
				// network-failure toast is shown.
				ToastUtil.showToastResource(KYHealthThirdReportActivity.this,
						R.string.ky_toast_net_failed_again);
			}
		}

		/**
		 * 请求问卷列表
		 */
		protected SurveyResponse requestSurveys(String... params) {
			return loadSurveys(params);
		}

		/**
		 * 请求问卷列表，失败时读取缓存
		 */
		private SurveyResponse loadSurveys(String... params) {
			// The network is tried first. An empty or null body, or a reply whose response is not
			// "getSurveyList", falls back to parsing the cached JSON, and that parsed result is
			// returned even if it also fails.
			boolean succ = false;
			String jsonSurveys;
			SurveyResponse sr;
			List<NameValuePair> data = new ArrayList<NameValuePair>();
			data.add(new BasicNameValuePair("userId", params[0]));
			jsonSurveys = HttpUtil.request(SURVEY_LIST_PATH, data);
			if (jsonSurveys != null && !"".equals(jsonSurveys)) {
				sr = parseSurveys(jsonSurveys);
				succ = "getSurveyList".equals(sr.getResponse());
				if (succ) {
					// Only a successful reply overwrites the cache, so the fallback always holds
					// the last good list.
					HttpUtil.saveCache(KYHealthThirdReportActivity.this,
							SURVEY_LIST_KEY, jsonSurveys);
				} else {
					jsonSurveys = HttpUtil.getCache(KYHealthThirdReportActivity.this,
							SURVEY_LIST_KEY);
					sr = parseSurveys(jsonSurveys);
				}
			} else {
				jsonSurveys = HttpUtil.getCache(KYHealthThirdReportActivity.this,
						SURVEY_LIST_KEY);
				sr = parseSurveys(jsonSurveys);
			}
			return sr;
		}

		/**
		 * 解析问卷列表
		 */
		public SurveyResponse parseSurveys(String jsonString) {
			// A missing response key or a malformed entry throws, and the catch calls clear() but
			// still returns sr. An absent or empty surveyList array leaves setSurveys uncalled.
			SurveyResponse sr = new SurveyResponse();
			try {
				JSONObject jsonObject = new JSONObject(jsonString);
				sr.setResponse(jsonObject.getString(RESPONSE_KEY));
				if (jsonObject.has(SURVEY_LIST_KEY)) {
					JSONArray jsonArray = jsonObject
							.getJSONArray(SURVEY_LIST_KEY);
					if (jsonArray.length() > 0) {
						List<Survey> list = new ArrayList<Survey>();
						for (int i = 0; i < jsonArray.length(); i++) {
							Survey s = new Survey();
							JSONObject o = jsonArray.getJSONObject(i);
							// Every entry must have url, hasDone and name; one missing field
							// throws and drops the whole list through the catch.
							s.setUrl(o.getString("url"));
							s.setHasDone(o.getString("hasDone"));
							s.setName(o.getString("name"));
							list.add(s);
						}
						sr.setSurveys(list);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				sr.clear();
			}
			return sr;
		}
	}

	/**
	 * 点击问卷：在网页中打开问卷（列表第一行是下拉刷新的头部）
	 */
	class ItemClickListener implements AdapterView.OnItemClickListener {
		private final KYHealthThirdReportActivity activity;

		ItemClickListener(KYHealthThirdReportActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Positions count the pull-to-refresh header rows. With one header, position 1 maps to
			// surveys.get(0), while header taps and stale positions fall outside the range and are
			// ignored.
			int index = position - listView.getHeaderViewsCount();
			if (index < 0 || index >= surveys.size()) {
				return;
			}
			Survey survey = surveys.get(index);
			Intent intent = new Intent(activity, KYHealthWebViewActivity.class);
			intent.putExtra("url", survey.getUrl());
			intent.putExtra("title", survey.getName());
			intent.putExtra("TAG", 3);
			intent.putExtra("sharedUrl", survey.getUrl());
			// Uses the same "done" test as the adapter's icon, so the web page and the list agree
			// on completion.
			intent.putExtra("hasTested", "done".equals(survey.getHasDone()) ? "yes" : "no");
			activity.startActivity(intent);
		}
	}

	@Override
	public void onRefresh() {
		TaskRunner
				.execute(new SurveyListTask(),
						new String[] { ((KYHealthApplication) getApplication())
								.getLoginId() });
	}
}
