/*
 * Turns a tap on a supported-product row into a call to activity.addDevice. It reads the row's
 * displayed product name, matches it against a fixed series of localized string resources, and
 * fills the activity's shared deviceList with the name prefixes for that product. Two integer
 * arguments specific to each product are passed along with the list. Unmatched names produce a log
 * line and an error toast, and rows without readable text only log.
 */
package app.ui.listener;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.altania.wear.DeviceDetailActivity;
import com.altania.wear.R;

import log.Logger;
import app.text.CommandHelper;

/**
 *
 * 支持设备界面列表Item点击事件监听器
 *
 */
public class DeviceDetailItemClickListener implements AdapterView.OnItemClickListener {

    public final DeviceDetailActivity activity;

    public DeviceDetailItemClickListener(DeviceDetailActivity activity){
        this.activity = activity;
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list is shared with the activity and reused on every click, so it is cleared first
        // to keep names from a previous selection out of this addDevice call.
        activity.deviceList.clear();
        // Matching uses the text shown in the row's product_type_name view. The row text must
        // equal one of the string resources exactly in the current locale, or it falls through to
        // the unknown-error branch.
        TextView deviceType = view.findViewById(R.id.product_type_name);
        if ((null != deviceType) && !TextUtils.isEmpty(deviceType.getText())) {
            // contentEquals compares the characters of the CharSequence, and the branches are
            // tested in order, so the first matching resource wins. For example, text equal to
            // td_band6 gives the list ["HUAWEI B6-"] and addDevice(list, 1, 58).
            if (activity.getResources().getString(R.string.td_watch_gt2).contentEquals(deviceType.getText())) {
                activity.deviceList.add("HUAWEI WATCH GT 2-");
                activity.deviceList.add("HUAWEI WATCH GT 2 Pro-");
                activity.addDevice(activity.deviceList,1,34);
            } else if (activity.getResources().getString(R.string.td_band6).contentEquals(deviceType.getText())) {
                activity.deviceList.add("HUAWEI B6-");
                activity.addDevice(activity.deviceList,1,58);
            } else if (activity.getResources().getString(R.string.td_band_b7).contentEquals(deviceType.getText())) {
                activity.deviceList.add("HUAWEI B7-");
                activity.addDevice(activity.deviceList,1,88);
            } else if (activity.getResources().getString(R.string.td_watch_fit).contentEquals(deviceType.getText())) {
                activity.deviceList.add("HUAWEI WATCH FIT-");
                activity.addDevice(activity.deviceList,2,61);
            } else if (activity.getResources().getString(R.string.td_band_4pro).contentEquals(deviceType.getText())) {
                activity.deviceList.add("HUAWEI Band 4 Pro-");
                activity.addDevice(activity.deviceList,2,19);
            }else if (activity.getResources().getString(R.string.td_band4).contentEquals(deviceType.getText())) {
                activity.deviceList.add("HUAWEI Band 4-");
                activity.addDevice(activity.deviceList,2,45);
            }else if (activity.getResources().getString(R.string.td_band_6).contentEquals(deviceType.getText())) {
                activity.deviceList.add("HUAWEI Band 6-");
                activity.addDevice(activity.deviceList,2,71);
            }else if (activity.getResources().getString(R.string.td_band_7).contentEquals(deviceType.getText())) {
                // Band 7 adds four names, and neither they nor the two CMB entries carry the
                // trailing "-" used by most other products. The call uses the same 2, 71 arguments
                // as Band 6 and Band 8.
                activity.deviceList.add("HUAWEI Band 7");
                activity.deviceList.add("HUAWEI Band BA-570");
                activity.deviceList.add("CMB590644");
                activity.deviceList.add("CMB590423");
                activity.addDevice(activity.deviceList,2,71);
            } else if (activity.getResources().getString(R.string.td_band_8).contentEquals(deviceType.getText())) {
                activity.deviceList.add("HUAWEI Band 8-");
                activity.deviceList.add("HUAWEI Band BA-580-");
                activity.deviceList.add("CMB590659");
                activity.deviceList.add("HUAWEI Band HA580-");
                activity.addDevice(activity.deviceList,2,71);
            } else if (activity.getResources().getString(R.string.td_watch_d).contentEquals(deviceType.getText())) {
                activity.deviceList.add("HUAWEI WATCH D-");
                activity.deviceList.add("HUAWEI WATCH B9-D10-");
                activity.deviceList.add("CMB590422");
                activity.addDevice(activity.deviceList,2,73);
            } else if (activity.getResources().getString(R.string.td_watch_gt3).contentEquals(deviceType.getText())) {
                activity.deviceList.add("HUAWEI WATCH GT 3-");
                activity.deviceList.add("HUAWEI WATCH B5-");
                activity.addDevice(activity.deviceList,1,72);
            }else if (activity.getResources().getString(R.string.td_watch_3).contentEquals(deviceType.getText())) {
                activity.deviceList.add("HUAWEI WATCH 3-");
                activity.deviceList.add("HUAWEI WATCH B7-536-");
                activity.addDevice(activity.deviceList,1,57);
            } else {
                Logger.info("DeviceDetailActivity", CommandHelper.newBuilder("do not have text:").append((Object) deviceType.getText()).toString());
                Toast.makeText(activity, activity.getResources().getString(R.string.td_unknown_error), Toast.LENGTH_LONG).show();
            }
        } else {
            // Reached when the view has no product_type_name child or its text is empty.
            Logger.info("DeviceDetailActivity", "do not get item text");
        }
    }
}
