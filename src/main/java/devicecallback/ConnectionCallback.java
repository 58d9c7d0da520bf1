package devicecallback;

import android.content.Context;
import android.content.Intent;

/**
 * 多功能检测仪(血糖/尿酸/胆固醇)连接与数据回调
 */
public interface ConnectionCallback {

    /** 连接成功 */
    void onConnectSuccess(Context context, Intent intent);

    /** 连接断开 */
    void onDisconnected(Context context, Intent intent);

    /** 设备正常(01) */
    void onPureGuestMode(int result);

    /** 滴血完成, 正在测量(03) */
    void onMakingResult(int result);

    /** 测量结果(04) */
    void onQuitPureGuestMode(double result);

    /** 错误码(02) */
    void onErrorData(String errorData);

    /** 测试连接(0A) */
    void onTestConnectFlag(int result);

    /** 设备关闭(0B) */
    void onResetScaleParam(int result);
}
