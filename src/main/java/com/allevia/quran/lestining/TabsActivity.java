/*
 * Hosts a two-page tab pager: page 0 is the reciters list and page 1 is the favourites list. The
 * pager, tab layout and adapter are static so fragments can call update to rebuild the pages after
 * the favourites change. The last chosen tab is saved to shared preferences under "tab_layout"
 * when leaving with back, and reselected on the next onCreate. Pause and resume toggle
 * App.activityVisible.
 */
package com.allevia.quran.lestining;

import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.allevia.mentajweed.R;
import com.allevia.quran.App;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class TabsActivity extends AppCompatActivity {
    public static ViewPager view_pager;
    public static TabLayout tab_layout;
    public int selected_tab_layout;
    public SharedPreferences sharedPreferences;
    public static SectionsPagerAdapter adapter;

    /**
     * Setting the adapter to null and back makes the pager request its pages again, then the given
     * tab is selected. It relies on onCreate having set the static fields first.
     */
    public static void update(int position) {
        view_pager.setAdapter(null);
        view_pager.setAdapter(adapter);
        tab_layout.selectTab(tab_layout.getTabAt(position), true);
    }

    public class SectionsPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Fragments and titles are paired by index, so both lists must be added to in the same
         * order.
         */
        public final List<Fragment> mFragmentList = new ArrayList<Fragment>();
        public final List<String> mFragmentTitleList = new ArrayList<String>();

        public SectionsPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tabs_light);
        try {
            // Portrait is locked only below API 26; any exception from the request is ignored.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } catch (Exception ex) {
        }
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(TabsActivity.this);
        // Defaults to the first tab when no index was saved; the saved value comes from
        // onBackPressed.
        selected_tab_layout = sharedPreferences.getInt("tab_layout", 0);
        // Set up the ViewPager with the sections adapter.
        view_pager = findViewById(R.id.view_pager);
        adapter = new SectionsPagerAdapter(getSupportFragmentManager());
        adapter.mFragmentList.add(new FragmentTabsReciters());
        adapter.mFragmentTitleList.add(getString(R.string.Reciters));
        adapter.mFragmentList.add(new FragmentTabsFav());
        adapter.mFragmentTitleList.add(getString(R.string.fav));
        view_pager.setAdapter(adapter);
        tab_layout = findViewById(R.id.tab_layout);
        tab_layout.setupWithViewPager(view_pager);
        // The saved index must match one of the two pages added above.
        tab_layout.selectTab(tab_layout.getTabAt(selected_tab_layout), true);
    }

    @Override
    public void onDestroy() {
        final FragmentManager fm = this.getSupportFragmentManager();
        // Pops each back stack entry, then finishes and calls super, each inside its own try so an
        // exception does not stop the rest.
        for (int i = 0; i < fm.getBackStackEntryCount(); i++) {
            fm.popBackStack();
        }
        try {
            finish();
        } catch (Exception ex) {

        }
        try {
            super.onDestroy();
        } catch (Exception ex) {
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        App.activityVisible = false;
    }

    @Override
    public void onResume() {
        // The flag is set before super.onResume, and in onPause after super.onPause.
        App.activityVisible = true;
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // Saves the current tab so onCreate can reopen it, then finishes without calling
        // super.onBackPressed.
        Integer position = tab_layout.getSelectedTabPosition();
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putInt("tab_layout", position);
        edit.commit();
        this.finish();
    }
}
