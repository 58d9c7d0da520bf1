/*
 * Binds a ComplaintActivity to its views. The constructor finds the action bar and the radio group
 * by id and stores them in the activity's fields, then gives the complaint button a debounced
 * click listener that calls onViewClicked. unbind undoes all of this. It may run only once,
 * because it clears target on the first call.
 */
package com.elvitec.android.health.activity;

import android.view.View;
import android.widget.RadioGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elvitec.android.health.R;
import com.elvitec.android.widget.ActionBar;

public class ComplaintActivity_ViewBinding implements Unbinder {
  private ComplaintActivity target;

  private View btnComplaintView;

  @UiThread
  public ComplaintActivity_ViewBinding(ComplaintActivity target) {
    // With no root view given, the window's decor view is the source searched for each id.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ComplaintActivity_ViewBinding(final ComplaintActivity target, View source) {
    this.target = target;

    View view;
    target.mActionbar = Utils.findRequiredViewAsType(source, R.id.actionbar, "field 'mActionbar'", ActionBar.class);
    target.mRgComplaint = Utils.findRequiredViewAsType(source, R.id.rg_complaint, "field 'mRgComplaint'", RadioGroup.class);
    view = Utils.findRequiredView(source, R.id.btn_complaint, "method 'onViewClicked'");
    btnComplaintView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ComplaintActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.mActionbar = null;
    target.mRgComplaint = null;

    // Removing the listener stops the button from keeping the activity reachable through the
    // anonymous listener.
    btnComplaintView.setOnClickListener(null);
    btnComplaintView = null;
  }
}
