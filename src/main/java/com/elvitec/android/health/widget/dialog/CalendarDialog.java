/*
 * Shows a month calendar dialog in which the user may pick only days the server reports for the
 * month shown, and hands the chosen day to an OnDateSelectListener as a zero-padded year-month-day
 * string. onCreateView builds the view, limits the range from the start of 2000 to today and
 * fetches the current month's days; setUiBeforShow then wires the calendar listeners. Each month
 * change calls loadAvailableDays again, which refills the shared schemeDays list. That list both
 * marks days on the calendar and decides, in the intercept listener, which taps are allowed.
 */
package com.elvitec.android.health.widget.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.flyco.dialog.widget.base.BaseDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarLayout;
import com.haibin.calendarview.CalendarView;
import com.haibin.calendarview.MonthViewPager;
import com.elvitec.android.health.ApiConfig;
import com.elvitec.android.health.KYunHealthApplication;
import com.elvitec.android.health.R;
import com.elvitec.android.health.entity.BaseEntity;
import com.elvitec.android.health.entity.SimpleBaseEntity;
import com.elvitec.android.health.utils.HttpRequestFactory;
import com.elvitec.android.health.utils.ToastUtil;
import com.orhanobut.logger.Logger;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

public class CalendarDialog extends BaseDialog<CalendarDialog> {

    private CalendarView calendarView;
    private TextView yearText, lunarText, currentMonthText;
    private TextView monthDayText;
    /**
     * Set by the selection and year-change listeners; loadAvailableDays works from its own
     * argument instead.
     */
    private int year;
    private int month;
    private OnDateSelectListener listener;
    private Context context;
    /**
     * Stays empty until onCalendarSelect runs, and the OK button will not close the dialog while
     * it is empty.
     */
    private String selectedDate = "";
    /**有记录的日子*/
    private List<Integer> schemeDays = new ArrayList<>();

    public void setOnDateSelectListener(OnDateSelectListener listener) {
        this.listener = listener;
    }

