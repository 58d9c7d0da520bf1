/*
 * Lets the user type high pressure, low pressure and pulse, checks them locally, posts them to the
 * manual blood-pressure endpoint and shows the returned overall condition. onClick validates the
 * fields. Only when every check passes does it disable the complete button, show the action-bar
 * progress and call submitBloodPressure, and each outcome of that call restores both. A successful
 * reply also stores the type and the trimmed inputs in the application singleton and may show a
 * points alert. The two bottom panels open the history list and the statistics graph.
 */
package com.elvitec.android.health.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elvitec.android.health.KYunHealthApplication;
import com.elvitec.android.health.R;
import com.elvitec.android.health.activity.history.KYHistoryBloodPressureActivity;
import com.elvitec.android.health.base.BaseActivity;
import com.elvitec.android.health.entity.BaseEntity;
import com.elvitec.android.health.entity.BloodRedEntity.BloodRedDataMap;
import com.elvitec.android.health.utils.AppUtils2;
import com.elvitec.android.health.utils.DialogUtil;
import com.elvitec.android.health.utils.HttpRequestFactory;
import com.elvitec.android.health.utils.NetworkUtils;
import com.elvitec.android.health.utils.StringUtils;
import com.elvitec.android.health.utils.ToastUtil;
import com.elvitec.android.widget.ActionBar;
import com.orhanobut.logger.Logger;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * 手动录入血压页面
 */
