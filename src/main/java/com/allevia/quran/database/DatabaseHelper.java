package com.allevia.quran.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.allevia.quran.werd.model.Product;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the Hisn al-Muslim azkar from azkar.sqlite, which the list screens copy from the assets;
 * table azkar(id, code, name, counter), code being the 1-based category.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    public static final String DBNAME = "azkar.sqlite";

    public DatabaseHelper(Context context) {
        // Version 1 with empty onCreate and onUpgrade: the tables arrive in the copied file, so
        // this helper never creates or migrates them.
        super(context, DBNAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public List<Product> getListProduct(int code) {
        List<Product> productList = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        // code is bound as a parameter and rows come back in id order; an unknown code gives an
        // empty list.
        Cursor cursor = db.rawQuery("SELECT id, name, counter FROM azkar WHERE code = ? ORDER BY id",
                new String[]{String.valueOf(code)});
        while (cursor.moveToNext()) {
            productList.add(new Product(cursor.getInt(0), cursor.getString(1), cursor.getInt(2)));
        }
        cursor.close();
        // Closes the helper's database after every call, so each call opens it again.
        close();
        return productList;
    }
}
