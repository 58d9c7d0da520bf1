/*
 * Lazily builds one shared StepDao on the application context; synchronized so concurrent first
 * calls create only one.
 */
package com.elvitec.android.health.stepcounter;

import android.content.Context;

/**
 * 计步记录表的唯一实例
 */
public class StepDbProvider {

    private static StepDao dao;

    public static synchronized StepDao getDao(Context context) {
        if (dao == null) {
            dao = new StepDao(context.getApplicationContext());
        }
        return dao;
    }
}
