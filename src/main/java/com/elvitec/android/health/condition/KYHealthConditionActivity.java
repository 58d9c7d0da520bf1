/*
 * Shows the user's health condition screen. On every resume, FinishAssessTask posts the login id
 * to ask whether the assessment is done. Only when the resulting flag is "0" does it reveal the
 * content layout and start HealthConditionLoadTask. That task fetches the condition JSON, falling
 * back to a cache and then to default data, and parses it into item groups. On the UI thread it
 * colours the score area by score band and fills the expandable list. While the list scrolls,
 * onScroll and computeHeaderOffset keep a pinned copy of the top group's header in place, using
 * the shared fields currentGroup, childHeight and headerState.
 */
package com.elvitec.android.health.condition;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvitec.android.health.R;
import com.elvitec.android.health.baseview.BaseActivity;
import com.elvitec.android.health.baseview.KYHealthApplication;
import com.elvitec.android.health.baseview.KYMainTabActivity;
import com.elvitec.android.health.util.ActivityCollector;
import com.elvitec.android.health.util.DeviceUtil;
import com.elvitec.android.health.util.ExpandableListUtil;
import com.elvitec.android.health.util.HttpUtil;
import com.elvitec.android.health.utils.StringUtils;
import app.fitness.TaskRunner;
import com.elvitec.android.health.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 健康状态界面，显示用户的健康状态信息，包括健康状态评分、超越用户人数、
 * 健康风险点、疾病隐患等
 */

