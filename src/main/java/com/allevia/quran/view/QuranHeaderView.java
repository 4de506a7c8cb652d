package com.allevia.quran.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The clickable header row of the Quran index (a juz title and its page).
 */
public class QuranHeaderView extends LinearLayout {

    public QuranHeaderView(Context context) {
        super(context);
    }

    /**
     * Inflating this view from a layout XML calls this constructor, so it must stay.
     */
    public QuranHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
