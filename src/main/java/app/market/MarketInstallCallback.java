/*
 * Reacts to the result of a market operation for one app id. When the payload is an Integer
 * handle, error code 101 passes the handle and id to the manager's result handling. Any other code
 * puts the id back on the manager's uninstall queue with 16.
 */
package app.market;

import com.altania.tdmarketmgr.TdAppMarketManger;

import app.base.ResultCallback2;
import log.Logger;

public class MarketInstallCallback implements ResultCallback2 {

    /** TdAppMarketManger对象 */
    public final TdAppMarketManger manager;

    /** app id for uninstallation */
    public final String appId;

    /**
     * MarketInstallCallback.
     *
     * @param manager manager
     * @param appId appId
     */
    public MarketInstallCallback(TdAppMarketManger manager, String appId) {
        this.manager = manager;
        this.appId = appId;
    }

    @Override
    public void onResult(int errorCode, Object objectData) {
        Logger.i("TdAppMarketManger", "sendUnInstallApp errorCode :", errorCode, "objectData :", objectData);
        // A null or non-Integer payload is only logged and causes no further action.
        if (objectData instanceof Integer) {
            int handle = (Integer) objectData;
            if (errorCode != 101) {
                // 错误码不为101时，以16加入卸载队列
                manager.uninstallAppQueue(appId, 16);
                return;
            }
            // 错误码为101时，分发卸载结果
            manager.handleUninstallResult(handle, appId);
        }
    }
}
