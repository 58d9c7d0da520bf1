// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2, not on Maven Central): conversation types.
package com.tencent.imsdk.v2;

public class V2TIMConversation {
    public static final int V2TIM_C2C = 1;
    public static final int V2TIM_GROUP = 2;
}
