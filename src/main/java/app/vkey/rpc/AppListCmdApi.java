/*
 * RPC contract with two calls that take the same request type and return the same result type;
 * each MethodTag names a remote operation, one for fetching and one, tagged reGet, for fetching
 * again.
 */
package app.vkey.rpc;

import app.annotations.MethodTag;
import com.alipay.tscenter.biz.rpc.vkeydfp.request.AppListCmdRequest;
import com.alipay.tscenter.biz.rpc.vkeydfp.result.AppListCmdResult;

/**
 * Interface for back-end process for necessary command in VKey mode.
 */

public interface AppListCmdApi {

    @MethodTag("alipay.security.vkeyDFP.appListCmd.get")
    AppListCmdResult getAppListCmd(AppListCmdRequest request);

    @MethodTag("alipay.security.vkeyDFP.appListCmd.reGet")
    AppListCmdResult reGetAppListCmd(AppListCmdRequest request);
}
