/*
 * Handles the re-search button on the search results screen. A tap that passes the debounce check
 * restarts the search through the activity's static onBluetoothOpened, and rapid repeats are
 * logged and dropped.
 */
package app.ui.listener;

import android.view.View;

import com.altania.wear.R;
import com.altania.wear.SearchReusltActivity;

import log.Logger;

/**
 * 重新搜索按钮点击事件监听器
 */
public class ReSearchClickListener implements View.OnClickListener {

    public final SearchReusltActivity activity;

    public ReSearchClickListener(SearchReusltActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Logger.info("Aar-WearUI-SearchReusltActivity", "restart search button click");
        if (!activity.isFastDoubleClick(R.id.research_button)) {
            // The static entry point receives the activity instance explicitly.
            SearchReusltActivity.onBluetoothOpened(activity);
        } else {
            Logger.info("Aar-WearUI-SearchReusltActivity", "reSearchButton click repeat");
        }

    }
}
