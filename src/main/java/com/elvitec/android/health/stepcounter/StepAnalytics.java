/*
 * Records a step-counting event by writing its name and the parameter map's text form to the debug
 * log.
 */
package com.elvitec.android.health.stepcounter;

import android.content.Context;

import com.orhanobut.logger.Logger;

import java.util.Map;

/**
 * 计步事件的记录(写入日志)
 */
public class StepAnalytics {

    public static void logEvent(Context context, String event, Map<String, String> params) {
        Logger.d("计步事件:" + event + " " + params);
    }
}
