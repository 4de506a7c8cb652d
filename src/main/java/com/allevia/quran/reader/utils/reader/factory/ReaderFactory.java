package com.allevia.quran.reader.utils.reader.factory;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.allevia.quran.reading.TextActivity;
import com.allevia.quran.reading.db.DBManager;

/**
 * Opens a chapter in the text reader (TextActivity): its verses in Arabic with their translation,
 * from the given verse on.
 */
public abstract class ReaderFactory {

    public static void startChapter(Context context, int chapter) {
        // Starts from the first verse.
        startChapter(context, chapter, 1);
    }

    public static void startChapter(Context context, int chapter, int verse) {
        DBManager db = DBManager.getInstance(context);
        Intent intent = new Intent(context, TextActivity.class);
        // Suras are 1-based but the list is 0-based: chapter 1 reads index 0, and a chapter out of
        // range throws.
        intent.putExtra(Intent.EXTRA_TITLE, db.getSuraList().get(chapter - 1));
        // A blank line separates one verse from the next.
        intent.putExtra(Intent.EXTRA_TEXT, TextUtils.join("\n\n", db.getChapterVerses(chapter, verse)));
        // Callers pass the application context, which needs a new task to start an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
