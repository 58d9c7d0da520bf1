/*
 * Connects an LSSedentaryActivity to its inflated layout. The constructor looks up six views by
 * resource id and stores them in the activity's fields. It then attaches debounced click listeners
 * to three row containers, all of which forward to the activity's onViewClicked. The three
 * listened-to rows are kept in this binder so unbind can detach their listeners. Construction
 * needs the layout already in place, and unbind may run only once, since a second call throws.
 */
package com.elvitec.android.health.activity;

import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elvitec.android.health.R;
import com.elvitec.android.widget.ActionBar;
import com.zhy.view.flowlayout.TagFlowLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

public class LSSedentaryActivity_ViewBinding implements Unbinder {

    /**
     * The activity that receives the bound views; unbind sets it to null, and that null is how a
     * repeated unbind is detected.
     */
    private LSSedentaryActivity target;

    /**
     * Kept only so unbind can remove this row's click listener.
     */
    private View frequencyView;

    private View startTimeView;

    private View endTimeView;

    @UiThread
    public LSSedentaryActivity_ViewBinding(LSSedentaryActivity target) {
        // Searches from the window's decor view, so every id must be present somewhere in the
        // activity's content.
        this(target,target.getWindow().getDecorView());
    }

    @UiThread
    public LSSedentaryActivity_ViewBinding(final LSSedentaryActivity target, View source) {
        this.target = target;

        View view;
        // Each lookup throws IllegalStateException naming the field when the id is missing or the
        // view has another type, so the layout and the activity's fields must stay in step.
        target.actionBar = Utils.findRequiredViewAsType(source, R.id.action_bar, "field 'actionBar'", ActionBar.class);
        target.sb_OffOn = Utils.findRequiredViewAsType(source, R.id.sb_ls_sedentary_off_on, "field 'sb_OffOn'", Switch.class);
        target.tv_Frequency = Utils.findRequiredViewAsType(source, R.id.tv_ls_sedentary_frequency, "field 'tv_Frequency'", TextView.class);
        target.tv_StartTime = Utils.findRequiredViewAsType(source, R.id.tv_ls_sedentary_start_time, "field 'tv_StartTime'", TextView.class);
        target.tv_EndTime = Utils.findRequiredViewAsType(source, R.id.tv_ls_sedentary_end_time, "field 'tv_EndTime'", TextView.class);
        target.tfl_Sedentary = Utils.findRequiredViewAsType(source, R.id.tfl_ls_sedentary, "field 'tfl_Sedentary'", TagFlowLayout.class);
        // The frequency, start and end rows all call one handler, so onViewClicked must tell them
        // apart by the clicked view's id.
        view = Utils.findRequiredView(source, R.id.ll_ls_sedentary_frequency, "method 'onViewClicked'");
        frequencyView = view;
        // The debouncing base class drops further clicks on any debounced view until a re-enable
        // task posted to the main thread runs, so a quick double tap calls onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_ls_sedentary_start_time, "method 'onViewClicked'");
        startTimeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_ls_sedentary_end_time, "method 'onViewClicked'");
        endTimeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        LSSedentaryActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared before the fields, so any later unbind hits the exception above.
        this.target = null;

        target.actionBar = null;
        target.sb_OffOn = null;
        target.tv_Frequency = null;
        target.tv_StartTime = null;
        target.tv_EndTime = null;
        target.tfl_Sedentary = null;

        // The listeners captured the activity, so removing them stops later taps from reaching an
        // activity whose view fields are now null.
        frequencyView.setOnClickListener(null);
        frequencyView = null;
        startTimeView.setOnClickListener(null);
        startTimeView = null;
        endTimeView.setOnClickListener(null);
        endTimeView = null;
    }
}
