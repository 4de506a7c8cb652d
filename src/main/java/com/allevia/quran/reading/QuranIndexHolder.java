/*
 * Holds a sura index row's view with four TextView slots. The constructor leaves them null, and
 * they stay null until the binding code sets them.
 */
package com.allevia.quran.reading;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class QuranIndexHolder extends RecyclerView.ViewHolder {
    public TextView indexNum, indexName, indexAyat, indexType;

    public QuranIndexHolder(View itemView) {
        super(itemView);
    }
}
