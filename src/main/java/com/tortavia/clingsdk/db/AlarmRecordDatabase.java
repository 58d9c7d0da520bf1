package com.tortavia.clingsdk.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tortavia.clingsdk.util.AppContextHolder;

/**
 * The cling band SDK's local database (missing from the tree; written from its callers, only the
 * members they use). The tables of DbTableBase subclasses are made by those classes.
 */
public class AlarmRecordDatabase extends SQLiteOpenHelper {

    private static final String DB_NAME = "clingsdk.db";
    private static final int DB_VERSION = 1;

    private static AlarmRecordDatabase instance;

    private AlarmRecordDatabase(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    public static synchronized AlarmRecordDatabase getInstance() {
        if (instance == null) {
            instance = new AlarmRecordDatabase(AppContextHolder.getContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // read and written by LoginInfoDao, one row per user name
        db.execSQL("CREATE TABLE IF NOT EXISTS ClingUserLoginInfoTable ("
                + "username TEXT PRIMARY KEY, "
                + "password TEXT, "
                + "lastTimestamp INTEGER, "
                + "requesttoken TEXT, "
                + "userid INTEGER, "
                + "accesstoken TEXT, "
                + "clingid TEXT, "
                + "userprofile TEXT, "
                + "isdefault INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onCreate(db);
    }
}
