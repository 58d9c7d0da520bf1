package callbacks;

import android.content.Context;
import android.content.Intent;

/**
 * 手环(AT 指令)蓝牙操作回调: 连接状态与各指令的应答
 */
public interface BandEventListener {

    /** 服务发现完成, 可以向手环写指令 */
    void onServicesDiscovered(Context context, Intent intent);

    void onDisconnected(Context context, Intent intent);

    void onConnected(Context context, Intent intent);

    /** 校验(及未知指令)的应答, 十六进制文本 */
    void onBindDeviceResult(String data);

    /** BOND 应答 */
    void onBondResult(String data);

    /** DEST 应答 */
    void onDestinationResult(String data);

    /** PACE 应答, 十六进制文本 */
    void onPaceResult(String data);

    /** 长指令应答 */
    void onLongCommandResult(String data);

    /** VER 应答 */
    void onVersionResult(String data);

    /** 自动睡眠应答 */
    void onAutoSleepResult(String data);

    /** HBK 应答 */
    void onHeartbeatResult(String data);
}
