/*
 * Wraps a private preferences file holding the saved steps as a float, a synced flag and a last
 * date string. Every write uses apply, so reads see the new value at once while the disk write
 * happens asynchronously.
 */
package com.elvitec.android.health.stepcounter;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 计步的保存状态: 已保存的步数、是否已与服务器同步、最后计步的日期
 */
public class StepPreferences {

    private static final String NAME = "step_counter_preferences";

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static float getSavedSteps(Context context) {
        // Returns 0 until a value has been saved, and again after clear.
        return preferences(context).getFloat("saved_steps", 0);
    }

    public static void setSavedSteps(Context context, float steps) {
        preferences(context).edit().putFloat("saved_steps", steps).apply();
    }

    public static void setStepsSynced(Context context, boolean synced) {
        preferences(context).edit().putBoolean("steps_synced", synced).apply();
    }

    public static void setLastDate(Context context, String date) {
        preferences(context).edit().putString("last_date", date).apply();
    }

    static void clear(Context context) {
        // Removes every key, so the saved steps read back as 0 and the other values are gone.
        preferences(context).edit().clear().apply();
    }
}
