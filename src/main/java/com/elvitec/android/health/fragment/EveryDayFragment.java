/*
 * Shows a daily dashboard of fifteen health cards, each a RoundProgressBar ring with texts, filled
 * from one server response. onResume, and onHiddenChanged when the fragment is shown again, call
 * fetchEveryDayData. That method keeps the parsed reply in everyDayData and passes it to
 * bindEveryDayData, which may sync today's steps into the step table and then calls one update
 * method per card. Update methods write texts, color them from colorList by a type code, and
 * either queue progressHandler messages that step the rings up or set the rings directly. onResume
 * also shows or hides eleven cards from stored flags, and onClick opens a screen for each card.
 * onCreateView must run first to bind the views, fill colorList and set app.
 */
package com.elvitec.android.health.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elvitec.android.health.ApiConfig;
import com.elvitec.android.health.KYunHealthApplication;
import com.elvitec.android.health.R;
import com.elvitec.android.health.activity.BloodLipidMeasureActivity;
import com.elvitec.android.health.activity.BloodPressDeviceActivity2;
import com.elvitec.android.health.activity.BloodRedActivity;
import com.elvitec.android.health.activity.BloodSugarDeviceActivity;
import com.elvitec.android.health.activity.EveryDayManagerActivity;
import com.elvitec.android.health.activity.HeartRateActivity;
import com.elvitec.android.health.activity.HelpImgActivity;
import com.elvitec.android.health.activity.LSWeightMeasureActivity;
import com.elvitec.android.health.activity.OxygenDeviceActivity;
import com.elvitec.android.health.activity.PillowActivity;
import com.elvitec.android.health.activity.SleepActivity;
import com.elvitec.android.health.activity.SportActivity;
import com.elvitec.android.health.activity.TemperatureWriteActivity;
import com.elvitec.android.health.activity.UricAcidDeviceActivity;
import com.elvitec.android.health.activity.WaistWriteActivity;
import com.elvitec.android.health.activity.WebViewActivity;
import com.elvitec.android.health.activity.WeightMeasureActivity;
import com.elvitec.android.health.clingband.ClingBandManager;
import com.elvitec.android.health.db.DataBaseManager;
import com.elvitec.android.health.db.StepTableItem;
import com.elvitec.android.health.ecg.ecgdemo.EcgActivity;
import com.elvitec.android.health.entity.BaseEntity;
import com.elvitec.android.health.entity.EveryDayEntity;
import com.elvitec.android.health.entity.EveryDayEntity.BloodLipidBean;
import com.elvitec.android.health.entity.EveryDayEntity.BloodOxygenBean;
import com.elvitec.android.health.entity.EveryDayEntity.BloodPressBean;
import com.elvitec.android.health.entity.EveryDayEntity.BloodSugarBean;
import com.elvitec.android.health.entity.EveryDayEntity.EcgBean;
import com.elvitec.android.health.entity.EveryDayEntity.HbA1cBean;
import com.elvitec.android.health.entity.EveryDayEntity.HeartRateBean;
import com.elvitec.android.health.entity.EveryDayEntity.PillowBean;
import com.elvitec.android.health.entity.EveryDayEntity.SleepBean;
import com.elvitec.android.health.entity.EveryDayEntity.SleepkerBean;
import com.elvitec.android.health.entity.EveryDayEntity.SportBean;
import com.elvitec.android.health.entity.EveryDayEntity.TemperatureBean;
import com.elvitec.android.health.entity.EveryDayEntity.UricAcidBean;
import com.elvitec.android.health.entity.EveryDayEntity.WaistLineBean;
import com.elvitec.android.health.entity.EveryDayEntity.WeightBean;
import com.elvitec.android.health.utils.HttpRequestFactory;
import com.elvitec.android.health.utils.NetworkUtils;
import com.elvitec.android.health.utils.StringUtils;
import com.elvitec.android.health.utils.ToastUtil;
import com.elvitec.android.widget.ActionBar;
import com.elvitec.android.health.view.RoundProgressBar;
import com.orhanobut.logger.Logger;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;

/**
 * 每一天
 */
public class EveryDayFragment extends Fragment implements View.OnClickListener {
    /**
     * Text views for the fifteen cards, bound in initViews. The update methods set their text and
     * color on each bind, and the set...Color helpers recolor them as a group. sleepPercentText
     * and sportText are switched between GONE and VISIBLE to act as a 0% placeholder over their
     * rings.
     */
    private TextView sleepkerText, sleepkerTimeText, wakeCountText, getUpCountText,

            stepTargetText, stepNumberText, sleepMinutesText, sleepHoursText, sleepTargetMinutesText,
            sleepTargetHoursText, bloodSugarText, afterMealSugarText, fastingSugarText, sleepPercentText, cruorinText,
            cruorinValueText, tcText, tgText, ldlText, hdlText, ecgText, ecgValueText, ecgLimitText,

            pillowText, snoreCountText, stopSnoreCountText, pillowTimeText, weightText, heartRateText, heartRateValueText,
            heartRateLimitText, bloodLipidText,
            highPressText,
            lowPressText, pulseText, bloodPressureText,
            temperatureText, temperatureValueText, temperatureLimitText, oxygenText,
            oxygenPulseText, oxygenPiText,
            uricAcidValueText, uricAcidRangeText, uricAcidText, waistText, waistValueText, waistLimitText, weightValueText,
            bmiText, bodyFatText, spo2Text, sportText;

    private ActionBar actionBar;
    /**
     * One ring per card. progressHandler steps a ring toward its target. When no animation is
     * running and a ring still reads 0, the update methods set it to 78 directly. They color it
     * with setCricleProgressColor.
     */
    private RoundProgressBar bloodPressureBar;
    private RoundProgressBar weightBar;
    private RoundProgressBar sportBar;
    private RoundProgressBar bloodSugarBar;
    private RoundProgressBar sleepBar;
    private RoundProgressBar cruorinBar;
    private RoundProgressBar bloodLipidBar;
    private RoundProgressBar oxygenBar;
    private RoundProgressBar uricAcidBar;
    private RoundProgressBar waistBar;
    private RoundProgressBar temperatureBar;
    private RoundProgressBar heartRateBar;
    private RoundProgressBar ecgBar;
    private RoundProgressBar pillowBar;
    private RoundProgressBar sleepkerBar;
    private LinearLayout shareLayout;
    /**
     * Card containers. onResume toggles visibility for eleven of them from itemFlags, and
     * initViews registers this fragment as their click listener so that onClick can route by view
     * id.
     */
    private LinearLayout bloodSugarLayout;
    private LinearLayout sleepLayout;
    private LinearLayout cruorinLayout;
    private LinearLayout bloodLipidLayout;
    private LinearLayout oxygenLayout;
    private LinearLayout uricAcidLayout;
    private LinearLayout waistLayout;
    private LinearLayout temperatureLayout;
    private LinearLayout heartRateLayout;
    private LinearLayout ecgLayout;
    private LinearLayout pillowLayout;
    private LinearLayout sleepkerLayout;

    /**
     * Set true in onCreateView and cleared by progressHandler as soon as it handles any animation
     * message. The gated update methods read it to choose between queuing an animation and setting
     * the ring to 78 in place. A bind that runs after any animation message has been handled no
     * longer animates those rings.
     */
    private boolean isAnimating = false;
    /**
     * Holds the last reply whose code was 200. It is stored before the fragment checks that it is
     * still attached. onClick reads its detail for the weight, sport, sleep, blood lipid, pillow
     * and sleep-band screens, and it stays null until the first successful fetch.
     */
    private BaseEntity<EveryDayEntity> everyDayData;

    private SharedPreferences everyDayPrefs;

    /**
     * Per-card visibility flags read from the EveryDay preferences in onResume. The character at
     * each index from 0 to 10 is '0' to show its card; any other character hides it.
     */
    private String itemFlags;

    /**
     * Guards onHiddenChanged. It stays true until onCreateView has bound the views, so a hide or
     * show that happens earlier does not start a fetch whose reply would write to unbound views.
     */
    private boolean isNotYetCreated = true;

    // 数据颜色类型
    private List<Integer> colorList = new ArrayList<>();

    /**
     * Animation counters, one per ring, kept for the life of the fragment. The sport, sleep,
     * pillow and sleep-report rings therefore start a later animation from their previous target
     * instead of 0. The other counters settle at 78.
     */
    private int bloodPressureProgress = 0;
    private int weightProgress = 0;
    private int sportProgress = 0;
    private int bloodSugarProgress = 0;
    private int sleepProgress = 0;
    private int cruorinProgress = 0;
    private int bloodLipidProgress = 0;
    private int oxygenProgress = 0;
    private int uricAcidProgress = 0;
    private int waistProgress = 0;
    private int temperatureProgress = 0;
    private int heartRateProgress = 0;
    private int ecgProgress = 0;
    private int pillowProgress = 0;
    private int sleepkerProgress = 0;
    /**
     * Application singleton, assigned in showHelpIfFirstTime at the end of onCreateView. It
     * supplies loginId and orgId for the request and receives the latest readings, goals and
     * shared values from bindEveryDayData and the update methods.
     */
    private KYunHealthApplication app;

