/*
 * Stores the band's GPS workouts in two tables of the database that
 * AlarmRecordDatabase.getInstance() supplies. GoGpsTrackTable holds one row per upstream record,
 * and GoGpsSportTable holds one row per finished workout. The single instance is built by the
 * first getInstance call, and that build creates both tables. saveUpstreamData writes through a
 * database handle the caller passes in. saveSportRecord opens the writable database itself.
 */
package com.tortavia.clingsdk.db.gps;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.tortavia.clingsdk.db.AlarmRecordDatabase;
import com.tortavia.clingsdk.devicemodel.PERIPHERAL_GOGPS_UPSTREAMDATA;

/**
 * GPS workouts of the band, kept in the SDK's database (missing from the tree; written from its
 * callers).
 */
public class GoGpsDatabase {
    private static GoGpsDatabase instance;

    /**
     * The constructor is private, so getInstance is the only way to get an object. Because it uses
     * CREATE TABLE IF NOT EXISTS, a table that already exists is left as it is, with its old
     * columns.
     */
    private GoGpsDatabase() {
        SQLiteDatabase db = AlarmRecordDatabase.getInstance().getWritableDatabase();
        db.execSQL("CREATE TABLE IF NOT EXISTS GoGpsTrackTable (time INTEGER, secondindex INTEGER, "
                + "distance REAL, kcal REAL, totaldistance REAL)");
        db.execSQL("CREATE TABLE IF NOT EXISTS GoGpsSportTable (type INTEGER, starttime INTEGER, endtime INTEGER, "
                + "duration INTEGER, distance REAL, kcal REAL, bodystate INTEGER, breathstate INTEGER)");
    }

    /**
     * The method is synchronized so that two threads calling it first at the same moment cannot
     * each run the table-creating constructor and end up with two instances.
     */
    public static synchronized GoGpsDatabase getInstance() {
        if (instance == null) {
            instance = new GoGpsDatabase();
        }
        return instance;
    }

    /**
     * The passed-in db takes the insert, so it can join a transaction the caller has open.
     * totalDistanceKm is stored next to the record's own distance_km.
     */
    public void saveUpstreamData(SQLiteDatabase db, PERIPHERAL_GOGPS_UPSTREAMDATA data, float totalDistanceKm) {
        ContentValues cv = new ContentValues();
        cv.put("time", data.timestamp);
        cv.put("secondindex", data.secondindex);
        cv.put("distance", data.distance_km);
        cv.put("kcal", data.kcal);
        cv.put("totaldistance", totalDistanceKm);
        // Each ContentValues key names a column from the constructor's CREATE statement.
        db.insert("GoGpsTrackTable", null, cv);
    }

    public void saveSportRecord(int type, long start, long end, long duration, float distance, float kcal,
            int bodyState, int breathState) {
        ContentValues cv = new ContentValues();
        cv.put("type", type);
        cv.put("starttime", start);
        cv.put("endtime", end);
        cv.put("duration", duration);
        cv.put("distance", distance);
        cv.put("kcal", kcal);
        cv.put("bodystate", bodyState);
        cv.put("breathstate", breathState);
        AlarmRecordDatabase.getInstance().getWritableDatabase().insert("GoGpsSportTable", null, cv);
    }
}
