/*
 * Stores the logged-in user's contacts and per-contact unread counts in a table named after that
 * user, inside the shared database from MIMCDBManager. Write methods first create the table, then
 * update an existing row and insert only when no row matched. As a result, saving contacts keeps
 * their counts, and a message from an unknown sender adds a row.
 */
package com.elvitec.android.health.mimc.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elvitec.android.health.KYunHealthApplication;
import com.elvitec.android.health.entity.DoctorInfoEntity;

import java.util.List;

/**
 * 当前登录用户的联系人(健康顾问)及与每人的未读消息数
 */
public class MIMCContactsDao {

    public MIMCContactsDao(Context context) {
    }

    /** 用户的联系人表名; 用户ID只保留字母与数字 */
    private static String table(String userId) {
        // Characters other than ASCII letters and digits are dropped, so "u-12.3" maps to
        // contacts_u123, and a null id becomes contacts_null.
        return "contacts_" + String.valueOf(userId).replaceAll("[^A-Za-z0-9]", "");
    }

    private static String currentTable() {
        return table(KYunHealthApplication.getInstance().getLoginId());
    }

    private static SQLiteDatabase db() {
        return MIMCDBManager.getInstance().getDatabase();
    }

    /**
     * 登录后为该用户建表(已存在则保留)
     */
    public void createTable(String userId) {
        db().execSQL("CREATE TABLE IF NOT EXISTS " + table(userId)
                + " (contactId TEXT PRIMARY KEY, name TEXT, avatar TEXT, orgId TEXT, unreadCount INTEGER DEFAULT 0)");
    }

    /**
     * 保存联系人, 已有联系人的未读数保留
     */
    public void saveContactList(List<DoctorInfoEntity> contacts) {
        createTable(KYunHealthApplication.getInstance().getLoginId());
        SQLiteDatabase db = db();
        for (DoctorInfoEntity contact : contacts) {
            ContentValues values = new ContentValues();
            values.put("contactId", contact.getId());
            values.put("name", contact.getName());
            values.put("avatar", contact.getUserPhoto());
            values.put("orgId", contact.getOrgId());
            // The values omit unreadCount, so a known contact keeps its count, while an unknown
            // contact is inserted and starts at the column default of 0.
            if (db.update(currentTable(), values, "contactId = ?", new String[]{contact.getId()}) == 0) {
                db.insert(currentTable(), null, values);
            }
        }
    }

    /**
     * 收到一条消息时未读数加一; clear 为 true 时(已读)清零
     */
    public void updateUnreadCount(String contactId, String orgId, boolean clear) {
        createTable(KYunHealthApplication.getInstance().getLoginId());
        SQLiteDatabase db = db();
        // A stored 2 becomes 3. A contact with no row reads as 0 and is inserted with 1 together
        // with its orgId. With clear set, 0 is written either way.
        int count = clear ? 0 : getUnreadCount(contactId) + 1;
        ContentValues values = new ContentValues();
        values.put("unreadCount", count);
        if (db.update(currentTable(), values, "contactId = ?", new String[]{contactId}) == 0) {
            values.put("contactId", contactId);
            values.put("orgId", orgId);
            db.insert(currentTable(), null, values);
        }
    }

    public int getUnreadCount(String contactId) {
        Cursor cursor = db().query(currentTable(), new String[]{"unreadCount"}, "contactId = ?",
                new String[]{contactId}, null, null, null);
        try {
            // No matching row gives 0.
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    public int getAllUnreadCount() {
        Cursor cursor = db().rawQuery("SELECT SUM(unreadCount) FROM " + currentTable(), null);
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }
}
