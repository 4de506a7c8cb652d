package com.allevia.quran.reading;

import android.view.View;
import android.widget.AdapterView;

/**
 * Spinner selection listener that hands on only the selected position.
 */
public abstract class SpinnerListener implements AdapterView.OnItemSelectedListener {

    public abstract void onItemSelected(int position);

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Subclasses see only the position; the view and row id are dropped.
        onItemSelected(position);
    }

    /**
     * Clearing the selection is ignored.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
