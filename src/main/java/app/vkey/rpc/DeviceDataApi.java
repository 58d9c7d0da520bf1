/*
 * RPC contract where each MethodTag binds a method to a remote operation: one sends a device data
 * report request and returns its result, and the other fetches an app list for a verifyId string.
 */
package app.vkey.rpc;

import app.annotations.MethodTag;
import com.alipay.tscenter.biz.rpc.vkeydfp.request.DeviceDataReportRequest;
import com.alipay.tscenter.biz.rpc.vkeydfp.result.AppListResult;
import com.alipay.tscenter.biz.rpc.vkeydfp.result.DeviceDataReportResult;

public interface DeviceDataApi {

    /**
     * Submit device static info
     */
    @MethodTag("alipay.security.vkeyDFP.staticData.report")
    DeviceDataReportResult reportStaticData(DeviceDataReportRequest request);

    @MethodTag("alipay.security.vkeyDFP.appList.get")
    AppListResult getAppList(String verifyId);
}
