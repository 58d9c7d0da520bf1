/*
 * Handles a tap on a scanned Bluetooth device. The work runs on a pool thread: it checks that
 * Bluetooth is on, stops scanning, and notifies the activity's handler. It then sends the device
 * name and address to the wear service as dialog message code 10038 and opens PairActivity with
 * that device's details.
 */
package app.ui.listener;

import android.content.Intent;
import android.os.Handler;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.altania.tdbtsdk.btdatatype.datatype.BluetoothDeviceNode;
import com.altania.tddevicemgr.dmsdatatype.datatype.DeviceDialogMessage;
import com.altania.tdservicesmgr.IWearPhoneServiceAIDL;
import com.altania.wear.PairActivity;
import com.altania.wear.R;
import com.altania.wear.SearchReusltActivity;

import app.common.ThreadPoolUtils;
import com.altania.tdservicesmgr.WearServiceHolder;
import log.Logger;
import app.text.CommandHelper;

/**
 * 搜索结果列表点击事件监听器
 */
public class SearchResultItemClickListener implements AdapterView.OnItemClickListener {

    public final SearchReusltActivity activity;

    public SearchResultItemClickListener(SearchReusltActivity activity){
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        // The handler runs off the UI thread, so the toast below is posted back with
        // runOnUiThread.
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                if (!activity.bluetoothAdapter.isEnabled()) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(activity, activity.getResources().getString(R.string.retry_open_bluetooth), Toast.LENGTH_SHORT).show();
                        }
                    });
                    return;
                }
                // position is final so the pool-thread runnable can capture it. A null node at
                // that position ends the work before scanning is touched.
                BluetoothDeviceNode node = activity.deviceAdapter.deviceNodes.get(position);
                if (null == node) {
                    return;
                }
                // The cancelled flag is set before cancelScan(), so code reacting to the scan
                // stopping can tell it was a user selection.
                SearchReusltActivity.setScanCancelled(activity,true);
                activity.cancelScan();
                Handler handler = activity.handler;
                if (null != handler) {
                    handler.sendEmptyMessage(2);
                }
                Logger.info("Aar-WearUI-SearchReusltActivity", CommandHelper.newBuilder("onItemClick position=").append(position).toString());
                if (node.getDevice() == null) {
                    return;
                }
                String mDeviceName = node.getDevice().getName();
                String diviceId = node.getDevice().getAddress();
                Logger.info("Aar-WearUI-SearchReusltActivity", CommandHelper.concat("mDeviceName=", mDeviceName));
                // An empty address ends the work here, but scanning has already been cancelled at
                // this point.
                if (TextUtils.isEmpty(diviceId)) {
                    return;
                }
                DeviceDialogMessage deviceDialogMessage = new DeviceDialogMessage();
                deviceDialogMessage.setCode(10038);
                deviceDialogMessage.setContent(mDeviceName);
                deviceDialogMessage.setMessage(diviceId);
                try {
                    // A missing binder triggers initWearService(), and the field is then read
                    // again. If it is still null, the dialog message is skipped, but PairActivity
                    // still opens.
                    if (null == WearServiceHolder.service) {
                        Logger.info("Aar-WearUI-SearchReusltActivity", "wear service binder is null,so return");
                        activity.initWearService();
                    }
                    IWearPhoneServiceAIDL iWearPhoneService = WearServiceHolder.service;
                    if (null != iWearPhoneService) {
                        iWearPhoneService.dialogMessage(deviceDialogMessage, null);
                    }
                } catch (RemoteException e) {
                    Logger.info("Aar-WearUI-SearchReusltActivity", CommandHelper.appendRemoteError(e, CommandHelper.newBuilder("RemoteException: ")));
                }

                Intent intent = new Intent(activity, PairActivity.class);
                // PairActivity receives the list position, the device name and the Bluetooth
                // address under these three extra keys.
                intent.putExtra("SELECT_ID", position);
                intent.putExtra("deviceName",mDeviceName);
                intent.putExtra("deviceIdentify",diviceId);
                activity.startActivity(intent);

            }});
    }
}
