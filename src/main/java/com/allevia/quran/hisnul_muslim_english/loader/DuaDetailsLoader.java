/*
 * Loads every dua of the group given at construction, bookmarked or not, mapping each row to a Dua
 * with its favourite flag, Arabic text, translation and reference.
 */
package com.allevia.quran.hisnul_muslim_english.loader;

import android.content.Context;
import android.database.Cursor;

import com.allevia.quran.hisnul_muslim_english.model.Dua;

import java.util.ArrayList;
import java.util.List;

/**
 * Asynchronous loader for details
 */

public class DuaDetailsLoader extends AbstractQueryLoader {

    /**
     * Group id set once in the constructor and concatenated into the WHERE clause.
     */
    public int mGroup;

    public DuaDetailsLoader(Context context, int group) {
        super(context);
        mGroup = group;
    }

    @Override
    public List loadInBackground() {

        Cursor cursor = null;
        try {
            //get the cursor for resources
            cursor = mDbHelper.getDb().query("dua",
                    new String[]{"_id", "fav", "ar_dua", "en_translation",
                            "en_reference"}, "group_id=" + mGroup, null, null, null, null);

            //cursor index starts from 0;
            List<Dua> duas = new ArrayList<>();
            if (cursor != null && cursor.moveToFirst()) {
                do {

                    int id = Integer.parseInt(cursor.getString(0));
                    // Any fav value other than 1, including 0, maps to not bookmarked.
                    boolean isFav = cursor.getInt(1) == 1;
                    String arText = cursor.getString(2);
                    String enTranslation = cursor.getString(3);
                    String reference = cursor.getString(4);

                    Dua dua = new Dua(id, isFav, arText, enTranslation, reference);
                    duas.add(dua);

                } while (cursor.moveToNext());
            }

            // Returns an empty list for a group with no rows; the cursor is closed in finally even
            // if parsing throws.
            return duas;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
