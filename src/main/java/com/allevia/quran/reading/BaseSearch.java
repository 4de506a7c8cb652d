package com.allevia.quran.reading;

import android.content.Context;

/**
 * An item that a search query can match.
 */
public interface BaseSearch {
    /**
     * Returns whether this item matches the query.
     */
    boolean isSame(Context context, String query);
}
