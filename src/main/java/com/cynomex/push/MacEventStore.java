/*
 * Keeps, for each MAC, a comma-separated list of event ids in the helper's database.
 * updateEventIds merges ids from a caller's cursor into those lists. queryEventIdsByMacs reads
 * them back in batches and deletes rows whose lists became empty. removeEvent strips one id from
 * every list, and collectRecordedEvents copies cursor events into an EventRecorder. Instance
 * methods need open() first, because db stays null until then, and close() afterwards. The static
 * helpers serialize file deletion and the open-remove-close sequence through LOCK.
 */
package com.cynomex.push;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.HashSet;

import com.cynomex.keyverify.Logger;

import org.json.JSONException;
import org.json.JSONObject;

class MacEventStore {

    /**
     * Only the two static methods take this lock; instance methods do not synchronize on it.
     */
    public static final Object LOCK = new Object();
    
    /**
     * Appends ",<id>" to the existing list of one MAC. The parameters bind in the order event id,
     * then mac.
     */
    private static final String UPDATE_EVENT_SQL =
        String.format("UPDATE %s SET %s = %s || ',' || ? WHERE %s=?", MacEventDbHelper.TABLE_NAME, 
                        MacEventDbHelper.MAC_EVENT_IDS_COLUMN, MacEventDbHelper.MAC_EVENT_IDS_COLUMN, 
                        MacEventDbHelper.MAC_ADDRESS_COLUMN);

    /**
     * Because mac is the primary key, this count is 0 or 1.
     */
    private static final String COUNT_MAC_SQL =
        String.format("select count(*) from %s where %s=?", MacEventDbHelper.TABLE_NAME, 
                        MacEventDbHelper.MAC_ADDRESS_COLUMN);

    private SQLiteDatabase db = null;
    
    private MacEventDbHelper helper = null;
    
    private Context context;
    
    public MacEventStore(Context context) {
        helper = new MacEventDbHelper(this, context);
        this.context = context;
    }
    
    public static void deleteDatabaseFile(Context context) {
        synchronized (LOCK) {
            context.getDatabasePath(MacEventDbHelper.ALL_DBNAME).delete();
        }
    }
    
    /**
     * Opens a store only when the file already exists, so removing an id never creates an empty
     * database. Any exception on the way, including one from opening the file, deletes the whole
     * database file instead.
     */
    public static void removeEventFromDatabase(final Context context, final String eid) {
        synchronized (LOCK) {
            try {
                final boolean exist = context.getDatabasePath(MacEventDbHelper.ALL_DBNAME).exists();
                if (exist) {
                    final MacEventStore store = new MacEventStore(context);
                    store.open();
                    store.removeEvent(eid);
                    store.close();
                }
            } catch (Exception e) {
                deleteDatabaseFile(context);
            }
        }
    }
    
    /**
     * Expects a clause ending in " OR ", as queryEventIdsByMacs builds it, and cuts it at the last
     * " OR " before querying. The test is > 0 because the clause always starts with the column
     * name. Rows whose list holds only commas are deleted while the cursor is still being read.
     * For example ",," becomes "" and the row goes, while "a,,b" adds a and b.
     */
    private void collectEventIds(HashSet<String> ids, StringBuilder sqlClauseBuilder) {
        int lastIndexOfOR = sqlClauseBuilder.lastIndexOf(" OR ");
        if (lastIndexOfOR > 0) sqlClauseBuilder.delete(lastIndexOfOR, sqlClauseBuilder.length());
        
        String clause = sqlClauseBuilder.toString();
        Cursor meCursor = db.query(MacEventDbHelper.TABLE_NAME, null, clause, null, null, null,
                        null);
        while (meCursor.moveToNext()) {
            String mac = meCursor.getString(meCursor.getColumnIndex(MacEventDbHelper.MAC_ADDRESS_COLUMN));
            String rawIds = meCursor.getString(meCursor.getColumnIndex(MacEventDbHelper.MAC_EVENT_IDS_COLUMN));
            
            // A list that removals left empty, or holding only commas, counts as empty.
            String trimmedIds = rawIds.replaceAll(",", ""); 
            if (!trimmedIds.equals("")) {
                String[] eventIdsArr = rawIds.split(",");
                for (String eventId: eventIdsArr) {
	                if (eventId != null && !eventId.equals("")) {
	                    ids.add(eventId);
	                }
                }
            } else {
                deleteMac(mac);
            }
        }
        meCursor.close();
    }
    
