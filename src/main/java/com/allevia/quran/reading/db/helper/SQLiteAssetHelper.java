package com.allevia.quran.reading.db.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * A database helper that copies its database from assets/databases/ on first use (the
 * sqliteassethelper library's class).
 */
public class SQLiteAssetHelper extends com.readystatesoftware.sqliteasset.SQLiteAssetHelper {

    public SQLiteAssetHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        // Adds nothing of its own; it only gives the library class a name in this package.
        super(context, name, factory, version);
    }
}
