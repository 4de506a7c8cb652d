/*
 * Feeds a RecyclerView a flat list of Surat_model objects in which each entry's section flag
 * decides whether it is drawn as a sura row or a header row. getItemViewType reads that flag,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder fills it from the same
 * entry. Both kinds of row report taps through the single OnItemClickListener, passing the entry
 * and its current adapter position.
 */
package com.allevia.quran.reading.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.allevia.mentajweed.R;
import com.allevia.quran.reading.model.Surat_model;
import com.allevia.quran.view.QuranHeaderView;

import java.util.ArrayList;
import java.util.List;

public class SuraAdapterSectioned extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final int VIEW_ITEM = 1;
    public final int VIEW_SECTION = 0;
    /**
     * Raw list whose elements must all be Surat_model; the constructor replaces it with the
     * caller's list as given, so later edits to that list show once the adapter is notified.
     */
    public List items = new ArrayList();

    /**
     * May stay null; taps are then ignored.
     */
    public OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        public void onItemClick(View view, Surat_model obj, int position);
    }

    public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mOnItemClickListener = mItemClickListener;
    }

    public SuraAdapterSectioned(Context context, List data) {
        this.items = data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        // Any view type other than VIEW_ITEM is treated as a header.
        if (viewType == VIEW_ITEM) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_sura_row, parent, false);

            vh = new OriginalViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_header_row, parent, false);
            vh = new SectionViewHolder(v);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Every entry is cast to Surat_model before the holder type is checked, so header entries
        // carry the same model fields.
        Surat_model c = (Surat_model) items.get(position);

        if (holder instanceof OriginalViewHolder) {
            OriginalViewHolder view = (OriginalViewHolder) holder;

            // Numbers are joined with an empty string to make text; an int passed to setText would
            // be read as a string resource id.
            view.pageNumber.setText(c.page_number + "");
            view.sura_number.setText(c.index + "");
            view.title.setText(c.surah_name + "");
            view.metadata.setText(c.makki_madani + "");

            view.index_sura_row_linear_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnItemClickListener != null) {
                        // The position is read when the tap happens, not when the row was bound,
                        // so a row moved since binding still reports its current entry.
                        mOnItemClickListener.onItemClick(view, (Surat_model) items.get(holder.getAdapterPosition()), holder.getAdapterPosition());
                    }
                }
            });

        } else {
            SectionViewHolder view = (SectionViewHolder) holder;

            view.pageNumber.setText(c.page_number + "");
            // Header rows show only the title and page number, without the index or makki_madani
            // text.
            view.title.setText(c.surah_name);
            view.index_header_row_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(view, (Surat_model) items.get(holder.getAdapterPosition()), holder.getAdapterPosition());
                    }
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The flag maps to VIEW_SECTION (0) for headers and VIEW_ITEM (1) for suras.
        boolean isSection = ((Surat_model) items.get(position)).section;
        return isSection ? VIEW_SECTION : VIEW_ITEM;
    }

    /**
     * Caches the sura row's views so binding does not repeat findViewById.
     */
    public class OriginalViewHolder extends RecyclerView.ViewHolder {
        public TextView title, pageNumber, sura_number, metadata;
        public ImageView image;
        public LinearLayout index_sura_row_linear_layout;

        public OriginalViewHolder(View v) {
            super(v);
            index_sura_row_linear_layout = v.findViewById(R.id.index_sura_row_linear_layout);
            pageNumber = v.findViewById(R.id.pageNumber);
            metadata = v.findViewById(R.id.metadata);
            title = v.findViewById(R.id.title);
            sura_number = v.findViewById(R.id.suraNumber);
            image = v.findViewById(R.id.rowIcon);
        }
    }

    /**
     * Caches a header row's views; the tap target is the QuranHeaderView in that layout.
     */
    public static class SectionViewHolder extends RecyclerView.ViewHolder {
        public TextView title, pageNumber;
        public QuranHeaderView index_header_row_layout;
        public SectionViewHolder(View v) {
            super(v);
            title = v.findViewById(R.id.title);
            pageNumber = v.findViewById(R.id.pageNumber_header);
            index_header_row_layout = v.findViewById(R.id.index_header_row_layout);
        }
    }


}
