/*
 * Binds the pillow history header views into fields of a PillowHistoryRecordsActivity, then clears
 * them again later. The one-argument constructor searches under the activity window's decor view.
 * The two-argument constructor writes each required view straight into the target's fields. unbind
 * nulls those same fields once and throws if it is called a second time.
 */
package com.elvitec.android.health.activity.history;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elvitec.android.health.R;
import com.elvitec.android.health.view.RoundProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

public class PillowHistoryRecordsActivity_ViewBinding implements Unbinder {
    private PillowHistoryRecordsActivity target;

    @UiThread
    public PillowHistoryRecordsActivity_ViewBinding(PillowHistoryRecordsActivity target) {
        // The whole window's decor view is the search root, so the activity's layout must already
        // be inflated, or the required lookups below fail.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public PillowHistoryRecordsActivity_ViewBinding(PillowHistoryRecordsActivity target, View source) {
        this.target = target;

        // Each lookup throws if the id is absent or the view is not of the given class. The quoted
        // text names the field in that error.
        target.tvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tvDate'", TextView.class);
        target.tvHourNum = Utils.findRequiredViewAsType(source, R.id.tv_hour_num, "field 'tvHourNum'", TextView.class);
        target.tvSnoringNum = Utils.findRequiredViewAsType(source, R.id.tv_snoring_num, "field 'tvSnoringNum'", TextView.class);
        target.tvStopSnoringNum = Utils.findRequiredViewAsType(source, R.id.tv_stop_snoring_num, "field 'tvStopSnoringNum'", TextView.class);
        target.tvProgressNum = Utils.findRequiredViewAsType(source, R.id.tv_progressNum, "field 'tvProgressNum'", TextView.class);
        target.roundProgressbar = Utils.findRequiredViewAsType(source, R.id.roundProgressbar, "field 'roundProgressbar'", RoundProgressBar.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PillowHistoryRecordsActivity target = this.target;
        // A second call finds target already null and fails at once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvDate = null;
        target.tvHourNum = null;
        target.tvSnoringNum = null;
        target.tvStopSnoringNum = null;
        target.tvProgressNum = null;
        target.roundProgressbar = null;
    }
}
