/*
 * Installs the reading toolbar as an activity's support action bar and shows the title in a
 * separate TextView instead of the toolbar's own title. The one-argument overload turns the back
 * arrow on by default. When the arrow is enabled, tapping the navigation icon forwards to the
 * activity's onBackPressed.
 */
package com.allevia.quran.reading.activity;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.allevia.mentajweed.R;

public abstract class ActivityUtils {
    public static void setupToolbar(AppCompatActivity activity, String title) {
        setupToolbar(activity, title, true);
    }

    public static void setupToolbar(AppCompatActivity activity, String title, boolean isBackEnabled) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar_reading);
        // A single space keeps the toolbar's built-in title visually empty, since tv_toolbar_title
        // shows the title.
        toolbar.setTitle(" ");
        activity.setSupportActionBar(toolbar);
        TextView textView = activity.findViewById(R.id.tv_toolbar_title);
        activity.setSupportActionBar(toolbar);

        if (activity.getSupportActionBar() != null && isBackEnabled) {
            activity.getSupportActionBar().setHomeButtonEnabled(true);
            activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.onBackPressed();
                }
            });
        }
        textView.setText(title);
    }
}
