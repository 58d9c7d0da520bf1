/*
 * Lets the user enter a waist measurement in cm, checks it and posts it to the server, then shows
 * the server's assessment on the same screen. It reuses the weight entry layout, relabelled in
 * initViews, and sets up a back action and a help page in initVariables. The post button runs
 * checkInput, which calls uploadRecord only for an accepted value, and uploadRecord keeps the
 * button unclickable until the request ends. Other rows open the waist history list and a
 * statistics graph.
 */
package com.elvitec.android.health.activity;

import android.content.Intent;
import android.os.Bundle;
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
import com.elvitec.android.health.activity.history.WaistHistoryActivity;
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

public class WaistWriteActivity extends BaseActivity {
  /**
   * Field names come from the shared layout; here the input holds the waist value.
   */
  private EditText weightInput;
  private TextView resultText;
  private Button postButton;
  /**
   * Application singleton, read only for the login id sent with each upload.
   */
  private KYunHealthApplication app;

  @Override
  protected int getLayoutId() {
    return R.layout.activity_weight_write;
  }

  /**
   * Checks stop at the first failure: empty text or a value below 10 or above 200 shows the range
   * message, and more than one digit after the dot shows the one-decimal message. For example
   * 85.25 is rejected for its decimals, 9.5 for its range, and 85.5 is uploaded. Text ending in a
   * dot, like 85., splits into one part and passes the decimal check.
   */
  private void checkInput() {
    String heightStr = weightInput.getText().toString().trim();
    if (StringUtils.isEmpty(heightStr)) {
      ToastUtil.showToast(this, "腰围输入应在10-200之间");
    } else if ((heightStr.split("\\.").length == 2 &&
        heightStr.split("\\.")[1].length() > 1)) {
      ToastUtil.showToast(this, "请输入一位小数");
    } else if (AppUtils2.parseFloatSafe(heightStr) < 10 ||
        AppUtils2.parseFloatSafe(heightStr) > 200) {
      ToastUtil.showToast(this, "腰围输入应在10-200之间");
    } else {
      uploadRecord(heightStr);
    }
  }

  /**
   * Turning clicks off before the request blocks duplicate uploads; the success, error and offline
   * branches each turn them back on. The parameter heightStr carries the waist text as typed.
   */
  private void uploadRecord(final String heightStr) {
    postButton.setClickable(false);

    if (NetworkUtils.isNetworkAvailable(WaistWriteActivity.this)) {
      // Posts the login id, the waist value, a fixed source code and the configured base url.
      HttpRequestFactory.postApiRequest("/waistline/manual")
              .addParams("userId", app.getLoginId())
              .addParams("waistline", heightStr)
              .addParams("source", "40")
              .addParams("serverAddress", ApiConfig.kBaseUrl)
              .build().execute(new StringCallback() {
        @Override
        public void onResponse(String response, int arg1) {
          postButton.setClickable(true);
          // A null result, as Gson returns for an empty body, shows a server error toast;
          // otherwise only code 200 counts as success.
          BaseEntity<BloodLipidEntity> baseEntity = new Gson().fromJson(response,
                  new TypeToken<BaseEntity<BloodLipidEntity>>() {}.getType());
          if (baseEntity == null) {
            ToastUtil.showToastResource(WaistWriteActivity.this,
                    R.string.default_toast_server_back_error);
          } else {
            String code = baseEntity.getCode();
            if ("200".equals(code)) {
              // On success this screen stores nothing on the application object; it only shows the
              // result.
              BloodLipidEntity bloodLipEntity = baseEntity.getDetail();
              resultText.setVisibility(View.VISIBLE);
              resultText.setText("您的腰围：" + bloodLipEntity.getDescription());
              // Types 0, 1 and 2 map to the regular, high and low backgrounds; other types leave
              // the background as it was.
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
                DialogUtil.showPointsAlert(bloodLipEntity.getPoint(),WaistWriteActivity.this);
              }

            } else {
              // Other codes show the server's description as the toast.
              ToastUtil.showToast(WaistWriteActivity.this,
                      baseEntity.getDescription());
            }
          }
        }

        @Override
        public void onError(Call call, Exception e, int id) {
          // On a transport failure the button is re-enabled and a generic error is shown.
          postButton.setClickable(true);
          ToastUtil.showToastResource(WaistWriteActivity.this,
                  R.string.default_toast_net_request_failed);
        }
      });
    } else {
      // Offline, nothing is sent and the button is re-enabled at once.
      postButton.setClickable(true);
      ToastUtil.showToastResource(WaistWriteActivity.this,
              R.string.connect_failuer_toast);
    }
  }

  @Override
  protected void initVariables() {
    app = KYunHealthApplication.getInstance();

    ActionBar bar = (ActionBar) findViewById(R.id.actionbar);

    bar.setTitle("腰围数据录入");
    bar.setBackAction(new ActionBar.Action() {

      @Override
      public void performAction(View v) {
        WaistWriteActivity.this.finish();
      }

      @Override
      public int getDrawable() {
        return -1;
      }
    });
    // The help action opens the waist tape guide in the in-app web view, using the given text as
    // its title.
    bar.setViewPlusAction(new ActionBar.Action() {
      @Override
      public void performAction(View view) {
        Intent intent = new Intent(WaistWriteActivity.this, WebViewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("url", "https://cms.healthcare.example/front/help/article/13");
        bundle.putString("title", "腰围尺使用说明");
        bundle.putString("TAG", "0");
        bundle.putString("useSelfTitle", "腰围尺使用说明");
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


    ((TextView) findViewById(R.id.hint)).setText("腰围");
    ((TextView) findViewById(R.id.unit)).setText("cm");
    // No length or decimal filter is set on this input, so the decimal rule is enforced only in
    // checkInput.
    weightInput = (EditText) findViewById(R.id.weight_record);
    resultText = (TextView) findViewById(R.id.weight_result);
    resultText.setVisibility(View.GONE);
    postButton = (Button) findViewById(R.id.post_data);
    postButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        checkInput();
      }
    });

    ((LinearLayout) findViewById(R.id.history_weight))
            .setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View arg0) {
                startActivity(new Intent(WaistWriteActivity.this,
                        WaistHistoryActivity.class));
              }
            });
    ((LinearLayout) findViewById(R.id.data_line_weight))
            .setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View arg0) {
                Bundle bundle = new Bundle();
                // The graph number and share flag go to GraphActivity in the bundle, while the
                // history row opens WaistHistoryActivity with no extras.
                bundle.putInt("graph", 13);
                bundle.putString("title", "腰围数据统计");
                bundle.putString("sharePoint", "42");// 分享积分标志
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
