/*
 * Keeps one row of daily goals per time value in the SDK's shared database. A single lazily built
 * instance creates the table if needed, and saveGoals upserts a list of goals into it. For
 * example, saving goals for time 1000 twice leaves one row holding the second set of values.
 */
package com.tortavia.clingsdk.common;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.tortavia.clingsdk.db.AlarmRecordDatabase;
import com.tortavia.clingsdk.model.DailyGoalModel;

import java.util.List;

/**
 * The user's daily goals, kept in the SDK's database (missing from the tree; written from its
 * callers).
 */
public class DailyGoalDao {
    private static DailyGoalDao instance;

    private DailyGoalDao() {
        // Runs on first use, so the table exists before saveGoals can be called; IF NOT EXISTS
        // leaves an existing table and its rows untouched.
        AlarmRecordDatabase.getInstance().getWritableDatabase().execSQL("CREATE TABLE IF NOT EXISTS DailyGoalTable "
                + "(time INTEGER PRIMARY KEY, stepsgoal INTEGER, caloriesgoal INTEGER, sleepgoal INTEGER, resthrgoal INTEGER)");
    }

    /**
     * Synchronized so two threads racing on first use cannot build two instances.
     */
    public static synchronized DailyGoalDao getInstance() {
        if (instance == null) {
            instance = new DailyGoalDao();
        }
        return instance;
    }

    public void saveGoals(List<DailyGoalModel> goals) {
        // A null list is a no-op, but null entries inside the list are not checked.
        if (goals == null) {
            return;
        }
        SQLiteDatabase db = AlarmRecordDatabase.getInstance().getWritableDatabase();
        for (DailyGoalModel goal : goals) {
            ContentValues cv = new ContentValues();
            cv.put("time", goal.time);
            cv.put("stepsgoal", goal.stepsgoal);
            cv.put("caloriesgoal", goal.caloriesgoal);
            cv.put("sleepgoal", goal.sleepgoal);
            cv.put("resthrgoal", goal.restHrGoal);
            // Time is the primary key, so a goal with an existing time replaces that whole row
            // instead of failing. Rows are written one by one outside a transaction, so an error
            // part way leaves the earlier goals saved.
            db.insertWithOnConflict("DailyGoalTable", null, cv, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }
}
