/*
 * Binds a list of string maps to rows inflated from song_down_layout5. The keys "First", "Third",
 * "Fourth" and "Fifth" fill four text views. "Second" fills the Arabic title, which is drawn in an
 * asset font with a gradient shader. Rows are reused when the list view passes back an old view.
 */
package com.allevia.quran;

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
import android.widget.TextView;

import com.allevia.mentajweed.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

public class ListViewAdapter extends BaseAdapter {
    /**
     * Raw list. Each element must be a HashMap<String, String>, or the cast in getView fails.
     */
    public final ArrayList list;
    public final Activity activity;

    public ListViewAdapter(Activity activity, ArrayList list) {
        super();
        this.activity = activity;
        this.list = list;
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
    public int getCount() {
        return list.size();
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated only when there is no recycled view. A reused row has every text
        // overwritten below, so nothing carries over from its old position.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = Objects.requireNonNull(inflater).inflate(R.layout.song_down_layout5, null);
        }

        TextView english = convertView.findViewById(R.id.english);
        TextView englishDescription = convertView.findViewById(R.id.english_description);
        TextView arabic = convertView.findViewById(R.id.arabic);
        TextView juz = convertView.findViewById(R.id.Juz);
        TextView ayahNum = convertView.findViewById(R.id.ayah_number);

        HashMap<String, String> map;
        map = (HashMap<String, String>) list.get(position);

        english.setText(map.get("First"));
        englishDescription.setText(map.get("Fifth"));
        juz.setText(map.get("Third"));
        ayahNum.setText(map.get("Fourth"));

        Typeface tvType = null;
        try{
            // The font is loaded from assets on every bind. If loading or styling throws, the
            // exception is swallowed, and the Arabic text may be left unset or unstyled.
            tvType = Typeface.createFromAsset( convertView.getContext().getAssets(), "fonts/ICommon.ttf");
            arabic.setText(map.get("Second"));
            // The row at index 114, the 115th item, always shows a fixed Arabic label instead of
            // its "Second" value.
            if(position == 114) {
                arabic.setText("دعاء");
            }
            arabic.setTypeface(tvType);
            // The gradient runs diagonally from (0,0) to (150,150) pixels between two teal tones.
            // Beyond that point CLAMP holds the end colour.
            Shader textShader=new LinearGradient(0, 0, 150f, 150f,
                    new int[]{
                            Color.rgb(109,187,203),Color.rgb(19,89,103)
                    }
                    ,new float[]{0f, 1f}, Shader.TileMode.CLAMP);
            arabic.getPaint().setShader(textShader);
        }catch(Exception e){}

        return convertView;
    }
}
