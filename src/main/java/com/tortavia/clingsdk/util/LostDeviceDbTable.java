/*
 * Stores lost-device records in one SQLite table reached through AlarmRecordDatabase, with a
 * single lazily created instance. The base class gets the column list from addColumns, and
 * buildSql prepares the SQL strings. saveDevice and saveAll write through those strings, readModel
 * turns a cursor row into a ClingLostedDeviceModel, and getAll returns every row newest first.
 * Each write first checks whether a row with the same lostid exists: an existing row only has its
 * status changed, while a new one is written in full. Failures are printed as SQLException stack
 * traces and come back as null or false, not as thrown exceptions.
 */
package com.tortavia.clingsdk.util;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.tortavia.clingsdk.db.AlarmRecordDatabase;
import com.tortavia.clingsdk.db.DbTableBase;
import com.tortavia.clingsdk.model.ClingDbTableColumnModel;
import com.tortavia.clingsdk.model.ClingLostedDeviceModel;

import java.util.ArrayList;
import java.util.Locale;

public class LostDeviceDbTable extends DbTableBase {
  /**
   * Logging tag, enabled once in the constructor and again on each saveAll call.
   */
  private final String tag = LostDeviceDbTable.class.getSimpleName();
  private LostDeviceDbTable() {
    TagLogger.enableTag(tag);
  }
  /**
   * Holder idiom: the JVM creates the instance the first time getInstance touches this class,
   * once, without explicit locking.
   */
  private static class InstanceHolder {
    public static LostDeviceDbTable instance = new LostDeviceDbTable();
  }
  public static LostDeviceDbTable getInstance() {
    return LostDeviceDbTable.InstanceHolder.instance;
  }
  /**
   * Column definitions handed to the base class through addColumns. These names must match the
   * ones read in readModel and used in the SQL built by buildSql.
   */
  private static final ClingDbTableColumnModel[] columns = {
      new ClingDbTableColumnModel("lostid", 1, true, false, "0"),
      new ClingDbTableColumnModel("clingid", 4),
      new ClingDbTableColumnModel("mac", 4),
      new ClingDbTableColumnModel("deviceName", 4),
      new ClingDbTableColumnModel("userid", 0),
      new ClingDbTableColumnModel("phone", 4),
      new ClingDbTableColumnModel("lat", 3),
      new ClingDbTableColumnModel("lng", 3),
      new ClingDbTableColumnModel("address", 4),
      new ClingDbTableColumnModel("losttime", 1),
      new ClingDbTableColumnModel("status", 0, "0")};
  /**
   * Static and filled in by buildSql. saveDevice skips its write while the statement it needs is
   * still null.
   */
  private static String insertSql;
  private static String replaceSql;
  private static String updateStatusSql;

  @Override
  protected void buildSql(String columnName, String columnValue) {
    insertSql = "REPLACE INTO " + tableName + " (" + columnName + ") VALUES(" + columnValue + ")";
    insertSql += ";";

    // Eleven placeholders in this order: status, losttime, phone, address, userid, lat, lng,
    // clingid, mac, deviceName, lostid. The argument array in saveDevice follows the same order,
    // so changing one means changing both.
    replaceSql = "REPLACE INTO " + tableName + " (  status, losttime,  \"phone\", \"address\", userid,  lat, lng,  \"clingid\", \"mac\", \"deviceName\", lostid) ";
    replaceSql += " VALUES(?,?,?,?,?,?,?,?,?,?,?)";

    // Binds status first, then lostid, matching the two-element array passed in saveDevice.
    updateStatusSql = "Update " + tableName + " set status=?  where lostid=?";

  }

  @Override
  protected void addColumns(ArrayList<ClingDbTableColumnModel> columns) {
    for (final ClingDbTableColumnModel column : LostDeviceDbTable.columns) {
      columns.add(column);
    }
  }

