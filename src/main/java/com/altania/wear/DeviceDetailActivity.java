/*
 * Lists the models of one product category chosen by the "type" extra. "watch" or "band" selects a
 * string array and an action bar title, and any other value finishes the activity. The list is
 * shown through TypeListAdapter, and item clicks go to a DeviceDetailItemClickListener built with
 * this activity. addDevice forwards a device list with family and product ids to the wear service,
 * calling initWearService first if no service is bound.
 */
package com.altania.wear;

import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.widget.ListView;

import com.altania.tdservicesmgr.WearServiceHolder;

import app.text.CommandHelper;

import app.ui.TypeListAdapter;

import app.ui.listener.DeviceDetailItemClickListener;

import log.Logger;

import java.util.ArrayList;

public class DeviceDetailActivity extends BaseActivity {

    public ListView productTypeList;

    public String productType;

    public Intent intent;

    public ArrayList<String> deviceList = new ArrayList<String>();

    /**
     * If WearServiceHolder.service is still null after initWearService, the call is skipped and
     * nothing is added. A RemoteException is logged and not rethrown. An empty string and nulls
     * fill the remaining service arguments.
     */
    public final void addDevice(ArrayList<String> deviceList, int familyId, int productId) {
        try {
            // Description Check wear service binder.
            if (WearServiceHolder.service == null) {
                Logger.info("DeviceDetailActivity", "wear service binder is null");
                initWearService();
            }
            if (WearServiceHolder.service != null) {
                WearServiceHolder.service.addDevice(familyId, productId, "", deviceList, null, null, null);
            }
        } catch (RemoteException e) {
            Logger.info("DeviceDetailActivity",
                    CommandHelper.appendRemoteError(e, CommandHelper.newBuilder("RemoteException: ")));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.td_activity_device_detail);

        intent = getIntent();
        // Without an intent there is no product type to show, so the activity finishes before the
        // toolbar is set up.
        if (null == intent) {
            Logger.error("DeviceDetailActivity", "do not get intent so finish");
            finish();
            return;
        }
        // Must follow setContentView, because initToolbar looks up the toolbar in this layout.
        initToolbar();

        if (WearServiceHolder.service == null) {
            Logger.info("DeviceDetailActivity", "wear service binder is null");
            initWearService();
        }

        productType = intent.getStringExtra("type");
        Logger.info("DeviceDetailActivity",
                CommandHelper.newBuilder("choose type ").append(productType).toString());
        productTypeList = (ListView) findViewById(R.id.product_type);
        String[] typeArr = null;

        // equals is called on the literal, so a missing "type" extra (null) reaches the else
        // branch instead of throwing.
        if ("watch".equals(productType)) {
            if (actionBar != null) {
                actionBar.setTitle(R.string.td_product_type_watch);
            }
            typeArr = getResources().getStringArray(R.array.td_watch);
        } else if ("band".equals(productType)) {
            if (actionBar != null) {
                actionBar.setTitle(R.string.td_product_type_band);
            }
            typeArr = getResources().getStringArray(R.array.td_band);
        } else {
            Logger.info("DeviceDetailActivity", "choose type is error");
            finish();
        }
        TypeListAdapter typeListAdapter = new TypeListAdapter(this, typeArr);
        productTypeList.setAdapter(typeListAdapter);
        productTypeList.setOnItemClickListener(new DeviceDetailItemClickListener(this));
    }
}
