package com.allevia.quran.hisnul_muslim_english.loader;

import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

import com.allevia.quran.hisnul_muslim_english.database.ExternalDbOpenHelper;

import java.util.List;

/**
 * Base of the loaders: runs loadInBackground on the shared hisnul.sqlite3 helper, again on every
 * start so that changed bookmarks show.
 */
public abstract class AbstractQueryLoader extends AsyncTaskLoader<List> {

    public ExternalDbOpenHelper mDbHelper;

    public AbstractQueryLoader(Context context) {
        super(context);
        mDbHelper = ExternalDbOpenHelper.getInstance(context);
    }

    @Override
    protected void onStartLoading() {
        // No result is cached; every start queries again so bookmark changes show.
        forceLoad();
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    protected void onReset() {
        // A reset only cancels a running load; there is no held data to release.
        onStopLoading();
    }
}
