/*
 * Connects BindLSWristbandActivity's fields and its close button to views in the layout and
 * detaches them again. The constructor looks up the action bar, banner, text field and state
 * label, and binds the button both as a field and to a debouncing listener that calls
 * onViewClicked. Only the button view is kept, because it is the only view with a listener to
 * remove; unbind clears every field and throws if called twice.
 */
package com.elvitec.android.health.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.elvitec.android.health.R;
import com.elvitec.android.widget.ActionBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

public class BindLSWristbandActivity_ViewBinding implements Unbinder {
    private BindLSWristbandActivity target;

    /**
     * The only view with a click listener, kept so that unbind can remove it.
     */
    private View bindButtonView;

    @UiThread
    public BindLSWristbandActivity_ViewBinding(BindLSWristbandActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public BindLSWristbandActivity_ViewBinding(final BindLSWristbandActivity target, View source) {
        this.target = target;

        View view;
        target.actionBar = Utils.findRequiredViewAsType(source, R.id.actionBar, "field 'actionBar'", ActionBar.class);
        target.bannerBindLsWristband = Utils.findRequiredViewAsType(source, R.id.banner_bind_ls_wristband, "field 'bannerBindLsWristband'", BGABanner.class);
        target.etBindLsWristband = Utils.findRequiredViewAsType(source, R.id.et_bind_ls_wristband, "field 'etBindLsWristband'", EditText.class);
        // The button is both a field and a click target, so it is looked up once and then cast,
        // and a wrong view type fails here with the field named.
        view = Utils.findRequiredView(source, R.id.btn_bind_ls_wristband, "field 'btnBindLsWristband' and method 'onViewClicked'");
        target.btnBindLsWristband = Utils.castView(view, R.id.btn_bind_ls_wristband, "field 'btnBindLsWristband'", Button.class);
        bindButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // The handler takes no view argument, so the clicked view is not passed on.
                target.onViewClicked();
            }
        });
        // The state label is bound last; the activity must not write to tv_state before this
        // constructor has finished.
        target.tv_state = Utils.findRequiredViewAsType(source, R.id.tv_bind_ls_state, "field 'tv_state'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        BindLSWristbandActivity target = this.target;
        // A second unbind throws, because the fields have already been cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.actionBar = null;
        target.bannerBindLsWristband = null;
        target.etBindLsWristband = null;
        target.btnBindLsWristband = null;
        target.tv_state = null;

        // Removing the listener drops its reference to the activity, so a late click cannot reach
        // a finished screen.
        bindButtonView.setOnClickListener(null);
        bindButtonView = null;
    }
}
