/*
 * Binds HadithItem rows from an untyped list into list_item_layout views for a RecyclerView. Click
 * and long-click listeners come in through the constructor. The MultiSelector arrives separately
 * through setMultiSelector and must be set before any row is bound, because onBindViewHolder calls
 * isSelected on it. Item ids are the HadithItem ids.
 */
package com.allevia.quran.hadithToday;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bignerdranch.android.multiselector.MultiSelector;
import com.allevia.mentajweed.R;

import java.util.List;

public class HadithAdapter extends RecyclerView.Adapter<HadithViewHolder> {

    public List mHadithItems;
    public HadithViewHolder.OnClickListener mOnClickListener;
    public HadithViewHolder.OnLongClickListener mOnLongClickListener;
    public MultiSelector mMultiSelector;

    public HadithAdapter(
            List hadithItems,
            HadithViewHolder.OnClickListener onClickListener,
            HadithViewHolder.OnLongClickListener onLongClickListener) {
        mHadithItems = hadithItems;
        mOnClickListener = onClickListener;
        mOnLongClickListener = onLongClickListener;
    }

    @Override
    public HadithViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.list_item_layout, parent, false);

        return new HadithViewHolder(view, mMultiSelector);
    }

    @Override
    public void onBindViewHolder(HadithViewHolder holder, int position) {
        HadithItem item = (HadithItem) mHadithItems.get(position);

        // A null slot is skipped, so the holder keeps its earlier contents and listeners.
        if (item == null) {
            return;
        }

        // History rows get no time label and icon 0.
        holder.setTimeLabel(null);
        holder.setIcon(0);
        holder.setTitle(item.getTitle());
        holder.setContent(item.getContent());

        holder.setOnClickListener(mOnClickListener);
        holder.setOnLongClickListener(mOnLongClickListener);
        // Selection is looked up by position, with 0 as the id, so a mark belongs to the position
        // rather than to the item.
        holder.setSelected(mMultiSelector.isSelected(position, 0l));
    }

    @Override
    public int getItemCount() {
        return mHadithItems.size();
    }

    public void setMultiSelector(MultiSelector multiSelector) {
        mMultiSelector = multiSelector;
    }

    @Override
    public long getItemId(int position) {
        HadithItem item = (HadithItem) mHadithItems.get(position);
        return item.getId();
    }

    public HadithItem getItemAtPosition(int position) {
        return (HadithItem) mHadithItems.get(position);
    }
}
