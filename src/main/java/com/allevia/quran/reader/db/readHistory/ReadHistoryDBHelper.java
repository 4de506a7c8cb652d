/*
 * Keeps a recent-reading history in a local SQLite table, one row per read range identified by
 * read type, reader style, juz, chapter and verse bounds. addToHistory deletes any row with the
 * same six values, inserts a fresh row stamped with the current date-time, trims the table to the
 * 20 highest ids, then passes the new row to the callback as a model. Any schema version change
 * drops the table and recreates it, discarding all stored history.
 */
package com.allevia.quran.reader.db.readHistory;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.allevia.quran.reader.components.readHistory.ReadHistoryModel;
import com.allevia.quran.reader.interfaceUtils.OnResultReadyCallback;
import com.allevia.quran.reader.utils.univ.DBUtils;
import com.allevia.quran.reader.utils.univ.DateUtils;

public class ReadHistoryDBHelper extends SQLiteOpenHelper
{
    /**
     * Changing this value runs onUpgrade or onDowngrade, and both of them drop all history.
     */
    private static final int DATABASE_VERSION = 1;

    private static final String TABLE_NAME = "ReadHistory";

    public ReadHistoryDBHelper(Context context)
    {
        super(context, "ReadHistory.db", null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        // _id INTEGER PRIMARY KEY aliases SQLite's rowid, so each insert gets a higher id and
        // trimming can use id order as recency.
        db.execSQL("CREATE TABLE " + TABLE_NAME + " (" +
                "_id" + " INTEGER PRIMARY KEY," +
                "ReadType" + " INTEGER," +
                "ReaderStyle" + " INTEGER," +
                "JuzNumber" + " INTEGER," +
                "ChapterNumber" + " INTEGER," +
                "FromVerseNumber" + " INTEGER," +
                "ToVerseNumber" + " INTEGER," +
                "Date" + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        // Without this override, SQLiteOpenHelper throws on a downgrade; here a downgrade wipes
        // the table just like an upgrade.
        onUpgrade(db, oldVersion, newVersion);
    }

    // Keeps only the 20 most recent entries
    public final void removeOldHistories()
    {
        // LIMIT -1 means no limit in SQLite, so the subquery picks every id after the first 20 in
        // descending order; with 23 rows, the three lowest ids are deleted.
        getWritableDatabase().execSQL("DELETE FROM " + TABLE_NAME + " WHERE " + "_id" +
                " IN (SELECT " + "_id" + " FROM " + TABLE_NAME + " ORDER BY " + "_id" + " DESC LIMIT -1 OFFSET 20);");
    }

    /**
     * A null db opens a writable one here, while addToHistory passes its own handle. The values
     * are bound in the same order as the column names, so both lists must change together.
     */
    public final void deleteHistory(SQLiteDatabase db, int readType, int readerStyle, int juzNumber, int chapterNumber, int verseFrom, int verseTo)
    {
        if (db == null)
            db = getWritableDatabase();

        db.delete(
                TABLE_NAME,
                DBUtils.createDBSelection("ReadType", "ReaderStyle", "JuzNumber", "ChapterNumber", "FromVerseNumber", "ToVerseNumber"),
                new String[]{
                        String.valueOf(readType),     // Read type
                        String.valueOf(readerStyle),  // Reader style
                        String.valueOf(juzNumber),    // Juz number
                        String.valueOf(chapterNumber),// Chapter number
                        String.valueOf(verseFrom),    // Verse number from
                        String.valueOf(verseTo)       // Verse number to
                }
        );
    }

    public void addToHistory(int readType, int readerStyle, int juzNumber, int chapterNumber, int verseFrom, int verseTo, OnResultReadyCallback listener)
    {
        SQLiteDatabase db = getWritableDatabase();

        // Removing an identical range first means a re-read range moves to the newest id instead
        // of appearing twice.
        deleteHistory(db, readType, readerStyle, juzNumber, chapterNumber, verseFrom, verseTo);

        String dateTime = DateUtils.getDateTimeNow();
        ContentValues contentValues = new ContentValues();
        contentValues.put("ReadType", readType);
        contentValues.put("ReaderStyle", readerStyle);
        contentValues.put("JuzNumber", juzNumber);
        contentValues.put("ChapterNumber", chapterNumber);
        contentValues.put("FromVerseNumber", verseFrom);
        contentValues.put("ToVerseNumber", verseTo);
        contentValues.put("Date", dateTime);

        final long rowId = db.insert(TABLE_NAME, null, contentValues);
        // insert returns -1 on failure; the callback is then skipped, but trimming still runs.
        boolean insertResult = rowId != -1;

        // Trimming runs after the insert, so the new row counts toward the 20 kept.
        removeOldHistories();

        if (insertResult && listener != null)
        {
            final ReadHistoryModel newData = new ReadHistoryModel(rowId, readType, readerStyle, juzNumber, chapterNumber, verseFrom, verseTo, dateTime);
            listener.onReady(newData);
        }
    }
}
