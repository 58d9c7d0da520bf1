/*
 * Connects BindFatDeviceActivity's fields and click handler to views in its layout and detaches
 * them again. The constructor looks up the action bar and both marker images, then gives each of
 * the two device rows a debouncing click listener that calls onViewClicked. The row views are kept
 * so that unbind can remove those listeners, and unbind also clears the activity's fields.
 * Unbinding a second time throws.
 */
package com.elvitec.android.health.activity;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elvitec.android.health.R;
import com.elvitec.android.widget.ActionBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

public class BindFatDeviceActivity_ViewBinding implements Unbinder {
    private BindFatDeviceActivity target;

    /**
     * The row views are kept only so that unbind can remove their click listeners later.
     */
    private View bindDeviceFat1View;
    private View bindDeviceFat2View;

    @UiThread
    public BindFatDeviceActivity_ViewBinding(BindFatDeviceActivity target) {
        // Without an explicit root view, the window's decor view is used, so the whole activity
        // layout is searched.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public BindFatDeviceActivity_ViewBinding(final BindFatDeviceActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws if the id is missing or the view has a different type, so
        // a layout change fails at bind time instead of later as a null field.
        target.actionBar = Utils.findRequiredViewAsType(source, R.id.actionbar, "field 'actionBar'", ActionBar.class);
        target.ivBindDeviceFat1 = Utils.findRequiredViewAsType(source, R.id.iv_bind_device_fat1, "field 'ivBindDeviceFat1'", ImageView.class);
        target.ivBindDeviceFat2 = Utils.findRequiredViewAsType(source, R.id.iv_bind_device_fat2, "field 'ivBindDeviceFat2'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.ll_bind_device_fat1, "method 'onViewClicked'");
        bindDeviceFat1View = view;
        // The debouncing listener ignores a repeated click that arrives before the previous one
        // has been handled, so a double tap does not send two bind requests.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_bind_device_fat2, "method 'onViewClicked'");
        bindDeviceFat2View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        BindFatDeviceActivity target = this.target;
        // A second unbind throws instead of silently running on an activity whose fields are
        // already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.actionBar = null;
        target.ivBindDeviceFat1 = null;
        target.ivBindDeviceFat2 = null;

        // Removing the listeners drops their references to the activity, so the views no longer
        // call into it.
        bindDeviceFat1View.setOnClickListener(null);
        bindDeviceFat1View = null;
        bindDeviceFat2View.setOnClickListener(null);
        bindDeviceFat2View = null;
    }
}
