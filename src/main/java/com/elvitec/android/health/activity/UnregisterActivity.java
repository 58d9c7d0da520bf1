/*
 * Lets a user delete an account in two server steps. First a picture code is fetched, which also
 * returns a token. The typed picture code, that token and the 11-character mobile number are
 * posted to have an SMS code sent. Then the mobile number and the SMS code are posted to cancel
 * the account. A successful SMS request starts a Handler-driven countdown on the send button,
 * which ends by fetching a fresh picture. A successful cancellation logs out of messaging, calling
 * and push services, clears local tables, preferences and caches, and opens LoginActivity.
 */
package com.elvitec.android.health.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elvitec.android.health.KYunHealthApplication;
import com.elvitec.android.health.R;
import com.elvitec.android.health.base.BaseActivity;
import com.elvitec.android.health.db.DataBaseManager;
import com.elvitec.android.health.entity.BaseEntity;
import com.elvitec.android.health.entity.GetCaptchaEntity;
import com.elvitec.android.health.mimc.common.MimcManager;
import com.elvitec.android.health.stepcounter.StepCounterHelper;
import com.elvitec.android.health.trtc.call.TRTCLogin;
import com.elvitec.android.health.utils.ActivityStackManager;
import com.elvitec.android.health.utils.AppUtils2;
import com.elvitec.android.health.utils.BitmapUtils;
import com.elvitec.android.health.utils.DialogUtil;
import com.elvitec.android.health.utils.HttpRequestFactory;
import com.elvitec.android.health.utils.NetworkUtils;
import com.elvitec.android.health.utils.ToastUtil;
import com.elvitec.android.widget.ActionBar;
import com.calrovia.ble.LsBleManager;
import com.orhanobut.logger.Logger;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * 用户注销页面
 */
public class UnregisterActivity extends BaseActivity {


    @BindView(R.id.actionbar)
    ActionBar actionBar;
    @BindView(R.id.edt_unregister_input_username)
    EditText edt_Username; // 用户名输入框
    @BindView(R.id.btn_unregister_get_captcha)
    Button btn_GetCaptcha; // 获取验证码按钮

    @BindView(R.id.edt_unregister_input_captcha)
    EditText edt_InputCaptcha; // 验证码输入框

    @BindView(R.id.imgBtn_unregister_username_delete)
    ImageButton imgBtn_UsernameDelete; // 清空用户名

    @BindView(R.id.imgBtn_unregister_captcha_delete)
    ImageButton imgBtn_CaptchaDelete; // 清空验证码

    @BindView(R.id.iv_unregister)
    ImageView img_unregister;// 图片验证码
    @BindView(R.id.edt_unregister_input_imgcode)
    EditText edt_imgCode;//图片验证码输入

    /**
     * Created with the constructing thread's looper; it runs the countdown ticks, and onDestroy
     * clears everything still queued on it.
     */
    private final Handler handler = new Handler();
    /**
     * Holds the current countdown tick so that the tick can remove itself from the handler when
     * the count runs out.
     */
    private Runnable runnable; // 倒计时
    /**
     * Decremented once per tick; the tick that brings it to 0 sets it back to 60, so the next SMS
     * request starts a full countdown again.
     */
    private int countdownSeconds = 60; // 缺省 60 秒
    private DataBaseManager dataBaseManager;
    private Animation shakeAnimation;
    /**
     * Token from the most recent successful picture load, sent with the SMS request next to the
     * typed picture code. It stays unchanged when a picture load fails, and is emptied when the
     * SMS request is answered with 201.
     */
    private String token;

    @Override
    public void onClick(View v) {

    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_unregister;
    }

