/*
 * Holds one eagerly created shared instance whose methods only send broadcasts to the app's own
 * package. stop posts the sync-failed action with a message extra, and continueTransfer posts the
 * update-time action.
 */
package transfer;

import android.content.Context;
import android.content.Intent;

/**
 * 智能枕数据同步流程: 固件版本 → 同步设备时间 → 产品 UID → 历史数据。
 * 某一步失败时, 由各步的接收器停止同步或跳过这一步继续。
 */
public class TransferTask {

    private static final TransferTask instance = new TransferTask();

    public static TransferTask getInstance() {
        return instance;
    }

    /**
     * 停止同步: 通知界面同步失败(界面随后断开设备)
     */
    public void stop(Context context) {
        Intent intent = new Intent("pillow_receive_history_data_failed");
        // setPackage limits delivery to receivers inside this app.
        intent.setPackage(context.getPackageName());
        intent.putExtra("msg", "数据同步失败,请重新同步");
        context.sendBroadcast(intent);
    }

    /**
     * 跳过当前一步, 继续同步设备时间
     */
    public void continueTransfer(Context context) {
        Intent intent = new Intent("action_update_time");
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }
}
