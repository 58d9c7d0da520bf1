/*
 * Shows the user's daily check-in page. On start it fetches the sign record from /user/sign and
 * fills in the consecutive-day count, the points text, the sign button label and a strip of seven
 * week buttons. Pressing the sign button posts to the same path, shows the points earned in a
 * dialog, marks today's button at once and then re-fetches the record, so every view ends up
 * matching the server. The week strip lives in weekButtons, which initViews fills and both
 * showSignStatus and doSign index into. Tapping the exchange area opens the points shop.
 */
package com.elvitec.android.health.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elvitec.android.health.KYunHealthApplication;
import com.elvitec.android.health.R;
import com.elvitec.android.health.base.BaseActivity;
import com.elvitec.android.health.entity.BaseEntity;
import com.elvitec.android.health.entity.SignEntity;
import com.elvitec.android.health.utils.DialogUtil;
import com.elvitec.android.health.utils.HttpRequestFactory;
import com.elvitec.android.health.utils.NetworkUtils;
import com.elvitec.android.health.utils.ToastUtil;
import com.elvitec.android.widget.ActionBar;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.Calendar;
import java.util.List;

import okhttp3.Call;

/**
 * Description :  每日签到
 */
public class EverydaySignActivity extends BaseActivity {
    private RelativeLayout exchangeLayout;  // 积分兑换

    // 当月连续签到信息
    private TextView dayNumText;  // 连续签到天数
    private TextView signPointText;   // 积分值
    private Button signButton;          // 签到按钮
    private TextView preText; // 本次签到即可获得
    private TextView nextText;


    //周签到天
    private Button[] weekButtons = new Button[7];
    private Button weekButton1;
    private Button weekButton2;
    private Button weekButton3;
    private Button weekButton4;
    private Button weekButton5;
    private Button weekButton6;
    private Button weekButton7;

    /**
     * Supplies the login id that is sent with both the GET and the POST to /user/sign; it is set
     * in initVariables.
     */
    private KYunHealthApplication application;

    /**
     * description:     把服务器中已经签到的记录显示在界面上，
     * 签到成功的  pic_rili_pressed  0
     * 未签到 pic_rili_normal    1
     */
    private void showSignStatus(List<SignEntity.DataBean> signDays) {
        // Each record's week is a number held as text, counted from 1: "3" paints weekButtons[2].
        // Status "0" gets the signed look and "1" the unsigned look; any other value leaves the
        // button as it is. A null or empty list changes nothing.
        if (signDays != null && signDays.size() != 0) {
            for (int i = 0; i < signDays.size(); i++) {
                switch (signDays.get(i).getStatus()) {
                    case "0":
                        weekButtons[Integer.parseInt(signDays.get(i).getWeek()) - 1].setBackgroundResource(R.drawable.pic_rili_pressed);
                        weekButtons[Integer.parseInt(signDays.get(i).getWeek()) - 1].setTextColor(getResources().getColor(R.color.login_btn_color_pressed));
                        break;
                    case "1":
                        weekButtons[Integer.parseInt(signDays.get(i).getWeek()) - 1].setBackgroundResource(R.drawable.pic_rili_normal);
                        weekButtons[Integer.parseInt(signDays.get(i).getWeek()) - 1].setTextColor(getResources().getColor(R.color.homePage_959595));
                        break;
                    default:
                }
            }
        }
    }

