/*
 * Wraps one shared SQLite handle from the app's open helper and offers table-specific read,
 * insert, update and delete calls for accounts, notification messages, step counts, splash images,
 * fitband data and pillow sleep and snore records. Readers run a query, copy cursor rows into item
 * objects and close the cursor; writers build ContentValues from an item and return a row id or a
 * count of affected rows. Callers reach the object through getInstance, and close shuts the handle
 * and clears the singleton so the next getInstance opens a new one. DelAccountDataItem and
 * deletePillowData reopen the shared handle if it is closed, while getServiceUrl and
 * getUnreadNotiMessageCount ask the helper for a handle of their own.
 */
package com.elvitec.android.health.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.elvitec.android.health.KYunHealthApplication;
import com.elvitec.android.health.pillow.bean.SleepRecord;
import com.elvitec.android.health.pillow.bean.SnoreRecord;
import com.orhanobut.logger.Logger;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DataBaseManager {

	/**
	 * Lazily created singleton; close sets it back to null.
	 */
	private static DataBaseManager dbMgr;
	private KYDbOpenHelper dbHelper;
	/**
	 * Shared handle used by most methods; it is opened in the constructor and reassigned only
	 * where a closed handle is reopened.
	 */
	private SQLiteDatabase sqliteDatabase;

	/**
	 * Runs only from getInstance; it takes the helper singleton built on the application context
	 * and opens the handle at once.
	 */
	private DataBaseManager() {
		dbHelper = KYDbOpenHelper.getInstance(KYunHealthApplication.getInstance().getApplicationContext());
		sqliteDatabase = dbHelper.getReadableDatabase();
	}

	/**
	 * 单例模式，返回一个DataBaseManager对象
	 * 
	 * @return
	 */
	public static synchronized DataBaseManager getInstance() {
		if (null == dbMgr) {
			Logger.d("new DataBaseManager");
			dbMgr = new DataBaseManager();
		}
		return dbMgr;
	}

	/**
	 * Deletes the account row whose user_id equals the argument and returns the number of rows
	 * removed, or -1 if SQLite throws.
	 */
	public int DelAccountDataItem(String userName) {
		int count = -1;
		try {
			// 如果是从后台过来的。。可能数据库已经关闭
			if (!sqliteDatabase.isOpen()) {
				sqliteDatabase = dbHelper.getReadableDatabase();
			}
			count = sqliteDatabase.delete("ACCOUNT_TABLE", AccountTableItem.USER_ID + " = ?",
					new String[] { userName });
			Logger.d("del account id = " + count);
		} catch (SQLException ex) {
			ex.printStackTrace();
		}
		return count;
	}

	/**
	 * 删除某一个表的所有数据
	 * 
	 * @param tableName
	 */
	public void DelTableAllData(String tableName) {
		try {
			int s = sqliteDatabase.delete(tableName, null, null);
			Logger.d("del table data " + s);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 读取账号信息表
	 */
	public List<AccountTableItem> GetAccountListData() {
		Cursor cur = sqliteDatabase.rawQuery("SELECT * FROM ACCOUNT_TABLE ", null);
		List<AccountTableItem> items = new ArrayList<AccountTableItem>();
		cur.moveToFirst();
		// On an empty table moveToFirst leaves the cursor after the last row, so the loop is
		// skipped and an empty list is returned; reading also stops at the first row whose first
		// column is null.
		while (!cur.isAfterLast() && cur.getString(0) != null) {
			AccountTableItem it = new AccountTableItem();
			it.setUserId(cur.getString(0));
			it.setUserName(cur.getString(1));
			it.setNickName(cur.getString(2));
			it.setToken(cur.getString(3));
			it.setHeadImg(cur.getString(4));
			it.setIsVip(cur.getString(5));
			it.setWebUrl(cur.getString(cur.getColumnIndex(AccountTableItem.WEB_URL)));
			it.setAppUrl(cur.getString(cur.getColumnIndex(AccountTableItem.APP_URL)));
			items.add(it);
			cur.moveToNext();
		}
		cur.close();
		return items;
	}

	public List<FitbandTableItem> GetFitbandListData() {
		Cursor cur = sqliteDatabase.rawQuery("SELECT * FROM FITBAND_TABLE ", null);
		List<FitbandTableItem> items = new ArrayList<FitbandTableItem>();
		cur.moveToFirst();
		try {
			while (!cur.isAfterLast() && cur.getString(0) != null) {
				FitbandTableItem it = new FitbandTableItem();
				it.setId(cur.getInt(0));
				it.setSport(cur.getString(1));
				it.setSleep(cur.getString(2));
				it.setPulse(cur.getString(3));
				items.add(it);
				cur.moveToNext();

			}
		} catch (Exception e) {
			// If reading any row throws, the rows read so far are kept and one extra item is
			// appended with id 0 and sport, sleep and pulse set to the string 0, so a failed read
			// never returns an empty list.
			e.printStackTrace();
			FitbandTableItem fItem = new FitbandTableItem();
			fItem.setId(0);
			fItem.setSport("0");
			fItem.setSleep("0");
			fItem.setPulse("0");
			items.add(fItem);
		}

		cur.close();
		return items;
	}

	/**
	 * Columns are read by name here, so the list does not depend on column order;
	 * getTodaySplashItem builds on this list.
	 */
	public List<SplashImageTableItem> GetSplashListData() {
		Cursor cur = sqliteDatabase.rawQuery("SELECT * FROM SPLASH_IMAGE_TABLE ", null);
		List<SplashImageTableItem> items = new ArrayList<SplashImageTableItem>();
		cur.moveToFirst();
		while (!cur.isAfterLast() && cur.getString(0) != null) {
			SplashImageTableItem it = new SplashImageTableItem();
			it.setId(cur.getInt(cur.getColumnIndex("_id")));
			it.setUrl(cur.getString(cur.getColumnIndex("url")));
			it.setStartDate(cur.getString(cur.getColumnIndex("startDate")));
			it.setEndDate(cur.getString(cur.getColumnIndex("endDate")));
			it.setImageName(cur.getString(cur.getColumnIndex("imageName")));
			items.add(it);
			cur.moveToNext();
		}
		cur.close();
		return items;
	}

	/**
	 * Returns the new row id, or -1 when the insert fails, for example when the user_id primary
	 * key already exists. user_id is passed as the null-column hack so that an item with no values
	 * still yields a valid INSERT.
	 */
	public Long InsertAccountDataItem(AccountTableItem dataItemKY) {
		ContentValues v = new ContentValues();
		v.put(AccountTableItem.USER_ID, dataItemKY.getUserId());
		v.put(AccountTableItem.USER_NAME, dataItemKY.getUserName());
		v.put(AccountTableItem.NICK_NAME, dataItemKY.getNickName());
		v.put(AccountTableItem.TOKEN, dataItemKY.getToken());
		v.put(AccountTableItem.HEAD_IMG, dataItemKY.getHeadImg());
		v.put(AccountTableItem.IS_VIP, dataItemKY.getIsVip());
		v.put(AccountTableItem.WEB_URL, dataItemKY.getWebUrl());
		v.put(AccountTableItem.APP_URL, dataItemKY.getAppUrl());
		Long code = sqliteDatabase.insert("ACCOUNT_TABLE", AccountTableItem.USER_ID, v);
		Logger.d("insert code id = " + code);
		return code;
	}

	public long InsertFitbandTableItem(FitbandTableItem fItem) {
		ContentValues v = new ContentValues();
		v.put("sport", fItem.getSport());
		v.put("sleep", fItem.getSleep());
		v.put("pulse", fItem.getPulse());
		long code = sqliteDatabase.insert("FITBAND_TABLE", null, v);
		Logger.d("insert FITBAND_TABLE code id = " + code);
		return code;
	}

	/**
	 * The unread flag is stored as 1 or 0; getNotiMessageListData maps only 1 back to true.
	 */
	public Long InsertNotiMessageDataItem(NotiMessageTableItem dataItemKY) {
		ContentValues v = new ContentValues();

		v.put("userId", dataItemKY.getUserId());
		v.put("date", dataItemKY.getDate());
		v.put("module", dataItemKY.getModule());
		v.put("content", dataItemKY.getContent());
		v.put("unread", dataItemKY.isUnread() ? 1 : 0);
		v.put("url", dataItemKY.getUrl());
		v.put("postionDate", dataItemKY.getPostionDate());
		v.put("groupId", dataItemKY.getGroupId());
		Long code = sqliteDatabase.insert("NOTIMESSAGE_TABLE", null, v);
		Logger.d("insert code id = " + code);
		return code;
	}

	public long InsertSplashImageDataItem(SplashImageTableItem dataItem) {

		ContentValues v = new ContentValues();
		v.put("url", dataItem.getUrl());
		v.put("startDate", dataItem.getStartDate());
		v.put("endDate", dataItem.getEndDate());
		v.put("imageName", dataItem.getImageName());
		long code = sqliteDatabase.insert("SPLASH_IMAGE_TABLE", null, v);
		Logger.d("insert splash id = " + code);
		return code;
	}

	/**
	 * Adds a step row for one user and date; updateTodaySteps later rewrites the row that has the
	 * same user and date.
	 */
	public Long InsertStepDataItem(StepTableItem stepItem) {

		ContentValues cvalu = new ContentValues();
		cvalu.put("userId", stepItem.getUserId());
		cvalu.put("step", stepItem.getStep());
		cvalu.put("update_date", stepItem.getUpdateDate());
		Long code = sqliteDatabase.insert("STEP_TABLE", null, cvalu);
		Logger.d("insert STEP_TABLE code id = " + code + " step=" + stepItem.getStep());
		return code;
	}

	/**
	 * 刷新更新数据表 更新数据
	 */
	public int UpdateAccountDataItem(AccountTableItem item) {
		ContentValues cvalu = new ContentValues();
		cvalu.put(AccountTableItem.USER_ID, item.getUserId());
		cvalu.put(AccountTableItem.USER_NAME, item.getUserName());
		cvalu.put(AccountTableItem.NICK_NAME, item.getNickName());
		cvalu.put(AccountTableItem.TOKEN, item.getToken());
		cvalu.put(AccountTableItem.HEAD_IMG, item.getHeadImg());
		cvalu.put(AccountTableItem.IS_VIP, item.getIsVip());
		cvalu.put(AccountTableItem.WEB_URL, item.getWebUrl());
		cvalu.put(AccountTableItem.APP_URL, item.getAppUrl());
		int flag = sqliteDatabase.update("ACCOUNT_TABLE", cvalu, AccountTableItem.USER_ID + " = ?",
				new String[] { String.valueOf(item.getUserId()) });
		Logger.d("update account id = " + flag);
		return flag;
	}

	/**
	 * Changes only user_id and nick_name; all other columns keep their stored values.
	 */
	public int UpdateAccountNickName(AccountTableItem item) {
		ContentValues cvalu = new ContentValues();
		cvalu.put(AccountTableItem.USER_ID, item.getUserId());
		cvalu.put(AccountTableItem.NICK_NAME, item.getNickName());

		int flag = sqliteDatabase.update("ACCOUNT_TABLE", cvalu, AccountTableItem.USER_ID + " = ?",
				new String[] { String.valueOf(item.getUserId()) });
		Logger.d("update account id = " + flag);
		return flag;
	}

	/**
	 * 改变昵称和头像
	 * @param item
	 * @return
	 */
	public int UpdateAccountNickNameAndHead(AccountTableItem item) {
		ContentValues cvalu = new ContentValues();
		cvalu.put(AccountTableItem.USER_ID, item.getUserId());
		cvalu.put(AccountTableItem.NICK_NAME, item.getNickName());
		cvalu.put(AccountTableItem.HEAD_IMG, item.getHeadImg());
		cvalu.put(AccountTableItem.IS_VIP, item.getIsVip());
		int flag = sqliteDatabase.update("ACCOUNT_TABLE", cvalu, AccountTableItem.USER_ID + " = ?",
				new String[] { String.valueOf(item.getUserId()) });
		Logger.d("update account id = " + flag);
		return flag;
	}

	/**
	 * 更新消息阅读状态
	 * @param item
	 * @return
	 */
	public int UpdateNotiMessageIsUnread(NotiMessageTableItem item) {
		ContentValues cvalu = new ContentValues();
		cvalu.put("unread", item.isUnread() ? 1 : 0);
		int flag = sqliteDatabase.update("NOTIMESSAGE_TABLE", cvalu, "userId = ? and _id = ?",
				new String[] { String.valueOf(item.getUserId()), String.valueOf(item.getId()) });
		Logger.d("update account id = " + flag);
		return flag;
	}

	/**
	 * Targets the row of the login id currently held by the application object, not an id supplied
	 * by the caller.
	 */
	public int UpdateServiceUrl(String app_url, String web_url) {
		ContentValues cvalu = new ContentValues();
		cvalu.put(AccountTableItem.APP_URL, app_url);
		cvalu.put(AccountTableItem.WEB_URL, web_url);

		int flag = sqliteDatabase.update("ACCOUNT_TABLE", cvalu, AccountTableItem.USER_ID + " = ?",
				new String[] { String.valueOf(KYunHealthApplication.getInstance().getLoginId()) });
		Logger.d("update account id = " + flag);
		return flag;
	}

	/**
	 * Returns the new row id as a string; insert gives -1 on failure, so the result is then the
	 * string -1.
	 */
	public String addPillowSleep(SleepRecord record) {

		ContentValues cv = new ContentValues();
		cv.put("PRODUCT_UUID", record.getProductUUID());
		cv.put("START_SLEEP_TIME", record.getStartSleepTime());
		cv.put("END_SLEEP_TIME", record.getEndSleepTime());
		cv.put("DATE", record.getData());
		return "" + sqliteDatabase.insert("PILLOW_SLEEP_TABLE", null, cv);
	}

	/**
	 * Same pattern as addPillowSleep, with the extra DEVICE_WORK_TIME column.
	 */
	public String addPillowSnore(SnoreRecord record) {

		ContentValues cv = new ContentValues();
		cv.put("PRODUCT_UUID", record.getProductUID());
		cv.put("START_SNORE_TIME", record.getStartSnoreTime());
		cv.put("END_SNORE_TIME", record.getEndSnoreTime());
		cv.put("DEVICE_WORK_TIME", record.getDeviceWorkTime());
		cv.put("DATE", record.getDate());
		return "" + sqliteDatabase.insert("PILLOW_SNORE_TABLE", null, cv);
	}

	/**
	 * Clearing dbMgr makes the next getInstance construct a new manager with a freshly opened
	 * handle; any reference still held to this instance keeps the closed handle.
	 */
	public void close() {
		if (sqliteDatabase.isOpen()) {
			sqliteDatabase.close();
		}
		if (dbMgr != null) {
			dbMgr = null;
		}
	}

	/**
	 * Empties both pillow tables in one call; if the first DELETE throws, the second one does not
	 * run.
	 */
	public void deletePillowData() {
		// 如果是从后台过来的。。可能数据库已经关闭
		try {
			if (!sqliteDatabase.isOpen()) {
				sqliteDatabase = dbHelper.getReadableDatabase();
			}
			sqliteDatabase.execSQL("DELETE FROM PILLOW_SNORE_TABLE");
			sqliteDatabase.execSQL("DELETE FROM PILLOW_SLEEP_TABLE");
			Logger.d("删除睡眠枕数据");
		} catch (SQLException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Looks the account up by user_name, not user_id, and returns the stored head image, or an
	 * empty string when no row matches.
	 */
	public String getAccountHeadImg(String userName) {
		String value = "";
		try {
			Cursor c = sqliteDatabase.rawQuery("SELECT * FROM ACCOUNT_TABLE WHERE " + AccountTableItem.USER_NAME
					+ " = ?", new String[] { userName });
			if (c.moveToFirst()) {
				value = c.getString(c.getColumnIndex(AccountTableItem.HEAD_IMG));
			}
			c.close();
			return value;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return value;
	}

	/**
	 * Returns the stored step count for that user and date, -1 when no such row exists, and 0 if
	 * the query throws, so -1 tells a missing row apart from a stored zero.
	 */
	public int getCurrentTodaySteps(String user_id, String update_date) {
		int steps = 0;
		try {
			Cursor cur = sqliteDatabase.rawQuery("SELECT * FROM STEP_TABLE WHERE userId = ? and update_date = ?",
					new String[] { user_id, update_date });
			if (cur.moveToFirst()) {
				steps = cur.getInt(cur.getColumnIndex("step"));
			} else {
				steps = -1;
			}
			cur.close();
			return steps;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return steps;
	}

	/**
	 * Rows come back newest first because they are ordered by _id descending.
	 */
	public List<NotiMessageTableItem> getNotiMessageListData(String user_id) {
		Cursor cur = sqliteDatabase.rawQuery("SELECT * FROM NOTIMESSAGE_TABLE WHERE userId = ? order by _id desc",
				new String[] { user_id });
		List<NotiMessageTableItem> items = new ArrayList<NotiMessageTableItem>();
		cur.moveToFirst();
		while (!cur.isAfterLast() && cur.getString(0) != null) {
			NotiMessageTableItem it = new NotiMessageTableItem();
			it.setId(cur.getInt(cur.getColumnIndex("_id")));
			it.setUrl(cur.getString(cur.getColumnIndex("url")));
			it.setDate(cur.getLong(cur.getColumnIndex("date")));
			it.setModule(cur.getString(cur.getColumnIndex("module")));
			it.setUnread(cur.getInt(cur.getColumnIndex("unread")) == 1 ? true : false);
			it.setContent(cur.getString(cur.getColumnIndex("content")));
			it.setUserId(cur.getString(cur.getColumnIndex("userId")));
			it.setPostionDate(cur.getString(cur.getColumnIndex("postionDate")));
			it.setGroupId(cur.getString(cur.getColumnIndex("groupId")));
			items.add(it);
			cur.moveToNext();
		}
		cur.close();
		return items;
	}

	/**
	 * COUNT(*) always yields exactly one row, so moveToFirst succeeds and a day with no snore
	 * records returns 0.
	 */
	public int getPillowSnoreCount(String day) {

		Cursor cur = sqliteDatabase.rawQuery("SELECT count(*) FROM PILLOW_SNORE_TABLE WHERE DATE = ?",
				new String[] { day });
		cur.moveToFirst();
		int count = cur.getInt(0);

		cur.close();
		return count;
	}

	/**
	 * Uses a handle from the helper instead of the shared field and returns appUrl and webUrl
	 * joined by a comma, for example a and b give a,b. The result is an empty string when either
	 * value is empty, no row matches, or an exception occurs.
	 */
	public String getServiceUrl(String user_id) {
		String app_web = "";
		SQLiteDatabase sdb = dbHelper.getReadableDatabase();
		Cursor cur = null;
		try {
			if (sdb.isOpen()) {
				cur = sdb.rawQuery("SELECT * FROM ACCOUNT_TABLE where " + AccountTableItem.USER_ID + " = ?",
						new String[] { user_id });
				if (cur.moveToFirst() == true) {
					int col_app_url = cur.getColumnIndex(AccountTableItem.APP_URL);
					int col_web_url = cur.getColumnIndex(AccountTableItem.WEB_URL);
					// getColumnIndex returns -1 for a missing column, so a table without the URL
					// columns yields an empty result instead of an exception.
					if (col_app_url >= 0 && col_web_url >= 0) {
						String appUrl = cur.getString(col_app_url);
						String webUrl = cur.getString(col_web_url);
						if (!TextUtils.isEmpty(appUrl) && !TextUtils.isEmpty(webUrl)) {
							app_web = appUrl + "," + webUrl;
						}
					}
				}
				cur.close();
			}
		} catch (Exception e) {
			if (cur != null)
				cur.close();
		}
		return app_web;
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public List getStepTable(String userId) {
		Cursor cur = sqliteDatabase.rawQuery("SELECT * FROM STEP_TABLE WHERE userId = ? ", new String[] { userId });
		List items = new ArrayList();
		cur.moveToFirst();
		while (!cur.isAfterLast() && cur.getString(0) != null) {
			StepTableItem stepItem = new StepTableItem();
			stepItem.setUserId(cur.getString(cur.getColumnIndex("userId")));
			stepItem.setStep(cur.getString(cur.getColumnIndex("step")));
			stepItem.setUpdateDate(cur.getString(cur.getColumnIndex("update_date")));
			stepItem.setId(cur.getInt(cur.getColumnIndex("_id")));
			items.add(stepItem);
			cur.moveToNext();
		}
		cur.close();
		return items;
	}

	/**
	 * Among splash rows whose range covers today, returns the image of the one with the latest
	 * start date, or an empty string if none covers it.
	 */
	public String getTodaySplashItem() {
		DateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		String imageName = "";
		String foreDate = "";
		List<SplashImageTableItem> items = GetSplashListData();
		for (SplashImageTableItem item : items) {
			try {
				// Formatting today and parsing it back drops the time of day, so the start and end
				// comparisons are inclusive at day granularity.
				Date date = format.parse(format.format(new Date()));

				//1、今天的日期在开始日期之后
				boolean beforeStartDate = true;
				//2、今天日期在结束日期之前
				boolean afterEndDate = true;
				beforeStartDate = !format.parse(item.getStartDate()).after(date);
				afterEndDate = !format.parse(item.getEndDate()).before(date);
				//1&2
				if (beforeStartDate == true && afterEndDate == true) {
					if (TextUtils.isEmpty(foreDate)) {
						foreDate = item.getStartDate();
						imageName = item.getImageName();
					} else {
						// Ties go to the row read later because of >=. For example, rows covering
						// today that start on day 3 and day 5 give the day-5 image, and two rows
						// both starting on day 3 give the one read last.
						if (format.parse(item.getStartDate()).compareTo(format.parse(foreDate)) >= 0) {
							foreDate = item.getStartDate();
							imageName = item.getImageName();
						}
					}
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}

		}
		return imageName;
	}

	/**
	 * 返回未读的通知消息个数
	 * @return
	 */
	public int getUnreadNotiMessageCount(String user_id) {
		SQLiteDatabase sdb = dbHelper.getReadableDatabase();
		int count = 0;
		if (sdb.isOpen()) {
			Cursor c = sdb.rawQuery("select COUNT(*) from NOTIMESSAGE_TABLE where userId = ? and unread = 1",
					new String[] { user_id });
			if (c.moveToFirst()) {
				count = c.getInt(0);
			}
			c.close();
		}
		return count;
	}

	/**
	 * 查询账号是否存在
	 * 
	 * @param userName
	 * @param token
	 * @return
	 */
	public boolean isAccountExitsByToken(String userName, String token) {
		boolean result = false;
		try {
			Cursor cur = sqliteDatabase.rawQuery("SELECT * FROM ACCOUNT_TABLE where " + AccountTableItem.USER_NAME
					+ " = ? and " + AccountTableItem.TOKEN + " = ?", new String[] { userName, token });
			if (cur.getCount() == 1) {
				result = true;
			}
			cur.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public boolean isClosed() {
		return !sqliteDatabase.isOpen();
	}

	/**
	 * Reports whether exactly one account row has that user_id. If the query throws an
	 * SQLException, for example because ACCOUNT_TABLE does not exist, the table is created with
	 * all eight account columns and false is returned.
	 */
	public boolean isColumn(String userId) {
		String sql = "SELECT * FROM ACCOUNT_TABLE WHERE " + AccountTableItem.USER_ID + " = ?";
		boolean result = false;
		try {
			Cursor cur = sqliteDatabase.rawQuery(sql, new String[] { String.valueOf(userId) });
			if (cur.getCount() == 1) {
				result = true;
			}
			cur.close();
		} catch (SQLException e) {
			e.printStackTrace();
			sqliteDatabase
					.execSQL("CREATE TABLE IF NOT EXISTS ACCOUNT_TABLE(user_id varchar PRIMARY KEY, user_name varchar,nick_name varchar,token varchar,head_img varchar, is_vip varchar, app_url varchar, web_url varchar )");
			Logger.d("ACCOUNT_TABLE onCreate");
		}

		return result;
	}

	/**
	 * 查询启动图是否存在
	 * 
	 * @param name
	 *            图片名称
	 * @return
	 */
	public boolean isSplashImageItemExists(String name) {
		boolean flag = false;
		try {
			Cursor cur = sqliteDatabase.rawQuery("SELECT * FROM SPLASH_IMAGE_TABLE WHERE imageName = ?",
					new String[] { name });
			if (cur.getCount() == 1) {
				flag = true;
			} else {
				flag = false;
			}
			cur.close();
		} catch (SQLException ex) {
			ex.printStackTrace();
		}
		return flag;
	}

	/**
	 * The cursor starts before the first row, so moveToNext visits every row and an empty table
	 * gives an empty list; the id comes from the ID column.
	 */
	public List<SleepRecord> selectPillowSleep() {
		List<SleepRecord> records = new ArrayList<SleepRecord>();
		Cursor cursor = sqliteDatabase.rawQuery("SELECT * FROM PILLOW_SLEEP_TABLE", null);
		while (cursor.moveToNext()) {
			SleepRecord record = new SleepRecord();
			record.setId(cursor.getInt(cursor.getColumnIndex("ID")));
			record.setData(cursor.getString(cursor.getColumnIndex("DATE")));
			record.setStartSleepTime(cursor.getLong(cursor.getColumnIndex("START_SLEEP_TIME")));
			record.setEndSleepTime(cursor.getLong(cursor.getColumnIndex("END_SLEEP_TIME")));
			record.setProductUUID(cursor.getString(cursor.getColumnIndex("PRODUCT_UUID")));
			Logger.d("睡眠记录:" + record.toString());
			records.add(record);
		}
		cursor.close();
		return records;
	}

	public List<SnoreRecord> selectPillowSnore() {
		List<SnoreRecord> records = new ArrayList<SnoreRecord>();
		Cursor cursor = sqliteDatabase.rawQuery("SELECT * FROM PILLOW_SNORE_TABLE", null);
		while (cursor.moveToNext()) {
			SnoreRecord record = new SnoreRecord();
			record.setId(cursor.getInt(cursor.getColumnIndex("ID")));
			record.setProductUID(cursor.getString(cursor.getColumnIndex("PRODUCT_UUID")));
			record.setEndSnoreTime(cursor.getLong(cursor.getColumnIndex("END_SNORE_TIME")));
			record.setStartSnoreTime(cursor.getLong(cursor.getColumnIndex("START_SNORE_TIME")));
			record.setDeviceWorkTime(cursor.getLong(cursor.getColumnIndex("DEVICE_WORK_TIME")));
			record.setDate(cursor.getString(cursor.getColumnIndex("DATE")));
			Logger.d("打鼾记录:" + record.toString());

			records.add(record);
		}
		cursor.close();
		return records;
	}

	/**
	 * Rewrites the row for this user and date and returns the number of rows changed; 0 means no
	 * row exists yet for that pair.
	 */
	public int updateTodaySteps(StepTableItem stepItem) {
		ContentValues cvalu = new ContentValues();
		cvalu.put("userId", stepItem.getUserId());
		cvalu.put("step", stepItem.getStep());
		cvalu.put("update_date", stepItem.getUpdateDate());
		int flag = sqliteDatabase.update("STEP_TABLE", cvalu, "userId = ? and update_date = ?",
				new String[] { stepItem.getUserId(), stepItem.getUpdateDate() });
		Logger.d("update STEP_TABLE account id = " + flag + " step=" + stepItem.getStep());
		return flag;
	}

}
