/*
 * Connects BindingDeviceActivity to its layout. The constructor finds the action bar and the two
 * device layouts in the source view and stores the action bar in the activity. It also makes taps
 * on either layout call onViewClicked. The layout references are kept only so unbind can detach
 * their listeners, and unbind may run once.
 */
package com.elvitec.android.health.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;

import com.elvitec.android.health.R;
import com.elvitec.android.widget.ActionBar;

public class BindingDeviceActivity_ViewBinding implements Unbinder {
  private BindingDeviceActivity target;

  private View sportLayout;

  private View fatLayout;

  @UiThread
  public BindingDeviceActivity_ViewBinding(BindingDeviceActivity activity) {
    // With no explicit root, views are looked up in the decor view of the activity's window.
    this(activity, activity.getWindow().getDecorView());
  }

  @UiThread
  public BindingDeviceActivity_ViewBinding(final BindingDeviceActivity activity, View source) {
    this.target = activity;
    activity.actionBar = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.actionbar, "field 'actionBar'", ActionBar.class);
    View view;
    view = butterknife.internal.Utils.findRequiredView(source, R.id.ll_bind_device_sport, "method 'onViewClicked'");
    this.sportLayout = view;
    // Each tap is forwarded with the tapped view, so onViewClicked can tell the two layouts apart
    // by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        activity.onViewClicked(p0);
      }
    });
    view = butterknife.internal.Utils.findRequiredView(source, R.id.ll_bind_device_fat, "method 'onViewClicked'");
    this.fatLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        activity.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BindingDeviceActivity target = this.target;
    // target also serves as the bound flag: a second unbind finds it null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    target.actionBar = null;
    this.sportLayout.setOnClickListener(null);
    this.sportLayout = null;
    this.fatLayout.setOnClickListener(null);
    this.fatLayout = null;
  }
}
