/*
 * Receives WeChat responses for this app. Each error code is turned into a short status word, and
 * the status and the response type are logged. A mini-program launch response is cast to its own
 * type so that its openId, extMsg and errStr can be logged. Every other response type goes to the
 * Umeng callback superclass. Incoming requests are ignored.
 */
package com.elvitec.android.health.wxapi;

import com.orhanobut.logger.Logger;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity implements IWXAPIEventHandler {


    public WXEntryActivity() {
    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {

        String result;

        // The label is used only for logging. Codes other than the four listed are labelled
        // unknown.
        switch (resp.errCode) {

            case BaseResp.ErrCode.ERR_OK:

                result = "成功";
                break;

            case BaseResp.ErrCode.ERR_USER_CANCEL:
                result = "用户取消";
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:

                result = "权限被拒";
                break;
            case BaseResp.ErrCode.ERR_UNSUPPORT:
                result = "不支持";
                break;
            default:
                result = "未知";
                break;
        }

        Logger.d(result + ", type=" + resp.getType());

        // Launch responses are handled here and never reach super.onResp, so the superclass sees
        // only the other response types.
        if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {

            WXLaunchMiniProgram.Resp launchMiniProgramResp = (WXLaunchMiniProgram.Resp) resp;
            String msg = "微信跳转" + String.format("openid=%s\nextMsg=%s\nerrStr=%s", launchMiniProgramResp.openId, launchMiniProgramResp.extMsg,launchMiniProgramResp.errStr);
           Logger.d(msg);
        }else {
            super.onResp(resp);
        }
    }
}
