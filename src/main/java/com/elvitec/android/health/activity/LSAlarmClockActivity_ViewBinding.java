/*
 * Binds LSAlarmClockActivity's actionBar and rvClock fields by view id. The one-argument
 * constructor searches the activity's decor view, and the two-argument constructor looks up each
 * id and fails if the view is missing or has the wrong type. unbind sets both fields back to null.
 */
package com.elvitec.android.health.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elvitec.android.health.R;
import com.elvitec.android.widget.ActionBar;

public class LSAlarmClockActivity_ViewBinding implements Unbinder {
  private LSAlarmClockActivity target;

  @UiThread
  public LSAlarmClockActivity_ViewBinding(LSAlarmClockActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LSAlarmClockActivity_ViewBinding(LSAlarmClockActivity target, View source) {
    this.target = target;

    target.actionBar = Utils.findRequiredViewAsType(source, R.id.actionBar, "field 'actionBar'", ActionBar.class);
    target.rvClock = Utils.findRequiredViewAsType(source, R.id.rv_clock, "field 'rvClock'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LSAlarmClockActivity target = this.target;
    // target is nulled on the first call, so calling unbind a second time throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.actionBar = null;
    target.rvClock = null;
  }
}