    /**
     * The same id is stripped from the lists of all MACs, because the update has no WHERE clause.
     */
    private void removeEvent(final String eid) {
    	// Only whole comma-separated entries equal to the id go, e.g. "b,bc,b" without "b" becomes
    	// "bc": the list is wrapped in commas, ",b," is replaced twice (a run of equal entries shares
    	// its commas) and the outer commas are trimmed.
    	db.execSQL("update me set event_id = trim(replace(replace(',' || event_id || ',', ',' || ?1 || ',', ','), ',' || ?1 || ',', ','), ',')", new Object[] { eid });
    }
    
    /**
     * Reads event_id, json, begin_ts and end_ts by name from the caller's cursor, and does not
     * close that cursor. It copies the two timestamps into the JSON object before recording it.
     * Only ids whose insert did not return -1 are returned, so the caller learns which events were
     * recorded.
     */
    public ArrayList collectRecordedEvents(Cursor meCursor, String locationId) {
        ArrayList recordedIds = new ArrayList();
        
        int eventIdIndex = meCursor.getColumnIndex(MacEventDbHelper.MAC_EVENT_EVENT_ID_COLUMN);
        int eventIndex = meCursor.getColumnIndex(MacEventDbHelper.MAC_EVENT_EVENT_COLUMN);
        int beginIndex = meCursor.getColumnIndex(MacEventDbHelper.MAC_EVENT_BEGIN_COLUMN);
        int endIndex = meCursor.getColumnIndex(MacEventDbHelper.MAC_EVENT_END_COLUMN);
        
        final EventRecorder recorder = new EventRecorder(context);
        recorder.open();

        while (meCursor.moveToNext()) {
            final String eventId = meCursor.getString(eventIdIndex);
            String evt = meCursor.getString(eventIndex);
            final long begin_ts = meCursor.getLong(beginIndex);
            final long end_ts = meCursor.getLong(endIndex);    
            try {
            	JSONObject evtdata = new JSONObject(evt);
            	evtdata.put("begin_ts", begin_ts);
            	evtdata.put("end_ts", end_ts);
            	evt = evtdata.toString();
            } catch (JSONException e) {
            	e.printStackTrace();
            }
            final long rowId = recorder.insertEvent(2, eventId, evt, locationId);                    
            if (rowId != -1) {
                recordedIds.add(eventId);
            }
        }
        recorder.close();
        
        return recordedIds;
    }
    
    /**
     * The clause begins with mac='-1' so it is never empty. A batch is queried when batchCount is
     * already 10, that is on the 11th MAC appended. The first batch therefore holds '-1' plus 11
     * MACs, and later batches hold 11 MACs. Leftovers are queried at the end. If the last batch
     * was just flushed, batchCount is 0 and no extra query runs. An empty array gives an empty set
     * with no query. The HashSet drops ids shared by several MACs.
     */
    public HashSet queryEventIdsByMacs(String[] macs) {
        HashSet ids = new HashSet();
        StringBuilder sqlClauseBuilder = new StringBuilder();
        sqlClauseBuilder.append(MacEventDbHelper.MAC_ADDRESS_COLUMN).append("='-1' OR ");
        
        int batchSize = 10;
        int batchCount = 0;
        for (String mac: macs) {
            sqlClauseBuilder.append(MacEventDbHelper.MAC_ADDRESS_COLUMN).append("=");
            // Wraps the MAC in single quotes and doubles any quote inside it, so the value stays
            // one SQL literal.
            DatabaseUtils.appendEscapedSQLString(sqlClauseBuilder, mac);
            sqlClauseBuilder.append(" OR ");
            if (batchCount == batchSize) {
                collectEventIds(ids, sqlClauseBuilder);
                sqlClauseBuilder = new StringBuilder();
                batchCount = 0;
            } else {
                batchCount++;
            }
        }
        
        if (batchCount != 0) collectEventIds(ids, sqlClauseBuilder);
        
        return ids;
    }
    
