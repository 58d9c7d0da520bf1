/*
 * Connects AddAlarmClockActivity to its layout. The constructor looks up each required view in
 * source and stores it in the matching activity field. It then attaches debounced click listeners
 * that forward the delete button, the repeat row and the vibrate row to onViewClicked. unbind
 * reverses this by clearing the activity fields and removing the listeners.
 */
package com.elvitec.android.health.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.contrarywind.view.WheelView;
import com.elvitec.android.health.R;
import com.elvitec.android.widget.ActionBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

public class AddAlarmClockActivity_ViewBinding implements Unbinder {
  private AddAlarmClockActivity target;

  private View btnClockDeleteView;

  private View llAddClockRepeatView;

  private View llAddClockVibrateView;

  @UiThread
  public AddAlarmClockActivity_ViewBinding(AddAlarmClockActivity target) {
    // Uses the window's decor view as the source, so views are looked up across the whole activity
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddAlarmClockActivity_ViewBinding(final AddAlarmClockActivity target, View source) {
    this.target = target;

    View view;
    target.actionBar = Utils.findRequiredViewAsType(source, R.id.actionBar, "field 'actionBar'", ActionBar.class);
    target.wheelAddClockH = Utils.findRequiredViewAsType(source, R.id.wheel_add_clock_h, "field 'wheelAddClockH'", WheelView.class);
    target.wheelAddClockM = Utils.findRequiredViewAsType(source, R.id.wheel_add_clock_m, "field 'wheelAddClockM'", WheelView.class);
    target.tvAddClockRepeat = Utils.findRequiredViewAsType(source, R.id.tv_add_clock_repeat, "field 'tvAddClockRepeat'", TextView.class);
    target.tvAddClockVibrate = Utils.findRequiredViewAsType(source, R.id.tv_add_clock_vibrate, "field 'tvAddClockVibrate'", TextView.class);
    // The delete button is both a field and a click target, so the same view is found once, cast
    // for the field and kept for unbinding.
    view = Utils.findRequiredView(source, R.id.btn_clock_delete, "field 'btnDelete' and method 'onViewClicked'");
    target.btnDelete = Utils.castView(view, R.id.btn_clock_delete, "field 'btnDelete'", Button.class);
    btnClockDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p) {
        target.onViewClicked(p);
      }
    });
    // The two rows are click targets only; their views are kept just so the listeners can be
    // removed later.
    view = Utils.findRequiredView(source, R.id.ll_add_clock_repeat, "method 'onViewClicked'");
    llAddClockRepeatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p) {
        target.onViewClicked(p);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_add_clock_vibrate, "method 'onViewClicked'");
    llAddClockVibrateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p) {
        target.onViewClicked(p);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AddAlarmClockActivity target = this.target;
    // A second unbind finds target already null and throws, so each binding can be cleared only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.actionBar = null;
    target.wheelAddClockH = null;
    target.wheelAddClockM = null;
    target.tvAddClockRepeat = null;
    target.tvAddClockVibrate = null;
    target.btnDelete = null;

    btnClockDeleteView.setOnClickListener(null);
    btnClockDeleteView = null;
    llAddClockRepeatView.setOnClickListener(null);
    llAddClockRepeatView = null;
    llAddClockVibrateView.setOnClickListener(null);
    llAddClockVibrateView = null;
  }
}
