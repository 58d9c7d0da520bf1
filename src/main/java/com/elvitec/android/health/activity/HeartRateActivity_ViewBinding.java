/*
 * Binds HeartRateActivity's view fields to views in its layout, in the form used by ButterKnife's
 * Unbinder. Each lookup is required: Utils.findRequiredViewAsType fails if the id is missing or
 * the view has another type, and the quoted field name is used in that error. unbind must be
 * called at most once. It clears every bound field so the activity no longer holds its views, and
 * a second call throws.
 */
package com.elvitec.android.health.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elvitec.android.health.R;
import com.elvitec.android.health.view.ColorCircleRingProgressView;
import com.elvitec.android.health.view.ColorfulRingProgressView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

public class HeartRateActivity_ViewBinding implements Unbinder {
    private HeartRateActivity target;

    /**
     * Looks up the views under the activity's window decor view, so it can only be used once the
     * content view has been set.
     */
    @UiThread
    public HeartRateActivity_ViewBinding(HeartRateActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public HeartRateActivity_ViewBinding(HeartRateActivity target, View source) {
        this.target = target;

        target.tvHeartRateNum = Utils.findRequiredViewAsType(source, R.id.tv_heart_rate_num, "field 'tvHeartRateNum'", TextView.class);
        target.connectBluetooth = Utils.findRequiredViewAsType(source, R.id.connect_bluetooth, "field 'connectBluetooth'", RelativeLayout.class);
        target.webview = Utils.findRequiredViewAsType(source, R.id.heart_rate_web_view, "field 'webview'", WebView.class);
        target.kyHeartRateDeviceIntroduceInfo = Utils.findRequiredViewAsType(source, R.id.ky_heart_rate_device_introduce_info, "field 'kyHeartRateDeviceIntroduceInfo'", ImageView.class);
        target.kyHeartRateBluetoothDeviceComment = Utils.findRequiredViewAsType(source, R.id.ky_heart_rate_bluetooth_device_comment, "field 'kyHeartRateBluetoothDeviceComment'", TextView.class);
        target.kyHeartRateEnterStartLayout = Utils.findRequiredViewAsType(source, R.id.ky_heart_rate_enter_start_layout, "field 'kyHeartRateEnterStartLayout'", RelativeLayout.class);
        target.llShowNum = Utils.findRequiredViewAsType(source, R.id.ll_show_num, "field 'llShowNum'", RelativeLayout.class);
        target.llAll = Utils.findRequiredViewAsType(source, R.id.ll_all, "field 'llAll'", RelativeLayout.class);
        target.rlLeftBottom = Utils.findRequiredViewAsType(source, R.id.rl_left_bottom, "field 'rlLeftBottom'", LinearLayout.class);
        target.llTwoTwo = Utils.findRequiredViewAsType(source, R.id.ll_two_two, "field 'llTwoTwo'", LinearLayout.class);
        target.llTwo = Utils.findRequiredViewAsType(source, R.id.ll_two, "field 'llTwo'", LinearLayout.class);
        target.tv_hint = Utils.findRequiredViewAsType(source, R.id.tv_hint, "field 'tv_hint'", TextView.class);
        // The ids and field names differ here and for tv_hint, so each field is matched to the
        // layout by the id passed in, not by its own name.
        target.deviceRotation = Utils.findRequiredViewAsType(source, R.id.rb_heart_rate_num, "field 'deviceRotation'", ColorCircleRingProgressView.class);
        target.deviceRotationNoColor = Utils.findRequiredViewAsType(source, R.id.rb_heart_rate_no_color, "field 'deviceRotationNoColor'", ColorCircleRingProgressView.class);
        target.colorfulRingProgressView = Utils.findRequiredViewAsType(source, R.id.colorful_progress_view, "field 'colorfulRingProgressView'", ColorfulRingProgressView.class);
        target.tv_heart_rate_desc = Utils.findRequiredViewAsType(source, R.id.tv_heart_rate_desc, "field 'tv_heart_rate_desc'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // The target is cleared before the fields are reset, so a repeated call reaches the null
        // check and throws instead of running twice.
        HeartRateActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvHeartRateNum = null;
        target.connectBluetooth = null;
        target.webview = null;
        target.kyHeartRateDeviceIntroduceInfo = null;
        target.kyHeartRateBluetoothDeviceComment = null;
        target.kyHeartRateEnterStartLayout = null;
        target.llShowNum = null;
        target.llAll = null;
        target.rlLeftBottom = null;
        target.llTwoTwo = null;
        target.llTwo = null;
        target.tv_hint = null;
        target.deviceRotation = null;
        target.deviceRotationNoColor = null;
        target.colorfulRingProgressView = null;
        target.tv_heart_rate_desc = null;
    }
}
