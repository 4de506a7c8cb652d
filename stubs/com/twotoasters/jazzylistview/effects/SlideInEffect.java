package com.twotoasters.jazzylistview.effects;

import android.view.View;

/**
 * Stand-in for JazzyListView's SlideInEffect (not served by the registry): a row entering the
 * list slides in from half its height on the side it comes from.
 */
public class SlideInEffect {
    public void slideIn(View item, int direction) {
        if (item == null) {
            return;
        }
        item.setTranslationY(direction * item.getHeight() / 2f);
        item.animate().translationY(0).setDuration(300).start();
    }
}
