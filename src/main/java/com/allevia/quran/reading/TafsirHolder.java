/*
 * Row view holder for the tafsir list; it looks up its aya text view the first time it is
 * requested and caches it in tafsirAya for later calls.
 */
package com.allevia.quran.reading;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.allevia.mentajweed.R;

public class TafsirHolder extends RecyclerView.ViewHolder {
    public TextView tafsirAya;

    public TafsirHolder(View itemView) {
        super(itemView);
    }

    public TextView getTafsirAya() {
        if (tafsirAya == null) {
            tafsirAya = itemView.findViewById(R.id.tv_tafsir_aya);
        }
        return tafsirAya;
    }


}
