/*
 * Connects the uric acid device screen's fields to views in its layout and routes clicks on eight
 * views to the activity's single onViewClicked handler. The constructor looks up each view by id,
 * casts it to the field's type and stores it on the activity. Views that take clicks are also kept
 * in this object's own fields. unbind may run only once after construction and reverses that work:
 * it clears the activity's fields, then detaches and drops every listener this object set.
 */
package com.elvitec.android.health.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elvitec.android.health.R;
import com.elvitec.android.widget.ActionBar;
import com.elvitec.android.health.view.ColorCircleRingProgressView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

public class UricAcidDeviceActivity_ViewBinding implements Unbinder {
  /**
   * Holds the target activity until unbind; a null value here marks bindings that were already
   * cleared.
   */
  private UricAcidDeviceActivity activity;

  /**
   * Each clickable view is kept here because five of them have no activity field at all, and
   * unbind needs every one of them to remove its listener.
   */
  private View tvStartView;

  private View connectBluetoothView;

  private View ivNormView;

  private View rlEnterDataView;

  private View rlLeftBottomView;

  private View rlRightBottomView;

  private View kyUaDeviceIntroduceInfoView;

  private View llShowNumView;

  @UiThread
  public UricAcidDeviceActivity_ViewBinding(UricAcidDeviceActivity activity) {
    // Uses the window's decor view as the root, so every id below is searched across the whole
    // window content.
    this(activity, activity.getWindow().getDecorView());
  }

  @UiThread
  public UricAcidDeviceActivity_ViewBinding(final UricAcidDeviceActivity activity, View view) {
    this.activity = activity;

    // Each required lookup throws if the id is missing or the view is not of the given class; the
    // quoted text names the field in that error.
    activity.actionBar = Utils.findRequiredViewAsType(view, R.id.actionBar, "field 'actionBar'", ActionBar.class);
    activity.rbUaNum = Utils.findRequiredViewAsType(view, R.id.rb_ua_num, "field 'rbUaNum'", ColorCircleRingProgressView.class);
    activity.rbUaNumNoColor = Utils.findRequiredViewAsType(view, R.id.rb_ua_num_no_color, "field 'rbUaNumNoColor'", ColorCircleRingProgressView.class);
    // The field tv_start is filled from the view with id tv_ua_num, so renaming either side must
    // keep this pairing; the same holds for tv_deviceResult with high_num and rl_share with ll_all
    // below.
    View view2 = Utils.findRequiredView(view, R.id.tv_ua_num, "field 'tv_start' and method 'onViewClicked'");
    activity.tv_start = Utils.castView(view2, R.id.tv_ua_num, "field 'tv_start'", TextView.class);
    tvStartView = view2;
    // Every listener calls the same onViewClicked, so the activity must tell the sources apart by
    // the clicked view; the debouncing base class drops further clicks until the main thread has
    // run its posted reset.
    view2.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onViewClicked(v);
      }
    });
    View view3 = Utils.findRequiredView(view, R.id.connect_bluetooth, "field 'connectBluetooth' and method 'onViewClicked'");
    activity.connectBluetooth = Utils.castView(view3, R.id.connect_bluetooth, "field 'connectBluetooth'", RelativeLayout.class);
    connectBluetoothView = view3;
    view3.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onViewClicked(v);
      }
    });
    activity.rl_share = Utils.findRequiredViewAsType(view, R.id.ll_all, "field 'rl_share'", RelativeLayout.class);
    activity.kyUaBluetoothDeviceComment = Utils.findRequiredViewAsType(view, R.id.ky_ua_bluetooth_device_comment, "field 'kyUaBluetoothDeviceComment'", TextView.class);
    activity.kyUaEnterStartLayout = Utils.findRequiredViewAsType(view, R.id.ky_ua_enter_start_layout, "field 'kyUaEnterStartLayout'", RelativeLayout.class);
    activity.tv_deviceResult = Utils.findRequiredViewAsType(view, R.id.high_num, "field 'tv_deviceResult'", TextView.class);
    activity.tv_ua_result = Utils.findRequiredViewAsType(view, R.id.tv_ua_result, "field 'tv_ua_result'", TextView.class);
    View view4 = Utils.findRequiredView(view, R.id.iv_ua_norm, "field 'iv_norm' and method 'onViewClicked'");
    activity.iv_norm = Utils.castView(view4, R.id.iv_ua_norm, "field 'iv_norm'", ImageView.class);
    ivNormView = view4;
    view4.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onViewClicked(v);
      }
    });
    // This view and the four after it only forward clicks; the activity holds no field for them.
    View view5 = Utils.findRequiredView(view, R.id.rl_enter_data, "method 'onViewClicked'");
    rlEnterDataView = view5;
    view5.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onViewClicked(v);
      }
    });
    View view6 = Utils.findRequiredView(view, R.id.rl_left_bottom, "method 'onViewClicked'");
    rlLeftBottomView = view6;
    view6.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onViewClicked(v);
      }
    });
    View view7 = Utils.findRequiredView(view, R.id.rl_right_bottom, "method 'onViewClicked'");
    rlRightBottomView = view7;
    view7.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onViewClicked(v);
      }
    });
    View view8 = Utils.findRequiredView(view, R.id.ky_ua_device_introduce_info, "method 'onViewClicked'");
    kyUaDeviceIntroduceInfoView = view8;
    view8.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onViewClicked(v);
      }
    });
    View view9 = Utils.findRequiredView(view, R.id.ll_show_num, "method 'onViewClicked'");
    llShowNumView = view9;
    view9.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Reading into a local before clearing the field lets the rest of the method use the activity,
    // while a second unbind call hits the null check and throws.
    UricAcidDeviceActivity activity = this.activity;
    if (activity == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.activity = null;

    // Nulling the activity's view fields lets the views be released with the layout even if the
    // activity object lives on.
    activity.actionBar = null;
    activity.rbUaNum = null;
    activity.rbUaNumNoColor = null;
    activity.tv_start = null;
    activity.connectBluetooth = null;
    activity.rl_share = null;
    activity.kyUaBluetoothDeviceComment = null;
    activity.kyUaEnterStartLayout = null;
    activity.tv_deviceResult = null;
    activity.tv_ua_result = null;
    activity.iv_norm = null;

    // The anonymous listeners capture the activity, so each one is removed; a view still holding
    // one would keep the activity reachable.
    tvStartView.setOnClickListener(null);
    tvStartView = null;
    connectBluetoothView.setOnClickListener(null);
    connectBluetoothView = null;
    ivNormView.setOnClickListener(null);
    ivNormView = null;
    rlEnterDataView.setOnClickListener(null);
    rlEnterDataView = null;
    rlLeftBottomView.setOnClickListener(null);
    rlLeftBottomView = null;
    rlRightBottomView.setOnClickListener(null);
    rlRightBottomView = null;
    kyUaDeviceIntroduceInfoView.setOnClickListener(null);
    kyUaDeviceIntroduceInfoView = null;
    llShowNumView.setOnClickListener(null);
    llShowNumView = null;
  }
}
