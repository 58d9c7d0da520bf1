// Stand-in for Android-PickerView's TimePickerView (com.bigkoo.pickerview, not on Maven Central):
// wheels for the chosen fields of year, month, day, hour, minute and second; submit hands the date
// to the listener. The wheel adapter is the app's copy of the library's (wheel.adapter).
package com.bigkoo.pickerview.view;

import android.view.View;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.contrarywind.listener.OnItemSelectedListener;
import com.contrarywind.view.WheelView;

import java.util.Calendar;

import wheel.adapter.RangeWheelAdapter;

public class TimePickerView extends BasePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private final WheelView[] wheels = new WheelView[6];
    private final Calendar selected;
    private final int startYear;

    public TimePickerView(PickerOptions pickerOptions) {
        super(pickerOptions);
        selected = (Calendar) (pickerOptions.date != null ? pickerOptions.date : Calendar.getInstance()).clone();
        // Only the year of startDate and endDate bounds the wheels in this stub.
        // Android-PickerView also narrows the months, days and times it offers in the first and
        // last year of the range.
        startYear = pickerOptions.startDate != null ? pickerOptions.startDate.get(Calendar.YEAR) : 1900;
        int endYear = pickerOptions.endDate != null ? pickerOptions.endDate.get(Calendar.YEAR) : 2100;
        initViews();
        int[][] ranges = {{startYear, endYear}, {1, 12}, {1, selected.getActualMaximum(Calendar.DAY_OF_MONTH)}, {0, 23}, {0, 59}, {0, 59}};
        for (int i = 0; i < 6; i++) {
            if (!pickerOptions.type[i]) {
                continue;
            }
            final int field = i;
            wheels[i] = addWheel(pickerOptions.cyclic);
            wheels[i].setAdapter(new RangeWheelAdapter(ranges[i][0], ranges[i][1]));
            // The label is set on every item here, and isCenterLabel and textColorCenter are
            // ignored. The library uses them to show the label only beside the centre item and to
            // colour that item.
            wheels[i].setLabel(pickerOptions.labels[i]);
            wheels[i].setCurrentItem(valueOf(i) - ranges[i][0]);
            wheels[i].setOnItemSelectedListener(new OnItemSelectedListener() {
                @Override
                public void onItemSelected(int index) {
                    readWheel(field);
                    if (field < 2 && wheels[2] != null) {
                        int max = selected.getActualMaximum(Calendar.DAY_OF_MONTH);
                        wheels[2].setAdapter(new RangeWheelAdapter(1, max));
                        wheels[2].setCurrentItem(selected.get(Calendar.DAY_OF_MONTH) - 1);
                    }
                }
            });
        }
    }

    private int valueOf(int i) {
        return i == 1 ? selected.get(Calendar.MONTH) + 1 : selected.get(FIELDS[i]);
    }

    private void readWheel(int i) {
        int value = (Integer) wheels[i].getAdapter().getItem(wheels[i].getCurrentItem());
        if (i == 1) {
            value -= 1;
        }
        if (i < 2) {
            int day = selected.get(Calendar.DAY_OF_MONTH);
            selected.set(Calendar.DAY_OF_MONTH, 1);
            selected.set(FIELDS[i], value);
            selected.set(Calendar.DAY_OF_MONTH, Math.min(day, selected.getActualMaximum(Calendar.DAY_OF_MONTH)));
        } else {
            selected.set(FIELDS[i], value);
        }
    }

    @Override
    protected void returnData(View submitView) {
        for (int i = 0; i < 6; i++) {
            if (wheels[i] != null) {
                readWheel(i);
            }
        }
        if (mPickerOptions.timeSelectListener != null) {
            mPickerOptions.timeSelectListener.onTimeSelect(selected.getTime(), submitView);
        }
    }
}
