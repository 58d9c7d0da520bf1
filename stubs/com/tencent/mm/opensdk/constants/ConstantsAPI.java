// Stand-in for the WeChat open SDK (com.tencent.mm.opensdk, not on Maven Central): command types.
package com.tencent.mm.opensdk.constants;

public interface ConstantsAPI {
    int COMMAND_PAY_BY_WX = 5;
    int COMMAND_LAUNCH_WX_MINIPROGRAM = 19;
}
