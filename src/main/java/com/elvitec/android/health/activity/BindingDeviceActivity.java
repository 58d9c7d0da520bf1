/*
 * Shows a screen with two kinds of device to bind and opens the matching binding screen for the
 * one tapped. The ButterKnife binding fills actionBar and sends taps on both layouts to
 * onViewClicked. The application's BLE support and the band manager are set up when listeners are
 * initialised.
 */
package com.elvitec.android.health.activity;

import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvitec.android.health.KYunHealthApplication;
import com.elvitec.android.health.R;
import com.elvitec.android.health.base.BaseActivity;
import com.elvitec.android.health.clingband.ClingBandManager;
import com.elvitec.android.widget.ActionBar;

public class BindingDeviceActivity extends BaseActivity {

    @BindView(R.id.actionbar)
    ActionBar actionBar;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_binding_device;
    }

    @Override
    protected void initVariables() {
        // Binding must come first, because actionBar stays null until ButterKnife injects it and
        // the next line uses it.
        ButterKnife.bind(this);
        actionBar.setTitle(R.string.ky_str_more_binding_device_hint);
        actionBar.setBackAction(new ActionBar.Action() {
            @Override
            public int getDrawable() {
                return -1;
            }

            @Override
            public void performAction(View v) {
                // Back turns off the up-style back display before closing the screen.
                actionBar.settDisplayBackAsUpEnabled(false);
                finish();
            }
        });
    }

    @Override
    protected void initData() { }

    @Override
    protected void initViews() { }

    @Override
    protected void initListeners() {
        // The application's BLE setup runs before the band manager is initialised with this
        // activity.
        KYunHealthApplication.getInstance().initBle();
        ClingBandManager.getInstance().init(this);
    }

    @Override
    public void onClick(View v) {

    }

    @OnClick({R.id.ll_bind_device_sport, R.id.ll_bind_device_fat})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_bind_device_sport:
                openActivity(KYBindingDeviceActivity.class);
                break;
            case R.id.ll_bind_device_fat:
                openActivity(BindFatDeviceActivity.class);
                break;
            default:
                break;
        }
    }
}
