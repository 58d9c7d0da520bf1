/*
 * Lets the user type a body temperature, check it, and post it to the server, reusing the
 * weight-entry layout with a new hint and unit. The submit button runs checkInput, which calls
 * postTemperature only for a value between 35 and 45 with at most one decimal. postTemperature
 * disables the button until the request answers, then shows the server's assessment and any points
 * earned. The action bar opens a help page, and the two list rows open the temperature history and
 * a graph screen.
 */
package com.elvitec.android.health.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elvitec.android.health.ApiConfig;
import com.elvitec.android.health.KYunHealthApplication;
import com.elvitec.android.health.R;
import com.elvitec.android.health.activity.history.TemperatureHistoryActivity;
import com.elvitec.android.health.base.BaseActivity;
import com.elvitec.android.health.entity.BaseEntity;
import com.elvitec.android.health.entity.BloodLipidEntity;
import com.elvitec.android.health.utils.AppUtils2;
import com.elvitec.android.health.utils.DialogUtil;
import com.elvitec.android.health.utils.HttpRequestFactory;
import com.elvitec.android.health.utils.NetworkUtils;
import com.elvitec.android.health.utils.StringUtils;
import com.elvitec.android.health.utils.ToastUtil;
import com.elvitec.android.widget.ActionBar;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class TemperatureWriteActivity extends BaseActivity{
	private EditText temperatureInput;
	private TextView resultView;
	private Button postButton;
	/**
	 * Application singleton, read for the logged-in user ID sent with each post.
	 */
	private KYunHealthApplication healthApp;
	@Override
	protected int getLayoutId() {
		// The weight-entry layout is reused; initViews relabels its fields for temperature.
		return R.layout.activity_weight_write;
	}

	@Override
	protected void initVariables() {
		healthApp = KYunHealthApplication.getInstance();
		ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
		actionBar.setTitle("体温数据录入");
		actionBar.setBackAction(new ActionBar.Action() {

			@Override
			public void performAction(View v) {
				finish();
			}

			@Override
			public int getDrawable() {
				return -1;
			}
		});
		actionBar.setViewPlusAction(new ActionBar.Action() {
			@Override
			public int getDrawable() {
				return R.drawable.actionbar_right_help_selector;
			}
			@Override
			public void performAction(View v) {
				// The help button opens the thermometer usage article in WebViewActivity with a
				// fixed title.
				Intent intent = new Intent(TemperatureWriteActivity.this, WebViewActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("url", "https://cms.health-app.example/front/help/article/14");
				bundle.putString("title", "体温计使用说明");
				bundle.putString("TAG", "0");
				bundle.putString("useSelfTitle", "体温计使用说明");
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void initViews() {
		TextView hint = (TextView) findViewById(R.id.hint);
		findViewById(R.id.waist).setVisibility(View.VISIBLE);
		hint.setText("体温");
		TextView tv = (TextView) findViewById(R.id.unit);
		tv.setText("℃");
		temperatureInput=(EditText) findViewById(R.id.weight_record);
		// Four characters fit a value such as "36.5"; longer input cannot be typed.
		temperatureInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
		resultView=(TextView) findViewById(R.id.weight_result);
		// Hidden until a successful post fills it.
		resultView.setVisibility(View.GONE);
		postButton=(Button) findViewById(R.id.post_data);
		postButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkInput();
			}
		});
		LinearLayout historyButton = (LinearLayout) findViewById(R.id.history_weight);
		historyButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(TemperatureWriteActivity.this, TemperatureHistoryActivity.class));
			}
		});
		LinearLayout linechartButton=(LinearLayout) findViewById(R.id.data_line_weight);
		linechartButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens GraphActivity with a fixed chart id, title and share key.
				Bundle bundle = new Bundle();
				bundle.putInt("graph", 14);
				bundle.putString("title", "体温数据统计");
				bundle.putString("sharePoint", "43");
				openActivity(GraphActivity.class, bundle);
			}
		});
	}

	@Override
	protected void initListeners() {

	}

	@Override
	protected void initData() {

	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * Checks run in order and stop at the first failure. Empty input shows the range message, more
	 * than one decimal digit shows the one-decimal message, and a value below 35 or above 45 shows
	 * the range message; only then is the trimmed text posted. "3.55" fails the decimal check,
	 * "34.5" fails the range check, and "36.5" is posted.
	 */
	private void checkInput(){
			if (StringUtils.isEmpty(temperatureInput.getText().toString().trim())) {
				ToastUtil.showToast(this, "体温输入应在35-45之间");
				return;
			}
			// Splitting "36.5" on the dot gives ["36", "5"]; the second part has one digit, so it
			// passes. A value without a dot gives one part and skips this check.
			if (temperatureInput.getText().toString().trim().split("\\.").length == 2 && temperatureInput.
				getText().toString().trim().split("\\.")[1].length() > 1) {
				ToastUtil.showToast(this, "请输入一位小数");
				return;
			}
		// Both bounds are inclusive, so 35 and 45 themselves are accepted.
		if (AppUtils2.parseFloatSafe(temperatureInput.getText().toString().trim()) < 35 || AppUtils2.parseFloatSafe(temperatureInput.getText().toString().trim()) > 45) {
			ToastUtil.showToast(this, "体温输入应在35-45之间");
			return;
		} else {
			postTemperature(temperatureInput.getText().toString().trim());
			return;
		}
	}

	private void postTemperature(String temperature){
		// Clicks are blocked until the response or error callback re-enables the button, so one
		// tap sends one request.
		postButton.setClickable(false);
		if(NetworkUtils.isNetworkAvailable(this)) {
			// Sends the user ID, the entered text as typed, a fixed source code and the base URL
			// as form parameters.
			HttpRequestFactory.postApiRequest("/temperature/manual")
				.addParams("userId", healthApp.getLoginId())
				.addParams("temperature", temperature)
				.addParams("source", "40")
				.addParams("serverAddress", ApiConfig.kBaseUrl)
				.build().execute(new StringCallback() {

				@Override
				public void onResponse(String arg0, int arg1) {
					postButton.setClickable(true);
					Gson gson = new Gson();
					// The reply is read with the blood lipid detail type, using its description,
					// type and point fields.
					TypeToken<BaseEntity<BloodLipidEntity>> type = new TypeToken<BaseEntity<BloodLipidEntity>>() {
					};
					BaseEntity<BloodLipidEntity> baseEntity;
					baseEntity = gson.fromJson(arg0, type.getType());
					// A null parse result, such as from an empty body, shows the generic
					// server-error toast.
					if (baseEntity == null) {
						ToastUtil.showToastResource(TemperatureWriteActivity.this, R.string.default_toast_server_back_error);
						return;
					}
					String code = baseEntity.getCode();
					if ("200".equals(code)) {
						BloodLipidEntity body = baseEntity.getDetail();
						resultView.setVisibility(View.VISIBLE);
						resultView.setText("您的体温：" + body.getDescription());
						// Types "0" to "3" each select one of four backgrounds; any other value
						// keeps the previous background.
						String resultType = body.getType();
						if ("0".equals(resultType)) {
							resultView.setBackgroundResource(R.drawable.kyun_blood_press_overall_condition_btn_bg_regular);
						} else if ("1".equals(resultType)) {
							resultView.setBackgroundResource(R.drawable.kyun_blood_press_overall_condition_btn_bg_high);
						} else if ("2".equals(resultType)) {
							resultView.setBackgroundResource(R.drawable.kyun_blood_press_overall_condition_btn_bg_low);
						} else if ("3".equals(resultType)) {
							resultView.setBackgroundResource(R.drawable.kyun_blood_press_overall_condition_btn_bg_danger);
						}
						// Any point value other than "0", including null, triggers the points
						// alert.
						if (!"0".equals(body.getPoint())) {
							DialogUtil.showPointsAlert(body.getPoint(), TemperatureWriteActivity.this);
						}
					} else {
						// On any other code, the server's description is shown as a toast.
						ToastUtil.showToast(TemperatureWriteActivity.this, baseEntity.getDescription());
					}
				}

				@Override
				public void onError(Call arg0, Exception arg1, int arg2) {
					postButton.setClickable(true);
					ToastUtil.showToastResource(TemperatureWriteActivity.this, R.string.default_toast_net_request_failed);
				}

			});
		}else {
			// Without a network no request is made, and the button is re-enabled at once.
			postButton.setClickable(true);
			ToastUtil.showToastResource(this, R.string.connect_failuer_toast);
		}
	}
}
