/*
 * Connects three required views of the heart-rate graph screen to fields of the activity and
 * clears them again. Each lookup goes through Butter Knife's required-view helper by resource id,
 * and the description string names the field in the error thrown when a view is missing or of the
 * wrong type.
 */
package com.elvitec.android.health.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elvitec.android.health.R;
import com.elvitec.android.widget.ActionBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

public class GraphHeartRateActivity_ViewBinding implements Unbinder {
  private GraphHeartRateActivity target;

  @UiThread
  public GraphHeartRateActivity_ViewBinding(GraphHeartRateActivity target) {
    // With no explicit root, views are searched under the window's decor view, so the content view
    // must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GraphHeartRateActivity_ViewBinding(GraphHeartRateActivity target, View source) {
    this.target = target;

    target.webview = Utils.findRequiredViewAsType(source, R.id.kyun_health_webview, "field 'webview'", WebView.class);
    target.tv_hint = Utils.findRequiredViewAsType(source, R.id.tv_hint, "field 'tv_hint'", TextView.class);
    target.actionBar = Utils.findRequiredViewAsType(source, R.id.actionBar, "field 'actionBar'", ActionBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GraphHeartRateActivity target = this.target;
    // unbind works once; a second call finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webview = null;
    target.tv_hint = null;
    target.actionBar = null;
  }
}
