/*
 * Binds UnregisterActivity's annotated fields to views looked up by id under a root view, and
 * sends clicks on five of those views to onViewClicked. It keeps its own references to the
 * clickable views so that unbind can remove their listeners and set the activity's view fields
 * back to null.
 */
package com.elvitec.android.health.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elvitec.android.health.R;
import com.elvitec.android.widget.ActionBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

public class UnregisterActivity_ViewBinding implements Unbinder {
  private UnregisterActivity target;

  /**
   * These five views are kept only so that unbind can take their click listeners off again.
   */
  private View usernameDeleteView;
  private View captchaButtonView;
  private View captchaDeleteView;
  private View refreshCaptchaView;
  private View completeView;

  @UiThread
  public UnregisterActivity_ViewBinding(UnregisterActivity activity) {
    // Uses the window's decor view as the root, so every id is searched in the activity's whole
    // view tree.
    this(activity, activity.getWindow().getDecorView());
  }

  @UiThread
  public UnregisterActivity_ViewBinding(final UnregisterActivity activity, View view) {
    this.target = activity;

    activity.actionBar = Utils.findRequiredViewAsType(view, R.id.actionbar, "field 'actionBar'", ActionBar.class);
    activity.edt_Username = Utils.findRequiredViewAsType(view, R.id.edt_unregister_input_username, "field 'edt_Username'", EditText.class);
    View viewR2id_imgBtn_unregister_username_delete = Utils.findRequiredView(view, R.id.imgBtn_unregister_username_delete, "field 'imgBtn_UsernameDelete' and method 'onViewClicked'");
    activity.imgBtn_UsernameDelete = Utils.castView(viewR2id_imgBtn_unregister_username_delete, R.id.imgBtn_unregister_username_delete, "field 'imgBtn_UsernameDelete'", ImageButton.class);
    this.usernameDeleteView = viewR2id_imgBtn_unregister_username_delete;
    // The debouncing listener ignores a click that arrives while a previous one is still being
    // handled, so a quick double tap runs onViewClicked once.
    viewR2id_imgBtn_unregister_username_delete.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        activity.onViewClicked(p0);
      }
    });
    View viewR2id_btn_unregister_get_captcha = Utils.findRequiredView(view, R.id.btn_unregister_get_captcha, "field 'btn_GetCaptcha' and method 'onViewClicked'");
    activity.btn_GetCaptcha = Utils.castView(viewR2id_btn_unregister_get_captcha, R.id.btn_unregister_get_captcha, "field 'btn_GetCaptcha'", Button.class);
    this.captchaButtonView = viewR2id_btn_unregister_get_captcha;
    viewR2id_btn_unregister_get_captcha.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        activity.onViewClicked(p0);
      }
    });
    activity.edt_InputCaptcha = Utils.findRequiredViewAsType(view, R.id.edt_unregister_input_captcha, "field 'edt_InputCaptcha'", EditText.class);
    View viewR2id_imgBtn_unregister_captcha_delete = Utils.findRequiredView(view, R.id.imgBtn_unregister_captcha_delete, "field 'imgBtn_CaptchaDelete' and method 'onViewClicked'");
    activity.imgBtn_CaptchaDelete = Utils.castView(viewR2id_imgBtn_unregister_captcha_delete, R.id.imgBtn_unregister_captcha_delete, "field 'imgBtn_CaptchaDelete'", ImageButton.class);
    this.captchaDeleteView = viewR2id_imgBtn_unregister_captcha_delete;
    viewR2id_imgBtn_unregister_captcha_delete.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        activity.onViewClicked(p0);
      }
    });
    View viewR2id_iv_unregister = Utils.findRequiredView(view, R.id.iv_unregister, "field 'img_unregister' and method 'onViewClicked'");
    activity.img_unregister = Utils.castView(viewR2id_iv_unregister, R.id.iv_unregister, "field 'img_unregister'", ImageView.class);
    this.refreshCaptchaView = viewR2id_iv_unregister;
    viewR2id_iv_unregister.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        activity.onViewClicked(p0);
      }
    });
    activity.edt_imgCode = Utils.findRequiredViewAsType(view, R.id.edt_unregister_input_imgcode, "field 'edt_imgCode'", EditText.class);
    // The complete button has no field in the activity; it is looked up only to get a click
    // listener.
    View viewR2id_btn_unregister_complete = Utils.findRequiredView(view, R.id.btn_unregister_complete, "method 'onViewClicked'");
    this.completeView = viewR2id_btn_unregister_complete;
    viewR2id_btn_unregister_complete.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        activity.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    UnregisterActivity activity = this.target;
    // Unbinding twice throws, because target is cleared on the first call.
    if (activity == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    activity.actionBar = null;
    activity.edt_Username = null;
    activity.imgBtn_UsernameDelete = null;
    activity.btn_GetCaptcha = null;
    activity.edt_InputCaptcha = null;
    activity.imgBtn_CaptchaDelete = null;
    activity.img_unregister = null;
    activity.edt_imgCode = null;

    // Removing the listeners means the views no longer hold callbacks that point back to the
    // activity.
    this.usernameDeleteView.setOnClickListener(null);
    this.usernameDeleteView = null;
    this.captchaButtonView.setOnClickListener(null);
    this.captchaButtonView = null;
    this.captchaDeleteView.setOnClickListener(null);
    this.captchaDeleteView = null;
    this.refreshCaptchaView.setOnClickListener(null);
    this.refreshCaptchaView = null;
    this.completeView.setOnClickListener(null);
    this.completeView = null;
  }
}
