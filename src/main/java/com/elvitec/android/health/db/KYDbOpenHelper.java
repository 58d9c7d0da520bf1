/*
 * Creates and upgrades the app's SQLite database of seven tables: account, splash image, step,
 * push message, Fitband, pillow sleep and pillow snore. getInstance builds one shared helper from
 * the application context. closeDB closes that helper's database and clears it, so the next
 * getInstance builds a new one. onUpgrade first reruns onCreate, where every statement uses IF NOT
 * EXISTS, so tables missing from an older file are created. It then adds columns according to the
 * old version number.
 */
package com.elvitec.android.health.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.orhanobut.logger.Logger;

public class KYDbOpenHelper extends SQLiteOpenHelper {

    // 数据库名定义
    public static final String DB_NAME = "health.db";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on devices whose file has a lower
     * version, so each new ALTER step there must be keyed to the version that introduces it.
     */
    public static final int DATABASE_VERSION = 16;
    /**
     * Shared helper; it is null before the first getInstance call and again after closeDB.
     */
    private static KYDbOpenHelper instance;

    private KYDbOpenHelper(Context context) {
        super(context, DB_NAME, null, DATABASE_VERSION);
    }

    /**
     * Built lazily with the application context, so the helper does not hold on to a caller's
     * Activity. It goes through the public constructor with the same name and version as the
     * private one.
     */
    public static KYDbOpenHelper getInstance(Context context) {
        if (instance == null) {
            instance = new KYDbOpenHelper(context.getApplicationContext(), DB_NAME, null, DATABASE_VERSION);
        }
        return instance;
    }

    /**
     * Acts on the shared instance, not on this object. getWritableDatabase opens the file if it is
     * not already open, and then it is closed. Any exception is printed and ignored, and the
     * shared reference is cleared either way.
     */
    public void closeDB() {
        if (instance != null) {
            try {
                instance.getWritableDatabase().close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            instance = null;
        }
    }

    /**
     * Lets callers choose another file name, cursor factory or version. Helpers built this way are
     * separate from the shared instance, and closeDB does not affect them.
     */
    public KYDbOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
            int version) {
        super(context, name, factory, version);
    }

    // 账户表
    public static final String TB_ACCOUNT = "ACCOUNT_TABLE";
    // 启动页图片表
    public static final String TB_SPLASH_IMAGE = "SPLASH_IMAGE_TABLE";
    // 计步表
    public static final String TB_STEP = "STEP_TABLE";
    // 推送消息表
    public static final String TB_NOTIMESSAGE = "NOTIMESSAGE_TABLE";

    /** Fitband 静态数据 */
    public static final String TB_FITBAND = "FITBAND_TABLE";

    /*
     * 睡眠评测表
     */
    public static final String TB_PILLOW_SLEEP = "PILLOW_SLEEP_TABLE";
    /*
     * 打呼噜表
     */
    public static final String TB_PILLOW_SNORE = "PILLOW_SNORE_TABLE";

    /**
     * SQLiteOpenHelper calls this for a new file, and onUpgrade calls it again. Because IF NOT
     * EXISTS skips tables that are already present, a column added to a statement here only
     * reaches existing installs through a matching ALTER in onUpgrade.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        Logger.i("onCreate");

        // 创建账户表
        String sql = "CREATE TABLE IF NOT EXISTS " + TB_ACCOUNT + "(user_id varchar PRIMARY KEY ,user_name varchar"
                + ",nick_name varchar,token varchar,head_img varchar, is_vip varchar, app_url varchar, web_url varchar )";
        // user_id is the primary key, so the account table holds at most one row per user id.
        db.execSQL(sql);
        Logger.d(TB_ACCOUNT + " onCreate");

        // 创建启动页图片表
        sql = "CREATE TABLE IF NOT EXISTS " + TB_SPLASH_IMAGE
                + "(_id integer PRIMARY KEY ,url varchar,startDate varchar,endDate varchar,imageName varchar)";
        db.execSQL(sql);
        Logger.d(TB_SPLASH_IMAGE + " onCreate");

        // 创建计步表
        sql = "CREATE TABLE IF NOT EXISTS " + TB_STEP
                + "(_id integer primary key, userId varchar ," + "step integer,"
                + " update_date varchar )";
        db.execSQL(sql);
        Logger.d(TB_STEP + " onCreate");

        // 创建推送消息表
        sql = "CREATE TABLE IF NOT EXISTS " + TB_NOTIMESSAGE
                + "(_id integer primary key, userId varchar," + " date integer, module varchar, content varchar,"
                + " unread boolean, url varchar, groupId varchar, postionDate varchar)";
        db.execSQL(sql);
        Logger.d(TB_NOTIMESSAGE + " onCreate");

        // 创建Fitband 静态表
        sql = "CREATE TABLE IF NOT EXISTS " + TB_FITBAND
                + "(_id integer primary key, sport varchar, sleep varchar, pulse varchar)";
        db.execSQL(sql);
        Logger.d(TB_FITBAND + " onCreate");

        // 创建睡眠评测表
        sql = "CREATE TABLE IF NOT EXISTS " + TB_PILLOW_SLEEP +
                "(ID INTEGER PRIMARY KEY AUTOINCREMENT, PRODUCT_UUID TEXT, " +
                "START_SLEEP_TIME TEXT, END_SLEEP_TIME TEXT, DATE TEXT)";
        // AUTOINCREMENT keeps SQLite from reusing the ids of deleted rows, unlike the plain
        // integer primary keys of the earlier tables.
        db.execSQL(sql);
        Logger.d(TB_PILLOW_SLEEP + " onCreate");

        // 创建打呼噜表
        sql = "CREATE TABLE IF NOT EXISTS " + TB_PILLOW_SNORE +
                "(ID INTEGER PRIMARY KEY AUTOINCREMENT, PRODUCT_UUID TEXT," +
                "START_SNORE_TIME TEXT, END_SNORE_TIME TEXT, DEVICE_WORK_TIME TEXT, DATE TEXT)";
        db.execSQL(sql);
        Logger.d(TB_PILLOW_SNORE + " onCreate");
    }

    /**
     * The version checks are cumulative. For example, upgrading from 12 adds pulse and then
     * app_url and web_url, while upgrading from 14 adds only the two account columns.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Logger.i("onUpgrade " + oldVersion + "<" + newVersion);
        // 创建数据表
        onCreate(db);
        // 更新数据表到指定的版本
        try {
            // Every ALTER shares one try block. If one statement throws, for example because
            // onCreate just created the table with that column already in it, the remaining
            // statements are skipped and the error is only printed.
            String sql;
            String version = "";
            // The Fitband table gained the pulse column at version 13.
            if (oldVersion < 13) {
                version = "pulse";
                sql = "ALTER TABLE " + TB_FITBAND + " ADD COLUMN " + version + " varchar";
                db.execSQL(sql);
            }
            // The account table gained app_url and web_url at version 16.
            if (oldVersion < 16) {
                sql = "ALTER TABLE " + TB_ACCOUNT + " ADD COLUMN app_url varchar;";
                db.execSQL(sql);
                sql = "ALTER TABLE " + TB_ACCOUNT + " ADD COLUMN web_url varchar;";
                db.execSQL(sql);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