    public void close() {
        db.close();
    }
    
    public void deleteMac(String mac) {
        String[] whereArgs = new String[] { mac };
        db.delete(MacEventDbHelper.TABLE_NAME, MacEventDbHelper.MAC_ADDRESS_COLUMN + " = ?", whereArgs);
    }
    
    /**
     * For each cursor row, every listed id that is also in ids is written to that row's MAC. The
     * first such id inserts a new row, and later ones append, because the count is taken again for
     * each id. Example: ids {a,b}, an absent MAC m and the list "a,c,b" give an insert of "a",
     * then "a,b"; c is skipped. Nothing is written when the cursor has no mac column. A repeated
     * id is appended twice.
     */
    public void updateEventIds(ArrayList ids, Cursor meCursor) {
        if (meCursor.getCount() == 0) {
            return;
        }
        
        int macIndex = meCursor.getColumnIndex(MacEventDbHelper.MAC_ADDRESS_COLUMN);
        int eventIdsIndex = meCursor.getColumnIndex(MacEventDbHelper.MAC_EVENT_IDS_COLUMN);
        boolean hasMacColumn = macIndex != -1;

        // One ContentValues object is reused across rows; mac and event_id are overwritten before
        // each insert.
        ContentValues values = new ContentValues();
        db.beginTransaction();
        try {
            while (meCursor.moveToNext()) {
                String rawIds = meCursor.getString(eventIdsIndex);
                
                if (rawIds == null) continue;
                
                String mac = null;
                
                if (hasMacColumn) {
                    mac = meCursor.getString(macIndex);
                    values.put(MacEventDbHelper.MAC_ADDRESS_COLUMN, mac);
                }
                
                String[] eventIdsArr = rawIds.split(",");
                
                for (String eventId: eventIdsArr) {
                    if (eventId != null && !eventId.equals("") && ids.contains(eventId)) {
                        values.put(MacEventDbHelper.MAC_EVENT_IDS_COLUMN, eventId);
                        
                        if (hasMacColumn) {
                            SQLiteStatement sqlCount = db.compileStatement(COUNT_MAC_SQL);
                            sqlCount.bindString(1, mac);
                            long cnt = sqlCount.simpleQueryForLong();
                            sqlCount.close();
                            if (cnt > 0) { 
                                db.execSQL(UPDATE_EVENT_SQL, new Object[] { eventId, mac });
                            } else {
                                 db.insert(MacEventDbHelper.TABLE_NAME, null, values);
                            }
                        }
                    }
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.error("updateLids error", e);
        } finally {
            db.endTransaction();
        }

        // VACUUM runs after endTransaction, because SQLite refuses VACUUM inside a transaction. An
        // empty cursor returns early and skips it.
        db.execSQL("VACUUM");
    }
    
    /**
     * getWritableDatabase runs the helper's onCreate on first use, so the table exists after this
     * call. Returning this allows open() to be chained.
     */
    public MacEventStore open() {
        db = helper.getWritableDatabase();
        return this;
    }
    
    /**
     * True only when sqlite_master lists exactly one table with this name.
     */
    public boolean hasTable() {
        boolean hasTable = false;
        String sql = "select * from sqlite_master where type= 'table' and name= '" + MacEventDbHelper.TABLE_NAME + "'";
        Cursor cursor = db.rawQuery(sql, null);
        if (cursor != null) {
           int count = cursor.getCount();
           if (count == 1) {
               hasTable = true;
           }
           cursor.close();
        }
        return hasTable;
    }
}
