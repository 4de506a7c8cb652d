/*
 * RecyclerView adapter that shows each list element as text in one item_tafsir row; notifyItems
 * swaps in a new list by reference and redraws all rows.
 */
package com.allevia.quran.reading;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.allevia.mentajweed.R;

import java.util.List;

/**
 * One row per aya of tafsir or e3rab text.
 */
public class TafsirAdapter extends RecyclerView.Adapter<TafsirHolder> {
    public List mRecyclerViewItems;
    public RecyclerView mRecyclerView;

    public TafsirAdapter(Context context, List recyclerViewItems, RecyclerView recyclerView) {
        this.mRecyclerViewItems = recyclerViewItems;
        this.mRecyclerView = recyclerView;
    }

    public void notifyItems(List items) {
        mRecyclerViewItems = items;
        notifyDataSetChanged();
    }

    @Override
    public TafsirHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TafsirHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tafsir, parent, false));
    }

    @Override
    public void onBindViewHolder(TafsirHolder holder, int position) {
        // The list is raw, so any element is shown through String.valueOf, and a null element
        // appears as the text "null".
        holder.getTafsirAya().setText(String.valueOf(mRecyclerViewItems.get(position)));
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so notifyItems(null) clears the rows.
        return mRecyclerViewItems == null ? 0 : mRecyclerViewItems.size();
    }
}