    /**
     * Drives the ring animations. Message.what selects the card, from 0 (blood pressure) to 14
     * (sleep report), as the case comments show. Each case clears isAnimating, draws the current
     * counter, increments it and reposts with a 1 ms delay until the counter passes its target,
     * then pins both counter and ring to the target. The target is 78 for most cards. For sport
     * (2) and sleep (4) it is a numeric String in obj, and for pillow (13) and sleep report (14)
     * an Integer in obj.
     */
    @SuppressLint("HandlerLeak")
    private Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 血压
                case 0:
                    // Worked example for the fixed target. Counter 0 draws 0 and becomes 1, and so
                    // on, until counter 78 draws 78 and becomes 79. The next message finds 79 >
                    // 78, resets the counter to 78 and draws 78 again. That makes 80 messages in
                    // all, and the chain stops because the else branch posts nothing.
                    isAnimating = false;
                    if (bloodPressureProgress <= 78) {
                        bloodPressureBar.setProgress(bloodPressureProgress++);
                        Message newMsg = Message.obtain();
                        newMsg.what = msg.what;
                        newMsg.obj = msg.obj;
                        // Android will not enqueue a message that is still being dispatched, so a
                        // fresh Message is obtained instead of resending msg. Copying what and obj
                        // sends the next step to the same case with the same target.
                        progressHandler.sendMessageDelayed(newMsg, 1);
                    } else {
                        bloodPressureProgress = 78;
                        bloodPressureBar.setProgress(bloodPressureProgress);
                    }
                    break;
                // 体重
                case 1:
                    isAnimating = false;
                    if (weightProgress <= 78) {
                        weightBar.setProgress(weightProgress++);

                        Message newMsg = Message.obtain();
                        newMsg.what = msg.what;
                        newMsg.obj = msg.obj;
                        progressHandler.sendMessageDelayed(newMsg, 1);
                    } else {
                        weightProgress = 78;
                        weightBar.setProgress(weightProgress);
                    }
                    break;
                // 步数
                case 2:
                    isAnimating = false;
                    // obj is the raw progress String from SportBean, parsed again on each step.
                    // Example: "30" draws 0 through 30 over 31 messages, then counter 31 pins the
                    // ring at 30. Because sportProgress is not reset, a later target of "20" jumps
                    // straight to 20 on its first message.
                    String temps = (String) msg.obj;
                    if (sportProgress <= Integer.parseInt(temps)) {
                        sportBar.setProgress(sportProgress++);

                        Message newMsg = Message.obtain();
                        newMsg.what = msg.what;
                        newMsg.obj = msg.obj;
                        progressHandler.sendMessageDelayed(newMsg, 1);
                    } else {
                        sportProgress = Integer.parseInt(temps);
                        sportBar.setProgress(Integer.parseInt(temps));
                    }
                    break;
                // 血糖
                case 3:
                    isAnimating = false;
                    if (bloodSugarProgress <= 78) {
                        bloodSugarBar.setProgress(bloodSugarProgress++);

                        Message newMsg = Message.obtain();
                        newMsg.what = msg.what;
                        newMsg.obj = msg.obj;
                        progressHandler.sendMessageDelayed(newMsg, 1);
                    } else {
                        bloodSugarProgress = 78;
                        bloodSugarBar.setProgress(bloodSugarProgress);
                    }
                    break;
                // 睡眠
                case 4:
                    isAnimating = false;
                    String key = (String) msg.obj;
                    // Same stepping as sport, with the SleepBean progress String as the target.
                    // updateSleep has already set sleepBar to the final value before queuing, so
                    // this redraws the ring upward from the counter's current value.
                    if (sleepProgress <= Integer.parseInt(key)) {
                        sleepBar.setProgress(sleepProgress++);

                        Message newMsg = Message.obtain();
                        newMsg.what = msg.what;
                        newMsg.obj = msg.obj;
                        progressHandler.sendMessageDelayed(newMsg, 1);
                    } else {
                        sleepProgress = Integer.parseInt(key);
                        sleepBar.setProgress(Integer.parseInt(key));
                    }
                    break;
                // 糖化血红蛋白
                case 5:
                    isAnimating = false;
                    if (cruorinProgress <= 78) {
                        cruorinBar.setProgress(cruorinProgress++);

                        Message newMsg = Message.obtain();
                        newMsg.what = msg.what;
                        newMsg.obj = msg.obj;
                        progressHandler.sendMessageDelayed(newMsg, 1);
                    } else {
                        cruorinProgress = 78;
                        cruorinBar.setProgress(cruorinProgress);
                    }
                    break;
                // 血脂
                case 6:
                    isAnimating = false;
                    if (bloodLipidProgress <= 78) {
                        // The blood lipid ring advances only while isFocusable reports true;
                        // otherwise counter and ring jump straight to 78. Once the counter passes
                        // 78 the outer test fails and the message is dropped, which leaves the
                        // ring at its last drawn value of 78.
                        if (bloodLipidBar.isFocusable()) {
                            bloodLipidBar.setProgress(bloodLipidProgress++);

                            Message newMsg = Message.obtain();
                            newMsg.what = msg.what;
                            newMsg.obj = msg.obj;
                            progressHandler.sendMessageDelayed(newMsg, 1);
                        } else {
                            bloodLipidProgress = 78;
                            bloodLipidBar.setProgress(bloodLipidProgress);
                        }
                    }
                    break;
                // 血氧
                case 7:
                    isAnimating = false;
                    if (oxygenProgress <= 78) {
                        // While the oxygen ring is not shown, counter and ring jump to 78 at once
                        // instead of stepping. That happens when its card is hidden by itemFlags
                        // or an ancestor is not visible. Cases 8 to 12 apply the same isShown test
                        // to their own rings.
                        if (oxygenBar.isShown()) {
                            oxygenBar.setProgress(oxygenProgress++);

                            Message newMsg = Message.obtain();
                            newMsg.what = msg.what;
                            newMsg.obj = msg.obj;
                            progressHandler.sendMessageDelayed(newMsg, 1);
                        } else {
                            oxygenProgress = 78;
                            oxygenBar.setProgress(oxygenProgress);
                        }
                    }
                    break;
                // 尿酸
                case 8:
                    isAnimating = false;
                    if (uricAcidProgress <= 78) {
                        if (uricAcidBar.isShown()) {
                            uricAcidBar.setProgress(uricAcidProgress++);

                            Message newMsg = Message.obtain();
                            newMsg.what = msg.what;
                            newMsg.obj = msg.obj;
                            progressHandler.sendMessageDelayed(newMsg, 1);
                        } else {
                            uricAcidProgress = 78;
                            uricAcidBar.setProgress(uricAcidProgress);
                        }
                    }
                    break;
                // 腰围
                case 9:
                    isAnimating = false;
                    if (waistProgress <= 78) {
                        if (waistBar.isShown()) {
                            waistBar.setProgress(waistProgress++);

                            Message newMsg = Message.obtain();
                            newMsg.what = msg.what;
                            newMsg.obj = msg.obj;
                            progressHandler.sendMessageDelayed(newMsg, 1);
                        } else {
                            waistProgress = 78;
                            waistBar.setProgress(waistProgress);
                        }
                    }
                    break;
                // 体温
                case 10:
                    isAnimating = false;
                    if (temperatureProgress <= 78) {
                        if (temperatureBar.isShown()) {
                            temperatureBar.setProgress(temperatureProgress++);
                            Message newMsg = Message.obtain();
                            newMsg.what = msg.what;
                            newMsg.obj = msg.obj;
                            progressHandler.sendMessageDelayed(newMsg, 1);
                        } else {
                            temperatureProgress = 78;
                            temperatureBar.setProgress(temperatureProgress);
                        }
                    }
                    break;
                // 心率
                case 11:
                    isAnimating = false;
                    if (heartRateProgress <= 78) {
                        if (heartRateBar.isShown()) {
                            heartRateBar.setProgress(heartRateProgress++);
                            Message newMsg = Message.obtain();
                            newMsg.what = msg.what;
                            newMsg.obj = msg.obj;
                            progressHandler.sendMessageDelayed(newMsg, 1);
                        } else {
                            heartRateProgress = 78;
                            heartRateBar.setProgress(heartRateProgress);
                        }
                    }
                    break;
                // 心电
                case 12:
                    isAnimating = false;
                    if (ecgProgress <= 78) {
                        if (ecgBar.isShown()) {
                            ecgBar.setProgress(ecgProgress++);
                            Message newMsg = Message.obtain();
                            newMsg.what = msg.what;
                            newMsg.obj = msg.obj;
                            progressHandler.sendMessageDelayed(newMsg, 1);
                        } else {
                            ecgProgress = 78;
                            ecgBar.setProgress(ecgProgress);
                        }
                    }
                    break;
                // 打鼾
                case 13:
                    isAnimating = false;
                    // obj was set from an int and boxed to Integer, so this cast must receive an
                    // Integer. Example: target 40 draws 0 through 40, then counter 41 pins the
                    // ring at 40. A later smaller target, such as 25 with the counter at 40, is
                    // drawn at once with no steps.
                    int progress13 = (int) msg.obj;
                    if (pillowProgress <= progress13) {
                        pillowBar.setProgress(pillowProgress++);

                        Message newMsg = Message.obtain();
                        newMsg.what = msg.what;
                        newMsg.obj = msg.obj;
                        progressHandler.sendMessageDelayed(newMsg, 1);
                    } else {
                        pillowProgress = progress13;
                        pillowBar.setProgress(pillowProgress);
                    }
                    break;
                // 睡眠报告
                case 14:
                    isAnimating = false;
                    int progress14 = (int) msg.obj;
                    if (sleepkerProgress <= progress14) {
                        sleepkerBar.setProgress(sleepkerProgress++);

                        Message newMsg = Message.obtain();
                        newMsg.what = msg.what;
                        newMsg.obj = msg.obj;
                        progressHandler.sendMessageDelayed(newMsg, 1);
                    } else {
                        sleepkerProgress = progress14;
                        sleepkerBar.setProgress(sleepkerProgress);
                    }
                    break;

            }
            super.handleMessage(msg);
        }
    };

    /**
     * Heart rate card. With data it starts or sets the ring, shows the rate, copies the
     * description to the app, and then lets type override the label. An empty type shows 未测. Codes
     * "0", "1" and "2" relabel and recolor through setHeartRateResult with colors 0, 3 and 2. Any
     * other code keeps the server description and the previous colors. Without data only the value
     * text and ring colors are reset, and heartRateText keeps its previous label.
     */
    private void updateHeartRate(HeartRateBean heart_rate) {
        try {
            if (heart_rate != null) {
                Message msg = new Message();
                msg.what = 11;
                // Gating shared by most cards. While isAnimating is true the ring steps up through
                // progressHandler. After that, a ring still at 0 is set to 78 directly, and a ring
                // that was already drawn is left as it is.
                if (isAnimating) {
                    progressHandler.sendMessageDelayed(msg, 0);
                } else {
                    int progress = heartRateBar.getProgress();
                    if (progress == 0) {
                        progress = 78;
                        heartRateBar.setProgress(progress);
                    }
                }
                heartRateBar.postInvalidate();

                String type = heart_rate.getType();
                heartRateValueText.setText(heart_rate.getHeartRate());
                app.setHeartRate(heart_rate.getDescription());
                heartRateText.setText(heart_rate.getDescription());
                if (StringUtils.isEmpty(type)) {
                    heartRateText.setText("未测");
                } else {
                    if ("0".equals(type)) {
                        // 正常
                        setHeartRateResult(colorList.get(0), "正常");
                    } else if ("1".equals(type)) {
                        // 心动过速
                        setHeartRateResult(colorList.get(3), "心动\n过速");
                    } else if ("2".equals(type)) {
                        // 心动过缓
                        setHeartRateResult(colorList.get(2), "心动\n过缓");
                    }
                }
            } else {
                heartRateValueText.setText("");
                heartRateValueText.setTextColor(colorList.get(4));
                heartRateBar.setCricleProgressColor(colorList.get(5));
            }

            heartRateBar.postInvalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pillow card. Unlike the gated cards, it queues an animation on each non-null bind, using the
     * server progress as the target. It then fills the description, snore counts and sleep time,
     * and colors them by type.
     */
    private void updatePillow(PillowBean pillow) {
        try {
            if (pillow != null) {
                String type = pillow.getType();
                String property = pillow.getProgress();
                // An empty progress becomes 0, so the ring animates to 0. A non-numeric progress
                // throws NumberFormatException into the catch below, and the rest of this card is
                // skipped.
                if (TextUtils.isEmpty(property)) {
                    property = "0";
                }
                int progress = Integer.parseInt(property);
                Message msg = new Message();
                msg.what = 13;
                msg.obj = progress;
                progressHandler.sendMessageDelayed(msg, 0);

                pillowBar.postInvalidate();

                pillowText.setText(pillow.getDescription());
                if (TextUtils.isEmpty(type)) {
                    setPillowColor(colorList.get(4));
                }
                snoreCountText.setText(pillow.getSnoreCount());
                stopSnoreCountText.setText(pillow.getStopSnoreCount());
                pillowTimeText.setText(pillow.getSleepTime());
                // Type codes map to colors as follows: "0" to 0, "1" to 2, "2" to 1, "3" to 3, and
                // anything else to 4. The empty-type check above therefore sets the same color 4
                // that this final else would.
                if (TextUtils.equals("0", pillow.getType())) {
                    setPillowColor(colorList.get(0));
                } else if (TextUtils.equals("1", pillow.getType())) {
                    setPillowColor(colorList.get(2));
                } else if (TextUtils.equals("2", pillow.getType())) {
                    setPillowColor(colorList.get(1));
                } else if (TextUtils.equals("3", pillow.getType())) {
                    setPillowColor(colorList.get(3));
                } else {
                    setPillowColor(colorList.get(4));
                }
            } else {
                // No pillow data: the three detail texts are cleared, the ring's own text is
                // greyed and its arc gets the background color.
                pillowText.setText("未测");
                snoreCountText.setText("");
                stopSnoreCountText.setText("");
                pillowTimeText.setText("");
                pillowBar.setTextColor(colorList.get(4));
                pillowBar.setCricleProgressColor(colorList.get(5));

                pillowBar.postInvalidate();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 睡眠
     */
    private void updateSleep(SleepBean nowSleep) {
        // Sleep card. The ring is set to the final progress first, goal and slept time are shown
        // as hours and minutes, and type codes "0" to "3" select colors directly. A zero progress
        // shows the 0% label instead of animating. Without data the percent label is shown, the
        // four time texts are blanked and the ring text is made transparent.
        try {
            if (nowSleep != null) {
                String type = nowSleep.getType();
                // progress must be numeric. An empty or non-numeric value throws into the catch,
                // and the rest of the card keeps its previous state.
                int progress = Integer.parseInt(nowSleep.getProgress());
                sleepBar.setProgress(progress);

                sleepPercentText.setVisibility(View.GONE);
                // 睡眠目标
                if (!StringUtils.isEmpty(nowSleep.getSleepGoal())) {
                    // Minutes are split into two-digit parts. Example: goal "480" gives 480 / 60 =
                    // 8, padded to "08", and 480 % 60 = 0, padded to "00". A sleep time of "75"
                    // gives "01" and "15". Values of 6000 minutes or more give three-digit hours,
                    // which stay unpadded.
                    String hours = String.valueOf(Integer.parseInt(nowSleep.getSleepGoal()) / 60);
                    if (hours.length() <= 1) {
                        hours = "0" + hours;
                    }

                    String minutes = String.valueOf(Integer.parseInt(nowSleep.getSleepGoal()) % 60);
                    if (minutes.length() <= 1) {
                        minutes = "0" + minutes;
                    }
                    sleepTargetHoursText.setText(hours);
                    sleepTargetMinutesText.setText(minutes);
                }
                // 睡眠时间
                if (!StringUtils.isEmpty(nowSleep.getSleepTime())) {
                    String hours = String.valueOf(Integer.parseInt(nowSleep.getSleepTime()) / 60);
                    if (hours.length() <= 1) {
                        hours = "0" + hours;
                    }

                    String minutes = String.valueOf(Integer.parseInt(nowSleep.getSleepTime()) % 60);
                    if (minutes.length() <= 1) {
                        minutes = "0" + minutes;
                    }
                    sleepHoursText.setText(hours);
                    sleepMinutesText.setText(minutes);
                }

                if ("0".equals(type)) {
                    setSleepColor(colorList.get(0));
                } else if ("1".equals(type)) {
                    setSleepColor(colorList.get(1));
                } else if ("2".equals(type)) {
                    setSleepColor(colorList.get(2));
                } else if ("3".equals(type)) {
                    setSleepColor(colorList.get(3));
                }

                Message msg = new Message();
                msg.what = 4;
                msg.obj = nowSleep.getProgress();
                // With zero progress no animation is queued. The ring's own text is made
                // transparent and the separate 0% label takes its place.
                if (Integer.parseInt(nowSleep.getProgress()) == 0) {
                    sleepPercentText.setVisibility(View.VISIBLE);
                    sleepBar.setTextColor(getResources().getColor(R.color.float_transparent));
                    sleepPercentText.setText("0%");
                } else {
                    progressHandler.sendMessageDelayed(msg, 0);
                }
            } else {
                sleepPercentText.setVisibility(View.VISIBLE);
                sleepBar.setCricleProgressColor(colorList.get(5));
                sleepBar.setTextColor(getResources().getColor(R.color.float_transparent));
                sleepHoursText.setText("");
                sleepMinutesText.setText("");
                sleepTargetMinutesText.setText("");
                sleepTargetHoursText.setText("");
            }

            sleepBar.postInvalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 睡眠报告
     */
    private void updateSleepReport(SleepkerBean sleepReport) {
        // Sleep report card. A null report leaves each view of this card as it was, because only
        // the non-null case does any work. The try sits inside that null check.
        if (sleepReport != null) {
            try {
                String pName = sleepReport.getSleepQualityVaue();

                // Progress comes from getSleepQualityVaue, and an empty value becomes 0. On each
                // non-null bind the value is queued as an Integer target for case 14, before any
                // text is set.
                int progress = Integer.parseInt(TextUtils.isEmpty(pName) ? "0" : pName);
                Message msg = new Message();
                msg.what = 14;
                msg.obj = progress;
                progressHandler.sendMessageDelayed(msg, 0);
                sleepkerBar.postInvalidate();

                String type = sleepReport.getSleepQuality();

                sleepkerText.setText(type);

                // With an empty quality only the colors change, and the time, wake count and leave
                // count keep their previous text. Otherwise the quality word picks the color: 优秀
                // 0, 良好 2, 一般 1, 较差 3, and any other word 4.
                if (TextUtils.isEmpty(type)) {
                    setSleepkerColor(colorList.get(4));
                } else {
                    sleepkerTimeText.setText(sleepReport.getSleepLongTime());

                    wakeCountText.setText(sleepReport.getWakeCount());
                    getUpCountText.setText(sleepReport.getLeaveCount());

                    if (TextUtils.equals("优秀", type)) {
                        setSleepkerColor(colorList.get(0));
                    } else if (TextUtils.equals("良好", type)) {
                        setSleepkerColor(colorList.get(2));
                    } else if (TextUtils.equals("一般", type)) {
                        setSleepkerColor(colorList.get(1));
                    } else if (TextUtils.equals("较差", type)) {
                        setSleepkerColor(colorList.get(3));
                    } else {
                        setSleepkerColor(colorList.get(4));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sport card. It shows the goal and steps and colors them by type codes "0" to "3" directly.
     * When the server progress is above 0 it animates the ring to that value. At 0 or below, the
     * ring text turns transparent and the 0% label shows.
     */
    private void updateSport(SportBean nowSport) {
        try {
            if (nowSport != null) {
                String type = nowSport.getType();
                // 目标步数
                stepTargetText.setText("" + nowSport.getRunGoal());
                stepNumberText.setText("" + nowSport.getRunSteps());

                sportText.setVisibility(View.GONE);

                if ("0".equals(type)) {
                    setSportColor(colorList.get(0));
                } else if ("1".equals(type)) {
                    setSportColor(colorList.get(1));
                } else if ("2".equals(type)) {
                    setSportColor(colorList.get(2));
                } else if ("3".equals(type)) {
                    setSportColor(colorList.get(3));
                }
                Message msg = new Message();
                msg.what = 2;
                msg.obj = nowSport.getProgress();
                // The progress String is parsed here first, so a non-numeric value throws into the
                // catch before the handler, which parses it again, can receive it. Example: "0"
                // shows the 0% label, while "65" queues case 2 with target 65.
                if (Integer.parseInt(nowSport.getProgress()) > 0) {
                    progressHandler.sendMessageDelayed(msg, 0);
                } else {
                    sportText.setVisibility(View.VISIBLE);
                    sportBar.setTextColor(getResources().getColor(R.color.float_transparent));
                    sportText.setText("0%");
                }
            } else {
                // No sport data: sportText is revealed without setting its text, both counts are
                // cleared and the ring gets the background color.
                sportText.setVisibility(View.VISIBLE);
                sportBar.setCricleProgressColor(colorList.get(5));
                stepNumberText.setText("");
                stepTargetText.setText("");
                sportBar.setTextColor(getResources().getColor(R.color.float_transparent));
            }

            sportBar.postInvalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Temperature card, one of the gated cards. Value and range are copied or blanked, and the
     * server description becomes the label. Type codes "0" to "3" then pick colors directly. The
     * ring gate runs even when type is empty.
     */
    private void updateTemperature(TemperatureBean temperature) {
        try {
            if (temperature != null) {
                String type = temperature.getType();
                if (!StringUtils.isEmpty(temperature.getTemperature())) {
                    temperatureValueText.setText(temperature.getTemperature());
                } else {
                    temperatureValueText.setText("");
                }
                if (!StringUtils.isEmpty(temperature.getNormalRange())) {
                    temperatureLimitText.setText(temperature.getNormalRange());
                } else {
                    temperatureLimitText.setText("");
                }
                temperatureText.setText(temperature.getDescription());
                // An empty type overrides what was just written: the value is blanked and the
                // label reads 未测 in the neutral color. The range text written above stays.
                if (StringUtils.isEmpty(type)) {
                    temperatureValueText.setText("");
                    temperatureBar.setCricleProgressColor(colorList.get(5));
                    temperatureText.setTextColor(colorList.get(4));
                    temperatureText.setText("未测");
                    temperatureBar.postInvalidate();
                } else {
                    if ("0".equals(type)) {
                        setTemperatureColor(colorList.get(0));
                    } else if ("1".equals(type)) {
                        setTemperatureColor(colorList.get(1));
                    } else if ("2".equals(type)) {
                        setTemperatureColor(colorList.get(2));
                    } else if ("3".equals(type)) {
                        setTemperatureColor(colorList.get(3));
                    }
                }

                Message msg = new Message();
                msg.what = 10;
                if (isAnimating) {
                    progressHandler.sendMessageDelayed(msg, 0);
                } else {
                    int progress = temperatureBar.getProgress();
                    if (progress == 0) {
                        progress = 78;
                        temperatureBar.setProgress(progress);
                    }
                }
            } else {
                temperatureValueText.setText("");
                temperatureLimitText.setText("");
                temperatureBar.setCricleProgressColor(colorList.get(5));
                temperatureText.setTextColor(colorList.get(4));
                temperatureText.setText("未测");
            }
            temperatureBar.postInvalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Uric acid card, gated like temperature. The value is also copied to the app through setUa,
     * or "" when absent or when there is no section. Codes "0", "1" and "2" use colors 0, 1 and 2.
     * Any other non-empty code keeps the previous colors.
     */
    private void updateUricAcid(UricAcidBean uricAcid) {
        try {
            if (uricAcid != null) {
                String type = uricAcid.getType();
                if (!StringUtils.isEmpty(uricAcid.getUricAcid())) {
                    app.setUa(uricAcid.getUricAcid());
                    uricAcidValueText.setText(uricAcid.getUricAcid());
                } else {
                    app.setUa("");
                    uricAcidValueText.setText("");
                }
                if (!StringUtils.isEmpty(uricAcid.getNormalRange())) {
                    uricAcidRangeText.setText(uricAcid.getNormalRange());
                } else {
                    uricAcidRangeText.setText("");
                }
                uricAcidText.setText(uricAcid.getDescription());

                // As with temperature, an empty type blanks the value and shows 未測 in neutral
                // colors. The range text set above is left in place.
                if (StringUtils.isEmpty(type)) {
                    uricAcidValueText.setText("");
                    uricAcidText.setText("未测");
                    uricAcidText.setTextColor(colorList.get(4));
                    uricAcidBar.setCricleProgressColor(colorList.get(5));
                    uricAcidBar.postInvalidate();
                } else {
                    if ("0".equals(type)) {
                        // 正常
                        setUricAcidColor(colorList.get(0));
                    } else if ("1".equals(type)) {
                        // 偏高
                        setUricAcidColor(colorList.get(1));
                    } else if ("2".equals(type)) {
                        // 偏低
                        setUricAcidColor(colorList.get(2));
                    }
                }

                Message msg = new Message();
                msg.what = 8;
                if (isAnimating) {
                    progressHandler.sendMessageDelayed(msg, 0);
                } else {
                    int progress = uricAcidBar.getProgress();
                    if (progress == 0) {
                        progress = 78;
                        uricAcidBar.setProgress(progress);
                    }
                }
            } else {
                app.setUa("");
                uricAcidValueText.setText("");
                uricAcidRangeText.setText("");
                uricAcidText.setText("未测");
                uricAcidText.setTextColor(colorList.get(4));
                uricAcidBar.setCricleProgressColor(colorList.get(5));
            }

            uricAcidBar.postInvalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Waist card, built like uric acid but without the app copy. An empty type gives 未测 with
     * neutral colors. Codes "0" to "2" map to colors 0 to 2, and the ring follows the isAnimating
     * gate.
     */
    private void updateWaistLine(WaistLineBean waistLine) {
        try {
            if (waistLine != null) {
                String type = waistLine.getType();
                if (!StringUtils.isEmpty(waistLine.getWaistline())) {
                    waistValueText.setText(waistLine.getWaistline());
                } else {
                    waistValueText.setText("");
                }
                if (!StringUtils.isEmpty(waistLine.getNormalRange())) {
                    waistLimitText.setText(waistLine.getNormalRange());
                } else {
                    waistLimitText.setText("");
                }
                waistText.setText(waistLine.getDescription());
                if (StringUtils.isEmpty(type)) {
                    waistValueText.setText("");
                    waistBar.setCricleProgressColor(colorList.get(5));
                    waistText.setTextColor(colorList.get(4));
                    waistText.setText("未测");
                    waistBar.postInvalidate();
                } else {
                    if ("0".equals(type)) {
                        // 正常
                        setWaistColor(colorList.get(0));
                    } else if ("1".equals(type)) {
                        // 偏高
                        setWaistColor(colorList.get(1));
                    } else if ("2".equals(type)) {
                        // 偏低
                        setWaistColor(colorList.get(2));
                    }
                }

                Message msg = new Message();
                msg.what = 9;
                if (isAnimating) {
                    progressHandler.sendMessageDelayed(msg, 0);
                } else {
                    int progress = waistBar.getProgress();
                    if (progress == 0) {
                        progress = 78;
                        waistBar.setProgress(progress);
                    }
                }
            } else {
                waistValueText.setText("");
                waistLimitText.setText("");
                waistBar.setCricleProgressColor(colorList.get(5));
                waistText.setTextColor(colorList.get(4));
                waistText.setText("未测");

            }
            waistBar.postInvalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 体重
     */
    private void updateWeight(WeightBean nowWeight) {
        // Weight card. Weight, BMI and body fat are written as given, and the weight is copied to
        // the app. Type codes "0" to "3" select colors directly, with no special case for an empty
        // type. Without data the app copy is cleared and the label becomes 未测.
        try {
            if (nowWeight != null) {
                String type = nowWeight.getType();
                app.setWeight(nowWeight.getWeight());
                weightValueText.setText(nowWeight.getWeight());
                bmiText.setText(nowWeight.getBmi());
                bodyFatText.setText(nowWeight.getBf());
                weightText.setText(nowWeight.getDescription());
                if ("0".equals(type)) {
                    setWeightColor(colorList.get(0));
                } else if ("1".equals(type)) {
                    setWeightColor(colorList.get(1));
                } else if ("2".equals(type)) {
                    setWeightColor(colorList.get(2));
                } else if ("3".equals(type)) {
                    setWeightColor(colorList.get(3));
                }
                Message msg = new Message();
                msg.what = 1;
                if (isAnimating) {
                    progressHandler.sendMessageDelayed(msg, 0);
                } else {
                    int progress = weightBar.getProgress();
                    if (progress == 0) {
                        progress = 78;
                        weightBar.setProgress(progress);
                    }
                }
            } else {
                app.setWeight("");
                weightValueText.setText("");

                bmiText.setText("");
                bodyFatText.setText("");
                weightText.setText("未测");
                weightBar.setCricleProgressColor(colorList.get(5));
                weightText.setTextColor(colorList.get(4));
            }

            weightBar.postInvalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取每一天数据
     */
    private void fetchEveryDayData() {
        // Requests today's summary only when the network is available; otherwise it shows the
        // connection toast. The GET path ends with the loginId, the query carries the base server
        // address and orgId, and the connect, read and write timeouts are 10 seconds each. app
        // must already be set, and onCreateView does that before onResume or onHiddenChanged can
        // call this method.
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            // 获取当前用户loginId
            HttpRequestFactory.getApiRequest(String.format("/everyDay/%s", app.getLoginId())).addParams("serverAddress", ApiConfig.kBaseUrl).addParams("orgId", app.getOrgId())

                    .build().connTimeOut(10000L).readTimeOut(10000L).writeTimeOut(10000L).execute(new StringCallback() {
                @Override
                public void onResponse(String response, int id) {
                    Logger.d("每一天数据:" + response);
                    // Gson fills the generic BaseEntity<EveryDayEntity> through a TypeToken, which
                    // keeps the type argument that a plain class literal would lose.
                    BaseEntity<EveryDayEntity> data = new Gson().fromJson(response, new TypeToken<BaseEntity<EveryDayEntity>>() {
                    }.getType());
                    // Only the string code "200" counts as success. Any other code shows the
                    // server's description as a toast and keeps the earlier everyDayData.
                    if ("200".equals(data.getCode())) {
                        everyDayData = data;
                        // The reply is stored first. Binding is then skipped if the fragment was
                        // detached while the request ran, so no view or resource is touched
                        // without a host activity.
                        if (getActivity() == null || !EveryDayFragment.this.isAdded()) {
                            return;
                        }
                        // 绑定数据
                        bindEveryDayData(everyDayData);
                        shareLayout.postInvalidate();
                    } else {
                        ToastUtil.showToast(getActivity(),  data.getDescription());
                    }
                }

                @Override
                public void onError(Call call, Exception e, int id) {
                    // Failures show a toast only while the fragment is attached; the stack trace
                    // is printed in both cases.
                    if (getActivity() != null && EveryDayFragment.this.isAdded()) {
                        ToastUtil.showToastResource(getActivity(), R.string.default_toast_net_request_failed);
                    }

                    e.printStackTrace();
                }
            });
        } else {
            ToastUtil.showToastResource(getActivity(), R.string.connect_failuer_toast);
        }

    }

    /**
     * Fills every card from one response. Each section may be null.
     * Every update method catches its own exceptions, so one bad section does not stop the others.
     */
    @SuppressLint("SimpleDateFormat")
    private void bindEveryDayData(BaseEntity<EveryDayEntity> everyDay) {
        // Runs after a code 200 reply. Any section getter may return null. A null sport makes the
        // step sync below throw inside its own try, so only the sync is skipped and the card
        // updates still run.
        EveryDayEntity model = everyDay.getDetail();
        BloodPressBean bloodPress = model.getBloodPress();
        WeightBean weight = model.getWeight();
        SportBean sport = model.getSport();
        BloodSugarBean bloodSugar = model.getBloodSugar();
        SleepBean sleep = model.getSleep();
        HbA1cBean hbA1c = model.getHbA1c();
        BloodLipidBean bloodLipid = model.getBloodLipid();
        BloodOxygenBean bloodOxygen = model.getBloodOxygen();
        UricAcidBean uricAcid = model.getUricAcid();
        WaistLineBean waistLine = model.getWaistLine();
        TemperatureBean temperature = model.getTemperature();
        HeartRateBean heartRate = model.getHeartRate();
        EcgBean ecgBean = model.getEcgBean();
        PillowBean pillowBean = model.getPillow();
        SleepkerBean sleepReport = model.getSleepReport();

        // sport, sleep and weight goals are copied only when present. The per-card update methods
        // below tolerate null for every section.
        if (sport != null) {
            app.setGoalRun(sport.getRunGoal());
        }
        if (sleep != null) {
            app.setGoalSleep(sleep.getSleepGoal());
        }
        if (weight != null) {
            app.setShareWeight(weight.getWeight());
        }
        try {
            // The sync runs only when the sport record date equals today's date on this device,
            // formatted as yyyy-MM-dd.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            String trim = sdf.format(new Date());
            String runDate = sport.getRecordDate();
            if (trim.equals(runDate)) {
                DataBaseManager mDataManager = DataBaseManager.getInstance();
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

                //查询当前步数
                int tempStep = mDataManager.getCurrentTodaySteps(app.getLoginId(), dateFormat.format(new Date()));
                // Local steps are replaced only when the server count is larger. Example: a server
                // "5000" with a stored 3200 updates today's row to 5000, while a stored 6000 is
                // kept. A null server count skips the sync, and a non-numeric one throws into the
                // catch.
                if (sport.getRunSteps() != null && tempStep < Integer.parseInt(sport.getRunSteps())) {
                    StepTableItem stepTableItem = new StepTableItem();
                    stepTableItem.setUserId(app.getLoginId());
                    stepTableItem.setUpdateDate(dateFormat.format(new Date()));
                    stepTableItem.setStep(sport.getRunSteps());
                    // A result of -1 is treated as no row for today, so the item is inserted. Any
                    // other value updates the existing row.
                    if (tempStep == -1) {
                        //插入记录
                        mDataManager.InsertStepDataItem(stepTableItem);
                    } else {
                        //更新记录
                        mDataManager.updateTodaySteps(stepTableItem);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 血压
        updateBloodPressure(bloodPress);

        // 体重
        updateWeight(weight);

        // 运动
        updateSport(sport);

        // 血糖
        updateBloodSugar(bloodSugar);

        // 睡眠
        updateSleep(sleep);

        // 糖化血红蛋白
        updateHbA1c(hbA1c);

        // 血脂
        updateBloodLipid(bloodLipid);

        // 血氧
        updateBloodOxygen(bloodOxygen);

        // 尿酸
        updateUricAcid(uricAcid);

        // 腰围
        updateWaistLine(waistLine);

        // 体温
        updateTemperature(temperature);

        // 心率
        updateHeartRate(heartRate);

        // 心电
        updateEcg(ecgBean);

        //枕头
        updatePillow(pillowBean);

        //睡眠报告
        updateSleepReport(sleepReport);

    }

    /**
     * 初始化视图
     */
    private void initViews(View view) {
        // Binds each view of the layout, wires click routing and fills colorList. It must run
        // before any update method, because those read the views and colorList.
        actionBar = (ActionBar) view.findViewById(R.id.actionbar);
        actionBar.setTitle("每一天");
        // The bar's plus action opens EveryDayManagerActivity through the host activity, and
        // getDrawable supplies its selector icon.
        actionBar.setViewPlusAction(new ActionBar.Action() {

            @Override
            public void performAction(View view) {
                getActivity().startActivity(new Intent(getActivity(), EveryDayManagerActivity.class));
            }

            @Override
            public int getDrawable() {
                return R.drawable.ky_everyday_add_item_selector;
            }
        });

        ((Button) view.findViewById(R.id.ky_home_again_get_data_btn)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });

        shareLayout = (LinearLayout) view.findViewById(R.id.share);
        // 血压
        bloodPressureText = (TextView) view.findViewById(R.id.tv_blood_pressure);

        bloodPressureBar = (RoundProgressBar) view.findViewById(R.id.boold_pressure_progressbar);

        highPressText = (TextView) view.findViewById(R.id.ky_home_list_item_high_press);
        lowPressText = (TextView) view.findViewById(R.id.ky_home_list_item_low_press);
        pulseText = (TextView) view.findViewById(R.id.ky_home_list_item_pulse);

        // 心电
        ecgLayout = (LinearLayout) view.findViewById(R.id.ky_home_list_item_ecg_layout);
        ecgText = (TextView) view.findViewById(R.id.tv_ecg);
        ecgBar = (RoundProgressBar) view.findViewById(R.id.ecg_progressbar);
        ecgValueText = (TextView) view.findViewById(R.id.ky_home_list_item_ecg);
        ecgLimitText = (TextView) view.findViewById(R.id.ky_home_list_item_ecg_limit);
        ecgLayout.setOnClickListener(this);

        // 体重
        weightText = (TextView) view.findViewById(R.id.tv_weight);
        weightBar = (RoundProgressBar) view.findViewById(R.id.weight_progressbar);
        weightValueText = (TextView) view.findViewById(R.id.ky_home_list_item_weight);
        bmiText = (TextView) view.findViewById(R.id.ky_home_list_item_bmi);
        bodyFatText = (TextView) view.findViewById(R.id.ky_home_list_item_bf);

        // 运动
        sportText = (TextView) view.findViewById(R.id.tv_sport);
        sportBar = (RoundProgressBar) view.findViewById(R.id.sport_progressbar);
        stepNumberText = (TextView) view.findViewById(R.id.ky_home_list_item_step_number);
        stepTargetText = (TextView) view.findViewById(R.id.ky_home_list_item_target);

        // 血糖
        bloodSugarLayout = (LinearLayout) view.findViewById(R.id.ky_home_list_item_blood_sugar_layout);
        bloodSugarText = (TextView) view.findViewById(R.id.tv_blood_sugar);

        bloodSugarBar = (RoundProgressBar) view.findViewById(R.id.boold_sugar_progressbar);

        afterMealSugarText = (TextView) view.findViewById(R.id.ky_home_list_item_after_blood_sugar);
        fastingSugarText = (TextView) view.findViewById(R.id.ky_home_list_item_limosis_blood_sugar);
        bloodSugarLayout.setOnClickListener(this);

        // 睡眠
        sleepLayout = (LinearLayout) view.findViewById(R.id.ky_home_list_item_sleep_layout);
        sleepPercentText = (TextView) view.findViewById(R.id.tv_sleep);

        sleepBar = (RoundProgressBar) view.findViewById(R.id.sleep_progressbar);
        sleepHoursText = (TextView) view.findViewById(R.id.ky_home_list_item_sleeped);
        sleepTargetHoursText = (TextView) view.findViewById(R.id.ky_home_list_item_sleep_target);
        sleepMinutesText = (TextView) view.findViewById(R.id.ky_home_list_item_sleeped_fen);
        sleepTargetMinutesText = (TextView) view.findViewById(R.id.ky_home_list_item_sleep_target_min);
        sleepLayout.setOnClickListener(this);

        // 糖化血红蛋白
        cruorinLayout = (LinearLayout) view.findViewById(R.id.ky_home_list_item_cruorin_layout);
        cruorinText = (TextView) view.findViewById(R.id.tv_cruorin);

        cruorinBar = (RoundProgressBar) view.findViewById(R.id.cruorin_progressbar);

        cruorinValueText = (TextView) view.findViewById(R.id.ky_home_list_item_cruorin);
        cruorinLayout.setOnClickListener(this);

        // 血脂
        bloodLipidLayout = (LinearLayout) view.findViewById(R.id.ky_home_list_item_blood_lipid_layout);
        bloodLipidText = (TextView) view.findViewById(R.id.tv_blood_lipid);

        bloodLipidBar = (RoundProgressBar) view.findViewById(R.id.blood_lipid_progressbar);

        tcText = (TextView) view.findViewById(R.id.ky_home_list_item_tc);
        tgText = (TextView) view.findViewById(R.id.ky_home_list_item_tg);
        ldlText = (TextView) view.findViewById(R.id.ky_home_list_item_ldl);
        hdlText = (TextView) view.findViewById(R.id.ky_home_list_item_hdl);
        bloodLipidLayout.setOnClickListener(this);

        // 血氧
        oxygenLayout = (LinearLayout) view.findViewById(R.id.ky_home_list_item_oxygen_layout);
        oxygenText = (TextView) view.findViewById(R.id.tv_oxygen);

        oxygenBar = (RoundProgressBar) view.findViewById(R.id.oxygen_progressbar);

        spo2Text = (TextView) view.findViewById(R.id.ky_home_list_item_oxygen);
        oxygenPulseText = (TextView) view.findViewById(R.id.ky_home_list_item_oxygen_pluse);
        oxygenPiText = (TextView) view.findViewById(R.id.ky_home_list_item_oxygen_blood);
        oxygenLayout.setOnClickListener(this);

        // 尿酸
        uricAcidLayout = (LinearLayout) view.findViewById(R.id.ky_home_list_item_uric_acid_layout);
        uricAcidText = (TextView) view.findViewById(R.id.tv_uric_acid);

        uricAcidBar = (RoundProgressBar) view.findViewById(R.id.uric_acid_progressbar);

        uricAcidValueText = (TextView) view.findViewById(R.id.ky_home_list_item_uric_acid);
        uricAcidRangeText = (TextView) view.findViewById(R.id.ky_home_list_item_oxygen_range);
        uricAcidLayout.setOnClickListener(this);

        // 腰围
        waistLayout = (LinearLayout) view.findViewById(R.id.ky_home_list_item_waist_layout);
        waistText = (TextView) view.findViewById(R.id.tv_waist);
        waistBar = (RoundProgressBar) view.findViewById(R.id.waist_progressbar);
        waistValueText = (TextView) view.findViewById(R.id.ky_home_list_item_waist);
        waistLimitText = (TextView) view.findViewById(R.id.ky_home_list_item_waist_limit);
        waistLayout.setOnClickListener(this);

        // 体温
        temperatureLayout = (LinearLayout) view.findViewById(R.id.ky_home_list_item_temperature_layout);
        temperatureText = (TextView) view.findViewById(R.id.tv_temperature);
        temperatureBar = (RoundProgressBar) view.findViewById(R.id.temperature_progressbar);
        temperatureValueText = (TextView) view.findViewById(R.id.ky_home_list_item_temperature);

        temperatureLimitText = (TextView) view.findViewById(R.id.ky_home_list_item_temperature_limit);
        temperatureLayout.setOnClickListener(this);

        // 心率
        heartRateLayout = (LinearLayout) view.findViewById(R.id.ky_home_list_item_heart_rate_layout);
        heartRateText = (TextView) view.findViewById(R.id.tv_heart_rate);

        heartRateBar = (RoundProgressBar) view.findViewById(R.id.heart_rate_progressbar);

        heartRateValueText = (TextView) view.findViewById(R.id.ky_home_list_item_heart_rate);
        heartRateLimitText = (TextView) view.findViewById(R.id.ky_home_list_item_heart_rate_limit);
        heartRateLayout.setOnClickListener(this);

        //枕头
        pillowLayout = (LinearLayout) view.findViewById(R.id.ky_home_list_item_pillow_layout);
        pillowText = (TextView) view.findViewById(R.id.tv_pillow);

        pillowBar = (RoundProgressBar) view.findViewById(R.id.pillow_progressbar);

        pillowTimeText = (TextView) view.findViewById(R.id.ky_home_list_item_pillow_time);
        snoreCountText = (TextView) view.findViewById(R.id.ky_home_list_item_pillow_snoring);
        stopSnoreCountText = (TextView) view.findViewById(R.id.ky_home_list_item_pillow_stop);
        pillowLayout.setOnClickListener(this);

        //睡眠报告
        sleepkerLayout = (LinearLayout) view.findViewById(R.id.ky_home_list_item_sleepker_layout);
        sleepkerText = (TextView) view.findViewById(R.id.tv_sleepker);

        sleepkerBar = (RoundProgressBar) view.findViewById(R.id.sleepker_progressbar);

        sleepkerTimeText = (TextView) view.findViewById(R.id.ky_home_list_item_sleepker_time);
        wakeCountText = (TextView) view.findViewById(R.id.ky_home_list_item_sleepker_wake);
        getUpCountText = (TextView) view.findViewById(R.id.ky_home_list_item_sleepker_getup);
        sleepkerLayout.setOnClickListener(this);

        // These three cards have no container field. Only the click listener is attached, so
        // onResume never hides them.
        view.findViewById(R.id.ky_home_list_item_blood_pressure_layout).setOnClickListener(this);
        view.findViewById(R.id.ky_home_list_item_weight_layout).setOnClickListener(this);
        view.findViewById(R.id.ky_home_list_item_sports_layout).setOnClickListener(this);

        // colorList indices used throughout, as given by the resource names: 0 normal, 1 high, 2
        // low, 3 danger. Index 4 is the neutral text color for cards without a reading, and index
        // 5 is the ring background for such cards. Calling initViews again appends six more
        // entries and leaves indices 0 to 5 unchanged.
        colorList.add(getResources().getColor(R.color.ky_color_list_item_normal));
        colorList.add(getResources().getColor(R.color.ky_color_list_item_high));
        colorList.add(getResources().getColor(R.color.ky_color_list_item_low));
        colorList.add(getResources().getColor(R.color.ky_color_list_item_danger));
        colorList.add(getResources().getColor(R.color.homePage_959595));
        colorList.add(getResources().getColor(R.color.ky_color_list_item_background));

    }

    /**
     * 展示帮助
     */
    private void showHelpIfFirstTime() {
        // Assigns app before anything else reads it. When the application reports isHelpImgNine as
        // false, HelpImgActivity opens with thisLayout "9" and a fade transition. This method does
        // not change that flag.
        app = KYunHealthApplication.getInstance();
        if (!KYunHealthApplication.getInstance().isHelpImgNine()) {
            Intent i = new Intent();
            i.setClass(getActivity(), HelpImgActivity.class);
            i.putExtra("thisLayout", "9");
            startActivity(i);
            getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        }

    }

    /**
     * Per-card recoloring helpers. Each one pushes a single color to the card's ring arc and its
     * text views. None of them calls postInvalidate; the update methods do that after choosing a
     * color.
     */
    private void setBloodPressureColor(int progressColor) {
        bloodPressureBar.setCricleProgressColor(progressColor);
        bloodPressureText.setTextColor(progressColor);
        highPressText.setTextColor(progressColor);
        lowPressText.setTextColor(progressColor);
        pulseText.setTextColor(progressColor);
    }

    private void setBloodSugarColor(int colors) {
        bloodSugarBar.setCricleProgressColor(colors);
        bloodSugarText.setTextColor(colors);
        afterMealSugarText.setTextColor(colors);
        fastingSugarText.setTextColor(colors);
    }

    private void setCruorinColor(int colors) {
        cruorinText.setTextColor(colors);
        cruorinBar.setCricleProgressColor(colors);
        cruorinValueText.setTextColor(colors);
    }

    /**
     * Unlike the plain color setters, the ECG and heart-rate helpers also replace the label text.
     * This overrides the server description that was set just before.
     */
    private void setEcgResult(int colors, String result) {
        ecgBar.setCricleProgressColor(colors);
        ecgValueText.setTextColor(colors);
        ecgText.setTextColor(colors);
        ecgText.setText(result);
    }

    private void setHeartRateResult(int colors, String result) {
        heartRateBar.setCricleProgressColor(colors);
        heartRateValueText.setTextColor(colors);
        heartRateText.setText(result);
        heartRateText.setTextColor(colors);
    }

    private void setOxygenColor(int colors) {
        oxygenBar.setCricleProgressColor(colors);
        spo2Text.setTextColor(colors);
        oxygenPulseText.setTextColor(colors);
        oxygenPiText.setTextColor(colors);
        oxygenText.setTextColor(colors);
    }

    private void setPillowColor(int colors) {
        pillowBar.setCricleProgressColor(colors);
        pillowText.setTextColor(colors);
        pillowTimeText.setTextColor(colors);
        stopSnoreCountText.setTextColor(colors);
        snoreCountText.setTextColor(colors);
    }

    /**
     * The sleep and sport helpers also recolor the ring's own text. On a later bind with data,
     * this replaces the transparent text that was set for the 0% case.
     */
    private void setSleepColor(int colors) {
        sleepBar.setCricleProgressColor(colors);
        sleepBar.setTextColor(colors);
        sleepHoursText.setTextColor(colors);
        sleepTargetHoursText.setTextColor(colors);
        sleepMinutesText.setTextColor(colors);
        sleepTargetMinutesText.setTextColor(colors);
    }

    private void setSleepkerColor(int colors) {
        sleepkerBar.setCricleProgressColor(colors);
        sleepkerText.setTextColor(colors);
        sleepkerTimeText.setTextColor(colors);
        getUpCountText.setTextColor(colors);
        wakeCountText.setTextColor(colors);

    }

    private void setSportColor(int colors) {
        stepTargetText.setTextColor(colors);
        stepNumberText.setTextColor(colors);
        sportBar.setCricleProgressColor(colors);
        sportBar.setTextColor(colors);
    }

    private void setTemperatureColor(int colors) {
        temperatureBar.setCricleProgressColor(colors);
        temperatureValueText.setTextColor(colors);
        temperatureText.setTextColor(colors);
    }

    private void setUricAcidColor(int colors) {
        uricAcidBar.setCricleProgressColor(colors);
        uricAcidValueText.setTextColor(colors);
        uricAcidText.setTextColor(colors);
    }

    private void setWaistColor(int colors) {
        waistBar.setCricleProgressColor(colors);
        waistValueText.setTextColor(colors);
        waistText.setTextColor(colors);
    }

    private void setWeightColor(int colors) {
        weightBar.setCricleProgressColor(colors);
        weightText.setTextColor(colors);
        weightValueText.setTextColor(colors);
        bmiText.setTextColor(colors);
        bodyFatText.setTextColor(colors);
    }

    /**
     * Blood lipid card, gated like the others. The four values are copied or blanked. The overall
     * label is 正常 with color 0 only for type "0"; any other type, including an empty or null one,
     * gets 异常 with color 3.
     */
    private void updateBloodLipid(BloodLipidBean bloodLipid) {
        try {
            if (bloodLipid != null) {
                String type = bloodLipid.getType();
                tcText.setText(StringUtils.isEmpty(bloodLipid.getTc()) ? "" : "" + bloodLipid.getTc());
                tgText.setText(StringUtils.isEmpty(bloodLipid.getTg()) ? "" : "" + bloodLipid.getTg());
                ldlText.setText(StringUtils.isEmpty(bloodLipid.getLdl()) ? "" : "" + bloodLipid.getLdl());
                hdlText.setText(StringUtils.isEmpty(bloodLipid.getHdl()) ? "" : "" + bloodLipid.getHdl());
                if ("0".equals(type)) {
                    // 正常
                    bloodLipidText.setText("正常");
                    bloodLipidText.setTextColor(colorList.get(0));
                    bloodLipidBar.setCricleProgressColor(colorList.get(0));
                } else {
                    // 异常
                    bloodLipidText.setText("异常");
                    bloodLipidText.setTextColor(colorList.get(3));
                    bloodLipidBar.setCricleProgressColor(colorList.get(3));
                }
                // Per-value codes use their own order: "0" low (color 2), "1" normal (color 0),
                // "2" high (color 1), "3" abnormal (color 3). Other codes keep the text's previous
                // color. The same table repeats for TG, LDL and HDL.
                if ("0".equals(bloodLipid.getTcType())) {
                    // 低
                    tcText.setTextColor(colorList.get(2));
                } else if ("1".equals(bloodLipid.getTcType())) {
                    // 正常
                    tcText.setTextColor(colorList.get(0));
                } else if ("2".equals(bloodLipid.getTcType())) {
                    // 高
                    tcText.setTextColor(colorList.get(1));
                } else if ("3".equals(bloodLipid.getTcType())) {
                    // 异常
                    tcText.setTextColor(colorList.get(3));
                }
                if ("0".equals(bloodLipid.getTgType())) {
                    // 低
                    tgText.setTextColor(colorList.get(2));
                } else if ("1".equals(bloodLipid.getTgType())) {
                    // 正常
                    tgText.setTextColor(colorList.get(0));
                } else if ("2".equals(bloodLipid.getTgType())) {
                    // 高
                    tgText.setTextColor(colorList.get(1));
                } else if ("3".equals(bloodLipid.getTgType())) {
                    // 异常
                    tgText.setTextColor(colorList.get(3));
                }
                if ("0".equals(bloodLipid.getLdlType())) {
                    // 低
                    ldlText.setTextColor(colorList.get(2));
                } else if ("1".equals(bloodLipid.getLdlType())) {
                    // 正常
                    ldlText.setTextColor(colorList.get(0));
                } else if ("2".equals(bloodLipid.getLdlType())) {
                    // 高
                    ldlText.setTextColor(colorList.get(1));
                } else if ("3".equals(bloodLipid.getLdlType())) {
                    // 异常
                    ldlText.setTextColor(colorList.get(3));
                }
                if ("0".equals(bloodLipid.getHdlType())) {
                    // 低
                    hdlText.setTextColor(colorList.get(2));
                } else if ("1".equals(bloodLipid.getHdlType())) {
                    // 正常
                    hdlText.setTextColor(colorList.get(0));
                } else if ("2".equals(bloodLipid.getHdlType())) {
                    // 高
                    hdlText.setTextColor(colorList.get(1));
                } else if ("3".equals(bloodLipid.getHdlType())) {
                    // 异常
                    hdlText.setTextColor(colorList.get(3));
                }

                Message msg = new Message();
                msg.what = 6;
                if (isAnimating) {
                    progressHandler.sendMessageDelayed(msg, 0);
                } else {
                    int progress = bloodLipidBar.getProgress();
                    if (progress == 0) {
                        progress = 78;
                        bloodLipidBar.setProgress(progress);
                    }
                }


            } else {
                tcText.setText("");
                tgText.setText("");
                ldlText.setText("");
                hdlText.setText("");
                bloodLipidText.setText("未测");
                bloodLipidText.setTextColor(colorList.get(4));
                bloodLipidBar.setCricleProgressColor(colorList.get(5));
            }

            bloodLipidBar.postInvalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Blood oxygen card. SpO2, PR and PI are copied to the app first and cleared again if type is
     * empty, so the app keeps them only for a classified reading. Codes "0" to "2" use colors 0 to
     * 2. The ring follows the isAnimating gate in each non-null case.
     */
    private void updateBloodOxygen(BloodOxygenBean byxygen) {
        try {
            if (byxygen != null) {
                String type = byxygen.getType();

                app.setOxygenNum(byxygen.getSpo2());
                app.setPrNum(byxygen.getPr());
                app.setPiNum(byxygen.getPi());
                if (!StringUtils.isEmpty(byxygen.getSpo2())) {
                    spo2Text.setText(byxygen.getSpo2());
                } else {
                    spo2Text.setText("");
                }
                if (!StringUtils.isEmpty(byxygen.getPr())) {
                    oxygenPulseText.setText(byxygen.getPr());
                } else {
                    oxygenPulseText.setText("");
                }
                if (!StringUtils.isEmpty(byxygen.getPi())) {
                    oxygenPiText.setText(byxygen.getPi());
                } else {
                    oxygenPiText.setText("");
                }
                oxygenText.setText(byxygen.getDescription());
                if (StringUtils.isEmpty(type)) {
                    app.setOxygenNum("");
                    app.setPrNum("");
                    app.setPiNum("");
                    oxygenBar.setCricleProgressColor(colorList.get(5));
                    oxygenText.setTextColor(colorList.get(4));
                    oxygenText.setText("未测");
                    oxygenBar.postInvalidate();
                } else {
                    if ("0".equals(type)) {
                        setOxygenColor(colorList.get(0));
                    } else if ("1".equals(type)) {
                        setOxygenColor(colorList.get(1));
                    } else if ("2".equals(type)) {
                        setOxygenColor(colorList.get(2));
                    }
                }

                Message msg = new Message();
                msg.what = 7;
                if (isAnimating) {
                    progressHandler.sendMessageDelayed(msg, 0);
                } else {
                    int progress = oxygenBar.getProgress();
                    if (progress == 0) {
                        progress = 78;
                        oxygenBar.setProgress(progress);
                    }
                }
            } else {
                app.setOxygenNum("");
                app.setPrNum("");
                app.setPiNum("");
                oxygenBar.setCricleProgressColor(colorList.get(5));
                oxygenText.setTextColor(colorList.get(4));
                oxygenText.setText("未测");
            }

            oxygenBar.postInvalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 血压
     */
    private void updateBloodPressure(BloodPressBean nowPress) {
        // Blood pressure card. Here the ring gate runs before the texts. High, low and pulse go to
        // both the views and the app, and type codes "0" to "3" select colors directly. Without
        // data the app copies are cleared and the label reads 未测.
        try {
            if (nowPress != null) {
                Message msg = new Message();
                msg.what = 0;
                if (isAnimating) {
                    progressHandler.sendMessageDelayed(msg, 0);
                } else {
                    int progress = bloodPressureBar.getProgress();
                    if (progress == 0) {
                        progress = 78;
                        bloodPressureBar.setProgress(progress);
                    }
                }

                String type = nowPress.getType();

                app.setHighPress(nowPress.getHighPress());
                app.setLowPress(nowPress.getLowPress());
                app.setPulseValue(nowPress.getPulse());
                pulseText.setText(nowPress.getPulse());
                highPressText.setText(nowPress.getHighPress());
                lowPressText.setText(nowPress.getLowPress());
                bloodPressureText.setText(nowPress.getDescription());
                if ("0".equals(type)) {
                    // 正常
                    setBloodPressureColor(colorList.get(0));
                } else if ("1".equals(type)) {
                    // 偏高
                    setBloodPressureColor(colorList.get(1));
                } else if ("2".equals(type)) {
                    // 偏低
                    setBloodPressureColor(colorList.get(2));
                } else if ("3".equals(type)) {
                    // 危险
                    setBloodPressureColor(colorList.get(3));
                }

            } else {
                bloodPressureText.setText("未测");
                bloodPressureText.setTextColor(colorList.get(4));
                bloodPressureBar.setCricleProgressColor(colorList.get(5));
                pulseText.setText("");
                highPressText.setText("");
                lowPressText.setText("");
                app.setHighPress("");
                app.setLowPress("");
                app.setPulseValue("");
            }
            bloodPressureBar.postInvalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 血糖
     */
    private void updateBloodSugar(BloodSugarBean nowSugar) {
        // Blood sugar card. getBloodSugar fills afterMealSugarText and getEmptyBloodSugar fills
        // fastingSugarText. The same two values go to app.setFan and app.setEmtey. Type codes "0"
        // to "3" select colors directly.
        try {
            if (nowSugar != null) {
                String type = nowSugar.getType();
                afterMealSugarText.setText(nowSugar.getBloodSugar());
                fastingSugarText.setText(nowSugar.getEmptyBloodSugar());
                bloodSugarText.setText(nowSugar.getDescription());

                app.setFan(nowSugar.getBloodSugar());
                app.setEmtey(nowSugar.getEmptyBloodSugar());

                if ("0".equals(type)) {
                    setBloodSugarColor(colorList.get(0));
                } else if ("1".equals(type)) {
                    setBloodSugarColor(colorList.get(1));
                } else if ("2".equals(type)) {
                    setBloodSugarColor(colorList.get(2));
                } else if ("3".equals(type)) {
                    setBloodSugarColor(colorList.get(3));
                }
                Message msg = new Message();
                msg.what = 3;
                if (isAnimating) {
                    progressHandler.sendMessageDelayed(msg, 0);
                } else {
                    int progress = bloodSugarBar.getProgress();
                    if (progress == 0) {
                        progress = 78;
                        bloodSugarBar.setProgress(progress);
                    }
                }

            } else {
                app.setFan("");
                app.setEmtey("");
                afterMealSugarText.setText("");
                fastingSugarText.setText("");
                bloodSugarText.setText("未测");
                bloodSugarText.setTextColor(colorList.get(4));
                bloodSugarBar.setCricleProgressColor(colorList.get(5));
            }

            bloodSugarBar.postInvalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * ECG card. The ring is handled first, then the heart rate value and description are shown. An
     * empty type shows 未测 without recoloring. Codes "0" and "1" relabel to 正常 or 异常 with colors 0
     * or 3. Without data only the value and ring are reset, and ecgText keeps its previous label.
     */
    private void updateEcg(EcgBean ecgBean) {
        try {
            if (ecgBean != null) {

                Message msg = new Message();
                msg.what = 12;
                if (isAnimating) {
                    progressHandler.sendMessageDelayed(msg, 0);
                } else {
                    int progress = ecgBar.getProgress();
                    if (progress == 0) {
                        progress = 78;
                        ecgBar.setProgress(progress);
                    }
                }

                ecgBar.postInvalidate();
                String type = ecgBean.getType();
                String result = ecgBean.getResult();
                ecgValueText.setText(ecgBean.getHeartRate());
                // The raw result string goes only to the app; this card does not display it.
                app.setSharedEcg(result);
                ecgText.setText(ecgBean.getDescription());
                if (StringUtils.isEmpty(type)) {
                    ecgText.setText("未测");
                } else {
                    if ("0".equals(type)) {
                        //正常
                        setEcgResult(colorList.get(0), "正常");
                    } else if ("1".equals(type)) {
                        //异常
                        setEcgResult(colorList.get(3), "异常");
                    }
                }
            } else {
                ecgValueText.setText("");
                ecgValueText.setTextColor(colorList.get(4));
                ecgBar.setCricleProgressColor(colorList.get(5));
            }


            ecgBar.postInvalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 糖化血红蛋白
     */
    private void updateHbA1c(HbA1cBean nowHbA) {
        // HbA1c card. The value is shown through string concatenation. Type "0" uses color 0 and
        // "1" uses color 1. Any other type, including an empty one, uses the danger color 3.
        try {
            if (nowHbA != null) {
                String type = nowHbA.getType();
                cruorinValueText.setText("" + nowHbA.getHbA1c());
                cruorinText.setText(nowHbA.getDescription());

                if ("0".equals(type)) {
                    setCruorinColor(colorList.get(0));
                } else if ("1".equals(type)) {
                    setCruorinColor(colorList.get(1));
                } else {
                    setCruorinColor(colorList.get(3));
                }

                Message msg = new Message();
                msg.what = 5;
                if (isAnimating) {
                    progressHandler.sendMessageDelayed(msg, 0);
                } else {
                    int progress = cruorinBar.getProgress();
                    if (progress == 0) {
                        progress = 78;
                        cruorinBar.setProgress(progress);
                    }
                }
            } else {
                cruorinValueText.setText("");
                cruorinText.setText("未测");
                cruorinText.setTextColor(colorList.get(4));

                cruorinBar.setCricleProgressColor(colorList.get(5));
            }

            cruorinBar.postInvalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Routes card taps by view id. A fresh Intent is built for each tap and then either replaced
     * or given a target class. Sport, sleep, blood lipid and pillow do nothing until a fetch has
     * succeeded. Weight still opens without its extra.
     */
    @Override
    public void onClick(View v) {
        Intent it = new Intent();

        switch (v.getId()) {
            case R.id.ky_home_list_item_blood_pressure_layout:
                it = new Intent(getActivity(), BloodPressDeviceActivity2.class);
                startActivity(it);

                break;
            case R.id.ky_home_list_item_blood_sugar_layout:

                startActivity(new Intent(getActivity(), BloodSugarDeviceActivity.class));
                break;
            case R.id.ky_home_list_item_weight_layout:

                // The saved fat_name selects the weight screen. Exactly "LSFit" opens
                // LSWeightMeasureActivity; anything else, including an empty value, opens
                // WeightMeasureActivity.
                String fatName = app.getStringValue("fat_name", "");
                if (everyDayData != null) {
                    it.putExtra("weight", everyDayData.getDetail().getWeight());
                }
                if (!TextUtils.isEmpty(fatName) && TextUtils.equals(fatName, "LSFit")) {
                    it.setClass(getActivity(), LSWeightMeasureActivity.class);
                } else {
                    it.setClass(getActivity(), WeightMeasureActivity.class);
                }
                startActivity(it);

                break;
            case R.id.ky_home_list_item_sports_layout:

                if (everyDayData != null) {

                    it.setClass(getActivity(), SportActivity.class);

                    // The sport and sleep screens receive the whole EveryDayEntity under the key
                    // "everyday".
                    it.putExtra("everyday", everyDayData.getDetail());

                    startActivity(it);
                }
                break;
            case R.id.ky_home_list_item_sleep_layout:

                if (everyDayData != null) {

                    it.setClass(getActivity(), SleepActivity.class);
                    it.putExtra("everyday", everyDayData.getDetail());

                    startActivity(it);
                }
                break;
            case R.id.ky_home_list_item_cruorin_layout:
                startActivity(new Intent(getActivity(), BloodRedActivity.class));
                break;
            case R.id.ky_home_list_item_blood_lipid_layout:

                if (everyDayData != null) {

                    it.putExtra("lipid", everyDayData.getDetail().getBloodLipid());
                    it.setClass(getActivity(), BloodLipidMeasureActivity.class);
                    // This card is started for a result with request code 7, unlike the other
                    // cards.
                    startActivityForResult(it, 7);
                }
                break;
            case R.id.ky_home_list_item_oxygen_layout:

                startActivity(new Intent(getActivity(), OxygenDeviceActivity.class));
                break;
            case R.id.ky_home_list_item_uric_acid_layout:

                startActivity(new Intent(getActivity(), UricAcidDeviceActivity.class));
                break;
            case R.id.ky_home_list_item_waist_layout:
                startActivity(new Intent(getActivity(), WaistWriteActivity.class));
                break;
            case R.id.ky_home_list_item_temperature_layout:
                startActivity(new Intent(getActivity(), TemperatureWriteActivity.class));
                break;
            case R.id.ky_home_list_item_heart_rate_layout:
                startActivity(new Intent(getActivity(), HeartRateActivity.class));
                break;
            case R.id.ky_home_list_item_ecg_layout:
                // The ECG screen gets the extra result set to "first".
                Intent goIntent = new Intent(getActivity(), EcgActivity.class);
                goIntent.putExtra("result", "first");
                startActivity(goIntent);
                break;
            case R.id.ky_home_list_item_pillow_layout://枕头

                if (everyDayData != null) {
                    it.putExtra("pillow", everyDayData.getDetail().getPillow());
                    it.setClass(getActivity(), PillowActivity.class);
                    startActivity(it);

                }
                break;
            case R.id.ky_home_list_item_sleepker_layout://睡眠带

                // The sleep-band page opens only when the report names a device. deviceType
                // carries that name, sn carries whether a sleep duration is present, and
                // useSelfTitle carries the page title. No data, no report, or an empty device name
                // each show the same 暂无睡眠带数据 toast.
                if (everyDayData != null) {
                    SleepkerBean sleepkerBean = everyDayData.getDetail().getSleepReport();
                    if (sleepkerBean != null) {
                        boolean asleep = !TextUtils.isEmpty(sleepkerBean.getSleepLongTime());
                        if (!TextUtils.isEmpty(sleepkerBean.getDeviceName())) {
                            it.putExtra("deviceType", sleepkerBean.getDeviceName());
                            it.putExtra("sn", asleep);
                            it.putExtra("useSelfTitle", "睡眠带");
                            it.setClass(getActivity(), WebViewActivity.class);
                            startActivity(it);
                        } else {
                            ToastUtil.showToast(getActivity(), "暂无睡眠带数据");
                        }

                    } else {
                        ToastUtil.showToast(getActivity(), "暂无睡眠带数据");
                    }
                } else {
                    ToastUtil.showToast(getActivity(), "暂无睡眠带数据");
                }
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates without a parent and binds the views. It then runs the application's initBle
        // and ClingBandManager.init with the host activity, arms isAnimating and marks the view as
        // created, before the help check assigns app. The first fetch comes later, from onResume.
        View view = View.inflate(getActivity(), R.layout.fragment_every_day, null);
        initViews(view);
        KYunHealthApplication.getInstance().initBle();
        ClingBandManager.getInstance().init(getActivity());
        isAnimating = true;
        isNotYetCreated = false;
        showHelpIfFirstTime();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Fragments switched with hide and show get this callback rather than onResume, so showing the
     * fragment again reloads the data. Calls that arrive before the view exists are ignored
     * through isNotYetCreated.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (isNotYetCreated) {
            return;
        }
        if (!isHidden()) {
            this.fetchEveryDayData();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the MobclickAgent page record that onResume starts under the same page name.
        MobclickAgent.onPageEnd("EveryDayFragment");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("EveryDayFragment"); //统计页面
        // The visibility flags are read on each resume, before the fetch. Index order: 0 blood
        // sugar, 1 sleep, 2 blood lipid, 3 HbA1c, 4 oxygen, 5 uric acid, 6 waist, 7 temperature, 8
        // heart rate, 9 ECG, 10 pillow.
        everyDayPrefs = getActivity().getSharedPreferences("EveryDay", Context.MODE_PRIVATE);
        itemFlags = everyDayPrefs.getString("item", "00000000");
        // A stored flag string shorter than 11 gets "0000" appended. The eight-character
        // default becomes twelve characters, so positions 9 (ECG) and 10 (pillow) read as '0' and
        // those cards are shown.
        if (itemFlags.length() < 11) {
            itemFlags += "0000";
        }

        // A '0' shows a card, and any other character hides it. Example: a stored "01000000" gets
        // "0000" appended and becomes "010000000000". That shows all eleven flagged cards except
        // sleep, whose index 1 holds '1'.
        if ('0' == itemFlags.charAt(0)) {
            bloodSugarLayout.setVisibility(View.VISIBLE);
        } else {
            bloodSugarLayout.setVisibility(View.GONE);
        }
        if ('0' == itemFlags.charAt(1)) {
            sleepLayout.setVisibility(View.VISIBLE);
        } else {
            sleepLayout.setVisibility(View.GONE);
        }
        if ('0' == itemFlags.charAt(2)) {
            bloodLipidLayout.setVisibility(View.VISIBLE);
        } else {
            bloodLipidLayout.setVisibility(View.GONE);
        }
        if ('0' == itemFlags.charAt(3)) {
            cruorinLayout.setVisibility(View.VISIBLE);
        } else {
            cruorinLayout.setVisibility(View.GONE);
        }
        if ('0' == itemFlags.charAt(4)) {
            oxygenLayout.setVisibility(View.VISIBLE);
        } else {
            oxygenLayout.setVisibility(View.GONE);
        }
        if ('0' == itemFlags.charAt(5)) {
            uricAcidLayout.setVisibility(View.VISIBLE);
        } else {
            uricAcidLayout.setVisibility(View.GONE);
        }

        if ('0' == itemFlags.charAt(6)) {
            waistLayout.setVisibility(View.VISIBLE);
        } else {
            waistLayout.setVisibility(View.GONE);
        }

        if ('0' == itemFlags.charAt(7)) {
            temperatureLayout.setVisibility(View.VISIBLE);
        } else {
            temperatureLayout.setVisibility(View.GONE);
        }

        if ('0' == itemFlags.charAt(8)) {
            heartRateLayout.setVisibility(View.VISIBLE);
        } else {
            heartRateLayout.setVisibility(View.GONE);
        }
        if ('0' == itemFlags.charAt(9)) {
            ecgLayout.setVisibility(View.VISIBLE);
        } else {
            ecgLayout.setVisibility(View.GONE);
        }
        if ('0' == itemFlags.charAt(10)) {
            pillowLayout.setVisibility(View.VISIBLE);
        } else {
            pillowLayout.setVisibility(View.GONE);
        }

        // onResume can also run while the fragment is hidden behind a sibling, so the fetch is
        // skipped while hidden. onHiddenChanged covers the later show.
        if (!isHidden()) {
            this.fetchEveryDayData();
        }
    }
}
