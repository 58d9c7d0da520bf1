// Stand-in for a message type of the Alipay security (VKey device fingerprint) RPC SDK, not on
// Maven Central; the app only names it in its RPC interfaces (app.vkey.rpc) and reads no member.
package com.alipay.tscenter.biz.rpc.vkeydfp.request;

public class AppListCmdRequest {
}
