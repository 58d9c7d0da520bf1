/*
 * Category picker with a watch row and a wristband row. Each tap clears selectedItems and is
 * filtered through isFastDoubleClick with the row's id. If the tap is not a repeat, it opens
 * DeviceDetailActivity with "type" set to "watch" or "band". onCreate sets the layout before
 * initViews, because the toolbar and rows are looked up in it.
 */
package com.altania.wear;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.altania.tdservicesmgr.WearServiceHolder;

import log.Logger;

import java.util.ArrayList;
import java.util.List;

public class DeviceListActivity extends BaseActivity {
    private static final String TAG = "WearUI-DeviceListActivity";

    public RelativeLayout watchLayout;

    public RelativeLayout wristbandLayout;

    /**
     * Cleared on every row tap, including taps later rejected as repeats.
     */
    public List<String> selectedItems = new ArrayList();

    public void initViews() {
        initToolbar();
        watchLayout = (RelativeLayout) findViewById(R.id.watch);
        wristbandLayout = (RelativeLayout) findViewById(R.id.wristband);

        watchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Logger.info(TAG, "watchButton on click ");
                selectedItems.clear();
                // The check is keyed by id, so tapping the watch row and then the wristband row
                // quickly opens both screens. Only repeats on the same row within
                // fastClickInterval (1000 ms by default) are dropped.
                if (isFastDoubleClick(R.id.watch)) {
                    Logger.info(TAG, "watchButton click repeat");
                } else {
                    openDeviceDetail("watch");
                }
            }
        });
        wristbandLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Logger.info(TAG, "wristbandButton on click");
                selectedItems.clear();
                if (isFastDoubleClick(R.id.wristband)) {
                    Logger.info(TAG, "wristbandButton click repeat");
                } else {
                    openDeviceDetail("band");
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tdwear_devicelist_layout);

        if (WearServiceHolder.service == null) {
            Logger.info(TAG, "wear service binder is null");
            initWearService();
        }

        initViews();
    }

    @Override
    public void onStop() {
        super.onStop();
        Logger.info(TAG, "onStop method excute");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.info(TAG, "onDestroy method excute");
    }

    /**
     * The type string must be "watch" or "band" to match what DeviceDetailActivity accepts; any
     * other value makes that activity finish.
     */
    public final void openDeviceDetail(String productType) {
        Intent intent = new Intent(this, DeviceDetailActivity.class);
        intent.putExtra("type", productType);
        startActivity(intent);
    }
}
