/*
 * Spinner adapter that owns a copy of its strings and replaces them all at once with a single
 * change notification.
 */
package com.allevia.quran.reading;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Spinner adapter over a list of strings; notifyItems replaces the whole list.
 */
public class StringArrayAdapter extends ArrayAdapter<String> {

    public StringArrayAdapter(Context context, List<String> items) {
        // The list is copied, so clear and addAll never change the caller's list and work whatever
        // list type is passed in.
        super(context, android.R.layout.simple_spinner_item, new ArrayList<>(items));
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }

    public void notifyItems(List<String> items) {
        setNotifyOnChange(false);
        clear();
        addAll(items);
        notifyDataSetChanged();
    }
}
