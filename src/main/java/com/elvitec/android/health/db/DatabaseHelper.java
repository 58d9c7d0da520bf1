/*
 * Single shared SQLiteOpenHelper for the local database. It holds an account table, an alarm
 * table, a table of steps per user per day, and four record tables built with the same columns.
 * getInstance hands out one helper built on the application context and builds a new one after
 * close. Reads map cursor columns into Account, AlarmItem and DailyRecord objects and close the
 * cursor in a finally block. Writes turn those objects into ContentValues, and several public
 * methods simply call other methods.
 */
package com.elvitec.android.health.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 旧版页面的本地数据库: 账号、闹钟、每天的步数, 以及退出登录时清空的记录表
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	public static final String DB_NAME = "kyhealth.db";
	/**
	 * Raising this version runs onUpgrade, which only calls onCreate again: missing tables are
	 * added, but existing tables keep their old columns.
	 */
	public static final int DATABASE_VERSION = 1;

	public static final String TB_ACCOUNT = "USER_ACCOUNT_TABLE";
	public static final String TB_ALARM = "ALARM_TABLE";
	public static final String TB_RUN_SLEEP = "RUN_SLEEP_TABLE";
	/** 只在退出登录时清空的记录表 */
	private static final String[] TB_RECORDS = { "BLOOD_PRESS_TABLE", "BLOOD_SUGAR_TABLE",
			"WEIGHT_TABLE", "SPLASH_IMAGE_TABLE" };

	private static DatabaseHelper instance;

	/**
	 * Set by close so that getInstance can tell this helper is finished and build a fresh one.
	 */
	private boolean closed;

	private DatabaseHelper(Context context) {
		super(context, DB_NAME, null, DATABASE_VERSION);
	}

	public static synchronized DatabaseHelper getInstance(Context context) {
		if (instance == null || instance.closed) {
			// The application context keeps the shared instance from holding on to a caller's
			// activity.
			instance = new DatabaseHelper(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// IF NOT EXISTS lets onUpgrade reuse this method without failing on tables that are
		// already present.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TB_ACCOUNT
				+ " (user_id TEXT PRIMARY KEY, login_name TEXT, nick_name TEXT, password TEXT,"
				+ " mobile TEXT, token TEXT, is_vip TEXT, status TEXT)");
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TB_ALARM
				+ " (id INTEGER PRIMARY KEY, time TEXT, week TEXT, week_item_state TEXT,"
				+ " alarm_state TEXT, label TEXT, delete_flag TEXT)");
		// The composite key allows only one row per user and date, so a second insert for the same
		// pair returns -1 and existing days must go through update.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TB_RUN_SLEEP
				+ " (user_id TEXT, record_date TEXT, steps TEXT, PRIMARY KEY (user_id, record_date))");
		for (String table : TB_RECORDS) {
			db.execSQL("CREATE TABLE IF NOT EXISTS " + table
					+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT, user_id TEXT, record_date TEXT, data TEXT)");
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		onCreate(db);
	}

	@Override
	public synchronized void close() {
		super.close();
		closed = true;
	}

	public boolean isClosed() {
		return closed;
	}

	/**
	 * 清空表中的记录
	 */
	public void clearTable(String table) {
		// A null where clause deletes every row, but the table itself remains.
		getWritableDatabase().delete(table, null, null);
	}

	public void deleteTable(String table) {
		// Empties the table through clearTable; the table is not dropped.
		clearTable(table);
	}

	// ---------------- 账号 ----------------

	private ContentValues values(Account account) {
		ContentValues values = new ContentValues();
		// user_id is always put, even when null, while the other columns are put only when set. As
		// a result, an update leaves unset columns unchanged.
		values.put("user_id", account.getUserId());
		putIfSet(values, "login_name", account.getLoginName());
		putIfSet(values, "nick_name", account.getNickName());
		putIfSet(values, "password", account.getPassword());
		putIfSet(values, "mobile", account.getMobile());
		putIfSet(values, "token", account.getToken());
		putIfSet(values, "is_vip", account.getIsVip());
		putIfSet(values, "status", account.getStatus());
		return values;
	}

	private static void putIfSet(ContentValues values, String column, String value) {
		if (value != null) {
			values.put(column, value);
		}
	}

	public List<Account> getAccounts() {
		List<Account> list = new ArrayList<Account>();
		Cursor c = getReadableDatabase().query(TB_ACCOUNT, null, null, null, null, null, null);
		try {
			while (c.moveToNext()) {
				Account account = new Account();
				// getColumnIndexOrThrow throws if a column is missing instead of reading from
				// index -1.
				account.setUserId(c.getString(c.getColumnIndexOrThrow("user_id")));
				account.setLoginName(c.getString(c.getColumnIndexOrThrow("login_name")));
				account.setNickName(c.getString(c.getColumnIndexOrThrow("nick_name")));
				account.setPassword(c.getString(c.getColumnIndexOrThrow("password")));
				account.setMobile(c.getString(c.getColumnIndexOrThrow("mobile")));
				account.setToken(c.getString(c.getColumnIndexOrThrow("token")));
				account.setIsVip(c.getString(c.getColumnIndexOrThrow("is_vip")));
				account.setStatus(c.getString(c.getColumnIndexOrThrow("status")));
				list.add(account);
			}
		} finally {
			c.close();
		}
		return list;
	}

	public boolean hasAccount(String userId) {
		Cursor c = getReadableDatabase().query(TB_ACCOUNT, new String[] { "user_id" },
				"user_id = ?", new String[] { userId }, null, null, null);
		try {
			// True when at least one row has this user id.
			return c.moveToFirst();
		} finally {
			c.close();
		}
	}

	public long insertAccount(Account account) {
		// insert returns the new row id, or -1 on failure, for example when the user_id already
		// exists.
		return getWritableDatabase().insert(TB_ACCOUNT, null, values(account));
	}

	/**
	 * 只改写设置了的列
	 */
	public int updateAccount(Account account) {
		// Returns the number of rows changed, which is 0 when no row has this user id.
		return getWritableDatabase().update(TB_ACCOUNT, values(account), "user_id = ?",
				new String[] { account.getUserId() });
	}

	/**
	 * 有则更新, 无则新增
	 */
	public void saveAccount(Account account) {
		// A user id not yet stored goes to insert, which writes only the columns that are set.
		if (hasAccount(account.getUserId())) {
			updateAccount(account);
		} else {
			insertAccount(account);
		}
	}

	// ---------------- 闹钟 ----------------

	private ContentValues values(AlarmItem item) {
		ContentValues values = new ContentValues();
		// 新闹钟 id 为 0: 由数据库给出下一个 id
		if (item.getId() != 0) {
			values.put("id", item.getId());
		}
		values.put("time", item.getTime());
		values.put("week", item.getWeek());
		values.put("week_item_state", item.getWeekItemState());
		values.put("alarm_state", item.getAlarmState());
		values.put("label", item.getLabel());
		values.put("delete_flag", item.getDeleteFlag());
		return values;
	}

	public List<AlarmItem> getAlarms() {
		List<AlarmItem> list = new ArrayList<AlarmItem>();
		// Sorted by ascending id, so the list comes back in the same order on every call.
		Cursor c = getReadableDatabase().query(TB_ALARM, null, null, null, null, null, "id");
		try {
			while (c.moveToNext()) {
				AlarmItem item = new AlarmItem();
				item.setId(c.getInt(c.getColumnIndexOrThrow("id")));
				item.setTime(c.getString(c.getColumnIndexOrThrow("time")));
				item.setWeek(c.getString(c.getColumnIndexOrThrow("week")));
				item.setWeekItemState(c.getString(c.getColumnIndexOrThrow("week_item_state")));
				item.setAlarmState(c.getString(c.getColumnIndexOrThrow("alarm_state")));
				item.setLabel(c.getString(c.getColumnIndexOrThrow("label")));
				item.setDeleteFlag(c.getString(c.getColumnIndexOrThrow("delete_flag")));
				list.add(item);
			}
		} finally {
			c.close();
		}
		return list;
	}

	/** 插入闹钟, 新闹钟得到数据库给出的 id */
	public long insertAlarm(AlarmItem item) {
		long id = getWritableDatabase().insert(TB_ALARM, null, values(item));
		// insert returns -1 on failure, so the item's id changes only after a successful insert.
		// For example, a new item with id 0 gets id 5 when the database assigns row 5.
		if (id > 0) {
			item.setId((int) id);
		}
		return id;
	}

	public int updateAlarm(AlarmItem item) {
		// Matches on id, so the item must already carry its stored id. An item still at 0 changes
		// nothing unless a row has id 0.
		return getWritableDatabase().update(TB_ALARM, values(item), "id = ?",
				new String[] { String.valueOf(item.getId()) });
	}

	public int deleteAlarm(String id) {
		// Takes the id as a string and returns the number of rows deleted.
		return getWritableDatabase().delete(TB_ALARM, "id = ?", new String[] { id });
	}

	// ---------------- 每天的步数 ----------------

	/**
	 * 某用户某天的步数, 没有记录时为 -1
	 */
	public int getSteps(String userId, String date) {
		Cursor c = getReadableDatabase().query(TB_RUN_SLEEP, new String[] { "steps" },
				"user_id = ? AND record_date = ?", new String[] { userId, date }, null, null, null);
		try {
			if (!c.moveToFirst()) {
				// -1 separates a day with no row from a stored count of 0.
				return -1;
			}
			try {
				// Steps are stored as text. A null or unparsable value, such as "abc", makes
				// parseInt throw NumberFormatException, and the method returns 0.
				return Integer.parseInt(c.getString(0));
			} catch (NumberFormatException e) {
				return 0;
			}
		} finally {
			c.close();
		}
	}

	public int querySteps(String userId, String date) {
		// querySteps, queryRunSteps and queryCount all forward to getSteps and read the same
		// column.
		return getSteps(userId, date);
	}

	public int queryRunSteps(String userId, String date) {
		return getSteps(userId, date);
	}

	public int queryCount(String userId, String date) {
		return getSteps(userId, date);
	}

	public long insert(DailyRecord record) {
		ContentValues values = new ContentValues();
		values.put("user_id", record.getUserId());
		values.put("record_date", record.getDate());
		// A plain insert: it returns -1 when this user already has a row for this date, because
		// that pair is the key.
		values.put("steps", record.getSteps());
		return getWritableDatabase().insert(TB_RUN_SLEEP, null, values);
	}

	public int update(DailyRecord record) {
		ContentValues values = new ContentValues();
		// Changes only the steps column of the row found by user and date, and returns 0 when that
		// day has no row.
		values.put("steps", record.getSteps());
		return getWritableDatabase().update(TB_RUN_SLEEP, values,
				"user_id = ? AND record_date = ?",
				new String[] { record.getUserId(), record.getDate() });
	}

	public long insertRecord(DailyRecord record) {
		// insertRecord and updateRecord forward to insert and update unchanged.
		return insert(record);
	}

	public int updateRecord(DailyRecord record) {
		return update(record);
	}
}
