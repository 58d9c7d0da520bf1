/*
 * Finds the activity's three views by id under a root view, stores them in its fields, and clears
 * those fields on unbind.
 */
package com.elvitec.android.health.activity;

import android.view.View;
import android.widget.CheckBox;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elvitec.android.health.R;
import com.elvitec.android.widget.ActionBar;

public class SetClockRepeatActivity_ViewBinding implements Unbinder {

    private SetClockRepeatActivity target;

    @UiThread
    public SetClockRepeatActivity_ViewBinding(SetClockRepeatActivity target) {
        // Uses the window's decor view as the root, so the activity's content view must already be
        // set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SetClockRepeatActivity_ViewBinding(SetClockRepeatActivity target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing or the view is not of the given class. The
        // quoted string names the field in that error.
        target.actionBar = Utils.findRequiredViewAsType(source, R.id.actionBar, "field 'actionBar'", ActionBar.class);
        target.cbSetRepeatNo = Utils.findRequiredViewAsType(source, R.id.cb_set_repeat_no, "field 'cbSetRepeatNo'", CheckBox.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rv_set_repeat, "field 'rv'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SetClockRepeatActivity target = this.target;
        // A second unbind throws, because the first one set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        this.target = null;

        target.actionBar = null;
        target.cbSetRepeatNo = null;
        target.recyclerView = null;
    }
}
