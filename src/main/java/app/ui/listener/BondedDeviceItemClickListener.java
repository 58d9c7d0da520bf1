/*
 * Handles a tap on a row in the connected-device list by opening RemoveBondActivity for that
 * device. The row position picks the DeviceInfo from the activity's adapter, and the object is
 * passed as a parcelable extra.
 */
package app.ui.listener;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.altania.tdcommonmodel.datatypes.DeviceInfo;
import com.altania.wear.MainActivity;
import com.altania.wear.RemoveBondActivity;

import log.Logger;

/**
 * 已连接设备列表点击事件监听器
 */
public class BondedDeviceItemClickListener implements AdapterView.OnItemClickListener{

    public final MainActivity activity;

    public BondedDeviceItemClickListener(MainActivity activity){
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Logger.info("Aar-WearUI-MainActivity", "onItemClick method excute");
        // The position indexes directly into activity.deviceAdapter.devices, and a null entry ends
        // the click without any effect.
        DeviceInfo deviceInfo = activity.deviceAdapter.devices.get(position);
        if (null == deviceInfo) {
            return;
        }
        Intent intent = new Intent(activity, RemoveBondActivity.class);

        Bundle mBundle = new Bundle();
        // The receiving activity has to read the device under this same "deviceinfo" key.
        mBundle.putParcelable("deviceinfo", deviceInfo);
        intent.putExtras(mBundle);
        activity.startActivity(intent);
    }
}
