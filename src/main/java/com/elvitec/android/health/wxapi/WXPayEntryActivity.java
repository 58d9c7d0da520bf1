/*
 * Receives WeChat pay results and passes them on inside the app as a broadcast. The API handle
 * made in onCreate dispatches each incoming intent, both at launch and in onNewIntent, to onResp.
 * A pay-type response sends its error code as a string extra and finishes the activity. Other
 * response types leave it open, and requests are ignored.
 */
package com.elvitec.android.health.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.elvitec.android.health.R;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String TAG = "WXPayEntryActivity";
    
    private IWXAPI wxApi;

    /**
     * The broadcast is limited to this app's package, and a receiver for the same action reads the
     * errCode extra.
     */
    private void sendPayResult(String errCode) {
        Intent intent = new Intent();
        intent.setAction("com.elvitec.pay.PayActivity");
        intent.setPackage(getPackageName());
        intent.putExtra("errCode", errCode);
        sendBroadcast(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_result);
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent is stored so that later getIntent calls return it and not the one that
        // first started the activity.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        Log.d(TAG, "onPayFinish, errCode = " + baseResp.errCode);

        // Only pay responses are forwarded. The numeric code is sent as text, for example 0
        // becomes "0".
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            sendPayResult(String.valueOf(baseResp.errCode));

            finish();
        }
    }
}
