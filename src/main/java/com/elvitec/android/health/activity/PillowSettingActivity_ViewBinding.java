/*
 * Assigns ten view fields of PillowSettingActivity by id lookup under a root view and nulls them
 * again in unbind. No click listeners are set here, so unbind only clears fields and the stored
 * target, and a second call throws.
 */
package com.elvitec.android.health.activity;

import android.view.View;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elvitec.android.health.R;
import com.elvitec.android.widget.ActionBar;

public class PillowSettingActivity_ViewBinding implements Unbinder {
  private PillowSettingActivity target;

  @UiThread
  public PillowSettingActivity_ViewBinding(PillowSettingActivity target) {
    // Uses the window's decor view as the root, so every id must be in the activity's layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PillowSettingActivity_ViewBinding(PillowSettingActivity target, View source) {
    this.target = target;

    // Each lookup fails with an error naming the field when the id is missing or has the wrong
    // type.
    target.actionbar = Utils.findRequiredViewAsType(source, R.id.actionbar, "field 'actionbar'", ActionBar.class);
    target.seekBar = Utils.findRequiredViewAsType(source, R.id.seek_bar, "field 'seekBar'", SeekBar.class);
    target.rb_Always = Utils.findRequiredViewAsType(source, R.id.rb_pillow_set_always, "field 'rb_Always'", RadioButton.class);
    target.rb_Always_off = Utils.findRequiredViewAsType(source, R.id.rb_pillow_set_always_off, "field 'rb_Always_off'", RadioButton.class);
    target.rb_Breath = Utils.findRequiredViewAsType(source, R.id.rb_pillow_set_breath, "field 'rb_Breath'", RadioButton.class);
    target.rb_Yellow = Utils.findRequiredViewAsType(source, R.id.rb_pillow_set_yellow, "field 'rb_Yellow'", RadioButton.class);
    target.rb_Green = Utils.findRequiredViewAsType(source, R.id.rb_pillow_set_green, "field 'rb_Green'", RadioButton.class);
    target.rb_White = Utils.findRequiredViewAsType(source, R.id.rb_pillow_set_white, "field 'rb_White'", RadioButton.class);
    target.rb_Blue = Utils.findRequiredViewAsType(source, R.id.rb_pillow_set_blue, "field 'rb_Blue'", RadioButton.class);
    target.tv_updete = Utils.findRequiredViewAsType(source, R.id.tv_pillow_set_update, "field 'tv_updete'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PillowSettingActivity target = this.target;
    // target is null only after an earlier unbind, which this check rejects.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields lets the views be released while the activity instance lives on.
    target.actionbar = null;
    target.seekBar = null;
    target.rb_Always = null;
    target.rb_Always_off = null;
    target.rb_Breath = null;
    target.rb_Yellow = null;
    target.rb_Green = null;
    target.rb_White = null;
    target.rb_Blue = null;
    target.tv_updete = null;
  }
}
