/*
 * Subclasses GridLayoutManager with one constructor for XML inflation and one overridden flag; all
 * layout work stays with the superclass.
 */
package com.allevia.quran.helper;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * A GridLayoutManager that disables RecyclerView's predictive item animations.
 *
 */
public class NpaGridLayoutManager extends GridLayoutManager {

    public NpaGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Returning false means RecyclerView skips the pre-layout pass that predictive animations need
     * and runs simple animations only.
     */
    @Override
    public boolean supportsPredictiveItemAnimations() {
        return false;
    }

}
