/*
 * Binds the reserve fragment's WebView and progress bar by id on construction and sets both fields
 * back to null in unbind. Construction fails if either id is missing or has another type.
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

public class MyPhysicalExamReserveFragment_ViewBinding implements Unbinder {
    private MyPhysicalExamReserveFragment target;

    @UiThread
    public MyPhysicalExamReserveFragment_ViewBinding(MyPhysicalExamReserveFragment target, View source) {
        this.target = target;

        target.wvPhysicalReserve = Utils.findRequiredViewAsType(source, R.id.wv_physical_reserve, "field 'wvPhysicalReserve'", WebView.class);
        target.pbPhysicalReserve = Utils.findRequiredViewAsType(source, R.id.pb_physical_reserve, "field 'pbPhysicalReserve'", ProgressBar.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MyPhysicalExamReserveFragment target = this.target;
        // The first unbind clears target, so a second call throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.wvPhysicalReserve = null;
        target.pbPhysicalReserve = null;
    }
}
