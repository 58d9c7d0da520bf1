/*
 * Stores and reads user login records in ClingUserLoginInfoTable of the database from
 * AlarmRecordDatabase.getInstance(), with username as the lookup key. save first reads the
 * existing row through findByUserName and merges it into the new record, so callers can pass only
 * the fields that changed. fromCursor maps a row back into a ClingUserLoginInfoModel. The update
 * and clear methods rewrite single columns of a user's row. The write methods catch SQLException
 * and return without reporting it.
 */
package com.tortavia.clingsdk.util;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.tortavia.clingsdk.db.AlarmRecordDatabase;
import com.tortavia.clingsdk.model.ClingUserLoginInfoModel;

public class LoginInfoDao {

    private static final String TAG = "n";

    /**
     * Private constructor; all access goes through the static methods.
     */
    private LoginInfoDao() {
    }

    /**
     * Reads the cursor's current row by column name, so the caller must first move the cursor onto
     * a row; a null cursor yields null.
     */
    private static ClingUserLoginInfoModel fromCursor(Cursor cursor) {
        ClingUserLoginInfoModel info = null;
        if (cursor != null) {
            info = new ClingUserLoginInfoModel();
            info.mstrUserName = cursor.getString(cursor
                    .getColumnIndex("username"));
            info.mstrPassword = cursor.getString(cursor
                    .getColumnIndex("password"));
            info.mlLastLoginTimestamp = cursor.getLong(cursor
                    .getColumnIndex("lastTimestamp"));
            info.mstrRequestToken = cursor.getString(cursor
                    .getColumnIndex("requesttoken"));
            info.mnUserId = cursor.getInt(cursor
                    .getColumnIndex("userid"));
            info.mstrAccessToken = cursor.getString(cursor
                    .getColumnIndex("accesstoken"));
            info.mstrClingId = cursor.getString(cursor
                    .getColumnIndex("clingid"));
            info.mstrUserProfileJsonString = cursor.getString(cursor
                    .getColumnIndex("userprofile"));
            info.mIsDefaultUser = cursor.getInt(cursor
                    .getColumnIndex("isdefault"));

        }
        return info;
    }

    /**
     * Returns the first matching row, or null for a null name, no match or a SQLException. The
     * name is bound as a query argument, not placed in the SQL text.
     */
    public static ClingUserLoginInfoModel findByUserName(String userName) {

        ClingUserLoginInfoModel info = null;

        if (userName == null) {
            return null;
        }

        AlarmRecordDatabase database = AlarmRecordDatabase.getInstance();
        SQLiteDatabase db = database.getReadableDatabase();

        try {
            Cursor result = db.rawQuery(String.format(
                    "Select * from %s where username = ?",
                    "ClingUserLoginInfoTable"),
                    new String[]{userName});
            // The cursor is closed here whether or not a row was found.
            if (result != null) {
                if (result.moveToFirst()) {
                    info = fromCursor(result);
                }
                result.close();
            }
        } catch (SQLException ex) {
            ex.printStackTrace();
        }

        return info;
    }

