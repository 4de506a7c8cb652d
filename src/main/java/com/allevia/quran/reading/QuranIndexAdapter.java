/*
 * Binds a list of QuranIndex items to sura rows in a RecyclerView and turns row taps into
 * positions. Views are looked up once per holder when it is created, and binding only writes the
 * item's number, name, ayat count and type into them. The adapter itself is every row's click
 * listener, and at click time it asks the RecyclerView it was given for the tapped row's position.
 */
package com.allevia.quran.reading;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.allevia.mentajweed.R;

import java.util.List;

/**
 * Sura rows of the go-to-sura list; a tap reports the row's position through onItemClickListener.
 */
public class QuranIndexAdapter extends RecyclerView.Adapter<QuranIndexHolder> implements View.OnClickListener {
    public OnItemClickListener onItemClickListener;
    public RecyclerView mRecyclerView;
    public final List<QuranIndex> mRecyclerViewItems;

    public QuranIndexAdapter(Context context, List<QuranIndex> recyclerViewItems, RecyclerView recyclerView) {
        this.mRecyclerViewItems = recyclerViewItems;
        this.mRecyclerView = recyclerView;
    }

    @Override
    public QuranIndexHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_quran_index, parent, false);
        QuranIndexHolder holder = new QuranIndexHolder(v);
        holder.indexNum = v.findViewById(R.id.tv_index_num);
        holder.indexName = v.findViewById(R.id.tv_index_name);
        holder.indexAyat = v.findViewById(R.id.tv_index_ayat);
        holder.indexType = v.findViewById(R.id.tv_index_type);
        v.setOnClickListener(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(QuranIndexHolder holder, int position) {
        QuranIndex item = mRecyclerViewItems.get(position);
        holder.indexNum.setText(String.valueOf(item.id));
        holder.indexName.setText(item.sura);
        holder.indexAyat.setText(item.numAyat);
        holder.indexType.setText(item.suraType);
    }

    @Override
    public int getItemCount() {
        return mRecyclerViewItems.size();
    }

    @Override
    public void onClick(View v) {
        if (onItemClickListener != null) {
            // getChildAdapterPosition gives the position at the moment of the click, or
            // RecyclerView.NO_POSITION (-1) when the row is no longer bound to an item; that value
            // is passed on as is.
            onItemClickListener.onItemClick(v, mRecyclerView.getChildAdapterPosition(v));
        }
    }
}
