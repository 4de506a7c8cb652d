package com.bignerdranch.android.multiselector;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

/**
 * Stand-in for the recyclerview-multiselect library's MultiSelector (the registry's build is on the
 * old support library): keeps the selection mode and the selected adapter positions. Holders show
 * their state when the adapter rebinds them.
 */
public class MultiSelector {
    private final TreeSet<Integer> mSelections = new TreeSet<>();
    private boolean mIsSelectable;

    public void setSelectable(boolean isSelectable) {
        mIsSelectable = isSelectable;
    }

    public boolean isSelectable() {
        return mIsSelectable;
    }

    public boolean isSelected(int position, long id) {
        return mSelections.contains(position);
    }

    public void setSelected(RecyclerView.ViewHolder holder, boolean isSelected) {
        if (isSelected) {
            mSelections.add(holder.getAdapterPosition());
        } else {
            mSelections.remove(holder.getAdapterPosition());
        }
    }

    /** In selection mode, toggles the holder's row and returns true; otherwise returns false. */
    public boolean tapSelection(RecyclerView.ViewHolder holder) {
        if (!mIsSelectable) {
            return false;
        }
        setSelected(holder, !isSelected(holder.getAdapterPosition(), holder.getItemId()));
        return true;
    }

    public List<Integer> getSelectedPositions() {
        return new ArrayList<>(mSelections);
    }

    public void clearSelections() {
        mSelections.clear();
    }
}
