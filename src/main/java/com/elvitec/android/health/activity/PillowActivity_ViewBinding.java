/*
 * Wires PillowActivity's fields to views found by id under a root view and routes five clickable
 * views to the activity's onViewClicked. The one-argument constructor searches from the activity
 * window's decor view, and the two-argument one does the lookups. Clickable views are kept in this
 * object's fields so that unbind can detach their listeners later. unbind clears every bound field
 * and listener and may run only once; a second call throws.
 */
package com.elvitec.android.health.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elvitec.android.health.R;
import com.elvitec.android.widget.ActionBar;
import com.elvitec.android.health.view.ColorCircleRingProgressView;

public class PillowActivity_ViewBinding implements Unbinder {
  private PillowActivity target;

  /**
   * Each of these holds a clickable view only so unbind can remove its listener.
   */
  private View viewTvCompleteness;

  private View viewHistoryPillow;

  private View viewDataLinePillow;

  private View viewIvPillowHelp;

  private View viewIvPillowSetting;

  @UiThread
  public PillowActivity_ViewBinding(PillowActivity target) {
    // Searches the whole window, so every required id must be in the activity's content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PillowActivity_ViewBinding(final PillowActivity target, View source) {
    this.target = target;

    View view;
    // The description string names the field in the error raised when the id is missing or the
    // view has another type.
    target.actionbar = Utils.findRequiredViewAsType(source, R.id.actionbar, "field 'actionbar'", ActionBar.class);
    target.rbPressNum = Utils.findRequiredViewAsType(source, R.id.rb_press_num, "field 'rbPressNum'", ColorCircleRingProgressView.class);
    target.rbPressNumNoColor = Utils.findRequiredViewAsType(source, R.id.rb_press_num_no_color, "field 'rbPressNumNoColor'", ColorCircleRingProgressView.class);
    // tv_completeness is both a field and a click target, so it is found once and then cast for
    // the field.
    view = Utils.findRequiredView(source, R.id.tv_completeness, "field 'tvComplete' and method 'onViewClicked'");
    target.tvComplete = Utils.castView(view, R.id.tv_completeness, "field 'tvComplete'", TextView.class);
    viewTvCompleteness = view;
    // A debouncing listener drops rapid repeat clicks before calling onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.rlPillowStart = Utils.findRequiredViewAsType(source, R.id.rl_pillow_start, "field 'rlPillowStart'", RelativeLayout.class);
    target.tvPillowTips = Utils.findRequiredViewAsType(source, R.id.tv_pillow_tips, "field 'tvPillowTips'", TextView.class);
    target.tvPillowSleepTime = Utils.findRequiredViewAsType(source, R.id.tv_pillow_sleep_time, "field 'tvPillowSleepTime'", TextView.class);
    target.tvPillowSnoringNum = Utils.findRequiredViewAsType(source, R.id.tv_pillow_snoring_num, "field 'tvPillowSnoringNum'", TextView.class);
    target.tvPillowStopNum = Utils.findRequiredViewAsType(source, R.id.tv_pillow_stop_num, "field 'tvPillowStopNum'", TextView.class);
    target.tvPillowSleepRate = Utils.findRequiredViewAsType(source, R.id.tv_pillow_sleep_rate, "field 'tvPillowSleepRate'", TextView.class);
    target.tvPillowSnoringRate = Utils.findRequiredViewAsType(source, R.id.tv_pillow_snoring_rate, "field 'tvPillowSnoringRate'", TextView.class);
    target.llPillowShare = Utils.findRequiredViewAsType(source, R.id.ll_pillow_share, "field 'llPillowShare'", LinearLayout.class);
    // These four views are only click targets; no activity field receives them.
    view = Utils.findRequiredView(source, R.id.history_pillow, "method 'onViewClicked'");
    viewHistoryPillow = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.data_line_pillow, "method 'onViewClicked'");
    viewDataLinePillow = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_pillow_help, "method 'onViewClicked'");
    viewIvPillowHelp = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_pillow_setting, "method 'onViewClicked'");
    viewIvPillowSetting = view;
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
    PillowActivity target = this.target;
    // Guards against a second unbind, after target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields stops the activity from holding views after unbinding.
    target.actionbar = null;
    target.rbPressNum = null;
    target.rbPressNumNoColor = null;
    target.tvComplete = null;
    target.rlPillowStart = null;
    target.tvPillowTips = null;
    target.tvPillowSleepTime = null;
    target.tvPillowSnoringNum = null;
    target.tvPillowStopNum = null;
    target.tvPillowSleepRate = null;
    target.tvPillowSnoringRate = null;
    target.llPillowShare = null;

    // Removing each listener breaks the link from the view back to the activity that the anonymous
    // listener holds.
    viewTvCompleteness.setOnClickListener(null);
    viewTvCompleteness = null;
    viewHistoryPillow.setOnClickListener(null);
    viewHistoryPillow = null;
    viewDataLinePillow.setOnClickListener(null);
    viewDataLinePillow = null;
    viewIvPillowHelp.setOnClickListener(null);
    viewIvPillowHelp = null;
    viewIvPillowSetting.setOnClickListener(null);
    viewIvPillowSetting = null;
  }
}
