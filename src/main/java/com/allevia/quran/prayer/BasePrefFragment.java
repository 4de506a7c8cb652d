/*
 * Keeps each time-offset preference's summary showing its stored minutes. While the screen is
 * started it listens for preference changes and rewrites the summary of each changed offset key.
 */
package com.allevia.quran.prayer;

import android.content.SharedPreferences;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.allevia.mentajweed.R;

/**
 * A preference screen whose offset summaries show the stored minutes and follow every change.
 */
public abstract class BasePrefFragment extends PreferenceFragmentCompat implements
        SharedPreferences.OnSharedPreferenceChangeListener {

    public void setPreferenceSummary(SharedPreferences sharedPreferences, Preference preference) {
        if (preference != null) {
            // The value is read as a string, and "0" is shown when nothing is stored.
            preference.setSummary(getString(R.string.prayer_offset_summary, sharedPreferences.getString(preference.getKey(), "0")));
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Any key that contains the offset key string counts, so one check covers every prayer's
        // offset.
        if (key != null && key.contains(getString(R.string.pref_time_offset_key))) {
            setPreferenceSummary(sharedPreferences, findPreference(key));
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onStop() {
        // Unregistering before super.onStop keeps changes made while the screen is stopped from
        // reaching it.
        getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        super.onStop();
    }
}
