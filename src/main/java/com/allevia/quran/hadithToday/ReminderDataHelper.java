/*
 * Opens reminderData.db at schema version 1 and creates the single reminders table, whose columns
 * match the contract names. An upgrade drops the table and recreates it, discarding all stored
 * rows.
 */
package com.allevia.quran.hadithToday;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ReminderDataHelper extends SQLiteOpenHelper {
	public ReminderDataHelper(Context context) {
		super(context, "reminderData.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE reminders(_id INTEGER PRIMARY KEY, type TEXT, title TEXT, content TEXT" +
					", frequency TEXT, time LONG)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS reminders");
		onCreate(db);
	}
}