  /**
   * Reads the row the cursor already points at and does not move the cursor. Returns null for a
   * null cursor. On a SQLException it returns the model created before the reads, holding only the
   * fields read so far.
   */
  public ClingLostedDeviceModel readModel(Cursor cursor) {
    ClingLostedDeviceModel cldm = null;
    try {
      if (cursor != null) {
        cldm = new ClingLostedDeviceModel();
        cldm.mlLostId = cursor.getLong(cursor.getColumnIndex("lostid"));
        cldm.mstrClingId = cursor.getString(cursor.getColumnIndex("clingid"));
        cldm.mstrDeviceMac = cursor.getString(cursor.getColumnIndex("mac"));
        cldm.mstrDeviceName = cursor.getString(cursor.getColumnIndex("deviceName"));
        cldm.mnUserId = cursor.getInt(cursor.getColumnIndex("userid"));
        cldm.mstrPhoneNum = cursor.getString(cursor.getColumnIndex("phone"));
        cldm.mdLat = cursor.getDouble(cursor.getColumnIndex("lat"));
        cldm.mdLng = cursor.getDouble(cursor.getColumnIndex("lng"));
        cldm.mstrAddress = cursor.getString(cursor.getColumnIndex("address"));
        cldm.mlLostTime = cursor.getLong(cursor.getColumnIndex("losttime"));
        cldm.mnFoundState = cursor.getInt(cursor.getColumnIndex("status"));
      }
    } catch (SQLException e) {
      e.printStackTrace();
    }
    return cldm;
  }
  /**
   * Counts rows with the given lostid using its own readable database handle, not the one passed
   * to saveDevice. The id is a long, so it is concatenated without quoting. Returns false when the
   * database is not ready, no handle is available or the query fails.
   */
  private boolean existsByLostId(long lLostId) {
    if (isDbReady()) {
      try {
        final SQLiteDatabase db = AlarmRecordDatabase.getInstance().getReadableDatabase();
        if (db != null) {
          final String query = "Select COUNT(*) from " + this.tableName + " where lostid= " + lLostId;
          if (query != null) {
            final Cursor cursor = db.rawQuery(query, null);
            if (cursor != null) {
              final boolean exists = cursor.moveToFirst() && cursor.getInt(0) > 0;
              cursor.close();
              return exists;
            }
          }
        }
      } catch (SQLException ex) {
        ex.printStackTrace();
      }
    }
    return false;
  }
  /**
   * Ids of 0 or below are ignored, so rows left with the column default of "0" for lostid are
   * never deleted here.
   */
  public void removeByLostId(long lLostId) {
    if (isDbReady() && lLostId > 0) {
      SQLiteDatabase db = AlarmRecordDatabase.getInstance().getWritableDatabase();
      try {
        db.execSQL(String.format(Locale.US, "DELETE FROM %s where lostid = %d;", tableName, lLostId));
        TagLogger.info(tag, " removeLostDeviceByLostId is done " + tableName);
      } catch (SQLException ex) {
        ex.printStackTrace();
      }
    }
  }
  /**
   * Example: for a model with lostid 42 and status 1, if row 42 exists only its status becomes 1,
   * and the model's phone, address and position are ignored. If row 42 is missing, all eleven
   * fields are written. A null model, a database that is not ready or a null handle writes
   * nothing.
   */
  public void saveDevice(SQLiteDatabase db, ClingLostedDeviceModel model) {
    if (model != null) {
      TagLogger.info(tag, "saveLostedClingDevice: table name " + tableName);
      if (isDbReady() && db != null) {
        try {
          if (existsByLostId(model.mlLostId)) { //if device exists, simply update status
            if (updateStatusSql != null) {
              db.execSQL(updateStatusSql, new Object[] { model.mnFoundState, model.mlLostId });
              TagLogger.info(tag, "saveLostedClingDevice: update done");
            }
          } else { //if device not exists, replace it with fully info
            if (replaceSql != null) {
              db.execSQL(replaceSql, new Object[] { model.mnFoundState, model.mlLostTime, model.mstrPhoneNum, model.mstrAddress, model.mnUserId,
                  model.mdLat, model.mdLng, model.mstrClingId, model.mstrDeviceMac, model.mstrDeviceName, model.mlLostId });
              TagLogger.info(tag, "saveLostedClingDevice: replace done");
            }
          }
        } catch (SQLException ex) {
          ex.printStackTrace();
        }
      }
    }
  }
  /**
   * Runs every saveDevice call inside one transaction on the writable database. saveDevice catches
   * its own SQLExceptions, so a row that fails is logged and the other rows still commit. A null
   * or empty list does nothing.
   */
  public void saveAll(ArrayList<ClingLostedDeviceModel> arrlistCldm) {
    TagLogger.enableTag(tag);
    if (arrlistCldm != null && arrlistCldm.size() > 0) {
      TagLogger.info(tag, "arrlistCldm is " + arrlistCldm.toString());
      SQLiteDatabase db = AlarmRecordDatabase.getInstance().getWritableDatabase();
      try {
        db.beginTransaction();
        for (ClingLostedDeviceModel cldm : arrlistCldm) {
          saveDevice(db, cldm);
          TagLogger.info(tag, "cldm is " + cldm.toString());
        }
        // Without this mark, endTransaction in the finally block would roll back every write made
        // in the loop.
        db.setTransactionSuccessful();
      } catch (SQLException ex) {
        ex.printStackTrace();
      } finally {
        db.endTransaction();
      }
    }
  }
  /**
   * Deletes every row but keeps the table itself.
   */
  public void removeAll() {
    if (isDbReady()) {
      SQLiteDatabase db = AlarmRecordDatabase.getInstance().getWritableDatabase();
      try {
        db.execSQL(String.format(Locale.US, "DELETE FROM %s;", tableName));
        TagLogger.info(tag, " removeAllLostDevicesList is done " + tableName);
      } catch (SQLException ex) {
        ex.printStackTrace();
      }
    }
  }
  /**
   * Returns null, not an empty list, when the table has no rows, the database is not ready or the
   * query fails. DISTINCT drops rows that are identical in every column, and rows come back in
   * descending losttime order.
   */
  public ArrayList<ClingLostedDeviceModel> getAll() {
    if (isDbReady()) {
      try {
        final String query = "SELECT DISTINCT * FROM " + this.tableName + " ORDER BY losttime DESC";
        final SQLiteDatabase db = AlarmRecordDatabase.getInstance().getReadableDatabase();
        if (db != null) {
          final Cursor cursor = db.rawQuery(query, null);
          if (cursor != null) {
            ArrayList<ClingLostedDeviceModel> lost_device_models = null;
            try {
              // The list is created only when the first row is reached, which keeps the null
              // result for an empty table.
              if (cursor.moveToFirst()) {
                TagLogger.info(tag, "getAllLostDevice: found lost device entry");
                do {
                  final ClingLostedDeviceModel cldm = readModel(cursor);
                  if (lost_device_models == null) {
                    lost_device_models = new ArrayList<>();
                  }
                  lost_device_models.add(cldm);
                } while (cursor.moveToNext());
              }
            } finally {
              // Closed in finally so the cursor is released even if reading a row throws.
              cursor.close();
            }
            return lost_device_models;
          }
        }

      } catch (SQLException ex) {
        ex.printStackTrace();
      }
    }
    return null;
  }
  /**
   * Name of the table this class works on, supplied to the base class.
   */
  @Override
  protected String getTableName() {
    return "ClingLostedDevicesDbTable";
  }
}