    public CalendarDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public View onCreateView() {
        // The base dialog takes the width as a fraction of the screen width.
        widthScale(.86f);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        View view = View.inflate(context, R.layout.layout_calendar, null);
        CalendarLayout calendarLayout = (CalendarLayout) view.findViewById(R.id.calendarLayout);
        calendarView = (CalendarView) view.findViewById(R.id.calendarView);
        monthDayText = (TextView) view.findViewById(R.id.tv_month_day);
        yearText = (TextView) view.findViewById(R.id.tv_year);
        final TextView todayText = (TextView) view.findViewById(R.id.tv_calendar_today);
        lunarText = (TextView) view.findViewById(R.id.tv_lunar);
        currentMonthText = (TextView) view.findViewById(R.id.tv_calendar_current_month);
        year = calendarView.getCurYear();
        yearText.setText(String.valueOf(year));
        month = calendarView.getCurMonth();

        // Here the month is not padded, so month 3 gives year-3, while onMonthChange sends
        // year-03; loadAvailableDays parses both forms the same way.
        currentMonthText.setText(year + "-" + month);
        int curDay = calendarView.getCurDay();
        monthDayText.setText(month+"月"+curDay+"日");
        lunarText.setText("今日");
        // The range ends at today, so later days and months cannot be reached.
        calendarView.setRange(2000, 1, 1, year, month, curDay);
        calendarView.scrollToCurrent(true);
        todayText.setText(String.valueOf(curDay));
        loadAvailableDays(year + "-" + month);

        view.findViewById(R.id.tv_calendar_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        view.findViewById(R.id.tv_calendar_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Without a selection a toast asks the user to pick a date, and the dialog stays
                // open.
                if (TextUtils.isEmpty(selectedDate)) {
                    ToastUtil.showToast(context.getApplicationContext(), "请选择日期");
                    return;
                }
                // The dialog is dismissed before the listener is called, so the listener runs with
                // the dialog already closing.
                dismiss();
                if (listener != null) {
                    listener.onDateSelected(selectedDate);
                }
            }
        });
        view.findViewById(R.id.iv_calendar_pre).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calendarView.scrollToPre(true);
            }
        });
        view.findViewById(R.id.iv_calendar_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calendarView.scrollToNext(true);
            }
        });
        view.findViewById(R.id.iv_calendar_next_year).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MonthViewPager monthViewPager = calendarView.getMonthViewPager();
                // Each pager page is one month, so moving 12 pages jumps by one year.
                monthViewPager.setCurrentItem(monthViewPager.getCurrentItem() + 12, true);
            }
        });
        view.findViewById(R.id.iv_calendar_pre_year).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MonthViewPager monthViewPager = calendarView.getMonthViewPager();
                // Moves 12 month pages back, which is one year earlier.
                monthViewPager.setCurrentItem(monthViewPager.getCurrentItem() - 12, true);
            }
        });
        return view;
    }

    @Override
    public void setUiBeforShow() {
        // Only days that have records can be selected
        calendarView.setOnCalendarInterceptListener(new CalendarView.OnCalendarInterceptListener() {
            @Override
            public boolean onCalendarIntercept(Calendar calendar) {

                // Returning true blocks the day. Only the day of month is compared with
                // schemeDays, which holds day numbers from the last requested month. An empty list
                // blocks every day, including while a request is pending after onBefore cleared
                // it.
                int date = calendar.getDay();
                if (schemeDays.size() == 0) {
                    return true;
                } else {
                    return !schemeDays.contains(date);
                }
            }

            @Override
            public void onCalendarInterceptClick(Calendar calendar, boolean b) {
                // Runs when a blocked day is tapped.
                ToastUtil.showToast(context.getApplicationContext(), calendar.toString() + "没有历史记录");
            }
        });

        calendarView.setOnYearChangeListener(new CalendarView.OnYearChangeListener() {
            @Override
            public void onYearChange(int i) {
                year = i;
                yearText.setText(String.valueOf(year));
            }
        });

        calendarView.setOnMonthChangeListener(new CalendarView.OnMonthChangeListener() {
            @Override
            public void onMonthChange(int y,int m) {
                // The month is padded to two digits, so month 3 gives year-03. This string is both
                // the label and the request argument.
                String year = y + "-" + (m < 10 ? "0" + m : m);
                currentMonthText.setText(year);
                loadAvailableDays(year);
            }
        });

        calendarView.setOnCalendarSelectListener(new CalendarView.OnCalendarSelectListener() {
            @Override
            public void onCalendarOutOfRange(Calendar calendar) {
            }

            @Override
            public void onCalendarSelect(Calendar calendar, boolean isClick) {
                year = calendar.getYear();
                month = calendar.getMonth();
                int date = calendar.getDay();
                monthDayText.setText(month + "月" + date + "日");
                yearText.setText(String.valueOf(year));
                lunarText.setText(calendar.getLunar());
                // Month 3 and day 7 become 03 and 07, so the stored value reads year-03-07.
                selectedDate = year + "-" + (month < 10 ? "0" + month :month) + "-" + (date < 10 ? "0" + date : date);
                // For a day outside the range, the labels are replaced by an invalid-date text,
                // but selectedDate has already been set above.
                if (!calendar.isAvailable()) {
                    lunarText.setText("");
                    yearText.setText("");
                    monthDayText.setText("无效日期");
                }
            }
        });
    }


    /**
     * 加载可用的睡眠带报告日期
     */
    private void loadAvailableDays(String yearMonth) {
        // The argument must be a year and a numeric month joined by a dash, with or without
        // padding. Any other shape throws from parseInt or from the array index. The parsed values
        // are final so that the callbacks can read them.
        String[] parts = yearMonth.split("-");
        final int reqYear = Integer.parseInt(parts[0]);
        final int reqMonth = Integer.parseInt(parts[1]);

        // Asks the server for the days of that month that have sleep-belt reports, sending the
        // base URL and the logged-in user and organisation ids with the request.
        HttpRequestFactory
                .getApiRequest("/everyDay/getAvailableSleepBeltReportDays")
                .addParams("serverAddress", ApiConfig.kBaseUrl)
                .addParams("yearMonth", yearMonth)
                .addParams("userId", KYunHealthApplication.getInstance().getLoginId())
                .addParams("orgId", KYunHealthApplication.getInstance().getOrgId())
                .build().execute(new StringCallback() {

            @Override
            public void onResponse(String response, int id) {
                Logger.d( "睡眠带数据:" + response);
                Gson gson = new Gson();
                // The response is parsed through a TypeToken so that the generic detail type
                // survives. A null result, as from an empty body, shows a server error toast.
                BaseEntity<SimpleBaseEntity> result = gson.fromJson(response, new TypeToken<BaseEntity<SimpleBaseEntity>>() {
                }.getType());

                if (result == null) {
                    ToastUtil.showToastResource(context.getApplicationContext(),
                            R.string.default_toast_server_back_error);
                } else if ("200".equals(result.getCode())) {

                    // Only code 200 counts as success. Its day list is appended to schemeDays,
                    // which onBefore emptied, and a missing detail or list leaves it empty.
                    SimpleBaseEntity data = result.getDetail();
                    if(data != null && data.getDays() != null){
                        schemeDays.addAll(data.getDays());
                    }
                } else {
                    // For any other code, the server's description is shown as a toast.
                    ToastUtil.showToast(context.getApplicationContext(), result.getDescription());
                }
            }

            @Override
            public void onBefore(Request request, int id) {
                super.onBefore(request, id);
                // Clearing before the request keeps the previous month's days from being merged
                // into this month's list.
                schemeDays.clear();
            }

            @Override
            public void onAfter(int id) {
                super.onAfter(id);

                // This rebuilds all markers from schemeDays, replacing the previous month's. It
                // uses the yearMonth that was requested, not the year and month fields.
                HashMap<String, Calendar> map = new HashMap<>();
                // Each marker is keyed by the string form of the same date and carries the label
                // text as its scheme.
                for (Integer day : schemeDays) {
                    map.put(buildCalendar(reqYear, reqMonth, day, "有").toString(),
                            buildCalendar(reqYear, reqMonth, day, "有"));
                }
                calendarView.setSchemeDate(map);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // The failure message is shown to the user, and the stack trace is printed.
                ToastUtil.showToast(context.getApplicationContext(),"失败:" + e.getMessage());
                e.printStackTrace();
            }
        });
    }

    /**
     * Builds a date object holding only year, month, day and a scheme label, which is used as a
     * calendar marker.
     */
    private Calendar buildCalendar(int year, int month, int day, String scheme) {
        Calendar calendar = new Calendar();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(day);
        calendar.setScheme(scheme);
        return calendar;
    }

    /**
     * Receives the selected day in the padded year-month-day form built in onCalendarSelect.
     */
    public interface OnDateSelectListener {
        void onDateSelected(String date);
    }
}
