package com.twotoasters.jazzylistview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

import com.twotoasters.jazzylistview.effects.SlideInEffect;

/**
 * Stand-in for JazzyListView (com.twotoasters:jazzylistview, not served by the registry): a
 * ListView that runs its transition effect on each row that scrolls into view. Only the members
 * the app calls.
 */
public class JazzyListView extends ListView implements AbsListView.OnScrollListener {
    private SlideInEffect effect;
    private int firstVisible = -1;
    private int lastVisible = -1;

    public JazzyListView(Context context) {
        this(context, null);
    }

    public JazzyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A later setOnScrollListener call replaces this listener and ends the effects, unlike the
        // library's list, which keeps its own and forwards to the new one.
        super.setOnScrollListener(this);
    }

    public void setTransitionEffect(SlideInEffect effect) {
        this.effect = effect;
    }

    @Override
    public void onScroll(AbsListView view, int first, int visibleCount, int totalCount) {
        int last = first + visibleCount - 1;
        if (effect != null && firstVisible >= 0) {
            for (int i = first; i < firstVisible; i++) {
                effect.slideIn(getChildAt(i - first), -1);
            }
            for (int i = lastVisible + 1; i <= last; i++) {
                effect.slideIn(getChildAt(i - first), 1);
            }
        }
        firstVisible = first;
        lastVisible = last;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }
}