    /**
     * Records with a null username are ignored, since username is the key every other method finds
     * rows by.
     */
    public static void save(ClingUserLoginInfoModel loginInfo) {
        if (loginInfo == null || loginInfo.mstrUserName == null) {
            return;
        }

        TagLogger.info(TAG, "UserInfo: save: " + loginInfo.mstrUserName);
        // fields left unset keep the values already stored for this user
        ClingUserLoginInfoModel oldInfo = LoginInfoDao.findByUserName(loginInfo.mstrUserName);
        // Null strings, a timestamp of zero or less and a negative user id take the stored values;
        // a user id of 0 is kept, and mIsDefaultUser is always written as passed. Example: saving
        // only a username and a new access token keeps the stored password, request token, cling
        // id, profile JSON and timestamp.
        if (oldInfo != null ) {
            if (loginInfo.mstrPassword == null) {
                loginInfo.mstrPassword = oldInfo.mstrPassword;
            }
            if (loginInfo.mstrRequestToken == null) {
                loginInfo.mstrRequestToken = oldInfo.mstrRequestToken;
            }
            if (loginInfo.mstrAccessToken == null) {
                loginInfo.mstrAccessToken = oldInfo.mstrAccessToken;
            }
            if (loginInfo.mstrClingId == null) {
                loginInfo.mstrClingId = oldInfo.mstrClingId;
            }
            if (loginInfo.mstrUserProfileJsonString == null) {
                loginInfo.mstrUserProfileJsonString = oldInfo.mstrUserProfileJsonString;
            }

            if ( loginInfo.mlLastLoginTimestamp <= 0 ) {
                loginInfo.mlLastLoginTimestamp = oldInfo.mlLastLoginTimestamp;
            }

            if (loginInfo.mnUserId < 0 ) {
                loginInfo.mnUserId = oldInfo.mnUserId;
            }
        }

        // Strings still null after the merge are stored as empty strings, so rows written here
        // hold no NULL in these columns; clearTokens and clearClingId do write NULL.
        if (loginInfo.mstrPassword == null) loginInfo.mstrPassword = "";
        if (loginInfo.mstrRequestToken == null) loginInfo.mstrRequestToken = "";
        if (loginInfo.mstrAccessToken == null) loginInfo.mstrAccessToken = "";
        if (loginInfo.mstrClingId == null) loginInfo.mstrClingId = "";
        if (loginInfo.mstrUserProfileJsonString == null) loginInfo.mstrUserProfileJsonString = "";

        AlarmRecordDatabase database = AlarmRecordDatabase.getInstance();
        SQLiteDatabase db = database.getWritableDatabase();

        try {
            // REPLACE INTO removes any row that conflicts on a unique constraint and inserts this
            // one, so every listed column takes its value from loginInfo.
            db.execSQL(
                    "REPLACE INTO " + "ClingUserLoginInfoTable"
                            + " ("
                            + "username, "
                            + "password, "
                            + "lastTimestamp, "
                            + "requesttoken, "
                            + "userid, "
                            + "accesstoken, "
                            + "clingid, "
                            + "userprofile, "
                            + "isdefault"
                            + ") VALUES"
                            + "(?,?,?,?,?,?,?,?,?);",
                    new Object[]{
                            loginInfo.mstrUserName,
                            loginInfo.mstrPassword,
                            loginInfo.mlLastLoginTimestamp,
                            loginInfo.mstrRequestToken,
                            loginInfo.mnUserId,
                            loginInfo.mstrAccessToken,
                            loginInfo.mstrClingId,
                            loginInfo.mstrUserProfileJsonString,
                            loginInfo.mIsDefaultUser
                    }
            );

        } catch (SQLException ex) {
        }
    }

    /**
     * A null clingId stores NULL; nothing changes when the username has no row.
     */
    public static void updateClingId(String userName, String clingId) {
        if (userName == null) {
            return;
        }

        AlarmRecordDatabase database = AlarmRecordDatabase.getInstance();
        SQLiteDatabase db = database.getWritableDatabase();

        try {
            db.execSQL(
                    String.format("UPDATE %s SET clingid = ? WHERE username = ?",
                            "ClingUserLoginInfoTable"),
                    new Object[]{clingId, userName}

            );
        } catch (SQLException ex) {
        }
    }

    /**
     * Sets both tokens to NULL; findByUserName then returns them as null, and a later save that
     * passes null tokens stores empty strings.
     */
    public static void clearTokens(String userName) {
        if (userName == null) {
            return;
        }

        AlarmRecordDatabase database = AlarmRecordDatabase.getInstance();
        SQLiteDatabase db = database.getWritableDatabase();

        try {
            db.execSQL(
                    String.format("UPDATE %s SET requesttoken = NULL ,accesstoken = NULL WHERE username = ?",
                            "ClingUserLoginInfoTable"),
                    new Object[]{userName}

            );
        } catch (SQLException ex) {
        }
    }

    /**
     * Unlike the other updates, it also returns early for an empty username.
     */
    public static void clearClingId(String userName) {
        if (userName == null || userName.length() <= 0) {
            return;
        }

        AlarmRecordDatabase database = AlarmRecordDatabase.getInstance();
        SQLiteDatabase db = database.getWritableDatabase();

        try {
            db.execSQL(
                    String.format("UPDATE %s SET clingid = NULL WHERE username = ?",
                            "ClingUserLoginInfoTable"),
                    new Object[]{userName}

            );
        } catch (SQLException ex) {
        }
    }
}
