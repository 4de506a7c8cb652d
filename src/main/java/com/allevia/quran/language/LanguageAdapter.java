/*
 * Shows the languages in a RecyclerView. Each bind fills in a cell's names, loads its flag image
 * from the assets, and gives the cell at selectedIndex the accent colour. A tap goes to the
 * registered listener with the cell's current position, and the caller decides which index is
 * marked through selectedIndex.
 */
package com.allevia.quran.language;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.allevia.mentajweed.R;

import java.io.InputStream;
import java.util.List;

/**
 * The languages as cells with flag and names; the cell at selectedIndex is marked. A tap is passed
 * to the listener with the cell's position.
 */
public class LanguageAdapter extends RecyclerView.Adapter<LanguageAdapter.ViewHolder> {
    private final Context context;
    private final List<Lang> languages;
    private OnItemClickListener onItemClickListener;
    /**
     * -1 matches no position, so no cell is marked until the caller sets an index.
     */
    public int selectedIndex = -1;

    public LanguageAdapter(Context context, List<Lang> languages) {
        this.context = context;
        this.languages = languages;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_language, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Lang lang = languages.get(position);
        holder.txtName.setText(lang.getName());
        holder.txtEnglishName.setText(lang.getEnglishName());
        // The flag is decoded from its asset on every bind. An exception while opening or reading
        // it clears the image, so a reused cell does not keep another language's flag.
        try (InputStream in = context.getAssets().open(lang.getFlag())) {
            holder.imgFlag.setImageDrawable(Drawable.createFromStream(in, null));
        } catch (Exception e) {
            holder.imgFlag.setImageDrawable(null);
        }
        // Unselected cells are set to transparent on purpose, because holders are reused and may
        // still carry the accent colour.
        holder.mainLayout.setBackgroundColor(position == selectedIndex
                ? ContextCompat.getColor(context, R.color.colorAccent) : Color.TRANSPARENT);
        holder.mainLayout.setOnClickListener(v -> {
            // The listener is looked up at click time, so it may be set after binding. The
            // position is also read then, so it reflects any moves since the bind.
            if (onItemClickListener != null)
                onItemClickListener.onRecItemClick(v, holder.getAdapterPosition());
        });
    }

    @Override
    public int getItemCount() {
        return languages.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final View mainLayout;
        final ImageView imgFlag;
        final TextView txtName;
        final TextView txtEnglishName;

        ViewHolder(View itemView) {
            super(itemView);
            mainLayout = itemView.findViewById(R.id.mainLayout);
            imgFlag = itemView.findViewById(R.id.imgFlag);
            txtName = itemView.findViewById(R.id.txtName);
            txtEnglishName = itemView.findViewById(R.id.txtEnglishName);
        }
    }
}