    /**
     * description:     获取当前签到信息
     */
    private void loadSignInfo() {
        // With no network the request is not sent, and only the retry toast is shown.
        if (NetworkUtils.isNetworkAvailable(this)) {
            HttpRequestFactory.getApiRequest("/user/sign")
                    .addParams("userId", application.getLoginId())
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            ToastUtil.showToastResource(EverydaySignActivity.this, R.string.default_toast_net_request_failed);
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            // The reply is a wrapper whose detail is a SignEntity. Code "200"
                            // fills the views, any other code shows the server's description, and
                            // a reply that parses to null shows the generic server-error toast.
                            BaseEntity<SignEntity> entity = new Gson().fromJson(response, new TypeToken<BaseEntity<SignEntity>>() {
                            }.getType());
                            if (entity != null) {
                                if ("200".equals(entity.getCode())) {
                                    SignEntity signEntity = entity.getDetail();
                                    // 当月连续签到的天数
                                    dayNumText.setText(signEntity.getTotal());

                                    // 最新的签到状态，
                                    if ("0".equals(signEntity.getIsSigned())) {// 已签到0，未签到1
                                        // 已签到的状态
                                        signButton.setText("已签到");
                                        // Signed today: both hint texts are hidden, and the points
                                        // text shows the next value instead of what this sign-in
                                        // earns.
                                        nextText.setVisibility(View.GONE);
                                        preText.setVisibility(View.GONE);
                                        signPointText.setText(signEntity.getNext());
                                    } else {
                                        // Not yet signed: the hints are made visible again,
                                        // because an earlier reply may have hidden them. The
                                        // points text shows what this sign-in earns.
                                        nextText.setVisibility(View.VISIBLE);
                                        preText.setVisibility(View.VISIBLE);
                                        // 未签到
                                        signButton.setText("签到");
                                        preText.setText("本次签到即可获得");
                                        signPointText.setText(signEntity.getThisPoint());

                                    }
                                    // Only buttons named in the returned list are repainted; the
                                    // others keep whatever look they already had.
                                    List<SignEntity.DataBean> datasBean = signEntity.getData();
                                    // 签到的状态
                                    showSignStatus(datasBean);
                                } else {
                                    ToastUtil.showToast(EverydaySignActivity.this, entity.getDescription());
                                }
                            } else {
                                ToastUtil.showToastResource(EverydaySignActivity.this, R.string.default_toast_server_back_error);
                            }
                        }
                    });
        } else {
            ToastUtil.showToastResource(this, R.string.ky_toast_net_failed_again);
        }
    }


    /**
     * description:     签到
     */
    private void doSign(View view) {
        // Sends the sign-in for the logged-in user. Transport failures show the request-failed
        // toast from onError.
        HttpRequestFactory.postApiRequest("/user/sign")
                .addParams("userId", application.getLoginId())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtil.showToastResource(EverydaySignActivity.this, R.string.default_toast_net_request_failed);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // On success the detail carries the points earned by this sign-in, and
                        // they are shown in a dialog.
                        BaseEntity<SignEntity.Sign> entity = new Gson().fromJson(response, new TypeToken<BaseEntity<SignEntity.Sign>>() {}.getType());
                        if (entity != null) {
                            if ("200".equals(entity.getCode())) {
                                String point = entity.getDetail().getPoint();
                                DialogUtil.showPointsAlert(point,EverydaySignActivity.this);
                                // 周日对应最后一个按钮，其余按周一起排列
                                Integer currentDay = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
                                // Calendar.DAY_OF_WEEK runs from Sunday=1 to Saturday=7. Sunday
                                // (1) therefore goes to index 6, and every other day shifts down
                                // by two: Monday 2 becomes index 0 and Saturday 7 becomes index 5.
                                if (currentDay == 1){
                                    weekButtons[6].setBackgroundResource(R.drawable.pic_rili_pressed);
                                    weekButtons[6].setTextColor(getResources().getColor(R.color.login_btn_color_pressed));
                                } else {
                                    weekButtons[currentDay - 2].setBackgroundResource(R.drawable.pic_rili_pressed);
                                    weekButtons[currentDay - 2].setTextColor(getResources().getColor(R.color.login_btn_color_pressed));
                                }
                                // Re-fetches the record so the day count, button label, points
                                // text and server week statuses replace the local marking. The
                                // button painted above keeps its look unless the reply repaints
                                // it.
                                loadSignInfo();
                            } else {
                                ToastUtil.showToast(EverydaySignActivity.this, entity.getDescription());
                            }
                        } else {
                            ToastUtil.showToastResource(EverydaySignActivity.this, R.string.default_toast_server_back_error);
                        }
                    }
                });
    }

    @Override
    protected void initVariables() {
        // Must be set before any request, because both loadSignInfo and doSign read the login id
        // from it.
        application = KYunHealthApplication.getInstance();
        ActionBar actionBar = findViewById(R.id.actionbar);
        actionBar.setTitle("每日签到");
        // The back action does nothing but finish this activity.
        actionBar.setBackAction(new ActionBar.Action() {
            @Override
            public int getDrawable() {
                return -1;
            }

            @Override
            public void performAction(View view) {
                EverydaySignActivity.this.finish();
            }
        });

    }

    @Override
    protected void initListeners() {
        // The activity itself is the listener, and onClick tells the two views apart by id. Both
        // fields are assigned in initViews, so initViews must already have run.
        signButton.setOnClickListener(this);
        exchangeLayout.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Starts the record request first. The help screen launched below does not wait for its
        // reply.
        loadSignInfo();
        // 显示帮助图片
        if (!KYunHealthApplication.getInstance().isHelpImgEight()){
            Intent intent=new Intent();
            intent.setClass(this, HelpImgActivity.class);
            intent.putExtra("thisLayout","8");
            startActivity(intent);
            overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
        }
    }

    @Override
    protected void initViews() {
        exchangeLayout = findViewById(R.id.ll_exchange);

        // 今日连续签到 积分值
        dayNumText = findViewById(R.id.day_num);
        signPointText = findViewById(R.id.sign_point);

        signButton = findViewById(R.id.btn_sign_statue);
        preText = findViewById(R.id.pre);
        nextText = findViewById(R.id.next);

        // 每周签到天
        weekButton1 = findViewById(R.id.btn_sport_sign_week_1);
        weekButton2 = findViewById(R.id.btn_sport_sign_week_2);
        weekButton3 = findViewById(R.id.btn_sport_sign_week_3);
        weekButton4 = findViewById(R.id.btn_sport_sign_week_4);
        weekButton5 = findViewById(R.id.btn_sport_sign_week_5);
        weekButton6 = findViewById(R.id.btn_sport_sign_week_6);
        weekButton7 = findViewById(R.id.btn_sport_sign_week_7);
        weekButtons[0] = weekButton1;
        weekButtons[1] = weekButton2;
        weekButtons[2] = weekButton3;
        weekButtons[3] = weekButton4;
        weekButtons[4] = weekButton5;
        weekButtons[5] = weekButton6;
        weekButtons[6] = weekButton7;

    }

    @Override
    public void onClick(View v) {
        // doSign runs on every tap of the sign button. The button's label is not checked here, so
        // the server's reply decides whether a repeat sign-in succeeds.
        switch (v.getId()) {
            case R.id.ll_exchange:
                openActivity(ExchangePointActivity.class);
                break;
            case R.id.btn_sign_statue:
                doSign(v);
                break;
            default:
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        // This layout must contain every view id looked up in initViews and initVariables.
        return R.layout.activity_everyday_sign;
    }

}
