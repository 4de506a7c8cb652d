/*
 * Counts taps and shows the running total, storing it under the subha_count preference key so it
 * survives the activity being closed. Both buttons go through save_count, which updates the field,
 * the stored value and the label together.
 */
package com.allevia.quran.sebhah;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;

import com.allevia.mentajweed.R;
import com.allevia.quran.common.ActivityUtils;

/**
 * Tasbeeh counter: each tap counts one, reset starts again from zero. The count is kept in the
 * preferences, so it survives leaving the screen.
 */
public class Subha extends AppCompatActivity {
    public SharedPreferences sharedPreferences;
    public TextView subha_count;
    public int count;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ActivityUtils.applySelectedLanguage(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subha);

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Starts from the stored count, or 0 when none has been saved.
        count = sharedPreferences.getInt("subha_count", 0);

        subha_count = findViewById(R.id.subha_count);
        Button subha_tap = findViewById(R.id.subha_tap);
        Button subha_reset = findViewById(R.id.subha_reset);

        // count + 1 is read when the tap happens, so each tap builds on the last saved value.
        subha_tap.setOnClickListener(v -> save_count(count + 1));
        subha_reset.setOnClickListener(v -> save_count(0));
        subha_count.setText(String.valueOf(count));
    }

    private void save_count(int value) {
        count = value;
        // apply writes in the background, so taps don't wait on disk.
        sharedPreferences.edit().putInt("subha_count", count).apply();
        subha_count.setText(String.valueOf(count));
    }
}
