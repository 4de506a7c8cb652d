/*
 * Shows a list of Surat_model entries in a RecyclerView, where each entry's section flag picks
 * either a header row or a sura row layout. getItemViewType reads that flag and onCreateViewHolder
 * inflates the matching holder. onBindViewHolder fills in the page number and name, then wires
 * taps back to the single listener set through setOnItemClickListener. Sura rows report both taps
 * and long presses; header rows report taps only.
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

public class FavAdapterSectioned extends RecyclerView.Adapter {

    /**
     * Mixed list of headers and items. The constructor replaces this empty list with the caller's
     * list by reference, so the caller must notify the adapter after changing that list.
     */
    public List items = new ArrayList();

    /**
     * View-type codes returned by getItemViewType; onCreateViewHolder builds a section header for
     * any type other than VIEW_ITEM.
     */
    public final int VIEW_ITEM = 1;
    public final int VIEW_SECTION = 0;

    public OnItemClickListener mOnItemClickListener;

    /**
     * Row callbacks; both receive the entry and index at the row's current adapter position,
     * looked up at tap time.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, Surat_model obj, int position);
        void onItemLongClick(View view, Surat_model obj, int position);
    }

    public static class SectionViewHolder extends RecyclerView.ViewHolder {
        public TextView title,pageNumber;
        public QuranHeaderView index_header_row_layout;

        public SectionViewHolder(View v) {
            super(v);
            title = v.findViewById(R.id.title);
            pageNumber = v.findViewById(R.id.pageNumber_header);
            index_header_row_layout = v.findViewById(R.id.index_header_row_layout);
        }
    }

    public class OriginalViewHolder extends RecyclerView.ViewHolder {
        public TextView title,pageNumber,metadata,sura_number;
        public LinearLayout index_sura_row_linear_layout;
        public ImageView image;

        public OriginalViewHolder(View itemView) {
            super(itemView);

            index_sura_row_linear_layout = itemView.findViewById(R.id.index_sura_row_linear_layout);
            pageNumber = itemView.findViewById(R.id.pageNumber);
            metadata = itemView.findViewById(R.id.metadata);
            title = itemView.findViewById(R.id.title);
            sura_number = itemView.findViewById(R.id.suraNumber);
            image = itemView.findViewById(R.id.rowIcon);
        }
    }

    public FavAdapterSectioned(Context context, List items) {
        this.items = items;

    }


    public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mOnItemClickListener = mItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        if (viewType == VIEW_ITEM) {

            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_sura_row, parent, false);

            vh = new OriginalViewHolder(itemView);

        } else {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_header_row, parent, false);

            vh = new SectionViewHolder(itemView);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Every position is cast to Surat_model, so each list entry, header or not, must be one.
        final Surat_model obj = (Surat_model) items.get(position);
        if (holder instanceof OriginalViewHolder) {
            final OriginalViewHolder genericViewHolder = (OriginalViewHolder) holder;
            // Concatenating with an empty string hands setText text, so a numeric page number is
            // shown as digits rather than taken as a string resource id.
            genericViewHolder.pageNumber.setText("" + obj.page_number);
            genericViewHolder.title.setText("" + obj.surah_name);
            // Item rows always hide the sura number view.
            genericViewHolder.sura_number.setVisibility(View.GONE);

            genericViewHolder.index_sura_row_linear_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                        // The entry is looked up by the holder's current adapter position at click
                        // time, not by the bound position, so it stays right after items shift; a
                        // row being removed or rebound has no position, and its tap is ignored.
                        mOnItemClickListener.onItemClick(v, (Surat_model) items.get(holder.getAdapterPosition()), holder.getAdapterPosition());
                    }
                }
            });

            genericViewHolder.index_sura_row_linear_layout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Same lookup and NO_POSITION guard as the tap handler, so a long press on a
                    // row leaving the list is ignored.
                    if (mOnItemClickListener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                        mOnItemClickListener.onItemLongClick(v, (Surat_model) items.get(holder.getAdapterPosition()), holder.getAdapterPosition());
                    }
                    // Returning true consumes the long press, so a normal click is not also
                    // delivered after it.
                    return true;
                }
            });
        } else {
            final SectionViewHolder sectionViewHolder = (SectionViewHolder) holder;

            sectionViewHolder.pageNumber.setText("" + obj.page_number);
            sectionViewHolder.title.setText( obj.surah_name);

            // Header rows pass their own header entry to onItemClick and have no long-press
            // handler.
            sectionViewHolder.index_header_row_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                        mOnItemClickListener.onItemClick(v, (Surat_model) items.get(holder.getAdapterPosition()), holder.getAdapterPosition());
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
        // Entries with section false become item rows; entries with section true become headers.
        Surat_model c = (Surat_model) items.get(position);
        if (!c.section) {
            return VIEW_ITEM;
        } else {
            return VIEW_SECTION;
        }

    }

}
