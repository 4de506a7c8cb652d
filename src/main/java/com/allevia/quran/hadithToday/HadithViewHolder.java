/*
 * Binds one hadith row. The constructor looks up the time, icon, title and content views, the
 * setters fill them, and the click setters pass row taps to listeners along with this holder.
 */
package com.allevia.quran.hadithToday;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bignerdranch.android.multiselector.MultiSelector;
import com.bignerdranch.android.multiselector.SwappingHolder;
import com.allevia.mentajweed.R;

/**
 * One row of list_item_layout; taps and long presses go to the fragment's listeners with this
 * holder, and a selected row swaps to the selection background.
 */
public class HadithViewHolder extends SwappingHolder {
    public TextView mTimeLabel, mTitle, mContent;
    public ImageView mIcon;

    public HadithViewHolder(View itemView, MultiSelector multiSelector) {
        super(itemView, multiSelector);
        mTimeLabel = itemView.findViewById(R.id.hadith_item_time);
        mIcon = itemView.findViewById(R.id.hadith_item_icon);
        mTitle = itemView.findViewById(R.id.hadith_item_title);
        mContent = itemView.findViewById(R.id.hadith_item_content);
    }

    // An empty label or a 0 icon hides its view.
    public void setTimeLabel(String time) {
        mTimeLabel.setText(time);
        // The label is hidden only when time is null.
        mTimeLabel.setVisibility(time == null ? View.GONE : View.VISIBLE);
    }

    public void setIcon(int resId) {
        mIcon.setImageResource(resId);
        // Resource 0 clears the image and hides the view, so a reused row does not keep its old
        // icon.
        mIcon.setVisibility(resId == 0 ? View.GONE : View.VISIBLE);
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    public void setContent(String content) {
        mContent.setText(content);
    }

    public void setOnClickListener(final OnClickListener listener) {
        // The listener receives the holder rather than the clicked view, so it can read the
        // holder's fields and position.
        itemView.setOnClickListener(v -> listener.onClick(this));
    }

    public void setOnLongClickListener(final OnLongClickListener listener) {
        // The listener's return value goes back to the view, where true marks the long press as
        // handled.
        itemView.setOnLongClickListener(v -> listener.onLongClick(this));
    }

    public void setSelected(boolean selected) {
        // Selection is shown through the view's activated state.
        setActivated(selected);
    }

    public interface OnClickListener {
        void onClick(HadithViewHolder viewHolder);
    }

    public interface OnLongClickListener {
        boolean onLongClick(HadithViewHolder viewHolder);
    }
}
