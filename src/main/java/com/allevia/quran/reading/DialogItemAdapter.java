/*
 * Binds a list of Category items into a RecyclerView as item_sub_category rows, each showing the
 * category title. The adapter sets itself as the click listener on every row. On a click it asks
 * the RecyclerView given to the constructor for that row's adapter position, then passes the view
 * and position to onItemClickListener if one is set. That RecyclerView must be the one showing
 * these rows, because click positions are resolved against it.
 */
package com.allevia.quran.reading;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.allevia.mentajweed.R;
import com.allevia.quran.reading.activity.DialogHolder;
import com.allevia.quran.reading.db.Category;

import java.util.List;

public class DialogItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements View.OnClickListener {
    public OnItemClickListener onItemClickListener;
    public RecyclerView mRecyclerView;
    public final List<Category> mRecyclerViewItems;
    
    public DialogItemAdapter(Context context, List<Category> recyclerViewItems, RecyclerView recyclerView) {
        this.mRecyclerView = recyclerView;
        this.mRecyclerViewItems = recyclerViewItems;
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty, so the adapter shows no rows instead of throwing.
        return mRecyclerViewItems == null ? 0 : mRecyclerViewItems.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        int itemPosition = holder.getAdapterPosition();

        if (holder instanceof DialogHolder) {
            DialogHolder dialogHolder = (DialogHolder) holder;
            Category categoryItem = mRecyclerViewItems.get(itemPosition);
            dialogHolder.itemView.setOnClickListener(this);

            // The TextView lookup is cached on the holder, so findViewById runs only on a holder's
            // first bind and not on every rebind.
            if (dialogHolder.categoryName == null) {
                dialogHolder.categoryName = dialogHolder.itemView.findViewById(R.id.tv_category);
            }
            dialogHolder.categoryName.setText(categoryItem.title);
        }
    }

    @Override
    public void onClick(View v) {
        // Resolves the clicked row to its adapter position; a view that is not a child of
        // mRecyclerView yields RecyclerView.NO_POSITION (-1).
        final int position = mRecyclerView.getChildAdapterPosition(v);
        if (onItemClickListener != null){
            onItemClickListener.onItemClick(v, position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_sub_category, parent, false);
        return new DialogHolder(rootView);
    }

    @Override
    public int getItemViewType(int position) {
        // Every row has the same view type, so onCreateViewHolder ignores viewType.
        return 1;
    }
}