@SuppressLint("NewApi")
public class KYHealthConditionActivity extends BaseActivity implements
		AbsListView.OnScrollListener {

	/**
	 * Created in initialize, filled by showConditions, and read by onScroll for child counts,
	 * group names and expansion state.
	 */
	HealthConditionAdapter adapter;
	ExpandableListView expandableList;
	TextView scoreText = null;
	TextView beatUserNumberText = null;
	private TextView beatUserHintText = null;
	private TextView beatUserUnitsText = null;
	/**
	 * Set from the parsed result on success, and reset to "0" and "0%" when the server reports a
	 * non-success response.
	 */
	String healthScore = "";
	String beatUser = "0%";
	/**
	 * Rebuilt while parsing trendList as each item id followed by "-"; for example, ids "3" and
	 * "7" give "3-7-". It is written from inside doInBackground.
	 */
	String trendIds = ""; // 趋势id
	/**
	 * Both scores are reset to 100 on every onResume.
	 */
	int currentScore = 100;// 当前健康评分
	int targetScore = 100;// 目标健康评分
	/**
	 * Created during field initialisation, so it is bound to the thread that constructs the
	 * activity; scheduleScrollUpdate posts to it with a 25 ms delay.
	 */
	final Handler scrollHandler = new Handler();

	Runnable scrollRunnable = null;

	/**
	 * scheduleAnimationUpdate posts to this handler with a 15 ms delay.
	 */
	final Handler animationHandler = new Handler();

	Runnable animationRunnable = null;

	/**
	 * handleFinishResult makes exactly one of the two layouts visible: the empty layout when the
	 * flag is not "0", the content layout when it is.
	 */
	private RelativeLayout emptyLayout;
	private RelativeLayout contentLayout;
	private Button goPerfectButton;
	/**
	 * 当前顶部显示的Item序号
	 */
	int currentGroup = -1;
	/**
	 * Height of the group row last seen at the top of the list, captured in onScroll. It stays 0
	 * until a group row has been measured, and onScroll stops early while it is 0. It also serves
	 * as the pinned header's height when computing its offset.
	 */
	private int childHeight;
	/**
	 * 顶部显示Group的状态，0表示无Group显示在顶部
	 */
	int headerState = 0;
	/**
	 * Pinned header views, looked up in initListeners; onScroll fills them with the current
	 * group's icon, name and colour.
	 */
	private RelativeLayout topGroupLayout = null;
	private TextView groupNameView = null;
	private ImageView groupIconView = null;
	/**
	 * 分组索引与颜色值的映射
	 */
	@SuppressLint("UseSparseArrays")
	Map<Integer, Integer> groupColors = new HashMap<Integer, Integer>();
	/**
	 * 健康状态评分的背景颜色
	 */
	RelativeLayout scoreBgView;
	/**
	 * 健康状态评分的背景颜色的动画属性
	 */
	private ValueAnimator scoreBgAnimator;
	/**
	 * 超越用户人数值的文本颜色的动画属性
	 */
	private ValueAnimator beatUserNumberAnimator;
	/**
	 * 超越用户人数文本的文本颜色的动画属性
	 */
	private ValueAnimator beatUserHintAnimator;
	/**
	 * 超越用户人数【单位】的文本颜色的动画属性
	 */
	private ValueAnimator beatUserUnitsAnimator;

	/**
	 * HEALTH_CONDITION_KEY serves both as the "response" value that marks a successful reply and
	 * as the cache key for the raw JSON.
	 */
	private static final String HEALTH_CONDITION_PATH = "/getHealthCondition";
	private static final String USER_ID_KEY = "userId";
	private static final String HEALTH_CONDITION_KEY = "getHealthCondition";

	/**
	 * Score band colours, fully opaque ARGB. Every band animation starts at COLOR_EXCELLENT and
	 * passes through the bands in this order.
	 */
	private static final int COLOR_EXCELLENT = 0xFF94CD26;
	private static final int COLOR_GOOD = 0xFF0091FF;
	private static final int COLOR_FAIR = 0xFFFFA500;
	private static final int COLOR_POOR = 0xFFFC5E3F;
	/**
	 * Supplies the login id sent to the server and stores the last known finish-assessment flag.
	 */
	private KYHealthApplication application;
	// 是否已完成体测评估的标志
	private String finishAssessFlag = "";

	/**
	 * Must choose the layout before initViews and initListeners run, because both look up views by
	 * id; initListeners in turn needs the expandableList that initViews finds. Registering with
	 * ActivityCollector pairs with the removal in onDestroy.
	 */
	@Override
	protected void initialize() {
		// Either layout must define every view id looked up below, since the rest of the class
		// does not know which one was inflated.
		if (DeviceUtil.isMiui()) {
			setContentView(R.layout.kyun_activity_health_condition_miui_v6);

		} else {
			setContentView(R.layout.kyun_activity_health_condition);

		}
		ActivityCollector.getInstance().addActivity(this);
		application = (KYHealthApplication) getApplication();

		initViews();
		initListeners();
		adapter = new HealthConditionAdapter(this);
		expandableList.setAdapter(adapter);
		// Passing null removes the list's default expand/collapse arrow.
		expandableList.setGroupIndicator(null);
		ExpandableListUtil.setup(expandableList);
		expandableList
				.setOnChildClickListener(new HealthConditionChildClickListener(
						this));
		expandableList
				.setOnGroupClickListener(new HealthGroupClickListener(this));

	}

	/**
	 * Click handling is delegated to dedicated listener objects that receive this activity, rather
	 * than going through onClick.
	 */
	@Override
	protected void initViews() {
		scoreText = (TextView) super
				.findViewById(R.id.ky_health_condition_score);
		beatUserNumberText = (TextView) super
				.findViewById(R.id.ky_health_condition_beat_user_number);
		beatUserHintText = (TextView) super
				.findViewById(R.id.ky_health_condition_beat_user_hint);
		beatUserUnitsText = (TextView) super
				.findViewById(R.id.ky_health_condition_beat_user_units);
		scoreBgView = (RelativeLayout) super
				.findViewById(R.id.ky_health_condition_score_bg_view);
		expandableList = (ExpandableListView) this
				.findViewById(R.id.ky_health_condition_expandable_list);
		// 还未进行体测的View
		emptyLayout = (RelativeLayout) this
				.findViewById(R.id.ky_health_main_layout_empty);
		// 医学评估报告的View
		contentLayout = (RelativeLayout) this
				.findViewById(R.id.ky_health_main_layout);
		goPerfectButton = (Button) this
				.findViewById(R.id.kyun_health_condition_goPerfect_btn);
		goPerfectButton
				.setOnClickListener(new HealthConditionGoPerfectClickListener(
						this));

		// The share button is not kept in a field; only its listener holds on to the activity.
		Button shareBtn = (Button) super
				.findViewById(R.id.ky_health_condition_share_btn);
		shareBtn.setOnClickListener(new HealthConditionShareClickListener(this));

	}

	/**
	 * Empty on purpose: the buttons are wired to their own listener classes in initViews.
	 */
	@Override
	public void onClick(View view) {

	}

	/**
	 * Besides attaching listeners, this looks up the pinned header views, so it must run after
	 * setContentView.
	 */
	public void initListeners() {
		expandableList.setOnGroupExpandListener(new GroupExpandListener(this));

		expandableList
				.setOnGroupCollapseListener(new HealthConditionGroupCollapseListener(
						this));

		topGroupLayout = (RelativeLayout) findViewById(R.id.ky_expandable_list_top_group_layout);
		groupNameView = (TextView) findViewById(R.id.ky_expandable_list_group_name);
		groupIconView = (ImageView) findViewById(R.id.ky_expandable_list_item_icon);

		// 以下监听是为了改变顶部显示的Group标题的位置
		expandableList.setOnScrollListener(this);

	}

	/**
	 * Only onScroll is needed to reposition the pinned header.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	/**
	 * On each scroll, finds the row at the list's top-left corner, maps it to a group, and
	 * refreshes the pinned header's icon, colour, text and visibility. It then slides the header
	 * up by however far the next group's row has pushed into it.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		// Hides the header at the very top of the list; later steps in this same call may show it
		// again.
		if (firstVisibleItem == 0) {
			topGroupLayout.setVisibility(View.GONE);
		}

		// 得到第一个可显示控件的位置
		int position = view.pointToPosition(0, 0);
		if (position != AbsListView.INVALID_POSITION) {
			// Unpacks the flat position into group and child indexes; a child index of -1 means
			// the top row is a group header.
			long longPosition = expandableList
					.getExpandableListPosition(position);
			int childPosition = ExpandableListView
					.getPackedPositionChild(longPosition);
			int groupPosition = ExpandableListView
					.getPackedPositionGroup(longPosition);

			// 首项为Group时记录其高度
			if (childPosition == -1) {
				// getChildAt takes an index among the attached rows, not an adapter position; for
				// example, flat position 12 with first visible position 10 gives child index 2.
				View v = expandableList.getChildAt(position
						- expandableList.getFirstVisiblePosition());
				childHeight = v.getHeight();
			}
			// Without a measured group row height, the header offset below cannot be computed.
			if (childHeight == 0)
				return;
			// The pinned header is only refreshed while headerState is positive; at 0 it is hidden
			// below.
			if (headerState > 0) {
				currentGroup = groupPosition;
				int color = 0;
				// Each group index gets a fixed title colour, with white for any index beyond 3.
				switch (currentGroup) {
				case 0:
					color = getResources().getColor(
							R.color.ky_color_health_condition_exlist_lightblue);
					break;
				case 1:
					color = getResources().getColor(
							R.color.ky_color_health_condition_high);
					break;
				case 2:
					color = getResources().getColor(
							R.color.ky_color_health_condition_center_x);
					break;
				case 3:
					color = getResources().getColor(
							R.color.ky_color_health_condition_exlist_violet);
					break;
				default:
					color = Color.WHITE;
				}
				// Groups with no children leave the pinned header unchanged.
				if (adapter.getChildrenCount(currentGroup) > 0) {

					try {
						// 根据屏幕宽度选择图标尺寸
						DisplayMetrics dm = new DisplayMetrics();
						getWindowManager().getDefaultDisplay().getMetrics(dm);

						// Picks the icon array by screen width: over 600 and under 960 pixels uses
						// medium, over 960 uses large, and otherwise small. For example, a width
						// of 720 picks ICON_MEDIUM. currentGroup indexes the chosen array.
						if (dm.widthPixels > 600 && dm.widthPixels < 960) {
							groupIconView.setImageBitmap(HttpUtil.loadBitmap(
									KYHealthConditionActivity.this,
									HealthConditionAdapter.ICON_MEDIUM[currentGroup]));
						} else if (dm.widthPixels > 960) {
							groupIconView.setImageBitmap(HttpUtil.loadBitmap(
									KYHealthConditionActivity.this,
									HealthConditionAdapter.ICON_LARGE[currentGroup]));
						} else {
							groupIconView.setImageBitmap(HttpUtil.loadBitmap(
									KYHealthConditionActivity.this,
									HealthConditionAdapter.ICON_SMALL[currentGroup]));
						}

					} catch (IOException e) {
						e.printStackTrace();
					}
					groupNameView.setTextColor(color);
					groupNameView.setText(adapter.getGroupName(currentGroup));

					// The header is shown only while the top group is expanded; a collapsed group
					// has no rows for it to sit over.
					if (currentGroup == groupPosition
							&& expandableList.isGroupExpanded(groupPosition)) {
						topGroupLayout.setVisibility(View.VISIBLE);
					} else {
						topGroupLayout.setVisibility(View.GONE);
					}
				}
			}
			if (headerState == 0) {
				topGroupLayout.setVisibility(View.GONE);
			}
		}

		// The margin is reapplied on every call once any group has been seen, even when the top
		// position was invalid.
		if (currentGroup != -1) {
			int headerY = computeHeaderOffset();
			ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) topGroupLayout
					.getLayoutParams();
			// For example, with childHeight 80 and the next group's row top at 50, the margin is
			// -30, so the header slides up 30 px. When no other group is below, headerY equals
			// childHeight and the margin is 0.
			params.topMargin = -(childHeight - headerY);
			topGroupLayout.setLayoutParams(params);
		}

	}

	/**
	 * Probes the row at y = childHeight, just under the pinned header. If that row belongs to a
	 * group other than currentGroup, it returns that row's top as the header's visible height;
	 * otherwise it returns childHeight, meaning no push.
	 */
	private int computeHeaderOffset() {
		int topY = childHeight;
		int offset = childHeight;
		// 推动的组Group的位置
		int nextGroupPosition = expandableList.pointToPosition(0, topY);
		if ((nextGroupPosition != AbsListView.INVALID_POSITION)) {
			long longPosition = expandableList
					.getExpandableListPosition(nextGroupPosition);
			int groupPosition = ExpandableListView
					.getPackedPositionGroup(longPosition);
			if (groupPosition != currentGroup) {
				View nextGroupView = expandableList
						.getChildAt(nextGroupPosition
								- expandableList.getFirstVisiblePosition());
				offset = nextGroupView.getTop();
				return offset;
			}

		}

		return offset;
	}

	/**
	 * Forwards the result to the social SSO handler registered for this request code, so a login
	 * started from sharing can finish. Request codes without a handler are ignored after the
	 * superclass call.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		UMSocialService mController = UMServiceFactory
				.getUMSocialService("com.umeng.share");
		UMSsoHandler ssoHandler = mController.getConfig()
				.getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, intent);
		}
	}

	/**
	 * 启动健康得分的背景颜色动画属性
	 * 
	 * @param colorIdx
	 *            分值所处的范围:0表示90-100,1表示75-89,2表示60-74,3表示0-59
	 */
	private void animateScoreBg(int colorIdx) {
		if (colorIdx == 0) {
			scoreBgAnimator = ObjectAnimator.ofInt(scoreBgView,
					"backgroundColor", COLOR_EXCELLENT, COLOR_EXCELLENT);
		} else if (colorIdx == 1) {
			scoreBgAnimator = ObjectAnimator.ofInt(scoreBgView,
					"backgroundColor", COLOR_EXCELLENT, COLOR_GOOD);
		} else if (colorIdx == 2) {
			scoreBgAnimator = ObjectAnimator.ofInt(scoreBgView,
					"backgroundColor", COLOR_EXCELLENT, COLOR_GOOD, COLOR_FAIR);
		} else if (colorIdx == 3) {
			scoreBgAnimator = ObjectAnimator.ofInt(scoreBgView,
					"backgroundColor", COLOR_EXCELLENT, COLOR_GOOD, COLOR_FAIR,
					COLOR_POOR);
		}

		// ArgbEvaluator interpolates each colour channel separately. Plain int interpolation
		// between packed ARGB values would pass through unrelated colours. Each call also replaces
		// the previous animator reference held in the field.
		scoreBgAnimator.setDuration(3000);
		scoreBgAnimator.setEvaluator(new ArgbEvaluator());
		scoreBgAnimator.start();

	}

	/**
	 * 启动超越人数的文本颜色动画属性
	 * 
	 * @param colorIdx
	 *            分值所处的范围:0表示90-100,1表示75-89,2表示60-74,3表示0-59
	 */
	private void animateTextColor(View view, int colorIdx) {
		if (colorIdx == 0) {
			beatUserNumberAnimator = ObjectAnimator.ofInt(view, "textColor",
					COLOR_EXCELLENT, COLOR_EXCELLENT);
		} else if (colorIdx == 1) {
			beatUserNumberAnimator = ObjectAnimator.ofInt(view, "textColor",
					COLOR_EXCELLENT, COLOR_GOOD);
		} else if (colorIdx == 2) {
			beatUserNumberAnimator = ObjectAnimator.ofInt(view, "textColor",
					COLOR_EXCELLENT, COLOR_GOOD, COLOR_FAIR);
		} else if (colorIdx == 3) {
			beatUserNumberAnimator = ObjectAnimator.ofInt(view, "textColor",
					COLOR_EXCELLENT, COLOR_GOOD, COLOR_FAIR, COLOR_POOR);
		}
		// Same 3000 ms duration and channel-wise interpolation as the background, so the number's
		// colour changes in step with it.
		beatUserNumberAnimator.setDuration(3000);
		beatUserNumberAnimator.setEvaluator(new ArgbEvaluator());
		beatUserNumberAnimator.start();

	}

	/**
	 * 启动超越人数的文本颜色动画属性（"超越"文本）
	 * 
	 * @param colorIdx
	 *            分值所处的范围:0表示90-100,1表示75-89,2表示60-74,3表示0-59
	 */

	private void animateHintColor(View view, int colorIdx) {
		if (colorIdx == 0) {
			beatUserHintAnimator = ObjectAnimator.ofInt(view, "textColor",
					COLOR_EXCELLENT, COLOR_EXCELLENT);
		} else if (colorIdx == 1) {
			beatUserHintAnimator = ObjectAnimator.ofInt(view, "textColor",
					COLOR_EXCELLENT, COLOR_GOOD);
		} else if (colorIdx == 2) {
			beatUserHintAnimator = ObjectAnimator.ofInt(view, "textColor",
					COLOR_EXCELLENT, COLOR_GOOD, COLOR_FAIR);
		} else if (colorIdx == 3) {
			beatUserHintAnimator = ObjectAnimator.ofInt(view, "textColor",
					COLOR_EXCELLENT, COLOR_GOOD, COLOR_FAIR, COLOR_POOR);
		}
		// Uses the same duration and colours as animateTextColor, so the hint text stays in step
		// with the number.
		beatUserHintAnimator.setDuration(3000);
		beatUserHintAnimator.setEvaluator(new ArgbEvaluator());
		beatUserHintAnimator.start();

	}

	/**
	 * 启动超越人数的文本颜色动画属性（"%"文本）
	 * 
	 * @param colorIdx
	 *            分值所处的范围:0表示90-100,1表示75-89,2表示60-74,3表示0-59
	 */

	private void animateUnitsColor(View view, int colorIdx) {
		if (colorIdx == 0) {
			beatUserUnitsAnimator = ObjectAnimator.ofInt(view, "textColor",
					COLOR_EXCELLENT, COLOR_EXCELLENT);
		} else if (colorIdx == 1) {
			beatUserUnitsAnimator = ObjectAnimator.ofInt(view, "textColor",
					COLOR_EXCELLENT, COLOR_GOOD);
		} else if (colorIdx == 2) {
			beatUserUnitsAnimator = ObjectAnimator.ofInt(view, "textColor",
					COLOR_EXCELLENT, COLOR_GOOD, COLOR_FAIR);
		} else if (colorIdx == 3) {
			beatUserUnitsAnimator = ObjectAnimator.ofInt(view, "textColor",
					COLOR_EXCELLENT, COLOR_GOOD, COLOR_FAIR, COLOR_POOR);
		}
		// Uses the same duration and colours, so the unit text finishes in the band colour
		// together with the other views.
		beatUserUnitsAnimator.setDuration(3000);
		beatUserUnitsAnimator.setEvaluator(new ArgbEvaluator());
		beatUserUnitsAnimator.start();

	}

	/**
	 * Raw AsyncTask. The casts in doInBackground and onPostExecute rely on the caller passing a
	 * String[] as the params array, as onResume does, and on requestFinishAssess returning a
	 * String.
	 */
	class FinishAssessTask extends AsyncTask {

		private final String path = "/healthAssess/isFinishAssess";
		/**
		 * Becomes true only when the reply parses and its "response" equals "isFinishAssess".
		 */
		boolean finished = false;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Object doInBackground(Object... params) {

			return requestFinishAssess((String[]) params);
		}

		@Override
		protected void onPostExecute(Object response) {

			handleFinishResult((String) response);
		}

		/**
		 * 解析是否已完成体测评估的结果，并更新界面。
		 * 
		 * @param result
		 *            服务器返回的数据
		 */
		protected void handleFinishResult(String result) {

			// A missing reply or a JSON error leaves finished false, so the flag stored in the
			// application is used instead. The screen therefore keeps its last known state when
			// the check fails. A confirmed reply overwrites the stored flag.
			super.onPostExecute(result);

			if (result != null) {
				try {
					JSONObject jsonObj = new JSONObject(result);
					finished = "isFinishAssess".equals(jsonObj.getString("response"));
					finishAssessFlag = jsonObj.getString("isFinishAssess");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			if (finished) {
				application.setFinishAssessment(finishAssessFlag);
			} else {
				finishAssessFlag = application.getFinishAssessment();
			}

			// "0" is the only value that reveals the content and starts the data load for the
			// current login id; any other value shows the empty layout.
			if (finishAssessFlag.equals("0")) {
				emptyLayout.setVisibility(View.GONE);
				contentLayout.setVisibility(View.VISIBLE);
				TaskRunner.execute(new HealthConditionLoadTask(),
						new String[] { application.getLoginId() });
			} else {
				emptyLayout.setVisibility(View.VISIBLE);
				contentLayout.setVisibility(View.GONE);
			}

		}

		/**
		 * 请求是否已完成体测评估。
		 * 
		 * @return 服务器返回的数据
		 */
		protected String requestFinishAssess(String... args) {

			// Sends args[0] as the userId form field.
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair(USER_ID_KEY, args[0]));

			return HttpUtil.postRequest(path, params);

		}
	}

	/**
	 * Loads and displays the condition data. The same String[] cast convention applies as in
	 * FinishAssessTask, and handleLoaded runs on the UI thread after the background fetch.
	 */
	class HealthConditionLoadTask extends AsyncTask {

		@Override
		protected Object doInBackground(Object... params) {

			return fetchCondition((String[]) params);
		}

		@Override
		protected void onPostExecute(Object response) {

			handleLoaded((HealthConditionResult) response);
		}

		/**
		 * 请求健康状态数据，出错时返回null。
		 */
		protected HealthConditionResult fetchCondition(String... args) {
			// Any exception during the request or parse becomes a null result, which handleLoaded
			// reports with the network-failure toast.
			HealthConditionResult result;
			try {
				result = requestCondition(args);
			} catch (Exception e) {
				e.printStackTrace();
				result = null;
			}
			return result;
		}

		/**
		 * 将解析后的结果构建到界面。
		 * 
		 * @param response
		 *            解析后的结果
		 */
		protected void handleLoaded(HealthConditionResult response) {

			// The loading hint is hidden whatever the outcome. If the reply succeeds but has no
			// groups, nothing else on the screen changes.
			findViewById(R.id.ky_health_condition_data_hint).setVisibility(
					View.GONE);
			if (response != null) {
				int sdkVersion;
				sdkVersion = HttpUtil.getSdkVersion();
				HealthConditionResult result = response;
				if (HEALTH_CONDITION_KEY.equals(result.getResponse())) {

					List<List<HealthConditionItem>> groups = result.getGroups();
					if (groups.size() > 0) {
						healthScore = result.getHealthScore();
						beatUser = result.getBeatUser();
						// Both runnables are only posted here; they run after this method returns.
						scheduleScrollUpdate();
						scheduleAnimationUpdate();
						int score = HttpUtil.parseScore(healthScore);
						// API level 14 and above gets animated colours; older versions set the
						// final band colour directly. For example, a score of 82 falls in band 1,
						// so the background animates from green to blue. A score outside 0-100
						// matches no band and the colours stay as they were.
						if (sdkVersion >= 14) {
							if (score <= 100 && score >= 90) {
								animateScoreBg(0);
								animateTextColor(beatUserNumberText, 0);
								animateHintColor(beatUserHintText, 0);
								animateUnitsColor(beatUserUnitsText, 0);
							} else if (score <= 89 && score >= 75) {
								animateScoreBg(1);
								animateTextColor(beatUserNumberText, 1);
								animateHintColor(beatUserHintText, 1);
								animateUnitsColor(beatUserUnitsText, 1);
							} else if (score <= 74 && score >= 60) {
								animateScoreBg(2);
								animateTextColor(beatUserNumberText, 2);
								animateHintColor(beatUserHintText, 2);
								animateUnitsColor(beatUserUnitsText, 2);
							} else if (score <= 59 && score >= 0) {
								animateScoreBg(3);
								animateTextColor(beatUserNumberText, 3);
								animateHintColor(beatUserHintText, 3);
								animateUnitsColor(beatUserUnitsText, 3);
							}
						} else {
							if (score <= 100 && score >= 90) {
								scoreBgView.setBackgroundColor(COLOR_EXCELLENT);
								beatUserNumberText.setTextColor(COLOR_EXCELLENT);
								beatUserHintText.setTextColor(COLOR_EXCELLENT);
								beatUserUnitsText.setTextColor(COLOR_EXCELLENT);
							} else if (score <= 89 && score >= 75) {
								scoreBgView.setBackgroundColor(COLOR_GOOD);
								beatUserNumberText.setTextColor(COLOR_GOOD);
								beatUserHintText.setTextColor(COLOR_GOOD);
								beatUserUnitsText.setTextColor(COLOR_GOOD);
							} else if (score <= 74 && score >= 60) {
								scoreBgView.setBackgroundColor(COLOR_FAIR);
								beatUserNumberText.setTextColor(COLOR_FAIR);
								beatUserHintText.setTextColor(COLOR_FAIR);
								beatUserUnitsText.setTextColor(COLOR_FAIR);
							} else if (score <= 59 && score >= 0) {
								scoreBgView.setBackgroundColor(COLOR_POOR);
								beatUserNumberText.setTextColor(COLOR_POOR);
								beatUserHintText.setTextColor(COLOR_POOR);
								beatUserUnitsText.setTextColor(COLOR_POOR);
							}
						}

						// 设置列表信息
						showConditions(groups);

					}

				} else {
					// 获取数据失败后默认数据的更新
					ToastUtil.showToast(KYHealthConditionActivity.this,response.getResponse());

					// A non-success response resets the shown values and paints every view in the
					// lowest band's colour.
					healthScore = "0";
					beatUser = "0%";

					if (sdkVersion >= 14) {
						animateScoreBg(3);
						animateTextColor(beatUserNumberText, 3);
						animateHintColor(beatUserHintText, 3);
						animateUnitsColor(beatUserUnitsText, 3);

					} else {
						scoreBgView.setBackgroundColor(COLOR_POOR);
						beatUserNumberText.setTextColor(COLOR_POOR);
						beatUserHintText.setTextColor(COLOR_POOR);
						beatUserUnitsText.setTextColor(COLOR_POOR);

					}

				}

			} else {
				ToastUtil.showToastResource(KYHealthConditionActivity.this,
						R.string.ky_toast_net_failed_again);

			}

		}

		/**
		 * 请求健康状态数据，请求失败时读取缓存或默认数据。
		 * 
		 * @return 解析后的结果
		 */
		private HealthConditionResult requestCondition(String... args) {

			// Fallback chain: network, then cache, then bundled default. Data read from the cache
			// is written back unchanged when it parses as a success; the default data is never
			// cached.
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair(USER_ID_KEY, args[0]));

			// 从服务器请求数据
			String data = HttpUtil.postRequest(HEALTH_CONDITION_PATH, params);
			if (data == null || "".equals(data)) {
				// 如果服务器请求失败，即从缓存中读取数据
				data = HttpUtil.loadCache(KYHealthConditionActivity.this,
						HEALTH_CONDITION_KEY);
			}

			HealthConditionResult result = null;
			if (data == null || "".equals(data)) {
				// 如果既没有网络数据又没有缓存，加载默认数据
				result = parseCondition(HttpUtil.loadDefaultCache(
						KYHealthConditionActivity.this, HEALTH_CONDITION_KEY));
			} else {
				// If parsing fails, parseCondition returns null and getResponse throws;
				// fetchCondition catches that and returns null.
				result = parseCondition(data);
				if (HEALTH_CONDITION_KEY.equals(result.getResponse())) {
					HttpUtil.saveCache(KYHealthConditionActivity.this,
							HEALTH_CONDITION_KEY, data);
				}
			}

			return result;
		}

		/**
		 * 将API结果解析成实体类。
		 */
		private HealthConditionResult parseCondition(String data) {

			// Reads the three scalar fields, then up to four lists in a fixed order: trendList,
			// diseaseList, diseaseRiskList, healthRiskList. Each present, non-empty list is
			// appended as one group, so a group's index depends on which earlier lists were
			// present. Any JSONException, such as an item without "name", discards the whole
			// result and returns null.
			HealthConditionResult result = new HealthConditionResult();
			try {
				JSONObject jsonObj = new JSONObject(data);
				if (jsonObj.has("response")) {
					result.setResponse(jsonObj.getString("response"));
				}
				if (jsonObj.has("healthScore")) {
					result.setHealthScore(jsonObj.getString("healthScore"));
				}
				if (jsonObj.has("beatUser")) {
					result.setBeatUser(jsonObj.getString("beatUser"));
				}
				List<List<HealthConditionItem>> groups = new ArrayList<List<HealthConditionItem>>();
				if (jsonObj.has("trendList")) {
					String str = jsonObj.getString("trendList");
					// getString on a JSON null yields the text "null", so that text is rejected
					// along with the empty string.
					if (str != null && !str.equals("") && !str.equals("null")) {
						JSONArray jsonArray = jsonObj
								.getJSONArray("trendList");
						List<HealthConditionItem> items = new ArrayList<HealthConditionItem>();
						trendIds = "";
						for (int i = 0; i < jsonArray.length(); i++) {
							HealthConditionItem item = new HealthConditionItem();
							JSONObject valueObj = jsonArray.getJSONObject(i);
							// Only trend items carry an id; items in the other three lists are
							// built from name and descUrl alone.
							item.setId(valueObj.getString("id"));
							item.setName(valueObj.getString("name"));
							item.setDescUrl(valueObj.getString("descUrl"));
							items.add(item);
							trendIds += item.getId() + "-";
						}
						groups.add(items);
					} else {
						Log.w("ky_dev", "value for trendList null");
					}

				}
				if (jsonObj.has("diseaseList")) {
					String str = jsonObj.getString("diseaseList");
					if (str != null && !str.equals("") && !str.equals("null")) {
						JSONArray jsonArray = jsonObj
								.getJSONArray("diseaseList");
						List<HealthConditionItem> items = new ArrayList<HealthConditionItem>();
						for (int i = 0; i < jsonArray.length(); i++) {
							HealthConditionItem item = new HealthConditionItem();
							JSONObject valueObj = jsonArray.getJSONObject(i);
							item.setName(valueObj.getString("name"));
							item.setDescUrl(valueObj.getString("descUrl"));
							items.add(item);
						}
						groups.add(items);
					} else {
						Log.w("ky_dev", "value for diseaseList null");
					}

				}

				if (jsonObj.has("diseaseRiskList")) {
					// This list is checked with StringUtils.isEmpty instead of the explicit
					// checks, and logs no warning when it is skipped.
					if (!StringUtils.isEmpty(jsonObj
							.getString("diseaseRiskList"))) {
						JSONArray jsonArray = jsonObj
								.getJSONArray("diseaseRiskList");
						List<HealthConditionItem> items = new ArrayList<HealthConditionItem>();
						for (int i = 0; i < jsonArray.length(); i++) {
							HealthConditionItem item = new HealthConditionItem();
							JSONObject valueObj = jsonArray.getJSONObject(i);
							item.setName(valueObj.getString("name"));
							item.setDescUrl(valueObj.getString("descUrl"));
							items.add(item);
						}
						groups.add(items);
					}
				}

				if (jsonObj.has("healthRiskList")) {
					String str = jsonObj.getString("healthRiskList");
					if (str != null && !str.equals("") && !str.equals("null")) {
						JSONArray jsonArray = jsonObj
								.getJSONArray("healthRiskList");
						List<HealthConditionItem> items = new ArrayList<HealthConditionItem>();
						for (int i = 0; i < jsonArray.length(); i++) {
							HealthConditionItem item = new HealthConditionItem();
							JSONObject valueObj = jsonArray.getJSONObject(i);
							item.setName(valueObj.getString("name"));
							item.setDescUrl(valueObj.getString("descUrl"));
							items.add(item);
						}
						groups.add(items);
					} else {
						Log.w("ky_dev", "value for riskList null");
					}

				}

				result.setGroups(groups);
			} catch (JSONException e) {
				e.printStackTrace();
				result = null;
			}

			return result;

		}
	}

	private void showConditions(List<List<HealthConditionItem>> data) {
		if (adapter != null) {
			// Clears the old groups before setting new ones, so repeated loads on each resume do
			// not pile up.
			adapter.clearGroups();
		}

		adapter.setGroups(data);
		adapter.refreshGroups();
		adapter.notifyDataSetChanged();

		// Every group is expanded only when the group count is four or fewer.
		int count = expandableList.getExpandableListAdapter().getGroupCount();
		// Expanding groups triggers GroupExpandListener once for each group.
		if (count <= 4) {
			for (int i = 0; i < count; i++) {
				expandableList.expandGroup(i);
			}
		}
	}

	private void scheduleScrollUpdate() {
		// Each call creates a new runnable and replaces the field's reference before posting it.
		scrollRunnable = new ScrollUpdater(this);
		scrollHandler.postDelayed(scrollRunnable, 25);
	}

	private void scheduleAnimationUpdate() {
		animationRunnable = new AnimationUpdater(this);
		animationHandler.postDelayed(animationRunnable, 15);
	}

	@Override
	public void onResume() {
		super.onResume();
		//友盟统计
		MobclickAgent.onResume(this);

		// Resetting the scores and re-checking the assessment on every resume makes the whole
		// screen reload each time it returns to the foreground.
		targetScore = 100;
		currentScore = 100;

		// 在Resume中先判断是否已经填写了体测
		TaskRunner.execute(new FinishAssessTask(), new String[] { application
				.getLoginId() });

	}

	@Override
	public void onPause() {
		super.onPause();
		//友盟统计
		MobclickAgent.onPause(this);
	}

	@Override
	public void onDestroy() {
		// Removing from ActivityCollector before super.onDestroy pairs with the registration in
		// initialize.
		ActivityCollector.getInstance().removeActivity(this);
		super.onDestroy();
	}

	/**
	 * Back does not finish this activity. It must be hosted as a tab, because getParent() is cast
	 * to KYMainTabActivity and asked to switch to tab 0.
	 */
	@Override
	public void onBackPressed() {
		((KYMainTabActivity) getParent()).switchToTab(0);
	}

	
}
