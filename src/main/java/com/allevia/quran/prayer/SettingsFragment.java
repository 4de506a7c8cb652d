package com.allevia.quran.prayer;

import android.os.Bundle;

import com.allevia.mentajweed.R;

/**
 * The prayer settings; its entry opens OffsetFragment in its place.
 */
public class SettingsFragment extends BasePrefFragment {

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // Builds the screen from preference_prayer; a null rootKey shows its root, a key shows
        // that nested screen.
        setPreferencesFromResource(R.xml.preference_prayer, rootKey);
    }
}
