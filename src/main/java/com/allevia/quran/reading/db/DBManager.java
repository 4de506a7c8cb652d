package com.allevia.quran.reading.db;

import android.content.Context;
import android.database.Cursor;

import com.allevia.quran.reading.db.helper.SQLiteAssetHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The Quran database shipped in assets/databases: the suras (quran_index), their verses with the
 * page each starts on (quran), and the tafsir and e3rab text by sura and aya.
 */
public class DBManager extends SQLiteAssetHelper {
    /**
     * One helper for the whole app, so the database is copied and opened once.
     */
    private static DBManager instance;

    private DBManager(Context context) {
        super(context, "quran_reading.db", null, 1);
    }

    public static synchronized DBManager getInstance(Context context) {
        if (instance == null) {
            // The application context, so the static does not hold on to an activity passed in.
            instance = new DBManager(context.getApplicationContext());
        }
        return instance;
    }

    /** The number of ayat of each sura, in sura order. */
    public List<Integer> getSuraAyatNums() {
        List<Integer> list = new ArrayList<>();
        // num_ayat must hold only digits; anything else throws NumberFormatException.
        for (String num : column("SELECT num_ayat FROM quran_index ORDER BY sura_num")) {
            list.add(Integer.parseInt(num));
        }
        return list;
    }

    public List<String> getSuraList() {
        // In sura_num order: index 0 is sura 1.
        return column("SELECT sura FROM quran_index ORDER BY sura_num");
    }

    /** The e3rab of a sura (1-based), one entry per aya. */
    public List<String> getE3rabList(int sura) {
        // Each entry reads "(aya) text", e.g. "(3) " followed by the text of aya 3.
        return column("SELECT '(' || aya || ') ' || text FROM e3rab WHERE sura = ? ORDER BY aya", sura);
    }

    /** The tafsir of a sura (1-based) from one book (the index in tafsir_books), one entry per aya. */
    public List<String> getTafsirList(int sura, int book) {
        return column("SELECT '(' || aya || ') ' || text FROM tafsir WHERE sura = ? AND book = ? ORDER BY aya", sura, book);
    }

    /** The verses of a sura from the given aya on, each as its Arabic text and translation. */
    public List<String> getChapterVerses(int sura, int fromAya) {
        // char(10) puts the translation on its own line. Rows without Arabic text are left out,
        // and a null translation makes that entry null under ||.
        return column("SELECT '(' || aya_num || ') ' || text || char(10) || translation FROM quran"
                + " WHERE sura_num = ? AND aya_num >= ? AND text IS NOT NULL ORDER BY aya_num", sura, fromAya);
    }

    private List<String> column(String sql, Object... args) {
        String[] params = new String[args.length];
        for (int i = 0; i < args.length; i++) {
            // Every argument is bound as text.
            params[i] = String.valueOf(args[i]);
        }
        List<String> list = new ArrayList<>();
        Cursor cursor = getReadableDatabase().rawQuery(sql, params);
        while (cursor.moveToNext()) {
            list.add(cursor.getString(0));
        }
        // Closed before returning, since the list already holds the strings.
        cursor.close();
        return list;
    }
}
