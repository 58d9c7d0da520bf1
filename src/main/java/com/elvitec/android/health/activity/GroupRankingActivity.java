/*
 * Shows a group's rankings in two tabs: a health ranking, and a step ranking that can be paged by
 * day, week or month. initData reads the group id, an optional start date and a position from the
 * intent extras, then picks the tab and mode and sends the first request. onClick handles tab
 * switches and the back, next and today buttons by moving a per-mode cursor (dayCalendar,
 * weekCalendar, or the year and month ints) and requesting that page. Each sport loader fills the
 * self-rank line, the date label and a new list adapter on a "200" response, resets its cursor to
 * the date the server returns, and sets that mode's ready flag. The first successful response per
 * mode fixes the latest page the next button may reach.
 */
package com.elvitec.android.health.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elvitec.android.health.KYunHealthApplication;
import com.elvitec.android.health.R;
import com.elvitec.android.health.adapter.GroupRankingAdapter;
import com.elvitec.android.health.adapter.GroupRankingAdapter2;
import com.elvitec.android.health.base.BaseActivity;
import com.elvitec.android.health.entity.BaseEntity;
import com.elvitec.android.health.entity.GroupHealthRankingEntity;
import com.elvitec.android.health.entity.GroupHealthRankingListEntity;
import com.elvitec.android.health.entity.GroupRunRankingEntity;
import com.elvitec.android.health.entity.GroupRunRankingListEntity;
import com.elvitec.android.health.utils.ToastUtil;
import com.elvitec.android.health.utils.HttpRequestFactory;
import com.elvitec.android.health.utils.NetworkUtils;
import com.orhanobut.logger.Logger;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import okhttp3.Call;

/**
 * 功能描述：群组排名
 */
public class GroupRankingActivity extends BaseActivity {
    /**
     * Read from the intent extras and appended to every ranking URL path, so all requests on this
     * screen are scoped to that one group.
     */
    private String groupId;
    private TextView healthTab;
    private TextView exerciseTab;
    private LinearLayout dateLayout;
    private TextView selfRankText;
    private ListView healthListView;

    private ListView runListView;
    private RelativeLayout dayLayout;
    private TextView dayText;
    private View dayLine;
    private RelativeLayout weekLayout;
    private TextView weekText;
    private View weekLine;
    private RelativeLayout monthLayout;
    private TextView monthText;
    private View monthLine;
    private LinearLayout runningDateLayout;
    private TextView backButton;
    private TextView dateText;
    private TextView nextButton;
    private TextView todayButton;

    /**
     * Each first-load flag is cleared after the first successful response for its mode, so that
     * mode's upper paging limit is computed once and then kept for as long as the activity lives.
     */
    private boolean isDayFirstLoad = true; //日排名是否首次加载
    private boolean isWeekFirstLoad = true;
    private boolean isMonthFirstLoad = true;

    /**
     * A ready flag goes false when a back, next or today step is sent and true only when a "200"
     * response arrives. After a failed request it stays false, and paging in that mode is ignored
     * until a tab click reloads it, because tab clicks call the loaders without checking the flag.
     */
    private boolean dayReady = false;   //数据是否已返回，返回前忽略翻页点击
    private boolean weekReady = false;
    private boolean monthReady = false;

