/*
 * Loads the duas of one group that are marked as favourites, turning each row into a Dua with its
 * Arabic text, translation and reference.
 */
package com.allevia.quran.hisnul_muslim_english.loader;

import android.content.Context;
import android.database.Cursor;

import com.allevia.quran.hisnul_muslim_english.model.Dua;

import java.util.ArrayList;
import java.util.List;

public class BookmarkDetailsLoader extends AbstractQueryLoader {

    public int mGroup;

    public BookmarkDetailsLoader(Context context, int group) {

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
                            "en_reference"}, "group_id=" + mGroup
                            + " AND fav= 1", null, null, null, null);

            List<Dua> duas = new ArrayList<>();
            if (cursor != null && cursor.moveToFirst()) {
                do {

                    // _id is fetched as text and parsed, so a non-numeric value throws
                    // NumberFormatException; the finally block still closes the cursor.
                    int id = Integer.parseInt(cursor.getString(0));
                    boolean isFav = cursor.getInt(1) == 1;
                    String arText = cursor.getString(2);
                    String enTranslation = cursor.getString(3);
                    String reference = cursor.getString(4);

                    Dua dua = new Dua(id, isFav, arText, enTranslation, reference);
                    duas.add(dua);

                } while (cursor.moveToNext());
            }

            // Returns an empty list, never null, when the group has no bookmarks.
            return duas;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

    }
}
