package com.allevia.quran;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;

import com.allevia.mentajweed.R;
import com.allevia.quran.common.ActivityUtils;
import com.allevia.quran.common.PreferenceUtil;
import com.github.msarhan.ummalqura.calendar.UmmalquraCalendar;

import java.util.Calendar;
import java.util.Locale;

/**
 * The user's settings that the other screens read: the Hijri date adjustment, a whole number of
 * days (-2 to +2) added to the Umm al-Qura date on the main and prayer screens. The Hijri date it
 * gives is shown under the choice. And the players' choices (QuranAudioService, c_q_online): go on
 * to the next sura when one ends ("Shuffle"), and start again after the last one ("loop").
 */
public class Setting extends AppCompatActivity {
    // The radio buttons of setting_date_adjustment, in order.
    private static final int[] ADJUSTMENT_DAYS = {-2, -1, 0, 1, 2};

    public TextView setting_hijri_date;
    public SharedPreferences sharedPreferences;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ActivityUtils.applySelectedLanguage(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        setting_hijri_date = findViewById(R.id.setting_hijri_date);
        RadioGroup group = findViewById(R.id.setting_date_adjustment);

        int adjustment = PreferenceUtil.getdateAdjustment(this);
        // Checks the button whose day count matches. A saved value outside -2 to 2 leaves no
        // button checked.
        for (int i = 0; i < ADJUSTMENT_DAYS.length; i++)
            if (ADJUSTMENT_DAYS[i] == adjustment)
                group.check(group.getChildAt(i).getId());
        show_hijri_date(adjustment);

        // The listener is attached after the saved choice is checked, so restoring the choice does
        // not write it back.
        group.setOnCheckedChangeListener((radioGroup, checkedId) -> {
            // A button's place in the group gives the days. For example, the third button is 0.
            int days = ADJUSTMENT_DAYS[radioGroup.indexOfChild(radioGroup.findViewById(checkedId))];
            PreferenceUtil.setdateAdjustment(this, days);
            show_hijri_date(days);
        });

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // These keys and defaults have to match what the players read, or the two screens
        // disagree.
        bind_check(R.id.setting_next_sura, "Shuffle", true);
        bind_check(R.id.setting_loop, "loop", false);
    }

    // The defaults are the ones the players read with.
    private void bind_check(int id, String key, boolean byDefault) {
        CheckBox box = findViewById(id);
        box.setChecked(sharedPreferences.getBoolean(key, byDefault));
        box.setOnCheckedChangeListener((view, checked) -> sharedPreferences.edit().putBoolean(key, checked).apply());
    }

    private void show_hijri_date(int adjustment) {
        UmmalquraCalendar hijri = new UmmalquraCalendar();
        // For example, an adjustment of +1 shows tomorrow's Umm al-Qura date.
        hijri.add(Calendar.DATE, adjustment);
        // Month names are Arabic only for the language code "ar". Every other language shows them
        // in English.
        Locale locale = PreferenceUtil.getSelectedLanguage(this).equals("ar") ? new Locale("ar") : Locale.ENGLISH;
        setting_hijri_date.setText(hijri.get(Calendar.DAY_OF_MONTH) + " "
                + hijri.getDisplayName(Calendar.MONTH, Calendar.LONG, locale) + " " + hijri.get(Calendar.YEAR));
    }
}