public class BloodPressHandActivity extends BaseActivity implements
		View.OnClickListener {
	private EditText highPressInput = null;
	private EditText lowPressInput = null;
	private EditText pulseInput = null;
	//整体情况按钮
	private TextView overallConditionView = null;
	/**
	 * Application singleton that supplies the login id and stores the last successfully submitted
	 * reading and its type.
	 */
	private KYunHealthApplication app;
	//整体情况
	private BloodRedDataMap bloodRedData;
	private ActionBar actionBar;
	private InputMethodManager inputMethodManager = null;
	private Button completeButton;
	private RelativeLayout leftBottomLayout, rightBottomLayout;

	/**
	 * 显示整体情况
	 */
	private void showOverallCondition(String type, String description) {
		// Type codes "0", "1", "2" and "3" select the regular, high, low and danger backgrounds;
		// any other code hides the view with INVISIBLE, which keeps its space in the layout. type
		// must not be null, since equals is called on it.
		overallConditionView.setVisibility(View.VISIBLE);
		String conditionText = "您的血压:" + description;
		if (type.equals("0")) {
			overallConditionView.setText(conditionText);
			overallConditionView
					.setBackgroundResource(R.drawable.kyun_blood_press_overall_condition_btn_bg_regular);
		} else if (type.equals("3")) {
			overallConditionView.setText(conditionText);
			overallConditionView
					.setBackgroundResource(R.drawable.kyun_blood_press_overall_condition_btn_bg_danger);
		} else if (type.equals("2")) {
			overallConditionView.setText(conditionText);
			overallConditionView
					.setBackgroundResource(R.drawable.kyun_blood_press_overall_condition_btn_bg_low);
		} else if (type.equals("1")) {
			overallConditionView.setText(conditionText);
			overallConditionView
					.setBackgroundResource(R.drawable.kyun_blood_press_overall_condition_btn_bg_high);
		} else {
			overallConditionView.setVisibility(View.INVISIBLE);
		}

	}

	/**
	 * 提交血压
	 */
	private void submitBloodPressure(String highPress, String lowPress,
			String pulse) {
		// 以下就是判断是否有网络的操作。
		if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
			// Posts the three values with the fixed source code "40" and the current login id as
			// userId.
			HttpRequestFactory
					.postApiRequest("/bloodPressure/manual")
					.addParams("userId", app.getLoginId())
					.addParams("highPress", highPress)
					.addParams("lowPress", lowPress)
					.addParams("pulse", pulse)
					.addParams("source", "40").build()
					.execute(new StringCallback() {
						@Override
						public void onResponse(String response, int id) {
							// Button and progress are restored before the body is examined, so
							// every reply, good or bad, allows another submit.
							actionBar.setProgressBarVisibility(false);
							completeButton.setClickable(true);
							if (!StringUtils.isEmpty(response)) {
								bloodRedData =new BloodRedDataMap();
								BaseEntity<BloodRedDataMap> baseEntity = new Gson()
										.fromJson(
												response,
												new TypeToken<BaseEntity<BloodRedDataMap>>() {
												}.getType());
								// Only code "200" counts as success; any other code shows the
								// entity's description as a toast and changes nothing else.
								if ("200".equals(baseEntity.getCode())) {

									hideKeyboard();
									bloodRedData=baseEntity.getDetail();
									// A points alert appears only when the returned point is not
									// "0"; getPoint must be non-null here.
									if (!bloodRedData.getPoint().equals("0")) {
										DialogUtil.showPointsAlert(
												bloodRedData.getPoint(),
												BloodPressHandActivity.this);
									}
									// The condition view is updated first, then the type and the
									// trimmed field values are saved to the app, e.g. " 120 " is
									// stored as "120".
									showOverallCondition(bloodRedData.getType(),bloodRedData.getDescription());
									//保存到app中
									app.setType(bloodRedData.getType());
									app.setHighPress(highPressInput.getText().toString()
											.trim());
									app.setLowPress(lowPressInput.getText().toString()
											.trim());
									app.setPulseValue(pulseInput.getText().toString()
											.trim());
								} else {
									ToastUtil.showToast(
											getApplicationContext(),
											baseEntity.getDescription());
								}
							} else {
								// An empty body is handled like a network failure and shows the
								// same retry toast.
								Logger.e("null");
								ToastUtil.showToastResource(
										getApplicationContext(),
										R.string.ky_toast_net_failed_again);
							}

						}

						@Override
						public void onError(Call call, Exception e,
								int id) {
							e.printStackTrace();
							completeButton.setClickable(true);
							actionBar.setProgressBarVisibility(false);
							ToastUtil.showToastResource(
									getApplicationContext(),
									R.string.ky_toast_net_failed_again);
						}
					});

		} else {
			// Without a network the request is skipped, but button and progress are still restored
			// because onClick already changed them.
			actionBar.setProgressBarVisibility(false);
			completeButton.setClickable(true);
			Logger.e("2");
			ToastUtil.showToastResource(
					getApplicationContext(),
					R.string.ky_toast_net_failed_again);
		}
	}

    public void hideKeyboard() {
        // Hides the soft keyboard only when some view has focus and a window token, using
        // HIDE_NOT_ALWAYS.
        if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
            (inputMethodManager).hideSoftInputFromWindow(getCurrentFocus()
                    .getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }

    }
	@Override
	public void onCreate(@androidx.annotation.Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.kyun_activity_blood_press_hand;
	}

	@Override
	public void initVariables() {
		// Fetched here because hideKeyboard relies on it, both after a successful submit and from
		// the back action.
		inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		app = KYunHealthApplication.getInstance();
		actionBar = (ActionBar) findViewById(R.id.actionBar);
        actionBar.setTitle(R.string.ky_str_blood_pressure_hand);
        // 设置返回监听
        actionBar.setBackAction(new ActionBar.Action() {
            @Override
            public void performAction(View mView) {
            	hideKeyboard();
                finish();
            }

            @Override
            public int getDrawable() {
                return -1;
            }
        });
	}

	@Override
	protected void initViews() {
		highPressInput = (EditText) findViewById(R.id.edt_blood_press_num);
		lowPressInput = (EditText) findViewById(R.id.edt_blood_press_num_low);
		pulseInput = (EditText) findViewById(R.id.edt_blood_press_num_pulse);
		completeButton = (Button) findViewById(R.id.btn_complete);
		completeButton.setOnClickListener(this);
		overallConditionView = (TextView) findViewById(R.id.ky_blood_press_overall_condition_tv);
		leftBottomLayout = (RelativeLayout) findViewById(R.id.rl_left_bottom);
		leftBottomLayout.setOnClickListener(this);
		rightBottomLayout = (RelativeLayout) findViewById(R.id.rl_right_bottom);
		rightBottomLayout.setOnClickListener(this);
	}

	@Override
	protected void initData() {
	
	}

	@Override
	protected void initListeners() {
	
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		Bundle bundle = null;
		switch (v.getId()) {
		case R.id.btn_complete:
			//判断空并转化成int
			int highPressInt = AppUtils2.parseIntSafe(highPressInput.getText().toString().trim());
			int lowPressInt = AppUtils2.parseIntSafe(lowPressInput.getText().toString().trim());
			int pulseInt = AppUtils2.parseIntSafe(pulseInput.getText().toString().trim());
			// Checks run in order and stop at the first failure: high must be 1 to 300, low 1 to
			// 200, pulse 1 to 300, and high must not be below low, so equal values pass. E.g. high
			// 120, low 80, pulse 70 submits, while high 80 with low 120 shows the
			// high-must-exceed-low message.
			if ("".equals(highPressInput.getText().toString().trim())) {
				ToastUtil.showToastResource(
						BloodPressHandActivity.this,
						R.string.ky_toast_enter_high_press);
			} else if (highPressInt > 300 || highPressInt <= 0) {
				ToastUtil.showToastResource(
						BloodPressHandActivity.this,
						R.string.ky_toast_enter_high_press_limit);
			} else if ("".equals(lowPressInput.getText().toString().trim())) {
				ToastUtil.showToastResource(
						BloodPressHandActivity.this,
						R.string.ky_toast_enter_low_press);
			} else if (lowPressInt > 200 || lowPressInt <= 0) {
				ToastUtil.showToastResource(
						BloodPressHandActivity.this,
						R.string.ky_toast_enter_low_press_limit);
			} else if ("".equals(pulseInput.getText().toString().trim())) {
				ToastUtil.showToastResource(
						BloodPressHandActivity.this,
						R.string.ky_toast_enter_pulse_press);
			} else if (pulseInt > 300 || pulseInt <= 0) {
				ToastUtil.showToastResource(
						BloodPressHandActivity.this,
						R.string.ky_toast_enter_pulse);
			} else if (highPressInt<lowPressInt) {
				ToastUtil.showToast(BloodPressHandActivity.this, "高压值应大于低压值");
			} else {
				// Disabling the button and showing progress before the request keeps a second
				// submit from starting until submitBloodPressure restores both.
				completeButton.setClickable(false);
				actionBar.setProgressBarVisibility(true);

				submitBloodPressure(highPressInput
						.getText().toString(), lowPressInput
						.getText().toString(), pulseInput.getText().toString());

			}

			break;
		case R.id.rl_left_bottom:
			// Left panel opens the blood-pressure history list.
			intent = new Intent(BloodPressHandActivity.this, KYHistoryBloodPressureActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_right_bottom:
			// Right panel opens GraphActivity with graph index 0, the statistics title, share
			// point code "10" and isSportOrSleep false.
			bundle = new Bundle();
			bundle.putInt("graph", 0);
			bundle.putString("title", "血压数据统计");
			bundle.putString("sharePoint", "10");
			bundle.putBoolean("isSportOrSleep", false);
			openActivity(GraphActivity.class, bundle);
			break;
		default:
			break;
		}
	}

}
