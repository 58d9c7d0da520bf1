package com.tortavia.clingsdk.model;

/**
 * One column of a DbTableBase table (missing from the tree; written from its callers). Types:
 * 0 int, 1 long, 2 float, 3 double, 4 text.
 */
public class ClingDbTableColumnModel {

    private static final String[] TYPES = {"INTEGER", "INTEGER", "REAL", "REAL", "TEXT"};

    public String mstrName;
    public int mnType;
    public boolean mbPrimaryKey;
    public boolean mbAutoIncrement;
    public String mstrDefault;

    public ClingDbTableColumnModel(String name, int type) {
        this(name, type, false, false, null);
    }

    public ClingDbTableColumnModel(String name, int type, String defaultValue) {
        this(name, type, false, false, defaultValue);
    }

    public ClingDbTableColumnModel(String name, int type, boolean primaryKey, boolean autoIncrement, String defaultValue) {
        mstrName = name;
        mnType = type;
        mbPrimaryKey = primaryKey;
        mbAutoIncrement = autoIncrement;
        mstrDefault = defaultValue;
    }

    // the column as written in CREATE TABLE
    public String getDefinition() {
        String definition = mstrName + " " + TYPES[mnType];
        if (mbPrimaryKey) {
            definition += " PRIMARY KEY";
            if (mbAutoIncrement) {
                definition += " AUTOINCREMENT";
            }
        }
        if (mstrDefault != null) {
            definition += " DEFAULT " + mstrDefault;
        }
        return definition;
    }
}
