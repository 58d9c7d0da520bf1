// Stand-in for Android-PickerView's PickerOptions (com.bigkoo.pickerview, not on Maven Central): the
// settings a builder collects for its picker.
package com.bigkoo.pickerview.configure;

import android.content.Context;
import android.graphics.Color;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

/**
 * Holds plain fields that the builder fills and the picker reads; type's six flags run from year
 * to second like labels, so by default only the date wheels show.
 */
public class PickerOptions {
    public Context context;
    public OnTimeSelectListener timeSelectListener;
    public OnOptionsSelectListener optionsSelectListener;
    public boolean[] type = new boolean[]{true, true, true, false, false, false};
    public Calendar date;
    public Calendar startDate;
    public Calendar endDate;
    public String[] labels = {"年", "月", "日", "时", "分", "秒"};
    public boolean cyclic;
    public boolean cyclic1;
    public boolean cyclic2;
    public boolean cyclic3;
    public boolean isCenterLabel = true;
    public boolean cancelable = true;
    public String textContentTitle = "";
    public int textColorConfirm = Color.parseColor("#057dff");
    public int textColorCancel = Color.parseColor("#057dff");
    public int textColorTitle = Color.BLACK;
    public int textColorCenter = Color.parseColor("#2a2a2a");
    public float lineSpacingMultiplier = 1.6f;
}
