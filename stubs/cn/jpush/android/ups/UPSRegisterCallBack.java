// Stand-in for the JPush SDK (cn.jpush.android, not on Maven Central as used here).
package cn.jpush.android.ups;

public interface UPSRegisterCallBack {
    void onResult(TokenResult tokenResult);
}
