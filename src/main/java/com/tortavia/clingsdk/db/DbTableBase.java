package com.tortavia.clingsdk.db;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.tortavia.clingsdk.model.ClingDbTableColumnModel;

import java.util.ArrayList;

/**
 * A table of the SDK's database described by its columns (missing from the tree; written from its
 * subclasses). The table is made on first use; buildSql gets the column list and one "?" per
 * column for the subclass's statements.
 */
public abstract class DbTableBase {

    protected String tableName;
    private boolean dbReady = false;

    protected DbTableBase() {
        tableName = getTableName();
        ArrayList<ClingDbTableColumnModel> columns = new ArrayList<>();
        addColumns(columns);

        StringBuilder columnName = new StringBuilder();
        StringBuilder columnValue = new StringBuilder();
        StringBuilder definition = new StringBuilder();
        for (ClingDbTableColumnModel column : columns) {
            if (columnName.length() > 0) {
                columnName.append(", ");
                columnValue.append(", ");
                definition.append(", ");
            }
            columnName.append(column.mstrName);
            columnValue.append("?");
            definition.append(column.getDefinition());
        }
        buildSql(columnName.toString(), columnValue.toString());

        try {
            SQLiteDatabase db = AlarmRecordDatabase.getInstance().getWritableDatabase();
            db.execSQL("CREATE TABLE IF NOT EXISTS " + tableName + " (" + definition + ")");
            dbReady = true;
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
    }

    protected boolean isDbReady() {
        return dbReady;
    }

    protected abstract String getTableName();

    protected abstract void addColumns(ArrayList<ClingDbTableColumnModel> columns);

    protected abstract void buildSql(String columnName, String columnValue);
}
