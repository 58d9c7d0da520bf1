/*
 * Drives one screen that serves two flows, account registration and password reset, picked by the
 * "isRegister" intent extra stored in registerMode. initViews binds the widgets and initVariables
 * reads the mode and sets up the action bar. initListeners routes clicks to onClick, and initData,
 * which needs registerMode already set, adjusts texts for reset mode and loads an image captcha.
 * The captcha's token and the typed image code go with the mobile number to request an SMS code.
 * Success starts a one-second Handler countdown that reloads the captcha when it ends. Completion
 * posts mobile, SMS code and password to the registration or reset endpoint; registration hands
 * login data back through setResult.
 */
package com.elvitec.android.health.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elvitec.android.health.KYunHealthApplication;
import com.elvitec.android.health.R;
import com.elvitec.android.health.base.BaseActivity;
import com.elvitec.android.health.entity.BaseEntity;
import com.elvitec.android.health.entity.GetCaptchaEntity;
import com.elvitec.android.health.entity.LoginDataEntity;
import com.elvitec.android.health.stepcounter.StepCounterHelper;
import com.elvitec.android.health.utils.BitmapUtils;
import com.elvitec.android.health.utils.HttpRequestFactory;
import com.elvitec.android.health.utils.NetworkUtils;
import com.elvitec.android.health.utils.StringUtils;
import com.elvitec.android.health.utils.ToastUtil;
import com.elvitec.android.widget.ActionBar;
import com.elvitec.android.health.widget.dialog.ConfirmDialog;
import com.orhanobut.logger.Logger;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * 注册
 */
public class RegisterActivity extends BaseActivity {

    /**
     * Form parameter names shared by the SMS request and the registration and reset requests; the
     * reset request alone uses NEW_PASSWORD_KEY in place of PASSWORD_KEY.
     */
    private final static String MOBILE_KEY = "mobile";
    private final static String PASSWORD_KEY = "password";
    private final static String FLAG_KEY = "flag";
    private final static String CAPTCHA_KEY = "captcha";
    private final static String INVITE_CODE_KEY = "inviteCode";
    private final static String NEW_PASSWORD_KEY = "newPassword";

    /**
     * Request code passed to startActivityForResult for the identity card screen and matched again
     * in onActivityResult.
     */
    private final static int REQUEST_IDENTITY_CARD = 10;

    private EditText usernameInput;
    private EditText captchaInput;
    private EditText passwordInput;
    private ImageButton usernameClearButton;
    private ImageButton captchaClearButton;
    private ImageButton passwordClearButton;
    private CheckBox agreementCheckBox;
    private Button captchaButton;
    private Button completeButton;
    private Button noCaptchaButton;
    private ImageView captchaImage;
    private Button loginButton;
    private LinearLayout findPwdLayout;

    /**
     * Row that shows the name and number returned from the identity card screen; it is made
     * visible only when both values are non-empty.
     */
    private View cardInfoView;
    private TextView cardNameView;
    private TextView cardNumberView;

    private ActionBar actionBar;
    private TextView agreementText;
    private EditText imgCodeInput;

    // 图形验证码token
    private String captchaToken;

    /**
     * True for registration, false for password reset; it also selects the SMS flag ("0" or "1")
     * and which endpoint the complete button posts to.
     */
    private Boolean registerMode;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    protected void initVariables() {
        Intent intent = getIntent();
        if (intent != null) {
            //是否为注册模式
            registerMode = intent.getBooleanExtra("isRegister", true);
        }

        // Registration title by default; initData replaces it when registerMode is false.
        actionBar = (ActionBar) findViewById(R.id.actionbar);
        actionBar.setTitle(getString(R.string.register_btn_str));
        actionBar.setBackAction(new ActionBar.Action() {
            @Override
            public int getDrawable() {
                return -1;
            }

            @Override
            public void performAction(View view) {
                finish();
            }
        });
        // Opens the identity card screen prefilled with the current cardName and cardNumber, so
        // earlier input can be edited; the reply comes back through onActivityResult under
        // REQUEST_IDENTITY_CARD.
        actionBar.setViewPlusAction(new ActionBar.Action() {
            @Override
            public int getDrawable() {
                return -1;
            }

            @Override
            public void performAction(View view) {
                Intent intent = new Intent(RegisterActivity.this, IdentityCardActivity.class);
                intent.putExtra("cardName", cardName);
                intent.putExtra("cardNumber", cardNumber);
                startActivityForResult(intent, REQUEST_IDENTITY_CARD);
            }
        });
    }

