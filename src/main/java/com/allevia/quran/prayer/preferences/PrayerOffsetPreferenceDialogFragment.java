/*
 * Builds the dialog that edits one prayer's offset preference: newInstance packs the preference
 * key and a time string, the title joins the preference's title to that time, and the text field
 * takes only signed whole numbers.
 */
package com.allevia.quran.prayer.preferences;

import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.EditTextPreferenceDialogFragmentCompat;

/**
 * The dialog of one prayer's offset: the minutes (negative to go earlier) to add to the prayer
 * time shown in its title.
 */
public class PrayerOffsetPreferenceDialogFragment extends EditTextPreferenceDialogFragmentCompat {

    private static final String ARG_TIME = "time";

    public static PrayerOffsetPreferenceDialogFragment newInstance(String key, String time) {
        PrayerOffsetPreferenceDialogFragment fragment = new PrayerOffsetPreferenceDialogFragment();
        Bundle b = new Bundle(2);
        // ARG_KEY is the base dialog's key argument, and getPreference looks the preference up by
        // it, so it must be set here.
        b.putString(ARG_KEY, key);
        b.putString(ARG_TIME, time);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        builder.setTitle(getPreference().getTitle() + "  " + requireArguments().getString(ARG_TIME));
    }

    @Override
    protected void onBindDialogView(View view) {
        super.onBindDialogView(view);
        EditText editText = view.findViewById(android.R.id.edit);
        // The signed flag lets a minus sign be typed, so an offset such as -5 can be entered.
        editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
    }
}
