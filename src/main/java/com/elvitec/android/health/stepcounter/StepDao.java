/*
 * SQLite helper for the today_step table in step_counter.db. Each row holds a user id, a date
 * string, a step total and a creation time. Rows are read per user and day in creation order,
 * checked for an identical step total with existsRecord, and wiped with deleteAll. StepDbProvider
 * holds the shared instance.
 */
package com.elvitec.android.health.stepcounter;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 计步记录表(today_step)的读写
 */
public class StepDao extends SQLiteOpenHelper {

    private static final String DB_NAME = "step_counter.db";
    private static final String TABLE = "today_step";

    StepDao(Context context) {
        // Schema version 1; onCreate runs only when the database file does not exist yet.
        super(context, DB_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, userId TEXT, date TEXT, step INTEGER, createTime INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public List<TodayStepData> queryStepsByDate(String userId, String date) {
        List<TodayStepData> list = new ArrayList<>();
        // Null columns select all of them, and ordering by createTime returns the day's records
        // oldest first. The arguments are bound, so userId and date must not be null, because
        // SQLite bind rejects null strings.
        Cursor cursor = getReadableDatabase().query(TABLE, null, "userId = ? AND date = ?",
                new String[]{userId, date}, null, null, "createTime");
        try {
            while (cursor.moveToNext()) {
                TodayStepData data = new TodayStepData();
                data.setUserId(cursor.getString(cursor.getColumnIndexOrThrow("userId")));
                data.setDate(cursor.getString(cursor.getColumnIndexOrThrow("date")));
                data.setStep(cursor.getLong(cursor.getColumnIndexOrThrow("step")));
                data.setCreateTime(cursor.getLong(cursor.getColumnIndexOrThrow("createTime")));
                list.add(data);
            }
        } finally {
            // finally closes the cursor even if a column lookup throws.
            cursor.close();
        }
        return list;
    }

    /**
     * 同一用户同一天同样步数的记录是否已存在
     */
    public boolean existsRecord(TodayStepData data) {
        // The step is bound as its decimal string. For example, a record for user u on day d with
        // 1200 steps matches only a row with userId u, date d and step 1200.
        Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"_id"}, "userId = ? AND date = ? AND step = ?",
                new String[]{data.getUserId(), data.getDate(), String.valueOf(data.getStep())}, null, null, null);
        try {
            // moveToFirst is true when at least one row matched.
            return cursor.moveToFirst();
        } finally {
            cursor.close();
        }
    }

    public void insertStep(TodayStepData data) {
        ContentValues values = new ContentValues();
        values.put("userId", data.getUserId());
        values.put("date", data.getDate());
        values.put("step", data.getStep());
        values.put("createTime", data.getCreateTime());
        // SQLite assigns the auto-increment _id, and createTime is stored as given.
        getWritableDatabase().insert(TABLE, null, values);
    }

    public void deleteAll() {
        // A null where clause deletes every row of the table.
        getWritableDatabase().delete(TABLE, null, null);
    }
}
