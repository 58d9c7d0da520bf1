/*
 * Binds the fragment's WebView and ProgressBar fields to the views with ids wv_physical_reserve
 * and pb_physical_reserve inside the given view, and clears them again on unbind.
 * findRequiredViewAsType throws, naming the field, if a view is missing or has the wrong type.
 */
package com.elvitec.android.health.fragment;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elvitec.android.health.R;

public class MyPhysicalExamReserveTipsFragment_ViewBinding implements Unbinder {
    private MyPhysicalExamReserveTipsFragment target;

    @UiThread
    public MyPhysicalExamReserveTipsFragment_ViewBinding(MyPhysicalExamReserveTipsFragment target, View source) {
        this.target = target;

        target.wvPhysicalReserve = Utils.findRequiredViewAsType(source, R.id.wv_physical_reserve, "field 'wvPhysicalReserve'", WebView.class);
        target.pbPhysicalReserve = Utils.findRequiredViewAsType(source, R.id.pb_physical_reserve, "field 'pbPhysicalReserve'", ProgressBar.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MyPhysicalExamReserveTipsFragment target = this.target;
        // A second unbind throws, because the first one nulls target.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.wvPhysicalReserve = null;
        target.pbPhysicalReserve = null;
    }
}
