// Stand-in for the SDK's EventRecorder (missing): keeps recorded push events in a table "event"
// of its own database file.
package com.cynomex.push;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class EventRecorder extends SQLiteOpenHelper {
	private SQLiteDatabase db;

	EventRecorder(Context context) {
		super(context, "cynomex_event.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE event (type INTEGER, event_id TEXT, json TEXT, location_id TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	void open() {
		db = getWritableDatabase();
	}

	long insertEvent(int type, String eventId, String json, String locationId) {
		ContentValues values = new ContentValues();
		values.put("type", type);
		values.put("event_id", eventId);
		values.put("json", json);
		values.put("location_id", locationId);
		return db.insert("event", null, values);
	}
}