    /**
     * Removing every pending callback stops a queued countdown tick from running after the
     * activity is gone and touching its views.
     */
    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * ButterKnife.bind fills the annotated view fields, which are null before this call, so it has
     * to run before any of them is used; the back action just finishes this screen.
     */
    @Override
    protected void initVariables() {
        ButterKnife.bind(this);
        // 设置 actionbar
        actionBar.setTitle("注销账号");
        actionBar.setBackAction(new ActionBar.Action() {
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

    /**
     * Each delete button is visible only while its field has focus and holds text. Both a text
     * watcher and a focus listener are needed, because either typing or a focus change can alter
     * that condition.
     */
    @Override
    protected void initListeners() {
        edt_Username.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                imgBtn_UsernameDelete.setVisibility(edt_Username.isFocused() && editable.length() > 0 ? View.VISIBLE : View.INVISIBLE);
            }
        });

        // Reapplies the same rule on focus change, so leaving a non-empty field hides its delete
        // button and returning to it shows the button again.
        edt_Username.setOnFocusChangeListener((view, hasFocus) -> imgBtn_UsernameDelete.setVisibility((edt_Username.getText().length() > 0 && hasFocus) ? View.VISIBLE : View.INVISIBLE));
        edt_InputCaptcha.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                imgBtn_CaptchaDelete.setVisibility(edt_InputCaptcha.isFocused() && editable.length() > 0 ? View.VISIBLE : View.INVISIBLE);
            }
        });

        edt_InputCaptcha.setOnFocusChangeListener((view, hasFocus) -> imgBtn_CaptchaDelete.setVisibility((edt_InputCaptcha.getText().length() > 0 && hasFocus) ? View.VISIBLE : View.INVISIBLE));
    }

    /**
     * Loads the first picture code, whose success also sets the token the SMS request will send.
     */
    @Override
    protected void initData() {
        loadCaptcha();
    }

    @Override
    protected void initViews() {
        // The database instance is kept here and used later by the cancellation cleanup, which
        // fetches it again if it has been closed.
        dataBaseManager = DataBaseManager.getInstance();
        shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.ky_health_shake); // 加载抖动动画
    }

    /**
     * One handler serves five views. Only the send-SMS and complete buttons make requests; the
     * other three clear a field or reload the picture.
     */
    @OnClick({R.id.imgBtn_unregister_username_delete, R.id.btn_unregister_get_captcha, R.id.imgBtn_unregister_captcha_delete, R.id.btn_unregister_complete, R.id.iv_unregister})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.imgBtn_unregister_username_delete: // 清空用户名
                edt_Username.setText("");
                break;
            case R.id.btn_unregister_get_captcha:
                String usernameGetCaptchaAddress = edt_Username.getText().toString();//获取短信验证码

                // The untrimmed text must be exactly 11 characters, so an entry of 10 digits, or
                // 11 digits followed by a space, is rejected with a shake and a toast.
                if (!TextUtils.isEmpty(usernameGetCaptchaAddress) && usernameGetCaptchaAddress.length() == 11) {
                    String imgCode = edt_imgCode.getText().toString().trim();
                    // The picture code is required before any SMS request; an empty one shakes its
                    // field and stops here with no network call.
                    if (TextUtils.isEmpty(imgCode)) {
                        edt_imgCode.startAnimation(shakeAnimation);
                        ToastUtil.showToastResource(this, R.string.ky_toast_input_safe_code);
                        return;
                    }
                    // 检查网络情况
                    if (NetworkUtils.isNetworkAvailable(this)) {
                        DialogUtil.showProgressDialog(this, true, "正在获取验证码...");
                        // The button stays disabled until a failure re-enables it or, after
                        // success, until the countdown runs out.
                        btn_GetCaptcha.setEnabled(false);

                        //发送短信验证码
                        HttpRequestFactory.postApiRequest("/sms/sendSms")
                                .addParams("mobile", usernameGetCaptchaAddress).addParams("code", imgCode)
                                .addParams("token", token).addParams("flag", "3").build()
                                .execute(new StringCallback() {
                                    @Override
                                    public void onError(Call call, Exception e, int id) {
                                        DialogUtil.dismissProgressDialog();
                                        btn_GetCaptcha.setEnabled(true);
                                        e.printStackTrace();
                                        ToastUtil.showToastResource(getApplicationContext(), R.string.ky_toast_net_failed_again);
                                    }

                                    @Override
                                    public void onResponse(String response, int id) {
                                        DialogUtil.dismissProgressDialog();
                                        Gson gson = new Gson();
                                        // The parsed entity is null when Gson gets nothing to
                                        // parse, for example an empty body; that case re-enables
                                        // the button and shows a generic server error.
                                        BaseEntity<GetCaptchaEntity> entity = gson.fromJson(response, new TypeToken<BaseEntity<GetCaptchaEntity>>() {
                                        }.getType());
                                        if (entity != null) {
                                            String code = entity.getCode();
                                            // On "200" the button stays disabled and the countdown
                                            // takes over, re-enabling it later.
                                            if ("200".equals(code)) {
                                                ToastUtil.showToast(getApplicationContext(), "验证码发送成功");
                                                startCountdown();
                                            } else {
                                                btn_GetCaptcha.setEnabled(true);
                                                ToastUtil.showToast(getApplicationContext(), entity.getDescription());
                                                // Any other code re-enables the button and shows the
                                                // server's description. A "201" also drops the token
                                                // and the typed picture code and fetches a new
                                                // picture, so the next attempt uses a matching pair.
                                                if (TextUtils.equals("201", code)) {
                                                    token = "";
                                                    edt_imgCode.setText("");
                                                    loadCaptcha();
                                                }
                                            }
                                        } else {
                                            btn_GetCaptcha.setEnabled(true);
                                            ToastUtil.showToastResource(getApplicationContext(), R.string.default_toast_server_back_error);
                                        }
                                    }
                                });
                    } else {
                        ToastUtil.showToastResource(this, R.string.ky_str_login_login_open_net);
                    }
                } else {
                    edt_Username.startAnimation(shakeAnimation);
                    ToastUtil.showToastResource(this, R.string.ky_toast_mobile_addres_error);
                }
                break;
            case R.id.imgBtn_unregister_captcha_delete:// 清空验证码
                edt_InputCaptcha.setText("");
                break;
            case R.id.iv_unregister: //点击换一张验证码
                loadCaptcha();
                break;
            // Cancellation checks only the trimmed mobile length and a non-empty SMS code. The
            // picture code and token are not sent here, so a cancellation can be attempted without
            // pressing the send button first.
            case R.id.btn_unregister_complete: // 注销
                String username = edt_Username.getText().toString().trim();
                if (username.length() != 11) {
                    edt_Username.startAnimation(shakeAnimation);
                    ToastUtil.showToastResource(this, R.string.ky_toast_mobile_addres_error);
                    return;
                }
                String captcha = edt_InputCaptcha.getText().toString().trim();
                if (captcha.length() == 0) {
                    edt_InputCaptcha.startAnimation(shakeAnimation);
                    ToastUtil.showToastResource(this, R.string.register_please_input_captcha);
                    return;
                }

                if (NetworkUtils.isNetworkAvailable(this)) {
                    DialogUtil.showProgressDialog(this, true, "正在注销...");
                    HttpRequestFactory.postApiRequest("/user/cancle")
                            .addParams("mobile", username)
                            .addParams("captcha", captcha)
                            .build().execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            DialogUtil.dismissProgressDialog();
                            e.printStackTrace();
                            ToastUtil.showToastResource(getApplicationContext(), R.string.ky_toast_net_failed_again);
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            Logger.d("注销账号:" + response);
                            DialogUtil.dismissProgressDialog();
                            Gson gson = new Gson();
                            // Parsed as a raw BaseEntity because only its code and description are
                            // read.
                            BaseEntity<?> entity = gson.fromJson(response, new TypeToken<BaseEntity>() {
                            }.getType());
                            if (entity != null) {
                                // On success the inputs are cleared first. Then each service is
                                // shut down and local data removed, and navigation to login comes
                                // last, after all cleanup has run.
                                if ("200".equals(entity.getCode())) {//清空界面缓存和数据库
                                    edt_InputCaptcha.setText("");//清除输入框
                                    edt_Username.setText("");
                                    ToastUtil.showToast(getApplicationContext(), "账号已注销!");
                                    // 退出小米即时通讯
                                    if (null != MimcManager.getInstance().getUser()) {
                                        // A false return from logout is only logged and does not
                                        // stop the remaining cleanup.
                                        if (!MimcManager.getInstance().getUser().logout()) {
                                            Logger.i("小米即时通讯退出失败");
                                        }
                                    }
                                    // 退出腾讯音视频
                                    TRTCLogin.getInstance().TRTCLogout(null);
                                    // 停止推送
                                    JPushInterface.stopPush(getApplicationContext());
                                    // 清空本地的相关数据
                                    dataBaseManager.DelAccountDataItem(KYunHealthApplication.getInstance().getLoginId());
                                    // Wrapped in its own try so that a failing table delete is
                                    // printed and the preference, BLE, web cache and step cleanup
                                    // plus the move to login still happen.
                                    try {
                                        clearLocalTables();
                                    } catch (Exception exception) {
                                        exception.printStackTrace();
                                    }
                                    KYunHealthApplication.getInstance().clearPlanPreferences();
                                    KYunHealthApplication.getInstance().clearLogPreferences();
                                    // 暂停数据接收服务
                                    LsBleManager.getInstance().stopDataReceiveService();
                                    // 清空 webview 缓存
                                    AppUtils2.clearWebViewCache(getApplicationContext());
                                    // 清除计步器
                                    StepCounterHelper.clearStepData(getApplicationContext());
                                    // 数据清空完成、重新启动进入登录页面
                                    Intent intent = new Intent();
                                    // Other activities are finished through the stack manager
                                    // before LoginActivity starts, and this screen finishes itself
                                    // afterwards.
                                    intent.setClass(getApplicationContext(), LoginActivity.class);
                                    ActivityStackManager.getInstance().finishAllButTop();
                                    startActivity(intent);
                                    finish();
                                } else {
                                    ToastUtil.showToast(getApplicationContext(), entity.getDescription());
                                }
                            } else {
                                ToastUtil.showToastResource(getApplicationContext(), R.string.default_toast_server_back_error);
                            }
                        }
                    });
                } else {
                    ToastUtil.showToastResource(this, R.string.ky_str_login_login_open_net);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Deletes all rows of four local tables. If the held database manager reports itself closed, a
     * fresh instance is fetched first. Any exception propagates to the caller's catch.
     */
    private void clearLocalTables() {
        if (dataBaseManager.isClosed()) dataBaseManager = DataBaseManager.getInstance(); // 数据库已关闭时重新获取实例
        // 清除本地数据
        dataBaseManager.DelTableAllData("FITBAND_TABLE");
        dataBaseManager.DelTableAllData("SPLASH_IMAGE_TABLE");
        dataBaseManager.DelTableAllData("STEP_TABLE");
        dataBaseManager.DelTableAllData("NOTIMESSAGE_TABLE");
    }

    /**
     * 开启获取验证码的60秒倒计时
     */
    private void startCountdown() {
        // The first tick runs one second after a successful send. Each later tick reposts itself
        // after 1000 ms while the count is above 0. Starting from 60, the first tick shows "59秒";
        // the sixtieth tick reaches 0, re-enables the button, restores its label, resets the count
        // to 60 and loads a new picture.
        runnable = new Runnable() {
            @Override
            public void run() {
                countdownSeconds--;
                if (countdownSeconds == -1) {
                    handler.removeCallbacks(runnable);
                    btn_GetCaptcha.setEnabled(true);
                    edt_imgCode.setText("");
                    loadCaptcha();
                } else if (countdownSeconds <= 0) {
                    btn_GetCaptcha.setEnabled(true);
                    handler.removeCallbacks(runnable);
                    btn_GetCaptcha.setText(R.string.ky_str_btn_register_agin_get_captcha);
                    countdownSeconds = 60;
                    edt_imgCode.setText("");
                    loadCaptcha();
                } else {
                    btn_GetCaptcha.setText(countdownSeconds + "秒");
                    handler.postDelayed(this, 1000);
                }
            }
        };

        // The button keeps its current label during this first second, until the first tick writes
        // the seconds left.
        handler.postDelayed(runnable, 1000);
    }

    /**
     * 加载图形验证码
     */
    private void loadCaptcha() {
        HttpRequestFactory.postApiRequest("/user/getVerifyCode").build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.showToastResource(getApplicationContext(), R.string.default_toast_net_request_failed);
                img_unregister.setImageResource(R.drawable.pic_img_fail);
            }

            @Override
            public void onResponse(String response, int id) {
                Gson gson = new Gson();
                BaseEntity<GetCaptchaEntity> entity = gson.fromJson(response, new TypeToken<BaseEntity<GetCaptchaEntity>>() {
                }.getType());
                if (entity != null) {
                    if ("200".equals(entity.getCode())) {
                        GetCaptchaEntity detail = entity.getDetail();
                        // Overwritten before decoding, so a new token is kept even if its image
                        // then fails to decode.
                        token = detail.getToken();
                        Bitmap bitmap = BitmapUtils.decodeBase64ToBitmap(detail.getVeryCode());
                        if (null == bitmap) {
                            img_unregister.setImageResource(R.drawable.pic_img_fail);
                        } else {
                            img_unregister.setImageBitmap(bitmap);
                        }
                    } else {
                        ToastUtil.showToast(getApplicationContext(), entity.getDescription());
                        img_unregister.setImageResource(R.drawable.pic_img_fail);
                    }
                } else {
                    ToastUtil.showToastResource(getApplicationContext(), R.string.default_toast_server_back_error);
                    img_unregister.setImageResource(R.drawable.pic_img_fail);
                }
            }
        });
    }
}
