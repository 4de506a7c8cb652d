/*
 * A RecyclerView adapter that shows a list of AuthorClass entries, each with an image, two names
 * and a delete button, using the item_people_chat_fav row layout. The constructor stores the
 * caller's list, and the adapter reads from it directly, so the caller drives refreshes by
 * changing that list and calling notifyDataSetChanged. Each bound row sends its clicks to the
 * single mOnItemClickListener. A tap on the row passes id 0, and a tap on the delete button passes
 * id 1.
 */
package com.allevia.quran.lestining;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.allevia.quran.Tools;
import com.allevia.mentajweed.R;
import com.allevia.quran.AuthorClass;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AdapterListFav extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Implementations receive the clicked view, the entry at that index in items, the index, and 0
     * for a row tap or 1 for a button tap; an IOException thrown here is caught and printed by the
     * adapter.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, AuthorClass obj, int position, int id) throws IOException;
    }

    public List<AuthorClass> items = new ArrayList<>();
    public OnItemClickListener mOnItemClickListener;
    public Context ctx;

    /**
     * This is the same object as items once the constructor has run: binding reads rows from this
     * field while the count and the click callbacks read items, so the two agree only because they
     * share one list.
     */
    public  ArrayList<AuthorClass> listrecitesLocal = new ArrayList<AuthorClass>();

    /**
     * No copy is made, so later changes the caller makes to this list are what the adapter shows
     * after a notify call.
     */
    public AdapterListFav(Context context, ArrayList<AuthorClass> items, int type_animation) {
        this.items = items ;
        ctx = context;
        listrecitesLocal = items;

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Each holder looks its child views up once when the row is inflated, so binding only sets
     * values on them.
     */
    public class OriginalViewHolder extends RecyclerView.ViewHolder {

        public Button delete;
        public ImageView image;
        public TextView name, name_english;

        public View lyt_parent;

        public OriginalViewHolder(View v) {
            super(v);
            // The view with id fav is used here as the delete control, and binding always gives it
            // the delete drawable.
            delete = v.findViewById(R.id.fav);
            image = v.findViewById(R.id.quran_recites);
            name = v.findViewById(R.id.txtRecitesName);
            name_english = v.findViewById(R.id.txtRecitesName_english);

            lyt_parent = v.findViewById(R.id.lyt_parent);



        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }
        });

        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false for attachToRoot leaves it to the RecyclerView to add the row to the
        // parent.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_people_chat_fav, parent, false);
        return new OriginalViewHolder(v);

    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position1) {
        // The index comes from the holder, not from the position parameter, and is captured as a
        // final local by both click listeners, so each click reports the index the row had when it
        // was bound.
        final int position = holder.getAdapterPosition();
        if (holder instanceof OriginalViewHolder) {
            OriginalViewHolder view = (OriginalViewHolder) holder;

            AuthorClass p = listrecitesLocal.get(position);
                view.delete.setBackgroundResource(R.drawable.delete);

            view.name.setText(p.RealName);
            view.name_english.setText(p.EnglishName);

            Tools.displayImageRound(ctx, view.image, p.ImgUrl);

            // Row tap: passes id 0 with the entry from items at the captured index.
            view.lyt_parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        try {
                            mOnItemClickListener.onItemClick(v, items.get(position), position, 0);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            // Delete tap: passes id 1, so the listener can tell removal apart from opening the
            // entry.
            view.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        try {
                            mOnItemClickListener.onItemClick(v, items.get(position), position, 1);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }
}
