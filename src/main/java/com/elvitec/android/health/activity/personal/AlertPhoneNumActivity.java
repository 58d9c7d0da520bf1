/*
 * Lets the logged-in user bind a mobile number, or replace the one already stored in the
 * application object, using an SMS code that can only be requested after an image captcha.
 * initData fetches the image captcha, and its reply supplies the token that sendSmsCode later
 * submits together with the typed image code. A successful SMS request leaves the send button
 * disabled and starts a one-second countdown on the shared Handler; when the countdown ends it
 * re-enables the button and fetches a fresh captcha. The bind button validates the inputs and
 * posts the number and SMS code. On success it writes the new number back to the application and
 * closes the screen.
 */
package com.elvitec.android.health.activity.personal;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elvitec.android.health.KYunHealthApplication;
import com.elvitec.android.health.R;
import com.elvitec.android.health.activity.WebViewActivity;
import com.elvitec.android.health.base.BaseActivity;
import com.elvitec.android.health.entity.BaseEntity;
import com.elvitec.android.health.entity.GetCaptchaEntity;
import com.elvitec.android.health.utils.BitmapUtils;
import com.elvitec.android.health.utils.DialogUtil;
import com.elvitec.android.health.utils.HttpRequestFactory;
import com.elvitec.android.health.utils.NetworkUtils;
import com.elvitec.android.health.utils.StringUtils;
import com.elvitec.android.health.utils.ToastUtil;
import com.elvitec.android.widget.ActionBar;
import com.elvitec.android.health.widget.dialog.ConfirmDialog;
import com.orhanobut.logger.Logger;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;
import okhttp3.Request;

/**
 * 手机号绑定
 */

public class AlertPhoneNumActivity extends BaseActivity {
    /**
     * Looked up in initVariables rather than initViews, and read at click time by both sendSmsCode
     * and the bind button.
     */
    private EditText phoneEdit;
    private EditText captchaEdit;
    private EditText imgCodeEdit;
    private Button getCaptchaButton;
    private Button bindButton;
    private Button cannotGetCaptchaButton;
    private ImageView captchaImage;
    /**
     * Assigned in getLayoutId and read by initVariables and bindMobile.
     */
    private KYunHealthApplication app;
    //验证码倒计时
    private int countdownSeconds = 60;
    /**
     * Main-thread handler that runs the countdown ticks; onDestroy clears everything posted to it.
     */
    private final Handler handler = new Handler();
    private Runnable countdownTask;
    /**
     * Token from the last 200 reply of loadCaptcha, sent with the image code in sendSmsCode. It is
     * null until that first reply arrives, and it is blanked on a 201 reply before a new captcha
     * is fetched.
     */
    private String token;

    /**
     * Parameter names for the SMS request; sendSmsCode always sends flag as "0".
     */
    private final static String MOBILE_KEY = "mobile";
    private final static String FLAG_KEY = "flag";

