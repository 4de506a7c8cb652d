/*
 * Gives the app one shared handle on a prebuilt SQLite database packaged in the assets.
 * getInstance builds the helper with the application context, and the constructor records the
 * database path and calls openDataBase. On first use, openDataBase runs createDataBase:
 * checkDataBase tries a read-only open, and if that fails, copyDataBase writes the asset bytes to
 * disk. The file is then opened read-write and cached in database, which loaders read through
 * getDb. onUpgrade repeats the asset copy when the schema version rises.
 */
package com.allevia.quran.hisnul_muslim_english.database;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Opens the prebuilt database shipped in the assets, copying it on first use.
 */

public class ExternalDbOpenHelper extends SQLiteOpenHelper {

    //for singleton pattern
    public static ExternalDbOpenHelper sInstance;
    public static String DB_PATH;
    public SQLiteDatabase database;
    public Context context;

    /**
     * Creates the single instance on the first call and returns it afterwards, keeping the
     * application context so the helper does not hold a short-lived activity.
     */
    public static ExternalDbOpenHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ExternalDbOpenHelper(context.getApplicationContext(), "hisnul.sqlite3");
        }
        return sInstance;
    }

    /**
     * Returns the handle opened during construction and never reopens it, so after close() the
     * same closed object is returned.
     */
    public SQLiteDatabase getDb() {
        return database;
    }

    public ExternalDbOpenHelper(Context context, String name) {

        super(context, name, null, 1);
        this.context = context;
        // Resolved before openDataBase runs, because createDataBase, checkDataBase and
        // copyDataBase all build their file paths from this static value.
        DB_PATH = context.getDatabasePath(getDatabaseName()).getAbsolutePath();
        openDataBase();

    }

    public ExternalDbOpenHelper(Context context) {

        super(context, "hisnul.sqlite3hisnul.sqlite3", null, 2);

    }

    public void createDataBase() {
        boolean mDataBaseExist = checkDataBase();
        if (!mDataBaseExist) {

            // Lets SQLiteOpenHelper create the database file and its folder first, so the copy
            // below has a place to write; the copy then overwrites that file with the asset
            // contents.
            this.getReadableDatabase();

            try {
                copyDataBase();
            } catch (IOException mIOException) {
                FirebaseCrashlytics.getInstance().log(" Error copying database " + mIOException.toString());
                // An Error is unchecked, so a failed copy stops startup instead of leaving an
                // empty database in place.
                throw new Error("Error copying database!");
            }
        }
    }

    /**
     * Reports whether a database opens at the target path; any open failure is logged and treated
     * as missing, and a successful probe is closed at once.
     */
    public final boolean checkDataBase() {

        SQLiteDatabase checkDb = null;

        try {
            String myPath = DB_PATH + "hisnul.sqlite3";

            checkDb = SQLiteDatabase.openDatabase(myPath, null,
                    SQLiteDatabase.OPEN_READONLY);

        } catch (SQLException sE) {
            FirebaseCrashlytics.getInstance().log(" Error while checking db " + sE.toString());

        }

        if (checkDb != null) {
            checkDb.close();
        }

        return checkDb != null;

    }

    public final void copyDataBase() throws IOException {

        InputStream mInput = context.getAssets().open("hisnul.sqlite3");

        String outFileName = DB_PATH + "hisnul.sqlite3";

        OutputStream mOutput = new FileOutputStream(outFileName);

        // Copies in 1 KB chunks until read returns -1 at end of stream; a 3000-byte asset is
        // written as 1024, 1024 and 952 bytes.
        byte[] mBuffer = new byte[1024];
        int mLength;
        while ((mLength = mInput.read(mBuffer)) > 0) {
            mOutput.write(mBuffer, 0, mLength);
        }

        mOutput.close();
        mInput.close();

    }

    public SQLiteDatabase openDataBase() {

        String myPath = DB_PATH + "hisnul.sqlite3";

        // Only the first call checks, copies and opens; later calls return the cached handle.
        if (database == null) {
            createDataBase();
            database = SQLiteDatabase.openDatabase(myPath, null,
                    SQLiteDatabase.OPEN_READWRITE);
        }

        return database;
    }

    @Override
    public synchronized void close() {

        // This handle was opened directly rather than through SQLiteOpenHelper, so it is closed
        // here before the superclass closes its own.
        if (database != null)
            database.close();

        super.close();

    }

    /**
     * Left empty because the tables come from the copied asset, not from SQL run here.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Replaces the on-disk file with a fresh asset copy whenever the version number passed to
        // the constructor goes up.
        if (newVersion > oldVersion) {

            try {
                copyDataBase();
            } catch (IOException mIOException) {
                FirebaseCrashlytics.getInstance().log(" Error copying database on upgrade " + mIOException.toString());
                throw new Error("Error copying database!");
            }

        }

    }

}
