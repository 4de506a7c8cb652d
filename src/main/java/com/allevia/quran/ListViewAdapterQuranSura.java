/*
 * Binds each sura row, a map of strings, to a row layout: three text views, the Arabic one drawn
 * with an asset font and a gradient shader, and download, play and delete icons shown according to
 * the "isDownloaded" flag. Taps on the download and delete icons call the shared listener with the
 * row position and action code 1 or 2. Every position is its own view type, so ListView only hands
 * back a view that was built for that same position.
 */
package com.allevia.quran;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.allevia.mentajweed.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Adapter for a list of suras; each entry is a HashMap of strings keyed "First", "Second", "Third"
 * and "isDownloaded", and button taps are reported through listener.onRowAction with an action code.
 */
public class ListViewAdapterQuranSura extends BaseAdapter {

    public final Activity activity;
    /**
     * getView casts each element to HashMap<String, String>; an element of any other type throws
     * ClassCastException when its row is drawn.
     */
    public final ArrayList list;
    public final MyInterface listener;

    public ListViewAdapterQuranSura(Activity activity, ArrayList list, MyInterface listener) {
        super();
        this.activity = activity;
        this.list = list;
        this.listener = listener;
    }

    public int getCount() {
        return list.size();
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    /**
     * Every row reports id 0, so ids carry no row identity.
     */
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {

        // One type per row, e.g. 12 rows give 12 types while getItemViewType returns the position,
        // which stays within 0..11. An empty list falls back to BaseAdapter's single type, since
        // ListView needs at least one.
        int listCount = getCount();
        if (listCount > 0) {
            return listCount;
        } else {
            return super.getViewTypeCount();
        }
    }

    public int getItemViewType(int position) {

        return position;
    }

    @SuppressLint("ViewHolder")
    public View getView(final int position, View convertView, ViewGroup parent) {

        View vi = convertView;

        if (vi == null) {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            vi = inflater.inflate(R.layout.song_down_layout4, null);
        }

        TextView txtEnglish = vi.findViewById(R.id.english);
        TextView txtEnglishDescription = vi.findViewById(R.id.english_description);
        TextView txtArabic = vi.findViewById(R.id.arabic);
        ImageView imgDown = vi.findViewById(R.id.img_songs_online_download);
        ImageView imgPlay = vi.findViewById(R.id.img_songs_online_play);
        ImageView imgDelete = vi.findViewById(R.id.img_songs_online_delete);

        HashMap<String, String> song = (HashMap<String, String>) list.get(position);
        // Binding all cell_item data into listView single cell_item

        txtEnglish.setText(song.get("First"));
        txtEnglishDescription.setText(song.get("Second"));
        txtArabic.setText(song.get("Third"));

        try {
            // Font and shader are applied on every bind; any exception, such as a missing font
            // asset, is swallowed and the row keeps whatever typeface it already had.
            Typeface tf = Typeface.createFromAsset(vi.getContext().getAssets(), "fonts/ICommon.ttf");
            txtArabic.setTypeface(tf);
            // The gradient runs diagonally from (0,0) to (150,150) pixels; with CLAMP, glyphs past
            // 150 px keep the darker end colour.
            Shader textShader = new LinearGradient(0, 0, 150, 150,
                    new int[]{Color.rgb(109, 187, 203), Color.rgb(19, 89, 103)},
                    new float[]{0, 1}, Shader.TileMode.CLAMP );
            txtArabic.getPaint().setShader(textShader);
        } catch (Exception e) {
        }

        // Only "true", in any letter case, gives true; a missing key (null), "1" or "yes" all give
        // false, so the row shows the download icon.
        boolean isDownloaded = Boolean.valueOf(song.get("isDownloaded"));

        // Both cases set all three icons, so a recycled view shows this row's own state.
        if (isDownloaded) {
            imgDown.setVisibility(View.GONE);
            imgPlay.setVisibility(View.VISIBLE);
            imgDelete.setVisibility(View.VISIBLE);
        } else {
            imgDown.setVisibility(View.VISIBLE);
            imgPlay.setVisibility(View.GONE);
            imgDelete.setVisibility(View.GONE);
        }

        // Download button
        imgDown.setOnClickListener(new View.OnClickListener() {
            final int actionCode = 1;
            @Override
            public void onClick(View v) {
                // The listener is replaced on every bind, so a recycled view reports the row it
                // currently shows, not the one it was built for.
                listener.onRowAction(position, actionCode);
            }
        });

        // Delete button
        imgDelete.setOnClickListener(new View.OnClickListener() {
            final int actionCode = 2;
            @Override
            public void onClick(View v) {
                listener.onRowAction(position, actionCode);
            }
        });

        return vi;
    }
}
