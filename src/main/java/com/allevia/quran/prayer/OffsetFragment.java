/*
 * Shows the prayer-time offset settings and fills the summaries of six offset entries from the
 * default shared preferences through BasePrefFragment. For any key containing the shared offset
 * key string, it replaces the standard dialog with a PrayerOffsetPreferenceDialogFragment. That
 * dialog is also given the prayer's currently computed time from PrayerUtil.getTimes. Other keys
 * go to the default dialog handling.
 */
package com.allevia.quran.prayer;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.preference.Preference;

import com.allevia.mentajweed.R;
import com.allevia.quran.prayer.preferences.PrayerOffsetPreferenceDialogFragment;

import java.util.ArrayList;

public class OffsetFragment extends BasePrefFragment implements
        Preference.OnPreferenceClickListener {

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // Inflate the layout resource that contains the preferences.
        setPreferencesFromResource(R.xml.preference_offsets, rootKey);
        // Summaries are filled once, from the values already saved when the screen opens.
        SharedPreferences sharedPref = PreferenceManager
                .getDefaultSharedPreferences(getContext());

        setPreferenceSummary(sharedPref, findPreference(getString(R.string.pref_fajr_time_offset_key)));
        setPreferenceSummary(sharedPref, findPreference(getString(R.string.pref_sunrise_time_offset_key)));
        setPreferenceSummary(sharedPref, findPreference(getString(R.string.pref_duhr_time_offset_key)));
        setPreferenceSummary(sharedPref, findPreference(getString(R.string.pref_asr_time_offset_key)));
        setPreferenceSummary(sharedPref, findPreference(getString(R.string.pref_maghrib_time_offset_key)));
        setPreferenceSummary(sharedPref, findPreference(getString(R.string.pref_ishaa_time_offset_key)));
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        return false;
    }

    @Override
    public void onDisplayPreferenceDialog(Preference preference) {
        final String key = preference.getKey();
        if(key.contains(getString(R.string.pref_time_offset_key))) {
            ArrayList<String> times= PrayerUtil.getTimes(getContext());
            PrayerOffsetPreferenceDialogFragment dialog = null;
            // The prayer index is the last character of the key, so offset keys must end in a
            // single digit. For example, a key ending in 3 gives index 3. A non-digit last
            // character makes parseInt throw NumberFormatException.
            int index=Integer.parseInt(key.substring(preference.getKey().length()-1));
            switch (index){
                case 0:
                    dialog=PrayerOffsetPreferenceDialogFragment.newInstance( key,times.get(0));
                    break;
                case 1:
                    dialog=PrayerOffsetPreferenceDialogFragment.newInstance( key,times.get(1));
                    break;
                case 2:
                    dialog=PrayerOffsetPreferenceDialogFragment.newInstance( key,times.get(2));
                    break;
                case 3:
                    dialog = PrayerOffsetPreferenceDialogFragment.newInstance(key, times.get(3));
                    break;
                case 4:
                    // From index 4 on, the times list is read one slot further on: index 4 takes
                    // entry 5 and index 5 takes entry 6, so entry 4 is never passed to a dialog.
                    dialog=PrayerOffsetPreferenceDialogFragment.newInstance( key,times.get(5));
                    break;
                case 5:
                    dialog=PrayerOffsetPreferenceDialogFragment.newInstance( key,times.get(6));
                    break;
            }
            // dialog stays null if index falls outside 0 to 5, and this call would then throw.
            dialog.setTargetFragment(this, 0);
            // The target fragment is set before show, so the dialog can reach this fragment
            // through getTargetFragment once it is shown under this fixed tag.
            dialog.show(getFragmentManager(), "android.support.v7.preference.PreferenceFragment.DIALOG");
        } else {
            super.onDisplayPreferenceDialog(preference);
        }
    }
}
