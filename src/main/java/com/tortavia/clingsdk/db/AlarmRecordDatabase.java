/*
 * Stores the band SDK's data in one SQLite database: per-minute samples, day totals, health index
 * values, alarm connection events, contacts and reminders. One process-wide instance, built from
 * the application context, creates the tables in onCreate. Each save method maps model fields to
 * columns, mostly upserting on a time key. Each query maps rows back to models, ordered by time.
 * Alarm connections also carry an uploaded flag: rows are written as 0, fetched with
 * getDirtyAlarmConnections, then flipped with markAlarmConnectionsUploaded.
 */
package com.tortavia.clingsdk.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tortavia.clingsdk.devicemodel.PERIPHERAL_USER_REMINDER_CONTEXT;
import com.tortavia.clingsdk.model.ClingBleAlarmConnectionModel;
import com.tortavia.clingsdk.model.ContactInfoModel;
import com.tortavia.clingsdk.model.DayTotalDataModel;
import com.tortavia.clingsdk.model.HealthIndexListModel;
import com.tortavia.clingsdk.model.HealthIndexModel;
import com.tortavia.clingsdk.model.MinuteData;
import com.tortavia.clingsdk.util.AppContextHolder;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The cling band SDK's local database (missing from the tree; written from its callers, only the
 * members they use). The tables of DbTableBase subclasses are made by those classes.
 */
public class AlarmRecordDatabase extends SQLiteOpenHelper {

    private static final String DB_NAME = "clingsdk.db";
    /**
     * The version SQLiteOpenHelper compares with the file on disk; raising it triggers onUpgrade.
     */
    private static final int DB_VERSION = 1;

    private static AlarmRecordDatabase instance;

