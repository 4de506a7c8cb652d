/*
 * Binds favourite rows, each a map of strings, to a row layout with three text views and a
 * favourite icon. Tapping the icon calls the shared listener's onRowAction with the row position.
 * Views passed back by ListView are reused, and every text and click listener is set again on each
 * bind.
 */
package com.allevia.quran;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.allevia.mentajweed.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

public class ListViewAdapter_fav extends BaseAdapter {

    public final Activity activity;
    public final ArrayList list;
    public final MyInterface listener;


    public ListViewAdapter_fav(Activity activity, ArrayList list, MyInterface listener) {
        super();
        this.activity = activity;
        this.list = list;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids carry no row identity.
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View vi = convertView;

        if(vi == null){
            LayoutInflater inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Throws NullPointerException here if the service lookup returned null, before inflate
            // is reached.
            Objects.requireNonNull(inflater);
            vi = inflater.inflate(R.layout.song_down_layout3, null);
        }

        TextView txtEnglish = vi.findViewById(R.id.english);
        TextView txtArabic = vi.findViewById(R.id.arabic);
        TextView txtJuz = vi.findViewById(R.id.Juz);
        ImageView imgFav = vi.findViewById(R.id.img_songs_fav);

        // Elements must be HashMap<String, String>; any other type throws ClassCastException when
        // the row is drawn.
        HashMap<String, String> song = (HashMap<String, String>) list.get(position);
        // Binding all cell_item data into listView single cell_item
        txtEnglish.setText(song.get("First"));
        // In these maps "Second" holds the Arabic text and "Third" the value shown in the Juz
        // view.
        txtArabic.setText(song.get("Second"));
        txtJuz.setText(song.get("Third"));

        // Click event for single cell_item
        imgFav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position fills both arguments, so the second value equals the row, e.g. 4
                // for the fifth row.
                listener.onRowAction(position, position);
            }
        });

        return vi;
    }

}
