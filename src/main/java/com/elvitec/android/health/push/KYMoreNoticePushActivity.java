/*
 * Shows the logged-in user's notices in a pull-to-refresh list and loads them from the server.
 * initialize looks up the views, attaches the adapter and listeners, shows a refresh time, turns
 * on the progress bar and calls loadNotices. A pull-to-refresh runs onRefresh, which empties the
 * adapter and loads again. loadNotices sends the login id to the notice path and passes a fresh
 * NoticeHolder to NoticeResponseHandler. With no login id it sends nothing and resets the progress
 * and refresh state itself.
 */
package com.elvitec.android.health.push;

import android.text.TextUtils;
import android.view.View;

import com.elvitec.android.health.R;
import com.elvitec.android.health.baseview.BaseActivity;
import com.elvitec.android.health.baseview.KYHealthApplication;
import com.elvitec.android.health.baseview.pulltorefresh.KYPullToRefreshListView;
import com.elvitec.android.health.db.DatabaseHelper;
import com.elvitec.android.health.utils.DateUtils;
import com.elvitec.android.health.util.HttpClient;
import com.elvitec.android.widget.ActionBar;
import com.loopj.android.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.Date;

public class KYMoreNoticePushActivity extends BaseActivity implements KYPullToRefreshListView.OnPullToRefreshListener {

	ActionBar actionBar;
	NoticeAdapter adapter;
	KYPullToRefreshListView listView;
	KYHealthApplication app;
	private static final String NOTICE_PATH = "/getNotice";
	private static final String USER_ID_KEY = "userId";
	private DatabaseHelper dataManager;
	private String userId;
	String refreshTime = "";

	@Override
	protected void initialize() {
		setContentView(R.layout.kyun_activity_push_more_notice);
		// findViews must run first, because actionBar and listView stay null until it assigns them
		// and the lines below use both.
		findViews();
		app = (KYHealthApplication) getApplication();
		userId = app.getLoginId();
		actionBar.settDisplayBackAsUpEnabled(true);
		actionBar.setTitle("我的消息");
		actionBar.setBackAction(new BackListener(this));

		dataManager = DatabaseHelper.getInstance(getApplicationContext());
		adapter = new NoticeAdapter(KYMoreNoticePushActivity.this);
		listView.setAdapter(adapter);
		listView.setOnPullToRefreshListener(this);
		listView.setOnItemClickListener(new ItemClickListener(this));

		// 获取刷新时间并格式化
		refreshTime = app.getDietUpdateTime();
		// An empty stored update time means none was saved, so the current date-time is shown
		// instead.
		if ("".equals(refreshTime)) {
			refreshTime = DateUtils.getCurrentDateTime();
		}
		// Stored times can use "%20" between date and time, the form onRefresh writes with
		// "yyyy-MM-dd%20HH:mm:ss", so it is turned into a space before display.
		String time = refreshTime.replace("%20", " ");
		listView.setRefreshTime(time);
		actionBar.setProgressBarVisibility(true);
		loadNotices();
	}

	@Override
	protected void findViews() {
		actionBar = (ActionBar) findViewById(R.id.actionbar);
		listView = (KYPullToRefreshListView) findViewById(R.id.kyun_push_notice_list_view);
	}

	@Override
	public void onResume() {
		super.onResume();
		com.umeng.analytics.MobclickAgent.onPageStart("推送消息");
	}

	@Override
	public void onPause() {
		super.onPause();
		com.umeng.analytics.MobclickAgent.onPageEnd("推送消息");
	}

	@Override
	public void onClick(View view) {

	}

	@Override
	public void onRefresh() {
		adapter.clearItems();
		// The new time is kept only in the field in the "%20" form; unlike initialize, nothing
		// here passes it to listView.
		refreshTime = new SimpleDateFormat("yyyy-MM-dd%20HH:mm:ss").format(new Date());
		actionBar.setProgressBarVisibility(true);
		loadNotices();
	}

	private void loadNotices() {
		NoticeHolder result = new NoticeHolder();
		try {
			RequestParams params = new RequestParams();
			// The login id is read again on each load rather than taken from the userId field, so
			// a later logout or login is picked up.
			String uId = app.getLoginId();
			if (!TextUtils.isEmpty(uId)) {
				params.put(USER_ID_KEY, uId);
				HttpClient.send(NOTICE_PATH, params, new NoticeResponseHandler(KYMoreNoticePushActivity.this, result));
			} else {
				// No request goes out on this path, so the progress bar and the list's refresh
				// state must be reset here.
				actionBar.setProgressBarVisibility(false);
				listView.onRefreshComplete();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
