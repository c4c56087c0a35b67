/*
 * Sets up the SQLite file behind the push event store: one table with one row per MAC text key and
 * a comma-joined list of event ids. The store creates this helper and gets its database from it.
 * The json, begin_ts and end_ts names are columns this table does not create; the store uses them
 * to read cursors passed in by callers.
 */
package com.cynomex.push;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MacEventDbHelper extends SQLiteOpenHelper {
    
	public static final String ALL_DBNAME = "alo_cynomex_all.db";

    public static final String TABLE_NAME  = "me";
    
    public static final String MAC_ADDRESS_COLUMN = "mac";
    
    public static final String MAC_EVENT_EVENT_ID_COLUMN = "event_id";
    
    /**
     * Holds the same string as MAC_EVENT_EVENT_ID_COLUMN, so both constants address one column.
     */
    public static final String MAC_EVENT_IDS_COLUMN = "event_id";
    
    public static final String MAC_EVENT_EVENT_COLUMN = "json";
    
    public static final String MAC_EVENT_BEGIN_COLUMN = "begin_ts";
    
    public static final String MAC_EVENT_END_COLUMN = "end_ts";
    
    private static final int DB_VERSION = 1;

    final MacEventStore store;
    
    public MacEventDbHelper(MacEventStore store, Context context) {
        super(context, ALL_DBNAME, null, DB_VERSION);
        this.store = store;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The mac column is the primary key, so each MAC has at most one row. event_id stores ids
        // joined with commas, for example "a,b".
        db.execSQL("CREATE TABLE " + TABLE_NAME + " (" + MAC_ADDRESS_COLUMN + " TEXT PRIMARY KEY"
                   + "," + MAC_EVENT_IDS_COLUMN + " TEXT"
                   + ")");
        db.execSQL("CREATE INDEX index_" + MAC_ADDRESS_COLUMN + " ON " + TABLE_NAME + " (" + MAC_ADDRESS_COLUMN + " ASC"
                   + ")");
    }

    /**
     * Empty body: existing tables are left as they are whatever the version numbers are.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
