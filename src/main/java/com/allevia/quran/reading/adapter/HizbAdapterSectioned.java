/*
 * Lists Hizb_model entries in a RecyclerView, using each entry's section flag to choose between a
 * header row and a hizb row. Item rows show the page number, the hizb name, a line joining the
 * sura name, a localized ayat label and the aya number, and an icon drawable built from the entry.
 * Header rows show only the page number and name. Taps on either kind go to the one listener set
 * by setOnItemClickListener, together with the entry at the row's current adapter position.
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
import com.allevia.quran.reading.model.Hizb_model;
import com.allevia.quran.reading.model.JuzView_model;
import com.allevia.quran.view.QuranHeaderView;

import java.util.List;

public class HizbAdapterSectioned extends RecyclerView.Adapter {

    /**
     * Kept for getString and for building each item row's icon drawable.
     */
    public final Context ctx;
    /**
     * Holds the caller's list by reference; every entry must be a Hizb_model, because binding and
     * view-type lookup cast each position.
     */
    public List items;

    /**
     * View-type codes; onCreateViewHolder builds a section header for any type other than
     * VIEW_ITEM.
     */
    public final int VIEW_ITEM = 1;
    public final int VIEW_SECTION = 0;

    public OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, Hizb_model obj, int position);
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

    public HizbAdapterSectioned(Context context, List items) {
        this.items = items;
        ctx = context;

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
        final Hizb_model obj = (Hizb_model) items.get(position);
        if (holder instanceof OriginalViewHolder) {
            final OriginalViewHolder genericViewHolder = (OriginalViewHolder) holder;
            genericViewHolder.pageNumber.setText("" + obj.page_number);
            genericViewHolder.title.setText("" + obj.hizb_name);
            // Builds "sura_name, space, ayat label, space, aya_number"; for example, a sura name S
            // with aya_number 5 gives S, the localized ayat word, then 5.
            genericViewHolder.metadata.setText(obj.sura_name +" "+ctx.getString(R.string.ayat)+" " + obj.aya_number);
							// Set visible on every bind because a recycled holder otherwise keeps
							// whatever visibility it had before.
							genericViewHolder.image.setVisibility(View.VISIBLE);
				 
			// A new JuzView_model drawable is created on each bind from the context, obj.index and
			// obj.hizb_number.
			genericViewHolder.image.setImageDrawable(new JuzView_model(ctx, obj.index, obj.hizb_number));
            genericViewHolder.sura_number.setVisibility(View.GONE);

            genericViewHolder.index_sura_row_linear_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        // The entry and index come from holder.getAdapterPosition() at click time
                        // rather than from the bound position, so they follow list changes made
                        // since binding.
                        mOnItemClickListener.onItemClick(v, (Hizb_model) items.get(holder.getAdapterPosition()), holder.getAdapterPosition());
                    }
                }
            });


        } else {
            final SectionViewHolder sectionViewHolder = (SectionViewHolder) holder;

            sectionViewHolder.pageNumber.setText("" + obj.page_number);
            sectionViewHolder.title.setText( obj.hizb_name);

            sectionViewHolder.index_header_row_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        // Header rows report the header entry itself through the same onItemClick
                        // callback as item rows.
                        mOnItemClickListener.onItemClick(v, (Hizb_model) items.get(holder.getAdapterPosition()), holder.getAdapterPosition());
                    }
                }
            });



        }
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Entries with section false become item rows; entries with section true become headers.
     */
    @Override
    public int getItemViewType(int position) {
        Hizb_model c = (Hizb_model) items.get(position);
        if (!c.section) {
            return VIEW_ITEM;
        } else {
            return VIEW_SECTION;
        }

    }

}
