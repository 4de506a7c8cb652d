package com.allevia.quran;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.AttributeSet;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatSpinner;

import com.allevia.mentajweed.R;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks several suras at once for the favorite group named by Activity_offline.favoriteGroupTitle.
 * The suras are kept in the order they were ticked, saved under "favoriteGroups" + title as a JSON
 * list of 0-based sura indexes, and the list screen then opens again on that group.
 */
public class MultiSpinner extends AppCompatSpinner {

    public MultiSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * An overload taking the activity, not the View override. It always returns true.
     */
    public boolean performClick(final Activity activity) {
        final List<String> chosen = new ArrayList<>();
        String[] suras = activity.getResources().getStringArray(R.array.Suarnames_english);
        new AlertDialog.Builder(activity)
                .setMultiChoiceItems(suras, new boolean[suras.length], (dialog, which, isChecked) -> {
                    // Removing first means a re-ticked sura is not listed twice and moves to the
                    // end, which keeps the tick order. Indexes are stored as strings.
                    chosen.remove(String.valueOf(which));
                    if (isChecked) {
                        chosen.add(String.valueOf(which));
                    }
                })
                .setPositiveButton(R.string.Ok, (dialog, which) -> {
                    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
                    // Cancel saves nothing. Ok replaces the group's whole list, even with an empty
                    // one.
                    editor.putString("favoriteGroups" + Activity_offline.favoriteGroupTitle, new Gson().toJson(chosen));
                    editor.apply();
                    Intent intent = new Intent(activity, Activity_offline.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    // Finishing and starting the list screen again, without animation, reopens it
                    // on the saved group.
                    activity.finish();
                    activity.startActivity(intent);
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
        return true;
    }
}
