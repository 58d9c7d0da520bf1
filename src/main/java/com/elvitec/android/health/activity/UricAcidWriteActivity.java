/*
 * Lets the user type a uric acid reading in umol/L, checks it and posts it to the server, then
 * shows the server's verdict on the same screen. The layout is shared with the waist entry screen
 * and relabelled in initViews, while initVariables sets up the action bar with a back action and a
 * help page. A click on the post button runs checkInput, which calls uploadRecord only for an
 * accepted value; uploadRecord keeps the button unclickable while a request is in flight. Two more
 * rows open the history list and a statistics graph.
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
import com.elvitec.android.health.activity.history.UricAcidHistoryActivity;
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
import com.orhanobut.logger.Logger;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class UricAcidWriteActivity extends BaseActivity {
  /**
   * Field names follow the shared layout; weightInput holds the uric acid text the user types.
   */
  private EditText weightInput;
  private TextView resultText;
  private Button postButton;
  /**
   * Application singleton, read for the login id sent with each upload and updated with the last
   * accepted value.
   */
  private KYunHealthApplication app;

  /**
   * Checks run in order and the first failure shows a toast and stops: empty text gets the range
   * message, more than one digit after the dot gets the one-decimal message, and a value below 50
   * or above 2000 gets the range message. For example 123.45 fails the decimal check, 49.9 fails
   * the range check and 2000 is sent. Text like 120. splits into one part, since trailing empty
   * parts are dropped, so only the range check judges it.
   */
  private void checkInput() {
    String heightStr = weightInput.getText().toString().trim();
    if (StringUtils.isEmpty(heightStr)) {
      ToastUtil.showToast(this, "尿酸输入应在50-2000之间");
    } else if ((heightStr.split("\\.").length == 2 &&
        heightStr.split("\\.")[1].length() > 1)) {
      ToastUtil.showToast(this, "请输入一位小数");
    } else if (AppUtils2.parseFloatSafe(heightStr) < 50 ||
        AppUtils2.parseFloatSafe(heightStr) > 2000) {
      ToastUtil.showToast(this, "尿酸输入应在50-2000之间");
    } else {
      uploadRecord(heightStr);
    }
  }

  /**
   * Disables the button first so repeated taps cannot send duplicate records; the success, error
   * and offline branches each turn it back on. The value sent is the trimmed text as typed, not
   * the parsed number.
   */
  private void uploadRecord(final String uaConent) {
    postButton.setClickable(false);

    if (NetworkUtils.isNetworkAvailable(UricAcidWriteActivity.this)) {
      // The request carries the login id, the value, a fixed source code and the base url of the
      // configured server.
      HttpRequestFactory.postApiRequest("/uricAcid/manual")
              .addParams("userId", app.getLoginId())
              .addParams("uricAcid", uaConent)
              .addParams("source", "40")
              .addParams("serverAddress", ApiConfig.kBaseUrl)
              .build().execute(new StringCallback() {
        @Override
        public void onResponse(String response, int arg1) {
          Logger.d("尿酸结果:" + response);
          postButton.setClickable(true);
          // Gson returns null for an empty body, which is reported as a server error; a parsed
          // entity counts as success only when its code is 200.
          BaseEntity<BloodLipidEntity> baseEntity = new Gson().fromJson(response,
                  new TypeToken<BaseEntity<BloodLipidEntity>>() {}.getType());
          if (baseEntity == null) {
            ToastUtil.showToastResource(UricAcidWriteActivity.this,
                    R.string.default_toast_server_back_error);
          } else {
            String code = baseEntity.getCode();
            if ("200".equals(code)) {
              // Only an accepted value is stored on the application object.
              app.setUa(uaConent);
              BloodLipidEntity bloodLipEntity = baseEntity.getDetail();
              resultText.setVisibility(View.VISIBLE);
              resultText.setText("您的尿酸:" + bloodLipEntity.getDescription());
              // Types 0, 1 and 2 pick the regular, high and low backgrounds; any other type keeps
              // whatever background the text already had.
              String type = bloodLipEntity.getType();
              if ("0".equals(type)) {
                resultText
                        .setBackgroundResource(R.drawable.kyun_blood_press_overall_condition_btn_bg_regular);
              } else if ("1".equals(type)) {
                resultText
                        .setBackgroundResource(R.drawable.kyun_blood_press_overall_condition_btn_bg_high);
              } else if ("2".equals(type)) {
                resultText
                        .setBackgroundResource(R.drawable.kyun_blood_press_overall_condition_btn_bg_low);
              }
              // 积分弹框
               if(!"0".equals(bloodLipEntity.getPoint())){
                   // Any point value other than the text 0 opens the points dialog.
                   DialogUtil.showPointsAlert(bloodLipEntity.getPoint(),UricAcidWriteActivity.this);
              }

            } else {
              // A non-200 code shows the server's own description as the toast.
              ToastUtil.showToast(UricAcidWriteActivity.this,
                      baseEntity.getDescription());
            }
          }
        }

        @Override
        public void onError(Call call, Exception e, int id) {
          // A failed request only re-enables the button and shows a generic failure; nothing is
          // stored.
          postButton.setClickable(true);
          ToastUtil.showToastResource(UricAcidWriteActivity.this,
                  R.string.default_toast_net_request_failed);
        }
      });
    } else {
      // Without a network nothing is sent and the button is re-enabled at once.
      postButton.setClickable(true);
      ToastUtil.showToastResource(UricAcidWriteActivity.this,
              R.string.connect_failuer_toast);
    }
  }

  @Override
  protected int getLayoutId() {
    // Reuses the weight entry layout; initViews relabels its hint and unit for uric acid.
    return R.layout.activity_weight_write;
  }

  @Override
  protected void initVariables() {
    app = KYunHealthApplication.getInstance();

    ActionBar bar = (ActionBar) findViewById(R.id.actionbar);

    bar.setTitle("尿酸数据录入");
    bar.setBackAction(new ActionBar.Action() {

      @Override
      public void performAction(View v) {
        UricAcidWriteActivity.this.finish();
      }

      @Override
      public int getDrawable() {
        return -1;
      }
    });
    // The right action opens the help article in the in-app web view, using the given text as its
    // title.
    bar.setViewPlusAction(new ActionBar.Action() {
      @Override
      public void performAction(View view) {
        Intent intent = new Intent(UricAcidWriteActivity.this, WebViewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("url", "https://cms.healthcare.example/front/help/article/12");
        bundle.putString("title", "尿酸检测仪使用说明");
        bundle.putString("TAG", "0");
        bundle.putString("useSelfTitle", "尿酸检测仪使用说明");
        intent.putExtras(bundle);
        startActivity(intent);
      }

      @Override
      public int getDrawable() {
        return R.drawable.actionbar_right_help_selector;
      }
    });
  }

  @Override
  protected void initViews() {


    ((TextView) findViewById(R.id.hint)).setText("尿酸");
    ((TextView) findViewById(R.id.unit)).setText("umol/L");
    weightInput = (EditText) findViewById(R.id.weight_record);
    // Caps the text at six characters, enough for a value such as 2000.5.
    InputFilter[] filters = {new InputFilter.LengthFilter(6)};
    weightInput.setFilters(filters);
    resultText = (TextView) findViewById(R.id.weight_result);
    resultText.setVisibility(View.GONE);
    postButton = (Button) findViewById(R.id.post_data);
    postButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        checkInput();
      }
    });
    // Passes 1 as the decimal count; checkInput applies the one-decimal rule again at submit time.
    AppUtils2.limitDecimalInput(weightInput, 1);

    // Shows the extra note row; its text tells users of mmol/L meters to multiply by 1000, so 0.42
    // mmol/L is entered as 420.
    findViewById(R.id.waist).setVisibility(View.VISIBLE);
    ((TextView) findViewById(R.id.tv_title_msg))
            .setText("尿酸是人体内嘌呤的代谢产物,如您使用的是单位为mmol/L的机型，请在录入时用检测数值*1000换算成umol/L录入");
    ((LinearLayout) findViewById(R.id.history_weight))
            .setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View arg0) {
                startActivity(new Intent(UricAcidWriteActivity.this,
                        UricAcidHistoryActivity.class));
              }
            });
    ((LinearLayout) findViewById(R.id.data_line_weight))
            .setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View arg0) {
                Bundle bundle = new Bundle();
                // The graph number and share point flag are handed to GraphActivity in the bundle
                // as given.
                bundle.putInt("graph", 12);
                bundle.putString("title", "尿酸数据统计");
                bundle.putString("sharePoint", "41");// 分享积分标志
                openActivity(GraphActivity.class, bundle);
              }
            });
  }

  /**
   * Left empty because every listener is set in initViews.
   */
  @Override
  protected void initListeners() {

  }

  @Override
  protected void initData() {

  }

  @Override
  public void onClick(View v) {

  }

}
