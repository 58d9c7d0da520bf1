/*
 * Lets the user bind a body-fat scale, either the "RyFit" or the "LSFit" brand, and marks the one
 * already bound. The bound brand is read from the application's stored "fat_name" value when the
 * screen starts, and initViews maps it to a marker image. Tapping a row sends a bind request
 * through HealthApiClient; on success the in-memory brand is updated and initViews runs again to
 * move the marker. finish always reports RESULT_OK to the caller.
 */
package com.elvitec.android.health.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvitec.android.health.KYunHealthApplication;
import com.elvitec.android.health.R;
import com.elvitec.android.health.base.BaseActivity;
import com.elvitec.android.health.utils.HealthApiClient;
import com.elvitec.android.health.utils.ToastUtil;
import com.elvitec.android.widget.ActionBar;

import java.util.HashMap;

public class BindFatDeviceActivity extends BaseActivity {


    @BindView(R.id.actionbar)
    ActionBar actionBar;
    @BindView(R.id.iv_bind_device_fat1)
    ImageView ivBindDeviceFat1;
    @BindView(R.id.iv_bind_device_fat2)
    ImageView ivBindDeviceFat2;

    /**
     * Brand name that decides which marker is shown; an empty value means no scale is bound.
     */
    private String fatDeviceName;
    private KYunHealthApplication app;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_bind_fat_device;
    }

    @Override
    protected void initVariables() {
        // Binding must happen before actionBar is used on the next lines, because ButterKnife
        // fills that field.
        ButterKnife.bind(this);
        app = KYunHealthApplication.getInstance();
        fatDeviceName = app.getStringValue("fat_name","");

        actionBar.setTitle(R.string.ky_str_more_binding_device_hint);
        actionBar.setBackAction(new ActionBar.Action() {
            @Override
            public void performAction(View v) {
                actionBar.settDisplayBackAsUpEnabled(false);
                finish();
            }

            @Override
            public int getDrawable() {
                return -1;
            }
        });
    }

    @Override
    protected void initListeners() {
    }

    @Override
    protected void initData() {
    }

    @Override
    public void finish() {
        // The result is set in finish so that every way out, including the back action, tells the
        // caller to refresh.
        setResult(RESULT_OK);
        super.finish();
    }

    @Override
    protected void initViews() {
        // Empty name hides both markers, exactly "LSFit" shows the second, and any other non-empty
        // name, for example "RyFit", shows the first.
        if (TextUtils.isEmpty(fatDeviceName)) {
            ivBindDeviceFat1.setVisibility(View.GONE);
            ivBindDeviceFat2.setVisibility(View.GONE);
        } else if (TextUtils.equals(fatDeviceName, "LSFit")) {
            ivBindDeviceFat1.setVisibility(View.GONE);
            ivBindDeviceFat2.setVisibility(View.VISIBLE);
        } else {
            ivBindDeviceFat1.setVisibility(View.VISIBLE);
            ivBindDeviceFat2.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {

    }

    @OnClick({R.id.ll_bind_device_fat1, R.id.ll_bind_device_fat2})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_bind_device_fat1:
                bindDevice("RyFit");
                break;
            case R.id.ll_bind_device_fat2:
                bindDevice("LSFit");
                break;
        }
    }

    private void bindDevice(final String brand) {
        HashMap<String, String> map = new HashMap<>();
        map.put("brand", brand);
        map.put("model", "");
        map.put("deviceId", "");
        // Only the brand differs between the two rows; model and deviceId are sent as empty
        // strings.
        map.put("type", "4");
        HealthApiClient.getInstance().bindDevice(1, map, new HealthApiClient.ResultCallback2() {
            @Override
            public void onSuccess(Object response) {
                ToastUtil.showToastResource(BindFatDeviceActivity.this, R.string.ky_toast_bind_done);
                // Only the in-memory name changes here; calling initViews again moves the marker
                // to the row just bound.
                fatDeviceName = brand;
                initViews();
            }

            @Override
            public void onFailure(Object errResultBean) {

            }
        });
    }


}
