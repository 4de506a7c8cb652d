/*
 * Hosts the daily hadith history screen. On first creation it puts a HadithFragment, whose "type"
 * argument is HadithType.ALL, into content_frame. A recreated activity keeps the fragment that the
 * FragmentManager restores. The toolbar shows the history title, and the back image clears the
 * back stack and then finishes.
 */
package com.allevia.quran.hadithToday;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.allevia.mentajweed.R;
import com.allevia.quran.Tools;

import timber.log.Timber;

public class ActivityHadithHistory extends AppCompatActivity {

    /**
     * Set in onCreate after init_views has run. The back handler therefore asks for its own
     * manager and does not read this field.
     */
    public FragmentManager mFragmentManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_hadith_history);

        Timber.tag("a_testing").e("ActivityHadithHistory onDestroyView");

        Tools.setSystemBarColor(this);

        init_views();

        mFragmentManager = getSupportFragmentManager();

        // The fragment and its bundle are built on every creation but committed only when there is
        // no saved state.
        Bundle bundle = new Bundle();
        bundle.putSerializable("type", HadithType.ALL);
        Fragment fragment = new HadithFragment();
        fragment.setArguments(bundle);
        // Uses add rather than replace because content_frame starts empty. A recreated activity
        // gets its fragment back from the saved state, so it adds none.
        if (savedInstanceState == null) {
            mFragmentManager
                    .beginTransaction()
                    .add(R.id.content_frame, fragment)
                    .commit();
        }

    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    public final void init_views() {
        TextView toolbar_title = findViewById(R.id.toolbar_title);
        toolbar_title.setText(getString(R.string.daily_hadith_history));
        ImageView hadith_daily_history_back = findViewById(R.id.hadith_history_back);
        hadith_daily_history_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fm = getSupportFragmentManager();
                // popBackStack only queues a pop and returns, so the count does not drop inside
                // the loop. One pop is queued per entry before finish().
                for (int i = 0; i < fm.getBackStackEntryCount(); ++i) {
                    fm.popBackStack();
                }
                finish();
            }
        });

    }
}
