/*
 * A RecyclerView adapter for the full list of AuthorClass entries, using the item_people_chat row
 * layout with an image, two names and a favourite button. On each bind, the button's drawable is
 * chosen from the entry's fav flag, and both tap targets report through the single
 * mOnItemClickListener. A row tap passes id 0 and a button tap passes id 1. The adapter keeps a
 * reference to the caller's list rather than a copy, so the caller updates the display by changing
 * that list and calling a notify method.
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

public class AdapterListReciters extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The id argument is 0 for a tap on the row and 1 for a tap on the favourite button; an
     * IOException thrown here is caught and printed inside the adapter.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, AuthorClass obj, int position, int id) throws IOException;
    }

    public List<AuthorClass> items = new ArrayList<>();
    public OnItemClickListener mOnItemClickListener;
    public final Context ctx;

    /**
     * After construction this refers to the same list as items: rows are read from here while the
     * count and the clicked entry come from items, and the two stay in step only through this
     * sharing.
     */
    public  ArrayList<AuthorClass> listrecitesLocal = new ArrayList<AuthorClass>();

    /**
     * The parameter is a raw ArrayList, so the compiler does not check its element type; an
     * element that is not an AuthorClass fails with a ClassCastException when it is bound.
     */
    public AdapterListReciters(Context context, ArrayList items) {
        this.items = items ;
        ctx = context;
        listrecitesLocal = items;

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class OriginalViewHolder extends RecyclerView.ViewHolder {

        public Button fav;
        public ImageView image;
        public TextView name, name_english;

        public View lyt_parent;

        public OriginalViewHolder(View v) {
            super(v);
            // The button found here is the favourite toggle; its background is set on every bind
            // because recycled holders keep the previous row's drawable.
            fav = v.findViewById(R.id.fav);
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
        // With attachToRoot false, the RecyclerView adds the inflated row to the parent itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_people_chat, parent, false);
        return new OriginalViewHolder(v);

    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position1) {
        // The index is taken from the holder and kept in a final local that both click listeners
        // capture, so a later click reports the index the row had at bind time.
        final int position = holder.getAdapterPosition();
        if (holder instanceof OriginalViewHolder) {
            OriginalViewHolder view = (OriginalViewHolder) holder;

            AuthorClass p = listrecitesLocal.get(position);
            // A flag of exactly "0" shows fav2, and any other value shows fav3; for example, an
            // entry built with "1" gets fav3.
            if (p.fav.equals("0")) {
                view.fav.setBackgroundResource(R.drawable.fav2);
            }else{
                view.fav.setBackgroundResource(R.drawable.fav3);
            }

            view.name.setText(p.RealName);
            view.name_english.setText(p.EnglishName);

            Tools.displayImageRound(ctx, view.image, p.ImgUrl);

            // Row tap: reports id 0 together with the entry from items at the captured index.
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
            // Button tap: reports id 1 so the listener can treat it as a favourite toggle rather
            // than opening the entry.
            view.fav.setOnClickListener(new View.OnClickListener() {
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