    private KYunHealthApplication app;
    /**
     * Stays empty unless the intent supplied it. Empty together with position 0 makes the first
     * server answer of each mode that mode's paging limit; any other combination uses the device's
     * current date instead.
     */
    private String positionDate = ""; //定位到哪一天
    /**
     * Values outside 0 to 4 still select the exercise tab in initData but match no switch case, so
     * no request is sent.
     */
    private int position = 0; //排名类型：0~3运动排名，4健康排名
    /**
     * Holds "isDay", "isWeek" or "isMonth" and is compared by string in onClick to route back,
     * next and today. While it is empty, back and next do nothing and today only logs.
     */
    private String currentMode = ""; //当前处于什么排名
    /**
     * Cleared whenever the sport tab is entered, and filled from each day response. The day back
     * button refuses to step while it is empty, so it only works after a day page has loaded.
     */
    private String selectedDate = "";   //当前选中的日期
    private Date dayDate;   //当前展示的天的日期
    /**
     * All day and week strings sent to and parsed from the server use this pattern, and a
     * format-then-parse round trip through it drops the time of day, giving a midnight Date.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private String weekStartString = ""; //当前日期所在的星期一
    private Date weekStartDate; //当前日期所在的星期一日期
    /**
     * Compared with after(), so the next button may reach this exact day but never the day after
     * it.
     */
    private Date maxDate; //能够查看的最大日期，防止查看未来的数据
    private Date weekMaxDate; //能够查看的最大星期，防止查看未来的数据
    private int maxYear; //最大年份
    private int maxMonth; //最大月份
    /**
     * year and month form the month-mode cursor. month runs 1 to 12 and is wrapped by hand at year
     * boundaries instead of through a Calendar.
     */
    private int year;
    private int month;
    private String yearString = "";
    private String monthString = "";
    private List<GroupRunRankingListEntity> runRankingList;
    private List<GroupHealthRankingListEntity> healthRankingList;
    /**
     * dayCalendar and weekCalendar are the day and week cursors. Each load response resets them to
     * the date the server returns, and onClick moves them by whole days.
     */
    Calendar baseCalendar = Calendar.getInstance();
    Calendar dayCalendar = Calendar.getInstance();
    Calendar weekCalendar = Calendar.getInstance();
    Calendar tempCalendar = Calendar.getInstance();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_group_ranking;
    }

    @Override
    protected void initVariables() {
        // Only the back arrow gets its own listener here, and it just finishes the activity. Every
        // other control is routed to onClick by initViews.
        findViewById(R.id.group_back).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }
        );
    }

    @Override
    protected void initData() {
        // getExtras() is used without a null check, so the launching intent must carry a bundle.
        // positionDate and position fall back to "" and 0, and the views used below must already
        // have been found by initViews.
        groupId = getIntent().getExtras().getString("groupId");
        positionDate = getIntent().getExtras().getString("positionDate", "");
        position = getIntent().getExtras().getInt("position", 0);
        app = KYunHealthApplication.getInstance();

        Logger.e("position:" + position + "  positionDate:" + positionDate);

        // Position 4 opens the health tab with both date bars hidden. Every other position opens
        // the sport tab with the date bars shown.
        if (position == 4) {
            //健康
            healthTab.setSelected(true);
            exerciseTab.setSelected(false);
            dateLayout.setVisibility(View.GONE);
            runningDateLayout.setVisibility(View.GONE);
            healthListView.setVisibility(View.VISIBLE);
            runListView.setVisibility(View.GONE);
            loadHealthRanking(groupId, app);
        } else {
            //运动
            exerciseTab.setSelected(true);
            dateLayout.setVisibility(View.VISIBLE);
            runningDateLayout.setVisibility(View.VISIBLE);
            selectedDate = "";
            // Position 0 sends an empty date so the server picks today's page. Positions 1 to 3
            // pass positionDate on to the day, week or month loader. The colour calls in each case
            // match what updateTabSelection does for modes 1 to 3.
            switch (position) {
                //     0、当天排名，1、指定日期的日排名，2、周排名，3、月排名
                case 0: {
                    currentMode = "isDay";
                    dayText.setTextColor(getResources().getColor(R.color.group_bg_color));
                    dayLine.setBackgroundColor(getResources().getColor(R.color.group_bg_color));
                    weekText.setTextColor(getResources().getColor(R.color.homePage_b8b8b8));
                    weekLine.setBackgroundColor(getResources().getColor(R.color.default_white));
                    monthText.setTextColor(getResources().getColor(R.color.homePage_b8b8b8));
                    monthLine.setBackgroundColor(getResources().getColor(R.color.default_white));
                    loadDayRanking("");
                    break;
                }
                case 1: {
                    currentMode = "isDay";
                    dayText.setTextColor(getResources().getColor(R.color.group_bg_color));
                    dayLine.setBackgroundColor(getResources().getColor(R.color.group_bg_color));
                    weekText.setTextColor(getResources().getColor(R.color.homePage_b8b8b8));
                    weekLine.setBackgroundColor(getResources().getColor(R.color.default_white));
                    monthText.setTextColor(getResources().getColor(R.color.homePage_b8b8b8));
                    monthLine.setBackgroundColor(getResources().getColor(R.color.default_white));
                    loadDayRanking(positionDate);
                    break;
                }
                case 2: {
                    currentMode = "isWeek";
                    weekText.setTextColor(getResources().getColor(R.color.group_bg_color));
                    weekLine.setBackgroundColor(getResources().getColor(R.color.group_bg_color));
                    dayText.setTextColor(getResources().getColor(R.color.homePage_b8b8b8));
                    dayLine.setBackgroundColor(getResources().getColor(R.color.default_white));
                    monthText.setTextColor(getResources().getColor(R.color.homePage_b8b8b8));
                    monthLine.setBackgroundColor(getResources().getColor(R.color.default_white));
                    loadWeekRanking(positionDate);
                    break;
                }
                case 3: {
                    currentMode = "isMonth";
                    monthText.setTextColor(getResources().getColor(R.color.group_bg_color));
                    monthLine.setBackgroundColor(getResources().getColor(R.color.group_bg_color));
                    weekText.setTextColor(getResources().getColor(R.color.homePage_b8b8b8));
                    weekLine.setBackgroundColor(getResources().getColor(R.color.default_white));
                    dayText.setTextColor(getResources().getColor(R.color.homePage_b8b8b8));
                    dayLine.setBackgroundColor(getResources().getColor(R.color.default_white));
                    loadMonthRanking(positionDate);
                    break;
                }
            }

        }

    }

    @Override
    protected void initViews() {
        // Each tab, mode and paging control registers this activity as its click listener, so all
        // of their clicks arrive in onClick and are told apart by view id.
        healthTab = (TextView) findViewById(R.id.group_health_ranking);
        healthTab.setOnClickListener(this);
        exerciseTab = (TextView) findViewById(R.id.group_exercise_ranking);
        exerciseTab.setOnClickListener(this);
        selfRankText = (TextView) findViewById(R.id.group_ranking_self);

        healthListView = (ListView) findViewById(R.id.group_ranking_listview);

        dateLayout = (LinearLayout) findViewById(R.id.ranking_date);
        runListView = (ListView) findViewById(R.id.group_run_ranking_listview);
        dayLayout = (RelativeLayout) findViewById(R.id.group_ranking_day);
        dayLayout.setOnClickListener(this);
        dayText = (TextView) findViewById(R.id.day_text);
        dayLine = findViewById(R.id.day_line);
        weekLayout = (RelativeLayout) findViewById(R.id.group_ranking_week);
        weekLayout.setOnClickListener(this);
        weekText = (TextView) findViewById(R.id.week_text);
        weekLine = findViewById(R.id.week_line);
        monthLayout = (RelativeLayout) findViewById(R.id.group_ranking_month);
        monthLayout.setOnClickListener(this);
        monthText = (TextView) findViewById(R.id.month_text);
        monthLine = findViewById(R.id.month_line);

        runningDateLayout = (LinearLayout) findViewById(R.id.ranking_running_date);
        backButton = (TextView) findViewById(R.id.btn_back);
        dateText = (TextView) findViewById(R.id.date);
        nextButton = (TextView) findViewById(R.id.btn_next);
        todayButton = (TextView) findViewById(R.id.go_today);

        backButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        todayButton.setOnClickListener(this);
    }
    @Override
    protected void initListeners() {

    }
    @Override
    public void onClick(View v) {
        // The cursors are set to midnight before any step, so after whole days are added they
        // compare cleanly with maxDate and weekMaxDate, which are also midnight values.
        dayCalendar.set(Calendar.HOUR_OF_DAY, 0);
        dayCalendar.set(Calendar.MINUTE, 0);
        dayCalendar.set(Calendar.SECOND, 0);
        dayCalendar.set(Calendar.MILLISECOND, 0);
        weekCalendar.set(Calendar.HOUR_OF_DAY, 0);
        weekCalendar.set(Calendar.MINUTE, 0);
        weekCalendar.set(Calendar.SECOND, 0);
        weekCalendar.set(Calendar.MILLISECOND, 0);
        // weekCalendar is then moved back to the Monday on screen, which overrides the zeroed
        // fields. Week steps therefore always start from the page being shown, even if the cursor
        // changed earlier.
        if (weekStartDate != null) {
            weekCalendar.setTime(weekStartDate);
        }
        tempCalendar.set(Calendar.HOUR_OF_DAY, 0);
        tempCalendar.set(Calendar.MINUTE, 0);
        tempCalendar.set(Calendar.SECOND, 0);
        tempCalendar.set(Calendar.MILLISECOND, 0);
        switch (v.getId()) {
            // Mode-tab clicks load the default page for that mode with an empty date and skip the
            // ready checks, so they also recover a mode whose last request failed.
            case R.id.group_ranking_day: {
                currentMode = "isDay";
                updateTabSelection(1);
                loadDayRanking("");
                break;
            }
            case R.id.group_ranking_week: {
                currentMode = "isWeek";
                updateTabSelection(2);
                loadWeekRanking("");
                break;
            }
            case R.id.group_ranking_month: {
                currentMode = "isMonth";
                updateTabSelection(3);
                loadMonthRanking("");
                break;
            }
            // Switching to health hides the date bars and the sport list, then reloads the health
            // ranking. currentMode keeps its old value.
            case R.id.group_health_ranking: {
                healthTab.setSelected(true);
                exerciseTab.setSelected(false);
                dateLayout.setVisibility(View.GONE);
                runningDateLayout.setVisibility(View.GONE);
                healthListView.setVisibility(View.VISIBLE);
                runListView.setVisibility(View.GONE);
                loadHealthRanking(groupId, app);
                break;
            }
            // Coming back to sport always restarts in day mode with an empty date and clears
            // selectedDate.
            case R.id.group_exercise_ranking: {
                exerciseTab.setSelected(true);
                healthTab.setSelected(false);
                dateLayout.setVisibility(View.VISIBLE);
                runningDateLayout.setVisibility(View.VISIBLE);
                runListView.setVisibility(View.VISIBLE);
                healthListView.setVisibility(View.GONE);
                selectedDate = "";
                updateTabSelection(1);
                loadDayRanking("");
                currentMode = "isDay";
                break;
            }
            case R.id.btn_back: {
                //点击返回按钮时判断当前显示的是天、周、还是月并进行相应的处理
                if ("isDay".equals(currentMode)) {
                    if (TextUtils.isEmpty(selectedDate)) {
                        return;
                    }
                    // Steps the cursor one day earlier, clears the ready flag so further clicks
                    // wait for this answer, and requests that day. There is no lower bound on how
                    // far back the user can go.
                    if (dayReady) {
                        dayReady = false;
                        dayCalendar.add(Calendar.DATE, -1);
                        dayDate = dayCalendar.getTime();
                        selectedDate = dateFormat.format(dayDate);
                        loadDayRanking(selectedDate);
                    }
                } else if ("isWeek".equals(currentMode)) {
                    // weekStartString stays empty until a week response has arrived, so stepping
                    // back waits for the first week page.
                    if (TextUtils.isEmpty(weekStartString)) {
                        return;
                    }
                    if (weekReady) {
                        weekReady = false;
                        // Weeks move by seven days from the Monday the server returned, so every
                        // request is for the start of a week.
                        weekCalendar.add(Calendar.DATE, -7);
                        weekStartDate = weekCalendar.getTime();
                        weekStartString = dateFormat.format(weekStartDate);
                        loadWeekRanking(weekStartString);
                    }
                } else if ("isMonth".equals(currentMode)) {
                    if (monthReady) {
                        monthReady = false;
                        // Month 1 wraps to month 12 of the previous year; any other month just
                        // drops by one. On this path the month is sent without a leading zero,
                        // such as 3 rather than 03.
                        if (month == 1) {
                            month = 12;
                            year--;
                        } else {
                            month = month - 1;
                        }
                        yearString = String.valueOf(year);
                        monthString = String.valueOf(month);
                        loadMonthRanking(yearString + "-" + monthString);
                    }
                }
                break;
            }
            case R.id.btn_next: {
                if ("isDay".equals(currentMode)) {
                    if (dayReady) {
                        // The cursor is moved first and then checked against maxDate. If it passes
                        // the limit, the step is undone, a toast shows, and break leaves the
                        // switch with dayReady still true, so the user can keep clicking.
                        dayCalendar.add(Calendar.DATE, 1);
                        if (dayCalendar.getTime().after(maxDate)) {
                            dayCalendar.add(Calendar.DATE, -1);
                            ToastUtil.showToast(this, "明天还没有数据");
                            break;
                        }
                        dayReady = false;
                        dayDate = dayCalendar.getTime();
                        selectedDate = dateFormat.format(dayDate);
                        loadDayRanking(selectedDate);
                    }
                } else if ("isWeek".equals(currentMode)) {
                    if (weekReady) {
                        // The same check-and-undo as day mode, against weekMaxDate. Stepping onto
                        // the limit Monday itself is allowed.
                        weekCalendar.add(Calendar.DATE, 7);
                        if (weekCalendar.getTime().after(weekMaxDate)) {
                            weekCalendar.add(Calendar.DATE, -7);
                            ToastUtil.showToast(this, "下周还没有数据");
                            break;
                        }
                        weekReady = false;
                        weekStartDate = weekCalendar.getTime();
                        weekStartString = dateFormat.format(weekStartDate);
                        loadWeekRanking(weekStartString);
                    }
                } else if ("isMonth".equals(currentMode)) {
                    if (monthReady) {
                        // Month 12 wraps to month 1 of the next year. The limit can only be passed
                        // by stepping from the limit itself, so restoring maxYear and maxMonth
                        // puts the cursor back on the page already shown.
                        if (month == 12) {
                            month = 1;
                            year++;
                        } else {
                            month = month + 1;
                        }
                        if ((year > maxYear) || (year == maxYear && month > maxMonth)) {
                            month = maxMonth;
                            year = maxYear;
                            ToastUtil.showToast(this, "下月还没有数据");
                            break;
                        }
                        monthReady = false;
                        yearString = String.valueOf(year);
                        monthString = String.valueOf(month);
                        // Single-digit months get a leading zero before sending, so month 7 goes
                        // out as 07.
                        if (monthString.length() == 1) {
                            monthString = "0" + monthString;
                        }
                        loadMonthRanking(yearString + "-" + monthString);
                    }
                }
                break;
            }
            case R.id.go_today: {
                if ("isDay".equals(currentMode)) {
                    if (dayReady) {
                        dayReady = false;
                        // Jumps to the device's own date, not maxDate. The response then resets
                        // dayCalendar from the date the server returns.
                        dayDate = new Date();
                        selectedDate = dateFormat.format(dayDate);
                        loadDayRanking(selectedDate);
                    }
                } else if ("isWeek".equals(currentMode)) {
                    if (weekReady) {
                        weekReady = false;
                        // Jumps to weekMaxDate, the latest Monday that paging allows.
                        weekStartDate = weekMaxDate;
                        weekStartString = dateFormat.format(weekStartDate);
                        loadWeekRanking(weekStartString);
                    }
                } else if ("isMonth".equals(currentMode)) {
                    if (monthReady) {
                        monthReady = false;
                        // Jumps to the month limit that was set by the first month response.
                        year = maxYear;
                        month = maxMonth;
                        yearString = String.valueOf(year);
                        monthString = String.valueOf(month);
                        if (monthString.length() == 1) {
                            monthString = "0" + monthString;
                        }
                        loadMonthRanking(yearString + "-" + monthString);
                    }
                } else {
                    Logger.e("错误的" + currentMode);
                }
                break;
            }
        }
    }

    /**
     * 获取群成员运动排名 当天
     * @param date
     */
    private void loadDayRanking(String date) {
        // Requests the day ranking for this group and the logged-in user. An empty date lets the
        // server choose the day. With no network, only a toast is shown and nothing is sent, so
        // dayReady keeps its current value.
        if (NetworkUtils.isNetworkAvailable(this)) {
            HttpRequestFactory.getApiRequest("/group/rank/sport/day/" + groupId)
                    .addParams("userId", app.getLoginId())
                    .addParams("date", date)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            e.printStackTrace();
                            ToastUtil.showToastResource(GroupRankingActivity.this, R.string.default_toast_net_request_failed);
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            // The body is parsed as a BaseEntity wrapping GroupRunRankingEntity.
                            // Only code "200" counts as success; any other code shows the server's
                            // description as a toast.
                            BaseEntity baseEntity = new Gson().fromJson(response, new TypeToken<BaseEntity<GroupRunRankingEntity>>() {
                            }.getType());
                            if ("200".equals(baseEntity.getCode())) {
                                // dayReady is set before the date parse below, so paging is
                                // enabled again even if that parse throws.
                                dayReady = true;
                                GroupRunRankingEntity entity = (GroupRunRankingEntity) baseEntity.getDetail();
                                // Zero steps shows a no-rank message in place of a rank number.
                                if (entity.getRunSteps() == 0) {
                                    selfRankText.setText("您走了0步，暂无排名！");
                                } else {
                                    selfRankText.setText("您走了" + entity.getRunSteps() + "步，名次为：第" + entity.getRank() + "名！");
                                }
                                // The server's date replaces the one that was requested, so an
                                // empty request turns into a concrete day here and the label shows
                                // that day.
                                selectedDate = entity.getDate();
                                dateText.setText(selectedDate);
                                try {
                                    dayDate = dateFormat.parse(selectedDate);
                                    // Keep dayCalendar on the shown day so the next ±1 day step
                                    // starts from it.
                                    dayCalendar.setTime(dayDate);
                                    //首次加载时确定能够查看的最大日期
                                    if (isDayFirstLoad) {
                                        // When the screen was opened on today's ranking with no
                                        // date, the server's first answer is taken as the latest
                                        // day. Otherwise the limit is the device's date at
                                        // midnight.
                                        if (TextUtils.isEmpty(positionDate) && position == 0) {
                                            maxDate = dateFormat.parse(selectedDate);
                                        } else {
                                            maxDate = dateFormat.parse(dateFormat.format(new Date()));
                                            dayCalendar.setTime(dayDate);
                                        }
                                    }
                                    isDayFirstLoad = false;
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                runRankingList = entity.getList();
                                // A new adapter is built for every response. This loader passes
                                // "1" as the last argument, while the week and month loaders pass
                                // "2" and "3".
                                runListView.setAdapter(new GroupRankingAdapter2(GroupRankingActivity.this, runRankingList, app.getLoginId(), entity.getDate(), "1"));
                            } else {
                                ToastUtil.showToast(GroupRankingActivity.this, baseEntity.getDescription());
                            }
                        }
                    });
        } else {
            ToastUtil.showToastResource(this, R.string.connect_failuer_toast);
        }
    }
    /**
     * 获取群成员运动排名 当周
     */
    private void loadWeekRanking(String startDate) {
        // Follows the same flow as the day loader but sends startDate, the Monday of the requested
        // week. An empty value lets the server choose the week.
        if (NetworkUtils.isNetworkAvailable(this)) {
            HttpRequestFactory.getApiRequest("/group/rank/sport/week/" + groupId)
                    .addParams("userId", app.getLoginId())
                    .addParams("startDate", startDate)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            e.printStackTrace();
                            ToastUtil.showToastResource(GroupRankingActivity.this, R.string.default_toast_net_request_failed);
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            BaseEntity baseEntity = new Gson().fromJson(response, new TypeToken<BaseEntity<GroupRunRankingEntity>>() {
                            }.getType());
                            if ("200".equals(baseEntity.getCode())) {
                                weekReady = true;
                                GroupRunRankingEntity entity = (GroupRunRankingEntity) baseEntity.getDetail();
                                if (entity.getRunSteps() == 0) {
                                    selfRankText.setText("您走了0步，暂无排名！");
                                } else {
                                    selfRankText.setText("您走了" + entity.getRunSteps() + "步，名次为：第" + entity.getRank() + "名！");
                                }
                                // The server's start date becomes both the week cursor and the
                                // first half of the label.
                                weekStartString = entity.getStartDate();
                                try {
                                    weekStartDate = dateFormat.parse(weekStartString);
                                    weekCalendar.setTime(weekStartDate);
                                    if (isWeekFirstLoad) {
                                        //首次加载时确定能够查看的最大星期
                                        if (TextUtils.isEmpty(positionDate) && position == 0) {
                                            weekMaxDate = dateFormat.parse(weekStartString);
                                        } else {
                                            Calendar currentCalendar = Calendar.getInstance();
                                            // This moves to the Monday of the current week as
                                            // the default locale defines the week, and the
                                            // format/parse round trip drops the time.
                                            currentCalendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
                                            weekMaxDate = dateFormat.parse(dateFormat.format(currentCalendar.getTime()));
                                        }
                                    }
                                    // Set only after weekStartDate has been parsed, because
                                    // getWeekEndDate reads it. A start of d gives the label d~d+6.
                                    dateText.setText(weekStartString + "~" + getWeekEndDate());
                                    isWeekFirstLoad = false;
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                runRankingList = entity.getList();
                                runListView.setAdapter(new GroupRankingAdapter2(GroupRankingActivity.this, runRankingList, app.getLoginId(), entity.getStartDate(), "2"));
                            } else {
                                ToastUtil.showToast(GroupRankingActivity.this, baseEntity.getDescription());
                            }
                        }
                    });
        } else {
            ToastUtil.showToastResource(this, R.string.connect_failuer_toast);
        }
    }
    /**
     * 获取群成员运动排名 当月
     * @param date
     */
    private void loadMonthRanking(String date) {
        // The date parameter is year, hyphen, month, or empty to let the server choose the month.
        if (NetworkUtils.isNetworkAvailable(this)) {
            HttpRequestFactory.getApiRequest("/group/rank/sport/month/" + groupId)
                    .addParams("userId", app.getLoginId())
                    .addParams("date", date)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            e.printStackTrace();
                            ToastUtil.showToastResource(GroupRankingActivity.this, R.string.default_toast_net_request_failed);
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            BaseEntity baseEntity = new Gson().fromJson(response, new TypeToken<BaseEntity<GroupRunRankingEntity>>() {
                            }.getType());
                            if ("200".equals(baseEntity.getCode())) {
                                monthReady = true;
                                GroupRunRankingEntity entity = (GroupRunRankingEntity) baseEntity.getDetail();
                                if (entity.getRunSteps() == 0) {
                                    selfRankText.setText("您走了0步，暂无排名！");
                                } else {
                                    selfRankText.setText("您走了" + entity.getRunSteps() + "步，名次为：第" + entity.getRank() + "名！");
                                }
                                // The returned date is split on hyphens, and its first two parts
                                // are read as year and month. If parsing fails, the error is
                                // caught and logged, and the label below is still built from
                                // whatever yearString and monthString hold.
                                String[] spin = entity.getDate().split("-");

                                try {
                                    yearString = spin[0];
                                    monthString = spin[1];
                                    year = Integer.parseInt(spin[0]);
                                    month = Integer.parseInt(spin[1]);

                                    if (isMonthFirstLoad) {
                                        //首次加载时确定能够查看的最大年月
                                        if (TextUtils.isEmpty(positionDate) && position == 0) {
                                            maxYear = Integer.parseInt(spin[0]);
                                            maxMonth = Integer.parseInt(spin[1]);
                                        } else {
                                            // Otherwise the limit is the device's current year and
                                            // month, read from today's yyyy-MM-dd string.
                                            maxYear = Integer.parseInt(dateFormat.format(new Date()).split("-")[0]);
                                            maxMonth = Integer.parseInt(dateFormat.format(new Date()).split("-")[1]);
                                        }
                                    }
                                    isMonthFirstLoad = false;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // Pads both parts for display, so month 4 shows as 04 in a label
                                // shaped like yyyy年-04月.
                                if (yearString.length() <= 1) {
                                    yearString = "0" + yearString;
                                }
                                if (monthString.length() <= 1) {
                                    monthString = "0" + monthString;
                                }
                                dateText.setText(yearString + "年-" + monthString + "月");
                                runRankingList = entity.getList();
                                runListView.setAdapter(new GroupRankingAdapter2(GroupRankingActivity.this, runRankingList, app.getLoginId(), entity.getDate(), "3"));
                            } else {
                                ToastUtil.showToast(GroupRankingActivity.this, baseEntity.getDescription());
                            }
                        }
                    });
        } else {
            ToastUtil.showToastResource(this, R.string.connect_failuer_toast);
        }
    }

    private void updateTabSelection(int mode) {
        // Highlights the chosen mode's text and underline in the group colour and greys the other
        // two. Values outside 1 to 3 change nothing. It only restyles; callers set currentMode and
        // load the data themselves.
        switch (mode) {
            //     1、日排名，2、周排名，3、月排名
            case 1: {
                dayText.setTextColor(getResources().getColor(R.color.group_bg_color));
                dayLine.setBackgroundColor(getResources().getColor(R.color.group_bg_color));
                weekText.setTextColor(getResources().getColor(R.color.homePage_b8b8b8));
                weekLine.setBackgroundColor(getResources().getColor(R.color.default_white));
                monthText.setTextColor(getResources().getColor(R.color.homePage_b8b8b8));
                monthLine.setBackgroundColor(getResources().getColor(R.color.default_white));
                break;
            }
            case 2: {
                weekText.setTextColor(getResources().getColor(R.color.group_bg_color));
                weekLine.setBackgroundColor(getResources().getColor(R.color.group_bg_color));
                dayText.setTextColor(getResources().getColor(R.color.homePage_b8b8b8));
                dayLine.setBackgroundColor(getResources().getColor(R.color.default_white));
                monthText.setTextColor(getResources().getColor(R.color.homePage_b8b8b8));
                monthLine.setBackgroundColor(getResources().getColor(R.color.default_white));
                break;
            }
            case 3: {
                monthText.setTextColor(getResources().getColor(R.color.group_bg_color));
                monthLine.setBackgroundColor(getResources().getColor(R.color.group_bg_color));
                weekText.setTextColor(getResources().getColor(R.color.homePage_b8b8b8));
                weekLine.setBackgroundColor(getResources().getColor(R.color.default_white));
                dayText.setTextColor(getResources().getColor(R.color.homePage_b8b8b8));
                dayLine.setBackgroundColor(getResources().getColor(R.color.default_white));
                break;
            }
        }

    }

    /**
     * 获取当前的星期天日期
     */
    private String getWeekEndDate() {
        // Returns the date six days after weekStartDate in yyyy-MM-dd form, or an empty string
        // before any week has loaded. It works on a local Calendar, so the week cursor is left
        // where it is.
        if (TextUtils.isEmpty(weekStartString)) {
            return "";
        }
        Calendar baseCalendar = Calendar.getInstance();
        baseCalendar.setTime(weekStartDate);
        baseCalendar.add(Calendar.DATE, 6);
        return dateFormat.format(baseCalendar.getTime());
    }

    /**
     * 获取群成员健康排名
     */
    private void loadHealthRanking(String groupId, KYunHealthApplication app) {
        // Requests the health ranking for the group and the user without the network check the
        // sport loaders make. On "200" it fills the health list through GroupRankingAdapter. Any
        // other code is dropped with no toast.
        HttpRequestFactory.getApiRequest("/group/rank/health/" + groupId)
                .addParams("userId", app.getLoginId())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        e.printStackTrace();
                        ToastUtil.showToastResource(GroupRankingActivity.this, R.string.default_toast_net_request_failed);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        BaseEntity baseEntity = new Gson().fromJson(response, new TypeToken<BaseEntity<GroupHealthRankingEntity>>() {
                        }.getType());
                        if ("200".equals(baseEntity.getCode())) {
                            GroupHealthRankingEntity entity = (GroupHealthRankingEntity) baseEntity.getDetail();
                            // A score of zero shows the no-rank message; otherwise the score and
                            // rank are shown.
                            if (entity.getScore() == 0) {
                                selfRankText.setText("您得了0分，暂无排名！");
                            } else {
                                selfRankText.setText("您得了" + entity.getScore() + "分，名次为：第" + entity.getRank() + "名！");
                            }
                            healthRankingList = entity.getList();
                            healthListView.setAdapter(new GroupRankingAdapter(GroupRankingActivity.this, healthRankingList, app.getLoginId()));
                        }
                    }
                });
    }

}
