/*
 * onCreate reads the slide titles and texts from two string arrays. The pager adapter counts pages
 * by titles and fills each slide with the title and text at the same index, so texts needs at
 * least as many entries as titles. A page listener gives the next button its done label on the
 * last page. Next either moves one page on or, past the end, calls launchHomeScreen, which is also
 * where skip goes.
 */
package com.allevia.quran;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.allevia.mentajweed.R;
import com.allevia.quran.common.ActivityUtils;

/**
 * The tour: a few pages on what the app offers, with next and skip. Finishing it marks the first
 * launch as done and goes to the main screen.
 */
public class WelcomeActivity extends AppCompatActivity {
    /**
     * Holds the first-launch flag that launchHomeScreen clears.
     */
    public ExtraPreferenceManager prefManager;
    public ViewPager viewPager;
    public Button btn_next;
    public String[] titles, texts;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ActivityUtils.applySelectedLanguage(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);

        prefManager = new ExtraPreferenceManager(this);
        titles = getResources().getStringArray(R.array.main_welcome_titles);
        texts = getResources().getStringArray(R.array.main_welcome_texts);

        viewPager = findViewById(R.id.view_pager);
        btn_next = findViewById(R.id.btn_next);
        Button btn_skip = findViewById(R.id.btn_skip);

        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // The page count follows titles only.
                return titles.length;
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // instantiateItem returns the slide view itself as the page key, so an identity
                // check matches a page to its view.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // Inflated with attachToRoot false, because the pager expects the adapter to add
                // the view itself, as the next lines do.
                View slide = getLayoutInflater().inflate(R.layout.welcome_slide, container, false);
                ((TextView) slide.findViewById(R.id.slide_title)).setText(titles[position]);
                ((TextView) slide.findViewById(R.id.slide_text)).setText(texts[position]);
                // Without this the page would stay blank, since the pager shows only views that
                // were added to the container.
                container.addView(slide);
                return slide;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                // Undoes the addView above when the pager drops a page that is out of reach.
                container.removeView((View) object);
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Runs after a swipe and after setCurrentItem. With three titles, position 2 shows
                // the done label and positions 0 and 1 show next.
                btn_next.setText(getString(position == titles.length - 1 ? R.string.main_welcome_done : R.string.main_welcome_next));
            }
        });

        btn_next.setOnClickListener(v -> {
            // With three titles, a tap on page 2 gives next = 3, which is not below 3, so the tour
            // ends.
            int next = viewPager.getCurrentItem() + 1;
            if (next < titles.length)
                viewPager.setCurrentItem(next);
            else
                launchHomeScreen();
        });
        btn_skip.setOnClickListener(v -> launchHomeScreen());
    }

    private void launchHomeScreen() {
        // Saved first, so the tour is already marked done when the main screen starts.
        prefManager.setFirstTimeLaunch(false);
        // An open main screen (the tour started from its menu) is brought back rather than doubled.
        startActivity(new Intent(this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        // Closing the tour keeps back on the main screen from returning to it.
        finish();
    }
}