    private AlarmRecordDatabase(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    public static synchronized AlarmRecordDatabase getInstance() {
        if (instance == null) {
            // Built from the application-wide context held by AppContextHolder, so the helper does
            // not keep a shorter-lived context alive.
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
        // One row per minute, keyed by its timestamp, so replayed minutes overwrite rather than
        // duplicate.
        db.execSQL("CREATE TABLE IF NOT EXISTS MinuteDataTable (minutetime INTEGER PRIMARY KEY, "
                + "steps INTEGER, distance INTEGER, calories INTEGER, heartrate INTEGER, skintemp INTEGER, "
                + "sleepstate INTEGER, sleepsecond INTEGER, activity INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS DayTotalTable (daytime INTEGER PRIMARY KEY, steps INTEGER, "
                + "distance INTEGER, calories INTEGER, sleepseconds INTEGER, heartrate INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS HealthIndexTable (time INTEGER PRIMARY KEY, level INTEGER, "
                + "healthindex INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS AlarmConnectionTable (time INTEGER PRIMARY KEY, timezone INTEGER, "
                + "duration INTEGER, connected INTEGER, clingid TEXT, address TEXT, lat REAL, lng REAL, "
                + "uploaded INTEGER)");
        // Has no key, so nothing stops two identical contacts from being stored.
        db.execSQL("CREATE TABLE IF NOT EXISTS ContactTable (name TEXT, phone TEXT, enabled INTEGER)");
        // Column order here matters: getUserReminders reads these columns by position 0 to 4.
        db.execSQL("CREATE TABLE IF NOT EXISTS UserReminderTable (hour INTEGER, minute INTEGER, weekday INTEGER, "
                + "oclock INTEGER, enabled INTEGER)");
    }

    // minutes replace the stored minute of the same time; false when they could not be written
    public synchronized boolean saveMinuteData(ArrayList<MinuteData> arrMin) {
        SQLiteDatabase db = getWritableDatabase();
        // All minutes of a batch go in one transaction, which is much faster than one commit per
        // row and keeps the batch all-or-nothing.
        db.beginTransaction();
        try {
            for (MinuteData md : arrMin) {
                ContentValues cv = new ContentValues();
                cv.put("minutetime", md.minuteTimeStamp);
                cv.put("steps", md.wSteps);
                cv.put("distance", md.distance);
                cv.put("calories", md.calories);
                cv.put("heartrate", md.heartRate);
                cv.put("skintemp", md.skinTemp);
                cv.put("sleepstate", md.sleepState);
                cv.put("sleepsecond", md.sleepSecond);
                cv.put("activity", md.activity_data);
                db.insertWithOnConflict("MinuteDataTable", null, cv, SQLiteDatabase.CONFLICT_REPLACE);
            }
            // Without this mark, endTransaction rolls back every insert of the batch.
            db.setTransactionSuccessful();
        } catch (RuntimeException e) {
            // The finally block still runs, so the transaction ends unmarked and the whole batch
            // is rolled back. Minutes at 60 and 120 then both stay absent, not just the failing
            // one.
            return false;
        } finally {
            db.endTransaction();
        }
        return true;
    }

    /**
     * Same upsert as saveMinuteData; its success flag is dropped.
     */
    public void updateMinuteData(ArrayList<MinuteData> arrMin) {
        saveMinuteData(arrMin);
    }

    /**
     * Rows come back in ascending minutetime order. A null limit means no limit.
     */
    private ArrayList<MinuteData> queryMinutes(String where, String[] args, String limit) {
        ArrayList<MinuteData> arr = new ArrayList<MinuteData>();
        Cursor c = getReadableDatabase().query("MinuteDataTable", null, where, args, null, null, "minutetime", limit);
        while (c.moveToNext()) {
            MinuteData md = new MinuteData();
            md.minuteTimeStamp = c.getLong(c.getColumnIndex("minutetime"));
            md.wSteps = c.getInt(c.getColumnIndex("steps"));
            md.distance = c.getInt(c.getColumnIndex("distance"));
            md.calories = c.getInt(c.getColumnIndex("calories"));
            md.heartRate = c.getInt(c.getColumnIndex("heartrate"));
            md.skinTemp = c.getInt(c.getColumnIndex("skintemp"));
            md.sleepState = c.getInt(c.getColumnIndex("sleepstate"));
            md.sleepSecond = c.getInt(c.getColumnIndex("sleepsecond"));
            md.activity_data = c.getInt(c.getColumnIndex("activity"));
            arr.add(md);
        }
        c.close();
        return arr;
    }

    // minutes from begin (included) to end (excluded)
    public ArrayList<MinuteData> getMinuteData(long begin, long end) {
        // Half-open range: with stored minutes 60, 120 and 180, begin 0 and end 180 return 60 and
        // 120.
        return queryMinutes("minutetime >= ? AND minutetime < ?", new String[]{String.valueOf(begin), String.valueOf(end)}, null);
    }

    // at most count minutes after the time
    public ArrayList<MinuteData> getMinuteDataSince(long time, int count) {
        // Because rows are sorted ascending before the limit, this gives the earliest minutes
        // after time. With stored 60, 120, 180 and 240, time 100 and count 2 yield 120 and 180.
        return queryMinutes("minutetime > ?", new String[]{String.valueOf(time)}, String.valueOf(count));
    }

    public int countMinuteData(long begin, long end) {
        Cursor c = getReadableDatabase().rawQuery("SELECT COUNT(*) FROM MinuteDataTable WHERE minutetime >= ? AND minutetime < ?",
                new String[]{String.valueOf(begin), String.valueOf(end)});
        // COUNT always returns one row, so an empty range gives 0.
        int n = c.moveToFirst() ? c.getInt(0) : 0;
        c.close();
        return n;
    }

    private long minuteTime(String function) {
        // The aggregate name is concatenated into the SQL; its only callers here pass MIN or MAX.
        Cursor c = getReadableDatabase().rawQuery("SELECT " + function + "(minutetime) FROM MinuteDataTable", null);
        // On an empty table the aggregate is NULL, which the cursor reads as 0, so 0 means no
        // minute data.
        long t = c.moveToFirst() ? c.getLong(0) : 0;
        c.close();
        return t;
    }

    public long getMinDataTime() {
        return minuteTime("MIN");
    }

    public long getMaxDataTime() {
        return minuteTime("MAX");
    }

    /**
     * Alias of getMinDataTime.
     */
    public long getEarliestMinuteTime() {
        return getMinDataTime();
    }

    public long getLatestMinuteTime() {
        return getMaxDataTime();
    }

    /**
     * Each day total replaces the row with the same day start time. There is no transaction, so a
     * failure leaves the earlier days written.
     */
    public void saveDayTotalList(ArrayList<DayTotalDataModel> arrDayTotal) {
        SQLiteDatabase db = getWritableDatabase();
        for (DayTotalDataModel dtdm : arrDayTotal) {
            ContentValues cv = new ContentValues();
            cv.put("daytime", dtdm.mDayBeginTime);
            cv.put("steps", dtdm.mStepTotal);
            cv.put("distance", dtdm.mDistanceTotal);
            cv.put("calories", dtdm.mCaloriesTotal);
            cv.put("sleepseconds", dtdm.mSleepTotal);
            cv.put("heartrate", dtdm.mHeartRate);
            db.insertWithOnConflict("DayTotalTable", null, cv, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }

    public void saveHealthIndex(HealthIndexModel healthIndex) {
        // Wraps the single index in a list model so both paths share one writer.
        saveHealthIndexList(getWritableDatabase(), new HealthIndexListModel(healthIndex));
    }

    /**
     * Takes the database handle so saveHealthIndexLists can reuse one handle for the whole list.
     */
    public void saveHealthIndexList(SQLiteDatabase db, HealthIndexListModel model) {
        ContentValues cv = new ContentValues();
        cv.put("time", model.mlTimestamp);
        cv.put("level", model.mnLevel);
        cv.put("healthindex", model.mnHealthIndex);
        db.insertWithOnConflict("HealthIndexTable", null, cv, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void saveHealthIndexLists(ArrayList<HealthIndexListModel> arr) {
        SQLiteDatabase db = getWritableDatabase();
        for (HealthIndexListModel model : arr) {
            saveHealthIndexList(db, model);
        }
    }

    /**
     * Booleans are stored as 1 or 0, since SQLite has no boolean column type.
     */
    private ContentValues alarmValues(ClingBleAlarmConnectionModel model, boolean uploaded) {
        ContentValues cv = new ContentValues();
        cv.put("time", model.mlTimeStamp);
        cv.put("timezone", model.mlTimezone);
        cv.put("duration", model.mlDuration);
        cv.put("connected", model.mbConnected ? 1 : 0);
        cv.put("clingid", model.mstrClingId);
        cv.put("address", model.mstrAddress);
        cv.put("lat", model.mdLat);
        cv.put("lng", model.mdLng);
        cv.put("uploaded", uploaded ? 1 : 0);
        return cv;
    }

    public void saveAlarmConnection(SQLiteDatabase db, ClingBleAlarmConnectionModel model, boolean uploaded) {
        // A replace rewrites the whole row, uploaded flag included. Re-saving an uploaded event
        // with false makes it dirty again.
        db.insertWithOnConflict("AlarmConnectionTable", null, alarmValues(model, uploaded), SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void updateAlarmConnection(SQLiteDatabase db, ClingBleAlarmConnectionModel model, boolean uploaded) {
        saveAlarmConnection(db, model, uploaded);
    }

    public void writeAlarmConnection(SQLiteDatabase db, ClingBleAlarmConnectionModel model) {
        // New events start as not uploaded, so getDirtyAlarmConnections will return them.
        saveAlarmConnection(db, model, false);
    }

    private ArrayList<ClingBleAlarmConnectionModel> queryAlarmConnections(String where, String[] args, String limit) {
        ArrayList<ClingBleAlarmConnectionModel> arr = new ArrayList<ClingBleAlarmConnectionModel>();
        // The uploaded column is not read back into the model.
        Cursor c = getReadableDatabase().query("AlarmConnectionTable", null, where, args, null, null, "time", limit);
        while (c.moveToNext()) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("time", c.getLong(c.getColumnIndex("time")));
            map.put("timezone", c.getLong(c.getColumnIndex("timezone")));
            map.put("duration", c.getLong(c.getColumnIndex("duration")));
            // The connected column is handed to the model under the key status.
            map.put("status", c.getInt(c.getColumnIndex("connected")));
            map.put("clingid", c.getString(c.getColumnIndex("clingid")));
            map.put("address", c.getString(c.getColumnIndex("address")));
            map.put("lat", c.getDouble(c.getColumnIndex("lat")));
            map.put("lng", c.getDouble(c.getColumnIndex("lng")));
            arr.add(new ClingBleAlarmConnectionModel(map));
        }
        c.close();
        return arr;
    }

    public ClingBleAlarmConnectionModel findAlarmConnection(long time) {
        ArrayList<ClingBleAlarmConnectionModel> arr = queryAlarmConnections("time = ?", new String[]{String.valueOf(time)}, null);
        // Time is the primary key, so at most one row matches.
        return arr.isEmpty() ? null : arr.get(0);
    }

    public ArrayList<ClingBleAlarmConnectionModel> getDirtyAlarmConnections(int count) {
        // The oldest not-uploaded events come first, up to count of them.
        return queryAlarmConnections("uploaded = 0", null, String.valueOf(count));
    }

    /**
     * Each element's String.valueOf is used as the time key. A time with no row updates nothing.
     */
    public void markAlarmConnectionsUploaded(ArrayList arrTimestamp, boolean uploaded) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("uploaded", uploaded ? 1 : 0);
        for (Object time : arrTimestamp) {
            db.update("AlarmConnectionTable", cv, "time = ?", new String[]{String.valueOf(time)});
        }
    }

    public void saveContact(ContactInfoModel contact) {
        ContentValues cv = new ContentValues();
        cv.put("name", contact.mstrName);
        cv.put("phone", contact.mstrPhone);
        cv.put("enabled", contact.mbEnabled ? 1 : 0);
        // A plain insert: adding the same contact twice leaves two rows. clearContacts empties the
        // table.
        getWritableDatabase().insert("ContactTable", null, cv);
    }

    public void clearContacts() {
        getWritableDatabase().delete("ContactTable", null, null);
    }

    public ArrayList<ContactInfoModel> getContacts() {
        ArrayList<ContactInfoModel> arr = new ArrayList<ContactInfoModel>();
        Cursor c = getReadableDatabase().query("ContactTable", null, null, null, null, null, null);
        while (c.moveToNext()) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            // Reads by position, so this depends on ContactTable keeping the order name, phone,
            // enabled.
            map.put("name", c.getString(0));
            map.put("phone", c.getString(1));
            map.put("enabled", c.getInt(2));
            arr.add(new ContactInfoModel(map));
        }
        c.close();
        return arr;
    }

    // the reminders kept for the band, only the enabled ones when asked
    public ArrayList<PERIPHERAL_USER_REMINDER_CONTEXT> getUserReminders(boolean enabledOnly) {
        ArrayList<PERIPHERAL_USER_REMINDER_CONTEXT> arr = new ArrayList<PERIPHERAL_USER_REMINDER_CONTEXT>();
        // Sorted by time of day; when enabledOnly is false, disabled reminders are included.
        Cursor c = getReadableDatabase().query("UserReminderTable", null, enabledOnly ? "enabled = 1" : null, null,
                null, null, "hour, minute");
        while (c.moveToNext()) {
            PERIPHERAL_USER_REMINDER_CONTEXT reminder = new PERIPHERAL_USER_REMINDER_CONTEXT();
            reminder.hour = c.getInt(0);
            reminder.minute = c.getInt(1);
            reminder.weekday = c.getInt(2);
            // Only a stored 1 counts as true; any other value reads as false.
            reminder.isOclockAlarm = c.getInt(3) == 1;
            reminder.isEnable = c.getInt(4) == 1;
            arr.add(reminder);
        }
        c.close();
        return arr;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Re-running onCreate only adds tables that are missing. IF NOT EXISTS keeps existing
        // tables, with their rows and columns, as they are.
        onCreate(db);
    }
}
