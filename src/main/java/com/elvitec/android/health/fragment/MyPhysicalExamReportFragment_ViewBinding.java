/*
 * Binds the four views of the report fragment's layout to its fields by id, and unbind sets them
 * back to null. Construction fails if any id is missing or has another view type; the field name
 * passed in is used in that error message.
 */
package com.elvitec.android.health.fragment;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elvitec.android.health.R;

import in.srain.cube.views.ptr.PtrFrameLayout;

public class MyPhysicalExamReportFragment_ViewBinding implements Unbinder {
    private MyPhysicalExamReportFragment target;

    @UiThread
    public MyPhysicalExamReportFragment_ViewBinding(MyPhysicalExamReportFragment target, View source) {
        this.target = target;

        target.expandableListView = Utils.findRequiredViewAsType(source, R.id.listview_glycosylated_hemoglobin, "field 'expandableListView'", ExpandableListView.class);
        target.mPtrFrameLayout = Utils.findRequiredViewAsType(source, R.id.ptr_frame_layout, "field 'mPtrFrameLayout'", PtrFrameLayout.class);

        target.rl_post_report = Utils.findRequiredViewAsType(source, R.id.rl_post_report, "field 'rl_post_report'",RelativeLayout.class);
        target.ll_empty = Utils.findRequiredViewAsType(source, R.id.ll_empty, "field 'll_empty'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MyPhysicalExamReportFragment target = this.target;
        // target doubles as the bound state: the first unbind clears it, so a second call throws
        // here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.expandableListView = null;
        target.mPtrFrameLayout = null;
        target.rl_post_report = null;
        target.ll_empty = null;
    }
}
