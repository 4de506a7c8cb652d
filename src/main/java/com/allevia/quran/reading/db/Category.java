/*
 * Searchable category entry, matched by resolving its title resource in a context, removing
 * combining marks, and testing for the query as a substring.
 */
package com.allevia.quran.reading.db;

import android.content.Context;

import com.allevia.quran.reading.BaseSearch;

import java.text.Normalizer;

public class Category implements BaseSearch {
    public int categoryId;
    /**
     * String resource id, resolved through Context.getString when matching.
     */
    public int title;

    @Override
    public boolean isSame(Context context, String query) {
        String title = context.getString(this.title);
        // Strip diacritics before matching
        title = Normalizer.normalize(title, Normalizer.Form.NFKD);
        title = title.replaceAll("\\p{M}", "");
        // Case-sensitive substring test; an empty query always matches.
        return title.contains(query);
    }

    @Override
    public String toString() {
        return "Category{" +
                "categoryId=" + categoryId +
                ", title='" + title + '\'' +
                ", imageRes=" + 0 +
                ", colorRes=" + 0 +
                '}';
    }
}
