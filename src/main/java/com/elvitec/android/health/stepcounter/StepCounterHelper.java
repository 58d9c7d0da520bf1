/*
 * Static entry points for phone step counting: starts and stops StepService and resets saved
 * state. init only wipes StepPreferences, while clearStepData also deletes every row of the
 * StepDao table.
 */
package com.elvitec.android.health.stepcounter;

import android.content.Context;
import android.content.Intent;

import com.elvitec.android.health.service.StepService;

/**
 * 手机计步: 启动/停止计步服务, 以及换用户、换设备时重置计步状态
 */
public class StepCounterHelper {

    /**
     * 登录或更换计步设备后, 从新的状态开始计步
     */
    public static void init(Context context) {
        StepPreferences.clear(context);
    }

    /**
     * 注册新账号或注销时, 清除本机保存的计步状态与记录
     */
    public static void clearStepData(Context context) {
        StepPreferences.clear(context);
        StepDbProvider.getDao(context).deleteAll();
    }

    public static void startCounting(Context context) {
        context.startService(new Intent(context, StepService.class));
    }

    public static void stopCounting(Context context) {
        context.stopService(new Intent(context, StepService.class));
    }
}