    @Override
    protected void initVariables() {
        // The phone field is bound here, while the other inputs are bound in initViews.
        phoneEdit = findViewById(R.id.et_name);

        ActionBar actionbar = findViewById(R.id.actionbar);
        // 判断是绑定还是修改
        if (TextUtils.isEmpty(app.getShareMobile())) {
            actionbar.setTitle("绑定手机号");
        } else {
            actionbar.setTitle("修改手机号");
        }

        actionbar.setBackAction(new ActionBar.Action() {
            @Override
            public int getDrawable() {
                return -1;
            }

            @Override
            public void performAction(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initListeners() {
        // These listeners dereference the buttons and image view found in initViews, so initViews
        // must have run before this.
        getCaptchaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendSmsCode();
            }
        });

        bindButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mobile and SMS code are trimmed here, unlike in sendSmsCode; the image code is
                // not part of the bind request.
                String mobile = phoneEdit.getText().toString().trim();
                String captcha = captchaEdit.getText().toString().trim();
                // Checks run in order: empty mobile, then empty SMS code, then number format. Only
                // a number that passes all three reaches bindMobile.
                if (StringUtils.isEmpty(mobile)) {
                    ToastUtil.showToast(getApplicationContext(), "请输入手机号");
                } else if (StringUtils.isEmpty(captcha)) {
                    ToastUtil.showToast(getApplicationContext(), "请输入验证码");
                } else if (StringUtils.isMobileNumber(mobile)) {
                    bindMobile(mobile, captcha);
                } else {
                    ToastUtil.showToast(getApplicationContext(), "请输入有效的手机号");
                }
            }
        });
        cannotGetCaptchaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a web page titled for the "cannot receive code" case, passing the url and
                // title as extras to WebViewActivity.
                Bundle bundle = new Bundle();
                bundle.putString("url", "https://www.healthapp.example/pages/html/knowledge/other/07005.html");
                bundle.putString("useSelfTitle", "无法收到验证码");
                Intent intent = new Intent();
                intent.setClass(AlertPhoneNumActivity.this, WebViewActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        // Tapping the image fetches a new captcha, which on success also replaces token.
        captchaImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadCaptcha();
            }
        });
    }

    @Override
    protected void initData() {
        // Requests the first image captcha so that token is set before the first SMS request.
        loadCaptcha();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onDestroy() {
        // Drops any pending countdown tick so it cannot touch the views after the activity is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void finish() {
        // 在销毁此页面的时候关闭输入键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // getSystemService may return null, hence the guard. Passing the decor view's window token
        // hides the keyboard whichever field currently holds it.
        if (imm != null) {
            imm.hideSoftInputFromWindow(this.getWindow().getDecorView()
                    .getWindowToken(), 0);
        }
        super.finish();
    }

    @Override
    protected void initViews() {
        captchaEdit = (EditText) findViewById(R.id.edt_input_captcha);
        getCaptchaButton = (Button) findViewById(R.id.btn_get_captcha);
        bindButton = (Button) findViewById(R.id.btn_bind_complete);
        cannotGetCaptchaButton = (Button) findViewById(R.id.btn_cannot_get_captcha);
        captchaImage = findViewById(R.id.iv_phone);
        imgCodeEdit = (EditText) findViewById(R.id.edt_phone_input_imgcode);
    }

    @Override
    protected int getLayoutId() {
        // app is assigned here, and initVariables dereferences it, so this must be called before
        // initVariables.
        app = KYunHealthApplication.getInstance();
        return R.layout.activity_alert_phone_num;
    }

    /**
     * 获取验证码
     */
    private void sendSmsCode() {
        // 抖动动画资源
        Animation shake = AnimationUtils.loadAnimation(this, R.anim.ky_health_shake);
        // 电话号码
        String phoneStr = phoneEdit.getText().toString();
        // The raw, untrimmed text must be exactly 11 characters. For example, an 11-digit number
        // typed with a leading space is 12 long and takes the shake branch.
        if (!TextUtils.isEmpty(phoneStr) && phoneStr.length() == 11) {
            String imgCode = imgCodeEdit.getText().toString();
            // An empty image code stops here, before any network check.
            if (TextUtils.isEmpty(imgCode)) {
                ToastUtil.showToastResource(getApplicationContext(), R.string.ky_toast_input_safe_code);
            } else {
                // 网络正常
                if (NetworkUtils.isNetworkAvailable(this)) {
                    // 访问网络开启之前禁用按钮
                    getCaptchaButton.setEnabled(false);
                    // The button stays disabled from here until the request fails, the server
                    // returns a non-200 code, or the countdown ends.
                    HttpRequestFactory.postApiRequest("/sms/sendSms")
                            .addParams(AlertPhoneNumActivity.MOBILE_KEY, phoneStr)
                            .addParams("code", imgCode)
                            .addParams("token", token)
                            .addParams(AlertPhoneNumActivity.FLAG_KEY, "0")
                            .build().execute(new StringCallback() {
                        @Override
                        public void onResponse(String response, int id) {
                            Gson gson = new Gson();
                            // A null parse result is handled as a server error and re-enables the
                            // button.
                            BaseEntity<GetCaptchaEntity> baseEntity = gson.fromJson(response,
                                    new TypeToken<BaseEntity<GetCaptchaEntity>>() {
                                    }.getType());
                            if (baseEntity == null) {
                                getCaptchaButton.setEnabled(true);
                                ToastUtil.showToastResource(getApplicationContext(),
                                        R.string.default_toast_server_back_error);
                            } else {
                                String code = baseEntity.getCode();
                                // On 200 the button is left disabled, and the countdown takes over
                                // re-enabling it.
                                if ("200".equals(code)) {
                                    startCountdown();
                                } else {
                                    getCaptchaButton.setEnabled(true);
                                    showErrorDialog(baseEntity.getDescription());
                                    // On a 201 reply, after the error dialog, the token and the
                                    // typed image code are discarded and a new captcha is fetched.
                                    if (TextUtils.equals("201", code)) {
                                        token = "";
                                        imgCodeEdit.setText("");
                                        loadCaptcha();
                                    }
                                }
                            }
                        }

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            // A transport failure re-enables the button for a retry but keeps the
                            // current captcha and token.
                            e.printStackTrace();
                            getCaptchaButton.setEnabled(true);
                            ToastUtil.showToastResource(getApplicationContext(),
                                    R.string.ky_toast_net_failed_again);
                        }
                    });
                } else {
                    // 网络异常
                    ToastUtil.showToastResource(getApplicationContext(),
                            R.string.ky_str_login_login_open_net);
                }
            }
        } else {
            // 从XML读取字符串并应用抖动动画
            phoneEdit.startAnimation(shake);
            ToastUtil.showToastResource(getApplicationContext(), R.string.ky_str_login_name_edit_hint);
        }
    }

    /**
     * 开始倒计时
     */
    private void startCountdown() {
        // Each run lowers countdownSeconds by one and reposts itself after 1000 ms while the value
        // stays positive. The first tick fires one second after the call, so the label runs from
        // 59秒 down to 1秒.
        countdownTask = new Runnable() {
            @Override
            public void run() {
                countdownSeconds -= 1;
                if (countdownSeconds == -1) {
                    handler.removeCallbacks(countdownTask);
                    getCaptchaButton.setEnabled(true);
                    imgCodeEdit.setText("");
                    loadCaptcha();
                } else if (countdownSeconds > 0) {
                    getCaptchaButton.setText(countdownSeconds + "秒");
                    handler.postDelayed(this, 1000);
                } else {
                    // Reached when the count hits 0, sixty seconds after startCountdown. The
                    // button is re-enabled with its retry text, the image code is cleared, a new
                    // captcha is fetched, and the counter is reset to 60 for the next request.
                    getCaptchaButton.setEnabled(true);
                    handler.removeCallbacks(countdownTask);
                    getCaptchaButton.setText(R.string.ky_str_btn_register_agin_get_captcha);
                    imgCodeEdit.setText("");
                    loadCaptcha();
                    countdownSeconds = 60;
                }
            }
        };

        // countdownSeconds is not reset here, so this depends on the previous countdown having
        // reached its reset branch. That holds because the send button stays disabled while a
        // countdown runs.
        handler.postDelayed(countdownTask, 1000);
    }

    /**
     * 加载图形验证码
     */
    private void loadCaptcha() {
        // Only a 200 reply replaces token. On every other path the image shows the failure
        // drawable and token keeps its previous value.
        HttpRequestFactory.postApiRequest("/user/getVerifyCode").build().execute(new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                Gson gson = new Gson();
                BaseEntity<GetCaptchaEntity> captchaEntity = gson.fromJson(response,
                        new TypeToken<BaseEntity<GetCaptchaEntity>>() {
                        }.getType());
                if (captchaEntity == null) {
                    ToastUtil.showToastResource(getApplicationContext(), R.string.default_toast_server_back_error);
                    captchaImage.setImageResource(R.drawable.pic_img_fail);
                } else {
                    if ("200".equals(captchaEntity.getCode())) {
                        GetCaptchaEntity captcha = captchaEntity.getDetail();
                        token = captcha.getToken();
                        // getVeryCode carries the image as Base64. If decoding yields null, the
                        // failure drawable is shown even though token has already been updated.
                        Bitmap bm = BitmapUtils.decodeBase64ToBitmap(captcha.getVeryCode());
                        if (bm == null) {
                            captchaImage.setImageResource(R.drawable.pic_img_fail);
                        } else {
                            captchaImage.setImageBitmap(bm);
                        }
                    } else {
                        ToastUtil.showToast(getApplicationContext(), captchaEntity.getDescription());
                        captchaImage.setImageResource(R.drawable.pic_img_fail);
                    }
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.showToastResource(getApplicationContext(), R.string.default_toast_net_request_failed);
                captchaImage.setImageResource(R.drawable.pic_img_fail);
            }
        });
    }

    /**
     * Posts userId, mobile and the SMS code; the bind button has already checked that both inputs
     * are non-empty and that the number is valid. mobile is final because the callback stores it
     * on success.
     */
    private void bindMobile(final String mobile, String captcha) {
        if (NetworkUtils.isNetworkAvailable(this)) {
            HttpRequestFactory.postApiRequest("/user/changeMobile")
                    .addParams("userId", app.getLoginId())
                    .addParams("mobile", mobile)
                    .addParams("captcha", captcha)
                    .build().execute(new StringCallback() {

                @Override

                public void onBefore(Request request, int id) {
                    // The progress dialog shown here is dismissed in onAfter.
                    DialogUtil.showProgressDialog(AlertPhoneNumActivity.this, true, "正在绑定中...");
                    super.onBefore(request, id);
                }

                @Override
                public void onAfter(int id) {
                    DialogUtil.dismissProgressDialog();
                    super.onAfter(id);
                }

                @Override
                public void onResponse(String response, int id) {
                    Logger.e("response:" + response);
                    Gson gson = new Gson();
                    // The reply is parsed as a plain BaseEntity, and only its code and description
                    // are read.
                    BaseEntity<BaseEntity> baseEntity = gson.fromJson(response, new TypeToken<BaseEntity>() {
                    }.getType());
                    if (baseEntity == null) {
                        ToastUtil.showToastResource(getApplicationContext(), R.string.default_toast_server_back_error);
                    } else if ("200".equals(baseEntity.getCode())) {
                        ToastUtil.showToast(app,"绑定成功");
                        // Storing the number makes the next opening of this screen show the change
                        // title instead of the bind title.
                        app.setShareMobile(mobile);
                        finish();
                    } else {
                        ToastUtil.showToast(getApplicationContext(), baseEntity.getDescription());
                    }
                }

                @Override
                public void onError(Call call, Exception e, int id) {
                    ToastUtil.showToastResource(getApplicationContext(), R.string.default_toast_net_request_failed);
                }

            });
        } else {
            // Without a network, nothing is posted and no progress dialog appears.
            ToastUtil.showToastResource(this, R.string.connect_failuer_toast);
        }
    }

    /**
     * Shows a server description in a one-button dialog whose button only dismisses it.
     */
    private void showErrorDialog(String message) {
        final ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setTitle("温馨提示");
        dialog.setMessage(message);
        dialog.setConfirmText("知道了");
        dialog.setConfirmListener(new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onClick(ConfirmDialog dialog2) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
