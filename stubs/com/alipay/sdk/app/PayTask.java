// Stand-in for the Alipay payment SDK (com.alipay.sdk, not on Maven Central). Payment is a service
// that is not rebuilt: every payment answers "cancelled by the user" (resultStatus 6001), so nothing
// is ever paid.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    public PayTask(Activity activity) {
    }

    public synchronized String pay(String orderInfo, boolean isShowPayLoading) {
        return "resultStatus={6001};memo={用户取消};result={}";
    }
}
