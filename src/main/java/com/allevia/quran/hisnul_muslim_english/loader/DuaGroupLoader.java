/*
 * Reads all dua groups in _id order and returns them as Dua objects carrying just the group id and
 * English title.
 */
package com.allevia.quran.hisnul_muslim_english.loader;

import android.content.Context;
import android.database.Cursor;

import com.allevia.quran.hisnul_muslim_english.model.Dua;

import java.util.ArrayList;
import java.util.List;

/**
 * Asynchronous loader for group details
 */

public class DuaGroupLoader extends AbstractQueryLoader {

    public DuaGroupLoader(Context context) {
        super(context);
    }

    @Override
    public List loadInBackground() {

        //get the cursor for resources
        Cursor cursor = null;
        try {
            // The last argument sorts by _id, so the list order follows the group numbering.
            cursor = mDbHelper.getDb().query("dua_group",
                    new String[] { "_id", "en_title" }, null, null,
                    null, null, "_id");

            // Remains null when the dua_group table is empty, as in the bookmark group loader.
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