    @Override
    protected void initListeners() {
        // Each of these views shares the activity as listener, so onClick below tells them apart
        // by view id.
        captchaButton.setOnClickListener(this);
        completeButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        noCaptchaButton.setOnClickListener(this);
        agreementText.setOnClickListener(this);
        captchaImage.setOnClickListener(this);

        usernameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button shows only while the field has focus and holds text; this
                // watcher covers typing, and the focus listener below covers focus moving in or
                // out without a text change.
                usernameClearButton.setVisibility(usernameInput.isFocused() && s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
            }
        });
        usernameInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Same rule as the watcher, but it takes focus from the callback argument, because
                // isFocused may not yet reflect the change here.
                usernameClearButton.setVisibility((usernameInput.getText().length() > 0) && hasFocus ? View.VISIBLE : View.INVISIBLE);
            }
        });
        usernameClearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                usernameInput.setText("");
            }
        });

        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same visibility rule as the username field, applied to the password clear
                // button.
                passwordClearButton.setVisibility(passwordInput.isFocused() && s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
            }
        });
        passwordInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                passwordClearButton.setVisibility(passwordInput.getText().length() > 0 && hasFocus ? View.VISIBLE : View.INVISIBLE);
            }
        });
        passwordClearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                passwordInput.setText("");
            }
        });
    }

    @Override
    protected void initData() {
        // Reset mode keeps the same form but swaps the title and password hint and hides the
        // find-password block and the login shortcut, which belong only to registration.
        if (!registerMode) {
            actionBar.setTitle(getString(R.string.find_pwd_title));
            passwordInput.setHint(getString(R.string.register_please_input_new_password));
            findPwdLayout.setVisibility(View.GONE);
            loginButton.setVisibility(View.GONE);
        }
        // Loads the image captcha in both modes, because the SMS request needs its token and the
        // code the user reads from it.
        fetchCaptcha();
    }

    @Override
    protected void initViews() {
        usernameInput = (EditText) findViewById(R.id.edt_register_input_username);
        captchaInput = (EditText)findViewById(R.id.edt_register_input_captcha);
        passwordInput = (EditText)findViewById(R.id.edt_register_input_password);
        usernameClearButton = (ImageButton)findViewById(R.id.imgBtn_register_username_delete);
        captchaClearButton = (ImageButton)findViewById(R.id.imgBtn_register_captcha_delete);
        passwordClearButton = (ImageButton)findViewById(R.id.imgBtn_register_password_delete);
        captchaButton = (Button)findViewById(R.id.btn_register_get_captcha);
        completeButton = (Button)findViewById(R.id.btn_register_complete);
        noCaptchaButton = (Button)findViewById(R.id.btn_register_cannot_get_captcha);
        agreementCheckBox = (CheckBox)findViewById(R.id.chb_register_agreements);
        findPwdLayout = (LinearLayout)findViewById(R.id.llayout_regiser_distinct_find_pwd);
        loginButton = (Button)findViewById(R.id.btn_register_to_login);
        loginButton = (Button)findViewById(R.id.btn_register_to_login);
        agreementText = (TextView) findViewById(R.id.ky_register_xieyi);
        // The privacy link gets its listener here rather than in initListeners, since no field
        // holds that view.
        findViewById(R.id.tv_register_privacy).setOnClickListener(this);
        cardInfoView = findViewById(R.id.rlayout_register_card_info);
        cardNameView = (TextView) findViewById(R.id.edt_register_input_card_name);
        cardNumberView = (TextView) findViewById(R.id.edt_register_input_card_number);
        imgCodeInput = findViewById(R.id.edt_register_input_imgcode);
        captchaImage = findViewById(R.id.iv_register);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply to the identity card request is handled; a cancelled reply leaves
        // the earlier name and number untouched.
        if (requestCode == REQUEST_IDENTITY_CARD && resultCode == RESULT_OK) {
            cardName = data.getStringExtra("cardName");
            cardNumber = data.getStringExtra("cardNumber");
            // Both values must be non-empty to show the row; otherwise the row is hidden and
            // registration later skips the realName and identityCard parameters.
            if (!TextUtils.isEmpty(cardName) && !TextUtils.isEmpty(cardNumber)) {
                cardInfoView.setVisibility(View.VISIBLE);
                cardNameView.setText(cardName);
                cardNumberView.setText(cardNumber);
            } else {
                cardInfoView.setVisibility(View.GONE);
            }
            Logger.d("cardName:" + cardName + "\tCardNumber:" + cardNumber);

        }
    }


    @Override
    public void onClick(View v) {
        // Loaded on every click and used only by the validation branches to shake the offending
        // field.
        Animation shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.ky_health_shake);
        // The intent and bundle are filled only by the cases that open WebViewActivity; every
        // other case ignores them.
        Intent intent = new Intent();
        Bundle bundle = null;
        switch (v.getId()) {
            // Tapping the captcha image asks the server for a fresh image and token.
            case R.id.iv_register:
                fetchCaptcha();
                break;
            case R.id.tv_register_privacy:
                bundle = new Bundle();
                bundle.putString("url", "https://www.healthapp.example/pages/user/privacyPolicy.html");
                // The page title is the app name followed by a fixed suffix, passed through the
                // useSelfTitle key.
                bundle.putString("useSelfTitle", getString(R.string.app_name) + "隐私政策");
                intent.setClass(RegisterActivity.this, WebViewActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.ky_register_xieyi:// 服务条款跳转
                bundle = new Bundle();
                bundle.putString("url", "https://www.healthapp.example/pages/user/mobileServiceTerms.html");
                bundle.putString("useSelfTitle", getString(R.string.app_name) + "服务条款");
                intent.setClass(RegisterActivity.this, WebViewActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            // Finishing without setResult returns to the previous screen with no registration
            // data.
            case R.id.btn_register_to_login:// 去登录
                finish();
                break;
            case R.id.btn_register_cannot_get_captcha:
                bundle = new Bundle();
                bundle.putString("url", "https://www.healthapp.example/pages/html/knowledge/other/07005.html");
                bundle.putString("useSelfTitle", "无法收到验证码");
                intent.setClass(RegisterActivity.this, WebViewActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.btn_register_get_captcha: {// 获取验证码

                String mobile = usernameInput.getText().toString();
                // Only length is checked here: "1380013800" has 10 characters and is rejected with
                // a shake, while the stricter StringUtils mobile check runs only on completion.
                if (TextUtils.isEmpty(mobile) || mobile.length() != 11) {
                    usernameInput.startAnimation(shakeAnimation);
                    ToastUtil.showToastResource(getApplicationContext(), R.string.ky_str_login_name_edit_hint);
                    return;
                }

                // The image code is required because the server checks it together with
                // captchaToken before it sends an SMS.
                String code = imgCodeInput.getText().toString();
                if (TextUtils.isEmpty(code)) {
                    ToastUtil.showToastResource(getApplicationContext(), R.string.ky_toast_input_safe_code);
                    return;
                }

                if (NetworkUtils.isNetworkAvailable(this)) {
                    // Disabled before the request so repeated taps cannot send again; it is
                    // re-enabled on network error, on an unreadable reply or on a non-200 code,
                    // and after success only when the countdown ends.
                    captchaButton.setEnabled(false);
                    // The flag tells the server which flow the SMS is for: "0" while registering
                    // and "1" while resetting the password.
                    HttpRequestFactory.postApiRequest("/sms/sendSms")
                            .addParams(MOBILE_KEY, mobile)
                            .addParams(FLAG_KEY, registerMode ? "0" : "1")
                            .addParams("code", code)
                            .addParams("token", captchaToken)
                            .build()
                            .execute(new StringCallback() {
                                         @Override
                                         public void onError(Call call, Exception e, int id) {
                                             e.printStackTrace();
                                             ToastUtil.showToastResource(getApplicationContext(), R.string.ky_toast_net_failed_again);
                                             captchaButton.setEnabled(true);
                                         }

                                         @Override
                                         public void onResponse(String response, int id) {
                                             BaseEntity<GetCaptchaEntity> result = new Gson().fromJson(response,
                                                     new TypeToken<BaseEntity<GetCaptchaEntity>>() {
                                                     }.getType());

                                             // Gson returns null for an empty body, which is
                                             // reported as a server error.
                                             if (result == null) {
                                                 captchaButton.setEnabled(true);
                                                 ToastUtil.showToastResource(getApplicationContext(),
                                                         R.string.default_toast_server_back_error);
                                             } else {
                                                 // 200 服务正常响应
                                                 String code = result.getCode();
                                                 // On "200" the button stays disabled and the
                                                 // countdown takes over its label and re-enabling.
                                                 if ("200".equals(code)) {
                                                     startCountdown();
                                                 } else {
                                                     captchaButton.setEnabled(true);
                                                     showTipDialog(result.getDescription());

                                                     // For code "201" the old token and typed image code
                                                     // are cleared and a new captcha is loaded, so the
                                                     // next attempt cannot reuse the old pair.
                                                     if (TextUtils.equals("201", code)) {
                                                         captchaToken = "";
                                                         imgCodeInput.setText("");
                                                         fetchCaptcha();
                                                     }
                                                 }
                                             }
                                         }
                                     }
                            );
                } else {
                    // Without a network no request is made and the button stays enabled.
                    ToastUtil.showToastResource(getApplicationContext(), R.string.ky_str_login_login_open_net);
                }
            }
            break;
            case R.id.btn_register_complete: {// 完成注册
                // Agreement consent is demanded only when registering; password reset skips it.
                if (registerMode && !agreementCheckBox.isChecked()) {
                    ToastUtil.showToastResource(getApplicationContext(), R.string.ky_toast_read_agreement);
                    return;
                }
                // The trimmed number must be 11 characters long and pass
                // StringUtils.isMobileNumber, so " 13800138000 " with spaces is accepted after
                // trimming.
                if (usernameInput.getText().toString().trim().length() != 11 || !StringUtils.isMobileNumber(usernameInput.getText().toString().trim())) {
                    usernameInput.startAnimation(shakeAnimation);
                    ToastUtil.showToastResource(getApplicationContext(), R.string.ky_toast_mobile_addres_error);
                    return;
                } else if (captchaInput.getText().toString().trim().length() == 0) {
                    captchaInput.startAnimation(shakeAnimation);
                    ToastUtil.showToast(getApplicationContext(), "请输入验证码");
                    return;
                } else if (passwordInput.getText().toString().trim().length() < 6) {
                    passwordInput.startAnimation(shakeAnimation);
                    ToastUtil.showToastResource(getApplicationContext(), R.string.login_pwd_not_enough);
                    return;
                } else if (NetworkUtils.isNetworkAvailable(this)) {
                    if (registerMode) {
                        // The builder is kept in a variable so the identity fields can be added
                        // only when present.
                        PostFormBuilder builder = HttpRequestFactory.postApiRequest("/user");

                        // Both card values must be non-empty; a single one is never sent.
                        if (!TextUtils.isEmpty(cardName) && !TextUtils.isEmpty(cardNumber)) {
                            builder.addParams("realName", cardName).addParams("identityCard", cardNumber);
                        }


                        // The trimmed values are sent, matching what the validation above checked.
                        builder.addParams(MOBILE_KEY, usernameInput.getText().toString().trim())
                                .addParams(CAPTCHA_KEY, captchaInput.getText().toString().trim())
                                .addParams(PASSWORD_KEY, passwordInput.getText().toString().trim())
                                .build()
                                .execute(new StringCallback() {
                                             @Override
                                             public void onError(Call call, Exception e, int id) {
                                                 e.printStackTrace();
                                                 ToastUtil.showToastResource(RegisterActivity.this, R.string.ky_toast_net_failed_again);
                                             }

                                             @Override
                                             public void onResponse(String response, int id) {

                                                 BaseEntity<LoginDataEntity> result = new Gson().fromJson(response,
                                                         new TypeToken<BaseEntity<LoginDataEntity>>() {
                                                         }.getType());

                                                 if (result == null) {
                                                     ToastUtil.showToastResource(RegisterActivity.this, R.string.default_toast_server_back_error);
                                                 } else {
                                                     // 200 服务正常响应
                                                     if ("200".equals(result.getCode())) {
                                                         // Step data is cleared only after the server
                                                         // confirms registration, before the login data goes
                                                         // back to the caller.
                                                         StepCounterHelper.clearStepData(getApplicationContext());
                                                         finishWithResult(result.getDetail());
                                                     } else {
                                                         showTipDialog(result.getDescription());
                                                     }
                                                 }
                                             }
                                         }
                                );
                    } else {
                        // Reset sends the new password under NEW_PASSWORD_KEY to the reset
                        // endpoint; identity card values play no part here.
                        HttpRequestFactory.postApiRequest("/user/password/new")
                                .addParams(MOBILE_KEY, usernameInput.getText().toString().trim())
                                .addParams(CAPTCHA_KEY, captchaInput.getText().toString().trim())
                                .addParams(NEW_PASSWORD_KEY, passwordInput.getText().toString().trim())
                                .build()
                                .execute(new StringCallback() {

                                             @Override
                                             public void onError(Call call, Exception e, int id) {
                                                 e.printStackTrace();
                                                 ToastUtil.showToastResource(RegisterActivity.this.getApplicationContext(), R.string.ky_toast_net_failed_again);
                                             }

                                             @Override
                                             public void onResponse(String response, int id) {
                                                 // Only the code and description of this reply are
                                                 // read, so its detail type does not matter.
                                                 BaseEntity<GetCaptchaEntity> result = new Gson().fromJson(response,
                                                         new TypeToken<BaseEntity<GetCaptchaEntity>>() {
                                                         }.getType());

                                                 if (result == null) {
                                                     ToastUtil.showToastResource(RegisterActivity.this.getApplicationContext(), R.string.default_toast_server_back_error);
                                                 } else {
                                                     // 200 服务正常响应
                                                     if ("200".equals(result.getCode())) {

                                                         // Stores the mobile number with an empty password
                                                         // through the application's credential setter.
                                                         KYunHealthApplication.getInstance().setLoginCredentials(usernameInput.getText().toString().trim(), "");

                                                         ToastUtil.showToast(RegisterActivity.this.getApplicationContext(), "修改密码成功，请重新登录！");
                                                         // Finishes without setResult, so the caller receives
                                                         // no login data for a reset.
                                                         finish();
                                                     } else {
                                                         showTipDialog(result.getDescription());
                                                     }
                                                 }
                                             }
                                         }
                                );
                    }
                } else {
                    // Without a network the form stays filled in and nothing is sent.
                    ToastUtil.showToastResource(this, R.string.ky_str_login_login_open_net);
                }
            }
            break;
            default :
                break;
        }
    }

    /**
     * 获取验证码倒计时时间
     */
    private int countdownSeconds = 60;
    /**
     * Created as a field while the activity is built on the main thread, so its runnables run on
     * that thread and may touch views directly.
     */
    private final Handler countdownHandler = new Handler();
    /**
     * Kept in a field so the runnable can remove its own pending posts when the countdown stops.
     */
    private Runnable countdownTask;

    /**
     * Counts down once per second from countdownSeconds: starting at 60, the first tick shows 59
     * seconds and each later tick one less, until the tick that reaches 0 re-enables the button,
     * sets the re-fetch label, resets the counter to 60, clears the image code and reloads the
     * captcha.
     */
    private void startCountdown() {
        countdownTask = new Runnable() {

            @Override
            public void run() {
                countdownSeconds--;
                // Taken when a tick starts with the counter at 0; it re-enables the button and
                // reloads the captcha without resetting the counter or the label.
                if (countdownSeconds == -1) {
                    countdownHandler.removeCallbacks(countdownTask);
                    captchaButton.setEnabled(true);
                    imgCodeInput.setText("");
                    fetchCaptcha();
                } else {
                    if (countdownSeconds <= 0) {
                        captchaButton.setEnabled(true);
                        countdownHandler.removeCallbacks(countdownTask);
                        captchaButton.setText(R.string.ky_str_btn_register_agin_get_captcha);
                        countdownSeconds = 60;
                        imgCodeInput.setText("");
                        fetchCaptcha();
                    } else {
                        captchaButton.setText(countdownSeconds + "秒");
                        // Each tick schedules the next one, so the chain stops only when a branch
                        // above skips reposting.
                        countdownHandler.postDelayed(this, 1000);
                    }
                }
            }
        };
        // The first tick runs one second after the SMS request succeeds.
        countdownHandler.postDelayed(countdownTask, 1000);
    }

    @Override
    protected void onDestroy() {
        // Removing every pending tick stops the runnable from touching views or fetching a captcha
        // after the activity is gone.
        countdownHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Starts empty and is set only by the identity card result; it is also sent back to that
     * screen as its initial value.
     */
    private String cardName = "";

    private String cardNumber = "";

    /**
     * 请求验证码
     */
    private void fetchCaptcha() {
        // Posts with no parameters; a "200" reply yields a token for the SMS request and a Base64
        // image, and every failure path, network or server, shows the failure picture instead.
        HttpRequestFactory.postApiRequest("/user/getVerifyCode")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtil.showToastResource(RegisterActivity.this.getApplicationContext(), R.string.default_toast_net_request_failed);
                        captchaImage.setImageResource(R.drawable.pic_img_fail);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        BaseEntity<GetCaptchaEntity> result = new Gson().fromJson(response,
                                new TypeToken<BaseEntity<GetCaptchaEntity>>() {
                                }.getType());

                        if (result == null) {
                            ToastUtil.showToastResource(RegisterActivity.this.getApplicationContext(), R.string.default_toast_server_back_error);
                            captchaImage.setImageResource(R.drawable.pic_img_fail);
                        } else {
                            // 200 服务正常响应
                            if ("200".equals(result.getCode())) {
                                GetCaptchaEntity getCaptchaEntity = result.getDetail();
                                // The token is replaced before decoding, so it is updated even
                                // when the image cannot be shown.
                                captchaToken = getCaptchaEntity.getToken();
                                Bitmap bitmap = BitmapUtils.decodeBase64ToBitmap(getCaptchaEntity.getVeryCode());
                                // A null bitmap from the decoder counts as a failure and shows the
                                // same picture as a failed request.
                                if (bitmap == null) {
                                    captchaImage.setImageResource(R.drawable.pic_img_fail);
                                } else {
                                    captchaImage.setImageBitmap(bitmap);
                                }
                            } else {
                                // A non-200 reply shows the server's description as a toast here,
                                // not in the tip dialog used elsewhere.
                                ToastUtil.showToast(RegisterActivity.this.getApplicationContext(), result.getDescription());
                                captchaImage.setImageResource(R.drawable.pic_img_fail);
                            }
                        }

                    }
                });
    }

    /**
     * 完成注册登录，返回登录界面
     *
     * @param data
     */
    private void finishWithResult(LoginDataEntity data) {
        // Sets the basic-info flag to "1" on the returned login data, then returns it under
        // "registerToLogin" together with the trimmed mobile number as "username", with RESULT_OK,
        // and closes the screen.
        data.setIsBasicInfo("1");
        Intent intent = new Intent();
        intent.putExtra("registerToLogin", data);
        intent.putExtra("username", usernameInput.getText().toString().trim());
        this.setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Shows a server message in a dialog with a single confirm button, which only dismisses it;
     * the form keeps its input so the user can correct it and retry.
     */
    private void showTipDialog(String message) {
        final ConfirmDialog confirmDialog = new ConfirmDialog(this);
        confirmDialog.setTitle("温馨提示");
        confirmDialog.setMessage(message);
        confirmDialog.setConfirmText("知道了");
        confirmDialog.setConfirmListener(new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onClick(ConfirmDialog view) {
                confirmDialog.dismiss();
            }
        });
        confirmDialog.show();
    }

}
