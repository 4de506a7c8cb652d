/*
 * Lists the groups that contain at least one favourite dua, as Dua objects holding only an id and
 * an English title.
 */
package com.allevia.quran.hisnul_muslim_english.loader;

import android.content.Context;
import android.database.Cursor;

import com.allevia.quran.hisnul_muslim_english.model.Dua;

import java.util.ArrayList;
import java.util.List;

/**
 * Asynchronous loader for bookmarked groups
 */

public class BookmarkGroupLoader extends AbstractQueryLoader {

    public BookmarkGroupLoader(Context context) {
        super(context);
    }

    @Override
    public List loadInBackground() {

        //get the cursor for resources
        Cursor cursor = null;
        // get list of groups which are bookmarked
        try {
            // The IN subquery yields each group once, even when several of its duas are
            // bookmarked; the 1 is passed as a bound argument.
            cursor = mDbHelper.getDb().rawQuery("SELECT _id, en_title FROM dua_group WHERE _id " +
                            "IN (SELECT group_id FROM dua WHERE fav=?)",
                    new String[] { "1" });


            // Stays null when no group has a bookmark, so callers receive null rather than an
            // empty list.
            List<Dua> duaGroups = null;
            if (cursor != null && cursor.moveToFirst()) {
                duaGroups = new ArrayList<>();

                do {

                    int id = cursor.getInt(0);
                    String title = cursor.getString(1);

                    Dua dua = new Dua(id, title);
                    duaGroups.add(dua);

                } while (cursor.moveToNext());
            }

            return duaGroups;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
