/*
 * Opens one shared SQLite database through a lazily created singleton built on the application
 * context. The per-user tables are created later by MIMCContactsDao, which is why onCreate and
 * onUpgrade do nothing.
 */
package com.elvitec.android.health.mimc.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.elvitec.android.health.KYunHealthApplication;

/**
 * 即时通讯本地数据库(联系人与未读消息数), 每个登录用户一张联系人表
 */
public class MIMCDBManager extends SQLiteOpenHelper {

    private static final String DB_NAME = "mimc.db";
    private static MIMCDBManager instance;

    private MIMCDBManager(Context context) {
        super(context, DB_NAME, null, 1);
    }

    public static synchronized MIMCDBManager getInstance() {
        if (instance == null) {
            instance = new MIMCDBManager(KYunHealthApplication.getInstance().getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public synchronized SQLiteDatabase getDatabase() {
        // Synchronized with closeDB on the same instance, so opening and closing cannot
        // interleave.
        return getWritableDatabase();
    }

    public synchronized void closeDB() {
        close();
    }
}
