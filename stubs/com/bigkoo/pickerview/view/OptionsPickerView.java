// Stand-in for Android-PickerView's OptionsPickerView (com.bigkoo.pickerview, not on Maven Central):
// one wheel of options; submit hands the chosen index to the listener. The wheel adapter is the
// app's copy of the library's (wheel.adapter).
package com.bigkoo.pickerview.view;

import android.view.View;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.contrarywind.view.WheelView;

import java.util.List;

import wheel.adapter.ListWheelAdapter;

public class OptionsPickerView<T> extends BasePickerView {
    private final WheelView wheel;

    public OptionsPickerView(PickerOptions pickerOptions) {
        super(pickerOptions);
        initViews();
        wheel = addWheel(pickerOptions.cyclic1);
    }

    public void setPicker(List<T> optionsItems) {
        wheel.setAdapter(new ListWheelAdapter<>(optionsItems));
        wheel.setCurrentItem(0);
    }

    @Override
    protected void returnData(View submitView) {
        if (mPickerOptions.optionsSelectListener != null) {
            mPickerOptions.optionsSelectListener.onOptionsSelect(wheel.getCurrentItem(), 0, 0, submitView);
        }
    }
}
