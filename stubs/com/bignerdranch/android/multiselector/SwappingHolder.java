package com.bignerdranch.android.multiselector;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Stand-in for the recyclerview-multiselect library's SwappingHolder, on androidx: a view holder
 * whose row swaps its background to the theme's accent colour while it is activated (selected).
 */
public class SwappingHolder extends RecyclerView.ViewHolder {
    private final Drawable mDefaultBackground;
    private final Drawable mSelectionBackground;

    public SwappingHolder(View itemView, MultiSelector multiSelector) {
        super(itemView);
        mDefaultBackground = itemView.getBackground();
        TypedValue accent = new TypedValue();
        itemView.getContext().getTheme().resolveAttribute(android.R.attr.colorAccent, accent, true);
        mSelectionBackground = new ColorDrawable(accent.data);
    }

    public void setActivated(boolean isActivated) {
        itemView.setActivated(isActivated);
        itemView.setBackground(isActivated ? mSelectionBackground : mDefaultBackground);
    }
}
