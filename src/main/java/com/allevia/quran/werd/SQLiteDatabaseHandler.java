/*
 * Stores named entries with a text counter in an SQLite table and reads them back as Product
 * objects, as a name list or as a counter list. onCreate makes two tables, but the methods here
 * only read or write the details table, through detname and detcounter. Each method fetches its
 * own database handle, and most close it before returning, so calls are independent and no handle
 * is kept between calls.
 */
package com.allevia.quran.werd;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.allevia.quran.werd.model.Product;

import java.util.ArrayList;
import java.util.List;

public class SQLiteDatabaseHandler extends SQLiteOpenHelper {

    //Database Version
    private static final int DATABASE_VERSION = 1;

    //table name
    private static final String TABLE_LABELS = "labels";
    private static final String TABLE_DETAILS = "details";

    public SQLiteDatabaseHandler(Context context, String name) {
        super(context, name, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // detname is NOT NULL UNIQUE, so a second row with the same name is refused. detcounter is
        // declared TEXT even though getAllDetails reads it back as an int.
        db.execSQL("CREATE TABLE " + TABLE_LABELS + "(id INTEGER PRIMARY KEY,name TEXT NOT NULL UNIQUE,detcounter TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_DETAILS + "(detid INTEGER PRIMARY KEY,detname TEXT NOT NULL UNIQUE,detcounter TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        //Drop older table if already exists
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_LABELS);
        // Upgrading discards every row in both tables before recreating them, so no data survives
        // a version change.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_DETAILS);
        onCreate(db);
    }


    public void insertDetails(String details,String counter){

        SQLiteDatabase sqLiteDatabase=getWritableDatabase();
        ContentValues contentValues=new ContentValues();
        contentValues.put("detname",details);
        contentValues.put("detcounter",counter);
        // SQLiteDatabase.insert reports a failure such as a duplicate detname by returning -1
        // rather than throwing, so a repeated name leaves the existing row as it was.
        sqLiteDatabase.insert(TABLE_DETAILS,null,contentValues);
        sqLiteDatabase.close();
    }


    public List<Product> getAllDetails() {

        List<Product> details = new ArrayList<>();
        SQLiteDatabase sqLiteDatabase = getReadableDatabase();
        Cursor c = sqLiteDatabase.rawQuery("SELECT  * FROM " + TABLE_DETAILS, null);
        if (c.moveToFirst()) {

            do {
                // SELECT * returns columns in creation order, so index 1 is detname and index 2 is
                // detcounter. The stored id is not read, and every Product gets 0. getInt converts
                // the TEXT counter, so "12" becomes 12.
                details.add(new Product(0,c.getString(1),c.getInt(2)));
            }
            while (c.moveToNext());

        }
        c.close();
        sqLiteDatabase.close();
        return details;
    }


    public void deleteRowByTitle(String title){
        SQLiteDatabase sqLiteDatabase=getWritableDatabase();
        // Deletes rows whose name equals title. Because names are UNIQUE, that is at most one row,
        // and an unknown title deletes nothing.
        sqLiteDatabase.delete(TABLE_DETAILS,"detname=?",new String[]{title});
    }

    public void UpdateRowByTitle(String title,String counter){

        SQLiteDatabase sqLiteDatabase=getWritableDatabase();
        ContentValues contentValues=new ContentValues();
        contentValues.put("detname",title);
        contentValues.put("detcounter",counter);
        // The row is matched by its own name and detname is rewritten with the same value, so only
        // the counter changes. If no row has that name, nothing is written and no row is created.
        sqLiteDatabase.update(TABLE_DETAILS,contentValues,"detname=?",new String[]{title});
        sqLiteDatabase.close();
    }

    public List<String> getNames(){
        List<String> details = new ArrayList<>();
        SQLiteDatabase sqLiteDatabase = getReadableDatabase();
        Cursor c = sqLiteDatabase.rawQuery("SELECT  * FROM " + TABLE_DETAILS, null);
        if (c.moveToFirst()) {

            do {
                // Column 1 is detname, in the order the query returns rows.
                details.add(c.getString(1));
            }
            while (c.moveToNext());

        }
        c.close();
        sqLiteDatabase.close();
        return details;

    }

    public List<String> getCounters(){
        List<String> details = new ArrayList<>();
        SQLiteDatabase sqLiteDatabase = getReadableDatabase();
        Cursor c = sqLiteDatabase.rawQuery("SELECT  * FROM " + TABLE_DETAILS, null);
        if (c.moveToFirst()) {

            do {
                // Counters are returned as their raw stored strings, whereas getAllDetails parses
                // them to int.
                details.add(c.getString(2));
            }
            while (c.moveToNext());

        }
        c.close();
        sqLiteDatabase.close();
        return details;

    }


}
