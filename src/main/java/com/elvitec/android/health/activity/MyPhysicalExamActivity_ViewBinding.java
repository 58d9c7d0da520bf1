/*
 * Assigns the activity's three annotated view fields by id and clears them again on unbind.
 */
package com.elvitec.android.health.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.flyco.tablayout.CommonTabLayout;
import com.elvitec.android.health.R;
import com.elvitec.android.health.base.KYParentViewPager;
import com.elvitec.android.widget.ActionBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

public class MyPhysicalExamActivity_ViewBinding implements Unbinder {
  private MyPhysicalExamActivity target;

  @UiThread
  public MyPhysicalExamActivity_ViewBinding(MyPhysicalExamActivity target) {
    // Uses the window's decor view as the root for the id lookups.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyPhysicalExamActivity_ViewBinding(MyPhysicalExamActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if an id is missing from the layout or the view is of another
    // type.
    target.actionbar = Utils.findRequiredViewAsType(source, R.id.actionbar, "field 'actionbar'", ActionBar.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", CommonTabLayout.class);
    target.kyFragmentPager = Utils.findRequiredViewAsType(source, R.id.ky_fragment_pager, "field 'kyFragmentPager'", KYParentViewPager.class);
  }

  @Override
  @CallSuper public void unbind() {
    MyPhysicalExamActivity target = this.target;
    // A second unbind throws, since the target reference is cleared before the fields are nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.actionbar = null;
    target.tabLayout = null;
    target.kyFragmentPager = null;
  }
}
