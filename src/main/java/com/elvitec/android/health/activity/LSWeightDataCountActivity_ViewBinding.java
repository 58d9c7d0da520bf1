/*
 * Binds LSWeightDataCountActivity to its layout. The constructor assigns the action bar field and
 * attaches a debounced click listener to each of ten row views, and each listener forwards to
 * onViewClicked. unbind reverses all of this, and it throws if called a second time. Each row view
 * is held in its own field only so unbind can detach its listener, so adding a row means adding a
 * field, a lookup, a listener and a matching unbind step.
 */
package com.elvitec.android.health.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elvitec.android.health.R;
import com.elvitec.android.widget.ActionBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

public class LSWeightDataCountActivity_ViewBinding implements Unbinder {

    /**
     * Non-null while bound; unbind nulls it first so a second call throws.
     */
    private LSWeightDataCountActivity target;

    /**
     * This field and the nine after it exist only so unbind can remove the listener set on that
     * row.
     */
    private View weightBmiView;

    private View bodyFatView;

    private View muscleView;

    private View waterView;

    private View boneView;

    private View controlView;

    private View visceralFatView;

    private View bodyAgeView;

    private View bodyScoreView;

    private View bmrView;

    @UiThread
    public LSWeightDataCountActivity_ViewBinding(LSWeightDataCountActivity target) {
        // Searches from the decor view, the same root that ButterKnife.bind(activity) passes to
        // the two-argument constructor.
        this(target,target.getWindow().getDecorView());
    }

    @UiThread
    public LSWeightDataCountActivity_ViewBinding(final LSWeightDataCountActivity target, View source) {
        this.target = target;

        View view;
        // Throws IllegalStateException naming the field if R.id.actionbar is absent or is not an
        // ActionBar.
        target.actionBar = Utils.findRequiredViewAsType(source, R.id.actionbar, "field 'actionBar'", ActionBar.class);
        // Looked up as a plain View because only its click matters; a missing row id throws, so
        // all ten ids must exist in the layout.
        view = Utils.findRequiredView(source, R.id.ky_archive_weight_bmi_layout, "method 'onViewClicked'");
        weightBmiView = view;
        // All ten listeners call one method, which chooses the action from the clicked view's id.
        // The debouncing base class ignores further debounced clicks until its re-enable task on
        // the main thread runs.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.ky_archive_body_fat_layout, "method 'onViewClicked'");
        bodyFatView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.ky_archive_muscle_layout, "method 'onViewClicked'");
        muscleView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.ky_archive_water_layout, "method 'onViewClicked'");
        waterView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.ky_archive_bone_layout, "method 'onViewClicked'");
        boneView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.ky_archive_control_layout, "method 'onViewClicked'");
        controlView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.ky_archive_visceral_fat_layout, "method 'onViewClicked'");
        visceralFatView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.ky_archive_body_age_layout, "method 'onViewClicked'");
        bodyAgeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.ky_archive_body_score_layout, "method 'onViewClicked'");
        bodyScoreView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.ky_archive_bmr_layout, "method 'onViewClicked'");
        bmrView = view;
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
        LSWeightDataCountActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Nulled so the activity no longer holds the action bar view once unbound.
        target.actionBar = null;

        // The listeners captured the activity, so detaching each one stops late taps from reaching
        // it, and each view is then released.
        weightBmiView.setOnClickListener(null);
        weightBmiView = null;
        bodyFatView.setOnClickListener(null);
        bodyFatView = null;
        muscleView.setOnClickListener(null);
        muscleView = null;
        waterView.setOnClickListener(null);
        waterView = null;
        boneView.setOnClickListener(null);
        boneView = null;
        controlView.setOnClickListener(null);
        controlView = null;
        visceralFatView.setOnClickListener(null);
        visceralFatView = null;
        bodyAgeView.setOnClickListener(null);
        bodyAgeView = null;
        bodyScoreView.setOnClickListener(null);
        bodyScoreView = null;
        bmrView.setOnClickListener(null);
        bmrView = null;
    }
}
